// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves here: the ad loader. No ad server is asked: each load hands back a plain ad built from the request.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads a custom-format ad: on the main thread, the loaded listener gets an ad whose text assets are the
 * fields set for its format id (see [setFormatFields]), then the request's custom targeting values.
 */
public class AdLoader {
    private static final Map<String, Map<String, String>> sFormatFields = new HashMap<>();

    private final String mAdUnitId;
    private final String mFormatId;
    private final NativeCustomFormatAd.OnCustomFormatAdLoadedListener mLoadedListener;
    private final NativeCustomFormatAd.OnCustomClickListener mClickListener;
    private final AdListener mAdListener;
    private boolean mLoading;

    private AdLoader(Builder builder) {
        mAdUnitId = builder.adUnitId;
        mFormatId = builder.formatId;
        mLoadedListener = builder.loadedListener;
        mClickListener = builder.clickListener;
        mAdListener = builder.adListener;
    }

    /** The text assets that ads of [customFormatId] carry (for tests and local set-ups); null clears them. */
    public static synchronized void setFormatFields(String customFormatId, Map<String, String> fields) {
        if (fields == null) sFormatFields.remove(customFormatId);
        else sFormatFields.put(customFormatId, new LinkedHashMap<>(fields));
    }

    private static synchronized Map<String, String> formatFields(String customFormatId) {
        Map<String, String> fields = sFormatFields.get(customFormatId);
        return fields == null ? new LinkedHashMap<>() : new LinkedHashMap<>(fields);
    }

    public String getAdUnitId() { return mAdUnitId; }

    public boolean isLoading() { return mLoading; }

    public void loadAd(AdManagerAdRequest request) {
        Map<String, String> texts = formatFields(mFormatId);
        Bundle targeting = request.getCustomTargeting();
        for (String key : targeting.keySet()) {
            if (!texts.containsKey(key)) texts.put(key, String.valueOf(targeting.get(key)));
        }
        final PlainAd ad = new PlainAd(mFormatId, texts, mClickListener);
        mLoading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            mLoading = false;
            if (mLoadedListener != null) mLoadedListener.onCustomFormatAdLoaded(ad);
        });
    }

    public static class Builder {
        final String adUnitId;
        String formatId;
        NativeCustomFormatAd.OnCustomFormatAdLoadedListener loadedListener;
        NativeCustomFormatAd.OnCustomClickListener clickListener;
        AdListener adListener;

        public Builder(Context context, String adUnitId) { this.adUnitId = adUnitId; }

        public Builder forCustomFormatAd(String customFormatId,
                                         NativeCustomFormatAd.OnCustomFormatAdLoadedListener loadedListener,
                                         NativeCustomFormatAd.OnCustomClickListener clickListener) {
            this.formatId = customFormatId;
            this.loadedListener = loadedListener;
            this.clickListener = clickListener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }

        public AdLoader build() { return new AdLoader(this); }
    }

    /** The ad handed back: fixed text assets; a click tells the click listener. */
    private static final class PlainAd implements NativeCustomFormatAd {
        private final String mFormatId;
        private final Map<String, String> mTexts;
        private final OnCustomClickListener mClickListener;

        PlainAd(String formatId, Map<String, String> texts, OnCustomClickListener clickListener) {
            mFormatId = formatId;
            mTexts = texts;
            mClickListener = clickListener;
        }

        @Override public String getCustomFormatId() { return mFormatId; }

        @Override public List<String> getAvailableAssetNames() { return Collections.unmodifiableList(new ArrayList<>(mTexts.keySet())); }

        @Override public CharSequence getText(String assetName) { return mTexts.get(assetName); }

        @Override public void performClick(String assetName) {
            if (mClickListener != null) mClickListener.onCustomClick(this, assetName);
        }

        @Override public void recordImpression() { }

        @Override public void destroy() { }
    }
}
