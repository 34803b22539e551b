/*
 * Maps gaming, trophy, challenge, exercise and ranking destinations to an Activity intent in
 * getStartingIntent or to a Fragment in getFragment, checking remote feature flags read through a
 * lazily fetched UserSessionManager. Some branches act directly instead of returning an intent: a
 * trophy-unlocked dialog is shown on the calling BaseActivity, and the trophy list can be rerouted
 * through navigateTo to the gaming room. Nothing is stored beyond the cached session manager, and
 * buildComposable draws nothing.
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
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.main.challenge.ChallengeListFragment
import com.jaldevan.balthazar.android.ui.main.coaching.ranking.RankingFullActivity
import com.jaldevan.balthazar.android.ui.main.coaching.ranking.RankingTabsActivity
import com.jaldevan.balthazar.android.ui.main.coaching.ranking.RankingTabsFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsActivity
import com.jaldevan.balthazar.android.ui.main.gaming.GamingDetailsActivity
import com.jaldevan.balthazar.android.ui.main.gaming.GamingRoomActivity
import com.jaldevan.balthazar.android.ui.main.trophies.TrophiesAndChallengesActivity
import com.jaldevan.balthazar.android.ui.main.trophies.TrophyListFragment
import com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock.TrophyUnlockedDialogFragment
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager

/**
 * Resolves gaming, trophy, challenge and ranking destinations to an intent or a fragment. A null result
 * means the caller has nothing to start, either because a feature flag is off or because the
 * navigation was already done here.
 */
object GamificationNavigationProvider : INavigationProvider {

