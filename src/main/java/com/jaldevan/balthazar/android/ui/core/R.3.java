package com.jaldevan.balthazar.android.ui.core;

public final class R {

    public static final class string {

        public static final int formal_courseAndQuiz_quizResult_libraryType_oral_button_text = 0x7f13043e;
        public static final int formal_courseAndQuiz_quizResult_nomadplusbutton_0_text = 0x7f13043f;
        public static final int formal_courseAndQuiz_quizResult_nomadplusbutton_1_text = 0x7f130440;
        public static final int formal_courseAndQuiz_quizResult_nomadplusbutton_2_text = 0x7f130441;
        public static final int formal_courseAndQuiz_quizResult_nomadplusbutton_3_text = 0x7f130442;
        public static final int formal_courseAndQuiz_quizResult_nomadplusbutton_4_text = 0x7f130443;
        public static final int formal_courseAndQuiz_quizResult_nomadplusbutton_5_text = 0x7f130444;
        public static final int formal_courseAndQuiz_quizResult_nomadplusbutton_intermediate_0_text = 0x7f130445;
        public static final int formal_courseAndQuiz_quizResult_nomadplusbutton_intermediate_1_text = 0x7f130446;
        public static final int formal_courseAndQuiz_quizResult_nomadplusbutton_intermediate_2_text = 0x7f130447;
        public static final int formal_courseAndQuiz_quizResult_nomadplusbutton_intermediate_3_text = 0x7f130448;
        public static final int formal_courseAndQuiz_quizResult_nomadplusbutton_intermediate_4_text = 0x7f130449;
        public static final int formal_courseAndQuiz_quizResult_nomadplusbutton_intermediate_5_text = 0x7f13044a;
        public static final int formal_courseAndQuiz_quizResult_popupSecondaryQuizNotUnlockedByPreviousQuiz_text = 0x7f13044b;
        public static final int formal_courseAndQuiz_quizResult_popupSecondaryQuizNotUnlocked_text = 0x7f13044c;
        public static final int formal_courseAndQuiz_quizResult_retry_text = 0x7f13044d;
        public static final int formal_courseAndQuiz_quizResult_share_challengeWeblink_text = 0x7f13044e;
        public static final int formal_courseAndQuiz_quizResult_share_classmates_text = 0x7f13044f;
        public static final int formal_courseAndQuiz_quizResult_share_text = 0x7f130450;
        public static final int formal_courseAndQuiz_quizResult_singleQuestion_failed_message = 0x7f130451;
        public static final int formal_courseAndQuiz_quizResult_singleQuestion_failed_openDailyQuiz_button = 0x7f130452;
        public static final int formal_courseAndQuiz_quizResult_singleQuestion_success_message = 0x7f130453;
        public static final int formal_courseAndQuiz_quizResult_snap_button_text = 0x7f130454;
        public static final int formal_courseAndQuiz_quizResult_snap_sticker_mention_4_text = 0x7f130455;
        public static final int formal_courseAndQuiz_quizScreen_locked_multipleProducts_text = 0x7f130456;
        public static final int formal_courseAndQuiz_quizScreen_locked_text = 0x7f130457;
        public static final int formal_courseAndQuiz_quizScreen_noContentError_detailText = 0x7f130458;

        public static final int formal_editUserProfileAvatarScreen_title_text = 0x7f130459;

        public static final int formal_eventDetail_addCalendarConfirmPopup_message = 0x7f13045a;
        public static final int formal_eventDetail_addCalendarConfirmPopup_toast = 0x7f13045b;
        public static final int formal_eventDetail_openAddressConfirmPopup_message = 0x7f13045c;
        public static final int formal_eventDetail_registrationUrlConfirmPopup_message = 0x7f13045d;
        public static final int formal_eventDetailsScreen_sharingCard_text = 0x7f13045e;
        public static final int formal_event_postSponsorForm_popupSent_message = 0x7f13045f;
        public static final int formal_event_postSponsorForm_popupSent_title = 0x7f130460;

