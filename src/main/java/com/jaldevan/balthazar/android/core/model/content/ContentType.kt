/*
 * Lists the content kinds the API names and maps each to its string and back. UNKNOWN has no
 * string and is the fallback for anything unrecognised, so fromApiValue never returns null, unlike
 * the child-type lookup.
 */
package com.jaldevan.balthazar.android.core.model.content

enum class ContentType constructor(private val apiValue: String?) {

    /**
     * Its null string never equals a non-null input during the scan, so it is returned only
     * through the explicit fallbacks.
     */
    UNKNOWN(null),

    MENU("menu"),

    HOME("home"),

    HEADER("header"),

    COURSE_AND_QUIZ("course&quiz"),

    TRAINING("training"),

    DIMENSION_TEST("dimensionTest"),

    RESULTS("result"),

    SECONDARY_MENU("secondarymenu"),

    DISCIPLINE("discipline"),

    EXTRA("extra"),

    ESSENTIAL("essential"),

    CHAPTER("chapter"),

    SUB_CHAPTER("sub-chapter"),

    CONTENT_PDF("contentPDF"),

    EXERCISE("exercise"),

    QUIZ("quiz"),

    SECONDARY_EXERCICE("secondary_exercise"),

    THIRD_EXERCICE("third_exercise"),

    FOURTH_EXERCICE("fourth_exercise"),

    FIFTH_EXERCICE("fifth_exercise"),

    /**
     * Lookup compares whole strings, so "test" maps here while "testing" maps to TESTING; no
     * prefix matching happens.
     */
    DIMENSION_TEST_QUIZ("test"),

    ANNALS("annals"), // name used by webservice

    TESTING("testing"), // name used by webservice


    EXAM("exam"),

    SUBJECT("subject"),

    CORRECTION_PDF("correctionPDF"),

    PRACTICE_ANNAL("practiceAnnal"),

    EXPLICATION_LINEAIRE("explicationLineaire"),

    EXPRESS_CORRECTION("expressCorrection"),

    CORRECTION("correction"),

    COURSE("course"),

    POST("post"),

    COURSE_VIDEO("course_video"),

    QUESTION("question"),

    PARTNERS("partners"),

    /**
     * The API string differs from the constant name, so storing name instead of apiValue would not
     * round-trip: fromApiValue("AGENDA") gives UNKNOWN.
     */
    AGENDA("calendar"),

    FAVORITES("favorite"),

    SHARE("share"),

    PROFILE("profile"),

    ABOUT("about"),

    APPLICATION_TAB("application-tab"),

    INSTRUCTIONS("instructions"),

    APPLICATION_RATING("apprating"),

    ADVENTURE("adventure"),

    SUPER_DISCIPLINE("super-discipline"),

    SUB_DISCIPLINE("sub-discipline"),

    DISCIPLINE_SECTION("discipline-section"),

    DISCIPLINE_SUB_SECTION("discipline-sub-section"),

    INTERDISCIPLINE("inter-discipline"),

    INTERDISCIPLINE_BANNER("inter-discipline-banner"),

    INTERDISCIPLINE_INFO_INTOX("inter-discipline-infoIntox"),

    INTERDISCIPLINE_DAILY_QUIZ("inter-discipline-dailyQuiz"),

    INTERDISCIPLINE_ACTU("inter-discipline-actu"),

    INTERDISCIPLINE_FOCUS_ON("inter-discipline-focusOn"),

    INTERDISCIPLINE_OTHER("inter-discipline-other"),

    RESULTS_SKILLS("result_skills"),

    RESULTS_DOMAINS("result_domains"),

    RESULTS_ANALYSIS("result_analysis"),

    RESULTS_ANALYSIS_MAX("result_analysis_max"),

    NOMAD_PLUS("library"),

    /**
     * Shares its string with ContentChildType.LIBRARY_BOX, but the two enums are separate types,
     * so converting between them has to go through apiValue.
     */
    LIBRARY_BOX("librarybox"),

    LIBRARY_BOOK("librarybook"),

    VIDEO_RECORDER("video_recorder"),

    VIDEO_RECORDER_RESULT("video_recorder_result"),

    GLOBAL_RESULT("globalResult"),

    PRACTICE("practice"),

    PRACTICE_SUBJECT_PDF("practiceSubjectPDF"),

    PRACTICE_CORRECTION_PDF("practiceCorrectionPDF"),

    PRACTICE_TOOLKIT_PDF("practiceToolkitPDF"),

    QUIZ_DYNAMIC_EXERCICE("dynamicExercice"),

    SURVEY("survey"),

    INTERDISCIPLINE_SURVEY("inter-discipline-survey"),

    FAMILY("family"),

    CHAMPIONSHIP("championship"),

    FOR_YOU("forYou"),

    COURSE_AND_QUIZ_CHILDREN_CONTENT("course&quiz_childrenContent"),

    ADVENTURE_CHILDREN_CONTENT("adventure_childrenContent"),

    TRAINING_CHILDREN_CONTENT("training_childrenContent"),

    ADAPTIVE("adaptive"),

    CHALLENGE("challenge"),

    EXERCISE_RETRY("retryExercise"),
    COURSE_VIDEO_ON_DEMAND("course_video_onDemand");

    /**
     * Null only for UNKNOWN, since every other constant is built with a non-null string.
     */
    fun apiValue(): String? {
        return apiValue
    }

    companion object {
        /**
         * Null gives UNKNOWN directly; otherwise a case-sensitive scan over all constants returns
         * the first with an equal string, and an unmatched string such as "Menu" also falls back
         * to UNKNOWN.
         */
        fun fromApiValue(apiValue: String?): ContentType {
            return if (apiValue == null) {
                UNKNOWN
            } else {
                for (contentType in ContentType.values()) {
                    if (apiValue == contentType.apiValue) {
                        return contentType
                    }
                }
                UNKNOWN
            }
        }
    }
}
