/*
 * Keys for core services. ServiceProvider.getCoreService returns the first provider's non-null
 * service for a key, and callers cast it to the expected interface.
 */
package com.jaldevan.balthazar.android.core.service

enum class FeatureCore : Feature {
    APP_CONFIG,
    USER_SESSION,
    USER_LOGIN,
    USER_PROFILING,
    LIBRARY,
    LIBRARY_BOOK_CONTENT,
    NOMAD_PLUS,
    ANALYTICS,
    DEVICE_DATA,
    ADS,
    USER_PREFERENCES,
    FAVORITES,
    COACHING_STATS,
    PLANNING,
    APP_EVENTS,
    PROGRESSIONS_EXERCISE,
    SYNCHRONIZATION,
    NETWORK,
    FILE_STORAGE,
    DATABASE_CONTENT_STORAGE,
    SHARED_PREFS,
    CONTENT_LOCKED,
    MEDIAS,
    DEVICE_INSTALLATION_ID,
    PROGRESSIONS_V2;
}
