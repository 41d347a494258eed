/*
 * Stand-in for the dpuntu downloader: downloads each task with OkHttp on a worker thread,
 * reporting onReady, onCreate, onLoading (total and current bytes) and onFinish, or onError for a
 * failed request. start() begins once the main thread is free again, so an observer subscribed
 * right after it sees every event. remove() cancels the task.
 */
package com.dpuntu.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    private static final Map<String, Task> tasks = new ConcurrentHashMap<>();
    private static OkHttpClient client;
    private static Handler mainHandler;

    public static void initDownloader(Context context) {
        if (client == null) {
            client = new OkHttpClient();
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void addDownloader(Downloader downloader) {
        remove(downloader.taskId);
        tasks.put(downloader.taskId, new Task(downloader));
    }

    public static void subjectTask(String taskId, Observer observer) {
        Task task = tasks.get(taskId);
        if (task != null) {
            task.observer = observer;
        }
    }

    public static void start(String taskId) {
        Task task = tasks.get(taskId);
        if (task != null) {
            mainHandler.post(() -> new Thread(task, "download-" + taskId).start());
        }
    }

    public static void remove(String taskId) {
        Task task = tasks.remove(taskId);
        if (task != null) {
            task.cancel();
        }
    }

    private static class Task implements Runnable {
        final Downloader downloader;
        volatile Observer observer;
        volatile boolean cancelled;
        volatile Call call;

        Task(Downloader downloader) {
            this.downloader = downloader;
        }

        void cancel() {
            cancelled = true;
            if (call != null) {
                call.cancel();
            }
        }

        @Override
        public void run() {
            String id = downloader.taskId;
            if (cancelled) {
                return;
            }
            Observer o = observer;
            if (o != null) {
                o.onReady(id);
            }
            long all = 0;
            long current = 0;
            File target = new File(downloader.filePath, downloader.fileName);
            call = client.newCall(new Request.Builder().url(downloader.url).build());
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                all = response.body().contentLength();
                target.getParentFile().mkdirs();
                if (observer != null) {
                    observer.onCreate(id);
                }
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                    int read;
                    while (!cancelled && (read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        current += read;
                        if (observer != null) {
                            observer.onLoading(id, "loading", all, current);
                        }
                    }
                }
                if (cancelled) {
                    target.delete();
                } else {
                    tasks.remove(id, this);
                    if (observer != null) {
                        observer.onFinish(id);
                    }
                }
            } catch (IOException e) {
                tasks.remove(id, this);
                if (!cancelled && observer != null) {
                    observer.onError(id, e.getMessage(), all, current);
                }
            }
        }
    }
}
