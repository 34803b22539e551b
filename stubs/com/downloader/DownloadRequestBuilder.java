// Stand-in for the PRDownloader library (com.downloader), which no registry serves here: the builder of one download.
package com.downloader;

/** What PRDownloader.download returns: build() makes the request. */
public class DownloadRequestBuilder {
    final String url, dirPath, fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() { return new DownloadRequest(this); }
}
