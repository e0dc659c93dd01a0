/*
 * Gathers helpers for widget panel code: building square shortcut icons from an intent, converting
 * and tinting bitmaps, turning an intent and its array and list extras into one string and back,
 * snapshotting a view with a margin, storing boolean preferences, and picking a lock-screen
 * category value. The instance methods read a static context that only getInstance sets, so
 * getInstance must run before getShortCutIcon or getContext. toUriEx and parseUriEx are a matched
 * pair: the string that one writes is the only format the other reads. getSecurityLockCategory
 * reads the preference that setSharedPreference writes under the hide-content key.
 */
package com.samsung.android.app.widgetedge.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.util.SizeF;
import android.view.View;

import com.samsung.android.app.widgetedge.Constants;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Flag bit that getSecurityLockCategory adds to the keyguard category when contents are to be
     * hidden.
     */
    public static final int COCKTAIL_CATEGORY_SECURE = 0x10;
    /**
     * Edge length in pixels of the square bitmap that createIconBitmap fits shortcut bitmaps into.
     */
    public static final int ICON_SIZE = 128;

    // Extras encode and decode
    private static final String ALLOWED_URI_CHARS = "@#&*+-_.,:!?()/~'";
    /**
     * Splits the intent URI from the extras section in toUriEx output. The intent URI itself holds
     * ';' characters, so a separate marker is needed before the extras can be split on ';'.
     * String.split treats it as a regex, which works here because none of its characters are regex
     * metacharacters.
     */
    public static final String SEPARATOR = "¼¿¾";

    /**
     * Created once by getInstance and never replaced, so only the first caller's context is kept.
     */
    private static Utils sInstance;
    /**
     * Static, so every instance method reads the context passed on first creation, not one tied to
     * the instance.
     */
    private static Context sContext = null;

    /**
     * Get the global instance of {@link Utils}.
     *
     * @param context The context used to initialize.
     * @return Global instance of {@link Utils}.
     */
    public static synchronized Utils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Utils(context);
        }
        return sInstance;
    }
    private Utils(Context context) {
        sContext = context;
    }
    public Context getContext() {
        return sContext;
    }

    /**
     * Resolves the shortcut icon in a fixed order: a Bitmap in EXTRA_SHORTCUT_ICON wins and is
     * fitted to ICON_SIZE; otherwise a ShortcutIconResource is looked up in the owning package at
     * the display density; if that yields nothing, the system default app icon is used. Reads
     * sContext, so getInstance must have been called first.
     */
    public Drawable getShortCutIcon(Intent intent) {

        Drawable icon = null;
        Parcelable extra = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);

        final Resources resources = sContext.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // instanceof is false for null, so an intent without the bitmap extra falls through to the
        // resource path.
        if (extra instanceof Bitmap) {
            Bitmap bitmap = createIconBitmap((Bitmap) extra, sContext);
            icon = new BitmapDrawable(resources, bitmap);
        } else {
            Log.d(TAG, "load icon form packageManager default icon");
            Parcelable iconResourceExtra = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
            if(iconResourceExtra != null) {
                if (iconResourceExtra instanceof Intent.ShortcutIconResource) {
                    final Intent.ShortcutIconResource iconResource = (Intent.ShortcutIconResource) iconResourceExtra;
                    try {
                        final PackageManager packageManager = sContext.getPackageManager();
                        final Resources appResources = packageManager.getResourcesForApplication(
                                iconResource.packageName);
                        // getIdentifier is given null type and package, so resourceName must be a
                        // fully qualified "package:type/name"; a shorter name gives 0 and leads to
                        // the default icon.
                        final int id = appResources.getIdentifier(iconResource.resourceName, null, null);
                        if(id != 0) {
                            try {
                                // A missing drawable is ignored so that icon stays null and the
                                // default icon below replaces it.
                                icon = appResources.getDrawableForDensity(id, dm.densityDpi);
                            } catch (Resources.NotFoundException e) { }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        // An uninstalled or unknown package returns null at once, skipping the
                        // default icon that the other failure paths get.
                        return null;
                    }
                }
            }
            // When icon is null, create default android icon.
            if(icon == null) {
                // Uses the system Resources, not the app's, because the default icon belongs to
                // the framework.
                icon = createDefaultDrawable(Resources.getSystem(), android.R.mipmap.sym_def_app_icon, dm.densityDpi);
            }
        }

        return icon;
    }

    private Drawable createDefaultDrawable(Resources res, int id, int density) {
        return res.getDrawableForDensity(id, density);
    }

    /**
     * Fits a bitmap into an ICON_SIZE square, centred and with its aspect ratio kept. Example:
     * 256x128 gives ratio min(0.5, 1.0) = 0.5, so 128x64, left 0, top 64, and it is drawn at (0,
     * 32). A 64x64 input keeps ratio 1 and is drawn at (32, 32). An exact 128x128 input is
     * returned as the same object, not a copy.
     */
    static synchronized Bitmap createIconBitmap(Bitmap icon, Context context) {
        Canvas canvas = new Canvas();
        int width = icon.getWidth();
        int height = icon.getHeight();
        float ratio;

        if (width <= ICON_SIZE && height <= ICON_SIZE) {
            ratio = 1.0f;
        } else {
            // Scale down to fit inside the icon size, keeping the aspect ratio
            ratio = Math.min((float) ICON_SIZE / width, (float) ICON_SIZE / height);
            // Casting to int truncates, so a scaled edge can fall a pixel short of ICON_SIZE. The
            // margin is then positive, and the branch below still builds a new bitmap.
            width = (int) (width * ratio);
            height = (int) (height * ratio);
        }

        // Spare room on each axis after scaling; half of it goes on each side, which centres the
        // icon.
        final int left = ICON_SIZE - width;
        final int top = ICON_SIZE - height;

        if (ratio < 1.0f || left > 0 || top > 0) {
            final Bitmap bitmap = Bitmap.createBitmap(ICON_SIZE, ICON_SIZE,
                    Bitmap.Config.ARGB_8888);
            // Resets any transform on the canvas before drawing so that the translate and scale
            // below start from identity.
            canvas.setMatrix(null);
            canvas.setBitmap(bitmap);
            // The translation is applied before the scale, so it is in output pixels, not in
            // source pixels.
            canvas.translate(left * 0.5f, top * 0.5f);
            canvas.scale(ratio, ratio);
            canvas.drawBitmap(icon, 0, 0, null);
            // Detaches the output bitmap from the canvas once drawing is finished.
            canvas.setBitmap(null);
            return bitmap;
        }
        return icon;
    }

    /**
     * A BitmapDrawable with a bitmap gives that bitmap back directly; any other drawable is
     * rendered into a new ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bm = null;
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null) {
                return bd.getBitmap();
            }
        }
        // Drawables such as plain colour drawables report a non-positive intrinsic size. A 1x1
        // bitmap is used for them, since createBitmap fails on zero or negative dimensions.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bm = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bm);
        // Bounds are set to the whole canvas so the drawable fills the bitmap rather than drawing
        // at its old bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bm;
    }

    /**
     * Recolours a resource image: every pixel takes backgroundColor, and the image's own alpha
     * gives its shape. Returns null when resources are null or the resource cannot be decoded.
     */
    public static Bitmap getBitmapWithColor(Resources resources, int mainIcon, int backgroundColor) {

        if (resources == null) {
            return null;
        }

        Bitmap icon = BitmapFactory.decodeResource(resources, mainIcon);

        if (icon == null) {
            return null;
        }

        // White returns the decoded image unchanged, so for white the result keeps its original
        // colours and the source is not recycled.
        if (backgroundColor == Color.WHITE) {
            return icon;
        }

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        Bitmap bmOut = Bitmap.createBitmap(icon.getWidth(), icon.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOut);
        // extractAlpha keeps only the alpha channel, and drawing that mask with a coloured paint
        // fills each visible pixel with the paint colour at the pixel's own alpha.
        Bitmap alpha = icon.extractAlpha();
        canvas.drawBitmap(alpha, 0, 0, paint);

        // The decoded source is released once the mask has been drawn; only bmOut is returned.
        icon.recycle();

        return bmOut;
    }

    /**
     * Returns null for a null array; otherwise BitmapFactory decodes the bytes and returns null
     * itself if they are not a decodable image.
     */
    public static Bitmap convertByteArrayToBitmap(byte[] bitmaps) {
        if (bitmaps == null) {
            return null;
        }

        return BitmapFactory.decodeByteArray(bitmaps, 0, bitmaps.length);
    }

    /**
     * Writes intent.toUri(0), then SEPARATOR, then one "ID.key=value;" entry for each supported
     * extra. ID names the value type, key and value are escaped with Uri.encode, and array
     * elements are joined by ';', which becomes %3B. Example: int[] {1, 2} under key "ids" becomes
     * "iA.ids=1%3B2;". Keys whose values match none of the branches write nothing.
     */
    public static String toUriEx(Intent intent) {

        Bundle bundle = intent.getExtras();
        StringBuilder sb = new StringBuilder();
        sb.append(intent.toUri(0));

        if (bundle != null) {
            if (bundle.keySet() != null) {
                sb.append(SEPARATOR);
                StringBuilder extras = new StringBuilder();
                boolean hasWrite = false;
                boolean hasWriteIntegerList = false;
                boolean hasWriteStringList = false;
                boolean hasWriteCharSequenceList = false;
                // hasWrite is reset for each key so the ';' terminator is added only after a
                // branch has written an entry.
                for (String key : bundle.keySet()) {
                    hasWrite = false;
                    Object obj = bundle.get(key);
                    // using instanceof to know type.
                    if (obj instanceof String[]) {
                        String[] strings = bundle.getStringArray(key);

                        if (strings != null) {
                            final int length = strings.length;
                            ArrayList<String> list = new ArrayList<String>();

                            for (int index = 0; index < length; index++) {
                                list.add(strings[index]);
                            }
                            extras.append(arrayToString("SA", key, list));
                            hasWrite = true;
                        }
                    } else if (obj instanceof boolean[]) {
                        boolean[] booleans = bundle.getBooleanArray(key);
                        if (booleans != null) {
                            final int length = booleans.length;
                            ArrayList<Boolean> list = new ArrayList<Boolean>();

                            for (int index = 0; index < length; index++) {
                                list.add(booleans[index]);
                            }
                            extras.append(arrayToString("boA", key, list));
                            hasWrite = true;
                        }
                    } else if (obj instanceof byte[]) {
                        byte[] bytes = bundle.getByteArray(key);
                        if (bytes != null) {
                            final int length = bytes.length;
                            ArrayList<Byte> list = new ArrayList<Byte>();

                            for (int index = 0; index < length; index++) {
                                list.add(bytes[index]);
                            }
                            extras.append(arrayToString("bA", key, list));
                            hasWrite = true;
                        }
                    } else if (obj instanceof char[]) {
                        char[] chars = bundle.getCharArray(key);
                        if (chars != null) {
                            final int length = chars.length;
                            ArrayList<Character> list = new ArrayList<Character>();

                            for (int index = 0; index < length; index++) {
                                list.add(chars[index]);
                            }
                            extras.append(arrayToString("cA", key, list));
                            hasWrite = true;
                        }
                    } else if (obj instanceof double[]) {
                        double[] doubles = bundle.getDoubleArray(key);
                        if (doubles != null) {
                            final int length = doubles.length;
                            ArrayList<Double> list = new ArrayList<Double>();

                            for (int index = 0; index < length; index++) {
                                list.add(doubles[index]);
                            }
                            extras.append(arrayToString("dA", key, list));
                            hasWrite = true;
                        }
                    } else if (obj instanceof float[]) {
                        float[] floats = bundle.getFloatArray(key);
                        if (floats != null) {
                            final int length = floats.length;
                            ArrayList<Float> list = new ArrayList<Float>();

                            for (int index = 0; index < length; index++) {
                                list.add(floats[index]);
                            }
                            extras.append(arrayToString("fA", key, list));
                            hasWrite = true;
                        }
                    } else if (obj instanceof int[]) {
                        int[] ints = bundle.getIntArray(key);
                        if (ints != null) {
                            final int length = ints.length;
                            ArrayList<Integer> list = new ArrayList<Integer>();

                            for (int index = 0; index < length; index++) {
                                list.add(ints[index]);
                            }
                            extras.append(arrayToString("iA", key, list));
                            hasWrite = true;
                        }

                    } else if (obj instanceof long[]) {
                        long[] longs = bundle.getLongArray(key);
                        if (longs != null) {
                            final int length = longs.length;
                            ArrayList<Long> list = new ArrayList<Long>();

                            for (int index = 0; index < length; index++) {
                                list.add(longs[index]);
                            }
                            extras.append(arrayToString("lA", key, list));
                            hasWrite = true;
                        }
                    } else if (obj instanceof short[]) {
                        short[] shorts = bundle.getShortArray(key);
                        if (shorts != null) {
                            final int length = shorts.length;
                            ArrayList<Short> list = new ArrayList<Short>();

                            for (int index = 0; index < length; index++) {
                                list.add(shorts[index]);
                            }
                            extras.append(arrayToString("sA", key, list));
                            hasWrite = true;
                        }
                    } else if (obj instanceof CharSequence[]) {
                        CharSequence[] cs = bundle.getCharSequenceArray(key);
                        if (cs != null) {

                            final int length = cs.length;
                            ArrayList<CharSequence> list = new ArrayList<CharSequence>();

                            for (int index = 0; index < length; index++) {
                                list.add(cs[index]);
                            }
                            extras.append(arrayToString("CA", key, list));
                            hasWrite = true;
                        }
                    } else if (obj instanceof Size) {
                        // Size and SizeF entries hold "width,height" as plain text without
                        // Uri.encode; the comma is safe because it does not split entries.
                        extras.append(composeKey("SZ", key));
                        Size size = bundle.getSize(key);
                        extras.append(size.getWidth());
                        extras.append(",");
                        extras.append(size.getHeight());
                        hasWrite = true;

                    } else if (obj instanceof SizeF) {
                        extras.append(composeKey("SZF", key));
                        SizeF sizeF = bundle.getSizeF(key);
                        extras.append(sizeF.getWidth());
                        extras.append(",");
                        extras.append(sizeF.getHeight());
                        hasWrite = true;
                    } else if (obj instanceof ArrayList) {
                        hasWrite = true;
                        ArrayList<?> items = (ArrayList<?>) obj;
                        // The type of the first element picks the list kind. An empty list or a
                        // first element that is not a CharSequence is treated as an Integer list.
                        // A String goes to the SAL branch, which is tested before CAL because
                        // String is also a CharSequence.
                        Object first = items.isEmpty() ? null : items.get(0);
                        if (!hasWriteIntegerList && !(first instanceof CharSequence) && (bundle.getIntegerArrayList(key) != null)) {
                            extras.append(arrayToString("IAL", key, bundle.getIntegerArrayList(key)));
                            hasWriteIntegerList = true;

                        } else if (!hasWriteStringList && first instanceof String && (bundle.getStringArrayList(key) != null)) {
                            extras.append(arrayToString("SAL", key, bundle.getStringArrayList(key)));
                            hasWriteStringList = true;

                        } else if (!hasWriteCharSequenceList && first instanceof CharSequence && (bundle.getCharSequenceArrayList(key) != null)) {
                            extras.append(arrayToString("CAL", key, bundle.getCharSequenceArrayList(key)));
                            hasWriteCharSequenceList = true;
                        }
                    }

                    // ';' ends each written entry, so parseUriEx can split the extras section on
                    // ';'.
                    if (hasWrite) {
                        extras.append(";");
                    }

                } // end of for
                sb.append(extras.toString());
            }
        }

        return sb.toString();
    }

    /**
     * Reverses toUriEx: part 0 is parsed with Intent.parseUri; part 1 is split on ';' into
     * entries, and each entry's prefix picks the array or list type rebuilt with putExtra. Returns
     * null if the intent part cannot be parsed. Entries without '=' are skipped, and unknown
     * prefixes are only logged.
     */
    public static Intent parseUriEx(String uriExString) {

        // Only parts 0 and 1 are read; text after a second SEPARATOR is ignored.
        String[] parts = uriExString.split(SEPARATOR);
        String cookieIntent = null;
        String cookieExtra = null;

        if (parts == null || parts.length == 0) {
            return null;
        } else {
            cookieIntent = parts[0];
        }

        Intent newIntent = null;

        try {
            newIntent = Intent.parseUri(cookieIntent, 0);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return null;
        }

        if (parts.length > 1) {
            cookieExtra = parts[1];
            // The split works because toUriEx escapes ';' inside values as %3B, so each raw ';'
            // here ends an entry.
            String exts[] = cookieExtra.split(";");
            int length = exts.length;

            for (int index = 0; index < length; index++) {
                Log.e(TAG, "exts" + " : " + exts[index]);
                // The first '=' divides key from value; it cannot come from the key, because
                // toUriEx escapes '=' in keys.
                int subIndex = exts[index].indexOf("=");
                if (subIndex != -1) {
                    // Decoding turns %3B back into ';', so the value.split(";") calls below
                    // recover the original elements. Example: "iA.ids=1%3B2" gives value "1;2",
                    // then the ints 1 and 2.
                    String value = Uri.decode(exts[index].substring(subIndex + 1));
                    // Each prefix ends with '.', so "SA." cannot match an "SAL." entry, "CA."
                    // cannot match "CAL.", and "SZ." cannot match "SZF.". The tests are
                    // case-sensitive, which keeps "SA." (String) apart from "sA." (short).
                    if (exts[index].startsWith("SA.")) {
                        // The substring start equals the prefix length, dot included: 3 for
                        // three-character prefixes, 4 for "boA.", "CAL.", "IAL." and "SAL.".
                        newIntent.putExtra(Uri.decode(exts[index].substring(3, subIndex)),
                                value.split(";"));
                    } else if (exts[index].startsWith("boA.")) {
                        String key = Uri.decode(exts[index].substring(4, subIndex));
                        String[] strArray = value.split(";");
                        boolean[] booleans = new boolean[strArray.length];
                        for (int i = 0; i < strArray.length; i++) {
                            booleans[i] = Boolean.parseBoolean(strArray[i]);
                        }
                        newIntent.putExtra(key, booleans);

                    } else if (exts[index].startsWith("bA.")) {
                        String key = Uri.decode(exts[index].substring(3, subIndex));
                        String[] strArray = value.split(";");
                        byte[] bytes = new byte[strArray.length];
                        for (int i = 0; i < strArray.length; i++) {
                            bytes[i] = Byte.parseByte(strArray[i]);
                        }
                        newIntent.putExtra(key, bytes);

                    } else if (exts[index].startsWith("cA.")) {
                        String key = Uri.decode(exts[index].substring(3, subIndex));
                        String[] strArray = value.split(";");
                        char[] chars = new char[strArray.length];
                        for (int i = 0; i < strArray.length; i++) {
                            // Each char was written as a one-character element, so the first
                            // character of each piece restores it.
                            chars[i] = strArray[i].charAt(0);
                        }
                        newIntent.putExtra(key, chars);

                    } else if (exts[index].startsWith("dA.")) {
                        String key = Uri.decode(exts[index].substring(3, subIndex));
                        String[] strArray = value.split(";");
                        double[] doubles = new double[strArray.length];
                        for (int i = 0; i < strArray.length; i++) {
                            doubles[i] = Double.parseDouble(strArray[i]);
                        }
                        newIntent.putExtra(key, doubles);
                    } else if (exts[index].startsWith("fA.")) {
                        String key = Uri.decode(exts[index].substring(3, subIndex));
                        String[] strArray = value.split(";");
                        float[] floats = new float[strArray.length];
                        for (int i = 0; i < strArray.length; i++) {
                            floats[i] = Float.parseFloat(strArray[i]);
                        }
                        newIntent.putExtra(key, floats);

                    } else if (exts[index].startsWith("iA.")) {
                        String key = Uri.decode(exts[index].substring(3, subIndex));
                        String[] strArray = value.split(";");
                        int[] ints = new int[strArray.length];
                        for (int i = 0; i < strArray.length; i++) {
                            // Parse methods here throw NumberFormatException on malformed text;
                            // nothing in this method catches it.
                            ints[i] = Integer.parseInt(strArray[i]);
                        }
                        newIntent.putExtra(key, ints);

                    } else if (exts[index].startsWith("lA.")) {
                        String key = Uri.decode(exts[index].substring(3, subIndex));
                        String[] strArray = value.split(";");
                        long[] longs = new long[strArray.length];
                        for (int i = 0; i < strArray.length; i++) {
                            longs[i] = Long.parseLong(strArray[i]);
                        }
                        newIntent.putExtra(key, longs);

                    } else if (exts[index].startsWith("sA.")) {
                        String key = Uri.decode(exts[index].substring(3, subIndex));
                        String[] strArray = value.split(";");
                        short[] shorts = new short[strArray.length];
                        for (int i = 0; i < strArray.length; i++) {
                            shorts[i] = Short.parseShort(strArray[i]);
                        }
                        newIntent.putExtra(key, shorts);

                    } else if (exts[index].startsWith("CA.")) {
                        String key = Uri.decode(exts[index].substring(3, subIndex));
                        String[] strArray = value.split(";");
                        CharSequence[] cs = new CharSequence[strArray.length];
                        for (int i = 0; i < strArray.length; i++) {
                            cs[i] = strArray[i];
                        }
                        newIntent.putExtra(key, cs);

                    } else if (exts[index].startsWith("CAL.")) {
                        String key = Uri.decode(exts[index].substring(4, subIndex));
                        String[] strArray = value.split(";");
                        ArrayList<CharSequence> list = new ArrayList<CharSequence>();

                        for (int i = 0; i < strArray.length; i++) {
                            list.add(strArray[i]);
                        }
                        newIntent.putExtra(key, list);

                    } else if (exts[index].startsWith("IAL.")) {
                        String key = Uri.decode(exts[index].substring(4, subIndex));
                        String[] strArray = value.split(";");
                        ArrayList<Integer> list = new ArrayList<Integer>();

                        for (int i = 0; i < strArray.length; i++) {
                            list.add(Integer.parseInt(strArray[i]));
                        }
                        newIntent.putExtra(key, list);

                    } else if (exts[index].startsWith("SAL.")) {
                        String key = Uri.decode(exts[index].substring(4, subIndex));
                        String[] strArray = value.split(";");

                        newIntent.putExtra(key, new ArrayList<String>(Arrays.asList(strArray)));
                    } else if (exts[index].startsWith("SZ.")) {
                        // Size values are not restored.
                    } else if (exts[index].startsWith("SZF.")) {
                        // SizeF values are not restored.
                    } else {
                        Log.e(TAG, "unsupport id dectected = " + exts[index]);
                    }
                }
            }
        }

        return newIntent;
    }

    /**
     * Joins the list elements with ';' using their toString form, escapes the result, and puts the
     * escaped "id.key=" prefix before it. Example: id "bA", key "k", bytes 1 and 2 give
     * "bA.k=1%3B2". Returns null for an empty list.
     */
    private static <T> String arrayToString(String id, String key, ArrayList<T> arrays) {
        StringBuilder sb = new StringBuilder();
        int length = arrays.size();
        String value = null;

        if (length == 0) {
            return null;
        }

        String encodeId = composeKey(id, key);
        sb.append(arrays.get(0));

        for (int index = 1; index < length; index++) {
            sb.append(";");
            sb.append(arrays.get(index));
        }
        value = Uri.encode(sb.toString(), ALLOWED_URI_CHARS);
        return encodeId + value;
    }

    /**
     * Builds the "id.key=" prefix shared by every entry; the key is escaped so that '=', ';' and
     * SEPARATOR text inside it cannot break parsing.
     */
    private static String composeKey(String id, String key) {
        StringBuilder sb = new StringBuilder();
        String encodedKey = Uri.encode(key, ALLOWED_URI_CHARS);
        sb.append(id).append(".").append(encodedKey).append("=");
        return sb.toString();
    }

    /**
     * Divides pixels by the display density and truncates: 100 px at density 1.5 gives 66, and 300
     * px at 3.0 gives 100.
     */
    public static int convertPixelToDP(Context context, int value) {
        return (int) (value / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Snapshots the view through its drawing cache and copies it onto a bitmap that is
     * margin_value pixels larger on each axis, with the copy centred. At density 3.0 the margin is
     * 6, so the copy sits at (3, 3).
     */
    public static Bitmap getViewBitmap(Context context, View v) {
        // 8 is kept only when getResources returns null; otherwise the margin is twice the
        // density.
        int margin_value = 8;
        Resources resources = context.getResources();
        if (resources != null) {
            margin_value = (int) (resources.getDisplayMetrics().density * 2);
        }
        // Drawing cache is switched on and left on after the snapshot.
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        Bitmap bmp = v.getDrawingCache();
        Bitmap resize = Bitmap.createBitmap(bmp.getWidth() + margin_value,
                bmp.getHeight() + margin_value, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resize);
        canvas.drawBitmap(bmp, margin_value / 2.0f, margin_value / 2.0f, new Paint());
        return resize;
    }

    public static void setSharedPreference(Context context, String key, boolean value) {
        SharedPreferences sharedPref =
                context.getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(key, value);
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following getSharedPreference call already sees the new value.
        editor.apply();
    }

    /**
     * Reads the same preference file as setSharedPreference, returning defValue when the key was
     * never written.
     */
    public static boolean getSharedPreference(Context context, String key, boolean defValue) {
        SharedPreferences sharedPref =
                context.getSharedPreferences(Constants.SHARED_PREF, Context.MODE_PRIVATE);

        return sharedPref.getBoolean(key, defValue);

    }

    /**
     * Returns the keyguard category 0x10000, with COCKTAIL_CATEGORY_SECURE added when contents are
     * hidden: 0x10010 (65552) when hiding, 0x10000 (65536) when showing.
     */
    public static int getSecurityLockCategory(Context context) {
        // Defaults to true, so contents count as hidden until the preference is set to false.
        boolean isHideContents = getSharedPreference(context, Constants.KEY_HIDE_CONTENT, true);
        int category = 0;
        // 0x10000 is the keyguard cocktail category
        if (isHideContents) {
            category = 0x10000 | COCKTAIL_CATEGORY_SECURE;
        } else { // show contents
            category = 0x10000;
        }
        Log.d(TAG, "getSecurityLockCategory() : " + category);
        return category;
    }
}
