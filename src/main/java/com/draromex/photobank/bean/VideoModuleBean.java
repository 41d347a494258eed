/*
 * Gson fills the fields exactly as the answer spells its keys, mixing snake_case and camelCase.
 * info is null when the answer has no info object. The int counts and statuses read 0 when a key
 * is absent, so a missing value cannot be told apart from a zero sent by the server.
 */
package com.draromex.photobank.bean;

/**
 * Gson model of ossapi/getSingleTemplate. Field names are the JSON keys.
 */
public class VideoModuleBean {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {

        private String model_name;
        private String img;
        private String template;
        private String videoUrl;
        private String time;
        private String content;
        private int image_count;
        private int text_count;
        /**
         * The stub server used by the preview tests reports prostatus values of 1, 2 and 3 at
         * different stages of an export and render.
         */
        private int prostatus;
        private int buystatus;
        private int productid;

        public String getModel_name() {
            return model_name;
        }

        public String getImg() {
            return img;
        }

        public String getTemplate() {
            return template;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getTime() {
            return time;
        }

        public String getContent() {
            return content;
        }

        public int getImage_count() {
            return image_count;
        }

        public int getText_count() {
            return text_count;
        }

        public int getProstatus() {
            return prostatus;
        }

        public int getBuystatus() {
            return buystatus;
        }

        public int getProductid() {
            return productid;
        }
    }
}
