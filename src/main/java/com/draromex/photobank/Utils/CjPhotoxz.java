/*
 * Two blocking helpers for the crop. getCjlj writes a bitmap as a JPEG to a fixed external path,
 * which the crop then opens. getBitMBitmap downloads a picture from a URL and decodes it,
 * returning null when the request or the read fails.
 */
package com.draromex.photobank.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Prepares the picture that the crop opens. Both calls block, so they run on a worker thread.
 */
public class CjPhotoxz {

    //裁剪前的图片写到/storage/emulated/0/caijian.jpg，裁剪随后打开它
    public static void getCjlj(Bitmap bitmap) {
        File file = new File("/storage/emulated/0/caijian.jpg");
        // Creates the folder above the fixed path if it is missing. The result of mkdirs is
        // ignored, so a failure to create it only shows up as the IOException logged below.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting. A failed write is only logged, so the
            // caller gets no signal and the file may be missing.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.e("THY", "caijian.jpg", e);
        }
    }

    //下载网络图片
    public static Bitmap getBitMBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Each timeout is 15 seconds. An unresponsive host can block the calling thread for up
            // to 15 s while connecting and again for up to 15 s on each read.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(15 * 1000);
            try (InputStream in = connection.getInputStream()) {
                // decodeStream can itself return null for data that is not an image. A null result
                // from this method therefore covers both network and decode failures, and the
                // connection is closed in either case.
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            Log.e("THY", "getBitMBitmap " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
