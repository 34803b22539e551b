package com.jaldevan.balthazar.android.ui.core;

/**
 * Generated resource-ID holder class.
 */
public final class R {

  public static final class string {

    public static final int alias_sharingScreen_shareExamResults_text = 0x7f14004b;

    public static final int alias_sharingScreen_shareQuizOfDayResults_text = 0x7f14004c;

    public static final int alias_sharingScreen_shareQuizResults_classmates_intermediate_text = 0x7f14004d;

    public static final int alias_sharingScreen_shareQuizResults_classmates_text = 0x7f14004e;

    public static final int alias_sharingScreen_shareQuizResults_intermediate_text = 0x7f14004f;

    public static final int alias_sharingScreen_shareQuizResults_text = 0x7f140050;

    public static final int alias_sharingScreen_shareQuiz_text = 0x7f140051;

    public static final int alias_sharingScreen_shareTestResults_text = 0x7f140052;

    public static final int alias_sharingScreen_testOrientation_text = 0x7f140053;

    public static final int alias_signUpScreen_header_text = 0x7f140054;

    public static final int alias_tab_partners_title = 0x7f140055;

    public static final int alias_welcome_text = 0x7f140056;

    public static final int app_deeplink_add_member = 0x7f14005f;

    public static final int app_deeplink_adventure_path = 0x7f140060;

    public static final int app_deeplink_agenda_path = 0x7f140061;

    public static final int app_deeplink_annals_path_pattern = 0x7f140062;

    public static final int app_deeplink_annals_path_string_format = 0x7f140063;

    public static final int app_deeplink_appShare_path = 0x7f140064;

    public static final int app_deeplink_application_path_pattern = 0x7f140065;

    public static final int app_deeplink_application_path_string_format = 0x7f140066;

    public static final int app_deeplink_auth_token_path = 0x7f140067;

    public static final int app_deeplink_auth_token_path_string_format = 0x7f140068;

    public static final int app_deeplink_auth_token_segment = 0x7f140069;

    public static final int app_deeplink_catalog_path = 0x7f14006a;

    public static final int app_deeplink_category_by_title_path_pattern = 0x7f14006b;

    public static final int app_deeplink_category_by_title_path_segment = 0x7f14006c;

    public static final int app_deeplink_category_path_pattern_compat = 0x7f14006d;

    public static final int app_deeplink_category_path_segment = 0x7f14006e;

    public static final int app_deeplink_category_path_string_format = 0x7f14006f;

    public static final int app_deeplink_challenge_by_id_path_pattern = 0x7f140070;

    public static final int app_deeplink_challenge_by_id_path_segment = 0x7f140071;

    public static final int app_deeplink_challenges_path_segment = 0x7f140072;

    public static final int app_deeplink_championship_path = 0x7f140073;

    public static final int app_deeplink_coaching_path = 0x7f140074;

    public static final int app_deeplink_coaching_results_path = 0x7f140075;

    public static final int app_deeplink_course_and_quiz_path = 0x7f140076;

    public static final int app_deeplink_course_path_pattern_compat = 0x7f140077;

    public static final int app_deeplink_course_path_string_format_compat = 0x7f140078;

    public static final int app_deeplink_daily_quiz_path = 0x7f140079;

    public static final int app_deeplink_discipline_path = 0x7f14007a;

    public static final int app_deeplink_discipline_path_pattern_compat = 0x7f14007b;

    public static final int app_deeplink_discipline_path_segment = 0x7f14007c;

    public static final int app_deeplink_event_path_pattern = 0x7f14007d;

    public static final int app_deeplink_event_path_segment = 0x7f14007e;

    public static final int app_deeplink_event_path_string_format = 0x7f14007f;

    public static final int app_deeplink_events_path = 0x7f140080;

    public static final int app_deeplink_exams_path = 0x7f140081;

    public static final int app_deeplink_exercise_path_pattern = 0x7f140082;

    public static final int app_deeplink_exercise_path_segment = 0x7f140083;

    public static final int app_deeplink_exercise_path_string_format = 0x7f140084;

