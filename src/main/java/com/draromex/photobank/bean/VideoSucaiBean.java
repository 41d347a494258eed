/*
 * Data classes for Gson: a status code as text, one MusicBean plus a music list, a ProductBean of
 * mostly int fields, per-group text and image counts, and a list of lists of MaterialBean. Members
 * only store and return references, so callers share lists with the bean. The one explicit key
 * mapping is ProductBean's codeX, which reads and writes the JSON key "code".
 */
package com.draromex.photobank.bean;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * No constructor is declared, so a new instance starts with every field null.
 */
public class VideoSucaiBean {

    /**
     * A String here, unlike the int code in QingjianBean. A check must compare text with equals,
     * and an unset value is null rather than 0.
     */
    private String code;
    /**
     * A single MusicBean kept apart from musiclist; nothing here requires it to be one of the
     * list's entries.
     */
    private MusicBean music;
    private ProductBean product;
    /**
     * Same shape as in QingjianBean, but built from this file's MaterialBean, whose fields differ.
     */
    private ArrayList<ArrayList<MaterialBean>> material;
    private List<MatCountBean> mat_count;
    private List<MusicBean> musiclist;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public MusicBean getMusic() {
        return music;
    }

    public void setMusic(MusicBean music) {
        this.music = music;
    }

    /**
     * Returns the live list, so edits made through it change this bean.
     */
    public ArrayList<ArrayList<MaterialBean>> getMaterial() {
        return material;
    }

    public void setMaterial(ArrayList<ArrayList<MaterialBean>> material) {
        this.material = material;
    }

    public List<MatCountBean> getMat_count() {
        return mat_count;
    }

    public void setMat_count(List<MatCountBean> mat_count) {
        this.mat_count = mat_count;
    }

    /**
     * Null if never set, not an empty list, so iterating without a check throws
     * NullPointerException; getMat_count behaves the same.
     */
    public List<MusicBean> getMusiclist() {
        return musiclist;
    }

    public void setMusiclist(List<MusicBean> musiclist) {
        this.musiclist = musiclist;
    }

    public ProductBean getProduct() {
        return product;
    }

    public void setProduct(ProductBean product) {
        this.product = product;
    }

    /**
     * id, index and userid are ints defaulting to 0; name and msc are null until set.
     */
    public static class MusicBean {

        private int id;
        private String name;
        /**
         * Plain text; no format is checked here.
         */
        private String msc;
        private int index;
        private int userid;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMsc() {
            return msc;
        }

        public void setMsc(String msc) {
            this.msc = msc;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }
    }

    /**
     * Mostly ints, plus a few Strings and two Object fields, unlike QingjianBean's ProductBean,
     * which is all Strings.
     */
    public static class ProductBean {

        private int id;
        private int userid;
        private int modelid;
        private int status;
        /**
         * An int holds at most 2147483647, so a larger value cannot be stored here or in the other
         * int time fields.
         */
        private int create_time;
        private String av_id;
        private String av_link;
        private int update_time;

        /**
         * Gson maps the JSON key "code" to codeX. The Java field can be renamed freely, but
         * changing this string changes which key is read and written.
         */
        @SerializedName("code")
        private int codeX;
        /**
         * With no annotation, Gson's default naming uses the field name as the key, so renaming
         * vedio_name or any other unannotated field changes its JSON key.
         */
        private String vedio_name;
        private int cate;
        private int is_edit;
        private int fee_date;
        private int num;
        private int qjid;
        private int xrsta;
        private int xrgxtime;
        private int xrtime;
        private int xrmark;
        private int xr_edit;
        private int logosta;
        private String thumb;
        private int browsenum;
        private int dianzan;
        private int touid;
        /**
         * Typed Object, so the runtime type stored here must be checked before casting; share_desc
         * is the same.
         */
        private Object share_title;
        private Object share_desc;
        /**
         * An int flag; values other than 0 and 1 are stored as given.
         */
        private int is_shuiyin;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public int getModelid() {
            return modelid;
        }

