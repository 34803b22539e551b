/*
 * Shows one course post for a chapter category and handles the course screen's text-to-speech,
 * quiz, sponsor banner and share actions. setParentCategory stores the category and, for a
 * sub-chapter, looks up its parent chapter. loadCourse then works out the discipline, the sponsor
 * banner and the sharing template, and fetches the post through a callback. When the post arrives,
 * onGetCourseCompleted shows it, decides whether the TTS controls appear, and registers on
 * EventBus so the TTS ready, stop and playback events can update the play button. The quiz, share
 * and banner handlers read the fields those earlier calls set, and the EventBus registration stays
 * until unregisterEvents runs.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import android.text.TextUtils
import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.tts.TTSTrack
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSPlaybackEvent
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSReadyEvent
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSStopEvent
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SingleCoursePresenter(
    private val contentDatasource: ILibraryBookContentDatasource,
    private val businessDatasource: IBusinessService?,
    private val analyticsManager: IAnalyticsManager,
    private val ttsHelper: TextToSpeechHelper,
    private val appEventsManager: AppEventsService,
    private val appConfigurationService: IAppConfigurationService,
    private val exerciseProgressionsService: ExerciseProgressionsService
) : BaseCoroutinePresenter<SingleCourseMvp.IView>(), SingleCourseMvp.IPresenter, ContentScreenViewModel {

    /**
     * The category whose course is shown; the chapter, the discipline and the sharing values are
     * all derived from it.
     */
    private var parentCategory: Category? = null
    private var post: Post? = null
    /**
     * Set only when the parent category is a sub-chapter; while it is null, the quiz button click
     * does nothing.
     */
    private var chapterCategory: Category? = null
    private var disciplineCategory: Category? = null
    private var memberIdForProgressions: String? = null
    /**
     * Sharing template from the closest ancestor with sponsor data; it stays null when there is
     * none, so the course share text is null too.
     */
    private var customerSharingText: String? = null

    override fun setParentCategory(category: Category?) {

        this.parentCategory = category
        // The constant is on the left so a null category or content type simply fails the check.
        if (ContentType.SUB_CHAPTER == this.parentCategory?.contentType) {
            chapterCategory = contentDatasource.getParentChapter(this.parentCategory)
        }

        // The second value of the pair is compared with true, so null counts as unavailable;
        // chapterCategory may still be null here for non-sub-chapter categories.
        if (contentDatasource.areCourseAndExerciseAvailable(chapterCategory).second == true) {
            view?.setQuizButtonAvailable(parentCategory)
        }

    }

    override fun loadCourse(postId: String?) {
        // With no parent category, disciplineCategory keeps its previous value.
        if(parentCategory != null) {
            disciplineCategory = contentDatasource.getParentDiscipline(parentCategory)
            if(disciplineCategory == null) {
                // Falls back to the discipline stored for the session when the datasource finds no
                // parent discipline.
                disciplineCategory = SharedSessionBundle.getTempDisciplineOpened()
            }
        }

        val customerDisciplineCategory = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(parentCategory, contentDatasource)
        // The banner is shown, and the sharing text captured, only when the sponsoring ancestor
        // has a non-empty baseline.
        if (customerDisciplineCategory != null && !customerDisciplineCategory.customerBaseline.isNullOrEmpty()) {
            customerSharingText = customerDisciplineCategory.customerSharingTexts?.content
            val withIcon = contentDatasource.getCategoryWithIcon(customerDisciplineCategory.id())
            view?.displayCustomerBannerFooter(withIcon)
        }

        memberIdForProgressions = getMemberIdForQuizProgressions(parentCategory)

        if (isInChildrenContentLibraryBook(parentCategory)) {
            view?.displayQuizButtonForParent()
        }

        // The post arrives through the lambda, which calls onGetCourseCompleted; the trailing
        // arguments are passed as shown.
        contentDatasource.fetchPost(
            postId,
            { post -> this.onGetCourseCompleted(post)},
            false,
            false,
            null
        )
    }

    /**
     * Post may be null, in which case the view gets null title and content and TTS counts as
     * disabled.
     */
    private fun onGetCourseCompleted(post: Post?) {
        this.post = post
        view?.displayCourseContent(
            post?.title,
            post?.content
        )

        val ttsEnabled = isTTSEnabled()
        // The button appears here only if the engine is already ready; otherwise onReadyEvent
        // shows it later. The floating-button flag below depends only on the post's TTS setting.
        if (ttsHelper.isReady && ttsEnabled) {
            view?.displayTextToSpeechButton()
        }
        if (ttsEnabled) {
            view?.setHasFloatingButton()
        }
        // Registration happens only after the post is loaded, so TTS events sent before then are
        // not received by this presenter.
        registerEvents()

    }

    override fun startTextToSpeech() {
        if (post != null && !post!!.content.isNullOrEmpty()) {
            if (this.parentCategory != null) {
                // Podcast analytics need the parent category; the discipline passed with it may be
                // null.
                AnalyticsUtils.trackPodcastPlayedEvent(analyticsManager, disciplineCategory, this.parentCategory)
            }
            ttsHelper.speak(
                TTSTrack.newBuilder()
                    .id(post!!.id()!!)
                    .addPost(post!!)
                    .build()
            )
        }
    }

    override fun stopTextToSpeech() {
        ttsHelper.stop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadyEvent(event: TTSReadyEvent) {
        // Covers the case where the TTS engine becomes ready after the post was loaded.
        if (post != null && isTTSEnabled()) {
            view?.displayTextToSpeechButton()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopEvent(event: TTSStopEvent) {
        if (isTTSEnabled() && post != null) {
            // TextUtils.equals treats two nulls as equal and one null as different, so only stop
            // events for this post's track reset the button.
            if (TextUtils.equals(event.id, post!!.id())) {
                view?.setPlayButtonMode()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlaybackEvent(event: TTSPlaybackEvent) {
        if (post != null) {
            if (TextUtils.equals(post!!.id(), event.id)) {
                // 1 means playback started; 2 and 3 bring back the play button
                when (event.playbackType) {
                    1 -> view?.textToSpeechStarted()
                    2 -> view?.setPlayButtonMode()
                    3 -> view?.setPlayButtonMode()
                    else -> {}
                }
            }
        }
    }

    override fun registerEvents() {
        // The isRegistered check matters because EventBus throws when the same subscriber is
        // registered twice, so repeated calls do no harm.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onQuizButtonClicked() {
        if (chapterCategory != null) {
            // Runs inside uiScope; if the scope is null, nothing is launched.
            uiScope?.launch {
                // Takes the first subcategory of the chapter whose childrenType matches the quiz
                // API value; if there is none, no quiz is opened.
                val quizCategory = contentDatasource.getCategorySubcategories(chapterCategory)
                    .filter { ContentChildType.QUIZ.apiValue() == it.childrenType }
                    .firstOrNull()
                if (quizCategory != null) {
                    view?.openSubChapterQuiz(quizCategory)
                }
            }
        }
    }

    override fun onCustomerBannerClicked(disciplineCategoryWithIcon: CategoryWithIcon?) {
        val customerSponsorId = disciplineCategoryWithIcon?.category?.customerSponsorInfoId

        // With a sponsor id, SponsorsUtils handles the redirect using the web link and colour;
        // without one, the web link is opened directly when it is non-empty.
        if (disciplineCategoryWithIcon != null && !customerSponsorId.isNullOrEmpty()) {
            SponsorsUtils.onSponsorRedirect(
                customerSponsorId,
                businessDatasource, view,
                disciplineCategoryWithIcon.category?.customerWebLink,
                disciplineCategoryWithIcon.category?.customerColor
            )
        } else if (disciplineCategoryWithIcon != null) {
            if (disciplineCategoryWithIcon.category?.customerWebLink?.isNotEmpty() == true) {
                view?.launchUrlIntent(disciplineCategoryWithIcon.category?.customerWebLink)
            }
        }
        // The click is tracked for any non-null banner, whichever branch ran above.
        if (disciplineCategoryWithIcon != null) {
            appEventsManager.trackAppEvent(appEventsManager.createCustomerBannerClicked(disciplineCategoryWithIcon.category))
        }
    }

    /**
     * False when there is no post or the post's textToSpeech flag is off.
     */
    private fun isTTSEnabled() = if (post != null && post!!.textToSpeech) {
        true
    } else {
        false
    }

    override fun onShareButtonClicked() {

        val sharingType = SharingType.COURSE
        val chapterName = parentCategory?.title ?: ""
        val quizName = ""
        val quizGrade = ""
        // Placeholders are replaced ignoring case, and the quiz placeholders become empty for a
        // course. Example: "Read <CHAPTERNAME>" with title "Algebra" gives "Read Algebra". A null
        // template leaves customSharingText null.
        sharingType.customSharingText = customerSharingText?.replace(
            "<chapterName>",
            chapterName, true
        )
            ?.replace("<quizName>", quizName, true)
            ?.replace("<quizGrade>", quizGrade, true)

        // The event is always built, but it is only given to the dialog and tracked when a post
        // has loaded.
        val shareAppEvent = appEventsManager.createShareAppEvent(
            contentId = post?.id(),
            shareType = sharingType,
            parentCategory = parentCategory,
            parentDiscipline = disciplineCategory,
        )
        if (view != null) {
            view!!.displayShareDialog(
                sharingType, parentCategory?.id(),
                if(this.post != null) appEventsManager.getCompletedShareAppEvent(shareAppEvent) else null,
                parentCategory?.title ?: ""
            )
        }
        // Share analytics are sent even when the view is gone and the dialog was not shown.
        AnalyticsUtils.trackShareContentEvent(
            analyticsManager,
            disciplineCategory,
            parentCategory,
            AnalyticsConstants.STUDY_CONTENT_TYPE.COURSE
        )
        if(this.post != null) {
            appEventsManager.trackAppEvent(shareAppEvent)
        }
    }
}
