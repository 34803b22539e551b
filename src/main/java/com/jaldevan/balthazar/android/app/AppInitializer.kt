package com.jaldevan.balthazar.android.app

import android.content.Context

/**
 * Initializes what the app needs once it comes to the foreground.
 */
interface AppInitializer {

    fun initialize(appContext: Context?)
}