    /**
     * Looked up on first use, so the service is requested only once a destination is actually
     * resolved; every flag check below reads through this one instance.
     */
    private val userSessionManager by lazy { ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION) }

    /**
     * Adds nothing; it only forwards to the interface's default handling.
     */
    override fun handleActivityResult(context: Context?, result: ActivityResult) {
        super.handleActivityResult(context, result)
    }

    /**
     * Checks the flag tied to each destination before building its intent; destinations outside
     * the branches below fall to the final else and yield null.
     */
    override fun getStartingIntent(context: Context, destination: NavigableDestination): Intent? {
        return when (destination) {
            is NavigableDestination.TrophyUnlocked -> {
                // With the TROPHIES flag off the unlock is dropped: no dialog and no intent.
                if (!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.TROPHIES)) {
                    null
                } else if (context is BaseActivity) {
                    // The tag lookup keeps a second unlock dialog from stacking on one already
                    // shown under the same class-name tag, e.g. when two unlocks arrive back to
                    // back the second is ignored.
                    if (context.supportFragmentManager.findFragmentByTag(TrophyUnlockedDialogFragment::class.java.simpleName) == null) {
                        val fragment =
                            TrophyUnlockedDialogFragment.newInstanceUnlocked(destination.trophyId)
                        context.showDialogFragment(
                            fragment,
                            TrophyUnlockedDialogFragment::class.java.simpleName,
                        )
                    }
                    // The dialog is shown in place, so this destination never returns an intent; a
                    // context that is not a BaseActivity gets no dialog at all.
                    null
                } else {
                    null
                }
            }

            // Three outcomes: TROPHIES off gives null; TROPHIES on and GAMING off opens the
            // standalone trophies-and-challenges screen; both on sends the user to the gaming room
            // with the trophies tab preselected.
            NavigableDestination.TrophiesList -> {
                if (!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.TROPHIES)) {
                    null
                } else if (!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)) {
                    TrophiesAndChallengesActivity.getStartingIntent(context)
                } else {
                    // Navigation is started here through navigateTo, so null is returned to keep
                    // the caller from starting a second screen.
                    navigateTo(context, NavigableDestination.GamingRoom(FeatureOptional.TROPHIES))
                    null
                }
            }

            is NavigableDestination.GamingRoom -> {
                // preselectedTab is passed through as given, which is how the TrophiesList branch
                // asks for the trophies tab.
                if (!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)) null
                else GamingRoomActivity.getStartingIntent(context, destination.preselectedTab)
            }

            // Both destinations share one details screen; streak is true only for
            // GamingStreakDetails, so GamingLevels opens it with streak = false.
            NavigableDestination.GamingLevels, NavigableDestination.GamingStreakDetails -> {
                if (!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING)) null
                else GamingDetailsActivity.getStartingIntent(context, streak = destination == NavigableDestination.GamingStreakDetails)
            }

            // No flag is read for the challenge branches; they always produce an intent.
            NavigableDestination.ChallengesList -> {
                TrophiesAndChallengesActivity.getStartingIntentForChallenge(context)
            }

            is NavigableDestination.ChallengeExercise -> {
                ExerciseActivity.getStartingIntent(
                    context, ExerciseScreenParams(
                        mode = ExerciseMode.CHALLENGE, challengeId = destination.challengeId
                    )
                )
            }

            is NavigableDestination.ChallengeExerciseResults -> {
                // Same CHALLENGE mode as the exercise itself, plus the previous best badge, passed
                // alongside the challenge id.
                ExerciseResultsActivity.getStartingIntent(
                    context, ExerciseScreenParams(
                        mode = ExerciseMode.CHALLENGE,
                        challengeId = destination.challengeId,
                        challengePreviousBadgeObtained = destination.previousBestBadgeObtained
                    )
                )
            }

            is NavigableDestination.Ranking -> {
                // Gated by RANKING; the discipline id is forwarded unchanged.
                if (!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.RANKING)) {
                    null
                } else {
                    RankingTabsActivity.getStartingIntent(context, destination.fromDisciplineId)
                }
            }

            is NavigableDestination.RankingFullList -> {
                RankingFullActivity.getStartingIntent(
                    context,
                    destination.rankingType,
                    destination.rankingTypeLabel,
                    destination.loadedRankingData,
                    destination.customerSponsorId
                )
            }

            is NavigableDestination.RankingCustomer -> {
                // Customer rankings use a separate intent factory taking the customer ranking
                // type, sponsor id and color code.
                RankingTabsActivity.getStartingIntentForCustomer(
                    context,
                    destination.customerRankingType,
                    destination.customerSponsorId,
                    destination.customColorCode
                )
            }

            else -> null
        }
    }

    /**
     * Returns a Fragment for TrophiesList, ChallengesList, Ranking and RankingCustomer; TROPHIES
     * gates the trophy list, RANKING gates both ranking fragments, and ChallengesList is always
     * built.
     */
    override fun getFragment(destination: NavigableDestination): Fragment? {
        return when (destination) {
            NavigableDestination.TrophiesList -> {
                // Unlike the intent path, GAMING is not consulted, so the plain trophy list
                // fragment is returned whenever TROPHIES is on.
                if (!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.TROPHIES)) {
                    null
                } else {
                    TrophyListFragment.newInstance()
                }
            }

            NavigableDestination.ChallengesList -> {
                ChallengeListFragment.newInstance()
            }

            is NavigableDestination.Ranking -> {
                if (!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.RANKING)) {
                    null
                } else {
                    RankingTabsFragment.newInstance(destination.fromDisciplineId)
                }
            }

            is NavigableDestination.RankingCustomer -> {
                if (!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.RANKING)) {
                    null
                } else {
                    // Uses the customer overload of newInstance, taking type, sponsor id and color
                    // code instead of a discipline id.
                    RankingTabsFragment.newInstance(
                        destination.customerRankingType,
                        destination.customerSponsorId,
                        destination.customColorCode
                    )
                }
            }

            else -> {
                null
            }
        }
    }

    /**
     * Empty body: no destination here is rendered as Compose content.
     */
    @Composable
    override fun buildComposable(destination: NavigableDestination, modifier: Modifier) {
        //nothing
    }

}
