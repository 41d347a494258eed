/*
 * Gson fills info with the WeChat pay request fields from the order answer. Every field is a
 * string, timestamp included, so each is kept as the server wrote it.
 */
package com.draromex.photobank.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of ossapi/createOrder for WeChat: info holds the fields of the pay request.
 */
public class WxBean {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword, so the field is named packageX and SerializedName maps it to
         * the JSON key package.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private String timestamp;
        private String sign;

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
