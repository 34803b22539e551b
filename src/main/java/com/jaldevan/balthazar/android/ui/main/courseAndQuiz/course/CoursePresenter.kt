/*
 * Drives the course screen: given a category id or category, it resolves the toolbar chapter,
 * discipline and sponsor, sends page and course analytics, filters the category's posts by an
 * optional content type, works out the lock status and hands the list to the view. It also keeps a
 * favorite flag for the chapter. For each displayed post it pairs enter and exit app events, keyed
 * by a session id that is replaced on every post change. Text-to-speech events arrive over the
 * default EventBus, registered in onCategoryReady and unregistered in onDestroy, and become
 * podcast start and stop events. setPostContentTypeAndPreselectedPostId and setFromQuestion should
 * run before the category loads and posts are selected, because filtering, lock saving and start
 * events read what they store.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.LastAppEventSessionType
import com.jaldevan.balthazar.android.appEvents.service.createPodcastStartAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPodcastStoppedAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPostViewExitAppEvent
import com.jaldevan.balthazar.android.appEvents.service.createPostViewStartAppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.counter.CounterManager
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSPlaybackEvent
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSStopEvent
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveSessionNavigationHelper
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import java.util.UUID

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * counterManager and pushNotificationService are only used through safe calls, so either may be
 * null.
 */
