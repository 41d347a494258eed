/*
 * Shows the activity_bjvideo layout and reads two string extras, project_json_path and
 * svideo_thumbnail, from the intent that started it.
 */
package com.draromex.alivideo;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BjvideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bjvideo);


        Intent intent=getIntent();
        String project_json_path=intent.getStringExtra("project_json_path");
        String svideo_thumbnail=intent.getStringExtra("svideo_thumbnail");
  
    }
}