    public static final int app_deeplink_family_invitation_param_firstname = 0x7f140085;

    public static final int app_deeplink_family_invitation_path_pattern = 0x7f140086;

    public static final int app_deeplink_family_invitation_path_segment = 0x7f140087;

    public static final int app_deeplink_family_invitation_string_format = 0x7f140088;

    public static final int app_deeplink_family_invitation_with_firstname_string_format = 0x7f140089;

    public static final int app_deeplink_faq_path = 0x7f14008a;

    public static final int app_deeplink_for_you_path = 0x7f14008b;

    public static final int app_deeplink_forgotten_password = 0x7f14008c;

    public static final int app_deeplink_game_path = 0x7f14008d;

    public static final int app_deeplink_gaming_levels_path = 0x7f14008e;

    public static final int app_deeplink_gaming_room_path = 0x7f14008f;

    public static final int app_deeplink_gaming_streak_path = 0x7f140090;

    public static final int app_deeplink_giftcode_path_pattern = 0x7f140091;

    public static final int app_deeplink_giftcode_path_segment = 0x7f140092;

    public static final int app_deeplink_grade_simulator_form_path = 0x7f140093;

    public static final int app_deeplink_grade_simulator_form_path_segment = 0x7f140094;

    public static final int app_deeplink_grade_simulator_path = 0x7f140095;

    public static final int app_deeplink_home = 0x7f140096;

    public static final int app_deeplink_host = 0x7f140097;

    public static final int app_deeplink_in_app_browser_path_pattern = 0x7f140098;

    public static final int app_deeplink_in_app_browser_path_segment = 0x7f140099;

    public static final int app_deeplink_invite_parent_family_path = 0x7f14009a;

    public static final int app_deeplink_invite_parent_family_path_pattern = 0x7f14009b;

    public static final int app_deeplink_invite_parent_family_path_segment = 0x7f14009c;

    public static final int app_deeplink_invite_parent_solo_path = 0x7f14009d;

    public static final int app_deeplink_invite_parent_solo_path_pattern = 0x7f14009e;

    public static final int app_deeplink_invite_parent_solo_path_segment = 0x7f14009f;

    public static final int app_deeplink_kiosque_path = 0x7f1400a0;

    public static final int app_deeplink_librarybook_by_title__path_segment = 0x7f1400a1;

    public static final int app_deeplink_librarybook_by_title_path_pattern = 0x7f1400a2;

    public static final int app_deeplink_librarybook_path_pattern = 0x7f1400a3;

    public static final int app_deeplink_librarybook_path_segment = 0x7f1400a4;

    public static final int app_deeplink_librarybook_path_string_format = 0x7f1400a5;

    public static final int app_deeplink_librarybox_by_title__path_pattern = 0x7f1400a6;

    public static final int app_deeplink_librarybox_by_title__path_segment = 0x7f1400a7;

    public static final int app_deeplink_librarybox_path_pattern = 0x7f1400a8;

    public static final int app_deeplink_librarybox_path_segment = 0x7f1400a9;

    public static final int app_deeplink_librarybox_path_string_format = 0x7f1400aa;

    public static final int app_deeplink_menu_path = 0x7f1400ab;

    public static final int app_deeplink_myfuturebox_path_pattern = 0x7f1400ac;

    public static final int app_deeplink_myfuturebox_path_segment = 0x7f1400ad;

    public static final int app_deeplink_nomad_plus_path = 0x7f1400ae;

    public static final int app_deeplink_nomad_plus_product_path = 0x7f1400af;

    public static final int app_deeplink_nomad_plus_product_path_segment = 0x7f1400b0;

    public static final int app_deeplink_paywall_placement_path_pattern = 0x7f1400b1;

    public static final int app_deeplink_paywall_placement_path_segment = 0x7f1400b2;

    public static final int app_deeplink_paywall_presentation_path_pattern = 0x7f1400b3;

    public static final int app_deeplink_paywall_presentation_path_segment = 0x7f1400b4;

    public static final int app_deeplink_paywall_product_path_pattern = 0x7f1400b5;