        public static final int formal_family_avatar_authorization_camera = 0x7f130461;
        public static final int formal_family_avatar_authorization_gallery = 0x7f130462;
        public static final int formal_family_childParentInvitation_bulletList_1 = 0x7f130463;
        public static final int formal_family_childParentInvitation_bulletList_3 = 0x7f130464;
        public static final int formal_family_childParentInvitation_bulletList_4 = 0x7f130465;
        public static final int formal_family_childParentInvitation_solo_bulletList_1 = 0x7f130466;
        public static final int formal_family_leaveFamilyConfirmPopup_message = 0x7f130467;
        public static final int formal_family_removeFromFamilyConfirmPopup_message = 0x7f130468;
        public static final int formal_favoritesScreen_emptyView_description = 0x7f130469;
        public static final int formal_forYou_assessments_add_chaptersPicker = 0x7f13046a;
        public static final int formal_forYou_assessments_add_confirmation_message = 0x7f13046b;
        public static final int formal_forYou_assessments_add_confirmation_title = 0x7f13046c;
        public static final int formal_forYou_assessments_add_datePicker = 0x7f13046d;
        public static final int formal_forYou_assessments_add_disciplinePicker = 0x7f13046e;
        public static final int formal_forYou_assessments_add_notification_message1 = 0x7f13046f;
        public static final int formal_forYou_assessments_add_notification_message2 = 0x7f130470;
        public static final int formal_forYou_assessments_add_timePicker = 0x7f130471;
        public static final int formal_forYou_assessments_add_title = 0x7f130472;
        public static final int formal_forYou_assessments_detail_delete_message = 0x7f130473;
        public static final int formal_forYou_assessments_list_empty_message = 0x7f130474;
        public static final int formal_forYou_assessments_list_popup_reachedMax_message = 0x7f130475;
        public static final int formal_forYou_assessments_list_popup_reachedMax_title = 0x7f130476;
        public static final int formal_forYou_assessments_list_title = 0x7f130477;
        public static final int formal_forYou_favorite_title = 0x7f130478;
        public static final int formal_forYou_tab = 0x7f130479;
        public static final int formal_forYou_title = 0x7f13047a;
        public static final int formal_form_confirm_email_message_text = 0x7f13047b;
        public static final int formal_gameSignInDialog_subtext = 0x7f13047c;
        public static final int formal_gameSignInDialog_text = 0x7f13047d;
        public static final int formal_gameSignInDialog_title = 0x7f13047e;
        public static final int formal_gamecenter_enabling_alert_text = 0x7f13047f;
        public static final int formal_gamecenter_error_disabled_text = 0x7f130480;
        public static final int formal_gaming_dataNotRefreshed_warning = 0x7f130481;
        public static final int formal_gaming_levelsScreen_premiumBanner_description = 0x7f130482;
        public static final int formal_gaming_levelsScreen_premiumBanner_title = 0x7f130483;

        public static final int formal_gaming_newLevel_popin_description_lastLevel = 0x7f130484;
        public static final int formal_gaming_newLevel_popin_description_level = 0x7f130485;
        public static final int formal_gaming_newLevel_popin_description_xp_value = 0x7f130486;
        public static final int formal_gaming_newStreak_popin_description = 0x7f130487;
        public static final int formal_gaming_newStreak_popin_description_streak_value = 0x7f130488;
        public static final int formal_gaming_streakScreen_premiumBanner_description = 0x7f130489;
        public static final int formal_gaming_streakScreen_start_quiz_description_text = 0x7f13048a;
        public static final int formal_gar_welcome_footer_link_text = 0x7f13048b;
        public static final int formal_gar_welcome_footer_text = 0x7f13048c;
        public static final int formal_gar_welcome_text = 0x7f13048d;
        public static final int formal_jobDetailScreen_quiz_headline_text = 0x7f13048e;
        public static final int formal_jobDetailScreen_quiz_test_description_text = 0x7f13048f;

