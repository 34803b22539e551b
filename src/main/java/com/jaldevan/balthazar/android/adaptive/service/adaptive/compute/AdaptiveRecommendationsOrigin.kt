package com.jaldevan.balthazar.android.adaptive.service.adaptive.compute

/**
 * Where the recommendations are shown: on a chapter page, or at the end of a quiz, which is either
 * a single quiz or part of a chapter path (failed, path interrupted, or path completed).
 */
enum class AdaptiveRecommendationsOrigin {
    CHAPTER_CONTENT_PAGE,
    QUIZ_LOW_SCORE_IN_CHAPTER_PATH,
    CHAPTER_PATH_NOT_COMPLETED,
    CHAPTER_PATH_COMPLETED,
    SINGLE_QUIZ
}
