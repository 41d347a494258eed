/*
 * Wraps a view so that its click listener runs only when at least the throttleFirst interval has
 * passed since the last accepted click; quicker clicks are dropped. It is used as
 * clicks(view).throttleFirst(ms).setOnClickListener(listener). time is read on every click, and
 * while it is 0 every click passes.
 */
package com.draromex.photobank.Utils;

import android.view.View;

import androidx.annotation.NonNull;

public class ClickUtil {
    private final View view;
    //间隔时间（单位：毫秒）
    private long time=0;
    //定义上次点击的时间
    private long endTime=0;
    public ClickUtil(View view) {
        this.view = view;
    }
    /**
     * 获取View的点击事件
     */
    public static ClickUtil clicks(@NonNull View view) {
        checkNotNull(view, "view == null");
        return new ClickUtil(view);
    }
    /**
     * 设置越过请求时间
     */
    public ClickUtil throttleFirst(long time) {
        this.time=time;
        return this;
    }
    //设置独立的点击设置

    public void setOnClickListener(@NonNull final View.OnClickListener listener) {
        checkNotNull(listener, "listener == null");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!isThrottle()) {
                    listener.onClick(v);
                }
            }
        });
    }
    /**
     * 是不是有快速响应（连续点击）
     */
    private synchronized boolean isThrottle() {
        //如果点击时间减去上次相应结束的时候的时间大于等于设置的时间，则不是快速点击
        if (System.currentTimeMillis() - endTime >= time) {
            endTime = System.currentTimeMillis();
            return false;
        }
        //否则就是连续点击了
        return true;
    }
    //参数不为空检查
    private static void checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
    }
}
