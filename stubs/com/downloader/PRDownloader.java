// Stand-in for the PRDownloader library (com.downloader), which no registry serves here: the entry point.
package com.downloader;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Downloads files over HTTP with OkHttp, a few at a time; initialize must be called first. */
public final class PRDownloader {
    private static OkHttpClient sClient;
    private static ExecutorService sExecutor;
    private static final Map<Integer, DownloadRequest> sRunning = new HashMap<>();
    private static int sNextId = 1;

    private PRDownloader() { }

    public static synchronized void initialize(Context context, PRDownloaderConfig config) {
        sClient = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .build();
        if (sExecutor == null) sExecutor = Executors.newFixedThreadPool(3);
    }

    /** A download of [url] to the file [fileName] in [dirPath]. */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        if (sClient == null) throw new IllegalStateException("PRDownloader.initialize() was not called");
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Cancels every download not finished yet; their listeners are not told. */
    public static synchronized void cancelAll() {
        for (DownloadRequest request : sRunning.values()) request.cancel();
        sRunning.clear();
    }

    public static synchronized void cancel(int downloadId) {
        DownloadRequest request = sRunning.remove(downloadId);
        if (request != null) request.cancel();
    }

    static synchronized OkHttpClient client() { return sClient; }

    static synchronized ExecutorService executor() { return sExecutor; }

    static synchronized int enqueue(DownloadRequest request) {
        int id = sNextId++;
        sRunning.put(id, request);
        return id;
    }

    static synchronized void finished(DownloadRequest request) {
        sRunning.values().remove(request);
    }
}
