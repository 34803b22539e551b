/*
 * Contract for turning a NavigableDestination into an Intent, a Fragment or Compose content, plus
 * a hook for activity results.
 */
package com.jaldevan.balthazar.android.app.navigation

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment

interface INavigationProvider {

    fun getStartingIntent(context: Context, destination: NavigableDestination): Intent?

    fun getFragment(destination: NavigableDestination): Fragment?

    @Composable
    fun buildComposable(destination: NavigableDestination, modifier: Modifier)

    /**
     * The empty default means implementations override it only when they react to activity
     * results.
     */
    fun handleActivityResult(context: Context?, activityResult: ActivityResult) {}
}
