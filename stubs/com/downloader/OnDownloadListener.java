// Stand-in for the PRDownloader library (com.downloader), which no registry serves here: the outcome callback of a download.
package com.downloader;

/** Told on the main thread how a download ended. */
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
