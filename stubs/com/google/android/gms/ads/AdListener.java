// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves here: the ad event listener.
package com.google.android.gms.ads;

/** Told about an ad's life; every method does nothing unless overridden. */
public abstract class AdListener {
    public void onAdLoaded() { }

    public void onAdFailedToLoad(LoadAdError error) { }

    public void onAdImpression() { }

    public void onAdClicked() { }

    public void onAdOpened() { }

    public void onAdClosed() { }
}
