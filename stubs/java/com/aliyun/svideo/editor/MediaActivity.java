/*
 * Plain stand-in for the Aliyun short-video editor's import screen, which no registry serves:
 * the editor itself is not rebuilt. startImport opens a screen that says what it stands in for.
 */
package com.aliyun.svideo.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.aliyun.svideo.editor.bean.AlivcEditInputParam;

public class MediaActivity extends Activity {

    public static void startImport(Context context, AlivcEditInputParam param) {
        Intent intent = new Intent(context, MediaActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("视频导入（视频编辑器的替身）");
        setContentView(text);
    }
}
