/*
 * Stand-in for the mrgao bottom popup list, which no registry serves: only what this project
 * calls. A popup at the bottom of the screen with one row per entry; tapping a row reports its
 * index.
 */
package com.mrgao.luckly_popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

public class LucklyPopopWindow extends PopupWindow {
    private final Activity activity;
    private final LinearLayout list;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public LucklyPopopWindow(Activity activity) {
        super(activity);
        this.activity = activity;
        list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        setContentView(list);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setData(String[] data) {
        list.removeAllViews();
        for (int i = 0; i < data.length; i++) {
            final int index = i;
            TextView row = new TextView(activity);
            row.setText(data[i]);
            row.setTextColor(Color.DKGRAY);
            row.setGravity(Gravity.CENTER);
            row.setPadding(0, 36, 0, 36);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(index);
                    }
                }
            });
            list.addView(row);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void showInBottom(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
