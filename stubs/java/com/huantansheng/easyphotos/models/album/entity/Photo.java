/*
 * Stand-in for the EasyPhotos album picker: one chosen picture.
 */
package com.huantansheng.easyphotos.models.album.entity;

public class Photo {
    private final String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
