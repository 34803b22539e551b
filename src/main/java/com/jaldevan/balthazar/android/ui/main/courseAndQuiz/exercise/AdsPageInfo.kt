/*
 * A page entry holding an optional ad, never counted toward progression.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import com.jaldevan.balthazar.android.ads.model.INomadAd

data class AdsPageInfo(
    override val pageId: String,
    val ad: INomadAd? ) : PageInfo() {

    override val isPageWithProgression: Boolean = false
}
