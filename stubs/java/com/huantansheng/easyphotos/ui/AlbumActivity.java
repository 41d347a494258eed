/*
 * Stand-in for the EasyPhotos album picker: the album screen. It lists the image files of the
 * device's pictures folder, lets the user tick up to the allowed count and hands the ticked ones
 * to the callback when 完成 is pressed.
 */
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumActivity extends Activity {
    private static final String EXTRA_COUNT = "count";
    private static ImageEngine pendingEngine;
    private static SelectCallback pendingCallback;

    private final List<CheckBox> boxes = new ArrayList<>();
    private final List<File> files = new ArrayList<>();
    private SelectCallback callback;
    private int count;
    private Button done;

    public static void open(Activity activity, int count, ImageEngine engine, SelectCallback callback) {
        pendingEngine = engine;
        pendingCallback = callback;
        activity.startActivity(new Intent(activity, AlbumActivity.class).putExtra(EXTRA_COUNT, count));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = pendingCallback;
        pendingCallback = null;
        count = getIntent().getIntExtra(EXTRA_COUNT, 1);

        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        done = new Button(this);
        done.setOnClickListener(v -> finishWithResult());
        list.addView(done);

        // Only image files directly inside the public pictures folder are listed, sorted by path;
        // EasyPhotos itself queries the device's media store, so it also shows pictures kept in
        // other folders.
        File[] found = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png|webp)"));
        if (found != null) {
            Arrays.sort(found);
            files.addAll(Arrays.asList(found));
        }
        for (File file : files) {
            LinearLayout row = new LinearLayout(this);
            ImageView thumb = new ImageView(this);
            row.addView(thumb, new LinearLayout.LayoutParams(160, 160));
            pendingEngine.loadPhoto(this, file.getAbsolutePath(), thumb);
            CheckBox box = new CheckBox(this);
            box.setText(file.getName());
            box.setOnCheckedChangeListener((button, checked) -> {
                if (checked && chosen().size() > count) {
                    button.setChecked(false);
                    Toast.makeText(this, "最多只能选择" + count + "张", Toast.LENGTH_SHORT).show();
                }
                updateDone();
            });
            boxes.add(box);
            row.addView(box);
            list.addView(row);
        }
        updateDone();
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    private List<File> chosen() {
        List<File> result = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                result.add(files.get(i));
            }
        }
        return result;
    }

    private void updateDone() {
        done.setText("完成(" + chosen().size() + "/" + count + ")");
    }

    private void finishWithResult() {
        ArrayList<Photo> photos = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (File file : chosen()) {
            photos.add(new Photo(file.getAbsolutePath()));
            paths.add(file.getAbsolutePath());
        }
        finish();
        if (callback != null && !photos.isEmpty()) {
            // The original flag is always false here, unlike EasyPhotos, whose album has an
            // original-picture toggle that sets it.
            callback.onResult(photos, paths, false);
        }
    }
}
