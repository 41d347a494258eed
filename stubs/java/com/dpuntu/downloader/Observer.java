/*
 * Stand-in for the dpuntu downloader, which no registry serves: a task's events, called on the
 * download thread.
 */
package com.dpuntu.downloader;

public interface Observer {
    void onReady(String taskId);

    void onCreate(String taskId);

    void onLoading(String taskId, String message, long all, long current);

    void onPause(String taskId, long all, long current);

    void onFinish(String taskId);

    void onError(String taskId, String message, long all, long current);
}
