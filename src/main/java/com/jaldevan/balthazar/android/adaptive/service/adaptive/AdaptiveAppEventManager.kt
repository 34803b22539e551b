/*
 * Builds analytics AppEvent objects for the adaptive recommendation flow: an IRT quiz ending, a
 * recommendation page being viewed, a chapter or challenge recommendation being clicked, and the
 * page being left without a click. It also adds the user's adaptive model to several event types.
 * Each builder fills a payload map, lets the main AppEventsService add shared fields to it, and
 * wraps it in an ADAPTIVE event. Missing required inputs give null instead of an event. The viewed
 * builder keeps its event, and the click and leave builders read its AppUUID and date back, so a
 * view must first be built on the same instance.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveIRTLevelGroup
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestCategoryRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChapterRecommended
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.IRTExerciseResult
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.model.AppEventAssociatedModel
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import java.util.Date

/**
 * Holds state between calls, so the viewed event and the later click or leave events for it must
 * go through the same instance.
 */
class AdaptiveAppEventManager(private val userSessionManager: UserSessionManager, private val mainAppEventManager: AppEventsService) {

    /**
     * The last event returned by createAdaptiveRecommendationViewedEvent, and null until that
     * first succeeds. While it is null, the click and leave builders return null. Each new viewed
     * event replaces it, so clicks and leaves are linked to and timed against the latest view.
     */
    private var currentAppEventRecommendationViewed : AppEvent? = null

    /**
     * INTERNE
     * Style : { IRTGroup, Theta, Thresholds:{low, high} }
     */
    internal fun createIRTQuizEndedEvent(chapterCategory : Category?, quizIRTResult : IRTExerciseResult?) : AppEvent ? {
        // The chapter's appId becomes the event appId, so without a chapter no event is built.
        if (chapterCategory == null) {
            return null
        }

        // A null quiz result skips this block and falls through to the null return below.
        quizIRTResult?.let {
            val postParams = mutableMapOf<String, Any>()
            // An absent level group is sent as an empty string, not left out.
            val irtGroupString = quizIRTResult.quizIrtLevelGroup?.toApiValue() ?: ""
            postParams["IRTGroup"] = irtGroupString
            postParams["Theta"] = quizIRTResult.irtScoreTheta
            // Thresholds is added only when the exercise, its irt data and its thresholds are all
            // present.
            quizIRTResult.exercise?.irt?.thresholds?.let {
                postParams["Thresholds"] = mapOf(Pair("low", it.low), Pair("high", it.high))
            }

            // The map goes to the main events service before the event is built, so anything the
            // service adds ends up in eventData.
            mainAppEventManager.addWorkingSessionIdData(postParams)

            // contentId is the exercise id, or an empty string when the result has no exercise.
            return AppEvent(appId = chapterCategory.appId,
                    associatedModel = AppEventAssociatedModel.ADAPTIVE,
                    contentId = quizIRTResult.exercise?.id ?: "",
                    eventType = "irtQuizEnded",
                    eventData = postParams,
                    eventDate = Date())
        }

        return null
    }


