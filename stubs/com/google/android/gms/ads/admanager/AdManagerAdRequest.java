// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry serves here: an ad request.
package com.google.android.gms.ads.admanager;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

/** A request with its custom targeting (key to value; a list is kept comma-joined). */
public class AdManagerAdRequest {
    private final Bundle mCustomTargeting;

    private AdManagerAdRequest(Bundle customTargeting) { mCustomTargeting = customTargeting; }

    public Bundle getCustomTargeting() { return mCustomTargeting; }

    public static class Builder {
        private final Bundle mTargeting = new Bundle();

        public Builder addCustomTargeting(String key, String value) {
            mTargeting.putString(key, value);
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            if (values != null) mTargeting.putString(key, TextUtils.join(",", values));
            return this;
        }

        public AdManagerAdRequest build() { return new AdManagerAdRequest(new Bundle(mTargeting)); }
    }
}
