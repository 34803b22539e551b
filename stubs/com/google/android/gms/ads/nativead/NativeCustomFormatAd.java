// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves here: a custom-format native ad.
package com.google.android.gms.ads.nativead;

import java.util.List;

/** An ad of a custom format: its text assets by name, and the calls that report clicks and impressions. */
public interface NativeCustomFormatAd {
    String getCustomFormatId();

    List<String> getAvailableAssetNames();

    CharSequence getText(String assetName);

    void performClick(String assetName);

    void recordImpression();

    void destroy();

    interface OnCustomFormatAdLoadedListener {
        void onCustomFormatAdLoaded(NativeCustomFormatAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomFormatAd ad, String assetName);
    }
}