        public static final int formal_jobQuizResults_chart_legend_my_profile = 0x7f130490;
        public static final int formal_jobQuizResults_match_label_text = 0x7f130491;
        public static final int formal_jobQuizResults_sharingCard_failed_text = 0x7f130492;
        public static final int formal_jobQuizResults_sharingCard_text = 0x7f130493;
        public static final int formal_localNotification_day14_message = 0x7f130494;
        public static final int formal_localNotification_day14_title = 0x7f130495;
        public static final int formal_localNotification_day30_message = 0x7f130496;
        public static final int formal_localNotification_day30_title = 0x7f130497;
        public static final int formal_localNotification_day7_message = 0x7f130498;
        public static final int formal_localNotification_day7_title = 0x7f130499;
        public static final int formal_localNotification_disciplineCoursesAlmostCompleted_message = 0x7f13049a;
        public static final int formal_localNotification_disciplineCoursesAlmostCompleted_title = 0x7f13049b;
        public static final int formal_localNotification_disciplineQuizzesAlmostCompleted_message = 0x7f13049c;
        public static final int formal_localNotification_disciplineQuizzesAlmostCompleted_title = 0x7f13049d;
        public static final int formal_localNotification_events_message = 0x7f13049e;
        public static final int formal_localNotification_incomingLevelUp_message = 0x7f13049f;
        public static final int formal_localNotification_incomingLevelUp_title = 0x7f1304a0;
        public static final int formal_localNotification_partner_message = 0x7f1304a1;
        public static final int formal_localNotification_partner_title = 0x7f1304a2;
        public static final int formal_localNotification_podcast_message = 0x7f1304a3;
        public static final int formal_localNotification_podcast_title = 0x7f1304a4;
        public static final int formal_localNotification_profiling_not_finished = 0x7f1304a5;

        public static final int formal_localNotification_profiling_not_finished_title = 0x7f1304a6;
        public static final int formal_localNotification_profiling_without_schoolContactAcceptance_day2_message = 0x7f1304a7;
        public static final int formal_localNotification_profiling_without_schoolContactAcceptance_day2_title = 0x7f1304a8;
        public static final int formal_localNotification_profiling_without_schoolContactAcceptance_day4_message = 0x7f1304a9;
        public static final int formal_localNotification_profiling_without_schoolContactAcceptance_day4_title = 0x7f1304aa;
        public static final int formal_localNotification_quizNotFinished_message = 0x7f1304ab;
        public static final int formal_localNotification_quizNotFinished_title = 0x7f1304ac;
        public static final int formal_localNotification_share_message = 0x7f1304ad;

        public static final int formal_localNotification_share_title = 0x7f1304ae;
        public static final int formal_localNotification_testNotFinished_message = 0x7f1304af;
        public static final int formal_localNotification_testNotFinished_title = 0x7f1304b0;

        public static final int formal_localNotification_test_job_message = 0x7f1304b1;
        public static final int formal_localNotification_test_job_title = 0x7f1304b2;
        public static final int formal_localNotification_training_planning_reminder_message = 0x7f1304b3;
        public static final int formal_localNotification_view_sponsor_without_schoolContactAcceptance_message = 0x7f1304b4;
        public static final int formal_localNotification_welcomeNotif_message = 0x7f1304b5;
        public static final int formal_mailComposer_error_unableToSend_text = 0x7f1304b6;
        public static final int formal_menuScreen_deleteaccount_alert_message = 0x7f1304b7;
        public static final int formal_menuScreen_logoutSection_title = 0x7f1304b8;

