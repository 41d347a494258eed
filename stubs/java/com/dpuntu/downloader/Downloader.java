/*
 * Stand-in for the dpuntu downloader: one download task, url to filePath/fileName.
 */
package com.dpuntu.downloader;

public class Downloader {
    final String taskId;
    final String url;
    final String filePath;
    final String fileName;

    private Downloader(Builder builder) {
        taskId = builder.taskId;
        url = builder.url;
        filePath = builder.filePath;
        fileName = builder.fileName;
    }

    public static class Builder {
        private String taskId;
        private String url;
        private String filePath;
        private String fileName;

        public Builder taskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Downloader build() {
            return new Downloader(this);
        }
    }
}
