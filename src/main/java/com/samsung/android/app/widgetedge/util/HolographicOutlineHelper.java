package com.samsung.android.app.widgetedge.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public class HolographicOutlineHelper {

    private final Paint mHolographicPaint;
    private final Paint mBlurPaint;
    private final Paint mErasePaint;

    private BlurMaskFilter sOuterBlurMaskFilter_0;
    private BlurMaskFilter sOuterBlurMaskFilter_1;
    private BlurMaskFilter sInnerBlurMaskFilter_0;

    public static int MAX_OUTER_BLUR_RADIUS;

    public HolographicOutlineHelper(Context context) {
        mHolographicPaint = new Paint();
        mBlurPaint = new Paint();
        mErasePaint = new Paint();

        float density = context.getResources().getDisplayMetrics().density;
        MAX_OUTER_BLUR_RADIUS = (int) (12 * density);
        sOuterBlurMaskFilter_0 = new BlurMaskFilter(2.0F, BlurMaskFilter.Blur.OUTER);
        sOuterBlurMaskFilter_1 = new BlurMaskFilter(1 * density, BlurMaskFilter.Blur.OUTER);
        sInnerBlurMaskFilter_0 = new BlurMaskFilter(2.0F, BlurMaskFilter.Blur.NORMAL);

        mHolographicPaint.setFilterBitmap(true);
        mHolographicPaint.setAntiAlias(true);
        mBlurPaint.setFilterBitmap(true);
        mBlurPaint.setAntiAlias(true);
        mErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mErasePaint.setFilterBitmap(true);
        mErasePaint.setAntiAlias(true);
    }

    public void createDragOutline(Bitmap original, Canvas canvas, int holographicOutlineColor) {
        final Bitmap b = original.extractAlpha();
        Bitmap greyscale_0 = null;
        Bitmap greyscale_1 = null;

        mBlurPaint.setMaskFilter(sOuterBlurMaskFilter_0);
        int[] result_0 = new int[2];
        greyscale_0 = b.extractAlpha(mBlurPaint, result_0);

        mBlurPaint.setMaskFilter(sOuterBlurMaskFilter_1);
        int[] result_1 = new int[2];
        greyscale_1 = b.extractAlpha(mBlurPaint, result_1);

        // Draw the inner strong glow
        canvas.setBitmap(original);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mHolographicPaint.setColor(holographicOutlineColor);
        canvas.drawBitmap(greyscale_0, result_0[0], result_0[1], mHolographicPaint);

        // Draw the medium weak glow
        mHolographicPaint.setColor(holographicOutlineColor);
        for (int i = 0; i < 3; i++) {
            canvas.drawBitmap(greyscale_1, result_1[0], result_1[1], mHolographicPaint);
        }

        canvas.setBitmap(null);
        greyscale_1.recycle();
        greyscale_0.recycle();
        b.recycle();
    }

    public void createDragOutlineForIcon(Bitmap original, Canvas canvas, int holographicOutlineColor) {
        setAlphaClip(original, 0, 100, 0);

        final Bitmap b = original.extractAlpha();
        Bitmap greyscale_0 = null;
        Bitmap greyscale_1 = null;

        mBlurPaint.setMaskFilter(sOuterBlurMaskFilter_0);
        int[] result_0 = new int[2];
        greyscale_0 = b.extractAlpha(mBlurPaint, result_0);

        mBlurPaint.setMaskFilter(sOuterBlurMaskFilter_1);
        int[] result_1 = new int[2];
        greyscale_1 = b.extractAlpha(mBlurPaint, result_1);


        int[] result_2 = new int[2];

        canvas.setBitmap(b);
        canvas.drawColor(0xFF000000, PorterDuff.Mode.SRC_OUT);

        mBlurPaint.setMaskFilter(sInnerBlurMaskFilter_0);
        Bitmap stroke = b.extractAlpha(mBlurPaint, result_2);

        canvas.setBitmap(stroke);
        canvas.drawBitmap(b, -result_2[0], -result_2[1], mErasePaint);
        canvas.drawRect(0, 0, -result_2[0], stroke.getHeight(), mErasePaint);
        canvas.drawRect(0, 0, stroke.getWidth(), -result_2[1], mErasePaint);

        canvas.setBitmap(original);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);

        mHolographicPaint.setColor(holographicOutlineColor);
        mHolographicPaint.setAntiAlias(true);
        canvas.drawBitmap(stroke, result_2[0], result_2[1], mHolographicPaint);
        canvas.drawBitmap(greyscale_0, result_0[0], result_0[1], mHolographicPaint);

        mHolographicPaint.setColor(holographicOutlineColor);
        for (int i = 0; i < 3; i++) {
            canvas.drawBitmap(greyscale_1, result_1[0], result_1[1], mHolographicPaint);
        }

        canvas.setBitmap(null);
        greyscale_1.recycle();
        greyscale_0.recycle();
        stroke.recycle();
        b.recycle();
    }

    private void setAlphaClip(Bitmap original, int leftAlpha, int rightAlpha, int prisma) {
        int nPix = original.getWidth() * original.getHeight();
        int[] pixels = new int[nPix];
        original.getPixels(pixels, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());
        for (int i = 0; i < nPix; i++) {
            int alpha = pixels[i] >>> 24; // extract the alpha from the color
            if (alpha >= leftAlpha && alpha <= rightAlpha) {
                pixels[i] = prisma;
            }
        }
        original.setPixels(pixels, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());
    }
}