    public static final int app_deeplink_paywall_product_path_segment = 0x7f1400b6;

    public static final int app_deeplink_post_path_pattern = 0x7f1400b7;

    public static final int app_deeplink_post_path_segment = 0x7f1400b8;

    public static final int app_deeplink_profile_path = 0x7f1400b9;

    public static final int app_deeplink_profiling_path = 0x7f1400ba;

    public static final int app_deeplink_fenteno_path_pattern = 0x7f1400bb;

    public static final int app_deeplink_fenteno_path_segment = 0x7f1400bc;

    public static final int app_deeplink_ranking_path = 0x7f1400bd;

    public static final int app_deeplink_rating_path = 0x7f1400be;

    public static final int app_deeplink_referral_invitation_path_pattern = 0x7f1400bf;

    public static final int app_deeplink_referral_invitation_path_segment = 0x7f1400c0;

    public static final int app_deeplink_referral_invitation_string_format = 0x7f1400c1;

    public static final int app_deeplink_referral_presentation_path = 0x7f1400c2;

    public static final int app_deeplink_scheme_prefix = 0x7f1400c4;

    public static final int app_deeplink_schoolBasket_path = 0x7f1400c5;

    public static final int app_deeplink_settings_path = 0x7f1400c6;

    public static final int app_deeplink_settings_path_pattern = 0x7f1400c7;

    public static final int app_deeplink_settings_path_segment = 0x7f1400c8;

    public static final int app_deeplink_settings_path_string_format = 0x7f1400c9;

    public static final int app_deeplink_share_path = 0x7f1400ca;

    public static final int app_deeplink_signup_path = 0x7f1400cb;

    public static final int app_deeplink_sponsorinfo_content_path_pattern = 0x7f1400cc;

    public static final int app_deeplink_sponsorinfo_content_path_segment = 0x7f1400cd;

    public static final int app_deeplink_sponsorinfos_path = 0x7f1400ce;

    public static final int app_deeplink_sponsorinfos_path_pattern = 0x7f1400cf;

    public static final int app_deeplink_sponsorinfos_path_segment = 0x7f1400d0;

    public static final int app_deeplink_sponsorinfos_path_string_format = 0x7f1400d1;

    public static final int app_deeplink_studytab = 0x7f1400d2;

    public static final int app_deeplink_subscription_request_parents_path = 0x7f1400d3;

    public static final int app_deeplink_support_path = 0x7f1400d4;

    public static final int app_deeplink_surveys_path = 0x7f1400d5;

    public static final int app_deeplink_surveys_path_pattern = 0x7f1400d6;

    public static final int app_deeplink_surveys_path_segment = 0x7f1400d7;

    public static final int app_deeplink_surveys_path_string_format = 0x7f1400d8;

    public static final int app_deeplink_tests_path = 0x7f1400d9;

    public static final int app_deeplink_trophies_path_segment = 0x7f1400da;

    public static final int appsflyer_deeplink_base = 0x7f1400dd;

    public static final int appsflyer_deeplink_host_onelink = 0x7f1400de;

    public static final int appsflyer_deeplink_snapchat_app_unique = 0x7f1400e0;

    public static final int appsflyer_deeplink_template = 0x7f1400e1;

    public static final int appsflyer_deeplink_template_store = 0x7f1400e2;

    public static final int avatarAndDisplayNamePopin_intro_text = 0x7f1400e5;

    public static final int avatarAndDisplayNamePopin_missingAvatar_text = 0x7f1400e6;

    public static final int bbs_sharingScreen_shareAnnalsQuizResults_text = 0x7f1400e8;

    public static final int bbs_sharingScreen_shareApplication_text = 0x7f1400e9;

    public static final int bbs_sharingScreen_shareChapter_text = 0x7f1400ea;

    public static final int bbs_sharingScreen_shareCourse_text = 0x7f1400eb;

    public static final int bbs_sharingScreen_shareEvent_text = 0x7f1400ec;

    public static final int bbs_sharingScreen_shareExamResults_text = 0x7f1400ed;

    public static final int bbs_sharingScreen_shareQuizOfDayResults_text = 0x7f1400ee;

