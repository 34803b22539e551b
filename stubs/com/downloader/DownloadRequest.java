// Stand-in for the PRDownloader library (com.downloader), which no registry serves here: one download to a file.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches its URL on a background thread into a temporary file of its own, then moves it to the
 * target (replacing it), and tells the listener on the main thread. A cancelled request tells nothing.
 */
public class DownloadRequest {
    private final String mUrl;
    private final File mFile;
    private volatile Call mCall;
    private volatile boolean mCancelled;
    private int mDownloadId;

    DownloadRequest(DownloadRequestBuilder builder) {
        mUrl = builder.url;
        mFile = new File(builder.dirPath, builder.fileName);
    }

    public String getUrl() { return mUrl; }

    public int getDownloadId() { return mDownloadId; }

    /** Starts the download; returns its id. */
    public int start(final OnDownloadListener listener) {
        mDownloadId = PRDownloader.enqueue(this);
        PRDownloader.executor().execute(() -> run(listener));
        return mDownloadId;
    }

    void cancel() {
        mCancelled = true;
        Call call = mCall;
        if (call != null) call.cancel();
    }

    private void run(OnDownloadListener listener) {
        Error error = null;
        File part = null;  // its own, in the temporary files: another request may fetch the same target at once, and the app clears the target's directory of names it does not know
        try {
            if (mCancelled) return;
            mCall = PRDownloader.client().newCall(new Request.Builder().url(mUrl).build());
            try (Response response = mCall.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    String message = body == null ? response.message() : body.string();
                    error = new Error(true, false, response.code(), message, null);
                } else {
                    File dir = mFile.getParentFile();
                    if (dir != null && !dir.exists() && !dir.mkdirs() && !dir.exists()) throw new IOException("Cannot create " + dir);
                    part = File.createTempFile("download-" + mDownloadId + "-", ".part");
                    try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(part.toPath())) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (mCancelled) throw new IOException("Cancelled");
                            out.write(buffer, 0, n);
                        }
                    }
                    Files.move(part.toPath(), mFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            error = new Error(false, true, 0, null, e);
        } finally {
            PRDownloader.finished(this);
            if (part != null && part.exists()) part.delete();
        }
        if (mCancelled) return;
        final Error result = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mCancelled) return;
            if (result == null) listener.onDownloadComplete(); else listener.onError(result);
        });
    }
}
