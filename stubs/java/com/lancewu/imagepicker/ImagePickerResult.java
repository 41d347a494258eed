/*
 * Stand-in for the lancewu image picker: where the crop was written.
 */
package com.lancewu.imagepicker;

import android.net.Uri;

public class ImagePickerResult {
    private final Uri imageUri;

    public ImagePickerResult(Uri imageUri) {
        this.imageUri = imageUri;
    }

    public Uri getImageUri() {
        return imageUri;
    }
}
