/*
 * Turns incoming deep-link URIs into in-app navigation and records the related app events.
 * processDeeplinkForActivity reads the intent's data string and logs an opened event unless the
 * link carries the auth token segment. It then walks an ordered chain of substring and regex tests
 * built from string resources and hands the first match to one private handler, which calls
 * navigateTo, starts an activity or reports missing content through the caller's callback.
 * Handlers share lazily resolved services and the mutable lastDeeplinkProceeded, which stops the
 * same URI from being reported as unavailable twice in a row. pendingDeferedDeeplink holds a link
 * delivered later by the attribution service until consumePendingDeeplinkDiffered can launch it.
 */
package com.jaldevan.balthazar.android.ui.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoType
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createContentLockedShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createCustomShareClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createDeeplinkOpenedEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.partnership.propress.PropressActivity
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.testsdefrancaisv2.R
import timber.log.Timber

/**
 * Because this is an object, its mutable fields live for the whole process and are shared by every
 * activity that calls into it. No locking guards them, so they are written from whatever thread
 * runs a handler or a service callback.
 */
object DeeplinkUtils {

    /**
     * Set only by the attribution callback in checkHasOnelinkDeferred. It is cleared only when
     * consumePendingDeeplinkDiffered actually launches it, so a link that needs a login stays here
     * until a later call finds the user logged in.
     */
    internal var pendingDeferedDeeplink: String? = null

    /**
     * Query key read by both refresh checks. Only the three REFRESH_VALUE_ constants below are
     * recognised; any other value makes those checks return null.
     */
    const val PARAM_REFRESH = "refresh"
    /**
     * Read by canRedirectToOtherTab. When its value is "true" in any letter case, handlers skip
     * the calls that would switch the main tab.
     */
    const val PARAM_LOCK_REDIRECT_TAB = "lockRedirectTab"
    const val REFRESH_VALUE_ALL = "all"
    const val REFRESH_VALUE_EDITO = "edito"
    const val REFRESH_VALUE_BUSINESS = "myfuture"

    //last deeplink reported as not available, so the same deeplink is not reported twice
    var lastDeeplinkProceeded: String? = null

    /**
     * Each service is resolved on first access through ServiceProvider and cast with "as". A
     * registration of the wrong type therefore throws ClassCastException on the first deep link
     * that needs that service, not when the object is created.
     */
    private val userSessionManager: UserSessionManager by lazy {
        ServiceProvider.run {
            getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
        }
    }

    /**
     * Gives access to library books and boxes by id or title, to the main content book and to box
     * parents, for the library, grade simulator and box handlers.
     */
    private val libraryService: LibraryService by lazy {
        ServiceProvider.run {
            getCoreService(FeatureCore.LIBRARY) as LibraryService
        }
    }

    /**
     * Looks up categories and exercises by id or title; the discipline, category, exercise and
     * survey handlers use it.
     */
    private val libraryBookContentService: ILibraryBookContentDatasource by lazy {
        ServiceProvider.run {
            getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
        }
    }

    /**
     * The same app events service is also fetched directly in processDeeplinkForActivity instead
     * of through this lazy field.
     */
    private val appEventsService: AppEventsService by lazy {
        ServiceProvider.run {
            getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
        }
    }

    /**
     * Used only by processDeeplinkSettings to load a preferences box for a category id.
     */
    private val preferencesService: UserPreferencesService by lazy {
        ServiceProvider.run {
            getCoreService(FeatureCore.USER_PREFERENCES) as UserPreferencesService
        }
    }

    //check if deeplink contains the refresh query param and return its value with the deeplink without it
    fun checkParamRefreshAll(intent: Intent?): Pair<String, String>? {
        // The refresh value is read from the raw intent URI, but the text that gets cleaned comes
        // from getDeeplinkFromOneLinkOrSchemeDeeplink, so a onelink wrapper is unwrapped first.
        // The result pairs the refresh value with the cleaned link, or is null when there is no
        // intent, no data, no refresh parameter or an unknown value.
        return intent?.data?.getQueryParameter(PARAM_REFRESH)?.let { value ->
            when (value) {
                REFRESH_VALUE_ALL -> {
                    getDeeplinkFromOneLinkOrSchemeDeeplink(intent.data)
                        ?.replace("?${PARAM_REFRESH}=${REFRESH_VALUE_ALL}&", "?")
                        ?.replace("?${PARAM_REFRESH}=${REFRESH_VALUE_ALL}", "")
                        ?.replace("&${PARAM_REFRESH}=${REFRESH_VALUE_ALL}", "")
                }

                // Same three-step removal as the "all" branch, for the business value; the
                // returned pair holds "myfuture" as its first element.
                REFRESH_VALUE_BUSINESS -> {
                    getDeeplinkFromOneLinkOrSchemeDeeplink(intent.data)
                        ?.replace("?${PARAM_REFRESH}=${REFRESH_VALUE_BUSINESS}&", "?")
                        ?.replace("?${PARAM_REFRESH}=${REFRESH_VALUE_BUSINESS}", "")
                        ?.replace("&${PARAM_REFRESH}=${REFRESH_VALUE_BUSINESS}", "")
                }

                // Same three-step removal for the edito value; the pair's first element is
                // "edito".
                REFRESH_VALUE_EDITO -> {
                    getDeeplinkFromOneLinkOrSchemeDeeplink(intent.data)
                        ?.replace("?${PARAM_REFRESH}=${REFRESH_VALUE_EDITO}&", "?")
                        ?.replace("?${PARAM_REFRESH}=${REFRESH_VALUE_EDITO}", "")
                        ?.replace("&${PARAM_REFRESH}=${REFRESH_VALUE_EDITO}", "")
                }

                else -> null

            }?.let { Pair(value, it) }
        }
    }

    //check if deeplink contains the refresh query param and return its value with the deeplink without it
    fun checkParamRefreshAllBatchDeeplink(deeplink: String?): Pair<String, String>? {
        // Works on a plain string rather than an intent, so no onelink unwrapping happens. The
        // refresh value is parsed with Uri, and the removal is plain text replacement on the
        // original string. A null input, a missing parameter or an unknown value all give null.
        return deeplink?.let { deeplinkUrl ->
            Uri.parse(deeplinkUrl).getQueryParameter(PARAM_REFRESH)?.let { refreshValue ->
                when (refreshValue) {
                    REFRESH_VALUE_ALL -> {
                        deeplinkUrl
                            .replace("?${PARAM_REFRESH}=${REFRESH_VALUE_ALL}&", "?")
                            .replace("?${PARAM_REFRESH}=${REFRESH_VALUE_ALL}", "")
                            .replace("&${PARAM_REFRESH}=${REFRESH_VALUE_ALL}", "")
                    }

                    // Business value, removed the same way; first pair element is "myfuture".
                    REFRESH_VALUE_BUSINESS -> {
                        deeplinkUrl
                            .replace("?${PARAM_REFRESH}=${REFRESH_VALUE_BUSINESS}&", "?")
                            .replace("?${PARAM_REFRESH}=${REFRESH_VALUE_BUSINESS}", "")
                            .replace("&${PARAM_REFRESH}=${REFRESH_VALUE_BUSINESS}", "")
                    }

                    // Edito value, removed the same way; first pair element is "edito".
                    REFRESH_VALUE_EDITO -> {
                        deeplinkUrl
                            .replace("?${PARAM_REFRESH}=${REFRESH_VALUE_EDITO}&", "?")
                            .replace("?${PARAM_REFRESH}=${REFRESH_VALUE_EDITO}", "")
                            .replace("&${PARAM_REFRESH}=${REFRESH_VALUE_EDITO}", "")
                    }

                    else -> null

                }?.let { Pair(refreshValue, it) }
            }
        }
    }

    /**
     * Does nothing when the optional attribution feature is not registered or is of another type.
     * When attribution later delivers a deferred link, it is stored and an immediate launch is
     * tried; if that attempt is refused for lack of login, the link waits in
     * pendingDeferedDeeplink for a later consumePendingDeeplinkDiffered call.
     */
    fun checkHasOnelinkDeferred(activity: Activity) {
        (ServiceProvider
            .getOptionalFeatureService(FeatureOptional.ATTRIBUTION) as? AttributionService)?.checkDeeplinkDeferred { deeplink ->
            //store the deferred deeplink and execute it when possible
            pendingDeferedDeeplink = deeplink
            // Runs inside the attribution callback, so the activity passed here is the one
            // captured when checkHasOnelinkDeferred was called.
            consumePendingDeeplinkDiffered(activity)
        }
    }


