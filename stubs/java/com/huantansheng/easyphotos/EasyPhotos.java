/*
 * Stand-in for the EasyPhotos album picker, which no registry serves: only what this project
 * calls. createAlbum(...).setCount(n).start(callback) opens AlbumActivity, which lists the
 * pictures folder, lets the user tick up to n pictures and hands them to the callback.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.ui.AlbumActivity;

public class EasyPhotos {
    private final Activity activity;
    private final ImageEngine imageEngine;
    private int count = 1;

    private EasyPhotos(Activity activity, ImageEngine imageEngine) {
        this.activity = activity;
        this.imageEngine = imageEngine;
    }

    /**
     * The camera entry is not offered by this stand-in, so isShowCamera is not used.
     */
    public static EasyPhotos createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new EasyPhotos(activity, imageEngine);
    }

    public EasyPhotos setCount(int count) {
        this.count = count;
        return this;
    }

    /**
     * Ignores its flag in this stub, unlike EasyPhotos, where it shows or hides the puzzle entry;
     * setCleanMenu below likewise ignores its flag.
     */
    public EasyPhotos setPuzzleMenu(boolean show) {
        return this;
    }

    public EasyPhotos setCleanMenu(boolean show) {
        return this;
    }

    public void start(SelectCallback callback) {
        AlbumActivity.open(activity, count, imageEngine, callback);
    }
}
