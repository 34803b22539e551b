/*
 * Names the HTML asset file for each kind of page that loadMustacheTemplate renders from the
 * "MathJax/" folder. Several kinds share a file: MATHJAX_DEFAULT and COURSE both use
 * template_math.html, while EVENT_DETAILS and SINGLE_POST both use template_default.html.
 */
package com.jaldevan.balthazar.android.ui.core.webview

enum class BalthazarWebViewTemplate(val htmlFileName: String) {
    MATHJAX_DEFAULT("template_math.html"),
    COURSE("template_math.html"),
    EXERCISE_ITEM_MULTICHOICE("template_exercise_quiz.html"),
    QUESTION("template_question.html"),
    QUIZ_WORDING("template_quiz_wording.html"),
    QUIZ_QUESTIONS_AND_ANSWERS("template_question_results.html"),
    QUIZ_QUESTIONS_AND_ANSWERS_V2("template_question_results_v2.html"),
    DEFAULT_IMG("template_default_img.html"),
    EVENT_DETAILS("template_default.html"),
    LIBRARY_ITEM_CONTENT("template_library.html"),
    SPONSOR_DETAIL_INFOS_FORMATTED("template_sponsor_info_formatted.html"),
    SPONSOR_DETAIL_INFOS("template_sponsor_info.html"),
    SINGLE_POST("template_default.html"),
    COURSE_NO_TITLE("template_math_no_title.html"),
    STATIC_TEXT("template_staticText.html"),
    PRACTICE_DYNAMIC_EXERCICE_LINK("template_dynamicExercice_link.html");
}