    public static final int bbs_sharingScreen_shareQuizResults_childrenContentasParent_text = 0x7f1400ef;

    public static final int bbs_sharingScreen_shareQuizResults_classmates_intermediate_text = 0x7f1400f0;

    public static final int bbs_sharingScreen_shareQuizResults_classmates_text = 0x7f1400f1;

    public static final int bbs_sharingScreen_shareQuizResults_intermediate_text = 0x7f1400f2;

    public static final int bbs_sharingScreen_shareQuizResults_text = 0x7f1400f3;

    public static final int bbs_sharingScreen_shareTestResults_text = 0x7f1400f4;

    public static final int bbs_sharingScreen_testOrientation_text = 0x7f1400f5;

    public static final int bilanCompetences_popup_remoteNotificationAcceptance_message = 0x7f1400f6;

    public static final int bilanCompetences_popup_remoteNotificationAcceptance_title = 0x7f1400f7;

    public static final int bilanCompetences_result_domains_text = 0x7f1400f8;

    public static final int bilanCompetences_result_testtodo_text = 0x7f1400f9;

    public static final int bilanCompetences_tab_partners_title = 0x7f1400fa;

    public static final int bilanCompetences_test_done_retryConfirmationPopin_message = 0x7f1400fb;

    public static final int bilanCompetences_test_done_retryConfirmationPopin_title = 0x7f1400fc;

    public static final int bilanCompetences_test_done_retry_action_text = 0x7f1400fd;

    public static final int bilanCompetences_test_done_text = 0x7f1400fe;

    public static final int bilanCompetences_test_inprogress_text = 0x7f1400ff;

    public static final int bilanCompetences_test_todo_text = 0x7f140100;

    public static final int bilanCompetences_tuto_start_button_text = 0x7f140101;

    public static final int bilanCompetences_welcome_text = 0x7f140102;

    public static final int cahier_adventureScreen_level_notEnoughStars_text = 0x7f140109;

    public static final int cahier_adventureScreen_level_notUnlocked_text = 0x7f14010a;

    public static final int cahier_adventureScreen_progression_levels_text = 0x7f14010b;

    public static final int cahier_adventureScreen_progression_stars_text = 0x7f14010c;

    public static final int cahier_adventureScreen_progression_title_text = 0x7f14010d;

    public static final int cahier_adventureScreen_story_description_text_1 = 0x7f14010e;

    public static final int cahier_adventureScreen_story_description_text_10 = 0x7f14010f;

    public static final int cahier_adventureScreen_story_description_text_11 = 0x7f140110;

    public static final int cahier_adventureScreen_story_description_text_12 = 0x7f140111;

    public static final int cahier_adventureScreen_story_description_text_13 = 0x7f140112;

    public static final int cahier_adventureScreen_story_description_text_14 = 0x7f140113;

    public static final int cahier_adventureScreen_story_description_text_15 = 0x7f140114;

    public static final int cahier_adventureScreen_story_description_text_16 = 0x7f140115;

    public static final int cahier_adventureScreen_story_description_text_2 = 0x7f140116;

    public static final int cahier_adventureScreen_story_description_text_3 = 0x7f140117;

    public static final int cahier_adventureScreen_story_description_text_4 = 0x7f140118;

    public static final int cahier_adventureScreen_story_description_text_5 = 0x7f140119;

    public static final int cahier_adventureScreen_story_description_text_6 = 0x7f14011a;

    public static final int cahier_adventureScreen_story_description_text_7 = 0x7f14011b;

    public static final int cahier_adventureScreen_story_description_text_8 = 0x7f14011c;

    public static final int cahier_adventureScreen_story_description_text_9 = 0x7f14011d;

    public static final int cahier_adventureScreen_story_title_text_1 = 0x7f14011e;

    public static final int cahier_adventureScreen_story_title_text_10 = 0x7f14011f;

    public static final int cahier_adventureScreen_story_title_text_13 = 0x7f140120;

    public static final int cahier_adventureScreen_story_title_text_16 = 0x7f140121;

