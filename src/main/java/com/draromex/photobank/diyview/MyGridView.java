/*
 * A GridView that measures itself tall enough to hold all its rows, so it can sit inside a
 * scrolling parent and show everything at once.
 */
package com.draromex.photobank.diyview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView{
    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * widthMeasureSpec宽度的测量要求
         * heightMeasureSpec高度的测量要求
         * View.MeasureSpec.makeMeasureSpec()将测量要求打包成一个整型数来存储
         */
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // The height spec is swapped for AT_MOST with a huge size, shifted right by two so it
        // stays clear of the spec's two mode bits, so the grid asks for its full content height.
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }


}
