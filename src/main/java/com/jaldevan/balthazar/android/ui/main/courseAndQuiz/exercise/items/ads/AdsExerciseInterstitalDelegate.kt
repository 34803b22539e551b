/*
 * Holds the ad for one ad page of an exercise and reloads it when needed. loadData uses the ad
 * carried by the page info, or requests one, and puts the result in adState. onPageChanged tracks
 * the visible page, so a failed load either skips forward or is retried on return.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ads

import androidx.lifecycle.MutableLiveData

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.AdsPageInfo
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.IExerciseViewModelDelegate

class AdsExerciseInterstitalDelegate(private val viewModel: ExerciseViewModel)
    : IExerciseViewModelDelegate {

    private val _adState = MutableLiveData<INomadAd?>()
    val adState: MutableLiveData<INomadAd?> = _adState

    private var pageId: String? = null
    /**
     * Set by onPageChanged and compared with pageId to tell whether this ad page is on screen when
     * a load fails.
     */
    private var currentPageDisplayedId: String? = null
    /**
     * Null while a request is pending or before the first one, false after success and true after
     * failure; only true triggers a reload.
     */
    private var adFailedToLoad: Boolean? = null

    fun loadData(pageInfo: AdsPageInfo) {
        this.pageId = pageInfo.pageId

        if (pageInfo.ad == null) {
            doLoadAd(false)
        } else {
            _adState.value = pageInfo.ad
        }
    }

    private fun doLoadAd(isSwipingBack: Boolean) {
        this.adFailedToLoad = null

        viewModel.adsService.loadQuizInsterstitialAd(
                false,
                {
                    _adState.value = it
                    adFailedToLoad = false
                    viewModel.onAdVisible(it)
                },
                {
                    // Clearing adState puts the screen back on its loader.
                    _adState.value = null
                    this.adFailedToLoad = true
                    // Skip the ad page automatically if it is currently shown and not reached by swiping back
                    if (pageId != null && pageId == currentPageDisplayedId && !isSwipingBack) {
                        onSkipAdButtonClicked()
                    }
                }
        )
    }

    fun onSkipAdButtonClicked() {
        viewModel.onNextItemButtonClicked()
    }

    override fun onPageChanged(currentPageIndex: Int, currentPageId: String, isSwipingBack: Boolean) {
        this.currentPageDisplayedId = currentPageId
        // Each time the page becomes current after a failure, the ad is requested again; when that
        // retry was reached by swiping back, a second failure leaves the page in place.
        if (currentPageId == pageId && this.adFailedToLoad == true) {
            doLoadAd(isSwipingBack)
        }
    }

    override fun onCleared() {
    }
}
