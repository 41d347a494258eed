/*
 * Nests plain records: a status code and error text, a ProductBean of text fields, an untyped
 * music value, image counts, and a list of lists of MaterialBean entries. No member has logic.
 * Each getter returns the stored reference and each setter stores its argument as given, so
 * callers share the same objects and lists with this bean. MaterialBean also carries a Bitmap and
 * an int flag, and nothing here keeps the two in step.
 */
package com.draromex.photobank.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the implicit no-argument constructor exists, so a new instance holds 0 in code and null in
 * every reference field until the setters run.
 */
public class QingjianBean {

    /**
     * Defaults to 0, so this field alone cannot tell an unset code from a stored 0.
     */
    private int code;
    private ProductBean product;
    /**
     * Typed Object, so any value can be stored here; a reader must check the runtime type before
     * casting, or a wrong cast throws ClassCastException.
     */
    private Object music;
    /**
     * Null until set; nothing here ties it to any particular code value.
     */
    private String errmsg;
    /**
     * Each MatCountBean holds only an image count; nothing here makes this list's length match the
     * outer size of material.
     */
    private List<MatCountBean> mat_count;
    /**
     * An outer list of inner lists. Inner lists may differ in length, and either level may be null
     * or empty, since no check is made.
     */
    private ArrayList<ArrayList<MaterialBean>> material;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ProductBean getProduct() {
        return product;
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }

    /**
     * Returns the stored object with its original runtime type; no conversion happens here.
     */
    public Object getMusic() {
        return music;
    }

