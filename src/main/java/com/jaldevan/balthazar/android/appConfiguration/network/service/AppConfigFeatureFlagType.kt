/*
 * Pairs each single sign-on feature flag with its configuration key string, plus a disabled value.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.service

enum class AppConfigFeatureFlagType(val key: String) {

    FACEBOOK_AUTH_KEY("ssoAuthFacebook"),
    GOOGLE_AUTH_KEY("ssoAuthGoogle"),
    TIKTOK_AUTH_KEY("ssoAuthTiktok"),
    APPLE_AUTH_KEY("ssoAuthApple"),
    DISABLED("disabled")
}
