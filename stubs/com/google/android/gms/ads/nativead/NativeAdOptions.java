// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves here: the native ad options.
package com.google.android.gms.ads.nativead;

/** Options of native ads (kept, without effect on the plain ads of this stand-in). */
public class NativeAdOptions {
    private final boolean mReturnUrlsForImageAssets;

    private NativeAdOptions(Builder builder) { mReturnUrlsForImageAssets = builder.returnUrls; }

    public boolean shouldReturnUrlsForImageAssets() { return mReturnUrlsForImageAssets; }

    public static class Builder {
        boolean returnUrls;

        public Builder setReturnUrlsForImageAssets(boolean returnUrls) {
            this.returnUrls = returnUrls;
            return this;
        }

        public NativeAdOptions build() { return new NativeAdOptions(this); }
    }
}