    /**
     * Returns true only when the pending link passed the login test and was handed to
     * launchUrlIntent; every other path, including a thrown exception, returns false and keeps the
     * link pending.
     */
    fun consumePendingDeeplinkDiffered(activity: Activity): Boolean {
        // An empty pending string is treated like null: nothing is launched and the value is left
        // as it is.
        pendingDeferedDeeplink?.takeIf { it.isNotEmpty() }?.let {
            try {
                Timber.i("Pending deferred Deeplink stored = $pendingDeferedDeeplink")
                // True for links whose text contains one of the five segments listed in
                // isDeeplinkWithoutLoggedIn, such as auth token, referral or gift code links.
                val isDeeplinkWithoutLoggedIn = isDeeplinkWithoutLoggedIn(
                    activity,
                    pendingDeferedDeeplink
                )
                // Negated into a "needs login" flag used by the condition below.
                val finalNeedtoBeLogged = !isDeeplinkWithoutLoggedIn
                // The condition reduces to "no login needed, or user logged in". Example: a gift
                // code link while logged out is launched; a library link while logged out is kept
                // and false is returned.
                if (!finalNeedtoBeLogged || (finalNeedtoBeLogged && userSessionManager.isLoggedIn)){
                    Timber.i("Deferred Deeplink found to execute $pendingDeferedDeeplink")
                    // The launch happens only when the activity is a BaseMvpActivity. The pending
                    // value is cleared on the next line either way.
                    activity.let { (it as? BaseMvpActivity<*>) }?.launchUrlIntent(pendingDeferedDeeplink.toString())
                    // Clearing before returning keeps a later call from launching the same
                    // deferred link a second time.
                    pendingDeferedDeeplink = null
                    return true
                }
            } catch (e: Exception) { }
        }
        // Reached when nothing is pending, the link is empty, login is required but missing, or an
        // exception was caught.
        return false
    }