    /**
     *  INTERNE
     * L'AppUUID est conservé dans l'event pour être repris dans les events de clic et de sortie (RecommendationViewedId)
     * Style : {RecommendationSessionId, AppUUID, InputData: {}, BestRecommendations: {}, PopularChapter, ChallengeDisplayedId, Source, Discipline}
     * InputData : {} => InputData:{IRTGroup, QuizIds, ThetaXYChapter:{x, y}, GoodResponses: chiffre, TotalQuestions: chiffre}
     * BestRecommendations: {} => BestRecommendations: {<IRTGroup>: { BestRecommendationsArray, FirstNotRecommended }}
     * Source : quizTooBad ou pathInterrupted ou fullPathEnded ou fromChapter
     */
    internal fun createAdaptiveRecommendationViewedEvent(sessionAdaptiveId : String?, disciplineCategory : Category?, chapterCategory : Category?,
                                                         adaptiveResult : AdaptiveResult, generatedRecommendationViewedId : String,
                                                         currentIRTLevelGroupSelected: AdaptiveIRTLevelGroup?) : AppEvent? {
        // The session id goes into the payload and the chapter supplies appId and contentId,
        // so both are required.
        if (sessionAdaptiveId == null || chapterCategory == null) {
            return null
        }

        val postParams = mutableMapOf<String, Any>()
        postParams["RecommendationSessionId"] = sessionAdaptiveId
        // This caller-supplied id is stored so that the click and leave events can read it back
        // from the kept event as RecommendationViewedId.
        postParams["AppUUID"] = generatedRecommendationViewedId

        // InputData is written only when the result has a level group.
        adaptiveResult.levelGroup?.let {
            val inputData = mutableMapOf<String, Any?>()
            // The group the user has selected takes precedence over the result's own group. For
            // example, a result group X with tab Y selected sends Y.
            val levelGroup = currentIRTLevelGroupSelected?.toApiValue() ?: it.toApiValue()
            inputData["IRTGroup"] = levelGroup
            // QuizIds is left out for a null or empty id list, so an empty array is never sent.
            adaptiveResult.chapterIRTResult?.let { chapterIRTResult -> chapterIRTResult.exerciseIds?.let { exercises-> if (exercises.isNotEmpty()) inputData["QuizIds"] = exercises } }
            adaptiveResult.chapterIRTResult?.let { chapterIRTResult -> chapterIRTResult.thetaXYChapter?.let { point -> inputData["ThetaXYChapter"] = mapOf(Pair("x", point.x), Pair("y", point.y))} }
            inputData["GoodResponses"]= adaptiveResult.totalCorrectAnswers
            inputData["TotalQuestions"]=adaptiveResult.totalQuestions
            postParams["InputData"]=inputData
        }

        //best recommendations
        adaptiveResult.mapBestRecommendationsByLevel?.let {
            val bestRecommendations=mutableMapOf<String, Any?>()
            // Each entry is one level group with its ranked next steps. The group's data goes
            // under the group's API value.
            it.forEach {
                val type = it.key
                val bestCategories = it.value

                val bestDataByType = mutableMapOf<String, Any?>()

                val bestRecommendationArray = mutableListOf<Map<String, Any?>>()
                // Each next step goes one of two ways. A step that is not a popular-only pick
                // joins the array, with popularLinks added if it is also popular. A popular-only
                // pick is written to the top-level PopularChapter instead. With several groups,
                // the last popular pick seen overwrites the earlier ones.
                bestCategories.topBestNextStepsRecommended.forEach {
                    if (!it.isPopularChapterNotFromRecommendations()) {
                        val dataBestCategory = mutableMapOf<String, Any?>()
                        dataBestCategory["id"] = it.bestChapter.categoryId ?: ""
                        dataBestCategory["score"] = it.recommandationScore
                        if (it.isPopularChapter()) {
                            dataBestCategory["popularLinks"] = it.bestChapter.nbLinks ?: 0
                        }

                        bestRecommendationArray.add(dataBestCategory)
                    } else if (it.isPopularChapter()) {
                        val popularCategory = mutableMapOf<String, Any?>()
                        popularCategory["id"] = it.bestChapter.categoryId ?: ""
                        popularCategory["popularLinks"] = it.bestChapter.nbLinks ?: 0
                        // Unlike the array entries, the popular chapter reports the chapter's own
                        // score, defaulting to 0, rather than the recommendation score.
                        popularCategory["score"] = it.bestChapter.score ?: 0

                        postParams["PopularChapter"] = popularCategory
                    }
                }

                // An empty array is left out, so a group can carry only FirstNotRecommended or
                // nothing at all.
                if (!bestRecommendationArray.isEmpty()) {
                    bestDataByType["BestRecommendationsArray"] = bestRecommendationArray
                }

                bestCategories.firstBestNextStepNotRecommended?.let {
                    val firstNotRecommended = mutableMapOf<String, Any?>()
                    firstNotRecommended["id"] = it.bestChapter.categoryId ?: ""
                    firstNotRecommended["score"] = it.recommandationScore

                    bestDataByType["FirstNotRecommended"] = firstNotRecommended
                }

                // If the group type is null, this group's built data is dropped and never reaches
                // BestRecommendations. A PopularChapter set during this pass still stays.
                val bestType = type?.toApiValue()  ?: return@forEach
                bestRecommendations[bestType] = bestDataByType
            }

            // Once the map exists, BestRecommendations is sent even when every group was dropped
            // and it is empty.
            postParams["BestRecommendations"] = bestRecommendations
        }

        adaptiveResult.bestChallengeRecommended?.challengeId?.let {
            postParams["ChallengeDisplayedId"] = it
        }

        // Both a completed chapter path and a single quiz report fullPathEnded. Any other origin,
        // including null, sends an empty Source.
        val source = when {
            AdaptiveRecommendationsOrigin.QUIZ_LOW_SCORE_IN_CHAPTER_PATH == adaptiveResult.origin -> {
                "quizTooBad"
            }
            AdaptiveRecommendationsOrigin.CHAPTER_PATH_NOT_COMPLETED == adaptiveResult.origin -> {
                "pathInterrupted"
            }
            AdaptiveRecommendationsOrigin.CHAPTER_PATH_COMPLETED == adaptiveResult.origin || AdaptiveRecommendationsOrigin.SINGLE_QUIZ == adaptiveResult.origin -> {
                "fullPathEnded"
            }
            AdaptiveRecommendationsOrigin.CHAPTER_CONTENT_PAGE == adaptiveResult.origin -> {
                "fromChapter"
            }
            else -> {
                ""
            }
        }
        postParams["Source"] = source

        // Discipline is sent only when both the discipline and its id are present.
        disciplineCategory?.id?.let {
            postParams["Discipline"]=it
        }

        // The viewed event gets both the working session data and the education level data. The
        // click events get only the education level data.
        mainAppEventManager.addWorkingSessionIdData(postParams)
        mainAppEventManager.addLevelOfEducationData(postParams)

        // contentId here is the chapter's id, while the chapter click event uses the recommended
        // category's categoryId.
        val event = AppEvent(appId = chapterCategory.appId,
                associatedModel = AppEventAssociatedModel.ADAPTIVE,
                contentId = chapterCategory.id,
                eventType = "recommendationViewed",
                eventData = postParams,
                eventDate = Date())

        // Kept so that later click and leave events can link to this view and measure time since
        // it.
        currentAppEventRecommendationViewed = event

        return event
    }


