/*
 * Stand-in for the lancewu image picker: the crop result callback.
 */
package com.lancewu.imagepicker;

import androidx.annotation.NonNull;

public interface OnImagePickerCallback {
    void onPickSuccess(@NonNull ImagePickerResult result);

    void onPickError(int code);

    void onPickCancel();
}
