/*
 * Robolectric tests, with native graphics, of RecycleBinDrawable built from an original icon, a
 * bin and a lid. Each part is a Part that counts its draws and maps the lower corners of its
 * bounds through the canvas matrix, so a test can see where a rotated lid ends on the bitmap.
 * create() wires a bulge listener that logs events and turns stateful off as soon as a bulge
 * starts. Tests change state, idle the main looper for a second so animations finish, and then
 * draw once.
 */
package com.samsung.android.app.widgetedge.edgepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecycleBinDrawableTest {
    private static final int[] SELECTED = { android.R.attr.state_selected };
    private static final int[] ACTIVATED = { android.R.attr.state_selected, android.R.attr.state_activated };

    /** Counts its draws and keeps where the lower corners of its bounds land on the canvas. */
    private static class Part extends ColorDrawable {
        int draws;
        /**
         * Holds left x, left y, right x, right y; index 1 is the left corner's height and index 3
         * the right one's.
         */
        float[] corners;

        @Override
        @SuppressWarnings("deprecation")
        public void draw(Canvas canvas) {
            draws++;
            corners = new float[] { getBounds().left, getBounds().bottom,
                    getBounds().right, getBounds().bottom };
            // Maps through the current matrix, so the points include any rotation the drawable
            // applied to the lid.
            canvas.getMatrix().mapPoints(corners);
        }
    }

    private final Part mOriginal = new Part();
    private final Part mBin = new Part();
    private final Part mLid = new Part();
    private final StringBuilder mEvents = new StringBuilder();
    private RecycleBinDrawable mDrawable;

    private void draw() {
        mDrawable.draw(new Canvas(Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888)));
    }

    private void create() {
        mDrawable = new RecycleBinDrawable(RuntimeEnvironment.getApplication(), mOriginal, mBin,
                mLid, new RecycleBinDrawable.BulgeAnimationListener() {
                    @Override
                    public void onBulgeAnimationStarted() {
                        mEvents.append("started ");
                        // Turning stateful off mid-bulge checks that the bulge still runs to its
                        // end.
                        mDrawable.setStateful(false);
                    }

                    @Override
                    public void onBulgeAnimationEnded() {
                        mEvents.append("ended");
                    }
                });
        mDrawable.setBounds(0, 0, 48, 48);
    }

    @Test
    public void drawsTheOriginalIconUntilStatefulThenTheBinAndLid() {
        create();
        draw();
        assertEquals(1, mOriginal.draws);
        assertEquals(0, mBin.draws);

        mDrawable.setStateful(true);
        draw();
        assertEquals(1, mOriginal.draws);
        assertEquals(1, mBin.draws);
        assertEquals(1, mLid.draws);
    }

    @Test
    public void selectedOpensTheLidTowardTheAngleDirectionAndUnselectedClosesIt() {
        create();
        mDrawable.setStateful(true);
        mDrawable.setAngleDirection(1);
        // True tells the caller the state change was taken up.
        assertTrue(mDrawable.setState(SELECTED));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        draw();
        // The bin's top edge is the line the lid's lower edge rests on when closed.
        float lidBottom = mBin.getBounds().top;
        // With direction 1 the left corner stays on that line as the pivot.
        assertEquals("turns about its left corner", lidBottom, mLid.corners[1], 0.01);
        assertTrue("its right corner rises", mLid.corners[3] < lidBottom - 1);

        mDrawable.setState(new int[0]);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        draw();
        assertEquals(lidBottom, mLid.corners[3], 0.01);

        mDrawable.setAngleDirection(-1);
        mDrawable.setState(SELECTED);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        draw();
        assertTrue("its left corner rises", mLid.corners[1] < lidBottom - 1);
        assertEquals(lidBottom, mLid.corners[3], 0.01);
    }

    @Test
    public void activatedRunsTheBulgeToItsEndAfterStatefulIsTurnedOff() {
        create();
        mDrawable.setStateful(true);
        mDrawable.setState(SELECTED);
        mDrawable.setState(ACTIVATED);
        assertEquals("started ", mEvents.toString());
        draw();
        // Stateful was turned off when the bulge started, yet this draw still goes to the bin.
        assertEquals("the bin still shows while it bulges", 1, mBin.draws);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("started ended", mEvents.toString());
        draw();
        // The draw before was the bin's, so this is the original's first draw, after the bulge
        // ended.
        assertEquals(1, mOriginal.draws);
    }
}