    /**
     * INTERNE
     * events quand le user clique sur une recommandation
     * RecommendationViewedId est l'AppUUID de l'event recommendationViewed
     * Style : {RecommendationSessionId, ContentType, RecommendationType, IsPopular: {}, Discipline: si existe, IRTDefault, IRTChosen, HasSwitch, RecommendationViewedId, TimeBeforeClick: sec nb}
     * IRTDefault: le niveau par défaut
     * IRTChosen: le niveau actuellement sélectionné
     * HasSwitch: boolean, est ce que l'user a cliqué sur un autre onglet de niveau IRT ou pas
     * is popular : {inTop3: bool, popularLinks: chiffre du nb }
     */
    internal fun createAdaptiveRecommendationClicked(sessionAdaptiveId : String?, disciplineCategory: Category?, categoryRecommended : BestCategoryRecommended,
                                                     type: ApiAdaptiveChapter.AdaptiveNextStepType?, defaultIRTLevelGroup: AdaptiveIRTLevelGroup?, currentIRTLevelGroupSelected: AdaptiveIRTLevelGroup?,
                                                     hasClickedOrAnotherIRTLevelTab : Boolean) : AppEvent ? {
        // Without a kept viewed event there is no view id and no start time, so no click event is
        // built.
        if (sessionAdaptiveId == null || currentAppEventRecommendationViewed == null) {
            return null
        }

        // appId and contentId come from the recommended category that was clicked, not from the
        // chapter the user came from.
        val chapterCategory = categoryRecommended.adaptiveCateogry

        val postParams = mutableMapOf<String, Any>()
        postParams["RecommendationSessionId"] = sessionAdaptiveId

        postParams["ContentType"] = chapterCategory.categoryType ?: ""

        // A popular-only chapter is labelled popular whatever type was passed.
        if (categoryRecommended is BestChapterRecommended && categoryRecommended.isPopularChapterNotFromRecommendations()) {
            postParams["RecommendationType"] = "popular"
        } else {
            // The starting value is always overwritten. BEST and BEST_ESSENTIAL both give best,
            // and a null or unlisted type gives an empty string.
            var typeString = "best"
            if (ApiAdaptiveChapter.AdaptiveNextStepType.BEST == type) {
                typeString = "best"
            } else if (ApiAdaptiveChapter.AdaptiveNextStepType.TO_REVIEW == type) {
                typeString = "toReview"
            } else if (ApiAdaptiveChapter.AdaptiveNextStepType.TO_GO_FURTHER == type) {
                typeString = "toGoFurther"
            } else if (ApiAdaptiveChapter.AdaptiveNextStepType.ESSENTIALS == type) {
                typeString = "essentials"
            } else if (ApiAdaptiveChapter.AdaptiveNextStepType.ANNALS == type) {
                typeString = "annals"
            } else if (ApiAdaptiveChapter.AdaptiveNextStepType.BEST_ESSENTIAL == type) {
                typeString = "best"
            } else {
                typeString = ""
            }
            postParams["RecommendationType"] = typeString
        }

        // IsPopular is added only for popular chapters. inTop3 is true when the popular chapter
        // also came from the recommendations rather than being a popular-only pick.
        if (categoryRecommended is BestChapterRecommended && categoryRecommended.isPopularChapter()) {
            val popularData = mutableMapOf<String, Any?>()
            popularData["inTop3"] = !categoryRecommended.isPopularChapterNotFromRecommendations()
            popularData["popularLinks"] = categoryRecommended.bestChapter.nbLinks ?: 0

            postParams["IsPopular"] = popularData
        }


        disciplineCategory?.id?.let {
            postParams["Discipline"]=it
        }

        defaultIRTLevelGroup?.let {
            postParams["IRTDefault"] = it.toApiValue()
        }

        currentIRTLevelGroupSelected?.let {
            postParams["IRTChosen"] = it.toApiValue()
        }

        // HasSwitch is always sent, true when the user opened another IRT level tab.
        postParams["HasSwitch"] = hasClickedOrAnotherIRTLevelTab

        mainAppEventManager.addLevelOfEducationData(postParams)

        val now = Date()
        // For example, a view dated 10,000 ms and a click at 12,500 ms give a TimeBeforeClick of
        // 2.5 seconds as a Float. A kept view with no date makes the whole method return null. A
        // missing or non-string AppUUID becomes an empty string.
        currentAppEventRecommendationViewed?.let { it ->
            val recommendationViewedId = it.eventData?.get("AppUUID") as? String ?: ""
            postParams["RecommendationViewedId"] = recommendationViewedId
            it.eventDate?.let { eventDate ->
                postParams["TimeBeforeClick"] = (now.time - eventDate.time) / 1000.0f
            } ?: return null
        } ?: return null

        // The event date is the same now used for TimeBeforeClick, so the payload and the event
        // agree.
        return AppEvent(appId = chapterCategory.appId,
                associatedModel = AppEventAssociatedModel.ADAPTIVE,
                contentId = chapterCategory.categoryId,
                eventType = "chooseRecommendation",
                eventData = postParams,
                eventDate = now)
    }

