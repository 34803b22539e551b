/*
 * Backs the screen that shows one course post. loadData asks the content datasource for the post,
 * and the callback fills the fields and publishes a UIState through dataState. On creation the
 * instance registers with the default EventBus, and it unregisters in onCleared. Text-to-speech
 * ready, stop and playback events arrive on the main thread and copy the current state to change
 * the read-aloud button or the playing flag. The exercise and share handlers rely on the chapter
 * and parent category fields set when the post loaded.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.tts.TTSTrack
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSPlaybackEvent
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSReadyEvent
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSStopEvent
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PostContentViewModel(
    private val lbContentService: ILibraryBookContentDatasource,
    private val appEventsService: AppEventsService,
    private val ttsHelper: TextToSpeechHelper?): BaseViewModel(), ContentScreenViewModel {

    /**
     * The event handlers derive new states with copy, so isTTSPlaying only changes through TTS
     * events and starts false on each load.
     */
    data class UIState(val post: Post?,
                       val showTTSButton: Boolean,
                       val showExerciseButton: Boolean,
                       val customerBannerData: CategoryWithIcon?,
                       val isTTSPlaying: Boolean = false)

    /**
     * Null until a non-null post arrives; the TTS event handlers check it before touching the
     * state.
     */
    private var post: Post? = null
    private var isTTSEnabledForPost: Boolean = false
    private var parentCategory: Category? = null
    private var disciplineCategory: Category? = null
    /**
     * Set only when the parent category is a sub-chapter, and otherwise left unchanged; while it
     * is null, the exercise flow does nothing.
     */
    private var chapterCategory: Category? = null

    val dataState: MutableLiveData<UIState> = MutableLiveData()

    fun getTextToSpeechHelper(): TextToSpeechHelper? = ttsHelper

    init {
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCleared() {
        // Unregistering stops the bus from keeping this instance and delivering events to it after
        // it is cleared.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun loadData(postId: String?, postParentCategory: Category?) {
        // The result arrives through the lambda, which carries the parent category into
        // onPostLoaded.
        lbContentService.fetchPost(postId, {onPostLoaded(it, postParentCategory)}, false, false, null)
    }

    private fun onPostLoaded(post: Post?, postParentCategory: Category?) {
        if (post != null) {
            this.post = post
            this.parentCategory = postParentCategory
            if (ContentType.SUB_CHAPTER == postParentCategory?.contentType) {
                chapterCategory = lbContentService.getParentChapter(postParentCategory)
            }
            // Only the second value of the pair is used, and it decides showExerciseButton;
            // chapterCategory may still be null here.
            val areCourseAndExerciseAvailable = lbContentService.areCourseAndExerciseAvailable(chapterCategory).second
            // Walks up to the nearest ancestor with sponsor data and keeps it only if its baseline
            // is non-empty, so an empty baseline yields no banner.
            val categoryWithCustomerBaseline = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(postParentCategory, lbContentService)?.takeIf { !it.customerBaseline.isNullOrEmpty() }
            val customerBannerData = categoryWithCustomerBaseline?.let { lbContentService.getCategoryWithIcon(it.id()) }
            isTTSEnabledForPost = post.textToSpeech
            // The TTS button needs both the post flag and a ready helper; if the helper becomes
            // ready later, onReadyEvent turns the button on.
            dataState.value = UIState(post,
                                        showTTSButton = isTTSEnabledForPost && ttsHelper?.isReady == true,
                                        showExerciseButton = areCourseAndExerciseAvailable,
                                        customerBannerData = customerBannerData)
        } else {
            // A null post hides both buttons and the banner but leaves the fields from an earlier
            // load in place.
            dataState.value = UIState(null, false, false, null)
        }
    }

    fun startTextToSpeech() {
        post?.let {
            // A post with empty content starts nothing, and a null id becomes an empty track id.
            if (!it.content.isNullOrEmpty()) {
                ttsHelper?.speak(TTSTrack.newBuilder()
                                    .id(it.id() ?: "")
                                    .addPost(it)
                                    .build())
            }
        }
    }

    fun stopTextToSpeech() {
        ttsHelper?.stop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReadyEvent(ttsReadyEvent: TTSReadyEvent?) {
        // The copy sets showTTSButton to true only when this branch runs, and it does nothing
        // while no state has been published.
        if (post != null && isTTSEnabledForPost) {
            dataState.value = dataState.value?.copy(showTTSButton = isTTSEnabledForPost)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStopEvent(ttsStopEvent: TTSStopEvent) {
        // Matching on the post id ignores stop events from other tracks, and unlike playback it
        // also requires TTS to be enabled for the post.
        if (post?.id != null && post?.id == ttsStopEvent.id && isTTSEnabledForPost) {
            dataState.value = dataState.value?.copy(isTTSPlaying = false)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlaybackEvent(ttsPlaybackEvent: TTSPlaybackEvent) {
        if (post?.id != null && post?.id == ttsPlaybackEvent.id) {
            // Type 1 marks the speech as playing, types 2 and 3 as not playing
            when (ttsPlaybackEvent.playbackType) {
                1 -> {
                    dataState.value = dataState.value?.copy(isTTSPlaying = true)
                }
                2, 3 -> {
                    dataState.value = dataState.value?.copy(isTTSPlaying = false)
                }
            }
        }
    }

    fun onExerciseButtonClicked() {
        chapterCategory?.let { itChapter ->
            val chapterQuizCategory = lbContentService.getCategorySubcategories(itChapter).find { ContentChildType.QUIZ.apiValue() == it.childrenType }
            chapterQuizCategory?.let { postNavigationDestination(NavigableDestination.Chapter(it)) }
        }
    }

    fun onCustomerBannerClicked(customerCategory: Category?) {
        customerCategory?.let {
            postNavigationDestination(NavigableDestination.CustomerBanner(customerCategory))
            appEventsService.trackAppEvent(appEventsService.createCustomerBannerClicked(customerCategory))
        }
    }

    fun onShareButtonClicked() {
        // Placeholders are replaced without regard to case. For example, "Read <chapterName>" with
        // title "Algebra" gives "Read Algebra", and the quiz placeholders are blanked. Without
        // banner data, null is assigned.
        SharingType.COURSE.customSharingText = (dataState.value?.customerBannerData?.category?.customerSharingTexts?.content
            ?.replace("<chapterName>", parentCategory?.title ?: "",  true)
            ?.replace("<quizName>", "",  true)
            ?.replace("<quizGrade>", "",  true))

        // The same event object is completed for the sharing destination and then tracked after
        // navigation is posted.
        val shareAppEvent = appEventsService.createShareAppEvent(post?.id(), SharingType.COURSE, parentCategory, disciplineCategory)
        postNavigationDestination(NavigableDestination.Sharing(
            SharingType.COURSE,
            post?.id,
            appEventsService.getCompletedShareAppEvent(shareAppEvent),
            listOf(chapterCategory?.title ?: "")))

        appEventsService.trackAppEvent(shareAppEvent)
    }
}
