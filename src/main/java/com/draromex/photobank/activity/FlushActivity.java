/*
 * Splash screen that waits three seconds on a Timer, then either shows the guide pager on first
 * launch or goes straight to WebActivity. First launch is read from "count" in the "countapp"
 * preferences, which defaults to 1. The start button, visible only on the pager's third page,
 * stores 2 and opens WebActivity, so later launches skip the guide. The timer thread only posts
 * messages, and handler does the view work on the main thread. onDestroy stops both.
 */
package com.draromex.photobank.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.draromex.photobank.R;
import com.draromex.photobank.adapter.QidongvpAdapter;

import java.util.Timer;
import java.util.TimerTask;

public class FlushActivity extends AppCompatActivity {
    ImageView qidongimage;
    Timer timer;
    RelativeLayout yindaoRe;
    ViewPager yindaovp;
    Button ljqdzg;
    QidongvpAdapter qidongvpAdapter;
    int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //实现全屏时的状态色[与直接设置statusbar背景色方式二选一]
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            option = option | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // On API 23 and later this replaces the flags set above, leaving LIGHT_STATUS_BAR, which
        // draws dark status bar icons, plus LAYOUT_FULLSCREEN, without LAYOUT_STABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }
        setContentView(R.layout.activity_flush);
        init();

        /*第一次打开app*/
        SharedPreferences sharedPreferences = getSharedPreferences("countapp", MODE_PRIVATE);


        // A missing key reads as 1, so a fresh install counts as a first launch; only the start
        // button writes 2.
        count = sharedPreferences.getInt("count", 1);
        if (count == 1) {
            Log.d("THY", "第一次打开");
            // TimerTask runs on the Timer's own thread, so it sends a message to handler rather
            // than touching views itself.
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //通知主线程更改UI
                    handler.sendEmptyMessage(1);
                }
            }, 3000);
        } else {
            Log.d("THY", "不是第一次打开");
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // 任务内容
                    handler.sendEmptyMessage(2);
                }
            }, 3000);
        }

    }


    /**
     * Created during construction on the main thread, so with no Looper given it handles messages
     * there. Message 1 shows the guide overlay, which stays until the start button is pressed.
     * Message 2 opens WebActivity and finishes this screen, so Back does not return to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    yindaoRe.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    Intent intent = new Intent(FlushActivity.this, WebActivity.class);
                    //启动跳到主界面
                    startActivity(intent);
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving during the wait stops the timer, so the site does not open afterwards.
        timer.cancel();
        // Also drops a message the timer already sent that has not yet been handled.
        handler.removeCallbacksAndMessages(null);
    }

    public void init() {
        qidongimage = findViewById(R.id.qidongimage);
        yindaoRe = findViewById(R.id.yindaoRe);
        yindaovp = findViewById(R.id.yindaovp);
        ljqdzg = findViewById(R.id.ljqdzg);
        ljqdzg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences share2 = getSharedPreferences("countapp", MODE_PRIVATE);
                // apply writes to disk in the background, but the new value is readable at once.
                SharedPreferences.Editor editor = share2.edit();
                editor.putInt("count", 2);
                editor.apply();
                Intent intent = new Intent(FlushActivity.this, WebActivity.class);

                startActivity(intent);
                finish();
            }
        });
        qidongvpAdapter = new QidongvpAdapter(this);
        yindaovp.setAdapter(qidongvpAdapter);
        yindaovp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 2 is the third page; swiping back to any other page hides the start
                // button again.
                if (position == 2) {
                    ljqdzg.setVisibility(View.VISIBLE);
                } else {
                    ljqdzg.setVisibility(View.GONE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }
}
