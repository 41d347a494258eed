/*
 * Lets the user fill in a video template loaded from the server. The template's segments appear in
 * a horizontal strip, and the current segment's items appear in a pager and a grid. Each text or
 * image item can be edited, replaced from the phone album or a web-based cloud album, or cropped;
 * there are also a background music picker and an export button. onCreate wires the views in init
 * and initwebview, builds the OSS client in initoss and then loads the template, whose reply fills
 * allpianduan, the per-segment lists allphptopath and cjmaplist, the music list and productid.
 * Edits are written into allpianduan and reported to the server through small Retrofit requests,
 * while local images and crops are uploaded to OSS on plain threads. The shared indices
 * dqpianduan, dqid, dqphoto and dqtext are set by grid clicks and read later by the pickers, the
 * JavaScript bridge and the crop callbacks, and work from other threads reaches the views through
 * handler messages.
 */
package com.draromex.photobank.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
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
import androidx.viewpager.widget.ViewPager;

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
import com.draromex.photobank.Utils.ActivityCollector;
import com.draromex.photobank.Utils.Caijianphoto;
import com.draromex.photobank.Utils.CjPhotoxz;
import com.draromex.photobank.Utils.ClickUtil;
import com.draromex.photobank.Utils.RxRetrofit;
import com.draromex.photobank.adapter.ChangepagerAdapter;
import com.draromex.photobank.adapter.GridAdapter;
import com.draromex.photobank.adapter.MusicAdapter;
import com.draromex.photobank.adapter.PianduanAdapter;
import com.draromex.photobank.anmotion.LoopTransformer;
import com.draromex.photobank.bean.DaochuBean;
import com.draromex.photobank.bean.ShangchuanBean;
import com.draromex.photobank.bean.VideoSucaiBean;
import com.draromex.photobank.configure.Configure;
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

public class VideoMake extends AppCompatActivity {
    /**
     * Screen width in pixels, read once in onCreate; the album choice popups are made 20 pixels
     * narrower than it.
     */
    int width;
    /**
     * Template id taken from the launching intent under the key modleid and sent together with the
     * user id when the template is loaded.
     */
    String modleid;
    RecyclerView pdrecycler;
    PianduanAdapter pianduanAdapter;
    GridView gv;
    ViewPager vp;
    ChangepagerAdapter changepagerAdapter;
    GridAdapter gridAdapter;
    Pianduan jiekoupd;
    //修改文字
    RelativeLayout textchangeRe;
    Button changeback;
    Button changeok;
    EditText changeEdit;
    TextView textcount;
    ImageView textcha;
    //云图库
    RelativeLayout yunRe;
    WebSettings webSettings;
    Mywebview mywebview;
    Button yuncannel;
    /**
     * Working counter for a grid click on a replaceable image: it counts the slots up to the
     * clicked one and is set back to 0 on both outcomes, so each click starts from zero.
     */
    int flag; //判断拍几张
    //裁剪
    Button caijian;
    //预览图
    ImageView yulanimage;
    RelativeLayout yincang; //隐藏的
    Button yulanfanhui,ggphoto,daochu;
    /**
     * Status code of the last export reply, stored by doRequestdaochu and read when the handler
     * processes message 4; 200 leads to the success path.
     */
    int code;
    //背景音乐
    GridView musicgrid;
    MusicAdapter musicAdapter;
    MediaPlayer mediaPlayer;
    RelativeLayout mucicRe;
    TextView musiccannel,musicqueding;
    ImageView musicimage,ztback;
    /**
     * Index of the track highlighted in the music grid. Each grid click changes it, and cancel or
     * back resets it to qygmusic.
     */
    int dqmusic;
    /**
     * Index of the confirmed track, starting from the server's music index; only the confirm
     * button moves it, and only then is a request sent.
     */
    int qygmusic;
    //OSS对象
    String endpoint  = "oss-cn-beijing.aliyuncs.com";
    OSSCredentialProvider credentialProvider;
    ClientConfiguration conf;
    OSS oss;
    String stsServer = "https://photos.appmaker.example/osstoken/sts.php";
    //上传使用
    PutObjectResult putResult;
    /**
     * Shared by all upload paths: each path sets the formatters and dates right before it builds a
     * key, then reuses the same two dates for the matching server URL, so the uploaded key and the
     * reported URL name the same object.
     */
    SimpleDateFormat simpleDateFormat;
    Date date,date2;
    SimpleDateFormat simpleDateFormat2;

    /**
     * Per-segment counts from the server; getImage() for the current segment is the number of
     * replaceable image slots and limits how many photos the pickers ask for. It stays null when
     * the reply has no segments.
     */
    public List<VideoSucaiBean.MatCountBean>photocount;//更换图片数量记录
    /**
     * One list of template items per segment, in server order. dqpianduan is 1-based, so the
     * current segment is allpianduan.get(dqpianduan-1). Edits to items are made on these objects.
     */
    public ArrayList<ArrayList<VideoSucaiBean.MaterialBean>> allpianduan=new ArrayList<>();//记录返回数据
    /**
     * Points at the current segment's list inside allpianduan rather than at a copy, so item
     * changes made through allpianduan show here too; the adapters receive this list when they are
     * built or refreshed.
     */
    public ArrayList<VideoSucaiBean.MaterialBean> dangeview=new ArrayList<>();//装当前选择的片段数据

    /**
     * Paths or URLs chosen for the replaceable image slots (type 2 items whose is_edit is not 1),
     * one list per segment and filled in slot order: entry n belongs to the (n+1)th such slot in
     * the segment.
     */
    ArrayList<ArrayList<String>> allphptopath=new ArrayList<>();//所有照片选择路径的集合

    /**
     * Cropped bitmaps for those slots, one map per segment, keyed by the photo's index in
     * allphptopath written as a string, e.g. "2" for the third chosen photo.
     */
    List<Map<String,Bitmap>> cjmaplist=new ArrayList<>();//all裁剪的bitmap的map

