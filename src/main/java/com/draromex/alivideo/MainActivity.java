/*
 * Draws the screen under a transparent status bar, asks once at startup for whichever of the
 * storage, camera and audio permissions are not yet granted, and wires the ceshi button to open
 * the editor's media import screen. quanxian collects the missing permissions into noquanxian and
 * requests them with code 1. onRequestPermissionsResult reads that same list to judge whether
 * every requested permission came back granted, and shows a toast either way.
 */
package com.draromex.alivideo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aliyun.svideo.editor.MediaActivity;
import com.aliyun.svideo.editor.bean.AlivcEditInputParam;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends AppCompatActivity {
    Button ceshi;
    String[] allquanxian;
    /**
     * Shared by quanxian and onRequestPermissionsResult: it holds the permissions sent in the
     * latest request, so the result check can compare counts.
     */
    List<String> noquanxian = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //实现全屏时的状态色[与直接设置statusbar背景色方式二选一]
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // LAYOUT_STABLE with LAYOUT_FULLSCREEN lets the content extend under the status bar,
            // and the transparent colour set below lets it show through; both need API 21 or
            // later.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            option = option | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.activity_hehehe);
        //        常见权限的初始化：
        allquanxian = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        quanxian(allquanxian);

        ceshi=findViewById(R.id.ceshi);

        ceshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A builder with nothing set gives the editor its default input parameters.
                AlivcEditInputParam inputParam=new AlivcEditInputParam.Builder().build();
                MediaActivity.startImport(MainActivity.this,inputParam);


            }
        });








    }


    /**
     * 如果已经获取了相关权限就不用在申请了
     */
    public void quanxian(String[] shengqing) {
        // A fresh list on each call, so permissions gathered by an earlier call are not requested
        // again.
        noquanxian = new ArrayList<>();
        //判断权限那些没有通过
        for (int i = 0; i < shengqing.length; i++) {
            // For example, with the camera granted and the other two not, noquanxian ends as
            // [WRITE_EXTERNAL_STORAGE, RECORD_AUDIO], size 2.
            if (ContextCompat.checkSelfPermission(this, shengqing[i])
                    != PackageManager.PERMISSION_GRANTED) {
                noquanxian.add(shengqing[i]);
            }
        }
        Log.d("THY","未申请权限数量为:"+noquanxian.size());
        //如果没有通过的权限的长度不为0
        if (noquanxian.size() != 0) {
            //申请数组重新初始化一个没有通过的权限长度的数组
            String[] list = new String[noquanxian.size()];

            for (int i = 0; i < noquanxian.size(); i++) {
                list[i] = noquanxian.get(i);
            }
            Log.d("THY","未申请权限数量为:"+list.length);
            // Request code 1 must match the check in onRequestPermissionsResult; when nothing is
            // missing no request is made, so that callback does not run.
            ActivityCompat.requestPermissions(this, list, 1);
        }
    }
    /**
     * 权限申请结果回调函数
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            //所有申请的权限都被授予才算通过
            boolean allGranted = grantResults.length == noquanxian.size();
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                Toast.makeText(getApplicationContext(), "全部权限已经通过", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "有权限未通过,无法使用视频编辑功能", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
