/*
 * Home screen view model that loads the data for each home card and publishes each result through
 * its own LiveData. It also turns card clicks into tracked app events and navigation destinations.
 * loadData runs the card loads one after another in a single viewModelScope coroutine: business
 * counts, grade simulator, weekly coaching objective, then trophies and challenges, and finally
 * the bottom banner ad. Service calls run inside inBackground blocks, and their results are then
 * written with .value. The view model holds several pieces of state: the cached ads, the match
 * counts attached to click events, the cached wished-domains box, and the id of the last banner
 * whose display was tracked.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.adaptive.model.challenge.ChallengeMemberProgression
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.service.createMatchEventsClickedEvent
import com.jaldevan.balthazar.android.business.service.createMatchSchoolsClickedEvent
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.ads.service.AdsService
import com.jaldevan.balthazar.android.core.appEvents.createAdClickedAppEvent
import com.jaldevan.balthazar.android.core.appEvents.createAdDisplayedAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.coaching.service.ICoachingStatsService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.challenge.ChallengeWithProgressionUIData
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.LocalDate
import timber.log.Timber

/**
 * The business, trophy and challenge services are nullable. When one of them is null, the card or
 * navigation step that needs it is skipped or falls back to zero or null instead of failing.
 */
class HomeViewModel(private val userSessionManager: UserSessionManager,
                    private val libraryService: LibraryService,
                    private val businessService: IBusinessService?,
                    private val coachingStatsService: ICoachingStatsService,
                    private val trophyService: ITrophyService?,
                    private val challengeService : IChallengeService?,
                    private val adsService: AdsService,
                    private val sharedPreferencesUtils: SharedPreferencesUtils,
                    private val appConfigurationService: IAppConfigurationService,
                    private val appEventsManager: AppEventsService) : BaseViewModel() {

    /**
     * MUTABLES DATA
     */

    private val _myFutureDataState = MutableLiveData<HomeUIDataState.BusinessInfoData>()
    private val _coachingObjectiveDataState = MutableLiveData<HomeUIDataState.CoachingData>()
    /**
     * The top auto-promo ad and the bottom banner share the AdData type but are published on
     * separate LiveData, so each card only observes its own ad.
     */
    private val _loadAdDataState = MutableLiveData<HomeUIDataState.AdData>()
    private val _loadAdBannerDataState = MutableLiveData<HomeUIDataState.AdData>()
    private val _trophiesDataState = MutableLiveData<HomeUIDataState.TrophiesData>()
    private val _gradeSimulatorDataState = MutableLiveData<HomeUIDataState.GradeSimulatorData>()
    private val _challengesDataState = MutableLiveData<HomeUIDataState.ChallengesData>()

    /**
     * A non-null value means an ad is already loaded, so the matching load method does nothing.
     * releaseAds destroys both ads and resets them to null, so the next load asks the ads service
     * again.
     */
    private var autopromoAd: INomadAd? = null
    private var bannerAd: INomadAd? = null

    /**
     * These are copied from loadBusinessData and sent with the match click events. They stay 0
     * until that load completes, or for good when the flavor has no business data.
     */
    private var matchSponsorsCount: Int = 0
    private var matchEventsCount: Int = 0

    /**
     * Filled by getSchoolsInWishedDomainsCount or getMyFutureWishedDomainBox, whichever fetches
     * the boxes first. This lets the other one reuse the box without another service call.
     */
    private var myFutureWishedDomainsBox: MyFutureBox? = null

    /**
     * Holds the cloudinaryId of the last banner whose display event was sent, so that repeated
     * visibility reports for the same banner are tracked once.
     */
    private var lastBannerAdDisplatTrackedCloudinaryId: String? = null

    /**
     * Read once, when the view model is constructed.
     */
    val isForYouTabIsVisible = userSessionManager.isForYouTabIsVisible

    /**
     * LiveData
     */

    val myFutureDataState: MutableLiveData<HomeUIDataState.BusinessInfoData>
        get() {
            return _myFutureDataState
        }
    val coachingObjectiveDataState: MutableLiveData<HomeUIDataState.CoachingData>
        get() = _coachingObjectiveDataState
    val loadAdDataState: MutableLiveData<HomeUIDataState.AdData>
        get() = _loadAdDataState
    val loadAdBannerDataState: MutableLiveData<HomeUIDataState.AdData>
        get() = _loadAdBannerDataState
    val trophiesDataState: MutableLiveData<HomeUIDataState.TrophiesData>
        get() = _trophiesDataState
    val gradeSimulatorDataState: MutableLiveData<HomeUIDataState.GradeSimulatorData>
        get() = _gradeSimulatorDataState
    val challengesDataState: MutableLiveData<HomeUIDataState.ChallengesData>
        get() = _challengesDataState

    /**
     * Load data
     */

    fun loadData(maxTrophiesToDisplay: Int, isTablet: Boolean) {
        // Each load suspends until it has finished before the next one starts. The trophy card
        // therefore appears only after the business, grade simulator and coaching cards have been
        // set.
        viewModelScope.launch {
            loadBusinessData()
            loadGradeSimulator()
            loadCoachingWeeklyObjective()
            // Trophies and challenges load only when the GAMING flag is off.
            // onChampionshipCardClicked switches its destination on the same flag.
            if(!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING))
                loadTrophiesAndChallenges(maxTrophiesToDisplay, isTablet)

            // The banner is requested 1000 ms after the card loads above have all finished.
            // The wait runs in viewModelScope, so it stops when the view model is cleared.
            delay(1000)
            loadBottomBannerAd()
        }
    }

    /**
     * Refreshes only the coaching card, without reloading the other cards or the ads.
     */
    fun reloadCoachingWeeklyObjective() {
        viewModelScope.launch {
            loadCoachingWeeklyObjective()
        }
    }

    private fun loadGradeSimulator() {
        // Without a main content book, or without a non-empty form id, nothing is posted and the
        // grade simulator state keeps whatever value it had.
        val mainContentLibraryBook = libraryService.getMainContentLibraryBook() ?: return
        val gradeSimulatorFormId = mainContentLibraryBook.gradeSimulatorFormId
        if(gradeSimulatorFormId != null && gradeSimulatorFormId.isNotEmpty())
            _gradeSimulatorDataState.value = HomeUIDataState.GradeSimulatorData(gradeSimulatorFormId, mainContentLibraryBook.gradeSimulatorFormButtonLabel)
    }

    private suspend fun loadBusinessData() {
        // For flavors without business data, nothing is posted and both match counts stay at 0.
        if (!FlavorUtils.hasBusinessData()) {
            return
        }

        // The two counts are fetched one after the other. Only once both are known are the click
        // counters and the card state updated.
        val schoolsInWishedDomains = inBackground { getSchoolsInWishedDomainsCount() }

        val futureEventsListSize = inBackground { getFutureEventsCount() }
        matchEventsCount = futureEventsListSize
        matchSponsorsCount = schoolsInWishedDomains
        _myFutureDataState.value = HomeUIDataState.BusinessInfoData(schoolsInWishedDomains, futureEventsListSize)
    }

    private fun getSchoolsInWishedDomainsCount(): Int {
        // A negative stored count means no usable value is stored. The count is then worked out
        // from the first wished-domains box by counting its sponsor descendants once per id. For
        // example, descendant ids a, b, a give 2. If there is no service or no box, the negative
        // value is clamped to 0 on return.
        var schoolsInWishedDomainsCount = sharedPreferencesUtils.getSponsorsInWishedDomainsCount()
        if (schoolsInWishedDomainsCount < 0) {
            val wishedDomainsBox = businessService?.getMyFutureWishedDomainsBoxes()?.firstOrNull()
            if (wishedDomainsBox != null) {
                myFutureWishedDomainsBox = wishedDomainsBox
                schoolsInWishedDomainsCount = wishedDomainsBox.getSponsorChildrenDescendants().distinctBy { it.id() }.size
            }
        }
        return maxOf(0, schoolsInWishedDomainsCount)
    }

    /**
     * Lazily fetches and caches the first wished-domains box. When the service is null or returns
     * an empty list, it returns the cached value or null. An empty list returns null right away
     * and leaves the cache unset.
     */
    fun getMyFutureWishedDomainBox() : MyFutureBox? {
        if (myFutureWishedDomainsBox == null) {
            val myFutureWishedDomainsBoxes = businessService?.getMyFutureWishedDomainsBoxes()
            if (myFutureWishedDomainsBoxes != null) {
                myFutureWishedDomainsBox = myFutureWishedDomainsBoxes.firstOrNull() ?: return null
            }
        }
        return myFutureWishedDomainsBox
    }

    internal fun getFutureEventsCount(): Int {
        // A missing configuration, or a day count below 1, falls back to a 15-day window.
        var eventInDayCount = appConfigurationService.getAppConfiguration()?.upcomingEventDays ?: -1
        if (eventInDayCount < 1) {
            eventInDayCount = 15
        }
        val futureEvents = businessService?.getFutureEventList() ?: emptyList()
        // Because isBefore is strict, the +1 makes the last day of the window count. With 15 days,
        // events starting on day 15 after today are counted, and those on day 16 are not. There is
        // no lower bound, so events that started in the past are counted too.
        val comparisonDate = LocalDate().plusDays(eventInDayCount + 1)
        return futureEvents.count { LocalDate(it.dateStart).isBefore(comparisonDate) }
    }

    private suspend fun loadCoachingWeeklyObjective() {
        // The totals for this week and the weekly goal, both in minutes, come from a single stats
        // call.
        val coachingStats = inBackground { coachingStatsService.getGlobalStatsAcrossLibraryBooks(null) }
        _coachingObjectiveDataState.value = HomeUIDataState.CoachingData(coachingStats.totalForThisWeekInMinutes, coachingStats.goalWeekInMinutes)
    }

    private suspend fun loadTrophiesAndChallenges(maxTrophiesToDisplay: Int, isTablet: Boolean) {

        // If either service is missing, both the trophy card and the challenge card are skipped.
        if(trophyService == null || challengeService == null)
            return

        val challengeCount = inBackground { challengeService.getAvailableChallengesCount()  }
        val trophyCount = inBackground { trophyService.getAllTrophiesExceptChallengeCount() }

        val hasChallengeAndTrophy = challengeCount > 0 && trophyCount > 0
        // On a phone with both challenges and trophies available and at most 5 slots, each card is
        // cut down to 2 items. For example, max 4 on a phone gives 2, and max 4 on a tablet or max
        // 6 on a phone stays unchanged. The same count limits both trophies and challenges.
        val trophiesToDisplay = if(hasChallengeAndTrophy && maxTrophiesToDisplay <= 5 && !isTablet) 2 else maxTrophiesToDisplay

        /*
         * Trophies
         */
        if(trophyCount > 0) {
            val trophiesLocked = inBackground { trophyService.getTrophieLocked() }
            // Locked trophies with progress come first, sorted by highest ratio. Those not yet
            // started keep the order the service returned.
            val trophiesLockedInProgress = trophiesLocked.filter { it.ratioProgress > 0 }.sortedByDescending { it.ratioProgress }
            val trophiesLockedNotStarted = trophiesLocked.filter { it.ratioProgress <= 0 }
            // The unlocked trophies, sorted by ratio and then by threshold, both descending.
            val trophiesUnlocked = inBackground { trophyService.getLastTrophiesUnlocked().orEmpty() }
                .sortedWith(compareByDescending<Trophy> { it.ratioProgress }.thenByDescending { it.threshold })
            // The trophy state is posted before the challenges load, so the trophy card can show
            // while challenges are still being fetched.
            val trophiesData = doProcessTrophies(trophiesToDisplay, trophiesLockedInProgress, trophiesLockedNotStarted, trophiesUnlocked, trophyCount)
            _trophiesDataState.value = trophiesData
        }

        /*
         * Challenge
         */
        loadChallenges(challengeCount,  trophiesToDisplay)
    }

    private fun doProcessTrophies(trophiesToDisplay: Int,
                                  trophiesLockedInProgress: List<Trophy>,
                                  trophiesLockedNotStarted: List<Trophy>,
                                  trophiesUnlocked: List<Trophy>,
                                  trophyCount: Int)
    : HomeUIDataState.TrophiesData {

        // One slot is kept for an unlocked trophy whenever any exist, and the remaining slots go
        // to locked trophies, in progress first.
        val trophiesCountInProgressToDisplay = if (trophiesUnlocked.isNotEmpty()) trophiesToDisplay - 1 else trophiesToDisplay
        val lockedTrophiesToDisplay = (trophiesLockedInProgress + trophiesLockedNotStarted).take(trophiesCountInProgressToDisplay)
        return when {

            //all trophies in progress or not started
            lockedTrophiesToDisplay.size < trophiesCountInProgressToDisplay -> {
                if(lockedTrophiesToDisplay.isEmpty()) {
                    HomeUIDataState.TrophiesData(
                        trophiesUnlocked.take(trophiesToDisplay), trophiesUnlocked.size, trophyCount)
                } else {
                    HomeUIDataState.TrophiesData(lockedTrophiesToDisplay + trophiesUnlocked.take((trophiesCountInProgressToDisplay - lockedTrophiesToDisplay.size) + 1),
                        trophiesUnlocked.size, trophyCount)
                }
            }

            //Complete in progress
            else -> HomeUIDataState.TrophiesData(lockedTrophiesToDisplay + trophiesUnlocked.take(1), trophiesUnlocked.size, trophyCount)
        }
    }

    /**
     * Builds one entry per available challenge, pairing it with the member's best badge. A
     * challenge with no progression gets a null badge.
     */
    private suspend fun loadChallenges(challengeCount: Int, trophiesToDisplay: Int) {
        if(challengeCount <= 0 || challengeService == null) return
        val challengesAll = inBackground {
            challengeService.getAvailableChallenges(false).map { challenge ->
                ChallengeWithProgressionUIData(
                    challenge,
                    challengeService.getMemberChallengeProgression(challenge.id)?.bestBadgeObtained
                )
            }
        }
        // Any exception thrown while picking the challenges is logged, and the challenge state is
        // left unchanged.
        try {
            val badgeWinCount = challengesAll.count { it.bestMemberBadgeObtained != null }

            // When every challenge fits, all of them are shown in the order the service returned.
            if(challengesAll.size <= trophiesToDisplay) {
                _challengesDataState.value = HomeUIDataState.ChallengesData(challengesAll, badgeWinCount, challengeCount)
            } else {
                // Completed challenges are those whose best badge converts to progress value 5.
                val challengesCompleted = challengesAll.filter { it.bestMemberBadgeObtained != null && ChallengeMemberProgression.convertBadgeObtainedToProgressValue(it.bestMemberBadgeObtained!!) == 5 }
                // Removes every entry equal to a completed one, so this relies on the equality of
                // ChallengeWithProgressionUIData.
                val challengesNotStartedAndInProgress = challengesAll - challengesCompleted.toSet()
                if(challengesNotStartedAndInProgress.size < trophiesToDisplay) {
                    val missingSize = trophiesToDisplay - challengesNotStartedAndInProgress.size
                    // Sorting after the shuffle leaves the not-completed entries ordered by id.
                    // Completed ones are picked at random to fill the shortfall. For example, with
                    // 4 slots and 2 not completed, those 2 are sorted by id and followed by 2
                    // random completed ones.
                    val challenges = ((challengesNotStartedAndInProgress.shuffled().sortedBy { it.challenge.id }) + (challengesCompleted.shuffled().take(missingSize)))
                    _challengesDataState.value = HomeUIDataState.ChallengesData(challenges, badgeWinCount, challengeCount)
                } else {
                    // A random subset of the not-completed challenges is picked, then ordered by
                    // id for display.
                    val challenges = challengesNotStartedAndInProgress.shuffled().take(trophiesToDisplay).sortedBy { it.challenge.id }
                    _challengesDataState.value = HomeUIDataState.ChallengesData(challenges, badgeWinCount, challengeCount)
                }
            }
        }
        catch (e: Exception) {
            Timber.e("Error computing Challenges to display on Card")
        }
    }

    /**
     * The callback stores whatever it receives, so a null result leaves the cache empty and a
     * later call tries again. The display event is tracked as soon as the ad arrives, before any
     * visibility report from the view.
     */
    private fun loadTopAutopromoAd() {
        if (autopromoAd == null) {
            val adType = AdType.HOME_AUTO_PROMO
            adsService.loadAd(adType, false, { nomadAd ->
                autopromoAd = nomadAd
                nomadAd?.apply {
                    appEventsManager.trackAppEvent(appEventsManager.createAdDisplayedAppEvent(nomadAd, adType))
                    _loadAdDataState.value = HomeUIDataState.AdData(nomadAd, adType)
                }
            })
        }
    }

    /**
     * Unlike the auto-promo ad, the banner's display event is not tracked here. It is tracked by
     * onBottomAdBannerVisible when the view reports the banner as visible.
     */
    private fun loadBottomBannerAd() {
        if (bannerAd == null) {
            val adType = AdType.QUIZ_QUESTION_BANNER
            adsService.loadAd(adType, false, { nomadAd ->
                bannerAd = nomadAd
                nomadAd?.apply { _loadAdBannerDataState.value = HomeUIDataState.AdData(nomadAd, adType) }
            })
        }
    }

    fun releaseAds() {
        autopromoAd?.destroy()
        autopromoAd = null
        bannerAd?.destroy()
        bannerAd = null
    }

    /**
     * Both destinations are posted in this order, so MyFuture sits under the box content. The box
     * may be null, and if it is not cached yet it is fetched from the business service at this
     * point.
     */
    fun onMatchSponsorsButtonClicked() {
        appEventsManager.trackAppEvent(createMatchSchoolsClickedEvent(appEventsManager, matchSponsorsCount))
        postNavigationDestination(NavigableDestination.MyFuture())
        postNavigationDestination(NavigableDestination.MyFutureBoxContent(getMyFutureWishedDomainBox()))
    }

    fun onMatchEventsButtonClicked() {
        // Sends the events count stored by the last business load, which is 0 if that load never
        // ran.
        appEventsManager.trackAppEvent(createMatchEventsClickedEvent(appEventsManager, matchEventsCount))
        postNavigationDestination(NavigableDestination.MyFuture())
        postNavigationDestination(NavigableDestination.EventsAgenda)
    }

    fun onAdClicked(customAd: INomadAd, adType: AdType) {
        // The click is tracked before navigation is posted, using the ad type supplied by the
        // caller.
        appEventsManager.trackAppEvent(appEventsManager.createAdClickedAppEvent(customAd, adType))
        postNavigationDestination(NavigableDestination.AdClick(customAd))
    }

    fun onTrophiesCardClicked() {
        postNavigationDestination(NavigableDestination.TrophiesList)
    }

    fun onChallengesCardClicked() {
        postNavigationDestination(NavigableDestination.ChallengesList)
    }

    fun onGradeSimulatorButtonClicked() {
        postNavigationDestination(NavigableDestination.GradeSimulator(null))
    }

    fun onChampionshipCardClicked() {
        if(!userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.GAMING))
            // With GAMING off, the championship opens as a content type inside the main
            // destination. With it on, it gets its own destination.
            postNavigationDestination(NavigableDestination.Main(false, ContentType.CHAMPIONSHIP))
        else
            postNavigationDestination(NavigableDestination.Championship)
    }

    fun onBottomAdBannerVisible(bannerAd: INomadAd) {
        // A new event is sent only when the visible banner's cloudinaryId differs from the last
        // one tracked. The event uses the ad's own adType, not the type the banner was loaded
        // with.
        if(lastBannerAdDisplatTrackedCloudinaryId == null || lastBannerAdDisplatTrackedCloudinaryId != bannerAd.cloudinaryId) {
            lastBannerAdDisplatTrackedCloudinaryId = bannerAd.cloudinaryId
            appEventsManager.trackAppEvent(appEventsManager.createAdDisplayedAppEvent(
                bannerAd,
                bannerAd.adType
            ))
        }
    }
}
