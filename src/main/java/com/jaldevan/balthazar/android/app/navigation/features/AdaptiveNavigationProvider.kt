/*
 * Acts as a navigation provider that resolves no destinations. getFragment always returns null,
 * and getStartingIntent returns null for both adaptive recommendation destinations and for every
 * other destination. buildComposable draws nothing, so callers get no screen from this object.
 */
package com.jaldevan.balthazar.android.app.navigation.features

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination

object AdaptiveNavigationProvider : INavigationProvider {

    override fun getFragment(destination: NavigableDestination): Fragment? {

        return null
    }

    override fun getStartingIntent(context: Context, destination: NavigableDestination): Intent? {
        return when (destination) {
            is NavigableDestination.AdaptiveRecommendationsForQuiz -> {
                null
            }
            is NavigableDestination.AdaptiveRecommendationsForChapter -> {
                null
            }
            else -> null
        }
    }

    @Composable
    override fun buildComposable(destination: NavigableDestination, modifier: Modifier) {

    }

    /**
     * Passes the result straight to the interface's default handling, adding nothing of its own.
     */
    override fun handleActivityResult(context: Context?, result: ActivityResult) {
        super.handleActivityResult(context, result)
    }

}
