/*
 * Gson fills these private fields by name from the music-list answer. getMusic and getMusiclist
 * return null when the answer lacks that key.
 */
package com.draromex.photobank.bean;

import java.util.List;

/**
 * Gson model of app/eic/musiclist: the chosen track's index and the list to choose from.
 */
public class QjmusicBean {

    private MusicBean music;
    private List<MusiclistBean> musiclist;

    public MusicBean getMusic() {
        return music;
    }

    public List<MusiclistBean> getMusiclist() {
        return musiclist;
    }

    public static class MusicBean {

        /**
         * index reads 0 when the key is missing, which looks the same as the first entry of
         * musiclist.
         */
        private int index;

        public int getIndex() {
            return index;
        }
    }

    public static class MusiclistBean {

        private String id;
        private String name;
        private String msc;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getMsc() {
            return msc;
        }
    }
}