    public static final int cahier_adventureScreen_story_title_text_4 = 0x7f140122;

    public static final int cahier_adventureScreen_story_title_text_7 = 0x7f140123;

    public static final int cahier_appUniqueCard_more_text = 0x7f140124;

    public static final int cahier_appUniqueCard_title = 0x7f140125;

    public static final int cahier_appUniqueScreen_description = 0x7f140126;

    public static final int cahier_appUniqueScreen_download_button = 0x7f140127;

    public static final int cahier_appUniqueScreen_item_free_text = 0x7f140128;

    public static final int cahier_appUniqueScreen_item_noConnection_text = 0x7f140129;

    public static final int cahier_appUniqueScreen_item_teachers_text = 0x7f14012a;

    public static final int cahier_appUniqueScreen_title = 0x7f14012b;

    public static final int cahier_profile_add_account_button_text = 0x7f14012c;

    public static final int cahier_profile_edit_title = 0x7f14012d;

    public static final int cahier_profile_header_title = 0x7f14012e;

    public static final int cahier_profile_levelOfEducation_field_text = 0x7f14012f;

    public static final int cahier_profile_switch_account_button_text = 0x7f140130;

    public static final int cahier_quizMention_0_40_percent = 0x7f140131;

    public static final int cahier_quizMention_50_70_percent = 0x7f140132;

    public static final int cahier_quizMention_80_100_percent = 0x7f140133;

    public static final int cahier_quizResult_level_text = 0x7f140134;

    public static final int cahier_quizResult_nextQuiz_button_text = 0x7f140135;

    public static final int cahier_sharingScreen_shareApplication_text = 0x7f140136;

    public static final int cahier_sharingScreen_shareCourse_text = 0x7f140137;

    public static final int cahier_sharingScreen_shareQuiz_text = 0x7f140138;

    public static final int cahier_signUpMethodScreen_cguPopin_button_text = 0x7f140139;

    public static final int cahier_signUpMethodScreen_cguPopin_text = 0x7f14013a;

    public static final int cahier_signUpMethodScreen_text = 0x7f14013b;

    public static final int cahier_signUpMethodScreen_title = 0x7f14013c;

    public static final int cahier_signUpScreen_header_text = 0x7f14013d;

    public static final int cahier_statsScreen_streak_day = 0x7f14013e;

    public static final int cahier_statsScreen_studyTime = 0x7f14013f;

    public static final int cahier_statsScreen_title = 0x7f140140;

    public static final int camera2_error_not_supported = 0x7f140148;

    public static final int catalogAppScreen_downloadButton_title = 0x7f14014a;

    public static final int catalogAppScreen_openAppButton_title = 0x7f14014b;

    public static final int challengeList_start_button = 0x7f14014c;

    public static final int challengeList_title = 0x7f14014d;

    public static final int challengeUnlockedPopin_level_1 = 0x7f14014e;

    public static final int challengeUnlockedPopin_level_2 = 0x7f14014f;

    public static final int challengeUnlockedPopin_level_3 = 0x7f140150;

    public static final int challengeUnlockedPopin_level_4 = 0x7f140151;

    public static final int challengeUnlockedPopin_level_5 = 0x7f140152;

    public static final int challenge_level_1 = 0x7f140153;

    public static final int challenge_level_2 = 0x7f140154;

    public static final int challenge_level_3 = 0x7f140155;

    public static final int challenge_level_4 = 0x7f140156;

    public static final int challenge_level_5 = 0x7f140157;

    public static final int championship_currentDivision_text = 0x7f140158;

    public static final int championship_currentDivision_timeLeft_day = 0x7f140159;

    public static final int championship_currentDivision_timeLeft_days = 0x7f14015a;

    public static final int championship_currentDivision_timeLeft_hour = 0x7f14015b;

    public static final int championship_currentDivision_timeLeft_hours = 0x7f14015c;

    public static final int championship_currentDivision_timeLeft_minute = 0x7f14015d;

    public static final int championship_currentDivision_timeLeft_minutes = 0x7f14015e;

    public static final int championship_currentDivision_timeLeft_second = 0x7f14015f;

