// Stand-in for the PRDownloader library (com.downloader), which no registry serves here: the downloader's settings.
package com.downloader;

/** Settings given to PRDownloader.initialize (read and connect time-outs in ms; the resume database switch). */
public class PRDownloaderConfig {
    private final boolean mDatabaseEnabled;
    private final int mReadTimeout;
    private final int mConnectTimeout;

    private PRDownloaderConfig(Builder builder) {
        mDatabaseEnabled = builder.databaseEnabled;
        mReadTimeout = builder.readTimeout;
        mConnectTimeout = builder.connectTimeout;
    }

    public static Builder newBuilder() { return new Builder(); }

    public boolean isDatabaseEnabled() { return mDatabaseEnabled; }

    public int getReadTimeout() { return mReadTimeout; }

    public int getConnectTimeout() { return mConnectTimeout; }

    public static class Builder {
        boolean databaseEnabled = false;
        int readTimeout = 20_000;
        int connectTimeout = 20_000;

        /** Resuming across app runs is not kept by this stand-in; the flag is only stored. */
        public Builder setDatabaseEnabled(boolean enabled) { databaseEnabled = enabled; return this; }

        public Builder setReadTimeout(int millis) { readTimeout = millis; return this; }

        public Builder setConnectTimeout(int millis) { connectTimeout = millis; return this; }

        public PRDownloaderConfig build() { return new PRDownloaderConfig(this); }
    }
}