        public void setModelid(int modelid) {
            this.modelid = modelid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCreate_time() {
            return create_time;
        }

        public void setCreate_time(int create_time) {
            this.create_time = create_time;
        }

        public String getAv_id() {
            return av_id;
        }

        public void setAv_id(String av_id) {
            this.av_id = av_id;
        }

        public String getAv_link() {
            return av_link;
        }

        public void setAv_link(String av_link) {
            this.av_link = av_link;
        }

        public int getUpdate_time() {
            return update_time;
        }

        public void setUpdate_time(int update_time) {
            this.update_time = update_time;
        }

        /**
         * Returns the value mapped from the "code" key, not the outer class's code field.
         */
        public int getCodeX() {
            return codeX;
        }

        public void setCodeX(int codeX) {
            this.codeX = codeX;
        }

        public String getVedio_name() {
            return vedio_name;
        }

        public void setVedio_name(String vedio_name) {
            this.vedio_name = vedio_name;
        }

        public int getCate() {
            return cate;
        }

        public void setCate(int cate) {
            this.cate = cate;
        }

        public int getIs_edit() {
            return is_edit;
        }

        public void setIs_edit(int is_edit) {
            this.is_edit = is_edit;
        }

        public int getFee_date() {
            return fee_date;
        }

        public void setFee_date(int fee_date) {
            this.fee_date = fee_date;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getQjid() {
            return qjid;
        }

        public void setQjid(int qjid) {
            this.qjid = qjid;
        }

        public int getXrsta() {
            return xrsta;
        }

        public void setXrsta(int xrsta) {
            this.xrsta = xrsta;
        }

        public int getXrgxtime() {
            return xrgxtime;
        }

        public void setXrgxtime(int xrgxtime) {
            this.xrgxtime = xrgxtime;
        }

        public int getXrtime() {
            return xrtime;
        }

        public void setXrtime(int xrtime) {
            this.xrtime = xrtime;
        }

        public int getXrmark() {
            return xrmark;
        }

        public void setXrmark(int xrmark) {
            this.xrmark = xrmark;
        }

        public int getXr_edit() {
            return xr_edit;
        }

        public void setXr_edit(int xr_edit) {
            this.xr_edit = xr_edit;
        }

        public int getLogosta() {
            return logosta;
        }

        public void setLogosta(int logosta) {
            this.logosta = logosta;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public int getBrowsenum() {
            return browsenum;
        }

        public void setBrowsenum(int browsenum) {
            this.browsenum = browsenum;
        }

        public int getDianzan() {
            return dianzan;
        }

        public void setDianzan(int dianzan) {
            this.dianzan = dianzan;
        }

        public int getTouid() {
            return touid;
        }

        public void setTouid(int touid) {
            this.touid = touid;
        }

        public Object getShare_title() {
            return share_title;
        }

        public void setShare_title(Object share_title) {
            this.share_title = share_title;
        }

        public Object getShare_desc() {
            return share_desc;
        }

        public void setShare_desc(Object share_desc) {
            this.share_desc = share_desc;
        }

        public int getIs_shuiyin() {
            return is_shuiyin;
        }

        public void setIs_shuiyin(int is_shuiyin) {
            this.is_shuiyin = is_shuiyin;
        }
    }

    /**
     * Holds both a text count and an image count, one more field than QingjianBean's MatCountBean.
     */
    public static class MatCountBean {

        private int text;
        private int image;

        public int getText() {
            return text;
        }

        public void setText(int text) {
            this.text = text;
        }

        public int getImage() {
            return image;
        }

        public void setImage(int image) {
            this.image = image;
        }
    }

    /**
     * Unlike QingjianBean's MaterialBean, this one has an int id, sceneid, sort and snapshot, and
     * no sid, pid, key or cmid.
     */
    public static class MaterialBean {

        private int id;
        private int type;
        private String val;
        private int textlen;
        private int sceneid;
        /**
         * sort is only stored; nothing here orders the material lists by it.
         */
        private int sort;
        /**
         * Plain text, null until set.
         */
        private String snapshot;
        private int is_edit;
        private int width;
        private int height;
        private int isyun;
        /**
         * Held by reference, so the Bitmap stays reachable as long as this entry does.
         */
        private Bitmap caibitmap;//裁剪后的图片
        /**
         * Not tied to caibitmap: each is set on its own, so the flag and the Bitmap can disagree.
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
         * Stores the new Bitmap without recycling the previous one.
         */
        public void setCaibitmap(Bitmap caibitmap) {
            this.caibitmap = caibitmap;
        }

        public int getIsyun() {
            return isyun;
        }

        public void setIsyun(int isyun) {
            this.isyun = isyun;
        }

        public int getIs_edit() {
            return is_edit;
        }

        public void setIs_edit(int is_edit) {
            this.is_edit = is_edit;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getVal() {
            return val;
        }

        public void setVal(String val) {
            this.val = val;
        }

        public int getTextlen() {
            return textlen;
        }

        public void setTextlen(int textlen) {
            this.textlen = textlen;
        }

        public int getSceneid() {
            return sceneid;
        }

        public void setSceneid(int sceneid) {
            this.sceneid = sceneid;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getSnapshot() {
            return snapshot;
        }

        public void setSnapshot(String snapshot) {
            this.snapshot = snapshot;
        }

        /**
         * width and height are 0 if never set, so integer division by either one throws
         * ArithmeticException.
         */
        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }
}
