/*
 * Keys for optional services, looked up with ServiceProvider.getOptionalFeatureService, which
 * gives null when no provider supplies one.
 */
package com.jaldevan.balthazar.android.core.service

/**
 * List of Optional Features
 */
enum class FeatureOptional : Feature {
    BUSINESS,
    PUSH_NOTIFICATIONS,
    ATTRIBUTION,
    ADAPTIVE,
    CHALLENGE,
    TROPHIES,
    CHAMPIONSHIP,
    RANKING,
    GRADE_SIMULATOR,
    FAMILY,
    REFERRAL,
    GAMING
}
