/*
 * Presenter contract of two no-argument hooks, paired with BaseView.
 */
package com.draromex.photobank.presenter;

public interface BasePresenter {

    void start();//UI初始化

    void finish();//UI销毁
}
