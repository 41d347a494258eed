/*
 * Hosts the album web site in a WebView and exposes the qyapp bridge, through which the page
 * reports a login or opens the template preview or the invitation screen. The other screens talk
 * back only through static Configure flags. onResume reloads the home page when a screen has
 * cleared the login flag, and reloads the current page after an export. It resets each flag as it
 * reacts, so each reload happens once.
 */
package com.draromex.photobank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.draromex.photobank.R;
import com.draromex.photobank.configure.Configure;
import com.draromex.photobank.diyview.Mywebview;

/**
 * The album site. Its page reaches the app through qyapp; on return the flags set by the other
 * screens are read and reset.
 */
public class WebActivity extends AppCompatActivity {
    Mywebview mywebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mywebview = findViewById(R.id.webview);
        WebSettings webSettings = mywebview.getSettings();
        webSettings.setDomStorageEnabled(true);
        // JavaScript must be on for the page to call the qyapp bridge added below, and DOM storage
        // must be on for the page's local storage.
        webSettings.setJavaScriptEnabled(true);
        // Configure.USERAGAENT is appended to the default agent string instead of replacing it, so
        // the default browser agent text is kept in front of it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + Configure.USERAGAENT);
        mywebview.addJavascriptInterface(new JSInterface(), "qyapp");
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser app.
        mywebview.setWebViewClient(new WebViewClient());
        mywebview.loadUrl(Configure.ZHAOPIANYY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen that finds no login clears islogin and finishes. When this screen resumes, the
        // flag is set true again before the home page loads, so one logout causes one reload.
        if (!Configure.islogin) {
            //未登录被退回，打开首页登录
            Configure.setIslogin(true);
            mywebview.loadUrl(Configure.ZHAOPIANYY);
        }
        if (Configure.isdaochu || Configure.isqjdaochu) {
            //导出完成，刷新显示新作品
            Configure.setIsdaochu(false);
            // Both export flags are cleared together, so a video export and an invitation export
            // finishing between two resumes cause a single reload of the current page.
            Configure.setIsqjdaochu(false);
            mywebview.reload();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history. Only when there is no page to go back to does the
        // default handling close the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mywebview.canGoBack()) {
            mywebview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("JavascriptInterface")
    class JSInterface {
        /**
         * WebView calls these bridge methods on its own background thread, not the main thread.
         * They only set static flags or start activities.
         */
        @JavascriptInterface
        public void login(String userid) {
            Configure.setUserid(userid);
            Configure.setIslogin(true);
        }

        @JavascriptInterface
        public void openModel(String modleid) {
            // The extra keys modleid and cmid carry the page's ids to the opened screens. The
            // preview tests open Mubanyulan with the same modleid key.
            Intent intent = new Intent(WebActivity.this, Mubanyulan.class);
            intent.putExtra("modleid", modleid);
            startActivity(intent);
        }

        @JavascriptInterface
        public void openQingjian(String cmid) {
            Intent intent = new Intent(WebActivity.this, QingjianActivity.class);
            intent.putExtra("cmid", cmid);
            startActivity(intent);
        }
    }
}