    /**
     * Holds the server's default music entry; before the template loads it is a fresh bean whose
     * index seeds the first MusicAdapter.
     */
    VideoSucaiBean.MusicBean musicBean=new VideoSucaiBean.MusicBean();//更新判断使用
    List<VideoSucaiBean.MusicBean> musicBeanList=new ArrayList<>();
    /**
     * 1-based number of the selected segment; pdhuidiao turns the adapter's 0-based position into
     * it by adding 1.
     */
    int dqpianduan=1;//第一队片段id赋值，也就是第一片段
    /**
     * Grid position of the last clicked item; the pickers, the crop code and the JavaScript bridge
     * all act on dangeview.get(dqid).
     */
    int dqid;//当前找第几个图片编辑判断使用
    /**
     * Index, in the current allphptopath list, of the previewed replaceable photo, and the string
     * key of its crop in cjmaplist; only a click on an already filled slot sets it.
     */
    int dqphoto;//找储存位置对应的索引
    int dqtext;//当前文字框定位
    /**
     * Product id from the template reply, used for music changes and export; it stays 0 until the
     * reply arrives.
     */
    int productid;
    /**
     * Segment count; it is 1 until the template reply arrives, so init builds exactly one empty
     * path list and one crop map.
     */
    int pdcount=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 21 and later the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_video_make);
        modleid=getIntent().getStringExtra("modleid");
        Log.d("THY", "videomodleid"+modleid+"userid"+ Configure.userid);
        WindowManager wm=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
        width=wm.getDefaultDisplay().getWidth();
        // init has to run before the request is sent, because the reply handler refreshes adapters
        // and views created there. initoss also runs first so the OSS client exists before any
        // upload can start.
        init();//初始化页面控件
        initwebview();
        initoss();
        doRequestByRxRetrofit();//获取网络数据
        // The crop button stays hidden until storage write permission is held. The request uses
        // code 1, which onRequestPermissionsResult handles.
        if (ContextCompat.checkSelfPermission(VideoMake.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(VideoMake.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            caijian.setVisibility(View.GONE);
        }else {
            caijian.setVisibility(View.VISIBLE);
            // With the permission already held, a folder named photo at the storage root is
            // renamed to photoya if it exists; the grant branch of onRequestPermissionsResult does
            // the same.
            File olddir = new File("/storage/emulated/0/photo");
            File newdir = new File("/storage/emulated/0/photoya");
            if (olddir.exists()) {
                olddir.renameTo(newdir);
            }
        }
    }

    public void init() {//页面界面控件的初始化
        //照片存储的二维集合创建关联
        for (int i = 0;i< pdcount; i++) {
            allphptopath.add(new ArrayList<String>());
        }
        //裁剪存放的内存处理内存地址的二维
        for (int i = 0;i< pdcount; i++) {
            cjmaplist.add(new HashMap<String, Bitmap>());
        }
        // A single player serves all music previews; it is reset for each track and released in
        // onDestroy.
        mediaPlayer=new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A track still loading when the panel closed is not started.
                if(ismusic){
                    mp.start();
                }
            }
        });
        //背景音乐
        mucicRe=findViewById(R.id.musicRe);
        musiccannel=findViewById(R.id.musiccannel);
        musicqueding=findViewById(R.id.musicqueding);
        ClickUtil.clicks(musiccannel).throttleFirst(1000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel stops any preview and drops the highlighted choice by copying qygmusic
                // back into dqmusic, so no request is sent.
                mediaPlayer.stop();
                ismusic=false;
                dqmusic=qygmusic;
                // Slides the panel down by its own height over 400 ms. Opening runs the reverse
                // motion.
                final TranslateAnimation ctrlAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                ctrlAnimation.setDuration(400);
                mucicRe.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mucicRe.setVisibility(View.GONE);
                        mucicRe.startAnimation(ctrlAnimation);
                    }
                },100);
            }
        });
        ClickUtil.clicks(musicqueding).throttleFirst(1000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaPlayer.stop();
                ismusic=false;
                // The choice is sent only when it differs from the confirmed one. Cancel puts
                // dqmusic back to qygmusic, so reopening the panel highlights the confirmed track
                // again and confirming it sends nothing.
                if(qygmusic!=dqmusic){
                    qygmusic=dqmusic;
                    Log.d("THY", "prid"+productid+"musicid"+musicBeanList.get(qygmusic).getId());
                    doRequestMusic(productid,musicBeanList.get(qygmusic).getId());
                }
                final TranslateAnimation ctrlAnimation = new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
                ctrlAnimation.setDuration(400);
                mucicRe.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mucicRe.setVisibility(View.GONE);
                        mucicRe.startAnimation(ctrlAnimation);
                    }
                },100);
            }
        });
        musicgrid=findViewById(R.id.musicgrid);
        //初始化背景音乐
        musicAdapter=new MusicAdapter(getApplicationContext(),musicBean.getIndex(),musicBeanList);
        musicgrid.setAdapter(musicAdapter);
        musicgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click only highlights and previews the track; the choice stays in dqmusic
                // until the user confirms or cancels.
                dqmusic=position;
                musicAdapter.refrush(position);
                try {
                    // reset() returns the player to idle so setDataSource is accepted again.
                    // prepareAsync() loads the remote track off the UI thread, and the player's
                    // prepared listener starts it. Any failure is only logged.
                    mediaPlayer.stop();
                    mediaPlayer.reset();//重置为初始状态
                    //设置播放源为网络文件
                    mediaPlayer.setDataSource(musicBeanList.get(position).getMsc());
                    mediaPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //返回主页
        ztback=findViewById(R.id.ztback);
        ztback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityCollector.removeall();
                finish();
            }
        });
        //导出
        daochu=findViewById(R.id.daochu);
        daochu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The reply's code decides the outcome through the handler's message 4;
                    // productid is still 0 if the template has not loaded.
                    doRequestdaochu(productid);
            }
        });
        //预览模块
        yulanimage=findViewById(R.id.yulanimage);
        yincang=findViewById(R.id.yincang);
        yulanfanhui=findViewById(R.id.yunlanfanhui);
        yulanfanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isyulan is cleared together with hiding the preview, so the back key no longer
                // treats the preview as open.
                isyulan=false;
                yincang.setVisibility(View.GONE);
            }
        });
        //裁剪
        caijian=findViewById(R.id.caijianyc);
        // Cropping acts on the item and photo last opened in the preview, that is the dqid and
        // dqphoto set by the grid click.
        ClickUtil.clicks(caijian).throttleFirst(2000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caijian();
            }
        });
        //更换当前图片
        ggphoto=findViewById(R.id.ggphoto);
        // Replaces the previewed image with a single pick from either album; the pick goes to the
        // item at dqid and, for replaceable slots, to entry dqphoto of the path list.
        ggphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LucklyPopopWindow window=  new LucklyPopopWindow(VideoMake.this);
                window.setData(new String[]{"云相册","手机相册"});
                window.setWidth(width-20);
                window.setOnItemClickListener(new LucklyPopopWindow.OnItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        switch (index) {
                            case 0:
                                //云相册
                                isyundanxuan=true;//单选
                                isyunweb=true;
                                mywebview.loadUrl("https://photos.appmaker.example/#/select?maxNum=1");
                                yunRe.setVisibility(View.VISIBLE);
                                window.dismiss();
                                break;
                            case 1:
                                //手机相册
                                EasyPhotos.createAlbum(VideoMake.this,false, GlideEngine.getInstance())
                                        .setCount(1)
                                        .setPuzzleMenu(false)
                                        .setCleanMenu(false)
                                        .start(new SelectCallback() {
                                            @Override
                                            public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginalPhoto) {
                                                // For an item whose is_edit is 1, the picked local
                                                // path becomes the item's value, isBitmap 0 stops
                                                // any crop from being shown, and isyun 2 marks a
                                                // phone album image. caijian later opens such an
                                                // image directly from its path.
                                                if(dangeview.get(dqid).getIs_edit()==1){
                                                    allpianduan.get(dqpianduan-1).get(dqid).setIsBitmap(0);
                                                    allpianduan.get(dqpianduan-1).get(dqid).setVal(photos.get(0).getPath());//更换对象的路径
                                                    allpianduan.get(dqpianduan-1).get(dqid).setIsyun(2);
                                                    dangeview= allpianduan.get(dqpianduan-1);
                                                    Glide.with(getApplicationContext()).load(dangeview.get(dqid).getVal()).into(yulanimage);
                                                    gridAdapter.refreshAlldata(dangeview,allphptopath.get(dqpianduan-1),cjmaplist.get(dqpianduan-1));
                                                    //文件上传阿里云
                                                    simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
                                                    date = new Date(System.currentTimeMillis());
                                                    simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd");
                                                    date2 = new Date(System.currentTimeMillis());
                                                    fileOssShangchuan(dangeview.get(dqid).getVal(),"XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date)+"-"+Configure.userid+"-"+dangeview.get(dqid).getId()+".jpg");
                                                    doRequestPhoto(dangeview.get(dqid).getId(),"https://zhaopianyy.oss-cn-beijing.aliyuncs.com/XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date)+"-"+Configure.userid+"-"+dangeview.get(dqid).getId()+".jpg");
                                                }else {
                                                    // For a replaceable slot, any crop stored under
                                                    // dqphoto is removed so that the grid and preview
                                                    // show the new photo. The path at dqphoto is then
                                                    // overwritten in place, so the slot order does not
                                                    // change.
                                                    if(cjmaplist.get(dqpianduan-1).containsKey(String.valueOf(dqphoto))){
                                                        cjmaplist.get(dqpianduan-1).remove(String.valueOf(dqphoto));//删除裁剪的更新的key
                                                        allpianduan.get(dqpianduan-1).get(dqid).setIsBitmap(0);
                                                        allphptopath.get(dqpianduan-1).set(dqphoto,photos.get(0).getPath());//根据位置修改地址
                                                        allpianduan.get(dqpianduan-1).get(dqid).setIsyun(2);
                                                        dangeview= allpianduan.get(dqpianduan-1);
                                                    }else {
                                                        allpianduan.get(dqpianduan-1).get(dqid).setIsBitmap(0);
                                                        allphptopath.get(dqpianduan-1).set(dqphoto,photos.get(0).getPath());//根据位置修改地址
                                                        allpianduan.get(dqpianduan-1).get(dqid).setIsyun(2);
                                                        dangeview= allpianduan.get(dqpianduan-1);
                                                    }
                                                    // The preview loads the path now stored at dqphoto,
                                                    // and refreshData hands the grid the changed path
                                                    // list and crop map.
                                                    Glide.with(getApplicationContext()).load(allphptopath.get(dqpianduan-1).get(dqphoto)).into(yulanimage);
                                                    gridAdapter.refreshData(allphptopath.get(dqpianduan-1),cjmaplist.get(dqpianduan-1));
                                                    //文件上传阿里云
                                                    simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
                                                    date = new Date(System.currentTimeMillis());
                                                    simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd");
                                                    date2 = new Date(System.currentTimeMillis());
                                                    fileOssShangchuan(allphptopath.get(dqpianduan-1).get(dqphoto),"XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date)+"-"+Configure.userid+"-"+dangeview.get(dqid).getId()+".jpg");
                                                    doRequestPhoto(dangeview.get(dqid).getId(),"https://zhaopianyy.oss-cn-beijing.aliyuncs.com/XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date)+"-"+Configure.userid+"-"+dangeview.get(dqid).getId()+".jpg");
                                                }
                                            }
                                        });
                                window.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                });
                window.showInBottom(getWindow().getDecorView());
            }
        });
        //更换文字模块
        textchangeRe=findViewById(R.id.textchangeRe);
        changeback=findViewById(R.id.changeback);
        changeok=findViewById(R.id.changeok);
        changeEdit=findViewById(R.id.changeEdit);
        textcha=findViewById(R.id.textcha);
        textcount=findViewById(R.id.textcount);
        changeback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                istextchange=false;
                textchangeRe.setVisibility(View.GONE);//文字更换模块关闭
            }
        });
        //关闭软键盘
        changeEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus){
                // 此处为失去焦点时的处理内容
                if (!hasFocus) {
                    //得到InputMethodManager的实例
                    InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        //隐藏软键盘
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            }
        });
        //字数检测
        changeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The limit shown is taken from dqtext, which the grid click sets before it fills
                // the field.
                textcount.setText(String.valueOf(s.length())+"/"+String.valueOf(dangeview.get(dqtext).getTextlen()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        textcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the field also updates the counter through the text watcher, e.g. to
                // 0/12.
                changeEdit.setText("");
            }
        });
        changeok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String val=changeEdit.getText().toString();//获取输入的值
                // An empty entry is refused with a toast and the panel stays open.
                if("".equals(val)){
                    Toast.makeText(getApplicationContext(),"文字不能为空",Toast.LENGTH_SHORT).show();
                }else {//有值的情况
                    //先判断是否与之前的文字有所不同
                    if(!val.equals(allpianduan.get(dqpianduan-1).get(dqtext).getVal())){
                        allpianduan.get(dqpianduan-1).get(dqtext).setVal(val);
                        dangeview= allpianduan.get(dqpianduan-1);//获取改变的对象，单独存放在装显示的集合
                        //调用修改文字的接口
                        doRequestText(dangeview.get(dqtext).getId(),val);
                    }
                    istextchange=false;
                    textchangeRe.setVisibility(View.GONE);
                    gridAdapter.refreshAlldata(dangeview,allphptopath.get(dqpianduan-1),cjmaplist.get(dqpianduan-1));//刷新gridadapter
                }
            }
        });
        //gp是片段
        pdrecycler=findViewById(R.id.pdrecycler);
        // Segments are laid out horizontally, and PianduanAdapter reports a click by calling
        // jiekoupd.pdhuidiao with the clicked 0-based position.
        LinearLayoutManager numLayoutManager = new LinearLayoutManager(VideoMake.this);
        numLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pdrecycler.setLayoutManager(numLayoutManager);
        jiekoupd=new Pianduan() {
            @Override
            public void pdhuidiao(int position) {
                // A click on the current segment does nothing. Otherwise dqpianduan becomes
                // position+1 (position 2 selects the third segment), and new pager and grid
                // adapters are built over that segment's items, path list and crop map.
                if(dqpianduan==position+1){//点击了当前所在的片段
                }else {
                    dqpianduan=position+1;
                    if(allphptopath.size()>0){
                        dangeview=allpianduan.get(position);//获取改变的对象
                        changepagerAdapter=new ChangepagerAdapter(getApplicationContext(),dangeview);
                        vp.setAdapter(changepagerAdapter);
                        //重新初始化一次gridview的adapter
                        gridAdapter=new GridAdapter(getApplicationContext(),allphptopath.get(position),dangeview,cjmaplist.get(dqpianduan-1));
                        gv.setAdapter(gridAdapter);
                        // The pager goes back to the first item of the newly selected segment.
                        vp.setCurrentItem(0);
                    }
                }
            }
        };
        // Starts with pdcount 1; the template reply calls refrush with the real segment count.
        pianduanAdapter=new PianduanAdapter(VideoMake.this,pdcount,jiekoupd,2);
        pdrecycler.setAdapter(pianduanAdapter);
        //背景音乐图片点击
        musicimage=findViewById(R.id.musicimage);
        ClickUtil.clicks(musicimage).throttleFirst(1000).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening marks the panel as shown and highlights the confirmed track qygmusic,
                // because earlier clicks may have left the adapter highlighting another index.
                ismusic=true;
                musicAdapter.refrush(qygmusic);
                final TranslateAnimation ctrlAnimation= new TranslateAnimation(
                        Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                ctrlAnimation.setDuration(400);
                mucicRe.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mucicRe.setVisibility(View.VISIBLE);
                        mucicRe.startAnimation(ctrlAnimation);
                    }
                },100);
            }
        });
        //grd设置
        gridAdapter=new GridAdapter(VideoMake.this,allphptopath.get(dqpianduan-1),dangeview,cjmaplist.get(dqpianduan-1));
        gv=findViewById(R.id.gridview);
        gv.setAdapter(gridAdapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                dqid=position;
                Log.d("EEE", "dqid="+dqid);
                // Type 1 items are text: the pager moves to the item, the panel opens and the
                // counter shows current length over limit, e.g. 5/12 for a five-character value
                // with a limit of 12. The length filter is set before setText, so the filled-in
                // value is held to the limit too.
                if(dangeview.get(position).getType()==1){//文字
                    vp.setCurrentItem(position);
                    //显示文字编辑区域
                    textchangeRe.setVisibility(View.VISIBLE);
                    istextchange=true;
                    dqtext=position;//返回索引
                    textcount.setText(String.valueOf(dangeview.get(position).getVal().length())+"/"+String.valueOf(dangeview.get(position).getTextlen()));//回复剩余字符
                    changeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(dangeview.get(position).getTextlen())});
                    changeEdit.setText(dangeview.get(position).getVal());

                }else {//图片
                    vp.setCurrentItem(position);
                    // Items with is_edit 1 carry their own image in getVal(). The preview shows
                    // the crop bitmap when isBitmap is 1, and the value otherwise.
                    if(dangeview.get(position).getIs_edit()==1){
                        //预览模块展示
                        isyulan=true;
                        yincang.setVisibility(View.VISIBLE);
                        if(dangeview.get(position).getIsBitmap()==1){
                            Glide.with(getApplicationContext()).load(dangeview.get(position).getCaibitmap()).into(yulanimage);
                        }else {
                            Glide.with(getApplicationContext()).load(dangeview.get(position).getVal()).into(yulanimage);
                        }

                    }else {
                        // Otherwise the item is a replaceable slot, and flag counts the type 2,
                        // non-is_edit items from 0 through position to give the clicked slot's
                        // 1-based order. For types [2, 1, 2, 2 with is_edit 1, 2], position 4
                        // gives flag 3.
                        for(int i=0;i<=position;i++){
                            if(dangeview.get(i).getType()==2&&dangeview.get(i).getIs_edit()!=1){
                                flag++;//记录第几张图片，为2类型的flag+1
                            }
                        }
                        // If that many photos are already chosen, entry flag-1 is this slot's
                        // photo, and it is previewed from its crop in cjmaplist when one exists.
                        // With flag 3 and only one photo chosen, the picker opens instead.
                        if(flag<= allphptopath.get(dqpianduan-1).size()){//说明已经改变过且数量以达，显示修改过的图片
                            String jpath=allphptopath.get(dqpianduan-1).get(flag-1);//获取直到第几个
                            isyulan=true;
                            yincang.setVisibility(View.VISIBLE);
                            dqphoto=flag-1;
                            if(cjmaplist.get(dqpianduan-1).containsKey(String.valueOf(dqphoto))){
                                yulanimage.setImageBitmap(cjmaplist.get(dqpianduan-1).get(String.valueOf(dqphoto)));
                            }else {
                                Glide.with(getApplicationContext()).load(jpath).into(yulanimage);
                            }
                            flag=0;
                            //判断改位置是否可以继续修改
                        }else {
                            // The pickers ask for the number of empty slots, getImage() minus the
                            // photos already chosen (6 - 2 = 4). New photos are appended, so they
                            // fill the next empty slots in order after the last filled one,
                            // whichever slot was clicked.
                            flag=0;
                            final LucklyPopopWindow window=  new LucklyPopopWindow(VideoMake.this);
                            window.setData(new String[]{"云相册","手机相册"});
                            window.setWidth(width-20);
                            window.setOnItemClickListener(new LucklyPopopWindow.OnItemClickListener() {
                                @Override
                                public void onItemClick(int index) {
                                    Log.d("THY", "chouchou" + index);
                                    switch (index) {
                                        case 0:
                                            //云相册
                                            isyundanxuan=false;//批量
                                            isyunweb=true;//先调用
                                            // maxNum is the same empty-slot count the phone album
                                            // uses, e.g. 4 when 2 of 6 slots are filled.
                                            mywebview.loadUrl("https://photos.appmaker.example/#/select?maxNum="+String.valueOf(photocount.get(dqpianduan-1).getImage()-allphptopath.get(dqpianduan-1).size()));
                                            Log.d("THY", "???"+mywebview.getUrl());
                                            yunRe.setVisibility(View.VISIBLE);
                                            window.dismiss();
                                            break;
                                        case 1:
                                            //手机相册
                                            EasyPhotos.createAlbum(VideoMake.this,false, GlideEngine.getInstance())
                                                    .setCount(photocount.get(dqpianduan-1).getImage()-allphptopath.get(dqpianduan-1).size())
                                                    .setPuzzleMenu(false)
                                                    .setCleanMenu(false)
                                                    .start(new SelectCallback() {
                                                        @Override
                                                        public void onResult(ArrayList<Photo> photos, ArrayList<String> paths, boolean isOriginalPhoto) {
                                                            // Each picked path is appended, then the inner loop
                                                            // finds the item at which the running count of
                                                            // replaceable slots equals the new list size; that
                                                            // item's id names the upload and the server update.
                                                            // With one photo already chosen, the first pick
                                                            // makes the size 2 and matches the second
                                                            // replaceable slot.
                                                            int dqpostionall = 0;
                                                            for(int i=0;i<photos.size();i++){
                                                                allphptopath.get(dqpianduan-1).add(photos.get(i).getPath());//全部装
                                                                //返回图片数组的位置点id
                                                                int flag=0;
                                                                // If no slot reaches the list size, dqpostionall
                                                                // keeps the value from the previous pick, 0 for the
                                                                // first.
                                                                for(int j=0;j<dangeview.size();j++){
                                                                    if(dangeview.get(j).getType()==2&&dangeview.get(j).getIs_edit()!=1){
                                                                        Log.d("THY", "wei"+j);
                                                                        flag++;
                                                                        if(flag==allphptopath.get(dqpianduan-1).size()){
                                                                            dqpostionall=j;//是第？个jpeg装的
                                                                            break;
                                                                        }
                                                                    }

                                                                }
                                                                Log.d("THY", "yipianid"+ dqpostionall);

                                                                    //文件上传阿里云
                                                                    simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
                                                                    date = new Date(System.currentTimeMillis());
                                                                    simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd");
                                                                    date2 = new Date(System.currentTimeMillis());
                                                                    fileOssShangchuan(photos.get(i).getPath(),"XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date)+"-"+Configure.userid+"-"+dangeview.get(dqpostionall).getId()+".jpg");
                                                                    // isyun 2 marks the slot as filled from the phone
                                                                    // album, which caijian reads to decide how to load
                                                                    // the photo for cropping.
                                                                    allpianduan.get(dqpianduan-1).get(dqpostionall).setIsyun(2);
                                                                    dangeview= allpianduan.get(dqpianduan-1);//获取改变的对象，单独存放在装显示的集合
                                                                    doRequestPhoto(dangeview.get(dqpostionall).getId(),"https://zhaopianyy.oss-cn-beijing.aliyuncs.com/XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date)+"-"+Configure.userid+"-"+dangeview.get(dqpostionall).getId()+".jpg");
                                                            }

                                                            // The grid is refreshed once, after all picks have
                                                            // been added.
                                                            gridAdapter.refreshData(allphptopath.get(dqpianduan-1),cjmaplist.get(dqpianduan-1));
                                                        }
                                                    });
                                            //既然不可修改则不存在选择几张的问题
                                            window.dismiss();
                                            break;
                                        default:
                                            break;
                                    }

                                }
                            });
                            window.showInBottom(getWindow().getDecorView());
                        }

                    }
                }
            }
        });//照片编辑区域选择

        //viewpage
        vp=findViewById(R.id.picturechange);
        // The pager and the grid show the same item list, and the page change listener below keeps
        // the grid's selection in step with the pager.
        changepagerAdapter=new ChangepagerAdapter(VideoMake.this,dangeview);
        vp.setAdapter(changepagerAdapter);
        vp.setPageTransformer(false,new LoopTransformer());//不设置为true，使用默认的动画方向
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            //viewpage滑动事件
            @Override
            public void onPageScrolled(int i, float v, int pixel) {
            }

            @Override
            public void onPageSelected(int position) {
                //更改下方view的选定状态,传入个值改变即可，所有的数据对象我都存在本地adapter中
                gridAdapter.chuancan(position,dangeview,allphptopath.get(dqpianduan-1),cjmaplist.get(dqpianduan-1));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Loads the template for modleid and the current user on an IO thread and handles the reply on
     * the main thread. Errors are only logged, which leaves the screen with its empty initial
     * data.
     */
    private void doRequestByRxRetrofit() {
        String url = "https://mv.appmaker.example/";
        RxPostService.videosucai networkService = RxRetrofit.doRequestByRxRetrofit(url).create(RxPostService.videosucai.class);
        networkService.getvideosucai(modleid, Configure.userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<VideoSucaiBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("THY","errorsucai"+e.getMessage());
                    }

                    @Override
                    public void onNext(VideoSucaiBean s) {
                        // The reply replaces allpianduan. With no segments, only the music data
                        // and productid are taken from it.
                        allpianduan=s.getMaterial();//返回的数据
                        //设置片段渲染
                        pdcount=allpianduan.size();
                        pianduanAdapter.refrush(pdcount);
                        if(allpianduan.size()>0){
                        // The first segment is shown. dqpianduan is not set here, so on a first
                        // load it is still 1.
                        dangeview=s.getMaterial().get(0);
                        changepagerAdapter=new ChangepagerAdapter(getApplicationContext(), dangeview);
                        vp.setAdapter(changepagerAdapter);
                        // allphptopath is rebuilt with one empty list per segment, so 3 segments
                        // give 3 lists, and any photos chosen earlier are dropped.
                        allphptopath.clear();
                        //默认第一队的数量创建
                        for (int i = 0;i< pdcount; i++) {
                            allphptopath.add(new ArrayList<String>());
                        }
                        //裁剪存放的内存地址的hashmap
                        for (int i = 0;i< pdcount; i++) {
                            cjmaplist.add(new HashMap<String, Bitmap>());
                        }
                        gridAdapter.refreshAlldata(dangeview,allphptopath.get(dqpianduan-1),cjmaplist.get(dqpianduan-1));
                        photocount=s.getMat_count();
                        }
                        //背景音乐
                        musicBean=s.getMusic();
                        musicBeanList=s.getMusiclist();
                        dqmusic=musicBean.getIndex();
                        qygmusic=musicBean.getIndex();
                        Log.d("THY", "index"+musicBean.getIndex());
                        // A new adapter is built because the one from init holds the old, empty
                        // list.
                        musicAdapter=new MusicAdapter(getApplicationContext(),musicBean.getIndex(),musicBeanList);
                        musicgrid.setAdapter(musicAdapter);

                        productid=s.getProduct().getId();
                    }
        });
    }

    //上传云端的方式
    public void bitmapOssShangchuan(Bitmap bitmap,String imgurl){
        Shangchuan shangchuan=new Shangchuan(bitmap,imgurl);
        new Thread(shangchuan).start();
    }

    /**
     * The Fileshangchuan constructor decodes and scales the file on the calling thread; only
     * compression and upload run on the new thread.
     */
    public void fileOssShangchuan(String path,String name){
        Fileshangchuan fileshangchuan=new Fileshangchuan(path,name);
        new Thread(fileshangchuan).start();
    }

    /**
     * Tells the server which image URL now belongs to content item modulecontentId. A failed
     * request is shown to the user; the reply is only logged.
     */
    private void doRequestPhoto(int modulecontentId,String imageurl) {
        String url = "https://mv.appmaker.example/";
        RxPostService.photoshangchuan networkService = RxRetrofit.doRequestByRxRetrofit(url).create(RxPostService.photoshangchuan.class);
        networkService.getphoto(modulecontentId,imageurl,Configure.userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShangchuanBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getApplicationContext(),"网络请求出错，请检查网络重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ShangchuanBean s) {
                        Log.d("THY","shishi:"+s.getCode());
                    }
                });
    }

    /**
     * Sends the new text for one content item. A failed request is shown to the user.
     */
    private void doRequestText(int modulecontentId,String moduletext) {
        String url = "https://mv.appmaker.example/";
        RxPostService.textshangchuan networkService = RxRetrofit.doRequestByRxRetrofit(url).create(RxPostService.textshangchuan.class);
        networkService.gettext(modulecontentId,moduletext,Configure.userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShangchuanBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(getApplicationContext(),"网络请求出错，请检查网络重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(ShangchuanBean s) {
                        Log.d("THY","shishi:"+s.getCode()+s.getMsg());
                    }
                });
    }

    /**
     * Saves the confirmed track for the product. Errors are ignored and the reply is only logged,
     * so a failed save leaves the new qygmusic known to the device only.
     */
    private void doRequestMusic(int prdid,int musicid) {
        String url = "https://mv.appmaker.example/";
        RxPostService.musicshangchuan networkService = RxRetrofit.doRequestByRxRetrofit(url).create(RxPostService.musicshangchuan.class);
        networkService.getmusic(prdid,musicid,Configure.userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShangchuanBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ShangchuanBean s) {
                        Log.d("THY","shishi:"+s.getCode());
                    }
                });
    }

    //导出视频
    public void doRequestdaochu(int prdid) {
        String url = "https://mv.appmaker.example/";
        RxPostService.daochu networkService = RxRetrofit.doRequestByRxRetrofit(url).create(RxPostService.daochu.class);
        networkService.getdaochu(prdid,0,Configure.userid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DaochuBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("THY","error"+e.getMessage());
                        Toast.makeText(getApplicationContext(),"网络请求出错，请检查网络重试",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(DaochuBean s) {
                        code=s.getCode();
                        handler.sendEmptyMessage(4);
                    }
                });
    }

    /**
     * Sends an uploaded image's URL with the user id to the photo service; only Fileshangchuan's
     * success callback calls it, and its reply and errors are ignored.
     */
    public void doRequestSyncphoto(String imageurl) {
        String url = "https://photos.appmaker.example/";
        RxPostService.syncphoto networkService = RxRetrofit.doRequestByRxRetrofit(url).create(RxPostService.syncphoto.class);
        networkService.getsyncphoto(Configure.userid,imageurl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShangchuanBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ShangchuanBean s) {

                    }
                });
    }

    /**
     * Each flag marks one open overlay. onKeyDown checks them in the order preview, text panel,
     * music panel, cloud album, and closes only the first one set.
     */
    Boolean istextchange=false,isyulan=false,ismusic=false,isyunweb=false,isyundanxuan=false;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //重写view返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && isyulan) {
            isyulan=false;
            yincang.setVisibility(View.GONE);
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK && istextchange){
            istextchange=false;
            textchangeRe.setVisibility(View.GONE);
            return true;
        }else  if(keyCode == KeyEvent.KEYCODE_BACK && ismusic){
            mediaPlayer.stop();
            ismusic=false;
            dqmusic=qygmusic;
            mucicRe.setVisibility(View.GONE);
            return true;
        }else if(keyCode == KeyEvent.KEYCODE_BACK && isyunweb){
            if(mywebview.canGoBack()){
                mywebview.goBack();
            }else {
                isyunweb=false;
                yunRe.setVisibility(View.GONE);
            }
            return true;
        }else {
            ActivityCollector.removeall();
            return super.onKeyDown(keyCode,event);
        }
    }


    @SuppressLint("JavascriptInterface")
    class JSInterface {
        public JSInterface() {}
        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void imageArr(String[] path) {
            // deal with the inject stuff.
            Log.d("THY","length:"+path.length);
            // Single mode replaces the current item with the first URL, so path must hold at least
            // one entry. The URL is reported to the server as it is, with no OSS upload, and isyun
            // 1 marks a cloud album image.
            if(isyundanxuan){//单选
                if(dangeview.get(dqid).getIs_edit()==1){
                    allpianduan.get(dqpianduan-1).get(dqid).setVal(path[0]);//更换对象的路径
                    allpianduan.get(dqpianduan-1).get(dqid).setIsBitmap(0);//照片改变了删除字体上的裁剪数据
                    allpianduan.get(dqpianduan-1).get(dqid).setIsyun(1);//照片改变标识
                    dangeview= allpianduan.get(dqpianduan-1);//获取改变的对象，单独存放在装显示的集合
                    //上传
                    doRequestPhoto(dangeview.get(dqid).getId(),path[0]);
                    //viewpage渲染
                    handler.sendEmptyMessage(2);
                }else {
                    //记录找到当前改变的bitmap改变最新ithash数据
                    if(cjmaplist.get(dqpianduan-1).containsKey(String.valueOf(dqphoto))){
                        cjmaplist.get(dqpianduan-1).remove(String.valueOf(dqphoto));//删除裁剪的更新的key
                        allpianduan.get(dqpianduan-1).get(dqid).setIsBitmap(0);
                        //那么获取的是当前位置的回调后的地址
                        allpianduan.get(dqpianduan-1).get(dqid).setIsyun(1);
                        dangeview= allpianduan.get(dqpianduan-1);//获取改变的对象，单独存放在装显示的集合
                        //照片数值改变
                        allphptopath.get(dqpianduan-1).set(dqphoto,path[0]);//根据位置修改地址
                    }else {
                        allphptopath.get(dqpianduan-1).set(dqphoto,path[0]);//根据位置修改地址
                        allpianduan.get(dqpianduan-1).get(dqid).setIsBitmap(0);//只改变单一的是否裁剪，判断处显示的view
                        allpianduan.get(dqpianduan-1).get(dqid).setIsyun(1);
                        dangeview= allpianduan.get(dqpianduan-1);//获取改变的对象，单独存放在装显示的集合
                    }
                    //上传
                    doRequestPhoto(dangeview.get(dqid).getId(),path[0]);
                    handler.sendEmptyMessage(3);
                }
            }else {
                // Batch mode appends each URL, matches it to a slot the same way the phone album
                // batch callback does, and reports it. An empty array changes nothing, and message
                // 1 just closes the panel.
                int dqpostionall = 0;
                for(int i=0;i<path.length;i++){
                    allphptopath.get(dqpianduan-1).add(path[i]);//全部装
                    //返回图片数组的位置点id
                    int flag=0;
                    for(int j=0;j<dangeview.size();j++){
                        if(dangeview.get(j).getType()==2&&dangeview.get(j).getIs_edit()!=1){
                            Log.d("THY", "wei"+j);
                            flag++;
                            if(flag==allphptopath.get(dqpianduan-1).size()){
                                dqpostionall=j;//是第？个jpeg装的
                                break;
                            }
                        }

                    }
                    Log.d("THY", "yipianid"+ dqpostionall);

                    doRequestPhoto(dangeview.get(dqpostionall).getId(),path[i]);
                }
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Created with the default constructor during activity construction on the main thread, so it
     * is bound to the main looper, and messages posted from the bridge and worker threads are
     * handled there.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Messages 1 to 3 close the cloud album after the bridge has changed the data: 1
                // after a batch, 2 after replacing an is_edit item, 3 after replacing a slot
                // photo. Each also steps the page back once.
                case 1:
                    //批量
                    yunRe.setVisibility(View.GONE);
                    isyunweb=false;
                    gridAdapter.refreshData(allphptopath.get(dqpianduan-1),cjmaplist.get(dqpianduan-1));
                    mywebview.goBack();
                    break;
                case 2:
                    //viewpagera渲染
                    Glide.with(getApplicationContext()).load(dangeview.get(dqid).getVal()).into(yulanimage);
                    gridAdapter.refreshAlldata(dangeview,allphptopath.get(dqpianduan-1),cjmaplist.get(dqpianduan-1));
                    yunRe.setVisibility(View.GONE);
                    isyunweb=false;
                    mywebview.goBack();
                    break;
                case 3:
                    //单纯的改变地址
                    Glide.with(getApplicationContext()).load(allphptopath.get(dqpianduan-1).get(dqphoto)).into(yulanimage);
                    gridAdapter.refreshAlldata(dangeview,allphptopath.get(dqpianduan-1),cjmaplist.get(dqpianduan-1));
                    yunRe.setVisibility(View.GONE);
                    isyunweb=false;
                    mywebview.goBack();
                    break;
                case 4:
                    // Code 200 marks the export in Configure and finishes the collected activities
                    // and this one. Any other code shows a toast saying the materials are not all
                    // chosen and keeps the screen open.
                    if (code==200){
                        Configure.setIsdaochu(true);
                        ActivityCollector.finishAll();
                        Toast.makeText(getApplicationContext(),"保存成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(getApplicationContext(),"素材未选择完全",Toast.LENGTH_SHORT).show();
                    }

                    break;
                // Posted by a caijian worker thread after getCjlj returns for an is_edit item, and
                // the cropper is then given the fixed file caijian.jpg at the storage root. The
                // output is 500 wide with the item's aspect ratio, so a 1080x1920 item gives
                // 500x888 after integer division; a width of 0 would throw ArithmeticException.
                case 5:
                    //用于更换更换本地
                    Log.d("THY", "jinru");
                    Caijianphoto.caijian(VideoMake.this,"/storage/emulated/0/caijian.jpg"
                            ,dangeview.get(dqid).getWidth()
                            ,dangeview.get(dqid).getHeight()
                            ,500,500*dangeview.get(dqid).getHeight()/dangeview.get(dqid).getWidth()
                            , new OnImagePickerCallback() {
                                @Override
                                public void onPickSuccess(@NonNull ImagePickerResult result) {
                                    // The crop is decoded from its content URI, uploaded under a
                                    // new key, and stored on the item as caibitmap with isBitmap
                                    // 1, so the grid and preview show it instead of the value. A
                                    // missing file is only logged.
                                    Log.d("THY", "chenggong"+result.getImageUri());
                                    InputStream inputStream = null;
                                    try {
                                        inputStream = getContentResolver().openInputStream(result.getImageUri());
                                        Bitmap bitmaps= BitmapFactory.decodeStream(inputStream);
                                        simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
                                        date = new Date(System.currentTimeMillis());
                                        simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd");
                                        date2 = new Date(System.currentTimeMillis());
                                        bitmapOssShangchuan(bitmaps,"XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date)+"-"+Configure.userid+"-"+dangeview.get(dqid).getId()+".jpg");
                                        allpianduan.get(dqpianduan-1).get(dqid).setCaibitmap(bitmaps);//改变拿到的对象
                                        allpianduan.get(dqpianduan-1).get(dqid).setIsBitmap(1);//显示裁剪bitmap
                                        dangeview=allpianduan.get(dqpianduan-1);
                                        Glide.with(getApplicationContext()).load(dangeview.get(dqid).getCaibitmap()).into(yulanimage);
                                        gridAdapter.refreshAlldata(dangeview,allphptopath.get(dqpianduan-1),cjmaplist.get(dqpianduan-1));
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }finally {
                                        StreamUtils.close(inputStream);
                                    }
                                }

                                @Override
                                public void onPickError(int code) {
                                    Log.d("THY", "error");
                                }

                                @Override
                                public void onPickCancel() {
                                    Log.d("THY", "cancel");
                                }
                            });
                    break;
                // Same as message 5 but for replaceable slots: the result goes into cjmaplist
                // under dqphoto, and the item itself is left unchanged.
                case 6:
                    //用于改变图上
                    Caijianphoto.caijian(VideoMake.this,"/storage/emulated/0/caijian.jpg"
                            ,dangeview.get(dqid).getWidth()
                            ,dangeview.get(dqid).getHeight()
                            ,500,500*dangeview.get(dqid).getHeight()/dangeview.get(dqid).getWidth()
                            , new OnImagePickerCallback() {
                                @Override
                                public void onPickSuccess(@NonNull ImagePickerResult result) {
                                    InputStream inputStream = null;
                                    try {
                                        inputStream = getContentResolver().openInputStream(result.getImageUri());
                                        Bitmap bitmaps= BitmapFactory.decodeStream(inputStream);
                                        simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
                                        date = new Date(System.currentTimeMillis());
                                        simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd");
                                        date2 = new Date(System.currentTimeMillis());
                                        bitmapOssShangchuan(bitmaps,"XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date)+"-"+Configure.userid+"-"+dangeview.get(dqid).getId()+".jpg");
                                        // Either branch stores the new crop under dqphoto,
                                        // replacing any earlier bitmap kept for that photo.
                                        if(cjmaplist.get(dqpianduan-1).containsKey(String.valueOf(dqphoto))&&cjmaplist.get(dqpianduan-1).get(String.valueOf(dqphoto))!=null&&!cjmaplist.get(dqpianduan-1).get(String.valueOf(dqphoto)).isRecycled()){
                                            cjmaplist.get(dqpianduan-1).put(String.valueOf(dqphoto),bitmaps);
                                        }else {//两种情况是第一次和回收问题
                                            cjmaplist.get(dqpianduan-1).put(String.valueOf(dqphoto),bitmaps);
                                        }
                                        Glide.with(getApplicationContext()).load(bitmaps).into(yulanimage);
                                        gridAdapter.refreshData(allphptopath.get(dqpianduan-1),cjmaplist.get(dqpianduan-1));
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }finally {
                                        StreamUtils.close(inputStream);
                                    }
                                }

                                @Override
                                public void onPickError(int code) {

                                }

                                @Override
                                public void onPickCancel() {

                                }
                            });
                    break;
                // Messages 11 and 12 hide or show the crop button once the permission answer is
                // known.
                case 11:
                    caijian.setVisibility(View.GONE);
                    break;
                case 12:
                    caijian.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets up the cloud album panel. The cancel button walks back through the page history before
     * it closes the panel, and the page gets DOM storage, JavaScript and the qyapp bridge.
     */
    public void initwebview(){
        yunRe=findViewById(R.id.yunRe);
        yuncannel=findViewById(R.id.yuncannel);
        yuncannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mywebview.canGoBack()){
                    mywebview.goBack();
                }else {
                    isyunweb=false;
                    yunRe.setVisibility(View.GONE);
                }
            }
        });
        mywebview=findViewById(R.id.yunwebview);
        webSettings=mywebview.getSettings();
        webSettings.setDomStorageEnabled(true);// 设置适应Html5 重点是这个设置
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        // Configure.USERAGAENT is appended to the default user agent string.
        webSettings.setUserAgentString(webSettings.getUserAgentString()+Configure.USERAGAENT);
        mywebview.addJavascriptInterface(new JSInterface(), "qyapp");
        // Setting a WebViewClient keeps navigation inside this view, and each override only calls
        // the default behaviour.
        mywebview.setWebViewClient(new WebViewClient() {//重写界面
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * The client fetches temporary credentials from stsServer and uses the Beijing endpoint, with
     * the timeouts and retries of conf.
     */
    public void initoss(){
        credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数2次
        // The client is built once and shared by both upload runnables.
        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);
    }

    /**
     * Picks the crop source for the previewed item. Sources that need getCjlj or a download run on
     * a new thread and then post message 5 (is_edit items, result stored on the item) or 6
     * (replaceable slots, result stored in cjmaplist). Local phone album paths go straight to
     * Caijianphoto on this thread.
     */
    public void caijian(){
        // listener serves only the case of a replaceable slot cropped from a local path, and
        // stores its crop under dqphoto in the same way message 6 does.
        OnImagePickerCallback listener = new OnImagePickerCallback() {
            @Override
            public void onPickSuccess(@NonNull ImagePickerResult result) {
                InputStream inputStream = null;
                try {
                    inputStream = getContentResolver().openInputStream(result.getImageUri());
                    Bitmap bitmaps=BitmapFactory.decodeStream(inputStream);
                    simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
                    date = new Date(System.currentTimeMillis());
                    simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd");
                    date2 = new Date(System.currentTimeMillis());
                    bitmapOssShangchuan(bitmaps,"XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date)+"-"+Configure.userid+"-"+dangeview.get(dqid).getId()+".jpg");
                    if(cjmaplist.get(dqpianduan-1).containsKey(String.valueOf(dqphoto))&&cjmaplist.get(dqpianduan-1).get(String.valueOf(dqphoto))!=null&&!cjmaplist.get(dqpianduan-1).get(String.valueOf(dqphoto)).isRecycled()){
                        cjmaplist.get(dqpianduan-1).put(String.valueOf(dqphoto),bitmaps);
                        yulanimage.setImageBitmap(bitmaps);
                        Glide.with(getApplicationContext()).load(bitmaps).into(yulanimage);
                    }else {//两种情况是第一次和回收问题
                        cjmaplist.get(dqpianduan-1).put(String.valueOf(dqphoto),bitmaps);
                        Glide.with(getApplicationContext()).load(bitmaps).into(yulanimage);
                    }
                    gridAdapter.refreshData(allphptopath.get(dqpianduan-1),cjmaplist.get(dqpianduan-1));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }finally {
                    StreamUtils.close(inputStream);
                }
            }

            @Override
            public void onPickError(int code) {

            }

            @Override
            public void onPickCancel() {

            }
        };
        // For is_edit items, an existing crop is cropped again from caibitmap, a phone album image
        // (isyun 2) is cropped from its local path, and any other value goes through getBitMBitmap
        // first.
        if(dangeview.get(dqid).getIs_edit()==1){
            if(dangeview.get(dqid).getIsBitmap()==1){
                //找到这个裁剪过的地址进行裁剪
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // getCjlj runs on the worker thread, and message 5 is posted only after it
                        // returns, so the cropper never opens before that call has finished.
                        CjPhotoxz.getCjlj(dangeview.get(dqid).getCaibitmap());
                        handler.sendEmptyMessage(5);
                    }
                }).start();
            }else {//没改变过的
                if(dangeview.get(dqid).getIsyun()==2){
                    //只是更换过url地址
                    Caijianphoto.caijian(this,dangeview.get(dqid).getVal()
                            ,dangeview.get(dqid).getWidth()
                            ,dangeview.get(dqid).getHeight()
                            ,500,500*dangeview.get(dqid).getHeight()/dangeview.get(dqid).getWidth()
                            ,new OnImagePickerCallback() {
                                @Override
                                public void onPickSuccess(@NonNull ImagePickerResult result) {
                                    InputStream inputStream = null;
                                    try {
                                        inputStream = getContentResolver().openInputStream(result.getImageUri());
                                        Bitmap bitmaps=BitmapFactory.decodeStream(inputStream);
                                        simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss");
                                        date = new Date(System.currentTimeMillis());
                                        simpleDateFormat2 = new SimpleDateFormat("yyyyMMdd");
                                        date2 = new Date(System.currentTimeMillis());
                                        bitmapOssShangchuan(bitmaps,"XiangPianAPPAn/"+simpleDateFormat2.format(date2)+"/"+simpleDateFormat.format(date)+"-"+Configure.userid+"-"+dangeview.get(dqid).getId()+".jpg");
                                        allpianduan.get(dqpianduan-1).get(dqid).setCaibitmap(bitmaps);//改变拿到的对象
                                        allpianduan.get(dqpianduan-1).get(dqid).setIsBitmap(1);//显示裁剪bitmap
                                        dangeview=allpianduan.get(dqpianduan-1);
                                        Glide.with(getApplicationContext()).load(dangeview.get(dqid).getCaibitmap()).into(yulanimage);
                                        gridAdapter.refreshAlldata(dangeview,allphptopath.get(dqpianduan-1),cjmaplist.get(dqpianduan-1));
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    }finally {
                                        StreamUtils.close(inputStream);
                                    }
                                }

                                @Override
                                public void onPickError(int code) {

                                }

                                @Override
                                public void onPickCancel() {

                                }
                            });

                }else {//后台服务返回的链接没有改变过的
                    Log.d("THY", "服务器传回的");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The item's value here is the one the server sent, and getBitMBitmap
                            // turns it into a bitmap off the main thread before getCjlj is called.
                            CjPhotoxz.getCjlj(CjPhotoxz.getBitMBitmap(dangeview.get(dqid).getVal()));
                            handler.sendEmptyMessage(5);
                        }
                    }).start();
                }

            }

        }else {
            // For replaceable slots, an existing crop in cjmaplist is the source whatever the
            // photo's origin. Otherwise a phone album photo is cropped from its path, and any
            // other photo goes through getBitMBitmap first. isyun is read from the item at dqid,
            // while the path comes from entry dqphoto.
            if(dangeview.get(dqid).getIsyun()==2){//url修改过的
                //map上去找
                if(cjmaplist.get(dqpianduan-1).containsKey(String.valueOf(dqphoto))){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //handler发送消息非主线程网络加载
                            CjPhotoxz.getCjlj(cjmaplist.get(dqpianduan-1).get(String.valueOf(dqphoto)));
                            handler.sendEmptyMessage(6);
                        }
                    }).start();
                }else {
                    Log.d("THY", "zheg");
                    Caijianphoto.caijian(this,allphptopath.get(dqpianduan-1).get(dqphoto)
                            ,dangeview.get(dqid).getWidth()
                            ,dangeview.get(dqid).getHeight()
                            ,500,500*dangeview.get(dqid).getHeight()/dangeview.get(dqid).getWidth()
                            ,listener);

                }
            }else {//初始的图片
                //map上去找
                if(cjmaplist.get(dqpianduan-1).containsKey(String.valueOf(dqphoto))){
                    //handler发送消息非主线程网络加载
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CjPhotoxz.getCjlj(cjmaplist.get(dqpianduan-1).get(String.valueOf(dqphoto)));
                            handler.sendEmptyMessage(6);
                        }
                    }).start();
                }else {//未裁剪过的地址，先下载成bitmap
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CjPhotoxz.getCjlj(CjPhotoxz.getBitMBitmap(allphptopath.get(dqpianduan-1).get(dqphoto)));
                            handler.sendEmptyMessage(6);
                        }
                    }).start();
                }
            }

        }
    }


    /**
     * Uploads an in-memory bitmap, such as a crop result, under the given object name, for the
     * item selected when it is created.
     */
    class Shangchuan implements Runnable {
        Bitmap bitmap;
        String name;
        int id;
        public Shangchuan(Bitmap bitmap,String name){
            this.bitmap=bitmap;
            this.name=name;
            this.id=dangeview.get(dqid).getId();
        }
        @Override
        public void run() {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // The bitmap is compressed in memory to JPEG at quality 80, and the bytes are put
                // into the bucket zhaopianyy under name.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] bytes = baos.toByteArray();
                PutObjectRequest put = new PutObjectRequest("zhaopianyy", name, bytes);
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                });
                // The blocking putObject runs on this worker thread and throws the ClientException
                // or ServiceException caught below. asyncPutObject then sends the same request,
                // and only its callbacks report success or failure.
                putResult = oss.putObject(put);//阻塞的上传文件，只能在子线程中使用
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        Log.d("PutObject", "UploadSuccess");
                        Log.d("ETag", result.getETag());
                        Log.d("RequestId", result.getRequestId());
                        // The URL names the uploaded key, and id the item selected when the
                        // upload was started, whatever was selected since.
                        doRequestPhoto(id,"https://zhaopianyy.oss-cn-beijing.aliyuncs.com/"+name);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        // Failures are only logged: the item keeps showing the local crop and
                        // doRequestPhoto is not called.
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
     * Uploads a local image file after scaling it with compressImageFromFile, then passes its URL
     * to doRequestSyncphoto.
     */
    class Fileshangchuan implements Runnable {
        String path,name;
        Bitmap bitmap;
        public Fileshangchuan(String path,String name){
            this.path=path;
            this.name=name;
            // Because decoding happens in the constructor, the scaled bitmap is ready before the
            // thread starts. If the file cannot be decoded, bitmap is null.
            bitmap=compressImageFromFile(path);
        }
        @Override
        public void run() {
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] bytes = baos.toByteArray();
                PutObjectRequest put = new PutObjectRequest("zhaopianyy", name, bytes);
                put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                    @Override
                    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        Log.d("PutObject", "currentSize: " + currentSize + " totalSize: " + totalSize);
                    }
                });
                // As in Shangchuan, the blocking put comes first, then the asynchronous put, whose
                // success callback passes the URL on.
                putResult = oss.putObject(put);//阻塞的上传文件，只能在子线程中使用
                oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // The URL is built from the same key the upload used, so the photo service
                        // receives the address of this object.
                        String url="https://zhaopianyy.oss-cn-beijing.aliyuncs.com/"+name;
                        //每次使用相片的url为image
                        Log.d("PutObject", "UploadSuccess");
                        Log.d("ETag", result.getETag());
                        Log.d("RequestId", result.getRequestId());
                        doRequestSyncphoto(url);//传地址给后台同步到相册
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the single preview player once the activity is destroyed; it is not used after
        // this point.
        mediaPlayer.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case 1://这个填入请求的requestcode
                // An empty grantResults, as when the request is interrupted, is treated as a
                // refusal and hides the crop button.
                if(grantResults.length>0&& grantResults[0]==PackageManager.PERMISSION_GRANTED){
                    File olddir=new File("/storage/emulated/0/photo");
                    File newdir=new File("/storage/emulated/0/photoya");
                    if(olddir.exists()){
                        olddir.renameTo(newdir);
                    }
                    // The button is shown through the handler, the same message path the refusal
                    // uses to hide it.
                    handler.sendEmptyMessage(12);
                }else {
                    Toast.makeText(getApplicationContext(),"您拒绝了权限,无法使用裁剪功能",Toast.LENGTH_SHORT).show();
                    handler.sendEmptyMessage(11);
                }
                break;


        }
    }

    /**
     * Decodes the file at srcPath scaled down by a whole sample factor, aiming at about 1000
     * pixels of width for wide or square images and about 2000 pixels of height for tall ones.
     */
    private Bitmap compressImageFromFile(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容
        // With inJustDecodeBounds set, this call returns null and only fills outWidth and
        // outHeight. An unreadable file leaves them at -1, so be stays 1 and the second decode
        // returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 2000f;
        float ww = 1000f;
        int be = 1;//be=1表示不缩放
        // 4000x3000 gives be=4 (about 1000x750), and 1500x4500 gives be=2. A square image is
        // scaled by its width, so 2400x2400 gives be=2. The decoder rounds inSampleSize down to a
        // power of two, so 3 acts as 2.
        if (w >= h && w > ww) {//如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {//如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Images already within the limits keep be at 1, i.e. they are decoded at full size.
        if (be <= 0) be = 1;
        newOpts.inSampleSize = be;//设置缩放比例
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;// 同时设置才会有效
        newOpts.inInputShareable = true;//当系统内存不够时候图片自动被回收
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }

}