    public void setMusic(Object music) {
        this.music = music;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    /**
     * Returns the stored list itself, so adding to it or removing from it changes this bean's data
     * as well.
     */
    public ArrayList<ArrayList<MaterialBean>> getMaterial() {
        return material;
    }

    /**
     * Keeps the caller's list, not a copy, so later edits to that list show through getMaterial.
     */
    public void setMaterial(ArrayList<ArrayList<MaterialBean>> material) {
        this.material = material;
    }

    /**
     * Declared as List while material is an ArrayList, so code that needs an ArrayList from this
     * getter has to copy it.
     */
    public List<MatCountBean> getMat_count() {
        return mat_count;
    }

    /**
     * Stores the given list as is, including null.
     */
    public void setMat_count(List<MatCountBean> mat_count) {
        this.mat_count = mat_count;
    }

    /**
     * All 53 fields are Strings, including score and the time fields. Numeric use needs parsing,
     * and comparing by value needs equals rather than ==.
     */
    public static class ProductBean {

        private String id;
        private String siteuserid;
        private String agentid;
        private String gid;
        private String cardno;
        private String cardcode;
        private String istry;
        private String wxid;
        private String openid;
        private String qyuid;
        private String qyusername;
        private String referee;
        private String mobile;
        /**
         * A String, so arithmetic first needs a parse such as Integer.parseInt, which throws
         * NumberFormatException on null or non-numeric text.
         */
        private String score;
        /**
         * Held as text, so compareTo orders by characters, not by number: "9" sorts after "10".
         * The same applies to stime and rtime.
         */
        private String time;
        private String stime;
        private String rtime;
        private String extra;
        private String ext;
        private String objs;
        private String eic;
        private String eicsta;
        private String eicmenu;
        private String eista;
        private String eitype;
        private String eiclevel;
        private String eiclevel_time;
        private String eic_str;
        private String bd_spider;
        private String cr_sta;
        private String yun_sta;
        private String tb_type;
        private String txid;
        private String mcsta;
        private String mcmod;
        private String xp;
        private String photo_sta;
        private String fm_sta;
        private String face_mm;
        private String open_type;
        private String onlinepay;
        private String dwz;
        private String orderno;
        private String album_tx;
        private String album_tx_type;
        private String album_playtime;
        private String album_tx_sta;
        private String album_bg;
        private String isneweic;
        private String wpmod;
        private String pagemod;
        private String tj_sta;
        private String self_motion;

        /**
         * Each accessor here is a direct field read or write, and a getter returns null for any
         * field never set.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSiteuserid() {
            return siteuserid;
        }

        public void setSiteuserid(String siteuserid) {
            this.siteuserid = siteuserid;
        }

        public String getAgentid() {
            return agentid;
        }

        public void setAgentid(String agentid) {
            this.agentid = agentid;
        }

        public String getGid() {
            return gid;
        }

        public void setGid(String gid) {
            this.gid = gid;
        }

        public String getCardno() {
            return cardno;
        }

        public void setCardno(String cardno) {
            this.cardno = cardno;
        }

        public String getCardcode() {
            return cardcode;
        }

        public void setCardcode(String cardcode) {
            this.cardcode = cardcode;
        }

        public String getIstry() {
            return istry;
        }

        public void setIstry(String istry) {
            this.istry = istry;
        }

        public String getWxid() {
            return wxid;
        }

        public void setWxid(String wxid) {
            this.wxid = wxid;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getQyuid() {
            return qyuid;
        }

        public void setQyuid(String qyuid) {
            this.qyuid = qyuid;
        }

        public String getQyusername() {
            return qyusername;
        }

        public void setQyusername(String qyusername) {
            this.qyusername = qyusername;
        }

        public String getReferee() {
            return referee;
        }

        public void setReferee(String referee) {
            this.referee = referee;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getScore() {
            return score;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getStime() {
            return stime;
        }

        public void setStime(String stime) {
            this.stime = stime;
        }

        public String getRtime() {
            return rtime;
        }

        public void setRtime(String rtime) {
            this.rtime = rtime;
        }

        public String getExtra() {
            return extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }

        public String getExt() {
            return ext;
        }

        public void setExt(String ext) {
            this.ext = ext;
        }

        public String getObjs() {
            return objs;
        }

        public void setObjs(String objs) {
            this.objs = objs;
        }

        public String getEic() {
            return eic;
        }

        public void setEic(String eic) {
            this.eic = eic;
        }

        public String getEicsta() {
            return eicsta;
        }

        public void setEicsta(String eicsta) {
            this.eicsta = eicsta;
        }

        public String getEicmenu() {
            return eicmenu;
        }

        public void setEicmenu(String eicmenu) {
            this.eicmenu = eicmenu;
        }

        public String getEista() {
            return eista;
        }

        public void setEista(String eista) {
            this.eista = eista;
        }

        public String getEitype() {
            return eitype;
        }

        public void setEitype(String eitype) {
            this.eitype = eitype;
        }

        public String getEiclevel() {
            return eiclevel;
        }

        public void setEiclevel(String eiclevel) {
            this.eiclevel = eiclevel;
        }

        public String getEiclevel_time() {
            return eiclevel_time;
        }

        public void setEiclevel_time(String eiclevel_time) {
            this.eiclevel_time = eiclevel_time;
        }

        public String getEic_str() {
            return eic_str;
        }

        public void setEic_str(String eic_str) {
            this.eic_str = eic_str;
        }

        public String getBd_spider() {
            return bd_spider;
        }

        public void setBd_spider(String bd_spider) {
            this.bd_spider = bd_spider;
        }

        public String getCr_sta() {
            return cr_sta;
        }

        public void setCr_sta(String cr_sta) {
            this.cr_sta = cr_sta;
        }

        public String getYun_sta() {
            return yun_sta;
        }

        public void setYun_sta(String yun_sta) {
            this.yun_sta = yun_sta;
        }

        public String getTb_type() {
            return tb_type;
        }

        public void setTb_type(String tb_type) {
            this.tb_type = tb_type;
        }

        public String getTxid() {
            return txid;
        }

        public void setTxid(String txid) {
            this.txid = txid;
        }

        public String getMcsta() {
            return mcsta;
        }

        public void setMcsta(String mcsta) {
            this.mcsta = mcsta;
        }

        public String getMcmod() {
            return mcmod;
        }

        public void setMcmod(String mcmod) {
            this.mcmod = mcmod;
        }

        public String getXp() {
            return xp;
        }

        public void setXp(String xp) {
            this.xp = xp;
        }

        public String getPhoto_sta() {
            return photo_sta;
        }

        public void setPhoto_sta(String photo_sta) {
            this.photo_sta = photo_sta;
        }

        public String getFm_sta() {
            return fm_sta;
        }

        public void setFm_sta(String fm_sta) {
            this.fm_sta = fm_sta;
        }

        public String getFace_mm() {
            return face_mm;
        }

        public void setFace_mm(String face_mm) {
            this.face_mm = face_mm;
        }

        public String getOpen_type() {
            return open_type;
        }

        public void setOpen_type(String open_type) {
            this.open_type = open_type;
        }

        public String getOnlinepay() {
            return onlinepay;
        }

        public void setOnlinepay(String onlinepay) {
            this.onlinepay = onlinepay;
        }

        public String getDwz() {
            return dwz;
        }

        public void setDwz(String dwz) {
            this.dwz = dwz;
        }

        public String getOrderno() {
            return orderno;
        }

        public void setOrderno(String orderno) {
            this.orderno = orderno;
        }

        public String getAlbum_tx() {
            return album_tx;
        }

        public void setAlbum_tx(String album_tx) {
            this.album_tx = album_tx;
        }

        public String getAlbum_tx_type() {
            return album_tx_type;
        }

        public void setAlbum_tx_type(String album_tx_type) {
            this.album_tx_type = album_tx_type;
        }

        public String getAlbum_playtime() {
            return album_playtime;
        }

        public void setAlbum_playtime(String album_playtime) {
            this.album_playtime = album_playtime;
        }

        public String getAlbum_tx_sta() {
            return album_tx_sta;
        }

        public void setAlbum_tx_sta(String album_tx_sta) {
            this.album_tx_sta = album_tx_sta;
        }

        public String getAlbum_bg() {
            return album_bg;
        }

        public void setAlbum_bg(String album_bg) {
            this.album_bg = album_bg;
        }

        public String getIsneweic() {
            return isneweic;
        }

        public void setIsneweic(String isneweic) {
            this.isneweic = isneweic;
        }

        public String getWpmod() {
            return wpmod;
        }

        public void setWpmod(String wpmod) {
            this.wpmod = wpmod;
        }

        public String getPagemod() {
            return pagemod;
        }

        public void setPagemod(String pagemod) {
            this.pagemod = pagemod;
        }

        public String getTj_sta() {
            return tj_sta;
        }

        public void setTj_sta(String tj_sta) {
            this.tj_sta = tj_sta;
        }

        /**
         * Like every other accessor in ProductBean, this pair neither trims nor validates the
         * text.
         */
        public String getSelf_motion() {
            return self_motion;
        }

        public void setSelf_motion(String self_motion) {
            this.self_motion = self_motion;
        }
    }

    /**
     * Carries only an image count, unlike the MatCountBean in VideoSucaiBean, which also has a
     * text count.
     */
    public static class MatCountBean {

        /**
         * Reads 0 when unset, the same as a group with no images.
         */
        private int image;

        public int getImage() {
            return image;
        }

        /**
         * Accepts negative values too; there is no range check.
         */
        public void setImage(int image) {
            this.image = image;
        }
    }

    /**
     * One material entry: string identifiers and a key/value pair, int layout and edit fields,
     * plus a Bitmap and an int flag.
     */
    public static class MaterialBean {

        private String sid;
        private String pid;
        /**
         * key and val are free text; nothing here limits their length or checks val against
         * textlen.
         */
        private String key;
        private String val;
        /**
         * Any int is accepted; no set of allowed values is enforced here.
         */
        private int type;
        private int cmid;
        private int textlen;
        private int is_edit;
        /**
         * height and width default to 0, so integer division by either one, such as width / height
         * for an aspect ratio, throws ArithmeticException until they are set.
         */
        private int height;
        private int width;

        private int isyun;
        /**
         * While this bean is reachable, the Bitmap it points to stays reachable too.
         */
        private Bitmap caibitmap;//裁剪后的图片
        /**
         * Separate from caibitmap: setting the Bitmap leaves this flag unchanged, and the flag can
         * be nonzero while caibitmap is null.
         */
        private int isBitmap;

        public int getIsBitmap() {
            return isBitmap;
        }

        public void setIsBitmap(int isBitmap) {
            this.isBitmap = isBitmap;
        }

        public Bitmap getCaibitmap() {
            return caibitmap;
        }

        /**
         * Replacing the Bitmap only drops this reference; the old Bitmap is not recycled here.
         */
        public void setCaibitmap(Bitmap caibitmap) {
            this.caibitmap = caibitmap;
        }

        /**
         * An int flag, so any value is accepted.
         */
        public int getIsyun() {
            return isyun;
        }

        public void setIsyun(int isyun) {
            this.isyun = isyun;
        }

        /**
         * Returns the text as stored, possibly null.
         */
        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * cmid is an int while sid and pid are Strings, so the identifiers in one entry differ in
         * type.
         */
        public int getCmid() {
            return cmid;
        }

        public void setCmid(int cmid) {
            this.cmid = cmid;
        }

        /**
         * textlen is kept apart from val; setting one does not update the other.
         */
        public int getTextlen() {
            return textlen;
        }

        public void setTextlen(int textlen) {
            this.textlen = textlen;
        }

        /**
         * An int, not a boolean, so values other than 0 and 1 are accepted too.
         */
        public int getIs_edit() {
            return is_edit;
        }

        public void setIs_edit(int is_edit) {
            this.is_edit = is_edit;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }


}