    public static final int championship_currentDivision_timeLeft_seconds = 0x7f140160;

    public static final int championship_divisionHelp_title_text = 0x7f140161;

    public static final int championship_noDivision_text = 0x7f140162;

    public static final int championship_quizButton_text = 0x7f140163;

    public static final int championship_ranking_text = 0x7f140164;

    public static final int championship_title = 0x7f140165;

    public static final int cned_welcome_text = 0x7f14016c;

    public static final int coachingScreen_challengesCard_count_text = 0x7f14016d;

    public static final int coachingScreen_comingEventsButton_text_plural = 0x7f14016e;

    public static final int coachingScreen_comingEventsButton_text_singular = 0x7f14016f;

    public static final int coachingScreen_disciplineAverageGradesCard_title_text = 0x7f140170;

    public static final int coachingScreen_goalSheet_title_text = 0x7f140171;

    public static final int coachingScreen_goalSheet_validate_button_text = 0x7f140172;

    public static final int coachingScreen_goalsCard_reached_text = 0x7f140173;

    public static final int coachingScreen_goalsCard_startReviewing_text = 0x7f140174;

    public static final int coachingScreen_goalsCard_studied_text = 0x7f140175;

    public static final int coachingScreen_goalsCard_title_text = 0x7f140176;

    public static final int coachingScreen_goalsCard_week_title_text = 0x7f140177;

    public static final int coachingScreen_goalsCard_year_title_text = 0x7f140178;

    public static final int coachingScreen_matchingSchoolButton_text_plural = 0x7f140179;

    public static final int coachingScreen_matchingSchoolButton_text_singular = 0x7f14017a;

    public static final int coachingScreen_objectiveCard_title_text = 0x7f14017b;

    public static final int coachingScreen_recentCard_description_text = 0x7f14017c;

    public static final int coachingScreen_recentCard_title_text = 0x7f14017d;

    public static final int coachingScreen_statsCard_description_day_text = 0x7f14017e;

    public static final int coachingScreen_statsCard_description_month_text = 0x7f14017f;

    public static final int coachingScreen_statsCard_description_text = 0x7f140180;

    public static final int coachingScreen_statsCard_description_week_text = 0x7f140181;

    public static final int coachingScreen_statsCard_graph_objective_text = 0x7f140182;

    public static final int coachingScreen_statsCard_title_text = 0x7f140183;

    public static final int coachingScreen_trophiesCard_count_text = 0x7f140184;

    public static final int common_add = 0x7f1401b4;

    public static final int common_alert_AgreeButton_text = 0x7f1401b5;

    public static final int common_alert_OkButton_text = 0x7f1401b6;

    public static final int common_alert_cancelButton_text = 0x7f1401b7;

    public static final int common_alert_closeButton_text = 0x7f1401b8;

    public static final int common_alert_leave_text = 0x7f1401b9;

    public static final int common_alert_modifyButton_text = 0x7f1401ba;

    public static final int common_alert_noButton_text = 0x7f1401bb;

    public static final int common_alert_resetButton_text = 0x7f1401bc;

    public static final int common_alert_retryButton_text = 0x7f1401bd;

    public static final int common_alert_review = 0x7f1401be;

    public static final int common_alert_support_text = 0x7f1401bf;

    public static final int common_alert_understood_text = 0x7f1401c0;

    public static final int common_alert_yesButton_text = 0x7f1401c1;

    public static final int common_annal = 0x7f1401c2;

    public static final int common_annals = 0x7f1401c3;

    public static final int common_back = 0x7f1401c4;

    public static final int common_card_nomadPlusSubscribe_button = 0x7f1401c5;

    public static final int common_card_nomadPlus_button = 0x7f1401c6;

    public static final int common_challenge = 0x7f1401c7;

    public static final int common_chapter = 0x7f1401c8;

    public static final int common_chapters = 0x7f1401c9;

    public static final int common_cours = 0x7f1401ca;

    public static final int common_course = 0x7f1401cb;

    public static final int common_date_single = 0x7f1401cc;
  }
}
