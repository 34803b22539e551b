package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd

/**
 * The ad shown above the discipline list, with the placement it was loaded for.
 */
data class AdData(
    val ad: INomadAd?,
    val adType: AdType
)