    /**
     * INTERNE
     * events quand le user clique sur une recommandation challenge
     * RecommendationViewedId est l'AppUUID de l'event recommendationViewed
     * Style : {RecommendationSessionId, ContentType: challenge, RecommendationType: best, Discipline: si existe, RecommendationViewedId, TimeBeforeClick: sec nb}
     */
    internal fun createChallengeRecommendationClicked(sessionAdaptiveId : String?, disciplineCategory: Category?, bestChallengeRecommended: BestChallengeRecommended,
                                                      userMainLibraryBookId: String?) : AppEvent ? {
        // The challenge click needs the kept viewed event for the same link and timing as the
        // chapter click.
        if (sessionAdaptiveId == null || currentAppEventRecommendationViewed == null) {
            return null
        }

        val postParams = mutableMapOf<String, Any>()
        postParams["RecommendationSessionId"] = sessionAdaptiveId

        // Content type and recommendation type are fixed for challenges, with no popular or IRT
        // level fields.
        postParams["ContentType"] = "challenge"
        postParams["RecommendationType"] = "best"

        disciplineCategory?.id?.let {
            postParams["Discipline"]=it
        }

        mainAppEventManager.addLevelOfEducationData(postParams)

        val now = Date()
        // The timing is the same as for the chapter click: seconds between the kept view's date
        // and now, and null if that date is missing.
        currentAppEventRecommendationViewed?.let { it ->
            val recommendationViewedId = it.eventData?.get("AppUUID") as? String
            postParams["RecommendationViewedId"] = recommendationViewedId ?: ""
            it.eventDate?.let { eventDate ->
                postParams["TimeBeforeClick"] = (now.time - eventDate.time) / 1000.0f
            } ?: return null
        } ?: return null

        // Challenge clicks use the main library book id as the event appId instead of a category appId,
        // and that id may be null.
        return AppEvent(appId = userMainLibraryBookId,
                associatedModel = AppEventAssociatedModel.ADAPTIVE,
                contentId = bestChallengeRecommended.challengeId,
                eventType = "chooseRecommendation",
                eventData = postParams,
                eventDate = now)
    }

