// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves here: the ad loader. No ad server is asked: each load hands back a plain ad built from the request, whose image and page this stand-in serves itself on the loopback.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Loads a custom-format ad: on the main thread, the loaded listener gets an ad whose text assets are the template's
 * fields of a plain ad (its image, its page; no sponsor, no deep link), those set for its format id (see
 * [setFormatFields]) in their place, then the request's custom targeting values.
 */
public class AdLoader {
    private static final Map<String, Map<String, String>> sFormatFields = new HashMap<>();
    private static String sAdServerUrl;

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

    /** Text assets that ads of [customFormatId] carry in place of the plain ad's (for tests and local set-ups); null clears them. */
    public static synchronized void setFormatFields(String customFormatId, Map<String, String> fields) {
        if (fields == null) sFormatFields.remove(customFormatId);
        else sFormatFields.put(customFormatId, new LinkedHashMap<>(fields));
    }

    private static synchronized Map<String, String> formatFields(String customFormatId) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("sponsorId", "");
        fields.put("sponsorinfoId", "");
        fields.put("cloudinaryId", adServerUrl() + "/ad.png");
        fields.put("deeplink", "");
        fields.put("websiteIfNoMiniapp", adServerUrl() + "/");
        fields.put("openURLinExternalBrowser", "false");
        Map<String, String> set = sFormatFields.get(customFormatId);
        if (set != null) fields.putAll(set);
        return fields;
    }

    /** The plain ad's server on the loopback, started once: its image (a blue disc on white) and its page. */
    private static String adServerUrl() {
        if (sAdServerUrl != null) return sAdServerUrl;
        Bitmap bitmap = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888);  // a banner's shape
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(30, 90, 200));
        new Canvas(bitmap).drawCircle(300, 100, 80, paint);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] image = png.toByteArray();
        byte[] page = "<html><body><h1>Annonce</h1></body></html>".getBytes(StandardCharsets.UTF_8);
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "ad-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", exchange -> {
                boolean isImage = exchange.getRequestURI().getPath().equals("/ad.png");
                byte[] body = isImage ? image : page;
                exchange.getResponseHeaders().set("Content-Type", isImage ? "image/png" : "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            sAdServerUrl = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException("the ad server did not start", e);
        }
        return sAdServerUrl;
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
