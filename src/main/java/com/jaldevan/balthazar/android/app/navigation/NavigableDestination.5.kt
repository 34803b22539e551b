package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode

/**
 * Represent all possible navigation destinations within the app.
 */
sealed interface NavigableDestination {
    /**
     * Argument-free destinations are singletons and always equal; data-class destinations compare
     * by their fields.
     */
    object ForYou : NavigableDestination

  data class Home(
    val title: String?,
  ) : NavigableDestination

    object Library : NavigableDestination

    object Favorites : NavigableDestination

    /*
     Family account
     */
    data class FamilyOnboarding(val invitationCode: String? = null) : NavigableDestination
    /**
     * Every field is nullable so any can be omitted; mandatory is Boolean?, so null is a third
     * state apart from false.
     */
    data class FamilyRefreshProfiling(
        val step: String?,
        val profilingId: String?,
        val placeholderId: String?,
        val mandatory: Boolean?,
    ) : NavigableDestination

    /*
    Simulator
     */
    data class GradeSimulator(val formGradeSimulatorId: String?) : NavigableDestination

    /*
    Gaming
     */
    data class GamingRoom(
        val preselectedTab: FeatureOptional? = null,
    ) : NavigableDestination

    object GamingLevels : NavigableDestination

    object GamingStreakDetails : NavigableDestination

    object GamingDefis : NavigableDestination

    /**
     * Both values are required; the expiry stays an unparsed String, so its format is up to
     * whoever builds and reads it.
     */
    data class GamingAutomaticBonusActivated(
        val bonusType: String,
        val bonusExpirationDateString: String,
    ) : NavigableDestination

    data class GamingUserLevelChanged(
        val newUserLevel: Int,
        val newUserXP: Int,
        val isLevelMax: Boolean,
    ) : NavigableDestination

    data class GamingUserStreakChanged(
        val newUserStreak: Int,
    ) : NavigableDestination

    data class ImageFullScreen(
        val url: String?,
        val customBackgroundColorCode: String? = null,
    ) : NavigableDestination

    data class FreeLibrary(
        val freeLibrarySelectionMode: LibrarySelectionMode,
        val overrideBoxDescription: String? = null,
    ) : NavigableDestination
}