    /**
     *  Le user quitte page recommandation sans cliquer
     * RecommendationViewedId est l'AppUUID de l'event recommendationViewed
     * HasSwitch: boolean, est ce que l'user a cliqué sur un autre onglet de niveau IRT ou pas
     * Style : { RecommendationSessionId, RecommendationViewedId, TimeBeforeQuit: en sec nb, HasSwitch }
     */
    internal fun createAdaptiveLeftWithoutClickEvent(sessionAdaptiveId: String?, chapterCategory : Category?, hasClickedOrAnotherIRTLevelTab: Boolean) : AppEvent?  {
        // All three are required: session id for the payload, chapter for appId and contentId,
        // and the viewed event for the link and the timing.
        if (sessionAdaptiveId == null || chapterCategory == null || currentAppEventRecommendationViewed == null) {
            return null
        }

        val postParams = mutableMapOf<String, Any>()
        postParams["RecommendationSessionId"] = sessionAdaptiveId

        val now = Date()
        // TimeBeforeQuit is computed like TimeBeforeClick. If the kept view has no date, the
        // method returns null before HasSwitch is added.
        currentAppEventRecommendationViewed?.let { it ->
            val recommendationViewedId = it.eventData?.get("AppUUID") as? String
            postParams["RecommendationViewedId"] = recommendationViewedId ?: ""
            it.eventDate?.let { eventDate ->
                postParams["TimeBeforeQuit"] = (now.time - eventDate.time) / 1000.0f
            } ?: return null
            postParams["HasSwitch"]=hasClickedOrAnotherIRTLevelTab
        } ?: return null

        // appId and contentId come from the chapter, matching the viewed event rather than the
        // clicked category.
        return AppEvent(appId = chapterCategory.appId,
                associatedModel = AppEventAssociatedModel.ADAPTIVE,
                contentId = chapterCategory.id,
                eventType = "recommendationLeft",
                eventData = postParams,
                eventDate = now)
    }


