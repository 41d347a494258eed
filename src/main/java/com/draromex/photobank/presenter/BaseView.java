/*
 * View half of that pairing, typed by the presenter class it accepts.
 */
package com.draromex.photobank.presenter;

import android.content.Context;

public interface BaseView<T>{
    void setPresenter(T presenter); // 用于设置Present类

    Context getContext(); // 获取上下问
}
