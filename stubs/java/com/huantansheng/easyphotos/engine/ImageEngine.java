/*
 * Stand-in for the EasyPhotos album picker: how the album draws its pictures.
 */
package com.huantansheng.easyphotos.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadPhoto(Context context, String path, ImageView imageView);
}
