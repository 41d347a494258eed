/*
 * Holds app-wide constants (base URLs, app IDs, a user-agent string) plus static Boolean flags and
 * a user id. Any class can read these or change them through the setters, and because they are
 * static, a change is seen everywhere in the process.
 */
package com.draromex.photobank.configure;

public class Configure {
    public static final String ZHAOPIANYY = "https://photos.example";
    public final static String CESHIWZ = "http://192.168.10.188:8080/";
    public static final String QQAPPID = "YOUR_QQ_APP_ID";//AppID
    /**
     * Read by WXPayEntryActivity when it creates its IWXAPI.
     */
    public static final String WXAPP_ID = "YOUR_WX_APP_ID";
    public static final String QjURL = "https://photos.example/";
    public final static String MvURL = "https://mv.example/";
    public final static String USERAGAENT = "xiangce-android-20200428";
    //轻剪是否导出
    public  static  Boolean isqjdaochu = false;

    public static Boolean islogin = true;
    //视频完成时是否导出
    public static Boolean isdaochu = false;
    //用户ID
    public static String userid = "demo_user";

    public static void setUserid(String userid) {
        Configure.userid = userid;
    }

    public static void setIsdaochu(Boolean isdaochu) {
        Configure.isdaochu = isdaochu;
    }

    public static void setIslogin(Boolean islogin) {
        Configure.islogin = islogin;
    }

    public static void setIsqjdaochu(Boolean isqjdaochu) {
        Configure.isqjdaochu = isqjdaochu;
    }
}