        public static final int formal_nomadplus_library_addLibraryBook_confirm_message_text = 0x7f1304b9;
        public static final int formal_nomadplus_library_affinity_recommended_text = 0x7f1304ba;
        public static final int formal_nomadplus_library_as_popin_title = 0x7f1304bb;
        public static final int formal_nomadplus_library_noResult_description_text = 0x7f1304bc;
        public static final int formal_nomadplus_library_removeLibraryBook_confirm_message_text = 0x7f1304bd;
        public static final int formal_nomadplus_library_removeLibraryBook_subscribed_confirm_message_text = 0x7f1304be;
        public static final int formal_nomadplus_oralTraining_authorization_refused_text = 0x7f1304bf;
        public static final int formal_nomadplus_oralTraining_videoRecorder_alert_alreadyDone_text = 0x7f1304c0;
        public static final int formal_nomadplus_oralTraining_videoRecorder_alert_noResult_text = 0x7f1304c1;
        public static final int formal_nomadplus_oralTraining_videoRecorder_close_confirm_message_text = 0x7f1304c2;
        public static final int formal_nomadplus_oralTraining_videoRecorder_error_recording_failed_message_android_instructions_text = 0x7f1304c3;
        public static final int formal_nomadplus_oralTraining_videoRecorder_quizResult_restart_button_text = 0x7f1304c4;
        public static final int formal_nomadplus_oralTraining_videoRecorder_reset_confirm_message_text = 0x7f1304c5;
        public static final int formal_nomadplus_oralTraining_videoRecorder_subjectPopin_intro_text = 0x7f1304c6;
        public static final int formal_nomadplus_oralTraining_videoRecorder_subjectPopin_title = 0x7f1304c7;
        public static final int formal_nomadplus_store_error_message_text = 0x7f1304c8;
        public static final int formal_nomadplus_voucher_confirm_text = 0x7f1304c9;
        public static final int formal_nomadplus_voucher_intro_text = 0x7f1304ca;
        public static final int formal_parent_avatarAndDisplayNamePopin_intro_text = 0x7f1304cb;
        public static final int formal_podcastsScreen_emptyView_description = 0x7f1304cc;
        public static final int formal_popup_remoteNotificationAcceptance_message = 0x7f1304cd;
        public static final int formal_popup_remoteNotificationAcceptance_question = 0x7f1304ce;
        public static final int formal_popup_remoteNotificationAcceptance_title = 0x7f1304cf;
        public static final int formal_profileUserScreen_logout_warning_popup_message = 0x7f1304d0;

        public static final int formal_profileUserScreen_profiling_infos_edit_warning_popup_message = 0x7f1304d1;
        public static final int formal_profilingScreen_options_maxNumberReached = 0x7f1304d2;
        public static final int formal_profilingScreen_summary_schoolacceptance_title_text = 0x7f1304d3;

        public static final int formal_profilingScreen_summary_title_text = 0x7f1304d4;
        public static final int formal_quizMention_0_25_percent = 0x7f1304d5;
        public static final int formal_quizMention_0_stars = 0x7f1304d6;
        public static final int formal_quizMention_100_percent = 0x7f1304d7;
        public static final int formal_quizMention_1_stars = 0x7f1304d8;
        public static final int formal_quizMention_25_50_percent = 0x7f1304d9;
        public static final int formal_quizMention_2_stars = 0x7f1304da;
        public static final int formal_quizMention_3_stars = 0x7f1304db;
        public static final int formal_quizMention_4_stars = 0x7f1304dc;
        public static final int formal_quizMention_50_60_percent = 0x7f1304dd;
        public static final int formal_quizMention_5_stars = 0x7f1304de;
        public static final int formal_quizMention_60_80_percent = 0x7f1304df;
        public static final int formal_quizMention_80_100_percent = 0x7f1304e0;
        public static final int formal_quizScreen_pausePopup_message = 0x7f1304e1;
        public static final int formal_quizScreen_timerPopup_message = 0x7f1304e2;
        public static final int formal_quizScreen_validatePopup_message = 0x7f1304e3;
        public static final int formal_ratingPopup_main_message_text = 0x7f1304e4;

