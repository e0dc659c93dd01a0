/*
 * Draws a glow outline in a given color for drag feedback, built from the alpha channel of a
 * bitmap. The constructor makes three blur mask filters and three paints that both outline methods
 * reuse. Each method extracts blurred alpha copies with their draw offsets, then clears the
 * original bitmap and draws the copies back into it. So the original must be mutable, and it ends
 * up holding only the outline. The caller's Canvas is pointed at working bitmaps along the way and
 * detached at the end.
 */
package com.samsung.android.app.widgetedge.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class HolographicOutlineHelper {

    private final Paint mHolographicPaint;
    private final Paint mBlurPaint;
    /**
     * Set to DST_OUT in the constructor, so wherever it draws opaque pixels it erases the
     * destination.
     */
    private final Paint mErasePaint;

    private BlurMaskFilter mStrongOuterBlurMaskFilter;
    private BlurMaskFilter mWeakOuterBlurMaskFilter;
    private BlurMaskFilter mInnerBlurMaskFilter;

    /**
     * 12 dp in pixels, recomputed by every constructor. At density 3.0 it becomes 36.
     */
    public static int MAX_OUTER_BLUR_RADIUS;

    public HolographicOutlineHelper(Context context) {
        mHolographicPaint = new Paint();
        mBlurPaint = new Paint();
        mErasePaint = new Paint();

        float density = context.getResources().getDisplayMetrics().density;
        MAX_OUTER_BLUR_RADIUS = (int) (12 * density);
        // The strong outer blur has a fixed 2 px radius and the weak one is 1 dp. The inner filter
        // uses NORMAL, so it blurs both inside and outside the shape.
        mStrongOuterBlurMaskFilter = new BlurMaskFilter(2.0F, BlurMaskFilter.Blur.OUTER);
        mWeakOuterBlurMaskFilter = new BlurMaskFilter(1 * density, BlurMaskFilter.Blur.OUTER);
        mInnerBlurMaskFilter = new BlurMaskFilter(2.0F, BlurMaskFilter.Blur.NORMAL);

        mHolographicPaint.setFilterBitmap(true);
        mHolographicPaint.setAntiAlias(true);
        mBlurPaint.setFilterBitmap(true);
        mBlurPaint.setAntiAlias(true);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mErasePaint.setFilterBitmap(true);
        mErasePaint.setAntiAlias(true);
    }

    public void createDragOutline(Bitmap original, Canvas canvas, int holographicOutlineColor) {
        final Bitmap mask = original.extractAlpha();

        mBlurPaint.setMaskFilter(mStrongOuterBlurMaskFilter);
        int[] strongGlowOffset = new int[2];
        // Returns the blurred alpha and fills the offset at which it must be drawn relative to the
        // source. The offset is usually negative because the blur grows past the edges.
        Bitmap strongGlow = mask.extractAlpha(mBlurPaint, strongGlowOffset);

        mBlurPaint.setMaskFilter(mWeakOuterBlurMaskFilter);
        int[] weakGlowOffset = new int[2];
        Bitmap weakGlow = mask.extractAlpha(mBlurPaint, weakGlowOffset);

        // Draw the inner strong glow
        canvas.setBitmap(original);
        // Clears the original so only the glow drawn next is left in it.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mHolographicPaint.setColor(holographicOutlineColor);
        canvas.drawBitmap(strongGlow, strongGlowOffset[0], strongGlowOffset[1], mHolographicPaint);

        // Draw the medium weak glow
        mHolographicPaint.setColor(holographicOutlineColor);
        // Drawing the weak glow three times stacks its alpha into a denser halo.
        for (int i = 0; i < 3; i++) {
            canvas.drawBitmap(weakGlow, weakGlowOffset[0], weakGlowOffset[1], mHolographicPaint);
        }

        // Detaches the canvas from the original before the temporary bitmaps are recycled.
        canvas.setBitmap(null);
        weakGlow.recycle();
        strongGlow.recycle();
        mask.recycle();
    }

    public void createDragOutlineForIcon(Bitmap original, Canvas canvas, int holographicOutlineColor) {
        // Pixels with alpha 0 to 100 become fully transparent 0, so faint antialiased edges do not
        // widen the mask.
        setAlphaClip(original, 0, 100, 0);

        final Bitmap mask = original.extractAlpha();

        mBlurPaint.setMaskFilter(mStrongOuterBlurMaskFilter);
        int[] strongGlowOffset = new int[2];
        Bitmap strongGlow = mask.extractAlpha(mBlurPaint, strongGlowOffset);

        mBlurPaint.setMaskFilter(mWeakOuterBlurMaskFilter);
        int[] weakGlowOffset = new int[2];
        Bitmap weakGlow = mask.extractAlpha(mBlurPaint, weakGlowOffset);


        int[] strokeOffset = new int[2];

        canvas.setBitmap(mask);
        // SRC_OUT against black inverts the mask: it turns opaque where the shape was transparent
        // and clear inside the shape.
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC_OUT);

        mBlurPaint.setMaskFilter(mInnerBlurMaskFilter);
        // Blurring the inverted mask spills a soft band across the edge into the shape's interior.
        Bitmap stroke = mask.extractAlpha(mBlurPaint, strokeOffset);

        canvas.setBitmap(stroke);
        // Erasing with the inverted mask at the opposite offset keeps only the band inside the
        // shape. The two rects then clear the left and top margins the offset added; for example,
        // an offset of -2 clears 2-pixel strips.
        canvas.drawBitmap(mask, -strokeOffset[0], -strokeOffset[1], mErasePaint);
        canvas.drawRect(0, 0, -strokeOffset[0], stroke.getHeight(), mErasePaint);
        canvas.drawRect(0, 0, stroke.getWidth(), -strokeOffset[1], mErasePaint);

        canvas.setBitmap(original);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        mHolographicPaint.setColor(holographicOutlineColor);
        mHolographicPaint.setAntiAlias(true);
        canvas.drawBitmap(stroke, strokeOffset[0], strokeOffset[1], mHolographicPaint);
        canvas.drawBitmap(strongGlow, strongGlowOffset[0], strongGlowOffset[1], mHolographicPaint);

        mHolographicPaint.setColor(holographicOutlineColor);
        for (int i = 0; i < 3; i++) {
            canvas.drawBitmap(weakGlow, weakGlowOffset[0], weakGlowOffset[1], mHolographicPaint);
        }

        canvas.setBitmap(null);
        weakGlow.recycle();
        strongGlow.recycle();
        stroke.recycle();
        mask.recycle();
    }

    private void setAlphaClip(Bitmap original, int leftAlpha, int rightAlpha, int prisma) {
        int nPix = original.getWidth() * original.getHeight();
        int[] pixels = new int[nPix];
        original.getPixels(pixels, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());
        for (int i = 0; i < nPix; i++) {
            // The unsigned shift gives an alpha of 0 to 255 even when the top bit of the color is
            // set.
            int alpha = pixels[i] >>> 24; // extract the alpha from the color
            if (alpha >= leftAlpha && alpha <= rightAlpha) {
                pixels[i] = prisma;
            }
        }
        // Writes the pixels back, which needs a mutable bitmap.
        original.setPixels(pixels, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());
    }
}