    /**
     * Returns true when the caller should go on with its default behaviour, and false when a
     * handler reported the content as unavailable through onDeeplinkContentNotAvailable. The
     * sponsor branch returns its handler's result directly, and several branches ignore their
     * handler's outcome and leave the result at true.
     */
    fun processDeeplinkForActivity(
        intent: Intent?,
        activity: Activity,
        onDeeplinkContentNotAvailable: (String) -> Unit
    ): Boolean {

        // With no intent or no data string there is nothing to route, and true lets the caller run
        // its default behaviour.
        val deeplinkIntent = intent?.dataString ?: return true
        // Stays true unless one of the handlers that report missing content returns false.
        var executeDefaultBehavior = true

        // Every routed link except auth token links produces a deeplink-opened app event, tracked
        // before any navigation happens.
        if (!deeplinkIntent.contains(activity.getString(R.string.app_deeplink_auth_token_segment))) {
            // Fetched straight from ServiceProvider here, although the same service is also held
            // in the lazy appEventsService field.
            val appEventsService = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
            appEventsService.trackAppEvent(appEventsService.createDeeplinkOpenedEvent(deeplinkIntent))
        }

        // Branches are tested top to bottom, and the first segment found anywhere in the link
        // wins. A link containing two known segments is therefore handled only by the earlier
        // branch, so moving a branch can change which screen opens.
        if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_nomad_plus_path))) {
            processDeeplinkNomadPlus(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_subscription_request_parents_path))) {
            // Takes no data from the link; it only tracks a share event and opens the sharing
            // screen.
            processDeeplinkSubscriptionRequestsParents(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_for_you_path))) {
            // Navigates only when lockRedirectTab is not "true".
            processDeeplinkForYou(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_add_member))) {
            processDeeplinkAddMember(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_daily_quiz_path))) {
            // Ignores the rest of the link and opens a random global exercise.
            processDeeplinkDailyQuiz(activity)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_championship_path))) {
            processDeeplinkChampionship(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_adventure_path))) {
            processDeeplinkAdventure(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_settings_path_segment))) {
            // The settings handler separates the bare settings link from a link that carries a
            // category id.
            processDeeplinkSettings(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_ranking_path))) {
            processDeeplinMemberRanking(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_kiosque_path))) {
            processDeeplinkKiosque(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_faq_path))) {
            processDeeplinkFaq(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_support_path))) {
            processDeeplinkSupport(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_trophies_path_segment))) {
            processDeeplinkTrophies(activity, intent)
        }
        else if (deeplinkIntent.endsWith(activity.getString(R.string.app_deeplink_challenges_path_segment))) {
            processDeeplinkChallenges(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_challenge_by_id_path_segment))) {
            // Unlike most branches, this handler's boolean replaces the default-behaviour flag.
            executeDefaultBehavior = processDeeplinkChallengeById(activity, intent, onDeeplinkContentNotAvailable)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_forgotten_password))) {
            processDeeplinkForgottenPassword(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_grade_simulator_form_path_segment))) {
            processDeeplinkGradeSimulator(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_myfuturebox_path_segment))) {
            // The by-id MyFutureBox handler can return false when the box is not found.
            executeDefaultBehavior = processDeeplinkMyFutureBox(activity, intent, onDeeplinkContentNotAvailable)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_librarybook_by_title__path_segment))) {
            // The by-title book and box branches are tested before the plain book and box
            // branches, so a link holding both a by-title segment and a plain segment takes the
            // title handler.
            executeDefaultBehavior = processDeeplinkLibraryBookByTitle(activity, intent, onDeeplinkContentNotAvailable)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_librarybox_by_title__path_segment))) {
            executeDefaultBehavior = processDeeplinkLibraryBoxByTitle(activity, intent, onDeeplinkContentNotAvailable)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_librarybook_path_segment))) {
            // Looks the book up by id through the library service; false means the content was
            // reported as unavailable.
            executeDefaultBehavior = processDeeplinkLibraryBook(activity, intent, onDeeplinkContentNotAvailable)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_librarybox_path_segment))) {
            // Looks the box up by id; false means the content was reported as unavailable.
            executeDefaultBehavior = processDeeplinkLibraryBox(activity, intent, onDeeplinkContentNotAvailable)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_sponsorinfos_path_segment))) {
            // The more specific content segment is checked first. Either handler's result is
            // returned at once, skipping the shared return at the end.
            return if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_sponsorinfo_content_path_segment))) {
                processDeeplinkSponsorInfoContent(activity, intent, onDeeplinkContentNotAvailable)
            } else {
                processDeeplinkSponsorInfos(activity, intent, onDeeplinkContentNotAvailable)
            }
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_agenda_path))) {
            // Opens the agenda only if the business service reports events; no unavailable report
            // is made here.
            processDeeplinkAgenda(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_event_path_segment))) {
            // Bare event links and links with an event id are both handled by this one handler.
            executeDefaultBehavior = processDeeplinkEvents(activity, intent, onDeeplinkContentNotAvailable)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_coaching_results_path))) {
            // Only switches the main bottom tab, and only when the activity is a MainActivity.
            processDeeplinkCoachingResults(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_studytab))) {
            // Chooses the study screen variant by the session's parent access type.
            processDeeplinkStudyTab(activity, intent)
        }

        // Disciplines
        else if (matchesDeeplinkPathPattern(
                intent,
                activity,
                R.string.app_deeplink_discipline_path
            ) ||
            matchesDeeplinkPathPattern(
                intent,
                activity,
                R.string.app_deeplink_discipline_path_pattern_compat
            )
        ) {
            // From here on most branches use matchesDeeplinkPathPattern, where the resource text
            // is a regular expression instead of a literal segment.
            executeDefaultBehavior = processDeeplinkDiscipline(activity, intent, onDeeplinkContentNotAvailable)
        }

        // Exercise
        else if (matchesDeeplinkPathPattern(
                intent,
                activity,
                R.string.app_deeplink_exercise_path_pattern
            )
        ) {
            // Looks the exercise up before opening it; false when it was reported as unavailable.
            executeDefaultBehavior = processDeeplinkExerciseBydId(activity, intent, onDeeplinkContentNotAvailable)
        }

        // Course with deeplink id syntax compat
        else if (matchesDeeplinkPathPattern(
                intent,
                activity,
                R.string.app_deeplink_course_path_pattern_compat
            )
        ) {
            // Shares the category-by-id lookup, then opens the category.
            executeDefaultBehavior = processDeeplinkCourse(activity, intent, onDeeplinkContentNotAvailable)
        }

        // Post
        else if (matchesDeeplinkPathPattern(
                intent,
                activity,
                R.string.app_deeplink_post_path_pattern
            )
        ) {
            // Opens the post with no existence check, so this branch always leaves the flag at
            // true.
            executeDefaultBehavior = processDeeplinkPost(activity, intent, onDeeplinkContentNotAvailable)
        }

        // Annals
        else if (matchesDeeplinkPathPattern(
                intent,
                activity,
                R.string.app_deeplink_annals_path_pattern
            )
        ) {
            // Passes a no-op not-available callback, yet a missing category still makes the
            // handler return false and still updates lastDeeplinkProceeded.
            executeDefaultBehavior = processDeeplinkAnnals(activity, intent)
        }

        // Category with deeplink id syntax compat
        else if (matchesDeeplinkPathPattern(
                intent,
                activity,
                R.string.app_deeplink_category_path_pattern_compat
            )
        ) {
            // Looks the category up by its id and opens it, switching to the study tab first when
            // allowed.
            processDeeplinkCategory(activity, intent, onDeeplinkContentNotAvailable)
        }

        // Category with deeplink title slug syntax compat
        else if (matchesDeeplinkPathPattern(
                intent,
                activity,
                R.string.app_deeplink_category_by_title_path_pattern
            )
        ) {
            // Looks the category up by a decoded title and opens it the same way.
            processDeeplinkCategoryByTitle(activity, intent, onDeeplinkContentNotAvailable)
        }

        // Survey
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_surveys_path_segment))) {
            // Bare survey links open the list; links with an id open one survey above the list.
            executeDefaultBehavior = processDeeplinkSurveys(activity, intent, onDeeplinkContentNotAvailable)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_schoolBasket_path))) {
            // Ignores the link contents and opens the school basket screen.
            processDeeplinkSchoolBasket(activity, intent)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_profiling_path))) {
            // Starts LoginActivity on its edit-profiling screen.
            processDeeplinkProfiling(activity, intent)
        }
        else if (matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_paywall_placement_path_pattern)) {
            // The three paywall branches differ only in the path segment used to extract the id
            // and in the destination type.
            processDeeplinkPurchasePaywallByPlacementId(activity, intent)
        }
        else if (matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_paywall_presentation_path_pattern)) {
            processDeeplinkPurchasePaywallByPresentationId(activity, intent)
        }
        else if (matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_paywall_product_path_pattern)) {
            processDeeplinkPaywallByProductId(activity, intent)
        }
        else if (matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_family_invitation_path_pattern)) {
            // Signup or family screen, depending on the login state.
            processDeeplinkFamilyInvitation(activity, intent)
        }

        else if (matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_invite_parent_solo_path) ||
            matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_invite_parent_solo_path_pattern)) {
            // The solo and family invite branches each accept either of two resource forms.
            processDeeplinkInviteParentSolo(activity, intent)
        }

        else if (matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_invite_parent_family_path) ||
            matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_invite_parent_family_path_pattern)) {
            processDeeplinkInviteParentFamily(activity, intent)
        }

        else if (matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_referral_invitation_path_pattern)) {
            // Referral invitations lead to signup when logged out, or to a popin when logged in.
            processDeeplinkReferralInvitation(activity, intent)
        }
        else if (matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_referral_presentation_path)) {
            // Shows the referral presentation screen and reads nothing from the link.
            processDeeplinkReferralPresentation(activity)
        }
        else if (matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_in_app_browser_path_pattern)) {
            // Opens a decoded URL taken from the link in a webview dialog.
            processDeeplinkInAppBrowserUrl(activity, intent)
        }
        else if (matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_giftcode_path_pattern)) {
            // Gift codes lead to signup when logged out, or to the main screen with the code when
            // logged in.
            processDeeplinkGiftCode(activity, intent)
        }
        else if (matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_gaming_room_path)) {
            // The three gaming branches open fixed screens and read nothing else from the link.
            progressDeeplinkGamingRoom(activity)
        }
        else if (matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_gaming_streak_path)) {
            processDeeplinkGamingStreak(activity)
        }
        else if (matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_gaming_levels_path)) {
            processDeeplinkGamingLevels(activity)
        }
        else if (deeplinkIntent.contains(activity.getString(R.string.app_deeplink_share_path))) {
            // The share check sits near the end, so a share link that also contains any earlier
            // segment is routed to that earlier handler instead.
            processDeeplinkShareCustom(activity, intent)
        }
        else {
            // The fallback works on the activity's own current intent rather than the intent
            // argument.
            processDeeplinkDefault(activity)
        }

        // Every branch except the sponsor one ends here.
        return executeDefaultBehavior
    }

    fun canRedirectToOtherTab(intent: Intent?): Boolean {
        return !"true".equals(getDeeplinkFromOneLinkOrSchemeDeeplink(intent?.data)
            ?.run { Uri.parse(this).getQueryParameter(PARAM_LOCK_REDIRECT_TAB) },
            true
        )
    }

    /**
     * A plain substring test on the raw data string; a null context, null intent or null data
     * string all give false.
     */
    fun isShareDeeplink(context: Context?, intent: Intent?): Boolean {
        return if (context != null && intent != null) {
            val deeplinkIntent = intent.dataString
            val shareDeeplink = context.getString(R.string.app_deeplink_share_path)
            deeplinkIntent?.contains(shareDeeplink) == true
        } else {
            false
        }
    }

    /**
     * The intent argument is not read; the profiling screen comes from LoginActivity's own
     * factory.
     */
    private fun processDeeplinkProfiling(activity: Activity, intent: Intent?) {
        activity.startActivity(LoginActivity.getEditProfilingStartingIntent(activity))
    }

    /**
     * The resource text is wrapped in ".*" on both sides and matched against the whole data
     * string, so the pattern may match anywhere in it. Regex metacharacters in the resource are
     * interpreted, not taken literally. A null intent or null data string gives false.
     */
    private fun matchesDeeplinkPathPattern(
        intent: Intent?,
        activity: Context,
        deeplinkPattern: Int
    ): Boolean {
        // A new Regex is compiled on every call, and processDeeplinkForActivity may make many of
        // these calls for one link.
        return intent?.dataString
            ?.let { Regex(".*" + activity.getString(deeplinkPattern) + ".*").matches(it) }
            ?: false
    }

    /**
     * When redirecting is allowed, the study tab is pushed first and the library on top of it;
     * when locked, only the library is opened.
     */
    private fun processDeeplinkNomadPlus(activity: Activity, intent: Intent?) {
        if (canRedirectToOtherTab(intent)){
            // Whether this keeps the study screen under the library depends on how navigateTo
            // stacks destinations.
            activity.navigateTo(NavigableDestination.CourseAndQuiz())
        }
        // Runs whether or not the lock flag is set.
        activity.navigateTo(NavigableDestination.Library)
    }

    private fun processDeeplinkSubscriptionRequestsParents(activity: Activity, intent: Intent?) {
        // The event is tracked before navigation, and its completed counterpart is handed to the
        // sharing screen so a finished share can be recorded.
        val shareAppEvent =  appEventsService.createContentLockedShareAppEvent(null, linkedMapOf())
        appEventsService.trackAppEvent(shareAppEvent)
        activity.navigateTo(NavigableDestination.Sharing(
            SharingType.NOMAD_PLUS, null,
            appEventsService.getCompletedShareAppEvent(shareAppEvent), null)
        )
    }

    /**
     * With lockRedirectTab set to true, this handler does nothing at all.
     */
    private fun processDeeplinkForYou(activity: Activity, intent: Intent?) {
        if (canRedirectToOtherTab(intent)){
            activity.navigateTo(NavigableDestination.ForYou)
        }
    }

    /**
     * The placeholder is created with true; nothing happens when redirecting is locked.
     */
    private fun processDeeplinkAddMember(activity: Activity, intent: Intent?) {
        if (canRedirectToOtherTab(intent)){
            activity.navigateTo(NavigableDestination.FamilyCreatePlaceholder(true))
        }
    }

    /**
     * The id is the text after the placement segment. A missing source query parameter defaults to
     * "deeplink"; a null id is passed through unchanged.
     */
    private fun processDeeplinkPurchasePaywallByPlacementId(activity: Activity, intent: Intent) {
        val placementId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_paywall_placement_path_segment))
        // The same "deeplink" default source is used by all three paywall handlers.
        val source = IntentUtils.getSourceParamFromDeeplinkUri(intent.data) ?: "deeplink"
        activity.navigateTo(NavigableDestination.NomadPlusPaywallForPlacementId(placementId, source))
    }

    /**
     * Same extraction as the placement handler, using the presentation segment.
     */
    private fun processDeeplinkPurchasePaywallByPresentationId(activity: Activity, intent: Intent) {
        val presentationId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_paywall_presentation_path_segment))
        val source = IntentUtils.getSourceParamFromDeeplinkUri(intent.data) ?: "deeplink"
        activity.navigateTo(NavigableDestination.NomadPlusPaywallForPresentation(presentationId, source))
    }

    private fun processDeeplinkPaywallByProductId(activity: Activity, intent: Intent) {
        // The id is taken after the nomad-plus product segment, not the segment named by the
        // routing pattern resource.
        val productVendorId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_nomad_plus_product_path_segment))
        val source = IntentUtils.getSourceParamFromDeeplinkUri(intent.data) ?: "deeplink"
        activity.navigateTo(NavigableDestination.NomadPlusPaywallForProduct(productVendorId, source))
    }

    /**
     * The intent is not read; this always opens the championship screen.
     */
    private fun processDeeplinkChampionship(activity: Activity, intent: Intent?) {
        activity.navigateTo(NavigableDestination.Championship)
    }

    /**
     * Adventure opens with a null argument whatever the link holds.
     */
    private fun processDeeplinkAdventure(activity: Activity, intent: Intent?) {
        activity.navigateTo(NavigableDestination.Adventure(null))
    }

    /**
     * A link that ends with the settings segment opens the main settings screen. Otherwise the
     * text after the segment is used as a category id: a box with leaves opens on that category,
     * any other box or a missing one opens the main screen, and an empty or null id opens nothing.
     */
    private fun processDeeplinkSettings(activity: Activity, intent: Intent) {
        // The endsWith test has to come first, because after a bare link there is no id to
        // extract.
        if (intent.dataString?.endsWith(activity.getString(R.string.app_deeplink_settings_path_segment)) == true) {
            //redirect to main setting screen
            activity.navigateTo(NavigableDestination.UserPreferences())
            return
        }
        // The id is whatever IntentUtils finds after the settings segment.
        IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_settings_path_segment))?.also { categoryId ->
            if (categoryId.isNotEmpty()){
                // The second argument, true, is passed through to getPreferencesBox unchanged.
                val preferenceBox = preferencesService.getPreferencesBox(categoryId, true)
                // A box without leaves, or a box that is not found, falls back to the main
                // settings screen, as the else branch shows.
                if (preferenceBox?.hasLeaves() == true){
                    activity.navigateTo(NavigableDestination.UserPreferences(categoryId, true) )
                } else {
                    //redirect to main setting screen
                    activity.navigateTo(NavigableDestination.UserPreferences())
                }

            }
        }
    }

    /**
     * Starts PropressActivity directly instead of going through navigateTo.
     */
    private fun processDeeplinkKiosque(activity: Activity, intent: Intent?) {
        PropressActivity.getStartingIntent(activity).let { startingIntent ->
            activity.startActivity(startingIntent)
        }
    }

    /**
     * The FAQ URL comes from the app configuration. If the configuration or its faqUrl is null,
     * the link does nothing.
     */
    private fun processDeeplinkFaq(activity: Activity, intent: Intent?) {
        val faqUrl = (ServiceProvider
            .getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService).getAppConfiguration()?.faqUrl
        if (faqUrl != null) {
            activity.navigateTo(NavigableDestination.FAQ(faqUrl))
        }
    }

    private fun processDeeplinkSupport(activity: Activity, intent: Intent?) {
        // A logged-out session passes an empty member id to the support screen instead of skipping
        // navigation.
        val memberId = userSessionManager.loggedMemberId ?: ""
        activity.navigateTo(NavigableDestination.Support(memberId))
    }

    /**
     * Takes no intent, because nothing in the link is needed.
     */
    private fun processDeeplinkDailyQuiz(activity: Activity) {
        activity.navigateTo(NavigableDestination.ExerciseRandomGlobal())
    }

    /**
     * Trophy and challenge list links open fixed screens.
     */
    private fun processDeeplinkTrophies(activity: Activity, intent: Intent?) {
        activity.navigateTo(NavigableDestination.TrophiesList)
    }

    private fun processDeeplinkChallenges(activity: Activity, intent: Intent?) {
        activity.navigateTo(NavigableDestination.ChallengesList)
    }

    /**
     * A null or empty id returns true without navigating. A known id opens the exercise. An
     * unknown id seen for the first time is reported and returns false. Seeing the same link
     * again, an empty data string, or an absent challenge service makes it open the challenge list
     * and then the exercise anyway.
     */
    private fun processDeeplinkChallengeById(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable : (String) -> Unit): Boolean {
        // The id is the text following the challenge-by-id segment.
        val challengeId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_challenge_by_id_path_segment))
        if (challengeId != null && challengeId.isNotEmpty()) {
            // The challenge service is optional. When it is not registered, the existence test
            // below is not true, so the id is handled as unknown.
            val challengeService = ServiceProvider.getOptionalFeatureService(FeatureOptional.CHALLENGE) as? IChallengeService
            // Comparing to true is needed because the safe call yields null when the service is
            // missing.
            if (challengeService?.isChallengeExists(challengeId) == true) {
                activity.navigateTo(NavigableDestination.ChallengeExercise(challengeId))
            } else if (!TextUtils.isEmpty(intent.dataString) && intent.dataString != lastDeeplinkProceeded) {
                // The URI's toString is stored and later compared with dataString. Example: when a
                // link is reported once and the user opens it again, the strings are equal, so the
                // else branch below runs instead of a second report.
                lastDeeplinkProceeded = intent.data?.toString()
                onDeeplinkContentNotAvailable(intent.dataString!!)
                return false
            } else {
                // The list is pushed first so the exercise opens above it.
                activity.navigateTo(NavigableDestination.ChallengesList)
                activity.navigateTo(NavigableDestination.ChallengeExercise(challengeId))
            }
        }
        return true
    }

    private fun processDeeplinkForgottenPassword(activity: Activity, intent: Intent?) {
        val forgotPasswordIntent = LoginActivity.getForgottenPasswordStartingIntent(activity)
        activity.startActivity(forgotPasswordIntent)
    }

    /**
     * Switches to the home tab only on a MainActivity and only when redirecting is allowed; the
     * ranking screen opens in every case.
     */
    private fun processDeeplinMemberRanking(activity: Activity, intent: Intent) {
        if (canRedirectToOtherTab(intent)){
            (activity as? MainActivity)?.selectMainBottomTab(ContentType.HOME)
        }
        // Ranking opens with default arguments whatever the link holds.
        activity.navigateTo(NavigableDestination.Ranking())
    }

    /**
     * Uses the form id from the link, or falls back to the main library book's grade simulator
     * form id. When both are null or empty, nothing opens.
     */
    private fun processDeeplinkGradeSimulator(activity: Activity, intent: Intent) {
        var formId: String? = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_grade_simulator_form_path_segment))
        // Both null and an empty string trigger the fallback.
        if (formId.isNullOrEmpty()) {
            //take the form id of main course
            formId = libraryService.getMainContentLibraryBook()?.gradeSimulatorFormId
        }
        // Checked again because the fallback can itself be null or empty.
        if (formId != null && formId.isNotEmpty()) {
            activity.navigateTo(NavigableDestination.GradeSimulator(formId))
        }
    }

    /**
     * When allowed, switches to the partners tab before the lookup. Returns false only when the
     * box is missing and this link has not just been reported.
     */
    private fun processDeeplinkMyFutureBox(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit) : Boolean{
        if (canRedirectToOtherTab(intent)){
            (activity as? MainActivity)?.selectMainBottomTab(ContentType.PARTNERS)
        }
        // The box id is the text following the MyFutureBox segment.
        val deeplinkBoxId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_myfuturebox_path_segment))
        // TextUtils here is the project's own core.utils helper.
        if (!TextUtils.isEmpty(deeplinkBoxId)){
            // The business feature is optional and may resolve to null; the lookup receives it as
            // it is.
            val businessService = (ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as? IBusinessService)
            // A null result leads to the unavailable report below.
            val myFutureBox: MyFutureBox? = SponsorsUtils.findMyFutureBoxById(deeplinkBoxId!!, businessService)
            if (myFutureBox != null) {
                activity.navigateTo(NavigableDestination.MyFutureBoxContent(myFutureBox))
            } else {
                if (!TextUtils.isEmpty(intent.dataString) && intent.dataString != lastDeeplinkProceeded) {
                    lastDeeplinkProceeded = intent.data?.toString()
                    onDeeplinkContentNotAvailable(intent.dataString!!)
                    return false
                }
            }
        }
        return true
    }

    /**
     * Pushes the study tab when allowed, then looks up the item by id. The result is false only
     * when doDisplayLibraryBook reports the item as unavailable.
     */
    private fun processDeeplinkLibraryBook(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        if (canRedirectToOtherTab(intent)){
            activity.navigateTo(NavigableDestination.CourseAndQuiz())
        }
        // The book id is the text following the librarybook segment.
        val deeplinkBookId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_librarybook_path_segment))
        // An empty id skips the lookup and returns true.
        if (!TextUtils.isEmpty(deeplinkBookId)){
            // The lookup may return a book, a box or null, and doDisplayLibraryBook handles each.
            val itemToDisplay = libraryService.getLibraryItemForDeeplink(deeplinkBookId!!)
            // doDisplayLibraryBook returns true for "reported", which this handler turns into
            // false for "no default behaviour".
            if (doDisplayLibraryBook(itemToDisplay, activity, intent, onDeeplinkContentNotAvailable)) {
                return false
            }
        }
        return true
    }

    /**
     * Same as the by-id handler, but the title is decoded from the path and looked up by title.
     */
    private fun processDeeplinkLibraryBookByTitle(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        if (canRedirectToOtherTab(intent)){
            activity.navigateTo(NavigableDestination.CourseAndQuiz())
        }
        // The title is decoded by IntentUtils before the lookup.
        val deeplinkTitle = IntentUtils.getDecodedTitleFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_librarybook_by_title__path_segment))
        if (!TextUtils.isEmpty(deeplinkTitle)){
            val itemToDisplay = libraryService.getLibraryItemForDeeplinkByTitle(deeplinkTitle!!)
            if (doDisplayLibraryBook(itemToDisplay, activity, intent, onDeeplinkContentNotAvailable)) {
                return false
            }
        }
        return true
    }

    //returns true when the content has been reported as not available
    private fun doDisplayLibraryBook(itemToDisplay: LibraryItem?, activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean{
        when {
            // The type checks also smart-cast itemToDisplay for each destination constructor.
            itemToDisplay is LibraryBook -> {
                activity.navigateTo(NavigableDestination.LibraryBookFromOutsideOfLibrary(itemToDisplay))
            }
            // Under this book-oriented display, a box is shown in its shelf without checking its
            // own type.
            itemToDisplay is LibraryBox -> {
                activity.navigateTo(NavigableDestination.LibraryItemInShelf(itemToDisplay))
            }
            // Only the null case can produce a report.
            itemToDisplay == null -> {
                // The same repeat guard used throughout: a non-empty link that differs from the
                // last reported one is reported, and the link is remembered.
                if (!TextUtils.isEmpty(intent.dataString) && intent.dataString != lastDeeplinkProceeded) {
                    lastDeeplinkProceeded = intent.data?.toString()
                    onDeeplinkContentNotAvailable(intent.dataString!!)
                    return true
                }
            }
        }
        return false
    }

    /**
     * The by-title counterpart of processDeeplinkLibraryBox; it decodes the title after the
     * librarybox-by-title segment.
     */
    private fun processDeeplinkLibraryBoxByTitle(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        if (canRedirectToOtherTab(intent)){
            activity.navigateTo(NavigableDestination.CourseAndQuiz())
        }
        // The title is decoded by IntentUtils before the lookup.
        val deeplinkTitle = IntentUtils.getDecodedTitleFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_librarybox_by_title__path_segment))
        if (!TextUtils.isEmpty(deeplinkTitle)){
            val itemToDisplay = libraryService.getLibraryItemForDeeplinkByTitle(deeplinkTitle!!)
            if (doDisplayLibraryBox(itemToDisplay, activity, intent, onDeeplinkContentNotAvailable)) {
                return false
            }
        }
        return true
    }

    //returns true when the content has been reported as not available
    private fun doDisplayLibraryBox(itemToDisplay: LibraryItem?, activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean{
        when {
            itemToDisplay is LibraryBox -> {
                // The "shelf" literal is compared with the box's type string on the constant side,
                // so a null type compares as not equal.
                if ("shelf" == itemToDisplay.type) {
                    activity.navigateTo(NavigableDestination.LibraryBoxShelf(itemToDisplay))
                } else {
                    // Example: box B inside box P inside shelf S. The first lookup gives P, the
                    // second gives S, whose type is "shelf", so B opens in the shelf. A null id or
                    // parent stops the chain and leads to the details screen.
                    val parentBox = itemToDisplay.id?.let { libraryService.getLibraryBoxParentBox(it, false) }
                    val parentShelf = parentBox?.id?.let { libraryService.getLibraryBoxParentBox(it, false) }
                    // Only the grandparent is checked; a box placed directly in a shelf has a
                    // non-shelf parent here unless that parent's own parent is a shelf.
                    if (parentShelf?.type == "shelf") {
                        activity.navigateTo(NavigableDestination.LibraryItemInShelf(itemToDisplay))
                    } else {
                        activity.navigateTo(NavigableDestination.LibraryBoxDetails(itemToDisplay))
                    }
                }
            }
            // As in doDisplayLibraryBook, only a null item is reported, and only once per distinct
            // link.
            itemToDisplay == null -> {
                if (!TextUtils.isEmpty(intent.dataString) && intent.dataString != lastDeeplinkProceeded) {
                    lastDeeplinkProceeded = intent.data?.toString()
                    onDeeplinkContentNotAvailable(intent.dataString!!)
                    return true
                }
            }
        }
        return false
    }

    /**
     * Looks up by id and delegates to doDisplayLibraryBox, so the same shelf and details rules
     * apply to id links.
     */
    private fun processDeeplinkLibraryBox(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        if (canRedirectToOtherTab(intent)){
            activity.navigateTo(NavigableDestination.CourseAndQuiz())
        }
        // The box id is the text following the librarybox segment.
        val deeplinkBoxId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_librarybox_path_segment))
        if (!TextUtils.isEmpty(deeplinkBoxId)){
            val itemToDisplay = libraryService.getLibraryItemForDeeplink(deeplinkBoxId!!)
            if (doDisplayLibraryBox(itemToDisplay, activity, intent, onDeeplinkContentNotAvailable)) {
                return false
            }
        }
        return true
    }

    /**
     * When allowed, switches to the MyFuture tab. A bare link stops there. With an id, the sponsor
     * info is fetched asynchronously and the page opens from the callback, or the link is reported
     * once. This always returns true, because the outcome is only known after the fetch completes.
     */
    private fun processDeeplinkSponsorInfos(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        if (canRedirectToOtherTab(intent)){
            activity.navigateTo(NavigableDestination.MyFuture())
        }

        // Comparing to false means a null data string also skips the id branch.
        if (intent.dataString?.endsWith(activity.getString(R.string.app_deeplink_sponsorinfos_path_segment)) == false) {
            //redirect to the sponsor info page
            val deeplinkSponsorInfoId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_sponsorinfos_path_segment))
            // An empty id skips the fetch entirely.
            if (!TextUtils.isEmpty(deeplinkSponsorInfoId)) {
                // The business service is optional; when it is missing, neither call below runs.
                val businessService = ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as? IBusinessService
                // Called before the fetch; its return value is not used.
                businessService?.hasSponsorInfos()
                // The callback can run after this method has returned true, so a report made
                // inside it cannot change the result the caller has already received.
                businessService?.fetchSponsorInfoWithMedias(deeplinkSponsorInfoId) { sponsorInfoWithMedias ->
                    if (sponsorInfoWithMedias?.sponsorInfo == null || deeplinkSponsorInfoId == null) {
                        if (!TextUtils.isEmpty(intent.dataString) && intent.dataString != lastDeeplinkProceeded) {
                            lastDeeplinkProceeded = intent.data?.toString()
                            onDeeplinkContentNotAvailable(intent.dataString!!)
                        }
                        // Leaves the callback without navigating once the unavailable case has
                        // been handled.
                        return@fetchSponsorInfoWithMedias
                    }
                    // Opens the sponsor page with the fetched data already attached, so the page
                    // receives it ready to show.
                    activity.navigateTo(NavigableDestination.SponsorInfoPage(deeplinkSponsorInfoId, sponsorInfoWithMedias))
                }
            }
        }
        return true
    }

    /**
     * The sponsor id follows the sponsorinfos segment and the content id follows the content
     * segment. A missing sponsor is reported once. A missing or unmatched content id falls back to
     * the sponsor page by id. Special-ops sponsors get their sponsor page pushed before the
     * content, and job-test content uses its own screen.
     */
    private fun processDeeplinkSponsorInfoContent(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        if (canRedirectToOtherTab(intent)){
            activity.navigateTo(NavigableDestination.MyFuture())
        }

        // Both ids come from the same URI, read against two different segments.
        val deeplinkSponsorId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_sponsorinfos_path_segment))
        // A null or empty sponsor id means nothing is fetched and the tab switch is all that
        // happens.
        if (!deeplinkSponsorId.isNullOrEmpty()) {
            // The business service is optional; when it is missing, nothing below runs.
            val businessService = ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as? IBusinessService
            businessService?.hasSponsorInfos()
            // As in processDeeplinkSponsorInfos, navigation happens inside the asynchronous
            // callback.
            businessService?.fetchSponsorInfoWithMedias(deeplinkSponsorId) { sponsorInfoWithMedias ->
                if (sponsorInfoWithMedias?.sponsorInfo == null) {
                    if (!TextUtils.isEmpty(intent.dataString) && intent.dataString != lastDeeplinkProceeded) {
                        lastDeeplinkProceeded = intent.data?.toString()
                        onDeeplinkContentNotAvailable(intent.dataString!!)
                    }
                    return@fetchSponsorInfoWithMedias
                }
                // Past the null check above, sponsorInfo is known to be present.
                val sponsorInfo = sponsorInfoWithMedias.sponsorInfo
                // Read inside the callback, so it is taken from the same intent captured by the
                // lambda.
                val sponsorInfoContentId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_sponsorinfo_content_path_segment))

                // filter selected content
                val selectedContent = if(sponsorInfo?.contents != null && sponsorInfo?.contents != null){
                    // The id match ignores letter case, and the first matching content is kept.
                    // Example: content id "AbC" matches a content whose id is "abc".
                    sponsorInfo.contents.filter {
                        // A null content id makes the comparison not true, so no content is
                        // selected.
                        sponsorInfoContentId?.equals(it.id, true) == true
                    }.firstOrNull()
                }else {
                    null
                }

                // Check id and return data if exist or navigate to the sponsorpage list
                if (sponsorInfoContentId.isNullOrEmpty() || selectedContent == null) {
                    // Used when the link names no content or the named content is not found.
                    activity.navigateTo(NavigableDestination.SponsorInfoPageById(deeplinkSponsorId))
                    return@fetchSponsorInfoWithMedias
                }

                // Set the parent sponsor id
                selectedContent.parentSponsorInfo = deeplinkSponsorId
                // A special-ops sponsor pushes its page first, so the content below opens on top
                // of it.
                if (SponsorInfoType.SPECIAL_OPS == sponsorInfoWithMedias.sponsorInfo?.sponsorInfoType) {
                    activity.navigateTo(NavigableDestination.SponsorInfoPage(deeplinkSponsorId, sponsorInfoWithMedias))
                }
                // Job-test content opens its own screen; any other content opens as a section of
                // the sponsor info.
                if (selectedContent.isForJobTest()) {
                    activity.navigateTo(NavigableDestination.SponsorInfoJobContent(selectedContent))
                } else {
                    activity.navigateTo(NavigableDestination.SponsorInfoContentSection(sponsorInfoWithMedias, selectedContent))
                }
            }
        }
        return true
    }


    /**
     * Opens the agenda only when the optional business service exists and reports events;
     * otherwise only the tab switch, if any, happens.
     */
    private fun processDeeplinkAgenda(activity: Activity, intent: Intent) {
        if (canRedirectToOtherTab(intent)){
            activity.navigateTo(NavigableDestination.MyFuture())
        }
        val businessService = ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as? IBusinessService
        // Compared to true because a missing service yields null.
        if (businessService?.hasEvents() == true) {
            activity.navigateTo(NavigableDestination.EventsAgenda)
        }
    }

    /**
     * A link that ends with the event segment only switches tab. With an event id, a known event
     * opens its details, and an unknown one is reported once and returns false. A missing business
     * service makes every event unknown.
     */
    private fun processDeeplinkEvents(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        if (canRedirectToOtherTab(intent)){
            activity.navigateTo(NavigableDestination.MyFuture())
        }
        // Comparing to false means a null data string also skips the event branch.
        if (intent.dataString?.endsWith(activity.getString(R.string.app_deeplink_event_path_segment)) == false) {
            //redirect to event
            val eventId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_event_path_segment))
            // An empty id skips the lookup and returns true.
            if (!TextUtils.isEmpty(eventId)) {
                val businessService = ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as? IBusinessService
                // With no business service the event is null, so this case joins the unknown-event
                // path.
                val event = businessService?.getEvent(eventId)
                // Only the id is passed to the details screen; the loaded event object itself is
                // not.
                if (event != null) {
                    activity.navigateTo(NavigableDestination.EventDetails(eventId))
                } else {
                    if (!TextUtils.isEmpty(intent.dataString) && intent.dataString != lastDeeplinkProceeded) {
                        lastDeeplinkProceeded = intent.data?.toString()
                        onDeeplinkContentNotAvailable(intent.dataString!!)
                        return false
                    }
                }
            }
        }
        return true
    }


    /**
     * Opens the school basket screen whatever the link holds.
     */
    private fun processDeeplinkSchoolBasket(activity: Activity, intent: Intent?) {
        activity.navigateTo(NavigableDestination.SchoolBasket)
    }

    /**
     * On any activity other than MainActivity this does nothing.
     */
    private fun processDeeplinkCoachingResults(activity: Activity, intent: Intent?) {
        (activity as? MainActivity)?.selectMainBottomTab(ContentType.HOME)
    }

    /**
     * Parent-access sessions get the children's study content; all other sessions get the regular
     * study screen.
     */
    private fun processDeeplinkStudyTab(activity: Activity, intent: Intent?) {
        if (userSessionManager.isParentAccessType) {
            activity.navigateTo(NavigableDestination.CourseAndQuizForChildrenContent())
        } else {
            activity.navigateTo(NavigableDestination.CourseAndQuiz())
        }
    }

    /**
     * The compat pattern form carries a category id and shares the by-id lookup. The other form
     * carries a discipline title, which is resolved with getCategoryByTitle. Either path reports a
     * missing category once and then returns false.
     */
    private fun processDeeplinkDiscipline(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        // The compat pattern is tested again here to tell which of the two forms matched in
        // processDeeplinkForActivity.
        if (matchesDeeplinkPathPattern(intent, activity, R.string.app_deeplink_discipline_path_pattern_compat)) {
            return isCategoryFromDeeplinkExists(
                activity,
                intent,
                onDeeplinkContentNotAvailable
            ) { category -> doOpenCategory(activity, category) }
        } else {
            // A null title skips the lookup and returns true without navigating.
            val disciplineTitle = IntentUtils.getDisciplineTitleFromDeeplinkUri(activity, intent.data)
            if (disciplineTitle != null) {
                // The null and false arguments are passed to the title lookup unchanged.
                val category = libraryBookContentService.getCategoryByTitle(disciplineTitle, null, false)
                if (category != null) {
                    doOpenCategory(activity, category)
                } else if (!TextUtils.isEmpty(intent.dataString) && intent.dataString != lastDeeplinkProceeded) {
                    lastDeeplinkProceeded = intent.data?.toString()
                    onDeeplinkContentNotAvailable(intent.dataString!!)
                    return false
                }
            }
            return true
        }
    }

    /**
     * The tab switch happens inside the found-category callback, so a missing category never
     * changes the tab.
     */
    private fun processDeeplinkCategory(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        return isCategoryFromDeeplinkExists(
            activity,
            intent,
            onDeeplinkContentNotAvailable
        ) { category ->
            if (canRedirectToOtherTab(intent)) {
                activity.navigateTo(NavigableDestination.CourseAndQuiz())
            }
            doOpenCategory(activity, category)
        }
    }

    /**
     * Like processDeeplinkCategory, but the category is found by the title decoded from the path.
     */
    private fun processDeeplinkCategoryByTitle(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        return isCategoryByTitleFromDeeplinkExists(
            activity,
            intent,
            onDeeplinkContentNotAvailable
        ) { category ->
            if (canRedirectToOtherTab(intent)) {
                activity.navigateTo(NavigableDestination.CourseAndQuiz())
            }
            doOpenCategory(activity, category)
        }
    }

    /**
     * The destination is chosen by ViewModelWithCategoryNavigationDelegate and delivered through a
     * callback. A null destination leads to no navigation, and a null category is passed on to the
     * delegate as it is.
     */
    internal fun doOpenCategory(activity: Activity, category: Category?){
        ViewModelWithCategoryNavigationDelegate().getNavigableDestinationForCategory(category) { destination ->
            destination?.let { activity.navigateTo(it) }
        }
    }

    /**
     * Course links reuse the category-by-id lookup, with no tab switch.
     */
    private fun processDeeplinkCourse(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        return isCategoryFromDeeplinkExists(
            activity,
            intent,
            onDeeplinkContentNotAvailable
        ) { category -> doOpenCategory(activity, category) }
    }

    /**
     * Opens the post by id with no existence check. An empty or null id does nothing, and the
     * result is always true.
     */
    private fun processDeeplinkPost(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        val postId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_post_path_segment))
        if (postId != null && postId.isNotEmpty()) {
            activity.navigateTo(NavigableDestination.PostById(postId))
        }
        return true
    }

    /**
     * The exercise is checked with getExercise before opening. A missing exercise is reported once
     * and returns false, while a null or empty id returns true without navigating.
     */
    private fun processDeeplinkExerciseBydId(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        val exerciseId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_exercise_path_segment))
        if (exerciseId != null && exerciseId.isNotEmpty()) {
            val exercise = libraryBookContentService.getExercise(exerciseId, false)
            if (exercise != null) {
                activity.navigateTo(NavigableDestination.Exercise(exerciseId))
            } else {
                if (!TextUtils.isEmpty(intent.dataString) && intent.dataString != lastDeeplinkProceeded) {
                    lastDeeplinkProceeded = intent.data?.toString()
                    onDeeplinkContentNotAvailable(intent.dataString!!)
                    return false
                }
            }
        }
        return true
    }

    /**
     * Despite its name, the result means "not reported": false only when the category is missing
     * and this link was just reported. A null id, a found category, or a repeated missing link all
     * return true.
     */
    private fun isCategoryFromDeeplinkExists(activity: Context, intent: Intent,
                                             onDeeplinkContentNotAvailable: (String) -> Unit,
                                             onDeeplinkContentAvailable: (Category) -> Unit): Boolean {

        // The id is extracted by IntentUtils using the activity context, not a segment passed from
        // here.
        val categoryId = IntentUtils.getCategoryIdFromDeeplinkUri(activity, intent.data)
        // A null id returns true without any lookup or navigation.
        if (categoryId != null) {
            val category  = libraryBookContentService.getCategoryById(categoryId, false)
            if (category != null) {
                // The caller decides what "available" does; for example, processDeeplinkCategory
                // switches tab and then opens the category.
                onDeeplinkContentAvailable(category)
            } else {
                if (!TextUtils.isEmpty(intent.dataString) && intent.dataString != lastDeeplinkProceeded) {
                    lastDeeplinkProceeded = intent.data?.toString()
                    onDeeplinkContentNotAvailable(intent.dataString!!)
                    return false
                }
            }
        }
        return true
    }

    /**
     * The title form of isCategoryFromDeeplinkExists, with the same return meaning: false only
     * when the content was just reported.
     */
    private fun isCategoryByTitleFromDeeplinkExists(activity: Context, intent: Intent,
                                             onDeeplinkContentNotAvailable: (String) -> Unit,
                                             onDeeplinkContentAvailable: (Category) -> Unit): Boolean {

        // The title follows the category-by-title segment and is decoded by IntentUtils.
        val title = IntentUtils.getDecodedTitleFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_category_by_title_path_segment))
        if (title != null) {
            val category = libraryBookContentService.getCategoryByTitle(title, null, false)
            if (category != null) {
                onDeeplinkContentAvailable(category)
            } else {
                if (!TextUtils.isEmpty(intent.dataString) && intent.dataString != lastDeeplinkProceeded) {
                    lastDeeplinkProceeded = intent.data?.toString()
                    onDeeplinkContentNotAvailable(intent.dataString!!)
                    return false
                }
            }
        }
        return true
    }


    /**
     * Reuses the by-id lookup with a no-op report callback, so a missing annals category opens
     * nothing and shows nothing. It still records lastDeeplinkProceeded and returns false.
     */
    private fun processDeeplinkAnnals(activity: Activity, intent: Intent): Boolean {
        return isCategoryFromDeeplinkExists(activity, intent,
            { },
            { category -> doOpenCategory(activity, category) }
        )
    }

    /**
     * The message query parameter is decompressed into the share text. Nothing happens when it is
     * null or empty, even if event type parameters are present. The text is stored on the
     * SHARE_CUSTOM enum entry, so it stays there for the rest of the process until it is
     * overwritten.
     */
    private fun processDeeplinkShareCustom(activity: Activity, intent: Intent) {
        // The literal query names "message", "appEventContentType" and "appEventType" must match
        // whatever builds these links.
        val customShareText = IntentUtils.getDecompressedParamFromDeeplinkUri(intent.data, "message")
        val contentType = IntentUtils.getQueryParamFromDeeplinkUri(intent.data, "appEventContentType")
        val appEventType = IntentUtils.getQueryParamFromDeeplinkUri(intent.data, "appEventType")
        // The event parameters may be null and are passed on to the event factory as they are.
        if (!customShareText.isNullOrEmpty()) {

            //save text to use it in sharing screen
            SharingType.SHARE_CUSTOM.customSharingText = customShareText

            //share clicked app event
            val shareClickedAppEvent =  appEventsService.createCustomShareClickedAppEvent(appEventType, contentType)
            // Tracked before navigating, and the pending events are synced after the sharing
            // screen is requested.
            appEventsService.trackAppEvent(shareClickedAppEvent)
            //navigate to sharing activity
            activity.navigateTo(NavigableDestination.Sharing(
                SharingType.SHARE_CUSTOM, null,
                appEventsService.getCompletedShareAppEvent(shareClickedAppEvent), null)
            )

            //sync app event
            appEventsService.syncPendingAppEventsAsync()
        }
    }

    /**
     * A link ending with the survey segment opens the list. Otherwise the id after the segment is
     * treated as an exercise id: if found, the list opens with the survey on top; if missing, it
     * is reported once and returns false.
     */
    private fun processDeeplinkSurveys(activity: Activity, intent: Intent, onDeeplinkContentNotAvailable: (String) -> Unit): Boolean {
        // Checked first because a bare link carries no id to extract.
        if (intent.dataString?.endsWith(activity.getString(R.string.app_deeplink_surveys_path_segment)) == true) {
            //redirect to main surveys screen
            activity.navigateTo(NavigableDestination.SurveysList)
            return true
        }

        // The survey id is looked up as an exercise, so surveys share the exercise store.
        val exerciseId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_surveys_path_segment))
        if (exerciseId != null && exerciseId.isNotEmpty()) {
            val exercise = libraryBookContentService.getExercise(exerciseId, false)
            if (exercise != null) {
                // The parent category travels with the survey destination and may be whatever
                // getParentCategory returns.
                val category = libraryBookContentService.getParentCategory(exercise)
                //open the surveys list first, then the survey above it
                activity.navigateTo(NavigableDestination.SurveysList)
                // Pushed after the list so the user lands on the survey with the list beneath it.
                activity.navigateTo(NavigableDestination.SurveyQuizMultichoice(category, exerciseId))
            } else {
                if (!TextUtils.isEmpty(intent.dataString) && intent.dataString != lastDeeplinkProceeded) {
                    lastDeeplinkProceeded = intent.data?.toString()
                    onDeeplinkContentNotAvailable(intent.dataString!!)
                    return false
                }
            }
        }
        return true
    }

    /**
     * A null or empty code does nothing. A logged-out user goes to signup with the code and an
     * optional first name from the query. A logged-in user opens the family screen only when the
     * FAMILY remote flag is on, and otherwise nothing happens.
     */
    private fun processDeeplinkFamilyInvitation(activity: Activity, intent: Intent) {
        val familyCode = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_family_invitation_path_segment))
        if (familyCode != null && familyCode.isNotEmpty()){
            if (!userSessionManager.isLoggedIn) {
                // The first-name query key is itself read from a string resource; a missing
                // parameter gives null.
                val firstName = IntentUtils.getQueryParamFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_family_invitation_param_firstname))
                activity.navigateTo(NavigableDestination.Signup(withFamilyCode = familyCode, withFirstName = firstName))
            } else {
                // When the flag is off, a logged-in user gets no feedback from this link.
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FAMILY)){
                    activity.navigateTo(NavigableDestination.Family(familyCode))
                }
            }
        }
    }

    /**
     * The email is whatever text follows the solo segment and may be null. The true flag marks the
     * solo variant, while the family handler passes false.
     */
    private fun processDeeplinkInviteParentSolo(activity: Activity, intent: Intent){
        val email = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_invite_parent_solo_path_segment))
        activity.navigateTo(NavigableDestination.NomadPlusChildSendEmailToParent(true, email))
    }

    /**
     * Same as the solo handler but with the family segment and false.
     */
    private fun processDeeplinkInviteParentFamily(activity: Activity, intent: Intent){
        val email = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_invite_parent_family_path_segment))
        activity.navigateTo(NavigableDestination.NomadPlusChildSendEmailToParent(false, email))
    }

    /**
     * Shows the referral presentation screen and reads nothing from the link.
     */
    private fun processDeeplinkReferralPresentation(activity: Activity){
        activity.navigateTo(NavigableDestination.ReferralPresentation )
    }

    /**
     * A logged-out user goes to signup with the referral code. A logged-in user, when the REFERRAL
     * flag is on, sees the main screen with a popin saying the member already exists; with the
     * flag off, nothing happens.
     */
    private fun processDeeplinkReferralInvitation(activity: Activity, intent: Intent) {
        val invitationId = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_referral_invitation_path_segment))
        if (invitationId != null && invitationId.isNotEmpty()) {
            if (!userSessionManager.isLoggedIn) {
                activity.navigateTo(NavigableDestination.Signup(withReferralCode = invitationId))
            } else {
                if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.REFERRAL)) {
                    // The popin text comes from resources, so it follows the device locale.
                    val popinMessage = activity.getString(R.string.referral_error_from_deeplink_member_already_exists)
                    activity.navigateTo(NavigableDestination.MainWithPopin(true, popinMessage))
                }
            }
        }
    }

    /**
     * A null or empty code does nothing. Otherwise the code goes to signup for logged-out users
     * and to the main screen for logged-in ones, with no feature flag check.
     */
    private fun processDeeplinkGiftCode(activity: Activity, intent: Intent) {
        val giftCode = IntentUtils.getIdFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_giftcode_path_segment))
        if (giftCode != null && giftCode.isNotEmpty()){
            if (!userSessionManager.isLoggedIn) {
                activity.navigateTo(NavigableDestination.Signup(withGiftCode = giftCode))
            } else {
                activity.navigateTo(NavigableDestination.MainWithGiftCode(giftCode))
            }
        }
    }

    /**
     * The URL is decoded from the path after the in-app browser segment; an empty or null value
     * opens nothing.
     */
    private fun processDeeplinkInAppBrowserUrl(activity: Activity, intent: Intent) {
        val urlContent = IntentUtils.getDecodedTitleFromDeeplinkUri(intent.data, activity.getString(R.string.app_deeplink_in_app_browser_path_segment))
        if (urlContent != null && urlContent.isNotEmpty()){
            activity.navigateTo(NavigableDestination.WebviewDialog(urlContent))
        }
    }

    /**
     * The three gaming handlers take only the activity, because their screens need no data from
     * the link.
     */
    private fun processDeeplinkGamingLevels(activity: Activity) {
        activity.navigateTo(NavigableDestination.GamingLevels)
    }

    /**
     * Opens the streak details screen with no arguments.
     */
    private fun processDeeplinkGamingStreak(activity: Activity) {
        activity.navigateTo(NavigableDestination.GamingStreakDetails)
    }

    /**
     * GamingRoom is constructed with its default arguments.
     */
    private fun progressDeeplinkGamingRoom(activity: Activity) {
        activity.navigateTo(NavigableDestination.GamingRoom())
    }

    /**
     * Reads activity.intent instead of the intent passed to processDeeplinkForActivity. A known
     * content type opens a dedicated screen or selects that tab, and NOMAD_PLUS is also tracked as
     * an "autopromo" open. Otherwise a onelink deep-link parameter is relaunched, or the
     * attribution service is asked for a link to launch.
     */
    private fun processDeeplinkDefault(activity: Activity) {
        //handle navigation deeplink
        if (activity.intent != null && activity.intent.data != null) {
            // A null result or UNKNOWN sends the link down the onelink and attribution path below.
            val contentType = IntentUtils.getContentTypeFromDeeplinkUri(activity, activity.intent.data)
            // Example: a link whose content type maps to PROFILE opens the profile screen and does
            // not select a tab.
            if (contentType != null && ContentType.UNKNOWN != contentType) {
                //navigate to the selected tab
                val isOtherActivityOpened = openActivityByContentType(activity, contentType)
                // Only types without a dedicated screen select a bottom tab, and only on a
                // MainActivity.
                if (!isOtherActivityOpened) {
                    (activity as? MainActivity)?.selectMainBottomTab(contentType)
                }

                //Track autopromo redirection to nomadplus events
                if (ContentType.NOMAD_PLUS == contentType) {
                    // The analytics manager is resolved with an "as" cast on each NOMAD_PLUS link.
                    val analyticsService = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager
                    AnalyticsUtils.trackNomadPlusOpen(analyticsService, "autopromo")
                }
            }
            else {
                //Treat onelink deeplink
                val onelinkDeeplinkPath = IntentUtils.getDeeplinkParamFromOnelink(activity.intent.data)
                // The relaunch goes through launchUrlIntent, so the inner link is routed from
                // scratch, which includes tracking its own opened event.
                if (!onelinkDeeplinkPath.isNullOrEmpty()){
                    (activity as? BaseMvpActivity<*>)?.launchUrlIntent(onelinkDeeplinkPath)
                } else {
                    //If no deeplink found, check whether an attributed content exist and execute it
                    (ServiceProvider.getOptionalFeatureService(FeatureOptional.ATTRIBUTION) as? AttributionService)?.checkDeeplinkValue { attributedDeeplink ->
                        if (!attributedDeeplink.isNullOrEmpty()) {
                            (activity as? BaseMvpActivity<*>)?.launchUrlIntent(attributedDeeplink)
                        }
                    }
                }
            }
        }
    }

    /**
     * Three content types open dedicated screens and return true. Every other type returns false,
     * so the caller selects the matching tab instead.
     */
    private fun openActivityByContentType(activity: Activity, contentType: ContentType): Boolean {
        // Starts as true and is cleared only in the else branch.
        var isOtherActivityOpened = true
        when (contentType) {
            ContentType.PROFILE -> {
                // The profile screen opens as its own destination instead of a tab.
                activity.navigateTo(NavigableDestination.UserProfile)
            }
            ContentType.SECONDARY_MENU -> {
                // MyAccount opens with a null argument.
                activity.navigateTo(NavigableDestination.MyAccount(null))
            }
            ContentType.APPLICATION_RATING -> {
                // The rating screen is reached only through this content type.
                activity.navigateTo(NavigableDestination.AppRating)
            }
            else -> {
                isOtherActivityOpened = false
            }
        }
        return isOtherActivityOpened
    }

    fun transformNomadSchemeDeeplinkToCurrentAppScheme(activity: Context, uriScheme: String?): String? {
        if (uriScheme != null) {
            // Without "://", substringAfter returns the whole string, so "h/p" keeps "/p".
            val targetPath = uriScheme.substringAfter("://").let { rest ->
                rest.indexOfFirst { it == '/' || it == '?' || it == '#' }.let { i -> if (i < 0) "" else rest.substring(i) }
            }
            // The scheme resource comes from com.jaldevan.balthazar.android.R, while the host
            // comes from the testsdefrancaisv2 R imported at the top.
            return if (!TextUtils.isEmpty(targetPath)) {
                "${activity.getString(com.jaldevan.balthazar.android.R.string.app_deeplink_scheme)}://${activity.getString(R.string.app_deeplink_host)}$targetPath"
            } else {
                // A link with no path, query or fragment after its host keeps its original scheme.
                uriScheme
            }
        }
        return uriScheme
    }

    /**
     * Returns the deep link carried by a onelink URI when IntentUtils finds one, or else the URI's
     * own string; a null URI gives null.
     */
    fun getDeeplinkFromOneLinkOrSchemeDeeplink(uri: Uri?) : String? {
        return uri?.run {
            IntentUtils.getDeeplinkParamFromOnelink(uri) ?: uri.toString()
        }
    }

    /**
     * Delegates to the string overload using the intent's data string.
     */
    fun isDeeplinkAuthToken(intent: Intent?, context: Context?): Boolean {
        return isDeeplinkAuthToken(context, intent?.dataString)
    }

    /**
     * With a null context the needle is the literal "none", so only a link containing that text
     * would count as an auth token link.
     */
    fun isDeeplinkAuthToken(context: Context?, deeplink: String?): Boolean {
        return deeplink?.contains(context?.getString(R.string.app_deeplink_auth_token_segment) ?: "none") == true
    }

    /**
     * Delegates to the string overload; the intent may be null, giving a null link and so false.
     */
    fun isDeeplinkWithoutLoggedIn(intent: Intent?, context: Context) : Boolean {
        return isDeeplinkWithoutLoggedIn(context, intent?.dataString)
    }

    /**
     * True when the link contains any one of the five segments: auth token, referral invitation,
     * forgotten password, family invitation or gift code. consumePendingDeeplinkDiffered uses this
     * to launch deferred links before login. A null context or a null link gives false.
     */
    fun isDeeplinkWithoutLoggedIn(context: Context?, deeplink: String?): Boolean {
        // Each test compares to true because a null link makes every safe call yield null.
        return context?.run {
            (deeplink?.contains(getString(R.string.app_deeplink_auth_token_segment)) == true)
                    || (deeplink?.contains(getString(R.string.app_deeplink_referral_invitation_path_segment)) == true)
                    || (deeplink?.contains(getString(R.string.app_deeplink_forgotten_password)) == true)
                    || (deeplink?.contains(getString(R.string.app_deeplink_family_invitation_path_segment)) == true)
                    || (deeplink?.contains(getString(R.string.app_deeplink_giftcode_path_segment)) == true)
        } ?: false
    }

    /**
     * True only when the URL starts with the scheme prefix resource and also contains the signup
     * path resource; a null URL gives false.
     */
    fun isDeeplinkSignUp(context: Context?, url: String?): Boolean {
        // takeIf { it } turns false into null, so the comparison with true still yields a plain
        // boolean.
        return url?.startsWith(context?.getString(R.string.app_deeplink_scheme_prefix).toString())?.takeIf { it } == true
                && url.contains(context?.getString(R.string.app_deeplink_signup_path) ?: "")
    }

    fun findQueryValue(deeplink: String?, queryName: String): String? {
        return deeplink?.split('?')?.getOrNull(1)?.split('&')?.map {
            // Splitting on every '=' means "b=1=2" yields "1", because only the first piece after
            // the key is kept.
            val elements =  it.split('=')
            // Empty strings stand in for a missing key or value, so a pair always exists for each
            // '&' piece.
            Pair(elements.firstOrNull() ?: "", elements.drop(1).firstOrNull() ?: "")
        }
            ?.firstOrNull { it.first == queryName }
            ?.second
    }
}
