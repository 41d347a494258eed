/*
 * Shows one video template, fetched by the modleid extra, and switches its buttons and texts by
 * the template's production status (0 to 3). initrxpost stores the server reply in vmb and posts
 * message 1, and the handler redraws the screen from it; onResume calls initrxpost again, so every
 * return to the screen redraws from fresh data. Paying opens a panel: Alipay runs an order string
 * through PayTask on a worker thread and reports back as message 9, while WeChat sends a PayReq
 * and sets weixinhd so the next message 1 reports the purchase. Export asks for confirmation, then
 * posts productid. Download runs DownloadManager task "tan", whose callbacks post progress, finish
 * and failure messages. The flags ispay and isxiazai record which overlay is open, so the back key
 * closes it first.
 */
package com.draromex.photobank.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.dpuntu.downloader.DownloadManager;
import com.dpuntu.downloader.Downloader;
import com.dpuntu.downloader.Observer;
import com.draromex.photobank.R;
import com.draromex.photobank.Utils.ActivityCollector;
import com.draromex.photobank.Utils.ClickUtil;
import com.draromex.photobank.Utils.RxRetrofit;
import com.draromex.photobank.bean.DaochuBean;
import com.draromex.photobank.bean.VideoModuleBean;
import com.draromex.photobank.bean.WxBean;
import com.draromex.photobank.bean.ZfbBean;
import com.draromex.photobank.configure.Configure;
import com.draromex.photobank.http.RxPostService;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Mubanyulan extends AppCompatActivity {

    ImageView mbback;
    TextView mbname;
    VideoView videoView;

    RelativeLayout morenRe;
    ImageView videozgimage;
    ImageView bofangimage;
    TextView dxkstext;

    RelativeLayout zhengtiReyc;
    TextView timetext;
    TextView zhangshutext;
    TextView changetext;
    TextView texiaotext;

    LinearLayout mb5;
    TextView shuchutext;
    Button ljzzbutton;
    Button xrzhong;
    RelativeLayout xgdaochu;
    Button xiugaimv;
    Button daochumv;
    Button bcdxc;

    LinearLayout wxwx;
    LinearLayout zfbzfb;
    RelativeLayout zfbwxyc;
    Button zfquxiao;

    RelativeLayout xiazaiRe;
    ImageView xzqximage;
    ProgressBar progressBar;
    TextView xzjdtext;

    /**
     * Screen width in pixels, stored by onWindowFocusChanged to size the preview area.
     */
    int pmwidth;

    /**
     * Null until the first module reply arrives; the handler and the play and make buttons read
     * it.
     */
    VideoModuleBean vmb;

    /**
     * Template id from the launching intent, sent with the module, payment and export-related
     * requests and passed on to VideoMake.
     */
    String modleid;
    /**
     * Download percentage, 0 to 100, written in onLoading and shown by handler case 6.
     */
    long jindu;

    /**
     * Alipay order string set in zfbpaypay just before payRunnable starts, which hands it to
     * PayTask.
     */
    String orderInfo;
    /**
     * True while the payment panel is visible; onKeyDown reads it to close the panel on back.
     */
    Boolean ispay = false;
    /**
     * Product id copied from each module reply and sent by the export request.
     */
    int productid;
    /**
     * Set to 1 when WeChat pay is chosen; handler case 1 then reports the purchase once and puts
     * it back to 2.
     */
    int weixinhd = 2;
    /**
     * True while the download panel is up; back key, cancel image and onDestroy then remove task
     * "tan".
     */
    Boolean isxiazai = false;

    /**
     * Connected in onCreate, used after a finished download and disconnected in onDestroy.
     */
    MediaScannerConnection mMediaScannerConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // From Lollipop on, content is laid out under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // From Marshmallow on, this call replaces the earlier flags: LAYOUT_STABLE is dropped and
        // LIGHT_STATUS_BAR is added, so status bar icons are drawn dark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
        }

        setContentView(R.layout.activity_mubanyulan);
        modleid = getIntent().getStringExtra("modleid");
        Log.d("THY", "模板预览页modleid" + modleid);
        // init must find the views first, because the handler's message 1 writes into them when
        // the module reply arrives.
        init();
        // onResume also calls initrxpost, so a fresh start sends two module requests.
        initrxpost();

        mMediaScannerConnection = new MediaScannerConnection(this, null);
        mMediaScannerConnection.connect();
    }

    /**
     * Registers a download of the user's videoUrl into /storage/emulated/0, named by model name
     * plus user id plus ".mp4". For example, model "Trip" and user "42" give Trip42.mp4. Each call
     * initialises the manager and adds a task under the fixed id "tan", so only one download is
     * tracked. Every cancel path removes that same id.
     */
    public void initxiazai() {

        DownloadManager.initDownloader(Mubanyulan.this);

        DownloadManager.addDownloader(new Downloader.Builder().
                fileName(vmb.getInfo().getModel_name() + Configure.userid + ".mp4").
                filePath("/storage/emulated/0").
                taskId("tan").
                url(vmb.getInfo().getVideoUrl()).build());

        // The task is started and observed by the same id "tan" that the cancel paths remove.
        DownloadManager.start("tan");

        DownloadManager.subjectTask("tan", new Observer() {
            @Override
            public void onReady(String taskId) {
                Log.d("THY", "ready" + taskId);
            }

            @Override
            public void onCreate(String taskId) {
                Log.d("THY", "creat" + taskId);
            }

            @Override
            public void onError(String taskId, String message, long all, long current) {
                // Posts 10, so the handler hides the download panel and clears isxiazai.
                handler.sendEmptyMessage(10);
            }

            @Override
            public void onLoading(String taskId, String message, long all, long current) {

                Log.d("THY", "zong" + all + "dangqian" + current);

                // Multiplying before dividing keeps integer division from truncating every partial
                // value to 0. For example, all = 2,000,000 and current = 500,000 give 50,000,000 /
                // 2,000,000 = 25.
                jindu = (100 * current) / all;
                handler.sendEmptyMessage(6);

            }

            @Override
            public void onFinish(String taskId) {
                Log.d("THY", "finish" + taskId);
                // Message 7 closes the panel; the scan below makes the saved file show up in the
                // media store.
                handler.sendEmptyMessage(7);
                if (mMediaScannerConnection != null) {
                    // This path must match the filePath and fileName built above; change them
                    // together.
                    mMediaScannerConnection.scanFile("/storage/emulated/0/" + vmb.getInfo().getModel_name() + Configure.userid + ".mp4", "video/mp4");
                }

            }

            @Override
            public void onPause(String taskId, long all, long current) {

            }

        });

    }

    /**
     * Binds every view and wires all click handlers; the handler's messages assume these fields
     * are already set.
     */
    public void init() {

        zfbwxyc = findViewById(R.id.zfbwxyc);
        zfbzfb = findViewById(R.id.zfbzfb);
        wxwx = findViewById(R.id.wxwx);
        zfquxiao = findViewById(R.id.zfquxiao);

        // Closing the payment panel without paying only hides it and clears ispay.
        zfquxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ispay = false;
                zfbwxyc.setVisibility(View.GONE);
            }
        });

        ClickUtil.clicks(zfbzfb).throttleFirst(1000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ispay = false;
                zfbwxyc.setVisibility(View.GONE);
                // 2 is the only patype for which zfbpaypay goes on to launch Alipay.
                zfbpaypay(2);

            }
        });

        ClickUtil.clicks(wxwx).throttleFirst(1000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks a pending WeChat payment. When the user comes back, onResume refetches the
                // module, and handler case 1 toasts success or failure from buystatus.
                weixinhd = 1;
                ispay = false;
                zfbwxyc.setVisibility(View.GONE);
                wxpaypay(1);
            }
        });

        // A tap on the panel's own backdrop dismisses it the same way as the cancel button.
        ClickUtil.clicks(zfbwxyc).throttleFirst(1000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ispay = false;
                zfbwxyc.setVisibility(View.GONE);
            }
        });

        progressBar = findViewById(R.id.pro);
        xiazaiRe = findViewById(R.id.xiazaiRe);
        xzqximage = findViewById(R.id.xzqximage);
        xzjdtext = findViewById(R.id.xzjdtext);

        // Cancelling the download hides the panel, clears the flag and removes task "tan" from the
        // manager.
        xzqximage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isxiazai = false;
                xiazaiRe.setVisibility(View.GONE);
                DownloadManager.remove("tan");
            }
        });

        mbback = findViewById(R.id.mbback);
        mbname = findViewById(R.id.mbname);
        videoView = findViewById(R.id.videoceshi);

        // Gives the VideoView its standard playback controls.
        MediaController mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);

        morenRe = findViewById(R.id.morenRe);
        videozgimage = findViewById(R.id.videozgimage);
        bofangimage = findViewById(R.id.bofangimage);
        dxkstext = findViewById(R.id.dxkstext);

        zhengtiReyc = findViewById(R.id.zhengtiReyc);
        timetext = findViewById(R.id.timetext);
        zhangshutext = findViewById(R.id.zhangshutext);
        changetext = findViewById(R.id.changetext);
        texiaotext = findViewById(R.id.texiaotext);

        mb5 = findViewById(R.id.mb5);
        shuchutext = findViewById(R.id.shuchutext);
        ljzzbutton = findViewById(R.id.mbljzzbutton);
        xrzhong = findViewById(R.id.xrzhong);
        xgdaochu = findViewById(R.id.xgdaochu);
        xiugaimv = findViewById(R.id.xiugaimv);
        daochumv = findViewById(R.id.daochumv);
        bcdxc = findViewById(R.id.bcdxc);

        // The top back arrow finishes the activity outright, bypassing the overlay handling in
        // onKeyDown.
        mbback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        bofangimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Statuses 0 and 1 play the template video, later statuses play the user's
                // videoUrl. Until initrxpost has set vmb there is nothing to play.
                if (vmb == null) {
                    return;
                }
                if (vmb.getInfo().getProstatus() == 0 || vmb.getInfo().getProstatus() == 1) {

                    videoView.setVideoPath(vmb.getInfo().getTemplate());

                } else {
                    videoView.setVideoPath(vmb.getInfo().getVideoUrl());
                }

                bofangimage.setVisibility(View.GONE);
                videozgimage.setVisibility(View.GONE);
                videoView.start();

            }
        });

        ClickUtil.clicks(ljzzbutton).throttleFirst(1000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The demo account is sent away: the login flag is cleared and the screen closes.
                if ("demo_user".equals(Configure.userid)) {
                    Configure.islogin = false;
                    Log.d("THY", "未登录");
                    finish();
                } else {
                    Log.d("THY", "已登录" + Configure.userid);
                    // Until the template has loaded, its pay state is not known.
                    if (vmb == null) {
                        return;
                    }
                    // Buystatus 0 means not yet bought, so the payment panel opens. Otherwise the
                    // activity is registered with ActivityCollector and VideoMake opens for the
                    // same modleid.
                    if (vmb.getInfo().getBuystatus() == 0) {
                        zfbwxyc.setVisibility(View.VISIBLE);
                        ispay = true;
                    } else {
                        ActivityCollector.addActivity(Mubanyulan.this);
                        Intent intent = new Intent(Mubanyulan.this, VideoMake.class);
                        intent.putExtra("modleid", modleid);
                        startActivity(intent);
                    }
                }

            }
        });

        // Shown only in status 2; it opens VideoMake without any buystatus check.
        xiugaimv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if ("demo_user".equals(Configure.userid)) {
                    Configure.islogin = false;
                    finish();
                } else {
                    ActivityCollector.addActivity(Mubanyulan.this);
                    Intent intent = new Intent(Mubanyulan.this, VideoMake.class);
                    intent.putExtra("modleid", modleid);
                    startActivity(intent);
                }

            }
        });

        daochumv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tishi();

            }
        });

        // The panel and isxiazai are set before the download starts, so back or leaving the screen
        // can cancel it.
        bcdxc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                xiazaiRe.setVisibility(View.VISIBLE);
                isxiazai = true;
                initxiazai();

            }
        });

    }

    /**
     * Requests module info for modleid and the current user on the io scheduler and delivers the
     * reply on the main thread. onNext stores the bean and productid, then posts message 1 to
     * redraw. It is called from onCreate, onResume and after a successful Alipay payment.
     */
    public void initrxpost() {

        RxRetrofit.doRequestByRxRetrofit("https://video-service.example/").create(RxPostService.videomodule.class)
                .getmodule(modleid, Configure.userid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VideoModuleBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // On failure vmb keeps its last value, so the screen shows the previous
                        // state.
                        Toast.makeText(getApplicationContext(), "网络请求出错，请检查网络重试", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(VideoModuleBean videoModuleBean) {

                        vmb = videoModuleBean;
                        productid = vmb.getInfo().getProductid();
                        handler.sendEmptyMessage(1);

                    }
                });

    }

    /**
     * Asks the server to export product pro. Any reply posts message 8; the reply body is not
     * inspected.
     */
    public void doRequestdaochu(int pro) {

        RxRetrofit.doRequestByRxRetrofit("https://video-service.example/").create(RxPostService.daochu.class)
                .getdaochu(pro, 1, Configure.userid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DaochuBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        Toast.makeText(getApplicationContext(), "网络请求出错，请检查网络重试", Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onNext(DaochuBean daochuBean) {

                        handler.sendEmptyMessage(8);

                    }
                });

    }

    /**
     * Sets the preview area to a 16:9 height of the screen width, on every focus change. For
     * example, width 1080 gives 1080 * 9 / 16 = 607 after integer division.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        ViewGroup.LayoutParams params = morenRe.getLayoutParams();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        pmwidth = wm.getDefaultDisplay().getWidth();
        params.height = pmwidth * 9 / 16;
        morenRe.setLayoutParams(params);

    }

    /**
     * The download panel is checked before the payment panel, so one back press closes one
     * overlay. Only with neither open does back reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && isxiazai) {
            isxiazai = false;
            xiazaiRe.setVisibility(View.GONE);
            DownloadManager.remove("tan");
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK && ispay) {
            zfbwxyc.setVisibility(View.GONE);
            ispay = false;
            return true;
        }

        return super.onKeyDown(keyCode, event); //继续执行父类其他点击事件

    }

    /**
     * Confirmation before export. setCancelable(false) means only a button closes it. The positive
     * button carries the cancel label and does nothing; the negative button carries the confirm
     * label and runs doRequestdaochu with productid.
     */
    public void tishi() {

        AlertDialog.Builder dialog = new AlertDialog.Builder(Mubanyulan.this);
        dialog.setTitle("导出成片");//标题
        dialog.setMessage("确定导出成片？导出后不可修改");//内容
        dialog.setCancelable(false);//点击空白键不取消对话框
        dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
            }
        });
        dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {

                doRequestdaochu(productid);

            }

        });
        dialog.show();

    }

    /**
     * Fetches an Alipay order string for this template and user. Only patype 2 launches payment.
     * payV2 blocks until the user leaves the Alipay flow, so it runs on a new Thread rather than
     * on the main thread, where onNext is delivered.
     */
    public void zfbpaypay(int patype) {

        RxRetrofit.doRequestByRxRetrofit("https://video-service.example/").create(RxPostService.zfbpay.class)
                .getzfbpay(modleid, Configure.userid, patype).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ZfbBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                Toast.makeText(getApplicationContext(), "网络请求出错，请检查网络重试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(ZfbBean zfbBean) {

                if (patype == 2) {
                    orderInfo = zfbBean.getInfo();
                    new Thread(payRunnable).start();
                }

            }
        });

    }

    /**
     * Fetches prepay fields from the server and sends a PayReq to the WeChat app. The outcome is
     * not received here: it reaches the screen through the onResume refetch, together with
     * weixinhd.
     */
    public void wxpaypay(int patype) {

        RxRetrofit.doRequestByRxRetrofit("https://video-service.example/").create(RxPostService.wxbpay.class)
                .getwxpay(modleid, Configure.userid, patype).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<WxBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                Log.d("THY", "laofaa" + e.getMessage());
                Toast.makeText(getApplicationContext(), "网络请求出错，请检查网络重试", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onNext(WxBean wxBean) {

                IWXAPI api = WXAPIFactory.createWXAPI(getApplicationContext(), null);
                // The app is registered under the same id that payReq.appId carries.
                api.registerApp("YOUR_WECHAT_APP_ID");

                PayReq payReq = new PayReq();

                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = wxBean.getInfo().getPartnerid();
                payReq.prepayId = wxBean.getInfo().getPrepayid();
                payReq.packageValue = wxBean.getInfo().getPackageX();
                payReq.nonceStr = wxBean.getInfo().getNoncestr();
                payReq.timeStamp = wxBean.getInfo().getTimestamp();
                payReq.sign = wxBean.getInfo().getSign();
                api.sendReq(payReq);

            }
        });

    }

    /**
     * Message codes: 1 module info loaded, 6 download progress, 7 download finished, 8 export
     * accepted, 9 Alipay result carried in msg.obj, 10 download failed.
     */
    Handler handler = new Handler() {
        // Created in a field initialiser with no Looper argument, so the handler belongs to the
        // main thread that builds the activity. Messages posted from payRunnable or the download
        // callbacks are therefore handled on the UI thread.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Reports a WeChat payment only once per attempt, judging success by the
                    // buystatus in the fresh reply.
                    if (weixinhd == 1) {
                        weixinhd = 2;
                        if (vmb.getInfo().getBuystatus() == 0) {
                            Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                    Log.d("THY", "Prostatus：" + vmb.getInfo().getProstatus());
                    // Each status shows exactly one action: the make/pay button for 0, rendering
                    // for 1, edit/export for 2, save to album for 3. Any other value leaves the
                    // visibility as it was.
                    switch (vmb.getInfo().getProstatus()) {

                        case 0:

                            zhengtiReyc.setVisibility(View.VISIBLE);
                            mb5.setVisibility(View.GONE);
                            ljzzbutton.setVisibility(View.VISIBLE);
                            // Buystatus decides the button label; the click handler checks the
                            // same field to choose between paying and making.
                            if (vmb.getInfo().getBuystatus() == 0) {
                                ljzzbutton.setText("立即支付");
                            } else {
                                ljzzbutton.setText("立即制作");
                            }
                            xrzhong.setVisibility(View.GONE);
                            xgdaochu.setVisibility(View.GONE);
                            bcdxc.setVisibility(View.GONE);
                            mbname.setText("模板详情");
                            break;
                        case 1:

                            zhengtiReyc.setVisibility(View.GONE);
                            mb5.setVisibility(View.VISIBLE);
                            shuchutext.setText("当前视频正在渲染，请等待视频渲染完成");
                            ljzzbutton.setVisibility(View.GONE);
                            xrzhong.setVisibility(View.VISIBLE);
                            xgdaochu.setVisibility(View.GONE);
                            bcdxc.setVisibility(View.GONE);
                            mbname.setText("模板详情");
                            break;
                        case 2:

                            zhengtiReyc.setVisibility(View.GONE);
                            mb5.setVisibility(View.VISIBLE);
                            shuchutext.setText("当前视频为预览视频，可对视频信息进行修改，导出成片后不可修改");
                            ljzzbutton.setVisibility(View.GONE);
                            xrzhong.setVisibility(View.GONE);
                            xgdaochu.setVisibility(View.VISIBLE);
                            bcdxc.setVisibility(View.GONE);
                            mbname.setText("视频预览");
                            break;
                        case 3:

                            zhengtiReyc.setVisibility(View.GONE);
                            mb5.setVisibility(View.VISIBLE);
                            shuchutext.setText("成片渲染完成，可保存到本地相册");
                            ljzzbutton.setVisibility(View.GONE);
                            xrzhong.setVisibility(View.GONE);
                            xgdaochu.setVisibility(View.GONE);
                            bcdxc.setVisibility(View.VISIBLE);
                            mbname.setText("成片下载");
                            break;

                    }

                    // The cover image is loaded over the video area until playback hides it.
                    Glide.with(getApplicationContext()).load(vmb.getInfo().getImg()).into(videozgimage);

                    dxkstext.setText(vmb.getInfo().getModel_name());
                    timetext.setText(vmb.getInfo().getTime());
                    // Counts come from the reply. For example, image_count 3 gives the text
                    // 可上传3张照片.
                    zhangshutext.setText("可上传" + String.valueOf(vmb.getInfo().getImage_count()) + "张照片");
                    changetext.setText("可修改" + String.valueOf(vmb.getInfo().getText_count()) + "处文字");
                    texiaotext.setText(vmb.getInfo().getContent());
                    break;

                case 6:
                    // jindu stays within 0 to 100, so the cast to int for the progress bar loses
                    // nothing.
                    progressBar.setProgress((int) jindu);
                    xzjdtext.setText(String.valueOf(jindu) + "%");
                    break;

                case 7:

                    xiazaiRe.setVisibility(View.GONE);
                    isxiazai = false;
                    Toast.makeText(getApplicationContext(), "下载完成", Toast.LENGTH_SHORT).show();

                    break;

                case 10:
                    xiazaiRe.setVisibility(View.GONE);
                    isxiazai = false;
                    Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    break;

                case 8:
                    Toast.makeText(getApplicationContext(), "导出成功，等待渲染", Toast.LENGTH_SHORT).show();
                    // The rendering label is shown at once; the screen's status itself updates
                    // only on the next module fetch.
                    xrzhong.setVisibility(View.VISIBLE);
                    xgdaochu.setVisibility(View.GONE);
                    break;

                case 9:
                    // msg.obj is the result map that payRunnable put into the message.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    if ("".equals(payResult.getResult())) {

                        Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();

                    } else {

                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        // After success the module is refetched, so buystatus and the button text
                        // update to the bought state.
                        initrxpost();
                    }

                    break;
            }
        }
    };

    /**
     * Runs on a worker thread started by zfbpaypay. It passes orderInfo to PayTask, waits for the
     * result map and posts it as message 9.
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            PayTask alipay = new PayTask(Mubanyulan.this);
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = 9;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    /**
     * 支付宝支付结果
     */

    public class PayResult {
        /**
         * The three keys an Alipay result map carries; the constructor fills them.
         */
        private String resultStatus;
        private String result;
        private String memo;

        /**
         * A null map leaves all three fields null. Keys other than the three named ones are
         * ignored.
         */
        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }

            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        /**
         * Only for logging; nothing in this activity calls it.
         */
        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }
    }

    /**
     * Refetches module info every time the screen becomes visible. This is how purchases, edits
     * made in VideoMake and render progress reach the screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initrxpost();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        // Pairs with the connect in onCreate.
        if (mMediaScannerConnection != null) {
            mMediaScannerConnection.disconnect();
        }
        // A download still running when the screen goes, such as by the top back arrow, stops.
        if (isxiazai) {
            DownloadManager.remove("tan");
        }

    }
}
