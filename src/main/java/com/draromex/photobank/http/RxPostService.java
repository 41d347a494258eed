/*
 * Groups Retrofit service interfaces, one per endpoint, each to be created on its own. Every call
 * is a form-encoded POST whose @Field values go in the request body. The response is parsed into
 * the named bean and delivered through an RxJava Observable. Paths under ossapi take a userid
 * string, while the app/eic ones are keyed by cmid.
 */
package com.draromex.photobank.http;

import com.draromex.photobank.bean.CeshiBean;
import com.draromex.photobank.bean.DaochuBean;
import com.draromex.photobank.bean.QingjianBean;
import com.draromex.photobank.bean.QjchangeBean;
import com.draromex.photobank.bean.QjmusicBean;
import com.draromex.photobank.bean.ShangchuanBean;
import com.draromex.photobank.bean.VideoModuleBean;
import com.draromex.photobank.bean.VideoSucaiBean;
import com.draromex.photobank.bean.WxBean;
import com.draromex.photobank.bean.ZfbBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface RxPostService {
    /**
     * Same m, mod and c as the GET in RxGetService, but sent as form fields instead of query
     * parameters.
     */
    interface ceshi {
        @FormUrlEncoded
        @POST("index.php")
        Observable<CeshiBean> getMessage(@Field("m") String m, @Field("mod") String mod, @Field(value = "c") String c);
    }


    /**
     * Takes the same modelid and userid as videomodule but posts to a different path and parses
     * into VideoSucaiBean.
     */
    interface videosucai {
        @FormUrlEncoded
        @POST("ossapi/getTemplateContent")
        Observable<VideoSucaiBean> getvideosucai(@Field("modelid") String modelid, @Field("userid") String userid);
    }

    /**
     * Here the work id is sent as an int, unlike the string modelid used elsewhere.
     */
    interface photoshangchuan {
        @FormUrlEncoded
        @POST("ossapi/updateWorkImageById")
        Observable<ShangchuanBean> getphoto(@Field("id") int id, @Field("src") String src, @Field("userid") String userid);
    }

    interface textshangchuan {
        @FormUrlEncoded
        @POST("ossapi/updateWorkTextById")
        Observable<ShangchuanBean> gettext(@Field("id") int id, @Field("text") String text, @Field("userid") String userid);
    }

    /**
     * Identifies the work by productid rather than id, with mscid as a second int.
     */
    interface musicshangchuan {
        @FormUrlEncoded
        @POST("ossapi/updateWorkMusicById")
        Observable<ShangchuanBean> getmusic(@Field("productid") int productid, @Field("mscid") int mscid, @Field("userid") String userid);
    }

    interface videomodule {
        @FormUrlEncoded
        @POST("ossapi/getSingleTemplate")
        Observable<VideoModuleBean> getmodule(@Field("modelid") String modelid, @Field("userid") String userid);
    }

    /**
     * Both productid and is_edit go as ints, which form encoding writes as decimal text.
     */
    interface daochu {
        @FormUrlEncoded
        @POST("ossapi/render")
        Observable<DaochuBean> getdaochu(@Field("productid") int productid, @Field("is_edit") int is_edit, @Field("userid") String userid);
    }

    interface qingjianshazi {
        @FormUrlEncoded
        @POST("app/eic/eicinfo")
        Observable<QingjianBean> getqingjianshazi(@Field("cmid") String cmid);
    }

    interface qjmusic {
        @FormUrlEncoded
        @POST("app/eic/musiclist")
        Observable<QjmusicBean> getqjmusic(@Field("cmid") String cmid);
    }

    /**
     * All five fields are strings, so a structured data value must be serialized by the caller
     * first.
     */
    interface qjchange {
        @FormUrlEncoded
        @POST("app/eic/updateeic")
        Observable<QjchangeBean> getqjchange(@Field("cmid") String cmid, @Field("pid") String pid, @Field("sid") String sid, @Field("data") String data, @Field("key") String key);
    }

    /**
     * Reuses ShangchuanBean as its result type, as do the ossapi update calls.
     */
    interface qjchangemusic {
        @FormUrlEncoded
        @POST("app/eic/updatemus")
        Observable<ShangchuanBean> getqjchangemusic(@Field("cmid") String cmid, @Field("musicid") String musicid);
    }

    /**
     * Sends only cmid and parses into the same QjchangeBean as qjchange.
     */
    interface qjdaochu {
        @FormUrlEncoded
        @POST("app/eic/updateqj")
        Observable<QjchangeBean> getqjdaochu(@Field("cmid") String cmid);
    }

    /**
     * Names the user field uid here, not userid.
     */
    interface syncphoto {
        @FormUrlEncoded
        @POST("app/album/syncphoto")
        Observable<ShangchuanBean> getsyncphoto(@Field("uid") String uid, @Field("src") String src);
    }

    /**
     * The ?t query stays in the URL while modelid, userid and paytype go in the body.
     */
    interface zfbpay {
        @FormUrlEncoded
        @POST("ossapi/createOrder?t")
        Observable<ZfbBean> getzfbpay(@Field("modelid") String modelid, @Field("userid") String userid, @Field("paytype") int paytype);
    }

    /**
     * Same path and fields as zfbpay; only the bean the response is parsed into differs, and
     * paytype is the only body field that tells the two requests apart.
     */
    interface wxbpay {
        @FormUrlEncoded
        @POST("ossapi/createOrder?t")
        Observable<WxBean> getwxpay(@Field("modelid") String modelid, @Field("userid") String userid, @Field("paytype") int paytype);
    }
}
