package com.jaldevan.balthazar.android.adaptive.service.adaptive

/**
 * These string values are the event identifiers; the constant names differ from them, e.g. CLICKED
 * carries "chooseRecommendation", so edit the value only to change the identifier itself.
 */
private const val EVENT_TYPE_ADAPTIVE_RECOMMANDATIONS_VIEWED = "recommendationViewed"
private const val EVENT_TYPE_ADAPTIVE_RECOMMANDATIONS_CLICKED = "chooseRecommendation"
private const val EVENT_TYPE_ADAPTIVE_RECOMMANDATIONS_LEFT = "recommendationLeft"
private const val EVENT_TYPE_IRT_QUIZ_ENDED = "irtQuizEnded"

/**
 * Parameter keys: several values differ from their constant names (HasSwitch, IRTChosen,
 * IRTDefault, GoodResponses, Thresholds). Editing a value renames the key itself.
 */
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
