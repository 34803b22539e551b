/*
 * Declares the contract for the adaptive-learning service. Callers use it to get recommendations
 * for a chapter or an exercise, to report quiz completion and user choices, and to build analytics
 * events. Because it extends IService, the two synchronization-step provider interfaces,
 * IDataProviderWithStorage and DataModuleAppEventModifier, an implementation must also meet those
 * service, synchronization, storage and app-event contracts. Most queries return nullable values,
 * so callers must handle the case where no result or event is produced.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestCategoryRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.service.DataModuleAppEventModifier
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider

interface IAdaptiveService : IService, ISynchronizationStepsProvider, IUserDataSynchronizationStepsProvider, IDataProviderWithStorage, DataModuleAppEventModifier {

    /**
     * May return null when no result is available. Here origin is non-null, while
     * isAdaptiveRecommendationAvailableForChapter accepts a null origin.
     */
    fun getAdaptiveResultForChapter(
        chapterCategory: Category,
        insideChapterPath: Boolean,
        debugSyncMemberAdaptiveValuesEnabled: Boolean,
        isNotFullAdaptiveDisplay: Boolean,
        origin: AdaptiveRecommendationsOrigin
    ): AdaptiveResult?

    fun getAdaptiveResultForExercise(
        parentCategory: Category,
        exerciseId: String?,
        insideChapterPath: Boolean,
        debugSyncMemberAdaptiveValuesEnabled: Boolean,
        forDebugDisplay: Boolean
    ): AdaptiveResult?

    fun onQuizFinishedInChapter(parentChapterCategory: Category?)

    /**
     * Like onQuizFinishedInChapter, it takes a nullable chapter, so implementations must cope with
     * a null category.
     */
    fun refreshMemberAdaptiveValueAfterQuizRetryInChapter(parentChapterCategory: Category?)

    fun isAdaptiveUnlockedForMember(): Boolean

    /**
     * Each create method builds an AppEvent from the given session id, categories and IRT level
     * groups, and may return null, leaving the caller nothing to record.
     */
    fun createAdaptiveRecommendationViewedEvent(sessionAdaptiveId: String?, disciplineCategory: Category?, chapterCategory: Category?, adaptiveResult: AdaptiveResult, generatedRecommendationViewedId: String, currentIRTLevelGroupSelected: AdaptiveIRTLevelGroup?): AppEvent?

    fun createAdaptiveRecommendationClicked(sessionAdaptiveId: String?, disciplineCategory: Category?, categoryRecommended: BestCategoryRecommended, type: ApiAdaptiveChapter.AdaptiveNextStepType?, defaultIRTLevelGroup: AdaptiveIRTLevelGroup?, currentIRTLevelGroupSelected: AdaptiveIRTLevelGroup?, hasClickedOrAnotherIRTLevelTab: Boolean): AppEvent?

    fun createAdaptiveLeftWithoutClickEvent(sessionAdaptiveId: String?, chapterCategory: Category?, hasClickedOrAnotherIRTLevelTab: Boolean): AppEvent?

    fun getAdaptiveNextForChapterCategory(categoryId: String?): ApiAdaptiveChapter?

    fun getAdaptiveContentLibraryBookId(): String?

    fun onAnotherIRTLevelSelectedByUser(adaptiveResult: AdaptiveResult, irtLevelSelected: AdaptiveIRTLevelGroup)

    fun onRecommendationClicked(recommendation: BestCategoryRecommended)

    /**
     * Takes the same exercise id and chapter-path flag as getAdaptiveResultForExercise but accepts
     * a null category and answers only with a Boolean.
     */
    fun isAdaptiveRecommendationAvailableForExercise(parentCategory: Category?, exerciseId: String?, insideChapterPath: Boolean): Boolean

    /**
     * The chapter counterpart of the check above, where both the category and the origin may be
     * null, unlike in getAdaptiveResultForChapter.
     */
    fun isAdaptiveRecommendationAvailableForChapter(parentCategory: Category?, insideChapterPath: Boolean, origin: AdaptiveRecommendationsOrigin?): Boolean

    /**
     * Accepts a null previous result and may itself return null, so callers must handle both
     * cases.
     */
    fun getUpdatedAdaptiveResult(previousResult: AdaptiveResult?): AdaptiveResult?

    fun getMemberAdaptiveValue(chapterCategoryId: String?, initIfEmpty: Boolean): MemberAdaptiveValue?

    fun createChallengeRecommendationClicked(sessionAdaptiveId: String?, disciplineCategory: Category?, bestChallengeRecommended: BestChallengeRecommended, userMainLibraryBookId: String?): AppEvent?

    fun createAdaptiveIRTExerciseEnded(chapterCategory: Category?, exerciseId: String?): AppEvent?
}
