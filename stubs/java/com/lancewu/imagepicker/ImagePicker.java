/*
 * Stand-in for the lancewu image picker's crop, which no registry serves: only what this project
 * calls. pick() cuts the largest centred area of the input picture that has the given aspect,
 * scales it to the output size, writes it as a JPEG to the output file and hands that file's Uri
 * to the callback; an input that cannot be read gives onPickError.
 */
package com.lancewu.imagepicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lancewu.imagepicker.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImagePicker {
    public static final int ERROR_READ_INPUT = 1;
    public static final int ERROR_WRITE_OUTPUT = 2;

    private final CropConfigBuilder crop;

    private ImagePicker(CropConfigBuilder crop) {
        this.crop = crop;
    }

    public void pick(OnImagePickerCallback callback) {
        Bitmap source = BitmapFactory.decodeFile(crop.inputFile.getAbsolutePath());
        if (source == null) {
            callback.onPickError(ERROR_READ_INPUT);
            return;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        // The largest centred area with aspect aspectX:aspectY.
        int cropWidth = width;
        int cropHeight = (int) ((long) width * crop.aspectY / crop.aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * crop.aspectX / crop.aspectY);
        }
        Bitmap cut = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap scaled = Bitmap.createScaledBitmap(cut, crop.outputWidth, crop.outputHeight, true);
        crop.outputFile.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(crop.outputFile);
            scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            callback.onPickError(ERROR_WRITE_OUTPUT);
            return;
        } finally {
            StreamUtils.close(out);
        }
        callback.onPickSuccess(new ImagePickerResult(Uri.fromFile(crop.outputFile)));
    }

    public static class Builder {
        private CropConfigBuilder crop;

        public Builder(Activity activity) {
        }

        public Builder withCrop(CropConfigBuilder crop) {
            this.crop = crop;
            return this;
        }

        public ImagePicker build() {
            return new ImagePicker(crop);
        }
    }

    public static class CropConfigBuilder {
        private int aspectX = 1;
        private int aspectY = 1;
        private File inputFile;
        private File outputFile;
        private int outputWidth;
        private int outputHeight;

        public CropConfigBuilder aspect(int x, int y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        /**
         * This stand-in does no face detection: the crop is always centred.
         */
        public CropConfigBuilder faceDetection(boolean faceDetection) {
            return this;
        }

        public CropConfigBuilder inputFile(File file) {
            inputFile = file;
            return this;
        }

        public CropConfigBuilder outputFile(File file) {
            outputFile = file;
            return this;
        }

        public CropConfigBuilder outputSize(int width, int height) {
            outputWidth = width;
            outputHeight = height;
            return this;
        }
    }
}
