/*
 * Edits one templated card chosen by the intent's cmid. It loads the card's sections of slots and
 * a music list from the server, shows one section's slots in a grid, and lets the user change
 * text, pick a map point, choose music, and fill or replace photos from a web cloud album or the
 * phone album. Each edit reaches the server through doRequestQjchange, whose success reloads the
 * preview web view. Phone and cropped images are first uploaded to OSS on worker threads, and
 * their completion callbacks send the resulting URL. Shared index fields record the last
 * selection, and background work returns to the UI through handler message codes.
 */
package com.draromex.photobank.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.demo.GlideEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lancewu.imagepicker.ImagePickerResult;
import com.lancewu.imagepicker.OnImagePickerCallback;
import com.lancewu.imagepicker.util.StreamUtils;
import com.mrgao.luckly_popupwindow.LucklyPopopWindow;
import com.draromex.photobank.R;
import com.draromex.photobank.Utils.Caijianphoto;
import com.draromex.photobank.Utils.CjPhotoxz;
import com.draromex.photobank.Utils.ClickUtil;
import com.draromex.photobank.Utils.RxRetrofit;
import com.draromex.photobank.adapter.PianduanAdapter;
import com.draromex.photobank.adapter.QjGridAdapter;
import com.draromex.photobank.adapter.QjMusicAdapter;
import com.draromex.photobank.bean.QingjianBean;
import com.draromex.photobank.bean.QjchangeBean;
import com.draromex.photobank.bean.QjmusicBean;
import com.draromex.photobank.bean.ShangchuanBean;
import com.draromex.photobank.configure.Configure;
import com.draromex.photobank.diyview.MyGridView;
import com.draromex.photobank.diyview.Mywebview;
import com.draromex.photobank.http.RxPostService;
import com.draromex.photobank.huidiao.Pianduan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class QingjianActivity extends AppCompatActivity {
    ImageView ztback,musicimage,yulanimage;
    Button daochu,yuncannel, changeback, changeok, yulanfanhui, caijian, mapcannel, mapqueding,ggphoto;                                                         /**
     * 这是好几个弹框的返回键，取消键等
     */
    TextView musiccannel, musicqueding, maptext;          //这是选音乐的弹框的按钮和地图地址文字
    GridView musicgrid;                                  //这是音乐列表
    EditText changeEdit;                     //这是文本编辑框
    ImageView textcha;                                   //这是清空文字的按钮
    RelativeLayout textchangeRe;                         //这是文本编辑的布局
    TextView textcount;                                  //这是记录当前文字长度
    RelativeLayout mucicRe, yincang,yunRe,mapyincang;                        //这是包住音乐弹框等的RelativeLayout
    Mywebview mywebview,qjwebview;                   //这是云相册和预览的webview
    WebSettings webSettings,qjwebSettings;          //viewsetting类


    MyGridView gv;            //这是自定义Gridview控件，包住gridview的布局
    QjGridAdapter qjgridAdapter;             //gridview的适配器
    PianduanAdapter pianduanAdapter;         //分段的适配器
    Pianduan jiekoupd;                       //制作分段的回调接口
    RecyclerView pdrecycler;                 //装分段的recylerview

    String endpoint = "oss-cn-beijing.aliyuncs.com";
    String stsServer = "https://media.example/osstoken/sts.php";   //这里是oss的分配
    /**
     * onCreate overwrites this with the intent's "cmid" extra before the first request, so a
     * missing extra leaves it null for every later call.
     */
    String cmid = "5562471";
    OSSCredentialProvider credentialProvider;
    ClientConfiguration conf;
    OSS oss;
    /**
     * Both upload runnables write the blocking putObject result here, so it holds whichever upload
     * finished last; nothing in this class reads it back.
     */
    PutObjectResult putResult;
    /**
     * Screen width in pixels, read once in onCreate; each bottom popup is sized to width - 20.
     */
    int width;
    /**
     * Rebuilt by initdate just before each object name is formed, so every name carries the time
     * of that upload rather than the time the screen opened.
     */
    SimpleDateFormat simpleDateFormat, simpleDateFormat2;
    Date date,date2;
    /**
     * 供回调回来的HANDLER消耗时间判断前后操作
     * 1表示多选在线相册回来选了 2表示单选在线相册替换了可编辑图片
     * 3表示单选在线相册替换了普通图片 5和6表示要裁剪的图片已准备好
     * 11表示权限拒绝了，12表示权限通过了，
     */
    Handler handler;
    /**
     * flag这用来循环的变量，控制不能查看第几个文本或者没有填图片的模板
     * dqpianduan表示是第几段的，dqid表示是这一段中的第几个控件的，dqmusic表示停在音乐列表（gridview中的第几个
     * dqtext表示是文字模板中的第几个文本
     * 每次留言的内容通过哪个key去发送到服务器的就是通过dqid找到他的Key
     * dqphoto这是云相册中选图片时通过是第几个云相册图片
     */
    int flag = 0, dqid, dqpianduan = 1, dqmusic, pdcount = 1, dqtext, qygmusic, dqphoto;

    /**
     * 文字编辑框是否显示
     */
    Boolean istextchange = false;
    /**
     * 各个弹框是否显示，按返回键时用来判断要关闭哪个
     */
    Boolean isyulan = false, ismusic = false, isyunweb = false, isyundanxuan = false, ismap = false;
    /**
     * 所有段的控件数据，它里面都是一个个集合，一个集合就是一个段的内容
     */
    public ArrayList<ArrayList<QingjianBean.MaterialBean>> qjallpianduan = new ArrayList<>();
    /**
     * 当前段的控件数据
     */
    public ArrayList<QingjianBean.MaterialBean> qjdangeview = new ArrayList<>();

    /**
     * Order matters: init() binds views and builds pianduanAdapter, qjgridAdapter and the music
     * grid before the two requests start, because the response handlers refresh those objects and
     * would hit null without them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21+ the layout extends under a transparent status bar; older versions keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //获取当前的窗口
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            //设置当前窗口的状态
            decorView.setSystemUiVisibility(option);
            //设置状态栏颜色为透明
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_qingjian);

        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        width = display.getWidth();
        mapView = findViewById(R.id.mapQj);
        // The map view must get onCreate with the saved state before use; the other lifecycle
        // calls are forwarded in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        init();
        initqjwebview();
        initwebview();
        initoss();
        initdate();
        cmid = getIntent().getStringExtra("cmid");
        // Both requests run asynchronously, so their responses can arrive in either order and
        // after the user has already started tapping.
        doRequestQingjian(cmid);
        doRequestQingjianmusic(cmid);
        // Request code 1 is matched in onRequestPermissionsResult. Until it is granted the crop
        // button stays hidden, and the callback posts 11 or 12 to the handler to change it.
        if (ContextCompat.checkSelfPermission(QingjianActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(QingjianActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            caijian.setVisibility(View.GONE);
        } else {
            caijian.setVisibility(View.VISIBLE);
            // The same rename runs in the permission callback, so it happens whichever way the
            // permission becomes available; renameTo's result is ignored.
            File olddir = new File("/storage/emulated/0/photo");
            File newdir = new File("/storage/emulated/0/photoya");
            if (olddir.exists()) {
                olddir.renameTo(newdir);
            }
        }
    }

    /**
     * Binds every panel of the screen and wires its listeners. It must run before the server data
     * arrives, because the listeners and response handlers read the adapters and lists it creates.
     */
    public void init() {

        /**
         * 根据段的数目来制造装图片路径的集合
         */
        for (int i = 0; i < pdcount; i++) {
            // pdcount is still 1 here, so each per-section list gets one entry and the
            // get(dqpianduan - 1) at the grid adapter's construction finds index 0 before the real
            // section count is known.
            allphptopath.add(new ArrayList<String>());
        }
        /**
         * 根据段的数目制造装裁剪好的图片的集合
         */
        for (int i = 0; i < pdcount; i++) {
            cjmaplist.add(new HashMap<String, Bitmap>());
        }
        mapyincang = findViewById(R.id.mapyincang);
        mapcannel = findViewById(R.id.mapcannel);
        mapqueding = findViewById(R.id.mapqueding);
        maptext = findViewById(R.id.maptext);


        // Cancelling the map leaves the slot's value and the server untouched.
        mapcannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ismap = false;
                mapyincang.setVisibility(View.GONE);

            }
        });
        mapqueding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot shows the reverse-geocoded address text locally, while the server
                // receives coordinates; address holds the last successful lookup, so it can lag
                // behind the point.
                qjallpianduan.get(dqpianduan - 1).get(dqid).setVal(address);

                qjdangeview = qjallpianduan.get(dqpianduan - 1);
                // The content string puts longitude first, then latitude, then a fixed 16, e.g.
                // "lng,lat,16" built from qjlongitude and qjlatitude.
                doRequestQjchange(cmid, qjdangeview.get(dqid).getPid(), qjdangeview.get(dqid).getSid(), qjlongitude + "," + qjlatitude + ",16", qjdangeview.get(dqid).getKey());

                qjgridAdapter.refreshAlldata(qjdangeview, allphptopath.get(dqpianduan - 1), cjmaplist.get(dqpianduan - 1));

                ismap = false;
                mapyincang.setVisibility(View.GONE);
            }
        });

        /**
         * 初始化音频及相关布局
         */
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A track still loading when the panel closed is not started.
                if (ismusic) {
                    mp.start();
                }
            }
        });
        mucicRe = findViewById(R.id.musicRe2);
        musiccannel = findViewById(R.id.musiccannel2);
        musicqueding = findViewById(R.id.musicqueding2);

        /**
         * 音乐界面的取消按钮点击时间
         */
        ClickUtil.clicks(musiccannel).throttleFirst(1000L).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stops the preview track and puts the highlight back to the applied track,
                // so the next open shows what the server has.
                mediaPlayer.stop();
                ismusic = false;
                dqmusic = qygmusic;
                // Y moves from 0 to 1 times the view's own height, so the panel slides down out of
                // sight; it is hidden first and the animation starts 100 ms later.
                TranslateAnimation ctrlAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f);
                ctrlAnimation.setDuration(400);
                mucicRe.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mucicRe.setVisibility(View.GONE);
                        mucicRe.startAnimation(ctrlAnimation);
                    }
                }, 100);
            }
        });
        /**
         * 音乐界面的确定按钮点击时间
         */
        ClickUtil.clicks(musicqueding).throttleFirst(1000L).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.stop();
                ismusic = false;
                TranslateAnimation ctrlAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 0f,
                        Animation.RELATIVE_TO_SELF, 1f);
                ctrlAnimation.setDuration(400);
                // qygmusic is the track already applied on the server and dqmusic the one
                // highlighted. A change request is sent only when they differ. Cancel puts dqmusic
                // back to qygmusic, so reopening highlights the applied track.
                if (qygmusic != dqmusic) {
                    // Example: applied track 2, user taps 5 and confirms: qygmusic becomes 5 and
                    // one request sends list item 5's id; tapping back to 2 and confirming sends
                    // nothing.
                    qygmusic = dqmusic;
                    // qjproductid is only set by a doRequestQingjian response with at least one
                    // section, so a confirm before that response arrives sends a null product id.
                    doRequestQjchangemusic(qjproductid, qjmusicBeanList.get(qygmusic).getId());
                    Log.d("THY", "name" + qjmusicBeanList.get(qygmusic).getId()+"cmid"+cmid);
                }
                mucicRe.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mucicRe.setVisibility(View.GONE);
                        mucicRe.startAnimation(ctrlAnimation);
                    }
                }, 100);
            }
        });
        /**
         * 音乐界面初始化数据
         */
        musicgrid = findViewById(R.id.musicgrid2);
        // Starts with the empty list; doRequestQingjianmusic later reassigns qjmusicBeanList and
        // installs a new adapter with the server's selected index.
        qjmusicAdapter = new QjMusicAdapter(getApplicationContext(), 0, qjmusicBeanList);
        musicgrid.setAdapter(qjmusicAdapter);
        musicgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap only previews and highlights the track; it is applied only by the confirm
                // button.
                dqmusic = position;
                qjmusicAdapter.refrush(position);
                try {
                    mediaPlayer.stop();
                    // reset() returns the player to its idle state, which setDataSource requires.
                    // prepareAsync() loads the source off the UI thread, and the prepared
                    // listener starts it.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(qjmusicBeanList.get(position).getMsc());
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });






        /**
         * 文本编辑模板的数据源
         */
        textchangeRe = findViewById(R.id.textchangeRe2);
        changeback = findViewById(R.id.changeback2);
        changeok = findViewById(R.id.changeok2);
        changeEdit = findViewById(R.id.changeEdit2);
        textcha = findViewById(R.id.textcha2);
        textcount = findViewById(R.id.textcount2);
        changeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                istextchange = false;
                textchangeRe.setVisibility(View.GONE);
            }
        });
        // Losing focus hides the soft keyboard so it does not stay over the grid after the text
        // panel closes.
        changeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getApplicationContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
        changeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // dqtext is set by the grid tap before the panel opens, so the counter reads the
                // limit of the slot being edited, e.g. "12/20".
                textcount.setText(String.valueOf(s.length()) + "/" + String.valueOf(qjdangeview.get(dqtext).getTextlen()));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        textcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeEdit.setText("");
            }
        });
        changeok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text shows a toast and keeps the panel open. Unchanged text closes the
                // panel without a request, and changed text is stored locally and sent.
                String text = changeEdit.getText().toString();
                if ("".equals(text)) {
                    Toast.makeText(getApplicationContext(), "文字不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    if (!text.equals(qjallpianduan.get(dqpianduan - 1).get(dqtext).getVal())) {
                        qjallpianduan.get(dqpianduan - 1).get(dqtext).setVal(text);
                        qjdangeview = qjallpianduan.get(dqpianduan - 1);
                        Log.d("THY", "zoule" + text);
                        doRequestQjchange(cmid, qjdangeview.get(dqtext).getPid(), qjdangeview.get(dqtext).getSid(), text, qjdangeview.get(dqtext).getKey());

                    }
                    istextchange = false;
                    textchangeRe.setVisibility(View.GONE);
                    qjgridAdapter.refreshAlldata(qjdangeview, allphptopath.get(dqpianduan - 1), cjmaplist.get(dqpianduan - 1));
                }
            }
        });
        /**
         * 初始化分段的布局
         */
        pdrecycler = findViewById(R.id.pdrecycler2);
        // Section tabs scroll horizontally; a tap reports its zero-based index to jiekoupd.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pdrecycler.setLayoutManager(manager);
        jiekoupd = new Pianduan() {
            @Override
            public void pdhuidiao(int pdid) {
                if (dqpianduan != pdid + 1) {
                    dqpianduan = pdid + 1;

                    // allphptopath is empty only between the clear in the invitation response and
                    // its refill, so this guard skips a switch during that window.
                    if (allphptopath.size() > 0) {
                        qjdangeview = qjallpianduan.get(pdid);
                        // A fresh grid adapter is built per switch from that section's slot list,
                        // photo paths and cropped-bitmap map, so the sections never share grid
                        // state.
                        qjgridAdapter = new QjGridAdapter(getApplicationContext(), allphptopath.get(pdid), qjallpianduan.get(pdid), cjmaplist.get(dqpianduan - 1));
                        gv.setAdapter(qjgridAdapter);
                        // The preview web view is pointed at the section's page, keyed by the
                        // first slot's pid.
                        qjwebview.loadUrl("https://web.media.example/weddingypapp/" + cmid + ".html?sp=" + qjdangeview.get(0).getPid());
                    }

                }
            }
        };
        // Built with a count of 1; the invitation response calls refrush with the real section
        // count.
        pianduanAdapter = new PianduanAdapter(this, pdcount, jiekoupd, 1);
        pdrecycler.setAdapter(pianduanAdapter);

        /**
         * 音乐数据
         */
        musicimage = findViewById(R.id.musicimage2);
        ClickUtil.clicks(musicimage).throttleFirst(1000L).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening always highlights the applied track, qygmusic, whatever was tapped
                // before; the panel slides up from one height below to its place.
                ismusic = true;
                qjmusicAdapter.refrush(qygmusic);
                TranslateAnimation ctrlAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF,
                        0f, Animation.RELATIVE_TO_SELF, 1f,
                        Animation.RELATIVE_TO_SELF, 0f);
                ctrlAnimation.setDuration(400);
                mucicRe.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mucicRe.setVisibility(View.VISIBLE);
                        mucicRe.startAnimation(ctrlAnimation);
                    }
                }, 100);
            }
        });
        /**
         * 返回按钮
         */
        ztback = findViewById(R.id.ztback2);
        ztback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /**
         * 导出按钮
         */
        daochu = findViewById(R.id.daochu2);
        daochu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Export only requests the server; the screen closes in the response handler, not
                // here.
                doRequestQjdaochu(cmid);

            }
        });
        /**
         * 点击条目出现的查看框
         */
        yulanimage = findViewById(R.id.yulanimage2);
        yincang = findViewById(R.id.yincang2);
        yulanfanhui = findViewById(R.id.yunlanfanhui2);
        yulanfanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isyulan = false;
                yincang.setVisibility(View.GONE);
            }
        });
        caijian = findViewById(R.id.caijianyc2);
        // Crop clicks are throttled more than the others (2000 ms) because each one starts a
        // thread or opens the cropping screen.
        ClickUtil.clicks(caijian).throttleFirst(2000L).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caijian();
            }
        });
        /**
         * 添加图片按钮,popWindow的出现
         */
        ggphoto = findViewById(R.id.ggphoto2);
        ggphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the photo of the slot currently shown in the preview, identified by
                // dqid and dqphoto from the last grid tap.
                final LucklyPopopWindow lucklyPopopWindow = new LucklyPopopWindow(QingjianActivity.this);
                lucklyPopopWindow.setData(new String[]{"云相册", "手机相册"});
                lucklyPopopWindow.setWidth(width - 20);
                lucklyPopopWindow.setOnItemClickListener(new LucklyPopopWindow.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {//点击从云相册选取图片
                            // isyundanxuan = true tells imageArr to treat the returned files as a
                            // replacement for this one slot, matching maxNum=1 in the page
                            // address.
                            isyundanxuan = true;
                            isyunweb = true;
                            mywebview.loadUrl("https://media.example/#/select?maxNum=1");
                            yunRe.setVisibility(View.VISIBLE);
                            lucklyPopopWindow.dismiss();
                        } else if (position == 1) {//点击从手机相册选取图片
                            EasyPhotos.createAlbum(QingjianActivity.this, false, GlideEngine.getInstance())//参数说明：上下文，是否返回相机选择的照片，图片加载引擎
                                    .setCount(1).setPuzzleMenu(false).setCleanMenu(false)
                                    .start(new SelectCallback() {
                                        @Override
                                        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginalPhoto) {
                                            // For an editable slot the photo is the slot's own
                                            // value. isBitmap 0 makes the preview use val instead
                                            // of an old cropped bitmap, and isyun 2 marks a
                                            // phone-album source, which caijian later checks.
                                            if (qjdangeview.get(dqid).getIs_edit() == 1) {
                                                qjallpianduan.get(dqpianduan - 1).get(dqid).setVal(photos.get(0).getPath());
                                                qjallpianduan.get(dqpianduan - 1).get(dqid).setIsBitmap(0);
                                                qjallpianduan.get(dqpianduan - 1).get(dqid).setIsyun(2);
                                                qjdangeview = qjallpianduan.get(dqpianduan - 1);
                                                Glide.with(getApplicationContext()).load(qjdangeview.get(dqid).getVal()).into(yulanimage);
                                                qjgridAdapter.refreshAlldata(qjdangeview, allphptopath.get(dqpianduan - 1), cjmaplist.get(dqpianduan - 1));

                                                // initdate refreshes the two timestamps so the
                                                // object name is
                                                // "XiangPianAPPAn/<yyyyMMdd>/<yyyyMMdd-HHmmss>-<userid>-<pid><sid>.jpg"
                                                // at this moment.
                                                initdate();
                                                Log.d("THY", "https://zhaopianyy.oss-cn-beijing.aliyuncs.com/XiangPianAPPAn/" + simpleDateFormat.format(date) + "-" + Configure.userid + "-" + qjdangeview.get(dqid).getPid() + qjdangeview.get(dqid).getSid() + ".jpg");
                                                // The server change is not sent here; the upload's
                                                // success callback sends the OSS URL for the slot
                                                // captured when the upload was created.
                                                fileOssShangchuan(qjdangeview.get(dqid).getVal(), "XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date) + "-" + Configure.userid + "-" + qjdangeview.get(dqid).getPid() + qjdangeview.get(dqid).getSid() + ".jpg", dqid);

                                                Log.d("THY",cmid+"pid"+qjdangeview.get(dqid).getPid()+"sid"+qjdangeview.get(dqid).getSid()+"data"+"https://zhaopianyy.oss-cn-beijing.aliyuncs.com/XiangPianAPPAn/" + simpleDateFormat.format(date) + "-" + Configure.userid + "-" + qjdangeview.get(dqid).getPid() + qjdangeview.get(dqid).getSid() + ".jpg"+"key"+qjdangeview.get(dqid).getKey());

                                            } else {
                                                // For a plain photo slot, any cropped bitmap stored
                                                // under dqphoto is dropped so the grid falls back to
                                                // the new path. Both branches then set the same
                                                // flags and path.
                                                if (cjmaplist.get(dqpianduan - 1).containsKey(String.valueOf(dqphoto))) {
                                                    cjmaplist.get(dqpianduan - 1).remove(String.valueOf(dqphoto));
                                                    qjallpianduan.get(dqpianduan - 1).get(dqid).setIsyun(2);
                                                    qjallpianduan.get(dqpianduan - 1).get(dqid).setIsBitmap(0);
                                                    qjdangeview = qjallpianduan.get(dqpianduan - 1);
                                                    // set replaces the path at dqphoto in place, so the
                                                    // list length, and with it the mapping from path
                                                    // index to photo slot, does not change.
                                                    allphptopath.get(dqpianduan - 1).set(dqphoto, photos.get(0).getPath());
                                                } else {
                                                    qjallpianduan.get(dqpianduan - 1).get(dqid).setIsyun(2);
                                                    qjallpianduan.get(dqpianduan - 1).get(dqid).setIsBitmap(0);
                                                    qjdangeview = qjallpianduan.get(dqpianduan - 1);
                                                    allphptopath.get(dqpianduan - 1).set(dqphoto, photos.get(0).getPath());
                                                }
                                                Glide.with(getApplicationContext()).load(allphptopath.get(dqpianduan - 1).get(dqphoto)).into(yulanimage);
                                                qjgridAdapter.refreshData(allphptopath.get(dqpianduan - 1), cjmaplist.get(dqpianduan - 1));
                                                initdate();
                                                fileOssShangchuan(allphptopath.get(dqpianduan - 1).get(dqphoto), "XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date) + "-" + Configure.userid + "-" + qjdangeview.get(dqid).getPid() + qjdangeview.get(dqid).getSid() + ".jpg", dqid);
                                            }
                                        }
                                    });
                            lucklyPopopWindow.dismiss();
                        }
                    }
                });
                lucklyPopopWindow.showInBottom(getWindow().getDecorView());
            }
        });

        /**
         * 图片gridView
         */
        qjgridAdapter = new QjGridAdapter(this, allphptopath.get(dqpianduan - 1), qjdangeview, cjmaplist.get(dqpianduan - 1));
        gv = findViewById(R.id.qjgridview2);
        /**
         * gridview的适配器配置
         */
        gv.setAdapter(qjgridAdapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dqid keeps the tapped position for every panel opened from here: text, map,
                // preview, crop and replacement.
                dqid = position;
                Log.d("EEE", "dqid=" + position);
                // Type 1 opens the text editor, type 3 the map, and any other type is treated as
                // an image slot.
                if (qjdangeview.get(position).getType() == 1) {
                    textchangeRe.setVisibility(View.VISIBLE);
                    istextchange = true;
                    dqtext = position;
                    textcount.setText(String.valueOf(qjdangeview.get(position).getVal().length()) + "/" + String.valueOf(qjdangeview.get(position).getTextlen()));
                    // The length filter caps typing at the slot's textlen; it is set before the
                    // text so the counter and filter match the new slot.
                    changeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(qjdangeview.get(position).getTextlen())});
                    changeEdit.setText(qjdangeview.get(position).getVal());
                } else if (qjdangeview.get(position).getType() == 3) {
                    // The map listeners and geocoders are rebuilt on every map-slot tap.
                    initGaodemap();
                    ismap = true;
                    mapyincang.setVisibility(View.VISIBLE);
                } else {
                    // An editable image slot previews its cropped bitmap when isBitmap is 1,
                    // otherwise its val.
                    if (qjdangeview.get(position).getIs_edit() == 1) {
                        isyulan = true;
                        yincang.setVisibility(View.VISIBLE);
                        if (qjdangeview.get(position).getIsBitmap() == 1) {
                            Glide.with(getApplicationContext()).load(qjdangeview.get(position).getCaibitmap()).into(yulanimage);//展示图片的
                        } else {
                            Glide.with(getApplicationContext()).load(qjdangeview.get(position).getVal()).into(yulanimage);//展示图片的
                        }

                    } else {

                        // flag counts plain photo slots (type 2, is_edit not 1) up to the tapped
                        // position. Example: types [1,2,2 editable,2], tap 3: positions 1 and 3
                        // count, so flag is 2, meaning the second photo path.
                        for (int i = 0; i <= position; i++)
                            if (qjdangeview.get(i).getType() == 2 && qjdangeview.get(i).getIs_edit() != 1)
                                flag++;
                        // With flag 2 and two stored paths the slot already has a photo, so it is
                        // previewed with dqphoto = 1; with only one path it is empty and the
                        // add-photo popup opens.
                        if (flag <= allphptopath.get(dqpianduan - 1).size()) {
                            String path = allphptopath.get(dqpianduan - 1).get(flag - 1);
                            isyulan = true;
                            yincang.setVisibility(View.VISIBLE);
                            dqphoto = flag - 1;
                            // A cropped bitmap for that photo index takes precedence over the
                            // original path.
                            if (cjmaplist.get(dqpianduan - 1).containsKey(String.valueOf(dqphoto))) {
                                yulanimage.setImageBitmap(cjmaplist.get(dqpianduan - 1).get(String.valueOf(dqphoto)));
                            } else {
                                Glide.with(getApplicationContext()).load(path).into(yulanimage);
                            }
                            // flag is a field, so it is reset in both branches; otherwise the next
                            // tap would add to the old count.
                            flag = 0;
                        } else {
                            flag = 0;
                            final LucklyPopopWindow lucklyPopopWindow = new LucklyPopopWindow(QingjianActivity.this);
                            lucklyPopopWindow.setData(new String[]{"云相册", "手机相册"});
                            lucklyPopopWindow.setWidth(width - 20);
                            lucklyPopopWindow.setOnItemClickListener(new LucklyPopopWindow.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Log.d("THY", "chouchou" + position);
                                    if (position == 0) {
                                        //点击从云相册选取图片
                                        isyundanxuan = false;
                                        isyunweb = true;
                                        // maxNum is the section's photo capacity minus the paths
                                        // already stored, e.g. getImage() 5 with 2 paths gives 3.
                                        mywebview.loadUrl("https://media.example/#/select?maxNum=" + String.valueOf(qjphotocount.get(dqpianduan - 1).getImage() - allphptopath.get(dqpianduan - 1).size()));
                                        // When the view already shows exactly this address,
                                        // reload() is also called so the page starts over instead
                                        // of keeping its previous state.
                                        if (("https://media.example/#/select?maxNum=" + String.valueOf(qjphotocount.get(dqpianduan - 1).getImage() - allphptopath.get(dqpianduan - 1).size())).equals(mywebview.getUrl())) {
                                            mywebview.reload();
                                        }
                                        yunRe.setVisibility(View.VISIBLE);
                                        lucklyPopopWindow.dismiss();

                                    } else if (position == 1) {//点击从手机相册选取图片
                                        Log.d("THY", "zhaopian" + qjphotocount.get(dqpianduan - 1).getImage());
                                        EasyPhotos.createAlbum(QingjianActivity.this, false, GlideEngine.getInstance())//参数说明：上下文，是否返回相机选择的照片，图片加载引擎
                                                .setCount(qjphotocount.get(dqpianduan - 1).getImage() - allphptopath.get(dqpianduan - 1).size()).setPuzzleMenu(false).setCleanMenu(false)
                                                .start(new SelectCallback() {
                                                    @Override
                                                    public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginalPhoto) {
                                                        // For each new photo, pi becomes the plain photo
                                                        // slot whose ordinal equals the new path count.
                                                        // Example: 1 path stored, 2 picked: the first lands
                                                        // on the second plain slot, the second on the third.
                                                        // If no slot matches, pi keeps its earlier value, 0
                                                        // for the first photo.
                                                        int pi = 0;

                                                        for (int i = 0; i < photos.size(); i++) {
                                                            allphptopath.get(dqpianduan - 1).add(photos.get(i).getPath());
                                                            int count = 0;
                                                            for (int j = 0; j < qjdangeview.size(); j++) {
                                                                if (qjdangeview.get(j).getType() == 2 && qjdangeview.get(j).getIs_edit() != 1) {
                                                                    Log.d("THY", "wei" + j);
                                                                    count++;
                                                                    if (count == allphptopath.get(dqpianduan - 1).size()) {
                                                                        pi = j;
                                                                        break;

                                                                    }
                                                                }
                                                            }
                                                            Log.d("THY", "yipianid" + pi);
                                                            // Marks the mapped slot as phone-sourced so caijian
                                                            // takes the path branch for it.
                                                            qjallpianduan.get(dqpianduan - 1).get(pi).setIsyun(2);
                                                            qjdangeview = qjallpianduan.get(dqpianduan - 1);
                                                            initdate();
                                                            // The slot index pi is appended after pid and sid,
                                                            // so each photo of one pick gets its own object name
                                                            // even within the same second.
                                                            fileOssShangchuan(photos.get(i).getPath(), "XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date) + "-" + Configure.userid + "-" + qjdangeview.get(pi).getPid() + qjdangeview.get(pi).getSid() + pi + ".jpg", pi);
                                                        }
                                                        // The grid is refreshed once after all paths are
                                                        // added; uploads continue on their own threads.
                                                        qjgridAdapter.refreshData(allphptopath.get(dqpianduan - 1), cjmaplist.get(dqpianduan - 1));
                                                    }
                                                });
                                        lucklyPopopWindow.dismiss();
                                    }
                                }
                            });
                            lucklyPopopWindow.showInBottom(getWindow().getDecorView());
                        }
                    }

                }
            }
        });


    }

    /**
     * Sets up the preview web view: JavaScript, DOM storage, database and cache enabled, wide
     * viewport fitted to the screen. It has no JavaScript bridge and only loads section pages.
     */
    public void initqjwebview() {
        qjwebview = findViewById(R.id.qjylwebview);
        qjwebSettings = qjwebview.getSettings();
        //开启DOM存储
        qjwebSettings.setDomStorageEnabled(true);
        qjwebSettings.setJavaScriptEnabled(true);
        qjwebSettings.setBlockNetworkImage(false);//解决图片不显示
        qjwebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        qjwebSettings.setLoadsImagesAutomatically(true);  //支持自动加载图片
        qjwebSettings.setAllowContentAccess(true);
        //缓存
        qjwebSettings.setDatabaseEnabled(true);
        qjwebSettings.setDomStorageEnabled(true);
        qjwebSettings.setAppCacheEnabled(true);
        //密码
        qjwebSettings.setSavePassword(false);
        qjwebSettings.setSaveFormData(false);
        //webview自适应屏幕
        qjwebSettings.setUseWideViewPort(true);
        qjwebSettings.setLoadWithOverviewMode(true);
    }

    /**
     * Sets up the cloud-album web view and its panel. Picks made in the page come back through the
     * JavaScript bridge registered here, not through page navigation.
     */
    public void initwebview() {
        yunRe = findViewById(R.id.yunRe2);
        /**
         * 这里是云相册弹框的取消点击事件
         */
        yuncannel = findViewById(R.id.yuncannel2);
        yuncannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel first walks back the page history and only closes the panel once there is
                // nothing to go back to; the back key does the same.
                if (mywebview.canGoBack()) {
                    mywebview.goBack();
                } else {
                    isyunweb = false;
                    yunRe.setVisibility(View.GONE);
                }
            }
        });
        mywebview = findViewById(R.id.yunwebview2);
        //获取web设置属性
        webSettings = mywebview.getSettings();
        //开启DOM存储
        webSettings.setDomStorageEnabled(true);
        //解决js和html不交互问题
        webSettings.setJavaScriptEnabled(true);
        //解决图片不显示
        webSettings.setBlockNetworkImage(false);
        //允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // Configure.USERAGAENT is appended to the default agent string, so the page receives both.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + Configure.USERAGAENT);

        //动态添加js接口
        // The page calls into the app under this name, so both sides must use the same one.
        mywebview.addJavascriptInterface(new JSInterface(), "qyapp");
        // Setting a WebViewClient keeps link navigation inside this view; every override here only
        // calls super.
        mywebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    /**
     * Builds the single OSS client used by both upload runnables; the credential provider obtains
     * temporary credentials from stsServer.
     */
    public void initoss() {
        //通过sts服务获取临时凭证
        credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    /**
     * Both dates are taken at the same moment: date feeds the second-resolution file name and
     * date2 the day folder, e.g. 20240105 and 20240105-143012.
     */
    public void initdate() {
        simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
        date = new Date(System.currentTimeMillis());
        simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd");
        date2 = new Date(System.currentTimeMillis());

    }

    GeocodeSearch geocodeSearch, mygeocodeSearch;
    MapView mapView;
    /**
     * 这几个坐标顾名思义
     */
    LatLonPoint start;
    LatLonPoint mystart;
    /**
     * qjlatitude and qjlongitude hold the last point from either a camera move or a location fix,
     * whichever came last; the map confirm sends them.
     */
    double qjlatitude, qjlongitude, mylatitude, mylongitude;
    String address;

    /**
     * Wires reverse geocoding to the map. Each camera stop or location fix starts an asynchronous
     * lookup, and the listener writes address and the label.
     */
    public void initGaodemap() {

        // Two searchers are kept so camera-move lookups and own-location lookups each have their
        // own listener, though both write the same fields.
        geocodeSearch = new GeocodeSearch(getApplicationContext());
        mygeocodeSearch = new GeocodeSearch(getApplicationContext());
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // A failed lookup has no result; the place keeps its last address.
                if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
                    return;
                }
                address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                maptext.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
            }
        });
        mygeocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }

            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // A failed lookup has no result; the place keeps its last address.
                if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
                    return;
                }
                address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                maptext.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
            }
        });

        AMap mMap = mapView.getMap();
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Fully transparent stroke and fill hide the accuracy circle around the location marker.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        mMap.setMyLocationStyle(myLocationStyle);
        mMap.setMyLocationEnabled(true);
        mMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // The camera target is the map's centre, so the chosen point is wherever the user
                // stops panning.
                LatLng latLng = cameraPosition.target;

                qjlatitude = latLng.latitude;
                qjlongitude = latLng.longitude;

                start = new LatLonPoint(latLng.latitude, latLng.longitude);
                // Camera stops use search radius 10, own-location fixes 50.
                RegeocodeQuery query = new RegeocodeQuery(start, 10, GeocodeSearch.AMAP);
                geocodeSearch.getFromLocationAsyn(query);
            }
        });

        mMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {

                // A location fix overwrites the chosen point as well, so a late fix can replace a
                // point the user panned to.
                qjlatitude = location.getLatitude();
                qjlongitude = location.getLongitude();

                mylatitude = location.getLatitude();
                mylongitude = location.getLongitude();
                mystart = new LatLonPoint(mylatitude, mylongitude);
                RegeocodeQuery regeocodeQuery = new RegeocodeQuery(mystart, 50, GeocodeSearch.AMAP);
                mygeocodeSearch.getFromLocationAsyn(regeocodeQuery);
            }
        });
    }

    /**
     * Prepares the current slot's image and opens Caijianphoto.caijian with it. The route depends
     * on whether the slot is editable, already has a cropped bitmap, or came from the phone album.
     * Results go onto the slot bean for editable slots and into cjmaplist under dqphoto for plain
     * ones.
     */
    public void caijian() {
        // Result handler for phone-sourced plain photos without an earlier crop: the new bitmap is
        // uploaded and stored for the previewed photo index.
        final OnImagePickerCallback onImagePickerCallback = new OnImagePickerCallback() {
            @Override
            public void onPickSuccess(@NonNull ImagePickerResult imagePickerResult) {
                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(imagePickerResult.getImageUri());
                    //通过图片的Uri创建bitmap对象
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    initdate();
                    // Uploaded under the current dqid's pid and sid; Shangchuan captures that slot
                    // now, so a later selection change does not redirect the upload.
                    bitmapOssShangchuan(bitmap, "XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date) + "-" + Configure.userid + "-" + qjdangeview.get(dqid).getPid() + qjdangeview.get(dqid).getSid() + ".jpg");


                    // Every branch ends with the new bitmap stored under dqphoto and shown in the
                    // preview, so the grid then prefers it over the original path.
                    if (cjmaplist.get(dqpianduan - 1).containsKey(String.valueOf(dqphoto)) && cjmaplist.get(dqpianduan - 1).get(String.valueOf(dqphoto)) != null) {
                        if (!cjmaplist.get(dqpianduan - 1).get(String.valueOf(dqphoto)).isRecycled()) {
                            cjmaplist.get(dqpianduan - 1).put(String.valueOf(dqphoto), bitmap);
                            yulanimage.setImageBitmap(bitmap);
                            Glide.with(getApplicationContext()).load(bitmap).into(yulanimage);
                        } else {
                            cjmaplist.get(dqpianduan - 1).put(String.valueOf(dqphoto), bitmap);
                            Glide.with(getApplicationContext()).load(bitmap).into(yulanimage);
                        }
                    } else {
                        cjmaplist.get(dqpianduan - 1).put(String.valueOf(dqphoto), bitmap);
                        Glide.with(getApplicationContext()).load(bitmap).into(yulanimage);
                    }
                    qjgridAdapter.refreshData(allphptopath.get(dqpianduan - 1), cjmaplist.get(dqpianduan - 1));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } finally {
                    StreamUtils.close(inputStream);
                }


            }

            @Override
            public void onPickCancel() {
            }

            @Override
            public void onPickError(int errorCode) {
            }
        };

        // Editable slots: an existing cropped bitmap is passed to CjPhotoxz.getCjlj off the UI
        // thread, a phone path goes straight to Caijianphoto.caijian, and any other source is
        // decoded with CjPhotoxz.getBitMBitmap first. The threaded routes finish through handler
        // code 5.
        if (qjdangeview.get(dqid).getIs_edit() == 1) {
            if (qjdangeview.get(dqid).getIsBitmap() == 1) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        CjPhotoxz.getCjlj(qjdangeview.get(dqid).getCaibitmap());
                        handler.sendEmptyMessage(5);
                    }
                }).start();
            } else {
                if (qjdangeview.get(dqid).getIsyun() == 2) {
                    // Target size is 500 wide, with the height keeping the slot's ratio by integer
                    // division, e.g. a 600x800 slot gives 500x666.
                    Caijianphoto.caijian(QingjianActivity.this, qjdangeview.get(dqid).getVal(), qjdangeview.get(dqid).getWidth(), qjdangeview.get(dqid).getHeight(), 500,500*qjdangeview.get(dqid).getHeight()/qjdangeview.get(dqid).getWidth(), new OnImagePickerCallback() {
                        @Override
                        public void onPickSuccess(@NonNull ImagePickerResult imagePickerResult) {
                            InputStream inputStream = null;
                            try {
                                inputStream = getContentResolver().openInputStream(imagePickerResult.getImageUri());
                                //通过图片的Uri创建bitmap对象
                                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                initdate();
                                bitmapOssShangchuan(bitmap, "XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date) + "-" + Configure.userid + "-" + qjdangeview.get(dqid).getPid() + qjdangeview.get(dqid).getSid() + ".jpg");
                                // The cropped result stays on the slot bean with isBitmap 1, so
                                // the grid and preview show it instead of val.
                                qjallpianduan.get(dqpianduan - 1).get(dqid).setCaibitmap(bitmap);
                                qjallpianduan.get(dqpianduan - 1).get(dqid).setIsBitmap(1);
                                qjdangeview = qjallpianduan.get(dqpianduan - 1);
                                Glide.with(getApplicationContext()).load(qjdangeview.get(dqid).getCaibitmap()).into(yulanimage);
                                qjgridAdapter.refreshAlldata(qjdangeview, allphptopath.get(dqpianduan - 1), cjmaplist.get(dqpianduan - 1));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } finally {
                                StreamUtils.close(inputStream);
                            }
                        }

                        @Override
                        public void onPickCancel() {
                        }

                        @Override
                        public void onPickError(int errorCode) {
                        }
                    });
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = CjPhotoxz.getBitMBitmap(qjdangeview.get(dqid).getVal());
                            CjPhotoxz.getCjlj(bitmap);
                            handler.sendEmptyMessage(5);
                        }
                    }).start();
                }
            }
        } else {
            // Plain photo slots: an earlier crop is reused if present, otherwise the original path
            // is used; the threaded routes finish through handler code 6, which stores the result
            // in cjmaplist.
            if (qjdangeview.get(dqid).getIsyun() == 2) {
                if (cjmaplist.get(dqpianduan - 1).containsKey(String.valueOf(dqphoto))) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = cjmaplist.get(dqpianduan - 1).get(String.valueOf(dqphoto));
                            CjPhotoxz.getCjlj(bitmap);
                            handler.sendEmptyMessage(6);
                        }
                    }).start();
                } else {
                    Log.d("THY", "zheg");
                    // A phone photo with no earlier crop is handed over by its path directly, with
                    // no worker thread.
                    Caijianphoto.caijian(QingjianActivity.this, allphptopath.get(dqpianduan - 1).get(dqphoto), qjdangeview.get(dqid).getWidth(), qjdangeview.get(dqid).getHeight(), 500, 500*qjdangeview.get(dqid).getHeight()/qjdangeview.get(dqid).getWidth(), onImagePickerCallback);
                }
            } else {
                if (cjmaplist.get(dqpianduan - 1).containsKey(String.valueOf(dqphoto))) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = cjmaplist.get(dqpianduan - 1).get(String.valueOf(dqphoto));
                            CjPhotoxz.getCjlj(bitmap);
                            handler.sendEmptyMessage(6);
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = CjPhotoxz.getBitMBitmap(allphptopath.get(dqpianduan - 1).get(dqphoto));
                            CjPhotoxz.getCjlj(bitmap);
                            handler.sendEmptyMessage(6);
                        }
                    }).start();
                }
            }
        }
    }

    /**
     * Back closes the topmost open panel in a fixed priority: preview, text editor, music, cloud
     * album (walking its history first), map. Only when none is open does the activity handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isyulan) {
                isyulan = false;
                yincang.setVisibility(View.GONE);
                return true;
            } else if (istextchange) {
                istextchange = false;
                textchangeRe.setVisibility(View.GONE);
                return true;
            } else if (ismusic) {
                // Same as the music cancel button: stop playback and restore the highlight to the
                // applied track, without the slide animation.
                mediaPlayer.stop();
                ismusic = false;
                dqmusic = qygmusic;
                mucicRe.setVisibility(View.GONE);
                return true;
            } else if (isyunweb) {
                if (mywebview.canGoBack()) {
                    mywebview.goBack();
                } else {
                    isyunweb = false;
                    yunRe.setVisibility(View.GONE);
                }
                return true;
            } else if (ismap) {
                ismap = false;
                mapyincang.setVisibility(View.GONE);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else
            return super.onKeyDown(keyCode, event);
    }

    /**
     * One list per section of photo paths or URLs in the order they were filled; entry n belongs
     * to the (n+1)th plain photo slot of that section.
     */
    ArrayList<ArrayList<String>> allphptopath = new ArrayList<>();


    /**
     * One entry per section from the invitation response; getImage() is that section's photo
     * capacity, used for the pick limits.
     */
    public List<QingjianBean.MatCountBean> qjphotocount;

    /**
     * 请求请柬的数据
     *
     * @param cmid
     */
    public void doRequestQingjian(String cmid) {
        RxRetrofit.doRequestByRxRetrofit("https://media.example/").create(RxPostService.qingjianshazi.class).getqingjianshazi(cmid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<QingjianBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("qingjian", "fengle" + e.getMessage());
            }

            @Override
            public void onNext(QingjianBean qingjianBean) {
                // Each inner list is one section's slots.
                qjallpianduan = qingjianBean.getMaterial();
                // The section count drives the tab strip; zero sections leave the grid untouched
                // and qjphotocount null.
                pdcount = qjallpianduan.size();
                pianduanAdapter.refrush(pdcount);
                if (qjallpianduan.size() > 0) {
                    qjdangeview = qingjianBean.getMaterial().get(0);
                    // Paths are cleared and recreated, so any photos added before the response are
                    // dropped; cjmaplist is only appended to, so its existing maps stay in front.
                    allphptopath.clear();
                    for (int i = 0; i < pdcount; i++) {
                        allphptopath.add(new ArrayList<String>());
                    }
                    for (int i = 0; i < pdcount; i++) {
                        cjmaplist.add(new HashMap<String, Bitmap>());
                    }
                    // dqpianduan is normally 1 here; if a tab was tapped first it stays on that
                    // section's lists while the grid shows section 1's slots.
                    qjgridAdapter.refreshAlldata(qjdangeview, allphptopath.get(dqpianduan - 1), cjmaplist.get(dqpianduan - 1));

                    qjphotocount = qingjianBean.getMat_count();
                    qjproductid = qingjianBean.getProduct().getId();
                }
                // Guarded because get(0) needs at least one section.
                if(pdcount>0) {
                    qjwebview.loadUrl("https://web.media.example/weddingypapp/" + QingjianActivity.this.cmid + ".html?sp=" + qjdangeview.get(0).getPid());
                }
            }
        });

    }

    String qjproductid;

    QjmusicBean.MusicBean musicBean = new QjmusicBean.MusicBean();
    List<QjmusicBean.MusiclistBean> qjmusicBeanList = new ArrayList<>();
    QjMusicAdapter qjmusicAdapter;

    /**
     * 请求音乐的数据接口
     *
     * @param cmid
     */
    public void doRequestQingjianmusic(String cmid) {
        RxRetrofit.doRequestByRxRetrofit("https://media.example/").create(RxPostService.qjmusic.class).getqjmusic(cmid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<QjmusicBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("qingjian", "fengle2");
            }

            @Override
            public void onNext(QjmusicBean qjmusicBean) {
                musicBean = qjmusicBean.getMusic();
                qjmusicBeanList = qjmusicBean.getMusiclist();
                dqmusic = qjmusicBean.getMusic().getIndex();
                qygmusic = qjmusicBean.getMusic().getIndex();
                Log.d("THY", "bbbbbb" + qjmusicBean.getMusic().getIndex());
                qjmusicAdapter = new QjMusicAdapter(getApplicationContext(), qjmusicBean.getMusic().getIndex(), qjmusicBeanList);
                musicgrid.setAdapter(qjmusicAdapter);
            }
        });
    }

    /**
     * 上传服务器，将值传过去
     *
     * @param cmid
     * @param pid
     * @param sid
     * @param content
     * @param key
     */
    public void doRequestQjchange(String cmid, String pid, String sid, String content, String key) {

        RxRetrofit.doRequestByRxRetrofit("https://media.example/").create(RxPostService.qjchange.class).getqjchange(cmid, pid, sid, content, key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<QjchangeBean>() {
            @Override
            public void onCompleted() {

            }


            @Override
            public void onError(Throwable e) {
                Log.d("THY", "error");
            }

            @Override
            public void onNext(QjchangeBean qjchangeBean) {
                Log.d("THY", "接口走了");
                qjwebview.reload();

            }
        });
    }

    /**
     * 换音乐的接口
     *
     * @param productid
     * @param musicid
     */
    public void doRequestQjchangemusic(String productid, String musicid) {
        // Applies the chosen track to the product; the response and any error are ignored, and
        // qygmusic has already been updated locally.
        RxRetrofit.doRequestByRxRetrofit("https://media.example/").create(RxPostService.qjchangemusic.class).getqjchangemusic(productid, musicid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ShangchuanBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ShangchuanBean shangchuanBean) {

            }
        });
    }

    /**
     * 导出按钮执行的接口
     *
     * @param cmid
     */
    public void doRequestQjdaochu(String cmid) {
        RxRetrofit.doRequestByRxRetrofit("https://media.example/").create(RxPostService.qjdaochu.class).getqjdaochu(cmid).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<QjchangeBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(getApplicationContext(), "网络请求出错，请检查网络重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(QjchangeBean qjchangeBean) {
                // Export is reported as saved, and leaves the screen, only after the server
                // accepts.
                Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                Configure.setIsqjdaochu(true);
                finish();
            }
        });
    }

    /**
     * 把上传好的图片地址连同用户id提交给服务器
     *
     * @param url
     */
    public void doRequestSyncphoto(String url) {
        RxRetrofit.doRequestByRxRetrofit("https://media.example/").create(RxPostService.syncphoto.class).getsyncphoto(Configure.userid, url).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ShangchuanBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(ShangchuanBean shangchuanBean) {

            }
        });
    }

    /**
     * Each call starts its own thread. The Shangchuan constructor runs here on the caller's
     * thread, so the slot is captured before anything else can change dqid.
     */
    public void bitmapOssShangchuan(Bitmap bitmap, String name) {
        Shangchuan shangchuan = new Shangchuan(bitmap, name);
        new Thread(shangchuan).start();
    }

    /**
     * The Fileshangchuan constructor decodes the file here, and i chooses the slot whose pid, sid
     * and key receive the URL.
     */
    public void fileOssShangchuan(String path, String name, int id) {
        Fileshangchuan fileshangchuan = new Fileshangchuan(path, name, id);
        new Thread(fileshangchuan).start();
    }

    /**
     * One map per section from photo index (as a string, e.g. "0" for the first path) to the
     * cropped bitmap; a key present here overrides the matching allphptopath entry in the grid and
     * preview.
     */
    List<Map<String, Bitmap>> cjmaplist = new ArrayList<>();

    /**
     * Uploads a cropped bitmap as a JPEG at quality 80. The target slot is the one selected when
     * the upload is created, whatever is selected when it completes.
     */
    class Shangchuan implements Runnable {
        Bitmap bitmap;
        String name;
        QingjianBean.MaterialBean slot;

        public Shangchuan(Bitmap bitmap, String name) {
            super();
            this.bitmap = bitmap;
            this.name = name;
            // Capturing the bean itself keeps the target fixed even if qjdangeview or dqid change
            // before the upload finishes.
            this.slot = qjdangeview.get(dqid);
        }

        @Override
        public void run() {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Quality 80 JPEG bytes are uploaded to the bucket under name, the same key later
                // used in the URL.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] bytes = baos.toByteArray();
                PutObjectRequest put = new PutObjectRequest("zhaopianyy", name, bytes);
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {

                        Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);

                    }
                });
                // putObject blocks this worker thread until it returns; its result is kept only in
                // putResult. The server update is driven by the asyncPutObject callback that
                // follows.
                putResult = oss.putObject(put);
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The public URL is the bucket host plus the object name; the change
                        // request built from it returns its result to the main thread.
                        String url = "https://zhaopianyy.oss-cn-beijing.aliyuncs.com/" + name;
                        Log.d("PutObject", "UploadSuccess");
                        Log.d("ETag", result.getETag());
                        Log.d("RequestId", result.getRequestId());

                        doRequestQjchange(cmid, slot.getPid(), slot.getSid(), url, slot.getKey());
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                        }
                    }

                });

            } catch (ClientException e) {
                // 本地异常如网络异常等
                e.printStackTrace();
            } catch (ServiceException e) {
                // 服务异常
                Log.e("RequestId", e.getRequestId());
                Log.e("ErrorCode", e.getErrorCode());
                Log.e("HostId1", e.getHostId());
                Log.e("RawMessage", e.getRawMessage());
            }
        }
    }

    /**
     * Uploads a photo from a path. The slot, at index i of the page shown, is fixed when the
     * upload is created. The bitmap is decoded and downscaled in the constructor, which runs on the
     * caller's thread before the upload thread starts.
     */
    class Fileshangchuan implements Runnable {
        String path, name;
        int i;
        Bitmap bitmap;
        QingjianBean.MaterialBean slot;

        public Fileshangchuan(String path, String name, int i) {
            super();
            this.path = path;
            this.name = name;
            this.i = i;
            // qjdangeview.get(i) is read at construction, so i must be a position in the section
            // shown when the upload is created.
            this.slot = qjdangeview.get(i);
            bitmap = compressImageFromFile(path);
        }

        @Override
        public void run() {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // compressImageFromFile may return null for an unreadable path; compress is then
                // called on null and the exception is not among those caught.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] bytes = baos.toByteArray();
                PutObjectRequest put = new PutObjectRequest("zhaopianyy", name, bytes);
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest putObjectRequest, long currentSize, long totalSize) {

                        Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);

                    }
                });
                putResult = oss.putObject(put);
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        String url = "https://zhaopianyy.oss-cn-beijing.aliyuncs.com/" + name;
                        Log.d("PutObject", "UploadSuccess"+url);
                        Log.d("ETag", result.getETag());
                        Log.d("RequestId", result.getRequestId());
                        Log.d("THY", "上传走了"+url);
                        doRequestQjchange(cmid, slot.getPid(), slot.getSid(), url, slot.getKey());
                        // Phone-photo uploads also register the URL for the user, which
                        // cropped-bitmap uploads do not.
                        doRequestSyncphoto(url);

                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // 请求异常
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();
                        }
                        if (serviceException != null) {
                            // 服务异常
                            Log.e("ErrorCode", serviceException.getErrorCode());
                            Log.e("RequestId", serviceException.getRequestId());
                            Log.e("HostId", serviceException.getHostId());
                            Log.e("RawMessage", serviceException.getRawMessage());
                        }
                    }

                });

            } catch (ClientException e) {
                // 本地异常如网络异常等
                e.printStackTrace();
            } catch (ServiceException e) {
                // 服务异常
                Log.e("RequestId", e.getRequestId());
                Log.e("ErrorCode", e.getErrorCode());
                Log.e("HostId1", e.getHostId());
                Log.e("RawMessage", e.getRawMessage());
            }
        }
    }

    /**
     * Created in init, used by the music panel, and released in onDestroy.
     */
    MediaPlayer mediaPlayer;


    /**
     * 处理耗时操作
     */
    {
        // Created in an instance initializer, that is while the activity is constructed on the
        // main thread, so this no-argument Handler uses the main looper and handleMessage runs on
        // the UI thread; worker threads and the JavaScript bridge post codes here for UI work.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 6:
                        // Code 6 passes a fixed external-storage file to Caijianphoto.caijian with
                        // the same 500-wide target, and stores the result for a plain photo in
                        // cjmaplist under dqphoto.
                        Caijianphoto.caijian(QingjianActivity.this, "/storage/emulated/0/caijian.jpg", qjdangeview.get(dqid).getWidth(), qjdangeview.get(dqid).getHeight(), 500, 500*qjdangeview.get(dqid).getHeight()/qjdangeview.get(dqid).getWidth(), new OnImagePickerCallback() {
                            @Override
                            public void onPickSuccess(@NonNull ImagePickerResult imagePickerResult) {
                                InputStream inputStream = null;
                                try {
                                    inputStream = getContentResolver().openInputStream(imagePickerResult.getImageUri());
                                    //通过图片的Uri创建bitmap对象
                                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                    initdate();
                                    bitmapOssShangchuan(bitmap, "XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date) + "-" + Configure.userid + "-" + qjdangeview.get(dqid).getPid() + qjdangeview.get(dqid).getSid() + ".jpg");

                                    if (cjmaplist.get(dqpianduan - 1).containsKey(String.valueOf(dqphoto)) && cjmaplist.get(dqpianduan - 1).get(String.valueOf(dqphoto)) != null) {
                                        if (!cjmaplist.get(dqpianduan - 1).get(String.valueOf(dqphoto)).isRecycled()) {
                                            cjmaplist.get(dqpianduan - 1).put(String.valueOf(dqphoto), bitmap);
                                            Glide.with(getApplicationContext()).load(bitmap).into(yulanimage);
                                        } else {
                                            cjmaplist.get(dqpianduan - 1).put(String.valueOf(dqphoto), bitmap);
                                            Glide.with(getApplicationContext()).load(bitmap).into(yulanimage);
                                        }
                                    } else {
                                        cjmaplist.get(dqpianduan - 1).put(String.valueOf(dqphoto), bitmap);
                                        Glide.with(getApplicationContext()).load(bitmap).into(yulanimage);
                                    }
                                    qjgridAdapter.refreshData(allphptopath.get(dqpianduan - 1), cjmaplist.get(dqpianduan - 1));
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } finally {
                                    StreamUtils.close(inputStream);
                                }
                            }

                            @Override
                            public void onPickCancel() {
                            }

                            @Override
                            public void onPickError(int errorCode) {
                            }
                        });
                        break;
                    case 5:
                        // Code 5 does the same for an editable slot, but stores the result on the
                        // slot bean with isBitmap 1 and refreshes every slot.
                        Caijianphoto.caijian(QingjianActivity.this, "/storage/emulated/0/caijian.jpg", qjdangeview.get(dqid).getWidth(), qjdangeview.get(dqid).getHeight(), 500, 500*qjdangeview.get(dqid).getHeight()/qjdangeview.get(dqid).getWidth(), new OnImagePickerCallback() {
                            @Override
                            public void onPickSuccess(@NonNull ImagePickerResult imagePickerResult) {
                                InputStream inputStream = null;
                                try {
                                    inputStream = getContentResolver().openInputStream(imagePickerResult.getImageUri());
                                    //通过图片的Uri创建bitmap对象
                                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                                    initdate();
                                    bitmapOssShangchuan(bitmap, "XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date) + "-" + Configure.userid + "-" + qjdangeview.get(dqid).getPid() + qjdangeview.get(dqid).getSid() + ".jpg");

                                    qjallpianduan.get(dqpianduan - 1).get(dqid).setCaibitmap(bitmap);
                                    qjallpianduan.get(dqpianduan - 1).get(dqid).setIsBitmap(1);
                                    qjdangeview = qjallpianduan.get(dqpianduan - 1);
                                    Glide.with(getApplicationContext()).load(qjdangeview.get(dqid).getCaibitmap()).into(yulanimage);
                                    qjgridAdapter.refreshAlldata(qjdangeview, allphptopath.get(dqpianduan - 1), cjmaplist.get(dqpianduan - 1));
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } finally {
                                    StreamUtils.close(inputStream);
                                }
                            }

                            @Override
                            public void onPickCancel() {
                            }

                            @Override
                            public void onPickError(int errorCode) {
                            }
                        });
                        break;
                    // Code 3 follows a single cloud replacement of a plain photo: preview the new
                    // path, refresh, close the album panel, and step its page back one history
                    // entry.
                    case 3:
                        Glide.with(getApplicationContext()).load(allphptopath.get(dqpianduan - 1).get(dqphoto)).into(yulanimage);
                        qjgridAdapter.refreshAlldata(qjdangeview, allphptopath.get(dqpianduan - 1), cjmaplist.get(dqpianduan - 1));

                        yunRe.setVisibility(View.GONE);
                        isyunweb = false;
                        mywebview.goBack();
                        break;
                    // Code 2 follows a single cloud replacement of an editable slot and previews
                    // the slot's new val.
                    case 2:
                        Glide.with(getApplicationContext()).load(qjdangeview.get(dqid).getVal()).into(yulanimage);
                        qjgridAdapter.refreshAlldata(qjdangeview, allphptopath.get(dqpianduan - 1), cjmaplist.get(dqpianduan - 1));
                        yunRe.setVisibility(View.GONE);
                        isyunweb = false;
                        mywebview.goBack();
                        break;
                    // Code 1 follows a multi-select from the cloud album: only the photo paths
                    // changed, so refreshData is enough before closing the panel.
                    case 1:
                        yunRe.setVisibility(View.GONE);
                        isyunweb = false;
                        qjgridAdapter.refreshData(allphptopath.get(dqpianduan - 1), cjmaplist.get(dqpianduan - 1));
                        mywebview.goBack();
                        break;
                    // Codes 11 and 12 come from the permission callback and hide or show the crop
                    // button.
                    case 11:
                        caijian.setVisibility(View.GONE);
                        break;
                    case 12:
                        caijian.setVisibility(View.VISIBLE);
                        break;
                }

            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view must be destroyed along with the activity, and the music player released.
        mapView.onDestroy();
        mediaPlayer.release();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The map view has no lifecycle of its own, so resume and pause are forwarded from the
        // activity.
        mapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The map's state goes into the same bundle that onCreate later passes back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 权限申请的回调
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    File olddir = new File("/storage/emulated/0/photo");
                    File newdir = new File("/storage/emulated/0/photoya");
                    if (olddir.exists()) {
                        olddir.renameTo(newdir);
                    }
                    handler.sendEmptyMessage(12);
                } else {
                    Toast.makeText(getApplicationContext(), "您拒绝了权限,无法使用裁剪功能", Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(11);
                }
                break;
        }
    }


    /**
     * 按宽1000、高2000的上限算出采样率，压缩图片后再上传
     *
     * @param path 图片路径
     * @return bitmap
     */
    private Bitmap compressImageFromFile(String path) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds the call returns no bitmap and only fills outWidth and
        // outHeight, so the real decode below reads the file a second time.
        Bitmap bitmap = BitmapFactory.decodeFile(path, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 2000f;
        float ww = 1000f;
        int be = 1;
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // The cast truncates toward zero, and this guard keeps the sample size at least 1 for any
        // result below 1.
        if (be <= 0)
            be = 1;
        // The decoder may round this down to a power of two, so be = 3 acts like 2.
        newOpts.inSampleSize = be;
        //该模式是默认的,可不设
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        newOpts.inInputShareable = true;
        bitmap =
                BitmapFactory.decodeFile(path, newOpts);
        return bitmap;
    }

    /**
     * 这里是云相册页面选完图片后JS调用的方法，通过接口名.方法名调用，files就表示是传过来的图片地址
     */
    @SuppressLint("JavascriptInterface")
    class JSInterface {
        public JSInterface() {

        }

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void imageArr(String[] files) {
            Log.d("THY", "length:" + files.length);

            // isyundanxuan is true after the replace-photo popup and false after the add-photo
            // popup, so the same callback either replaces one slot or fills empty ones.
            if (isyundanxuan) {
                if (qjdangeview.get(dqid).getIs_edit() == 1) {
                    qjallpianduan.get(dqpianduan - 1).get(dqid).setVal(files[0]);
                    qjallpianduan.get(dqpianduan - 1).get(dqid).setIsBitmap(0);
                    qjallpianduan.get(dqpianduan - 1).get(dqid).setIsyun(1);
                    qjdangeview = qjallpianduan.get(dqpianduan - 1);
                    // Cloud picks are already URLs, so files[0] is sent as the content directly,
                    // with no OSS upload; isyun 1 marks the cloud source, so caijian decodes it on
                    // a thread.
                    doRequestQjchange(cmid, qjdangeview.get(dqid).getPid(), qjdangeview.get(dqid).getSid(), files[0], qjdangeview.get(dqid).getKey());
                    handler.sendEmptyMessage(2);
                } else {
                    // The cropped bitmap for dqphoto is dropped before the path is replaced, so
                    // the grid shows the new picture instead of the old crop.
                    if (cjmaplist.get(dqpianduan - 1).containsKey(String.valueOf(dqphoto))) {
                        cjmaplist.get(dqpianduan - 1).remove(String.valueOf(dqphoto));
                        allphptopath.get(dqpianduan - 1).set(dqphoto, files[0]);
                        qjallpianduan.get(dqpianduan - 1).get(dqid).setIsBitmap(0);
                        qjallpianduan.get(dqpianduan - 1).get(dqid).setIsyun(1);
                        qjdangeview = qjallpianduan.get(dqpianduan - 1);
                    } else {
                        allphptopath.get(dqpianduan - 1).set(dqphoto, files[0]);
                        qjallpianduan.get(dqpianduan - 1).get(dqid).setIsBitmap(0);
                        qjallpianduan.get(dqpianduan - 1).get(dqid).setIsyun(1);
                        qjdangeview = qjallpianduan.get(dqpianduan - 1);
                    }
                    doRequestQjchange(cmid, qjdangeview.get(dqid).getPid(), qjdangeview.get(dqid).getSid(), files[0], qjdangeview.get(dqid).getKey());
                    handler.sendEmptyMessage(3);
                }

            } else {
                // Same slot mapping as the phone multi-pick: after each URL is appended, pi
                // becomes the plain photo slot whose ordinal equals the new path count, e.g. 2
                // stored paths put the next URL on the third plain slot.
                int pi = 0;
                for (int i = 0; i < files.length; i++) {
                    allphptopath.get(dqpianduan - 1).add(files[i]);
                    int count = 0;
                    for (int j = 0; j < qjdangeview.size(); j++) {
                        if (qjdangeview.get(j).getType() == 2 && qjdangeview.get(j).getIs_edit() != 1) {
                            Log.d("THY", "wei" + j);
                            count++;
                            if (count == allphptopath.get(dqpianduan - 1).size()) {
                                pi = j;
                                break;
                            }
                        }
                    }
                    // The mapped slot is marked is_edit 6, which still counts as a plain photo
                    // slot in the != 1 checks used for mapping.
                    qjallpianduan.get(dqpianduan - 1).get(pi).setIs_edit(6);
                    Log.d("THY", "yipianid" + pi);
                    // Each URL gets its own change request, sent right away instead of after an
                    // upload.
                    doRequestQjchange(cmid, qjdangeview.get(pi).getPid(), qjdangeview.get(pi).getSid(), files[i], qjdangeview.get(pi).getKey());
                }
                // A single code 1 refreshes the grid and closes the album after all URLs are
                // recorded.
                handler.sendEmptyMessage(1);
            }
        }
    }



}
