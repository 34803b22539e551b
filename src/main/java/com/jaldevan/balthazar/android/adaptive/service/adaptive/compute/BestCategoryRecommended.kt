package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter

/**
 * A category proposed to the member, from the chapter's adaptive next steps. (The property name
 * keeps the spelling its callers use.)
 */
open class BestCategoryRecommended(val adaptiveCateogry: ApiAdaptiveChapter.ApiAdaptiveNextStep) {

    val type: ApiAdaptiveChapter.AdaptiveNextStepType?
        get() = adaptiveCateogry.nextStepType
}