    /**
     * Add adaptive model used for computing adaptive to app event.
     * AdaptiveModel = { version: <version>, parameters: {} }
     */
    fun addDataToAppEvent(appEvent: AppEvent?, adaptiveConfigurationService: AdaptiveConfigurationService) {
        // Only these seven event types are enriched; any other type, or a null event, is left
        // unchanged.
        if (appEvent?.eventType == "recommendationViewed" || appEvent?.eventType == "irtQuizEnded" || appEvent?.eventType == "exerciseStarted" ||
                appEvent?.eventType == "postVisited" || appEvent?.eventType == "discipline" || appEvent?.eventType == "SessionStart" || appEvent?.eventType == "challengeStarted") {
            // Nothing is added unless the adaptive configuration reports adaptive as unlocked.
            if (adaptiveConfigurationService.isAdaptiveUnlocked()) {
                // The model is read from the adaptiveParameters field of the logged user's
                // profile. A value that is not a map is ignored.
                val adaptiveParameters = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "adaptiveParameters")

                if (adaptiveParameters != null && adaptiveParameters is Map<*, *>) {
                    val adaptiveParametersMap = adaptiveParameters as Map<String, Any?>
                    // The version must be a non-empty string. The parameters are added only
                    // together with a version. For example, parameters with a null version add
                    // nothing, and a version without parameters adds only the version.
                    val version = adaptiveParametersMap["version"] as? String
                    val parameters = adaptiveParametersMap["parameters"]

                    val adaptiveDataAppEvent = mutableMapOf<String, Any?>()
                    if (version != null && version.isNotEmpty() && parameters != null) {
                        adaptiveDataAppEvent["version"] = version
                        adaptiveDataAppEvent["parameters"] = parameters
                    } else if (version != null && version.isNotEmpty()) {
                        adaptiveDataAppEvent["version"] = version
                    }

                    // AdaptiveModel is written only when something was collected. If the event has
                    // no eventData map, nothing is stored.
                    if (!adaptiveDataAppEvent.isEmpty()) {
                        appEvent?.eventData?.put("AdaptiveModel", adaptiveDataAppEvent)
                    }
                }
            }
        }
    }
}

/**
 * These are the event names and payload keys used by the builders above, which write the same
 * strings as literals.
 */
private const val EVENT_TYPE_ADAPTIVE_RECOMMANDATIONS_VIEWED = "recommendationViewed"
private const val EVENT_TYPE_ADAPTIVE_RECOMMANDATIONS_CLICKED = "chooseRecommendation"
private const val EVENT_TYPE_ADAPTIVE_RECOMMANDATIONS_LEFT = "recommendationLeft"
private const val EVENT_TYPE_IRT_QUIZ_ENDED = "irtQuizEnded"

private const val PARAM_APP_EVENT_UUID = "AppUUID"
private const val PARAM_ADAPTIVE_MODEL = "AdaptiveModel"
private const val PARAM_ADAPTIVE_SESSION = "RecommendationSessionId"
private const val PARAM_SOURCE = "Source"
private const val PARAM_RECOMMENDATION_TYPE = "RecommendationType"
private const val PARAM_INPUT_DATA = "InputData"
private const val PARAM_TIME_BEFORE_CLICK = "TimeBeforeClick"
private const val PARAM_QUIZ_IDS = "QuizIds"
private const val PARAM_QUIZ_TOTAL_QUESTIONS = "TotalQuestions"
private const val PARAM_QUIZ_ANSWERS_CORRECT_COUNT = "GoodResponses"
private const val PARAM_IRT_TRESHOLDS = "Thresholds"
private const val PARAM_IRT_GROUP = "IRTGroup"
private const val PARAM_THETA = "Theta"
private const val PARAM_CONTENT_TYPE = "ContentType"
private const val PARAM_RECOMMENDATION_VIEWED_ID = "RecommendationViewedId"
private const val PARAM_IS_POPULAR = "IsPopular"
private const val PARAM_POPULAR_CHAPTER = "PopularChapter"
private const val PARAM_TIME_BEFORE_QUIT = "TimeBeforeQuit"
private const val PARAM_THETA_XY_CHAPTER = "ThetaXYChapter"
private const val PARAM_HAS_VIEWED_ANOTHER_IRT_LEVEL_TAB = "HasSwitch"
private const val PARAM_OTHER_IRT_LEVEL_SELECTED = "IRTChosen"
private const val PARAM_FIRST_NOT_RECOMMENDED = "FirstNotRecommended"
private const val PARAM_DEFAULT_IRT_LEVEL = "IRTDefault"
private const val PARAM_CHALLENGE_DISPLAYED_ID = "ChallengeDisplayedId"
private const val PARAM_DISCIPLINE = "Discipline"
private const val PARAM_BEST_RECOMMENDATIONS = "BestRecommendations"
private const val PARAM_BEST_RECOMMENDATIONS_ARRAY = "BestRecommendationsArray"