class CoursePresenter (
    private val lbContentDataSource: ILibraryBookContentDatasource,
    private val favoriteService: IFavoriteService,
    private val analyticsManager: IAnalyticsManager,
    private val counterManager: CounterManager?,
    private val libraryService: LibraryService,
    private val appEventsManager: AppEventsService,
    private val nomadPlusManager: INomadPlusManager,
    private val contentLockedManager: ContentLockedManager,
    private val userSessionManager: UserSessionManager,
    private val appConfigurationService:IAppConfigurationService,
    private val pushNotificationService: PushNotificationService?
) : BaseCoroutinePresenter<CourseMvp.IView>(), CourseMvp.IPresenter, ContentScreenViewModel {

    /**
     * The loaded category as given. For a sub-chapter, chapterCategory holds its parent chapter
     * instead, which gives the toolbar title and is the one favorited. This field feeds analytics,
     * reporting and the course list.
     */
    private var parentCategory: Category? = null
    private var chapterCategory: Category? = null
    /**
     * Parent discipline of the loaded category, or the temporarily opened discipline from
     * SharedSessionBundle when none is found; page analytics are skipped if both are null.
     */
    private var disciplineCategory: Category? = null

    /**
     * Posts shown after the optional content-type filter; the first one is the last fallback for
     * the selected post id when saving the free consumed post.
     */
    private var postList: List<Post>? = null
    private var currentPost: Post? = null
    /**
     * Both are set through setPostContentTypeAndPreselectedPostId and must be in place before the
     * category loads, since the filter and getSelectedPostId read them then.
     */
    private var preselectedPostId: String? = null
    private var postContentType: ContentType? = null

    private var isFavorite: Boolean = false

    private var isUserSubcribedToProductForLibraryBook = false

    private var customerSponsorId: String? = null

    /**
     * Session id shared by the enter/exit pair of the current post and by podcast start events;
     * created at construction and replaced whenever another post is selected.
     */
    private var appEventSessionId: String? = null
    /**
     * Quiz and question ids from setFromQuestion, attached to every post start event.
     */
    private var appEventQuizSessionId: String? = null
    private var appEventQuestionId: String? = null
    /**
     * Lock state string stored by getContentLockStatus and attached to post start events; it stays
     * null for any start event sent before the course list is built.
     */
    private var appEventLockedContentState: String? = null
    /**
     * Session id captured when a podcast starts. A stop is only reported while this is set, and it
     * is cleared afterwards, so one start yields at most one stop.
     */
    private var lastPodcastStartedSessionId: String? = null
    /**
     * Whether the last post event sent was ENTER or EXIT, null before any; it keeps enter and exit
     * events alternating so neither is sent twice in a row.
     */
    private var lastAppEventSent: LastAppEventSessionType? = null

    init {
        appEventSessionId = UUID.randomUUID().toString()
        // Called once per presenter instance, only when a counter is supplied.
        counterManager?.addCourseFinished()
    }

    override fun setPostContentTypeAndPreselectedPostId(preselectedPostId: String?, postContentType: ContentType?) {
        this.preselectedPostId = preselectedPostId
        this.postContentType = postContentType
    }

    override fun loadCategoryById(categoryId: String) {
        // A null result is passed on and leads to the empty view.
        val category = lbContentDataSource.getCategoryById(categoryId)

        // Display course content & favorite status
        onCategoryReady(category)
    }

    override fun canFavorite(): Boolean {
        return false
    }

    override fun onCategoryReady(category: Category?) {
        this.parentCategory = category
        this.chapterCategory = category

        // Dans le cas où un sous-chapitre est lancé :
        if (ContentType.SUB_CHAPTER == parentCategory?.contentType) {
            // récupère le chapitre parent pour l'utiliser comme titre de la toolbar
            val parentChapter = lbContentDataSource.getParentCategory(parentCategory!!)
            // If the parent lookup fails, the sub-chapter itself stays the chapter.
            if (parentChapter != null) {
                chapterCategory = parentChapter
            }
        }

        // Listen to TTS events until the view is destroyed
        if (!EventBus.getDefault().isRegistered(this)) {
            // Registration happens even for a null category, and the isRegistered guard stops a
            // second load from registering twice; onDestroy undoes it.
            EventBus.getDefault().register(this)
        }

        if (category == null) {
            view?.setToolbarTitle("")
            view?.hideContentView()
            view?.displayEmptyView()

        } else {
            // Falls back from the chapter title to the category's own title, then to an empty
            // string.
            view?.setToolbarTitle(chapterCategory?.title ?: category.title ?: "")
            view?.hideEmptyView()

            // Get category sponsor id
            customerSponsorId = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(category, lbContentDataSource)?.customerSponsorId

            // we need the parent discipline for the Analytics parameters
            disciplineCategory = lbContentDataSource.getParentDiscipline(category)
            // Fallback to the discipline recorded in SharedSessionBundle when the data source
            // finds no parent discipline.
            if (disciplineCategory == null) {
                disciplineCategory = SharedSessionBundle.getTempDisciplineOpened()
            }

            if (disciplineCategory != null) {
                analyticsManager.sendPage(AnalyticsPage.COURSE, disciplineCategory!!.title, category.title)

                // For analytics, if the course is in a force-synced library book, track view course "NomadPlus" content
                if (libraryService.isInForceSyncedLibraryBook(category)) {
                    // Courses in a force-synced library book get the NomadPlus tracking instead of
                    // the standard view-course event, never both.
                    AnalyticsUtils.trackNomadPlusContent(analyticsManager, AnalyticsAction.NOMAD_PLUS_VIEW_COURSE, category)
                } else {
                    AnalyticsUtils.trackViewCourseEvent(analyticsManager, disciplineCategory, category)
                }
            }

            // Get category post children
            onGetCategoryPostChildrenCompleted(category, lbContentDataSource.getCategoryPostChildren(category))

            // Sent only for a non-null category.
            pushNotificationService?.trackCourseStartedEvent()
        }
        // Runs for null categories too; getFavoriteStatus does nothing while chapterCategory is
        // null.
        getFavoriteStatus()
    }

    override fun onFavoriteButtonClicked() {
        // Nothing can be favorited before a category has loaded.
        if (parentCategory == null) return

        if (isFavorite()) {
            // The chapter (the parent for a sub-chapter) is what gets stored, while the
            // added-favorite analytics use the loaded category.
            favoriteService.removeFavorite(categoryToFavorite(chapterCategory))
        } else {
            favoriteService.addFavorite(categoryToFavorite(chapterCategory))
            AnalyticsUtils.trackFavoritesAddedEvent(analyticsManager, disciplineCategory, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.COURSE)
        }

        // The local flag is flipped after the service call without asking the service again.
        isFavorite = !isFavorite()
        view?.refreshOptionMenu()
    }

    override fun onCloseToolbarButtonClicked() {
        view?.finishScreen()
    }

    override fun onReportContentClicked() {
        // Reporting needs the discipline, the loaded category and a selected post; without all
        // three the click is ignored.
        if (disciplineCategory != null && parentCategory != null && currentPost != null) {
            // prepare parameters
            val disciplineTitle = disciplineCategory?.title
            val chapterTitle = parentCategory!!.title
            val postTitle = currentPost!!.title
            val libraryBookTitle = libraryService.getLibraryTitleForCategory(parentCategory)
            val userInfo = UserProfileUtils.extractUserInfoForReportingContent(userSessionManager)

            view?.openEmailToReportContent( disciplineTitle, chapterTitle, postTitle, libraryBookTitle, userInfo )
        }
    }

    override fun isReportContentAvailable(): Boolean {
        // Available only when the configured support email is non-empty; a missing configuration
        // or email counts as length 0.
        return ((appConfigurationService?.getAppConfiguration()?.emailSupport?.length ?: 0) > 0)
    }

    override fun isCoachingTrackable(): Boolean {
            // True while no category is loaded; afterwards, true only when the loaded category is
            // outside a children content library book.
            return parentCategory == null || !isInChildrenContentLibraryBook(parentCategory!!)
    }

    override fun isFavorite(): Boolean {
        return isFavorite
    }
    /**
     * Example: the first selection of post A with no event sent yet sends only A's start under the
     * initial session id and records ENTER. Selecting B then sends A's exit under that id, records
     * EXIT, creates a new id and sends B's start under it. Passing null sends the exit and makes a
     * new id but sends no start.
     */
    override fun setCurrentPostSelected(postSelected: Post?) {
        // new post is selected
        if (currentPost != null) {
            // Send app event exit state for the post currently displayed
            if (LastAppEventSessionType.ENTER == lastAppEventSent) {
                // currentPost is known non-null here from the check above.
                appEventsManager.trackAppEvent(appEventsManager.createPostViewExitAppEvent(currentPost!!.id(), parentCategory,
                        disciplineCategory, appEventSessionId!!,
                        getAdaptiveRecommendationViewedIdForAppEvent(), customerSponsorId)
                )
                lastAppEventSent = LastAppEventSessionType.EXIT
            }

            // A new post is selected, so new session created
            appEventSessionId = UUID.randomUUID().toString()
        }

        // Send app event eneter state for the new post selected
        if (LastAppEventSessionType.ENTER != lastAppEventSent && postSelected != null) {
            appEventsManager.trackAppEvent(
                    appEventsManager.createPostViewStartAppEvent(
                            postSelected,
                            parentCategory,
                            disciplineCategory,
                            appEventSessionId!!,
                            appEventQuizSessionId,
                            appEventQuestionId,
                            getAdaptiveRecommendationViewedIdForAppEvent(),
                            customerSponsorId, appEventLockedContentState)
            )
            lastAppEventSent = LastAppEventSessionType.ENTER
        }

        // Updated last, so the exit above refers to the post being left.
        currentPost = postSelected
    }

    /**
     * fromQuestion itself is not stored; only the ids are kept for later start events.
     */
    override fun setFromQuestion(fromQuestion: Boolean, questionId: String?, quizSessionId: String?) {
        appEventQuestionId = questionId
        appEventQuizSessionId = quizSessionId
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlaybackEvent(event: TTSPlaybackEvent) {
        // playback type 1 starts the podcast, 2 stops it
        if (1 == event.playbackType) {
            // The session is remembered so a later stop reports the session in which playback
            // began, even if another post was selected meanwhile.
            lastPodcastStartedSessionId = appEventSessionId

            appEventsManager.trackAppEvent(
                    appEventsManager.createPodcastStartAppEvent(event.id, parentCategory, disciplineCategory, appEventSessionId!!,
                            getAdaptiveRecommendationViewedIdForAppEvent())
            )
        } else if (2 == event.playbackType && lastPodcastStartedSessionId != null) {
            // A stop with no recorded start is ignored by the condition above.
            appEventsManager.trackAppEvent(
                    appEventsManager.createPodcastStoppedAppEvent(event.id, parentCategory, lastPodcastStartedSessionId!!,
                            getAdaptiveRecommendationViewedIdForAppEvent())
            )
            lastPodcastStartedSessionId = null
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopEvent(event: TTSStopEvent) {
        // A TTS stop closes the podcast the same way as playback type 2 and does nothing without a
        // recorded start.
        if (lastPodcastStartedSessionId != null) {
            appEventsManager.trackAppEvent(
                    appEventsManager.createPodcastStoppedAppEvent(event.id, parentCategory, lastPodcastStartedSessionId!!,
                            getAdaptiveRecommendationViewedIdForAppEvent())
            )
            lastPodcastStartedSessionId = null
        }
    }

    override fun onDestroy() {
        // Send app event exit state for the post currently displayed
        if (currentPost != null && LastAppEventSessionType.ENTER == lastAppEventSent) {
            // The final exit is sent only if the post is still entered; after a background EXIT
            // nothing more is sent.
            appEventsManager.trackAppEvent(appEventsManager.createPostViewExitAppEvent(currentPost!!.id(), parentCategory,
                    disciplineCategory, appEventSessionId!!,
                    getAdaptiveRecommendationViewedIdForAppEvent(), customerSponsorId)
            )
        }

        if (EventBus.getDefault().isRegistered(this)) {
            // Matches the registration in onCategoryReady; without it the bus would keep
            // delivering TTS events to this presenter.
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onActivityBecameForeground() {
        if (appEventSessionId != null && currentPost != null) {
            // Send app event eneter state for the post currently displayed
            if (LastAppEventSessionType.ENTER != lastAppEventSent) {
                // Resends the start for the current post with the same session id, so a background
                // and foreground cycle gives exit then enter under one id; before any post is
                // selected nothing happens.
                appEventsManager.trackAppEvent(appEventsManager.createPostViewStartAppEvent(currentPost, parentCategory, disciplineCategory,
                        appEventSessionId!!, appEventQuizSessionId, appEventQuestionId,
                        getAdaptiveRecommendationViewedIdForAppEvent(),
                        customerSponsorId, appEventLockedContentState)
                )
            }
            // Set even when ENTER was already recorded, which leaves the state unchanged.
            lastAppEventSent = LastAppEventSessionType.ENTER
        }
    }

    override fun onActivityBecameBackground() {
        if (appEventSessionId != null && currentPost != null) {
            // Send app event exit state for the post currently displayed
            if (LastAppEventSessionType.ENTER == lastAppEventSent) {
                // Mirrors the foreground case: an exit only if the post is entered, then EXIT is
                // recorded so the next foreground sends a new start.
                appEventsManager.trackAppEvent(appEventsManager.createPostViewExitAppEvent(currentPost?.id(), parentCategory,
                        disciplineCategory, appEventSessionId!!,
                        getAdaptiveRecommendationViewedIdForAppEvent(), customerSponsorId)
                )
            }
            lastAppEventSent = LastAppEventSessionType.EXIT
        }
    }

    /**
     * private method
     */

    private fun categoryToFavorite(category: Category?): Favorite {
        // A null category gives an empty id; the favorite type is always chapter.
        return Favorite(null,  category?.id() ?: "", "chapter")
    }

    private fun onGetCategoryPostChildrenCompleted(category: Category, postList: List<Post>?) {
        // Check whether the user is subscribed to the product of this category
        isUserSubcribedToProductForLibraryBook = (nomadPlusManager.isUserSubscribed()
            && nomadPlusManager.isSingleProductConfigured())
                || (category.appId != null
                    && nomadPlusManager.isUserSubscribedToProduct(libraryService.getProductVendorIdForCategory(category)))

                // With a content type set, only posts of that type are kept, e.g. five posts of
                // which two match leave two; a null list stays null.
                if (postContentType != null && postList != null) {
                    this.postList = postList.filter { postContentType == it.contentType }
                } else {
                    this.postList = postList
                }
                // Computed here so appEventLockedContentState is set and later post start events
                // carry it.
                val contentLockStatus = getContentLockStatus(category)
                view?.displayCourseList(
                    parentCategory,
                    this.postList,
                    contentLockStatus == ContentLockStatus.LOCKED,
                    libraryService.getProductVendorIdForCategory(category)
                )
    }

    private fun getFavoriteStatus() {
        // Skipped when no chapter is known, leaving the flag unchanged.
        chapterCategory?.let { category ->
            onFavoriteStatusReceived(favoriteService.isFavorite(category))
        }
    }

    private fun onFavoriteStatusReceived(favorite: Boolean) {
        isFavorite = favorite
        view?.refreshOptionMenu()
    }

    private fun getContentLockStatus(chapterCategory: Category) : ContentLockStatus {
        // For a sub-chapter, the lock check gets its parent chapter as chapterCategory, falling
        // back to the sub-chapter itself; otherwise both arguments are the same category.
        val rootDisciplineCategory = if (ContentType.SUB_CHAPTER == chapterCategory.contentType) {
            lbContentDataSource.getParentCategory(chapterCategory) ?: chapterCategory
        } else chapterCategory

        // currentPost is whatever is selected at call time and may still be null during loading.
        val contentLockStatus = contentLockedManager.getCourseLockedStatus(
            parentCategory = chapterCategory,
            chapterCategory = rootDisciplineCategory,
            post = currentPost
        )
        if (ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET == contentLockStatus) {
            // The first unlocked view records the id from getSelectedPostId as the chapter's free
            // consumed post.
            contentLockedManager.saveCourseChapterFreeConsumedId(chapterCategory, getSelectedPostId())
        }
        appEventLockedContentState = ContentLockStatus.toAppEventValue(contentLockStatus)
        return contentLockStatus
    }

    /**
     * Precedence is the current post, then the preselected id, then the first listed post, so no
     * current post, no preselection and posts [p1, p2] give p1's id; an empty or null list gives
     * null.
     */
    private fun getSelectedPostId(): String? {
        currentPost?.let { return it.id }
        return preselectedPostId ?:
                postList?.let {
                    if(it.isNotEmpty()) {
                        return it[0].id
                    }
                    return null
                }
    }

    private fun getAdaptiveRecommendationViewedIdForAppEvent(): String? {
        // Read on every event, so each event carries the recommendation id current at send time.
        return AdaptiveSessionNavigationHelper.getCurrentRecommendationViewedId()
    }
}
