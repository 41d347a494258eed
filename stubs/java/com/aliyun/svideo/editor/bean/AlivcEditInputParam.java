/*
 * Plain stand-in for the Aliyun short-video editor's import parameters: the builder's defaults.
 */
package com.aliyun.svideo.editor.bean;

public class AlivcEditInputParam {

    public static class Builder {
        public AlivcEditInputParam build() {
            return new AlivcEditInputParam();
        }
    }
}
