/*
 * Answers the Championship destination with an activity intent or a fragment, but only while the
 * CHAMPIONSHIP remote feature flag is on. It also draws the championship home card for
 * ChampionshipCard destinations. Every other destination gets null or no UI, which lets
 * AppNavigation move on to its other providers. The flag is read on each call rather than cached.
 */
package com.jaldevan.balthazar.android.app.navigation

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.championship.screens.ChampionshipActivity
import com.jaldevan.balthazar.android.ui.championship.screens.ChampionshipFragment
import com.jaldevan.balthazar.android.ui.championship.screens.ChampionshipHomeCard
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object ChampionshipNavigationProvider : INavigationProvider {

    /**
     * Resolved on first use. The cast throws ClassCastException if the USER_SESSION service is
     * another type.
     */
    private val userSessionManager: UserSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }

    /**
     * Adds nothing to the interface's default handling.
     */
    override fun handleActivityResult(context: Context?, result: ActivityResult) {
        super.handleActivityResult(context, result)
    }

    override fun getStartingIntent(context: Context, destination: NavigableDestination): Intent? {
        return when (destination) {
            NavigableDestination.Championship -> {
                // With the flag off this returns null, so navigateTo does nothing unless another
                // provider answers Championship.
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.CHAMPIONSHIP)) {
                    Intent(context, ChampionshipActivity::class.java)
                } else null
            }
            else -> null
        }
    }

    override fun getFragment(destination: NavigableDestination): Fragment? {
        return when (destination) {
            NavigableDestination.Championship -> {
                // Uses the same flag check as getStartingIntent, so a disabled championship tab
                // gets no fragment from this provider.
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.CHAMPIONSHIP)) {
                    ChampionshipFragment.newInstance()
                } else null
            }
            else -> null
        }
    }

    @Composable
    override fun buildComposable(destination: NavigableDestination, modifier: Modifier) {
        when (destination) {
            is NavigableDestination.ChampionshipCard -> {
                val finalModifier = modifier ?: Modifier
                ChampionshipHomeCard(
                    modifier = finalModifier,
                    compactDisplay = destination.compactDisplay,
                    displayPoolExtract = destination.displayPoolExtract,
                    onCardClicked = destination.onCardClicked
                )
            }
            else -> {}
        }
    }
}
