/*
 * Shrinks ViewPager pages as they slide off center, setting an equal X and Y scale from the page
 * offset clamped to -1..1.
 */
package com.draromex.photobank.anmotion;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class LoopTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;
    private static final float MAX_ALPHA = 0.5f;


    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            position = -1;
        } else if (position > 1) {
            position = 1;
        }

        // One minus the offset's size: an offset of -0.5 or 0.5 gives 0.5, so the scale is 0.95.
        float tempScale = position < 0 ? 1 + position : 1 - position;

        float slope = 0.1f;

        //缩放从两侧的 MIN_SCALE 线性增大到中间的 1
        float scaleValue = MIN_SCALE + tempScale * slope;
        page.setScaleX(scaleValue);
        page.setScaleY(scaleValue);

    }
}
