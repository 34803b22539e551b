/*
 * Lists each kind of share the app offers. Each kind pairs a string resource for its deeplink path
 * format with one for the share text, an analytics label and an optional subject resource, where 0
 * stands for none. getAppsflyerDeeplink reads the path format and the extra deeplink parameters,
 * and builds no link when the path id is 0. customSharingText and additionalParamsValueForDeeplink
 * are mutable properties on enum constants. A value set on a constant is therefore seen by every
 * user of that constant for the rest of the process, until it is set again.
 */
package com.jaldevan.balthazar.android.ui.core.sharing

import com.jaldevan.balthazar.android.ui.core.R

/**
 * Constants that leave out sharingSubjectResId get 0. createShareIntent with a context adds a
 * subject only for an id above 0, and getAppsflyerDeeplink returns an empty string for a path id
 * of 0.
 */
enum class SharingType(val deeplinkPathStringFormResId: Int,
                       val sharingTextResId: Int,
                       val analyticsValue: String?,
                       val sharingSubjectResId: Int = 0) {

    /**
     * Uses the category path format. When additionalParamsValueForDeeplink is set, its values
     * follow the content id as format arguments for that path.
     */
    CHAPTER(R.string.app_deeplink_category_path_string_format,
            R.string.alias_sharingScreen_shareChapter_text,
            analyticsValue = "chapter"),

    COURSE(R.string.app_deeplink_course_path_string_format_compat,
           R.string.alias_sharingScreen_shareCourse_text,
           analyticsValue = "course"),

    ANNALS(R.string.app_deeplink_annals_path_string_format,
           R.string.sharingScreen_shareAnnal_text,
           analyticsValue = "annal"),

    EXERCISE(R.string.app_deeplink_exercise_path_string_format,
             R.string.alias_sharingScreen_shareQuiz_text,
             analyticsValue = "quiz"),

    /**
     * Has the same deeplink format and analytics value as EXERCISE, so only the share text tells
     * the two apart.
     */
    EXERCISE_AS_PARENT_FOR_CHILD_FROM_MODAL(R.string.app_deeplink_exercise_path_string_format,
                                            R.string.sharingScreen_shareQuizAsParent_text,
                                            analyticsValue = "quiz"),

    // Private Sharing
    RESULT_EXERCISE(R.string.app_deeplink_exercise_path_string_format,
                    R.string.alias_sharingScreen_shareQuizResults_text,
                    analyticsValue = "result_quiz"),

    /**
     * Shares its analytics value with RESULT_EXERCISE; only the text resource differs.
     */
    RESULT_EXERCISE_AS_PARENT(R.string.app_deeplink_exercise_path_string_format,
                              R.string.bbs_sharingScreen_shareQuizResults_childrenContentasParent_text,
                              analyticsValue = "result_quiz"),

    // Share QotD and Custom quiz
    RESULT_EXERCISE_RANDOM_GLOABAL(R.string.app_deeplink_application_path_string_format,
                                   R.string.alias_sharingScreen_shareQuizOfDayResults_text,
                                   analyticsValue = null),

    /**
     * Like RESULT_EXERCISE_RANDOM_GLOABAL, it has no analytics value and reuses the application
     * path format.
     */
    RESULT_EXERCISE_RANDOM_FOR_DISCIPLINE(R.string.app_deeplink_application_path_string_format,
                                          R.string.alias_sharingScreen_shareCustomQuizResults_text,
                                          analyticsValue = null),

    // Application Share
    APPLICATION(R.string.app_deeplink_application_path_string_format,
                R.string.alias_sharingScreen_shareApplication_text,
                analyticsValue = "application"),

    /**
     * Both application constants are formatted without the content id, because
     * getAppsflyerDeeplink excludes them from content id formatting.
     */
    APPLICATION_AS_PARENT(R.string.app_deeplink_application_path_string_format,
                          R.string.parent_sharingScreen_shareApplication_text,
                          analyticsValue = "application"),

    EVENT(R.string.app_deeplink_event_path_string_format,
          R.string.alias_sharingScreen_shareEvent_text,
          analyticsValue = "event_subscription"),

    /**
     * Has the same path format and analytics value as EVENT; only the text resource differs.
     */
    EVENT_NO_SPONSOR_INFO(R.string.app_deeplink_event_path_string_format,
                          R.string.sharingScreen_shareEventNoSponsorInfo_text,
                          analyticsValue = "event_subscription"),

    //GoldenNews
    MEMBER_RANKING(0, 0, analyticsValue = null),

    //Ranking
    SNAP_RANKING(0, 0, analyticsValue = null),

    //Referral
    REFERRAL_INVITE(0, 0, analyticsValue = null),

    //BBS
    LIBRARYBOOK(R.string.app_deeplink_librarybook_path_string_format,
                R.string.sharingScreen_librarybook_or_librarybox_text,
                analyticsValue = "librarybook"),

    /**
     * Shares its text resource with LIBRARYBOOK; the path format and analytics value differ.
     */
    LIBRARYBOX(R.string.app_deeplink_librarybox_path_string_format,
               R.string.sharingScreen_librarybook_or_librarybox_text,
               analyticsValue = "librarybox"),

    //Family
    FAMILY_INVITE_WITH_NOMADPLUS(analyticsValue = null,
                                 deeplinkPathStringFormResId = 0,
                                 sharingTextResId = R.string.family_parentShareCodePopup_shareMessage_text,
                                 sharingSubjectResId = R.string.family_parentShareCodePopup_shareSubject_text),

    /**
     * Has the same subject as FAMILY_INVITE_WITH_NOMADPLUS; only the message differs. Both have a
     * path id of 0, so no deeplink is built for either.
     */
    FAMILY_INVITE_NO_NOMADPLUS(analyticsValue = null,
                               deeplinkPathStringFormResId = 0,
                               sharingTextResId = R.string.family_parentShareCodePopup_shareMessage_no_nomadplus_text,
                               sharingSubjectResId = R.string.family_parentShareCodePopup_shareSubject_text),

    /**
     * This is the only family constant with a path format. It points at the settings path, and
     * getAppsflyerDeeplink passes the content id into that format whenever one is given.
     */
    FAMILY_REQUEST_SHARE_RESULTS(analyticsValue = null,
                                 deeplinkPathStringFormResId = R.string.app_deeplink_settings_path,
                                 sharingTextResId = R.string.family_requestShareResultsWithFamily_sharing_text),

    //Nomad+
    NOMAD_PLUS(analyticsValue = null,
               deeplinkPathStringFormResId = 0,
               sharingTextResId = R.string.courseAndQuiz_contentScreen_locked_shareMessage),

    // User choose the share message
    SHARE_CUSTOM(analyticsValue = null,
                 deeplinkPathStringFormResId = R.string.app_deeplink_application_path_string_format,
                 sharingTextResId = 0/*value sets manually, necessary for keep deeplinkPathStringFormResId for create url */),

    //Student profile share
    TEST_ORIENTATION_RESULTS(analyticsValue = null,
                             deeplinkPathStringFormResId = R.string.app_deeplink_application_path_string_format,
                             sharingTextResId = 0/*value sets manually, necessary for keep deeplinkPathStringFormResId for create url */);

    /**
     * customSharingText is used to set the sharing text dynamically instead of sharingTextResId
     */
    var customSharingText: String? = null

    /**
     * additionalParamsValueForDeeplink is used to retrieve additional params values for some deeplinks like category deeplink
     */
    var additionalParamsValueForDeeplink: List<Any>? = null

}