        public static final int formal_ratingPopup_main_negativeButton_text = 0x7f1304e5;
        public static final int formal_ratingPopup_main_positiveButton_text = 0x7f1304e6;
        public static final int formal_ratingPopup_main_title_text = 0x7f1304e7;
        public static final int formal_ratingPopup_negativeOpinion_message_text = 0x7f1304e8;
        public static final int formal_ratingPopup_negativeOpinion_positiveButton_text = 0x7f1304e9;
        public static final int formal_ratingPopup_negativeOpinion_title_text = 0x7f1304ea;
        public static final int formal_ratingPopup_positiveOpinion_message_text_android = 0x7f1304eb;
        public static final int formal_ratingPopup_positiveOpinion_message_text_ios = 0x7f1304ec;
        public static final int formal_ratingPopup_positiveOpinion_negativeButton_text = 0x7f1304ed;
        public static final int formal_ratingPopup_positiveOpinion_positiveButton_text = 0x7f1304ee;
        public static final int formal_ratingPopup_positiveOpinion_title_text = 0x7f1304ef;
        public static final int formal_referral_code_copied_confirmation_message = 0x7f1304f0;
        public static final int formal_referral_error_from_deeplink_member_already_exists = 0x7f1304f1;
        public static final int formal_remoteNotification_title = 0x7f1304f2;
        public static final int formal_resultsScreen_annals_noResults_description_text = 0x7f1304f3;

        public static final int formal_resultsScreen_exam_noResults_description_text = 0x7f1304f4;
        public static final int formal_resultsScreen_quiz_noResults_description_text = 0x7f1304f5;
        public static final int formal_resultsScreen_testing_noResults_description_text = 0x7f1304f6;
        public static final int formal_rgpdHomeDialog_message1_text = 0x7f1304f7;
        public static final int formal_rgpdHomeDialog_message2_text = 0x7f1304f8;
        public static final int formal_rgpdHomeDialog_message3_text = 0x7f1304f9;
        public static final int formal_rgpdHomeDialog_title_text = 0x7f1304fa;
        public static final int formal_schoolBasketScreen_campusPicker_label_text = 0x7f1304fb;

        public static final int formal_schoolBasketScreen_header_label_text = 0x7f1304fc;
        public static final int formal_schoolBasketScreen_result_label_text = 0x7f1304fd;
        public static final int formal_schoolInstituteNotFoundDialog_footer_text = 0x7f1304fe;

        public static final int formal_schoolInstituteNotFoundDialog_header_text = 0x7f1304ff;
        public static final int formal_schoolInstituteProfilingDialog_notfound_button_text = 0x7f130500;
        public static final int formal_searchScreen_contentSelection_message = 0x7f130501;

        public static final int formal_searchScreen_contentSelection_title = 0x7f130502;
        public static final int formal_searchScreen_emptyView_description = 0x7f130503;
        public static final int formal_searchScreen_results_openError = 0x7f130504;
        public static final int formal_searchScreen_results_title = 0x7f130505;
        public static final int formal_sharingScreen_librarybook_or_librarybox_text = 0x7f130506;
        public static final int formal_sharingScreen_shareApplication_text = 0x7f130507;
        public static final int formal_sharingScreen_shareQuizResults_text = 0x7f130508;
        public static final int formal_signInForgotPasswordScreen_description_label_text = 0x7f130509;
        public static final int formal_signInForgotPasswordScreen_popupSuccess_text = 0x7f13050a;
        public static final int formal_signInScreen_social_connect_error_text = 0x7f13050b;
        public static final int formal_signInScreen_warning_facebookgoogleremoval_label_text = 0x7f13050c;

        public static final int formal_signUpScreen_header_text = 0x7f13050d;
        public static final int formal_sponsorContactScreen_appointment_description_text = 0x7f13050e;

