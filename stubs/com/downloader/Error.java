// Stand-in for the PRDownloader library (com.downloader), which no registry serves here: why a download failed.
package com.downloader;

/** A failed download: an HTTP answer other than 2xx (server error) or no answer at all (connection error). */
public class Error {
    private final boolean mServerError;
    private final boolean mConnectionError;
    private final int mResponseCode;
    private final String mServerErrorMessage;
    private final Throwable mConnectionException;

    Error(boolean serverError, boolean connectionError, int responseCode, String serverErrorMessage, Throwable cause) {
        mServerError = serverError;
        mConnectionError = connectionError;
        mResponseCode = responseCode;
        mServerErrorMessage = serverErrorMessage;
        mConnectionException = cause;
    }

    public boolean isServerError() { return mServerError; }

    public boolean isConnectionError() { return mConnectionError; }

    public int getResponseCode() { return mResponseCode; }

    public String getServerErrorMessage() { return mServerErrorMessage; }

    public Throwable getConnectionException() { return mConnectionException; }
}
