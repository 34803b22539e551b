package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import java.util.Date

/**
 * The essential sheet recommended with the chapters, with when and how long the member last read
 * its subject post (null when never read).
 */
class BestEssentialRecommended(
    val bestEssential: ApiAdaptiveChapter.ApiAdaptiveNextStep,
    var subjectPostVisitedDate: Date? = null,
    var subjectPostVisitedDurationInSeconds: Float? = null
) : BestCategoryRecommended(bestEssential)