        public static final int formal_sponsorContactScreen_appointment_error_missing_date_text = 0x7f13050f;
        public static final int formal_sponsorContactScreen_appointment_error_missing_slot_text = 0x7f130510;
        public static final int formal_sponsorContactScreen_appointment_error_same_dates_text = 0x7f130511;
        public static final int formal_sponsorContactScreen_appointment_error_sartuday_or_sunday = 0x7f130512;
        public static final int formal_sponsorContactScreen_contactInformationPopup_missing_phone_text = 0x7f130513;
        public static final int formal_sponsorContactScreen_contactInformationPopup_modification_text = 0x7f130514;
        public static final int formal_sponsorContactScreen_contactInformationPopup_text = 0x7f130515;
        public static final int formal_sponsorContactScreen_toast_change_schoolContactAcceptance_text = 0x7f130516;
        public static final int formal_sponsorContactScreen_toast_change_wishedDomains_text = 0x7f130517;
        public static final int formal_sponsorInfo_lead_already_sent_text = 0x7f130518;
        public static final int formal_sponsor_formScreen_popupSent_message = 0x7f130519;
        public static final int formal_sponsorinfo_postSponsorForm_popupSent_message = 0x7f13051a;
        public static final int formal_sponsorinfo_postSponsorForm_popupSent_title = 0x7f13051b;
        public static final int formal_sponsorsListScreen_noResult_description_text = 0x7f13051c;

        public static final int formal_sponsorsRequestsScreen_noResult_description_text = 0x7f13051d;
        public static final int formal_statsScreen_averageGrade_detail_discipline = 0x7f13051e;
        public static final int formal_statsScreen_averageGrade_detail_notSchoolYear = 0x7f13051f;
        public static final int formal_statsScreen_averageGrade_detail_schoolYear = 0x7f130520;
        public static final int formal_statsScreen_ready_detail_notSchoolYear = 0x7f130521;
        public static final int formal_statsScreen_ready_detail_schoolYear = 0x7f130522;

        public static final int formal_support_contactButton_text = 0x7f130523;
        public static final int formal_synchronizationScreen_error_text = 0x7f130524;
        public static final int formal_tab_partners_title = 0x7f130525;
        public static final int formal_tip_chapters_dailyQuiz_description = 0x7f130526;
        public static final int formal_tip_chapters_dailyQuiz_title = 0x7f130527;
        public static final int formal_tip_chapters_premium_title = 0x7f130528;
        public static final int formal_tip_courseAndQuiz_dailyQuiz_description = 0x7f130529;
        public static final int formal_tip_courseAndQuiz_search_description = 0x7f13052a;
        public static final int formal_tip_courseAndQuiz_search_title = 0x7f13052b;
        public static final int formal_tip_courseAndQuiz_statistics_description = 0x7f13052c;
        public static final int formal_tip_courseAndQuiz_statistics_title = 0x7f13052d;
        public static final int formal_tip_family_addMember_description = 0x7f13052e;
        public static final int formal_tip_home_gamingRoom_description = 0x7f13052f;
        public static final int formal_tip_home_gamingRoom_title = 0x7f130530;
        public static final int formal_tip_home_gamingStreak_description = 0x7f130531;
        public static final int formal_tip_home_gamingStreak_title = 0x7f130532;
        public static final int formal_tip_home_gradeSimulator_description = 0x7f130533;
        public static final int formal_tip_myFuture_school_brochure_description = 0x7f130534;
        public static final int formal_tip_myFuture_school_brochure_title = 0x7f130535;

        public static final int formal_tip_myFuture_school_events_description = 0x7f130536;
        public static final int formal_tip_myFuture_school_events_title = 0x7f130537;
        public static final int formal_tip_myFuture_school_phone_description = 0x7f130538;
        public static final int formal_tip_myFuture_school_phone_title = 0x7f130539;
        public static final int formal_tip_myFuture_school_share_description = 0x7f13053a;
        public static final int formal_tip_myFuture_school_share_title = 0x7f13053b;
    }

}
