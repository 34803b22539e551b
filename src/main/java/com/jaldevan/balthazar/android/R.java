package com.jaldevan.balthazar.android;

public final class R {
  private R() {}

  public static final class anim {
    private anim() {}

    public static final int fade_in_short = 2130772020;

    public static final int fade_out_short = 2130772021;

    public static final int no_slide = 2130772040;

    public static final int slide_down = 2130772047;

    public static final int slide_up = 2130772048;
  }

  public static final class attr {
    private attr() {}

    public static final int arcWidth = 2130968647;

    public static final int big = 2130968728;

    public static final int buttonColor = 2130968769;

    public static final int colorBackground = 2130968886;

    public static final int colorForProgress = 2130968895;

    public static final int colorForProgressSecondary = 2130968896;

    public static final int colorProgress = 2130968928;

    public static final int colorProgressSecondary = 2130968929;

    public static final int correctAnswersNumber = 2130969009;

    public static final int darkMode = 2130969031;

    public static final int drawable_hide = 2130969090;

    public static final int drawable_show = 2130969091;

    public static final int hideBottomBorder = 2130969300;

    public static final int horizontal_mode = 2130969317;

    public static final int icon = 2130969319;

    public static final int iconBackgroundColor = 2130969320;

    public static final int incorrectAnswersNumber = 2130969344;

    public static final int indicatorDescription = 2130969348;

    public static final int indicatorIcon = 2130969351;

    public static final int layout = 2130969409;

    public static final int remainingAnswersNumber = 2130969815;

    public static final int showProgressIndeterminate = 2130969912;

    public static final int small = 2130969940;

    public static final int startAngle = 2130969962;

    public static final int styleTextLegend = 2130969985;

    public static final int sweepAngle = 2130970002;

    public static final int textColorWhite = 2130970086;

    public static final int textTitle = 2130970103;

    public static final int tintLogo = 2130970142;

    public static final int underlineValue = 2130970198;

    public static final int verticalMode = 2130970211;

    public static final int verticalModeChampionship = 2130970212;

    public static final int withProgress = 2130970245;
  }

  public static final class bool {
    private bool() {}

    public static final int isPerformanceMonitoringLoggingEnabled = 2131034118;
  }

  public static final class color {
    private color() {}

    public static final int appConfigAlternateColor = 2131099677;

    public static final int appConfigIconHomeColor = 2131099678;

    public static final int appConfigMainColor = 2131099679;

    public static final int appConfigMainDarkColor = 2131099680;

    public static final int appConfigMainLighterColor = 2131099681;

    public static final int appConfigMainSemiTransparentColor = 2131099682;

    public static final int appConfigSecondaryColor = 2131099683;

    public static final int colorAccent = 2131099714;

    public static final int colorApp = 2131099715;

    public static final int colorAudioPlayerDark = 2131099716;

    public static final int colorBlack = 2131099718;

    public static final int colorBlue = 2131099719;

    public static final int colorBlueFamilyCard = 2131099720;

    public static final int colorBlueSchoolBasket = 2131099721;

    public static final int colorChapterChecked = 2131099725;

    public static final int colorChapterQuizStatus = 2131099726;

    public static final int colorFacebook = 2131099729;

    public static final int colorGoogle = 2131099730;

    public static final int colorGreen = 2131099731;

    public static final int colorGreenAdaptiveCurve = 2131099732;

    public static final int colorGreenDark = 2131099733;

    public static final int colorGreenLight = 2131099734;

    public static final int colorGrey = 2131099735;

    public static final int colorGreyDark = 2131099736;

    public static final int colorGreyLight = 2131099737;

    public static final int colorGreySeparator = 2131099738;

    public static final int colorGreyUltraLight = 2131099739;

    public static final int colorIconGradientGreenEnd = 2131099740;

    public static final int colorIconGradientGreenStart = 2131099741;

    public static final int colorIntederminate_background = 2131099742;

    public static final int colorOrange = 2131099743;

    public static final int colorOrangeAdaptiveCurve = 2131099744;

    public static final int colorOrangeDark = 2131099745;

    public static final int colorOrangeFamilyCard = 2131099746;

    public static final int colorOrangeSelected = 2131099747;

    public static final int colorPrimary = 2131099748;

    public static final int colorPrimaryDark = 2131099749;

    public static final int colorProfilingOptionSelected = 2131099750;

    public static final int colorRadarChartCircle = 2131099755;

    public static final int colorRadarChartFill = 2131099756;

    public static final int colorRadarChartScore = 2131099757;

    public static final int colorRadarChartWeb = 2131099758;

    public static final int colorRed = 2131099759;

    public static final int colorRedAdaptiveCurve = 2131099760;

    public static final int colorSeafoam_blue = 2131099763;

    public static final int colorSnapchat = 2131099764;

    public static final int colorStatsAnimationEnd = 2131099765;

    public static final int colorStatsAnimationStart = 2131099766;

    public static final int colorTabBackground = 2131099767;

    public static final int colorTabDisabled = 2131099768;

    public static final int colorTabIndicatorSelected = 2131099769;

    public static final int colorTabNotSelected = 2131099770;

    public static final int colorTabSelected = 2131099771;

    public static final int colorText = 2131099773;

    public static final int colorWelcome = 2131099774;

    public static final int colorWelcomeTutorial = 2131099775;

    public static final int colorWheat = 2131099776;

    public static final int colorWhite = 2131099777;

    public static final int colorWhiteNonOpaque = 2131099778;

    public static final int colorWhiteTranslucent = 2131099779;

    public static final int colorXP = 2131099781;

    public static final int colorXPCurrent = 2131099782;

    public static final int color_card_background_light_grey = 2131099784;

    public static final int greyish_four = 2131099888;

    public static final int ic_launcher_background = 2131099891;

    public static final int ic_launcher_tests_francais_background = 2131099892;

    public static final int light_blue_grey = 2131099945;

    public static final int orange_app = 2131100609;

    public static final int progress_overlay = 2131100634;

    public static final int reddish_orange = 2131100636;

    public static final int selector_color_balthazar_select_text = 2131100645;

    public static final int selector_switcher_librarybook_textcolor = 2131100646;

    public static final int splashScreenColor = 2131100648;

    public static final int staging_env_color = 2131100649;

    public static final int topaz = 2131100662;
  }

  public static final class dimen {
    private dimen() {}

    public static final int activity_discipline_appbarlayout_height = 2131165265;

    public static final int adventure_circle_drawable_padding = 2131165268;

    public static final int adventure_circle_stars_adjust_y = 2131165269;

    public static final int adventure_circle_stroke_width = 2131165270;

    public static final int adventure_circle_text_size = 2131165271;

    public static final int adventure_pointer_adjust_x = 2131165272;

    public static final int adventure_pointer_adjust_y = 2131165273;

    public static final int adventure_pointer_size = 2131165274;

    public static final int bottom_bar_icon_size = 2131165276;

    public static final int bottom_bar_min_height = 2131165277;

    public static final int card_disicipline_min_height = 2131165285;

    public static final int dialog_radius = 2131165364;

    public static final int discipline_icon_size = 2131165367;

    public static final int discipline_icon_size_big = 2131165368;

    public static final int discipline_icon_size_secondary_menu = 2131165369;

    public static final int discipline_icon_size_small = 2131165370;

    public static final int floating_button_elevation = 2131165411;

    public static final int floating_button_padding = 2131165412;

    public static final int form_field_select_partner_logo_image_height = 2131165424;

    public static final int form_field_select_partner_logo_image_width = 2131165425;

    public static final int fragment_superdiscipline_list = 2131165429;

    public static final int grey_vertical_separator_height = 2131165430;

    public static final int item_course_chapter_header_paddingTop = 2131165442;

    public static final int item_result_quiz_chapted_finished_marginend_score = 2131165443;

    public static final int job_detail_horizontal_padding = 2131165447;

    public static final int librarybox_icon_size = 2131165686;

    public static final int login_button_height = 2131165687;

    public static final int login_button_horizontal_padding = 2131165688;

    public static final int login_button_margin_bottom = 2131165689;

    public static final int login_button_width = 2131165690;

    public static final int main_appbar_layout_paddingTop = 2131166079;

    public static final int mainscreen_main_content_container_paddingBottom = 2131166080;

    public static final int myfuture_button_agenda_marginTop = 2131166318;

    public static final int myfuture_recyclerview_marginTop = 2131166319;

    public static final int news_list_logo_height = 2131166320;

    public static final int news_list_logo_width = 2131166321;

    public static final int paddingVerticalBottomBar = 2131166337;

    public static final int partner_detail_logo_height = 2131166338;

    public static final int partner_detail_logo_width = 2131166339;

    public static final int partner_list_logo_size = 2131166340;

    public static final int playlist_item_button_size = 2131166346;

    public static final int question_group_bottom_padding_bottom = 2131166347;

    public static final int quiz_padding_bottom = 2131166348;

    public static final int quiz_question_progress_size = 2131166349;

    public static final int quiz_question_progress_textsize_big = 2131166350;

    public static final int quiz_question_progress_textsize_small = 2131166351;

    public static final int quiz_question_webview_choices_marginTop = 2131166352;

    public static final int quiz_result_correct_answer_circular_progressbar_size = 2131166353;

    public static final int result_progress_size = 2131166361;

    public static final int result_radarchart_height = 2131166362;

    public static final int result_score_bar_view_height = 2131166363;

    public static final int result_score_view_color_block_size = 2131166364;

    public static final int result_total_progress_size = 2131166365;

    public static final int signin_toolbar_height = 2131166366;

    public static final int signup_logo_margin_top = 2131166367;

    public static final int sponsor_image_radius = 2131166390;

    public static final int sponsor_section_image_height = 2131166391;

    public static final int sponsor_section_image_width = 2131166392;

    public static final int sponsor_top_image_height = 2131166393;

    public static final int sponsor_top_image_width = 2131166394;

    public static final int toolbar_logo_padding = 2131166410;

    public static final int viewpager_question_horizontal_padding = 2131166424;

    public static final int viewpager_question_horizontal_page_margin = 2131166425;

    public static final int viewpager_question_max_width = 2131166426;

    public static final int welcome_bg_circle_size = 2131166427;

    public static final int welcome_bottom_button_height = 2131166428;

    public static final int welcome_logo_margin_top = 2131166429;
  }

  public static final class drawable {
    private drawable() {}

    public static final int adventure_1 = 2131230842;

    public static final int adventure_2 = 2131230843;

    public static final int adventure_3 = 2131230844;

    public static final int adventure_4 = 2131230845;

    public static final int adventure_5 = 2131230846;

    public static final int adventure_quiz_stars_3 = 2131230847;

    public static final int alarm = 2131230848;

    public static final int alarm_clock = 2131230849;

    public static final int alias_header_logo = 2131230850;

    public static final int alias_logo_splashscreen = 2131230851;

    public static final int alias_logo_welcome = 2131230852;

    public static final int bg_adaptive_quiz_path = 2131230860;

    public static final int bg_black_overlay_radius_6dp = 2131230861;

    public static final int bg_bottombar_selected = 2131230862;

    public static final int bg_button_snap_30dp = 2131230863;

    public static final int bg_color_left_radius_8dp = 2131230865;

    public static final int bg_form_field_text = 2131230866;

    public static final int bg_light_blue_gray_radius = 2131230868;

    public static final int bg_light_gray_radius = 2131230869;

    public static final int bg_myfuture_shelf = 2131230870;

    public static final int bg_ranking_shortcut = 2131230871;

    public static final int bg_ranking_shortcut_bottom = 2131230872;

    public static final int bg_splashscreen = 2131230873;

    public static final int bg_thumbnail_radius_22dp = 2131230874;

    public static final int border_bristol_oxford = 2131230876;

    public static final int border_card_bluey_grey_radius_22dp = 2131230877;

    public static final int border_card_bluey_grey_radius_8dp = 2131230878;

    public static final int border_card_bluey_grey_radius_8dp_wide = 2131230879;

    public static final int border_card_grey_and_pale_grey_radius_8dp = 2131230880;

    public static final int border_card_grey_radius_16dp = 2131230881;

    public static final int border_card_white_and_pale_grey_radius_bottom_8dp = 2131230886;

    public static final int border_circle_pale_grey = 2131230887;

    public static final int border_green_and_white_radius_8dp = 2131230888;

    public static final int border_grey_and_pale_grey_radius_8dp = 2131230890;

    public static final int border_orange_and_red_radius_22dp = 2131230898;

    public static final int border_orange_and_white_radius_22dp = 2131230899;

    public static final int border_orange_and_white_radius_30dp = 2131230900;

    public static final int border_red_and_white_radius_22dp = 2131230903;

    public static final int border_red_error = 2131230904;

    public static final int border_red_error_rounded = 2131230905;

    public static final int border_top_pale_grey = 2131230906;

    public static final int border_top_radius_pale_grey = 2131230907;

    public static final int border_white_radius_22dp = 2131230908;

    public static final int bottombar_selection = 2131230909;

    public static final int box_radius_8dp = 2131230910;

    public static final int btn_ads_cross = 2131230911;

    public static final int btn_chevron_expand = 2131230916;

    public static final int btn_chevron_next = 2131230917;

    public static final int btn_chevron_previous = 2131230918;

    public static final int btn_navigationbar_validate = 2131230919;

    public static final int button_foreground_radius = 2131230924;

    public static final int button_foreground_radius_22dp = 2131230925;

    public static final int button_foreground_radius_8dp = 2131230926;

    public static final int card_background_with_shadow_radius = 2131230927;

    public static final int card_background_with_shadow_radius_no_left = 2131230928;

    public static final int card_background_with_shadow_radius_no_top = 2131230929;

    public static final int card_background_with_shadow_radius_small = 2131230930;

    public static final int card_background_with_shadow_radius_smaller = 2131230931;

    public static final int card_foreground_inset_selectable = 2131230932;

    public static final int card_foreground_nopadding = 2131230933;

    public static final int card_foreground_radius = 2131230934;

    public static final int card_foreground_radius_nopadding = 2131230935;

    public static final int card_gradient_orange_radius = 2131230936;

    public static final int card_overlay_radius = 2131230937;

    public static final int check_white_rounded = 2131230944;

    public static final int checkbox = 2131230945;

    public static final int checkbox_checked = 2131230946;

    public static final int checked_4 = 2131230947;

    public static final int circle_foreground_radius = 2131230948;

    public static final int contract = 2131230993;

    public static final int divider_12dp = 2131231004;

    public static final int divider_20dp = 2131231005;

    public static final int divider_5dp = 2131231006;

    public static final int divider_8dp = 2131231007;

    public static final int divider_dotted = 2131231008;

    public static final int divider_grey = 2131231009;

    public static final int divider_small = 2131231011;

    public static final int gradient_green_radius = 2131231107;

    public static final int gradient_orange = 2131231108;

    public static final int gradient_orange_radius = 2131231109;

    public static final int gradient_overlay = 2131231110;

    public static final int gradient_white_locked = 2131231111;

    public static final int green_radius_22dp = 2131231112;

    public static final int ic_activate_notif = 2131231115;

    public static final int ic_adaptive_button_restart = 2131231116;

    public static final int ic_adaptive_button_start = 2131231117;

    public static final int ic_adaptive_challenge = 2131231118;

    public static final int ic_adaptive_chapter = 2131231119;

    public static final int ic_adaptive_essential = 2131231120;

    public static final int ic_adaptive_question = 2131231121;

    public static final int ic_adventure_quiz_stars_1 = 2131231122;

    public static final int ic_adventure_quiz_stars_2 = 2131231123;

    public static final int ic_adventure_story = 2131231124;

    public static final int ic_adventure_story_circle = 2131231125;

    public static final int ic_affinitaire_left = 2131231126;

    public static final int ic_affinitaire_right = 2131231127;

    public static final int ic_agenda = 2131231128;

    public static final int ic_arrow_back_white_24dp = 2131231130;

    public static final int ic_arrow_down = 2131231131;

    public static final int ic_arrow_right = 2131231132;

    public static final int ic_arrow_up = 2131231133;

    public static final int ic_assessment_completed = 2131231134;

    public static final int ic_audio_pause = 2131231135;

    public static final int ic_audio_play = 2131231136;

    public static final int ic_audio_stop = 2131231137;

    public static final int ic_calculatrice = 2131231138;

    public static final int ic_calendar = 2131231139;

    public static final int ic_camera_avatar = 2131231146;

    public static final int ic_card_nomadplus_myfuture = 2131231147;

    public static final int ic_card_nomadplus_quiz_results = 2131231148;

    public static final int ic_check_orange_24dp = 2131231149;

    public static final int ic_check_round_off = 2131231150;

    public static final int ic_check_round_on = 2131231151;

    public static final int ic_check_white_18dp = 2131231152;

    public static final int ic_check_yellow_round_on = 2131231153;

    public static final int ic_chevron_left_white_50dp = 2131231154;

    public static final int ic_chevron_right_white_50dp = 2131231155;

    public static final int ic_circle_orange_24dp = 2131231156;

    public static final int ic_circle_vector = 2131231157;

    public static final int ic_close_black_24dp = 2131231160;

    public static final int ic_close_button = 2131231161;

    public static final int ic_close_dialog = 2131231162;

    public static final int ic_close_white_24dp = 2131231163;

    public static final int ic_content_locked_generic = 2131231164;

    public static final int ic_course = 2131231165;

    public static final int ic_daily_quiz = 2131231166;

    public static final int ic_daily_quiz_main_content = 2131231167;

    public static final int ic_delete_white_18 = 2131231168;

    public static final int ic_dislike = 2131231169;

    public static final int ic_download_pdf = 2131231172;

    public static final int ic_edit = 2131231173;

    public static final int ic_edit_black = 2131231174;

    public static final int ic_edit_pencil_white = 2131231175;

    public static final int ic_empty_test = 2131231176;

    public static final int ic_error_outline_red_700_24dp = 2131231177;

    public static final int ic_events_count = 2131231178;

    public static final int ic_exercise_correction = 2131231179;

    public static final int ic_exercise_more_options = 2131231180;

    public static final int ic_exercise_result_timer = 2131231181;

    public static final int ic_exercise_score_bad = 2131231182;

    public static final int ic_exercise_score_good = 2131231183;

    public static final int ic_explanation_flip = 2131231184;

    public static final int ic_eye = 2131231185;

    public static final int ic_eye_24dp = 2131231186;

    public static final int ic_eye_off_24dp = 2131231188;

    public static final int ic_family_email = 2131231190;

    public static final int ic_fave_off = 2131231193;

    public static final int ic_fave_on = 2131231194;

    public static final int ic_file_download_white_24dp = 2131231195;

    public static final int ic_filter = 2131231196;

    public static final int ic_first_try_free = 2131231197;

    public static final int ic_flop = 2131231198;

    public static final int ic_foryou_gaming_level = 2131231199;

    public static final int ic_foryou_gaming_streak = 2131231200;

    public static final int ic_fullscreen_white_24dp = 2131231201;

    public static final int ic_gaming_level = 2131231202;

    public static final int ic_gaming_streak = 2131231203;

    public static final int ic_gaming_xp = 2131231204;

    public static final int ic_goal = 2131231205;

    public static final int ic_hashtag = 2131231206;

    public static final int ic_home_black_24dp = 2131231208;

    public static final int ic_home_profile = 2131231209;

    public static final int ic_indicator_minutes = 2131231210;

    public static final int ic_indicator_school_ranking = 2131231211;

    public static final int ic_indicator_score_global = 2131231212;

    public static final int ic_konfettis = 2131231215;

    public static final int ic_level = 2131231216;

    public static final int ic_like_white_24dp = 2131231217;

    public static final int ic_location = 2131231218;

    public static final int ic_locked = 2131231219;

    public static final int ic_locked_small = 2131231220;

    public static final int ic_mail = 2131231224;

    public static final int ic_mail_love = 2131231225;

    public static final int ic_menu_delete_account = 2131231226;

    public static final int ic_menu_family = 2131231227;

    public static final int ic_menu_favorite_off = 2131231228;

    public static final int ic_menu_favorite_on = 2131231229;

    public static final int ic_menu_favorites = 2131231230;

    public static final int ic_menu_logout = 2131231231;

    public static final int ic_menu_more_24dp = 2131231232;

    public static final int ic_menu_rating = 2131231233;

    public static final int ic_menu_referral = 2131231234;

    public static final int ic_menu_reset = 2131231235;

    public static final int ic_menu_settings = 2131231236;

    public static final int ic_menu_stats = 2131231237;

    public static final int ic_menu_support = 2131231238;

    public static final int ic_menu_surveys = 2131231239;

    public static final int ic_menu_sync = 2131231240;

    public static final int ic_n_plus = 2131231245;

    public static final int ic_n_plus_orange = 2131231246;

    public static final int ic_next_dialog = 2131231247;

    public static final int ic_no_children_content_yet = 2131231248;

    public static final int ic_nomadplus = 2131231250;

    public static final int ic_notes = 2131231252;

    public static final int ic_notification = 2131231253;

    public static final int ic_open_24dp = 2131231254;

    public static final int ic_parent_emails_sent_success = 2131231256;

    public static final int ic_parent_section1_title_icon = 2131231257;

    public static final int ic_parent_section2_title_icon = 2131231258;

    public static final int ic_parent_videolink = 2131231259;

    public static final int ic_password_forgotten = 2131231262;

    public static final int ic_pause = 2131231263;

    public static final int ic_pause_no_circle = 2131231264;

    public static final int ic_pdf_available_inapp = 2131231265;

    public static final int ic_pdf_download_inapp = 2131231266;

    public static final int ic_pencil = 2131231267;

    public static final int ic_planning_card = 2131231268;

    public static final int ic_planning_empty = 2131231269;

    public static final int ic_planning_unsub = 2131231270;

    public static final int ic_play = 2131231271;

    public static final int ic_play_no_circle = 2131231272;

    public static final int ic_player_pause = 2131231273;

    public static final int ic_player_play = 2131231274;

    public static final int ic_plus_orange = 2131231275;

    public static final int ic_plus_white_on_orange = 2131231276;

    public static final int ic_power_settings_new_white_24dp = 2131231277;

    public static final int ic_pratice = 2131231278;

    public static final int ic_profile_trophy = 2131231279;

    public static final int ic_progression = 2131231280;

    public static final int ic_quiz_next = 2131231282;

    public static final int ic_quiz_random_disabled = 2131231286;

    public static final int ic_quiz_results_single_question_bad = 2131231287;

    public static final int ic_quiz_results_single_question_good = 2131231288;

    public static final int ic_quiz_retry = 2131231289;

    public static final int ic_quiz_share = 2131231290;

    public static final int ic_quiz_sound_off = 2131231291;

    public static final int ic_quiz_sound_on = 2131231292;

    public static final int ic_radio_button_off = 2131231293;

    public static final int ic_radio_button_on = 2131231294;

    public static final int ic_ranking_1 = 2131231295;

    public static final int ic_ranking_2 = 2131231296;

    public static final int ic_ranking_3 = 2131231297;

    public static final int ic_report_error = 2131231299;

    public static final int ic_requests_check = 2131231300;

    public static final int ic_resync_content = 2131231301;

    public static final int ic_rocket = 2131231302;

    public static final int ic_save_white_24dp = 2131231303;

    public static final int ic_search_white_24 = 2131231305;

    public static final int ic_search_white_36dp = 2131231306;

    public static final int ic_settings_24dp = 2131231307;

    public static final int ic_settings_white_24dp = 2131231308;

    public static final int ic_share = 2131231309;

    public static final int ic_share_action = 2131231310;

    public static final int ic_share_arrow = 2131231311;

    public static final int ic_share_locked = 2131231312;

    public static final int ic_share_quiz_classmates = 2131231313;

    public static final int ic_share_sponsorinfo = 2131231314;

    public static final int ic_share_white_24dp = 2131231315;

    public static final int ic_signin_apple = 2131231316;

    public static final int ic_signin_facebook = 2131231317;

    public static final int ic_signin_google = 2131231318;

    public static final int ic_signin_insta = 2131231319;

    public static final int ic_signin_tiktok = 2131231320;

    public static final int ic_snapchat_sticker_0_9 = 2131231321;

    public static final int ic_snapchat_sticker_10_13 = 2131231322;

    public static final int ic_snapchat_sticker_14_16 = 2131231323;

    public static final int ic_snapchat_sticker_17_20 = 2131231324;

    public static final int ic_snapchat_sticker_ranking_1 = 2131231325;

    public static final int ic_snapchat_sticker_ranking_2 = 2131231326;

    public static final int ic_snapchat_sticker_ranking_3 = 2131231327;

    public static final int ic_snapchat_sticker_ranking_high = 2131231328;

    public static final int ic_snapchat_sticker_ranking_low = 2131231329;

    public static final int ic_snapchat_sticker_ranking_medium = 2131231330;

    public static final int ic_sound_off = 2131231331;

    public static final int ic_sound_on = 2131231332;

    public static final int ic_sponsor_brochure = 2131231333;

    public static final int ic_sponsor_card_events = 2131231334;

    public static final int ic_sponsor_figure_alumni = 2131231335;

    public static final int ic_sponsor_figure_apprenticeship_students = 2131231336;

    public static final int ic_sponsor_figure_campus = 2131231337;

    public static final int ic_sponsor_figure_creation_date = 2131231338;

    public static final int ic_sponsor_figure_nationalities = 2131231339;

    public static final int ic_sponsor_figure_other = 2131231340;

    public static final int ic_sponsor_figure_partner_companies = 2131231341;

    public static final int ic_sponsor_figure_ranking = 2131231342;

    public static final int ic_sponsor_figure_student = 2131231343;

    public static final int ic_sponsor_figure_student_by_promo = 2131231344;

    public static final int ic_sponsor_figure_success_rate = 2131231345;

    public static final int ic_sponsor_figure_teachers = 2131231346;

    public static final int ic_sponsor_tel = 2131231347;

    public static final int ic_sponsor_website = 2131231348;

    public static final int ic_sponsor_whatsapp = 2131231349;

    public static final int ic_sponsors_count = 2131231350;

    public static final int ic_statement = 2131231351;

    public static final int ic_stats = 2131231352;

    public static final int ic_stop_no_circle = 2131231353;

    public static final int ic_stop_white_24dp = 2131231354;

    public static final int ic_story = 2131231355;

    public static final int ic_survey_quiz_finished = 2131231356;

    public static final int ic_test_results = 2131231357;

    public static final int ic_timer = 2131231358;

    public static final int ic_tipkit_dailyquiz_discipline = 2131231359;

    public static final int ic_tipkit_dailyquiz_maincontent = 2131231360;

    public static final int ic_tipkit_essentials = 2131231361;

    public static final int ic_tipkit_gaming_streak = 2131231362;

    public static final int ic_tipkit_gaming_xp = 2131231363;

    public static final int ic_tipkit_gradesimulator = 2131231364;

    public static final int ic_tipkit_myfuture = 2131231365;

    public static final int ic_tipkit_search = 2131231366;

    public static final int ic_tipkit_stats = 2131231367;

    public static final int ic_top = 2131231368;

    public static final int ic_top_flop = 2131231369;

    public static final int ic_trash = 2131231370;

    public static final int ic_trophies = 2131231371;

    public static final int ic_trophy = 2131231372;

    public static final int ic_trophy_white = 2131231373;

    public static final int ic_tts_playback_button_d = 2131231374;

    public static final int ic_unchecked = 2131231375;

    public static final int ic_user = 2131231376;

    public static final int ic_validate = 2131231377;

    public static final int ic_video_close = 2131231378;

    public static final int ic_video_pause = 2131231379;

    public static final int ic_video_play = 2131231380;

    public static final int ic_video_reset = 2131231381;

    public static final int ic_video_stop = 2131231382;

    public static final int ic_volume_mute_white_36dp = 2131231383;

    public static final int ic_volume_up_white_36dp = 2131231384;

    public static final int icon_adventure_level_locked_dialog = 2131231385;

    public static final int icon_quiz_sound_off = 2131231387;

    public static final int icon_quiz_sound_on = 2131231388;

    public static final int icon_reset = 2131231389;

    public static final int icon_snap = 2131231390;

    public static final int img_infoview = 2131231392;

    public static final int img_revision_sheet = 2131231393;

    public static final int inset_required = 2131231395;

    public static final int logo = 2131231447;

    public static final int logo_nomad_baseline_blanc = 2131231448;

    public static final int logo_nomadplus_big = 2131231449;

    public static final int menu_championship = 2131231471;

    public static final int menu_coaching = 2131231472;

    public static final int menu_coursequiz = 2131231473;

    public static final int menu_family = 2131231474;

    public static final int menu_favorite = 2131231475;

    public static final int menu_foryou = 2131231476;

    public static final int menu_home = 2131231477;

    public static final int menu_library = 2131231478;

    public static final int menu_nomadplus = 2131231479;

    public static final int menu_partners = 2131231480;

    public static final int menu_result = 2131231481;

    public static final int menu_secondarymenu = 2131231482;

    public static final int menu_training = 2131231483;

    public static final int nomad_tente = 2131231532;

    public static final int orange_border_radius_8dp = 2131231548;

    public static final int orange_radius_30dp = 2131231550;

    public static final int orange_top_radius_8dp = 2131231552;

    public static final int placeholder = 2131231554;

    public static final int plume = 2131231557;

    public static final int podium = 2131231570;

    public static final int progressbar_chapter_completion = 2131231572;

    public static final int progressbar_circular_result = 2131231573;

    public static final int progressbar_coaching_home_indicator = 2131231574;

    public static final int progressbar_horizontal_course_and_quiz_progress_over_50 = 2131231575;

    public static final int progressbar_horizontal_course_and_quiz_progress_under_50 = 2131231576;

    public static final int progressbar_horizontal_neutral = 2131231577;

    public static final int progressbar_horizontal_profiling = 2131231578;

    public static final int progressbar_horizontal_progress_yellow_rounded = 2131231580;

    public static final int quiz_result_ratingbar = 2131231581;

    public static final int quiz_result_ratingbar_small = 2131231582;

    public static final int quiz_result_ratingbar_small_grey = 2131231583;

    public static final int rating_star_empty_smaller = 2131231584;

    public static final int rating_star_fill_smaller = 2131231585;

    public static final int rating_star_grey_smaller = 2131231586;

    public static final int ratingstarempty = 2131231587;

    public static final int ratingstarfill = 2131231588;

    public static final int required = 2131231589;

    public static final int sad = 2131231591;

    public static final int selector_balthazar_select_background = 2131231593;

    public static final int selector_bottom_button_background = 2131231594;

    public static final int selector_bottom_button_green_background = 2131231595;

    public static final int selector_button_circle = 2131231596;

    public static final int selector_button_enabled_big = 2131231598;

    public static final int selector_checkbox = 2131231599;

    public static final int selector_checked_round = 2131231600;

    public static final int selector_checkedtextview = 2131231601;

    public static final int selector_checkedtextview_enabled = 2131231602;

    public static final int selector_chip_textcolor = 2131231603;

    public static final int selector_fave_button = 2131231604;

    public static final int selector_librarybook_radio_background = 2131231605;

    public static final int selector_librarybook_radio_textcolor = 2131231606;

    public static final int selector_radio = 2131231607;

    public static final int selector_small_button_selected_background = 2131231608;

    public static final int selector_small_button_selected_textcolor = 2131231609;

    public static final int selector_switcher_librarybook_background = 2131231610;

    public static final int selector_training_tablayout_tab_background = 2131231611;

    public static final int shadow_bottombar = 2131231612;

    public static final int shadow_topbar = 2131231613;

    public static final int shape_circle_80dp = 2131231614;

    public static final int shape_circle_adventure = 2131231615;

    public static final int shape_circle_adventure_larger = 2131231616;

    public static final int shape_circle_adventure_story = 2131231617;

    public static final int shape_circle_adventure_story_larger = 2131231618;

    public static final int shape_circle_audio_thumb = 2131231619;

    public static final int shape_circle_audio_thumb_dark = 2131231620;

    public static final int shape_circle_background = 2131231621;

    public static final int shape_circle_grey_10dp = 2131231622;

    public static final int shape_circle_greyish_10dp = 2131231623;

    public static final int shape_circle_light_grey = 2131231624;

    public static final int shape_circle_nomad_blue = 2131231625;

    public static final int shape_circle_orange_10dp = 2131231626;

    public static final int shape_circle_orange_28dp = 2131231627;

    public static final int shape_circle_red_4dp = 2131231628;

    public static final int shape_circle_solid_grey_10dp = 2131231629;

    public static final int shape_circle_stats = 2131231630;

    public static final int shape_circle_stroke_grey_10dp = 2131231631;

    public static final int shape_circle_video_thumb = 2131231632;

    public static final int shape_circle_white_10dp = 2131231633;

    public static final int shape_circle_white_40dp = 2131231634;

    public static final int shape_circle_white_5dp = 2131231635;

    public static final int shape_circle_yellow_with_white_border_40dp = 2131231636;

    public static final int shape_dashed_line = 2131231637;

    public static final int shape_greylight_circle = 2131231639;

    public static final int shape_rounded_corners = 2131231640;

    public static final int shape_rounded_grey_3dp = 2131231641;

    public static final int shape_square_small = 2131231642;

    public static final int shape_welcome_circle_background = 2131231643;

    public static final int shape_white_rounded_top = 2131231644;

    public static final int snapchat_bg_sticker_rectangle_border = 2131231645;

    public static final int snapchat_bg_sticker_rectangle_colored = 2131231646;

    public static final int snapchat_logo_sticker = 2131231647;

    public static final int splashscreen_fond = 2131231648;

    public static final int splashscreen_logo = 2131231649;

    public static final int story_1 = 2131231650;

    public static final int story_10 = 2131231651;

    public static final int story_11 = 2131231652;

    public static final int story_12 = 2131231653;

    public static final int story_13 = 2131231654;

    public static final int story_14 = 2131231655;

    public static final int story_15 = 2131231656;

    public static final int story_16 = 2131231657;

    public static final int story_2 = 2131231658;

    public static final int story_3 = 2131231659;

    public static final int story_4 = 2131231660;

    public static final int story_5 = 2131231661;

    public static final int story_6 = 2131231662;

    public static final int story_7 = 2131231663;

    public static final int story_8 = 2131231664;

    public static final int story_9 = 2131231665;

    public static final int tab_background = 2131231666;

    public static final int tab_background_selected = 2131231667;

    public static final int tab_background_selector = 2131231668;

    public static final int tab_background_unselected = 2131231669;

    public static final int white_bottom_radius_22dp = 2131231676;

    public static final int white_radius_22dp = 2131231679;

    public static final int white_radius_30dp = 2131231680;
  }

  public static final class id {
    private id() {}

    public static final int action_becalled = 2131427393;

    public static final int action_logout = 2131427401;

    public static final int action_open_browser = 2131427407;

    public static final int action_request_appointment = 2131427408;

    public static final int action_search = 2131427409;

    public static final int action_settings = 2131427410;

    public static final int activity_toolbar = 2131427415;

    public static final int activity_toolbar_title = 2131427416;

    public static final int activity_toolbar_title_textview = 2131427417;

    public static final int ad_imageview = 2131427418;

    public static final int ad_progress = 2131427419;

    public static final int ad_progress_bar = 2131427420;

    public static final int adaptive_levels_tabs = 2131427421;

    public static final int adaptive_score_curved = 2131427422;

    public static final int annals_correction_grade_dialog_grade_seekbar = 2131427436;

    public static final int annals_correction_grade_dialog_grade_textview = 2131427437;

    public static final int app_bar_container = 2131427440;

    public static final int app_bar_layout = 2131427441;

    public static final int app_screen_coordinatorlayout = 2131427442;

    public static final int autoComplete_librarybook = 2131427453;

    public static final int autoComplete_sponsorinfo = 2131427454;

    public static final int back_to_chapter = 2131427456;

    public static final int backgound_image = 2131427457;

    public static final int background_image = 2131427460;

    public static final int background_image_border = 2131427461;

    public static final int badge_icon_user = 2131427464;

    public static final int barchart = 2131427475;

    public static final int barrier = 2131427476;

    public static final int barrier_footer = 2131427477;

    public static final int bottom_overlay = 2131427485;

    public static final int btn_adaptive = 2131427506;

    public static final int btn_agenda = 2131427507;

    public static final int btn_back = 2131427508;

    public static final int btn_batch = 2131427509;

    public static final int btn_brochure = 2131427510;

    public static final int btn_call = 2131427511;

    public static final int btn_cancel = 2131427512;

    public static final int btn_challenges = 2131427513;

    public static final int btn_close = 2131427514;

    public static final int btn_confirm = 2131427515;

    public static final int btn_continue = 2131427516;

    public static final int btn_day = 2131427517;

    public static final int btn_debug = 2131427518;

    public static final int btn_debug_adaptive = 2131427519;

    public static final int btn_dismiss = 2131427520;

    public static final int btn_download = 2131427522;

    public static final int btn_download_librarybook = 2131427523;

    public static final int btn_download_pdf = 2131427524;

    public static final int btn_edit = 2131427525;

    public static final int btn_edit_name = 2131427526;

    public static final int btn_events = 2131427527;

    public static final int btn_favorite = 2131427528;

    public static final int btn_footer = 2131427529;

    public static final int btn_forgotten_password = 2131427530;

    public static final int btn_high = 2131427531;

    public static final int btn_logout = 2131427532;

    public static final int btn_logs = 2131427533;

    public static final int btn_low = 2131427534;

    public static final int btn_mid = 2131427535;

    public static final int btn_mixed_form = 2131427536;

    public static final int btn_month = 2131427537;

    public static final int btn_more = 2131427538;

    public static final int btn_more_contact_buttons = 2131427539;

    public static final int btn_next = 2131427540;

    public static final int btn_next_quiz = 2131427541;

    public static final int btn_nomadplus = 2131427542;

    public static final int btn_ok = 2131427543;

    public static final int btn_open = 2131427544;

    public static final int btn_open_website = 2131427545;

    public static final int btn_pause = 2131427546;

    public static final int btn_ply_placement = 2131427547;

    public static final int btn_previous = 2131427548;

    public static final int btn_profiling = 2131427549;

    public static final int btn_progression = 2131427550;

    public static final int btn_quit = 2131427551;

    public static final int btn_quiz = 2131427552;

    public static final int btn_quiz_weekly = 2131427553;

    public static final int btn_related_course = 2131427554;

    public static final int btn_reset = 2131427555;

    public static final int btn_reset_force_nomad_plus = 2131427556;

    public static final int btn_retry = 2131427557;

    public static final int btn_school_basket = 2131427558;

    public static final int btn_scrollto_essentials = 2131427559;

    public static final int btn_settings = 2131427560;

    public static final int btn_share = 2131427561;

    public static final int btn_share_all = 2131427562;

    public static final int btn_share_classmates = 2131427563;

    public static final int btn_share_friends = 2131427564;

    public static final int btn_share_parents = 2131427565;

    public static final int btn_share_snap = 2131427566;

    public static final int btn_snapchat_kit = 2131427567;

    public static final int btn_snapchat_text = 2131427568;

    public static final int btn_start = 2131427569;

    public static final int btn_status = 2131427570;

    public static final int btn_stop = 2131427571;

    public static final int btn_stop_exam = 2131427572;

    public static final int btn_story = 2131427573;

    public static final int btn_subscribe = 2131427574;

    public static final int btn_support = 2131427575;

    public static final int btn_sync = 2131427576;

    public static final int btn_trophy = 2131427577;

    public static final int btn_trophy_title = 2131427578;

    public static final int btn_update = 2131427579;

    public static final int btn_validate = 2131427580;

    public static final int btn_validate_signup = 2131427581;

    public static final int btn_video = 2131427582;

    public static final int btn_week = 2131427583;

    public static final int btn_whatsapp = 2131427584;

    public static final int button = 2131427585;

    public static final int camera_button = 2131427599;

    public static final int card_coaching_stats = 2131427604;

    public static final int card_completion = 2131427605;

    public static final int card_container = 2131427606;

    public static final int card_delete_account = 2131427607;

    public static final int card_flop = 2131427608;

    public static final int card_footer = 2131427609;

    public static final int card_gamecenter = 2131427610;

    public static final int card_logout = 2131427611;

    public static final int card_ranking = 2131427612;

    public static final int card_rate_app = 2131427613;

    public static final int card_restore_subscription = 2131427614;

    public static final int card_share = 2131427615;

    public static final int card_share_app = 2131427616;

    public static final int card_subscription_code = 2131427617;

    public static final int card_support = 2131427618;

    public static final int card_top = 2131427619;

    public static final int checkbox = 2131427629;

    public static final int checkbox_adaptive = 2131427630;

    public static final int checkbox_cheat_mode = 2131427631;

    public static final int checkbox_coaching_multiplier = 2131427632;

    public static final int checkbox_disable_ads = 2131427633;

    public static final int checkbox_force_background_sync = 2131427634;

    public static final int checkbox_quiz_read_only = 2131427635;

    public static final int checkbox_screenshot_mode = 2131427636;

    public static final int checkbox_staging_indicator = 2131427637;

    public static final int checkbox_sync_apps_events = 2131427638;

    public static final int circle_progress = 2131427643;

    public static final int click_overlay = 2131427645;

    public static final int combined_chart = 2131427700;

    public static final int common_add_favorite = 2131427701;

    public static final int common_close_action = 2131427702;

    public static final int common_delete_action = 2131427703;

    public static final int common_remove_favorite = 2131427704;

    public static final int common_report_content = 2131427705;

    public static final int common_share_action = 2131427706;

    public static final int compose_view = 2131427707;

    public static final int compose_view_bottom = 2131427708;

    public static final int compose_view_family_banner = 2131427709;

    public static final int compose_view_nomadplus_banner = 2131427710;

    public static final int compose_view_parent_start_quiz = 2131427711;

    public static final int compose_view_single_question = 2131427713;

    public static final int compose_view_top = 2131427714;

    public static final int compose_view_top_before_disciplines = 2131427715;

    public static final int compose_view_top_before_switcher = 2131427716;

    public static final int constraintlayout = 2131427721;

    public static final int container = 2131427723;

    public static final int container_1 = 2131427724;

    public static final int container_fragment_coaching_indicators = 2131427725;

    public static final int container_fragment_compose_dialog = 2131427726;

    public static final int container_fragment_details = 2131427727;

    public static final int container_fragment_display_home_discipline = 2131427728;

    public static final int container_fragment_lb_list = 2131427729;

    public static final int container_fragment_list = 2131427730;

    public static final int container_fragment_stats = 2131427731;

    public static final int container_fragment_switcher_librarybooks = 2131427732;

    public static final int container_paywall = 2131427734;

    public static final int container_result_analysis = 2131427735;

    public static final int container_results_domains = 2131427736;

    public static final int container_results_skills = 2131427737;

    public static final int container_title = 2131427738;

    public static final int container_toolbar = 2131427739;

    public static final int container_view = 2131427740;

    public static final int content = 2131427741;

    public static final int content_container = 2131427744;

    public static final int content_error_view = 2131427745;

    public static final int content_form = 2131427746;

    public static final int content_list = 2131427749;

    public static final int content_locked_compose_view = 2131427750;

    public static final int content_web_view = 2131427752;

    public static final int course_chapter_list_recyclerview = 2131427763;

    public static final int course_discipline_list_errorview = 2131427764;

    public static final int course_empty_errorview = 2131427765;

    public static final int course_main_content_viewpager = 2131427766;

    public static final int course_tablayout = 2131427767;

    public static final int course_toolbar = 2131427768;

    public static final int course_toolbar_title_textview = 2131427769;

    public static final int curve = 2131427775;

    public static final int customer_banner_view = 2131427778;

    public static final int customer_ranking = 2131427779;

    public static final int debug_right_answers = 2131427783;

    public static final int debug_skip_quiz = 2131427784;

    public static final int debug_skip_quiz_adaptive = 2131427785;

    public static final int dialog_fragment_container = 2131427812;

    public static final int discipline_icon = 2131427819;

    public static final int divider = 2131427822;

    public static final int divider0 = 2131427823;

    public static final int divider1 = 2131427824;

    public static final int divider_consignes = 2131427826;

    public static final int edit_email = 2131427843;

    public static final int empty_view = 2131427849;

    public static final int error_view = 2131427860;

    public static final int event_details_errorview = 2131427862;

    public static final int event_details_fragment_container = 2131427863;

    public static final int event_toolbar = 2131427864;

    public static final int event_toolbar_event_date_textview = 2131427865;

    public static final int event_toolbar_event_title_textview = 2131427866;

    public static final int exo_duration = 2131427880;

    public static final int exo_pause = 2131427895;

    public static final int exo_play = 2131427896;

    public static final int exo_progress = 2131427901;

    public static final int exo_stop = 2131427910;

    public static final int exoplayer_controls_play_stop = 2131427918;

    public static final int exoplayer_controls_seek = 2131427919;

    public static final int family_newspaper = 2131427927;

    public static final int family_profile_ImageView = 2131427928;

    public static final int family_profile_family = 2131427929;

    public static final int family_profile_info = 2131427930;

    public static final int family_user = 2131427931;

    public static final int field_value = 2131427932;

    public static final int flow = 2131427949;

    public static final int flow_layout = 2131427950;

    public static final int footer_compose_view = 2131427952;

    public static final int form_field_checkbox_checkbox = 2131427955;

    public static final int form_field_checkbox_label_textview = 2131427956;

    public static final int form_field_password_edittext = 2131427957;

    public static final int form_field_phone_country_indicator_edittext = 2131427958;

    public static final int form_field_phone_edittext = 2131427959;

    public static final int form_field_phone_label_textview = 2131427960;

    public static final int form_field_select_imageview = 2131427961;

    public static final int form_field_select_subfields_textview = 2131427962;

    public static final int form_field_select_textview = 2131427963;

    public static final int form_field_statictext_textview = 2131427964;

    public static final int form_field_text_edittext = 2131427965;

    public static final int form_field_text_error = 2131427966;

    public static final int form_field_text_input_layout = 2131427967;

    public static final int form_field_text_label = 2131427968;

    public static final int form_fragment_container = 2131427969;

    public static final int form_select_list_picker_recycler_view = 2131427970;

    public static final int form_select_list_picker_search_edittext = 2131427971;

    public static final int form_select_list_picker_toolbar = 2131427972;

    public static final int form_subfield_options_recyclerview = 2131427973;

    public static final int form_subfield_title_textview = 2131427974;

    public static final int form_subfield_validate_button = 2131427975;

    public static final int form_view = 2131427976;

    public static final int formview = 2131427977;

    public static final int foryou_toolbar_title_textview = 2131427978;

    public static final int fragment_adaptive_container = 2131427980;

    public static final int fragment_container = 2131427981;

    public static final int fragment_container_2 = 2131427982;

    public static final int fragment_container_answers_list = 2131427983;

    public static final int fragment_container_course_quiz = 2131427984;

    public static final int fragment_container_quiz = 2131427985;

    public static final int fragment_container_training = 2131427986;

    public static final int fragment_container_video = 2131427987;

    public static final int fragment_container_view = 2131427988;

    public static final int gallery_button = 2131427992;

    public static final int gameCenter_imageView = 2131427993;

    public static final int gameCenter_text = 2131427994;

    public static final int gridlayout_sponsor_contents = 2131428001;

    public static final int group = 2131428002;

    public static final int group_ad_top = 2131428003;

    public static final int group_adaptive_failure = 2131428004;

    public static final int group_audio = 2131428005;

    public static final int group_best = 2131428006;

    public static final int group_bottom = 2131428007;

    public static final int group_buttons = 2131428008;

    public static final int group_choices = 2131428009;

    public static final int group_circles = 2131428010;

    public static final int group_contact = 2131428011;

    public static final int group_counter = 2131428012;

    public static final int group_division = 2131428014;

    public static final int group_dynamic_entries = 2131428015;

    public static final int group_essentials = 2131428016;

    public static final int group_favorite = 2131428017;

    public static final int group_field = 2131428018;

    public static final int group_files = 2131428019;

    public static final int group_history = 2131428020;

    public static final int group_info = 2131428021;

    public static final int group_level = 2131428022;

    public static final int group_lines = 2131428023;

    public static final int group_lines_top = 2131428024;

    public static final int group_multi = 2131428025;

    public static final int group_nomadplus = 2131428026;

    public static final int group_popular = 2131428027;

    public static final int group_progression = 2131428028;

    public static final int group_purchase_pages = 2131428029;

    public static final int group_quiz = 2131428030;

    public static final int group_score = 2131428031;

    public static final int group_score_and_buttons = 2131428032;

    public static final int group_secondary_quizzes = 2131428033;

    public static final int group_streak = 2131428034;

    public static final int group_subject = 2131428035;

    public static final int group_summary = 2131428036;

    public static final int group_tabs = 2131428037;

    public static final int group_thumbnails = 2131428038;

    public static final int group_topflop = 2131428039;

    public static final int guideline = 2131428067;

    public static final int guideline_02 = 2131428068;

    public static final int guideline_03 = 2131428069;

    public static final int guideline_05 = 2131428070;

    public static final int guideline_08 = 2131428071;

    public static final int guideline_vertical = 2131428074;

    public static final int header_logo = 2131428076;

    public static final int ic_badge = 2131428087;

    public static final int ic_close = 2131428088;

    public static final int ic_gaming_room_badge = 2131428089;

    public static final int ic_levels = 2131428090;

    public static final int ic_stars = 2131428091;

    public static final int icon = 2131428092;

    public static final int icon_arrow = 2131428093;

    public static final int icon_background = 2131428094;

    public static final int icon_discipline = 2131428095;

    public static final int icon_edit = 2131428096;

    public static final int icon_favorite = 2131428097;

    public static final int icon_locked = 2131428099;

    public static final int icon_ranking = 2131428101;

    public static final int icon_score_left = 2131428102;

    public static final int icon_scroll_down_to_user = 2131428103;

    public static final int icon_scroll_to_first = 2131428104;

    public static final int icon_scroll_up_to_user = 2131428105;

    public static final int icon_share = 2131428106;

    public static final int icon_sound = 2131428107;

    public static final int icon_streak = 2131428108;

    public static final int icon_user = 2131428109;

    public static final int icon_user_family = 2131428110;

    public static final int image = 2131428114;

    public static final int imagePicker = 2131428115;

    public static final int image_background = 2131428118;

    public static final int image_blurred = 2131428119;

    public static final int img_background_1 = 2131428121;

    public static final int img_background_2 = 2131428122;

    public static final int img_background_3 = 2131428123;

    public static final int img_background_4 = 2131428124;

    public static final int img_background_5 = 2131428125;

    public static final int img_content = 2131428126;

    public static final int img_content_1 = 2131428127;

    public static final int img_content_2 = 2131428128;

    public static final int img_logo = 2131428129;

    public static final int img_next = 2131428130;

    public static final int img_previous = 2131428131;

    public static final int img_red_recording_indicator = 2131428132;

    public static final int include_challenge_view = 2131428134;

    public static final int include_library_title = 2131428135;

    public static final int include_quiz_results_back_button = 2131428136;

    public static final int include_quiz_results_buttons = 2131428137;

    public static final int include_score_view = 2131428138;

    public static final int interstitial_ad_close_button = 2131428149;

    public static final int interstitial_ad_imageview = 2131428150;

    public static final int item_course_chapter_checkbox_status = 2131428155;

    public static final int item_course_chapter_fav_button = 2131428156;

    public static final int item_course_chapter_label_textview = 2131428157;

    public static final int item_course_chapter_progression_textview = 2131428158;

    public static final int item_course_discipline_icon_imageview = 2131428159;

    public static final int item_course_discipline_layout = 2131428160;

    public static final int item_course_discipline_title_textview = 2131428161;

    public static final int item_form_select_list_picker_title_textview = 2131428162;

    public static final int item_form_subfield_title_textview = 2131428163;

    public static final int item_header = 2131428164;

    public static final int item_header_home_in_progress_textview = 2131428165;

    public static final int item_header_my_favorite_textview = 2131428166;

    public static final int item_header_textview = 2131428167;

    public static final int item_list_ad_imageview = 2131428168;

    public static final int item_news_list_excerpt_textview = 2131428169;

    public static final int item_news_list_logo_imageview = 2131428170;

    public static final int item_news_list_title_textview = 2131428171;

    public static final int item_partners_list_excerpt_textview = 2131428172;

    public static final int item_partners_list_image1_imageview = 2131428173;

    public static final int item_partners_list_logo_imageview = 2131428174;

    public static final int item_partners_list_tags_textview = 2131428175;

    public static final int item_partners_list_title_textview = 2131428176;

    public static final int item_quiz_chapter_icon = 2131428177;

    public static final int item_result_card_top_flop = 2131428178;

    public static final int item_training_annals_correction_header_grade_textview = 2131428180;

    public static final int item_training_annals_correction_header_nograde_explanation_textview = 2131428181;

    public static final int item_training_annals_correction_title_textview = 2131428182;

    public static final int item_training_annals_exam_button = 2131428183;

    public static final int item_training_annals_revision_button = 2131428184;

    public static final int item_training_annals_subtitle_textview = 2131428185;

    public static final int item_training_annals_title_textview = 2131428186;

    public static final int item_training_testing_discipline_icon_imageview = 2131428187;

    public static final int item_training_testing_discipline_progression_textview = 2131428188;

    public static final int item_training_testing_discipline_title_textview = 2131428189;

    public static final int iv_photo = 2131428190;

    public static final int layout_ad = 2131428201;

    public static final int layout_buttons = 2131428202;

    public static final int library_list = 2131428239;

    public static final int line_vertical = 2131428243;

    public static final int linearLayout4 = 2131428245;

    public static final int linearLayout6 = 2131428247;

    public static final int list_error_view = 2131428249;

    public static final int list_errorview = 2131428250;

    public static final int list_progress_bar = 2131428252;

    public static final int list_progressbar = 2131428253;

    public static final int list_recyclerview = 2131428254;

    public static final int list_view_pager = 2131428255;

    public static final int loader_view = 2131428256;

    public static final int login_appbar = 2131428257;

    public static final int login_appbar_title_textview = 2131428258;

    public static final int login_button_icon_imageview = 2131428259;

    public static final int login_button_textview = 2131428260;

    public static final int login_fragment_container = 2131428261;

    public static final int login_toolbar = 2131428262;

    public static final int login_validate_button = 2131428263;

    public static final int logo = 2131428264;

    public static final int logo_nomad_tente = 2131428265;

    public static final int main_synchronization_errorview = 2131428274;

    public static final int main_synchronization_logout_textview = 2131428275;

    public static final int mainscreen_bottombar = 2131428276;

    public static final int mainscreen_main_content_container = 2131428277;

    public static final int mainscreen_tablayout = 2131428278;

    public static final int mainscreen_toolbar = 2131428279;

    public static final int mainscreen_toolbar_title_textview = 2131428280;

    public static final int nested_scroll_view = 2131428363;

    public static final int option_1 = 2131428402;

    public static final int option_2 = 2131428403;

    public static final int option_3 = 2131428404;

    public static final int overlay = 2131428407;

    public static final int overlay_block_clicks = 2131428408;

    public static final int overlay_countdown = 2131428409;

    public static final int overlay_locked = 2131428410;

    public static final int pager_indicator = 2131428416;

    public static final int partner_details_fragment_container = 2131428422;

    public static final int path_bottom = 2131428426;

    public static final int path_left = 2131428427;

    public static final int path_right = 2131428428;

    public static final int path_top = 2131428429;

    public static final int picked_image = 2131428433;

    public static final int pie_chart = 2131428435;

    public static final int placeholder = 2131428437;

    public static final int player_view = 2131428442;

    public static final int plume = 2131428444;

    public static final int pointer = 2131428446;

    public static final int profiling_errorview = 2131428452;

    public static final int profiling_formview = 2131428453;

    public static final int profiling_linear_progress_bar = 2131428454;

    public static final int progress = 2131428455;

    public static final int progressBar = 2131428456;

    public static final int progress_bar = 2131428457;

    public static final int progress_bar_goal = 2131428458;

    public static final int progress_bar_objective = 2131428460;

    public static final int progress_circular = 2131428461;

    public static final int progress_download_pdf = 2131428462;

    public static final int progress_list_recyclerview = 2131428464;

    public static final int progress_overlay = 2131428465;

    public static final int progressbar_linear_top = 2131428466;

    public static final int question_quiz_progression_container = 2131428468;

    public static final int question_quiz_progression_current_textview = 2131428469;

    public static final int question_quiz_progression_progressbar = 2131428470;

    public static final int question_quiz_progression_total_textview = 2131428471;

    public static final int question_webview = 2131428472;

    public static final int question_wording_container = 2131428473;

    public static final int question_wording_exercise_button_textview = 2131428474;

    public static final int quiz_ad_imageview = 2131428475;

    public static final int quiz_content_errorview = 2131428476;

    public static final int quiz_questions_viewpager = 2131428477;

    public static final int quiz_results_mention = 2131428478;

    public static final int quiz_results_score_correct_answer_percent_textview = 2131428479;

    public static final int quiz_screen_container = 2131428480;

    public static final int quiz_toolbar = 2131428481;

    public static final int quiz_toolbar_duration_textview = 2131428482;

    public static final int quiz_toolbar_title_textview = 2131428483;

    public static final int quiz_validate_current_question_textview = 2131428484;

    public static final int quiz_wording_close_button = 2131428485;

    public static final int quiz_wording_mathjaxwebview = 2131428486;

    public static final int radar_chart_view = 2131428487;

    public static final int radio_group = 2131428489;

    public static final int radio_group_ply = 2131428490;

    public static final int radio_no = 2131428491;

    public static final int radio_ply_prod = 2131428492;

    public static final int radio_ply_staging = 2131428493;

    public static final int radio_yes = 2131428494;

    public static final int rate_app_text = 2131428495;

    public static final int rate_imageView = 2131428496;

    public static final int rating_question_stars = 2131428497;

    public static final int rating_stars = 2131428498;

    public static final int recycler_view = 2131428509;

    public static final int recycler_view_adaptive_recommendations = 2131428510;

    public static final int recycler_view_books = 2131428511;

    public static final int recycler_view_charts = 2131428512;

    public static final int recycler_view_posts = 2131428513;

    public static final int recycler_view_posts_videos = 2131428514;

    public static final int recycler_view_quizzes = 2131428515;

    public static final int recycler_view_ranking = 2131428516;

    public static final int recycler_view_sub_chapters = 2131428517;

    public static final int recycler_view_trophies = 2131428518;

    public static final int restore_imageView = 2131428521;

    public static final int restore_text = 2131428522;

    public static final int results_viewpager = 2131428523;

    public static final int school_imageview = 2131428542;

    public static final int school_view = 2131428543;

    public static final int score_stars = 2131428544;

    public static final int score_view = 2131428545;

    public static final int scroll_content = 2131428552;

    public static final int scroll_view = 2131428553;

    public static final int scrollview = 2131428555;

    public static final int scrollview_essentials = 2131428556;

    public static final int search_sub_title = 2131428567;

    public static final int search_title = 2131428568;

    public static final int search_view = 2131428569;

    public static final int share_app_text = 2131428577;

    public static final int share_imageView = 2131428578;

    public static final int sharing_view = 2131428581;

    public static final int show_more_button = 2131428586;

    public static final int signin_email_edittext = 2131428587;

    public static final int signin_password_edittext = 2131428588;

    public static final int signup_errorview = 2131428589;

    public static final int signup_formview = 2131428590;

    public static final int signup_progressbar = 2131428591;

    public static final int single_course_content_webview = 2131428593;

    public static final int single_post_progressbar = 2131428594;

    public static final int single_post_toolbar = 2131428595;

    public static final int single_post_toolbar_title_textview = 2131428596;

    public static final int single_post_webview = 2131428597;

    public static final int snackbar_action = 2131428602;

    public static final int snackbar_text = 2131428603;

    public static final int snapchat_view = 2131428606;

    public static final int space = 2131428609;

    public static final int spinner_url = 2131428613;

    public static final int sponsor_contents_last_row_odd = 2131428617;

    public static final int stub_family = 2131428635;

    public static final int subscription_imageView = 2131428643;

    public static final int subscription_text = 2131428644;

    public static final int support_imageView = 2131428646;

    public static final int support_text = 2131428647;

    public static final int switch_dark_mode = 2131428649;

    public static final int switch_nomad_plus = 2131428650;

    public static final int tablayout = 2131428652;

    public static final int tablayout_placeholder = 2131428653;

    public static final int textView = 2131428674;

    public static final int texture_view = 2131428684;

    public static final int toast = 2131428694;

    public static final int toolbar = 2131428696;

    public static final int toolbar_extension = 2131428697;

    public static final int toolbar_extension_title = 2131428698;

    public static final int toolbar_title_textview = 2131428699;

    public static final int training_annals_correction_container = 2131428704;

    public static final int training_annals_correction_details_fragment_container = 2131428705;

    public static final int training_annals_correction_details_title_textview = 2131428706;

    public static final int training_annals_correction_details_toolbar = 2131428707;

    public static final int training_annals_correction_details_webview = 2131428708;

    public static final int training_annals_correction_recyclerview = 2131428709;

    public static final int training_annals_errorview = 2131428710;

    public static final int training_annals_list_errorview = 2131428711;

    public static final int training_annals_list_recyclerview = 2131428712;

    public static final int training_annals_main_content_viewpager = 2131428713;

    public static final int training_annals_subject_download_button = 2131428714;

    public static final int training_annals_subject_page_counter_textview = 2131428715;

    public static final int training_annals_subject_pdfView = 2131428716;

    public static final int training_annals_subject_share_button = 2131428717;

    public static final int training_annals_tablayout = 2131428718;

    public static final int training_discipline_list_recyclerview = 2131428719;

    public static final int training_viewpager = 2131428720;

    public static final int tts_button = 2131428734;

    public static final int tts_progressbar = 2131428735;

    public static final int txt_adaptive_intro = 2131428736;

    public static final int txt_already_selected = 2131428737;

    public static final int txt_answers = 2131428738;

    public static final int txt_appreciation = 2131428739;

    public static final int txt_appsflyer_install_data = 2131428740;

    public static final int txt_best = 2131428741;

    public static final int txt_build = 2131428742;

    public static final int txt_challenge_tag = 2131428743;

    public static final int txt_change_email = 2131428744;

    public static final int txt_chapter = 2131428745;

    public static final int txt_chapter_title = 2131428746;

    public static final int txt_cnil = 2131428747;

    public static final int txt_consignes_title = 2131428748;

    public static final int txt_content_title = 2131428749;

    public static final int txt_content_title_1 = 2131428750;

    public static final int txt_content_title_2 = 2131428751;

    public static final int txt_corner_tag = 2131428752;

    public static final int txt_correct_answers = 2131428753;

    public static final int txt_countdown = 2131428754;

    public static final int txt_days = 2131428755;

    public static final int txt_debug = 2131428756;

    public static final int txt_description = 2131428757;

    public static final int txt_description_coaching_stats = 2131428758;

    public static final int txt_discipline_name = 2131428759;

    public static final int txt_duration = 2131428760;

    public static final int txt_edit = 2131428761;

    public static final int txt_email = 2131428762;

    public static final int txt_empty = 2131428763;

    public static final int txt_error = 2131428764;

    public static final int txt_error_missing_avatar = 2131428765;

    public static final int txt_excerpt = 2131428766;

    public static final int txt_exercice_index = 2131428767;

    public static final int txt_extra = 2131428768;

    public static final int txt_help = 2131428769;

    public static final int txt_history = 2131428770;

    public static final int txt_intro = 2131428771;

    public static final int txt_intro_adaptive = 2131428772;

    public static final int txt_label = 2131428773;

    public static final int txt_label1 = 2131428774;

    public static final int txt_label_levels = 2131428775;

    public static final int txt_label_stars = 2131428776;

    public static final int txt_last_name = 2131428777;

    public static final int txt_legend = 2131428778;

    public static final int txt_level_value = 2131428779;

    public static final int txt_levels = 2131428780;

    public static final int txt_library_header_title = 2131428781;

    public static final int txt_line1 = 2131428782;

    public static final int txt_line2 = 2131428783;

    public static final int txt_mention = 2131428784;

    public static final int txt_message = 2131428785;

    public static final int txt_message_bottom = 2131428788;

    public static final int txt_missing_phone_error = 2131428789;

    public static final int txt_month = 2131428790;

    public static final int txt_name = 2131428791;

    public static final int txt_new_tag = 2131428792;

    public static final int txt_notions = 2131428793;

    public static final int txt_objective_reached = 2131428794;

    public static final int txt_objective_value = 2131428795;

    public static final int txt_placeholder = 2131428796;

    public static final int txt_popular = 2131428797;

    public static final int txt_progress = 2131428798;

    public static final int txt_quizzes_header = 2131428799;

    public static final int txt_results_type = 2131428800;

    public static final int txt_score = 2131428801;

    public static final int txt_secondary_quizzes = 2131428802;

    public static final int txt_section_coaching_stats = 2131428803;

    public static final int txt_section_title = 2131428804;

    public static final int txt_short_title = 2131428805;

    public static final int txt_stars = 2131428806;

    public static final int txt_stars_score = 2131428807;

    public static final int txt_status = 2131428808;

    public static final int txt_streak_value = 2131428809;

    public static final int txt_subject = 2131428810;

    public static final int txt_subtitle = 2131428811;

    public static final int txt_tags = 2131428812;

    public static final int txt_time = 2131428813;

    public static final int txt_timer = 2131428814;

    public static final int txt_timer_duration = 2131428815;

    public static final int txt_timer_title = 2131428816;

    public static final int txt_title = 2131428817;

    public static final int txt_title_best = 2131428818;

    public static final int txt_title_category = 2131428819;

    public static final int txt_title_debug = 2131428820;

    public static final int txt_title_edito = 2131428821;

    public static final int txt_title_myfuture = 2131428822;

    public static final int txt_title_objective = 2131428823;

    public static final int txt_title_popular = 2131428824;

    public static final int txt_title_purchase = 2131428825;

    public static final int txt_toolbar_title = 2131428826;

    public static final int txt_type = 2131428827;

    public static final int txt_user_family = 2131428828;

    public static final int txt_value = 2131428829;

    public static final int txt_value1 = 2131428830;

    public static final int txt_value2 = 2131428831;

    public static final int txt_version = 2131428832;

    public static final int txt_video_copy = 2131428833;

    public static final int txt_video_uri = 2131428834;

    public static final int txt_warning_parent_quiz = 2131428835;

    public static final int user_name = 2131428844;

    public static final int user_profile_field_label_textview = 2131428845;

    public static final int user_profile_field_value_textview = 2131428846;

    public static final int user_profile_infos_name_container = 2131428847;

    public static final int user_ranking = 2131428848;

    public static final int user_school = 2131428849;

    public static final int user_surname = 2131428850;

    public static final int user_view = 2131428851;

    public static final int validate_button = 2131428852;

    public static final int video_view = 2131428859;

    public static final int viewPager = 2131428860;

    public static final int view_bottom_bar_badge = 2131428861;

    public static final int view_bottom_bar_item_icon = 2131428862;

    public static final int view_bottom_bar_item_title = 2131428863;

    public static final int view_challenge = 2131428864;

    public static final int view_confetti_foreground = 2131428865;

    public static final int view_group = 2131428866;

    public static final int view_score_color_block_view = 2131428868;

    public static final int view_score_label_textview = 2131428869;

    public static final int view_score_value_textview = 2131428870;

    public static final int view_toolbar_with_gaming = 2131428871;

    public static final int viewpager_bar_charts = 2131428877;

    public static final int webView = 2131428880;

    public static final int webView_content = 2131428881;

    public static final int webview = 2131428882;

    public static final int webview_content = 2131428883;

    public static final int webview_footer = 2131428884;

    public static final int webview_header = 2131428885;

    public static final int welcome_buttons_container = 2131428886;

    public static final int welcome_compose_container = 2131428887;

    public static final int welcome_sign_in_button = 2131428888;

    public static final int welcome_sign_up_button = 2131428889;
  }

  public static final class layout {
    private layout() {}

    public static final int activity_coaching_stats_details = 2131623964;

    public static final int activity_course = 2131623965;

    public static final int activity_course_video_vertical = 2131623966;

    public static final int activity_debug_file_content = 2131623967;

    public static final int activity_debug_librarybook_mediafile = 2131623968;

    public static final int activity_debug_options = 2131623969;

    public static final int activity_dialog = 2131623970;

    public static final int activity_discipline = 2131623971;

    public static final int activity_event = 2131623972;

    public static final int activity_external_app_form = 2131623973;

    public static final int activity_force_refresh_profiling_by_step = 2131623974;

    public static final int activity_fullscreen_single_fragment = 2131623975;

    public static final int activity_imagepicker = 2131623976;

    public static final int activity_interstitial_ad = 2131623977;

    public static final int activity_interstitial_video = 2131623978;

    public static final int activity_interstitial_video_portrait = 2131623979;

    public static final int activity_library = 2131623980;

    public static final int activity_login = 2131623981;

    public static final int activity_main = 2131623982;

    public static final int activity_oral_video_auto_review = 2131623983;

    public static final int activity_partner_details = 2131623984;

    public static final int activity_photo_viewer = 2131623985;

    public static final int activity_fenteno = 2131623986;

    public static final int activity_quiz = 2131623987;

    public static final int activity_school_basket = 2131623988;

    public static final int activity_search = 2131623989;

    public static final int activity_simple_list = 2131623990;

    public static final int activity_single_fragment_centered = 2131623993;

    public static final int activity_single_fragment_centered_with_bottom_button = 2131623994;

    public static final int activity_single_fragment_in_dialog = 2131623995;

    public static final int activity_single_fragment_linearlayout = 2131623996;

    public static final int activity_single_fragment_no_toolbar = 2131623997;

    public static final int activity_single_fragment_tab_layout = 2131623998;

    public static final int activity_single_fragment_with_loader_and_error = 2131623999;

    public static final int activity_single_post = 2131624000;

    public static final int activity_tablayout_and_viewpager = 2131624001;

    public static final int activity_timebomb = 2131624002;

    public static final int activity_training_annals = 2131624003;

    public static final int activity_training_annals_correction_details = 2131624004;

    public static final int activity_trophy_or_challenge_list = 2131624005;

    public static final int activity_video_recording = 2131624007;

    public static final int activity_voucher_dialog = 2131624008;

    public static final int activity_webview_dialog = 2131624009;

    public static final int activity_webview_fullscreen = 2131624010;

    public static final int activity_webview_with_toolbar = 2131624011;

    public static final int activity_welcome = 2131624012;

    public static final int debug_fragment_adaptive_results = 2131624037;

    public static final int dialog_adventure_progression = 2131624053;

    public static final int dialog_adventure_quiz_locked = 2131624054;

    public static final int dialog_adventure_story = 2131624055;

    public static final int dialog_annals_correction_grade = 2131624056;

    public static final int dialog_cgu = 2131624059;

    public static final int dialog_challenge_unlocked = 2131624060;

    public static final int dialog_championship_divisions = 2131624061;

    public static final int dialog_chapter_path_leave = 2131624062;

    public static final int dialog_confirm_email = 2131624063;

    public static final int dialog_confirm_lead = 2131624064;

    public static final int dialog_content_locked_fullscreen = 2131624065;

    public static final int dialog_icon_title = 2131624067;

    public static final int dialog_loader = 2131624068;

    public static final int dialog_modal = 2131624069;

    public static final int dialog_options = 2131624070;

    public static final int dialog_oral_subject = 2131624071;

    public static final int dialog_post = 2131624072;

    public static final int dialog_quiz_as_modal = 2131624073;

    public static final int dialog_rating = 2131624074;

    public static final int dialog_refresh_info_intro = 2131624075;

    public static final int dialog_refresh_profiling_intro = 2131624076;

    public static final int dialog_trophy_details = 2131624080;

    public static final int dialog_trophy_unlocked = 2131624081;

    public static final int dialog_vertical_orange_border_button = 2131624082;

    public static final int dialog_webview = 2131624083;

    public static final int exo_playback_control_view_seek = 2131624088;

    public static final int exo_playback_control_view_seek_full_dark = 2131624089;

    public static final int exo_playback_control_view_seek_full_white = 2131624090;

    public static final int exo_playback_control_view_seek_inversed = 2131624091;

    public static final int exo_playback_control_view_stop = 2131624092;

    public static final int exo_playback_control_view_stop_pause_small = 2131624093;

    public static final int exo_playback_control_view_stop_pause_small_dark = 2131624094;

    public static final int form_field_image = 2131624107;

    public static final int form_field_image_small = 2131624108;

    public static final int fragment_about = 2131624109;

    public static final int fragment_adaptive = 2131624110;

    public static final int fragment_adventures = 2131624111;

    public static final int fragment_agenda = 2131624112;

    public static final int fragment_annal_or_essential_locked = 2131624113;

    public static final int fragment_avatar_picker = 2131624114;

    public static final int fragment_camera2_recording = 2131624115;

    public static final int fragment_chapter_content = 2131624116;

    public static final int fragment_child_send_email_parent = 2131624117;

    public static final int fragment_coaching_stats_charts = 2131624118;

    public static final int fragment_coaching_stats_details_per_lb = 2131624119;

    public static final int fragment_course_chapter_list = 2131624120;

    public static final int fragment_course_chapter_list_sectioned = 2131624121;

    public static final int fragment_debug_light = 2131624123;

    public static final int fragment_debug_more_options = 2131624124;

    public static final int fragment_discipline = 2131624125;

    public static final int fragment_discipline_list = 2131624126;

    public static final int fragment_dynamic_exercice_link = 2131624127;

    public static final int fragment_edit_lead_user_information = 2131624128;

    public static final int fragment_edit_user = 2131624129;

    public static final int fragment_error_no_app_content = 2131624130;

    public static final int fragment_exoplayer = 2131624131;

    public static final int fragment_external_app_form = 2131624132;

    public static final int fragment_forgotten_password = 2131624133;

    public static final int fragment_form_by_step = 2131624134;

    public static final int fragment_form_select_list_picker = 2131624135;

    public static final int fragment_form_subfield = 2131624136;

    public static final int fragment_home_favorites = 2131624137;

    public static final int fragment_home_hybrid = 2131624138;

    public static final int fragment_intro_adventure = 2131624139;

    public static final int fragment_item_adventure_story = 2131624140;

    public static final int fragment_job_content = 2131624141;

    public static final int fragment_job_list = 2131624142;

    public static final int fragment_list_only = 2131624143;

    public static final int fragment_main_synchronization_error = 2131624144;

    public static final int fragment_myfuture = 2131624145;

    public static final int fragment_nomadplus_library = 2131624146;

    public static final int fragment_nomadplus_library_box = 2131624147;

    public static final int fragment_nomadplus_library_box_shelf = 2131624148;

    public static final int fragment_pager = 2131624149;

    public static final int fragment_profile_and_secondary_menu = 2131624150;

    public static final int fragment_profiling_by_step = 2131624151;

    public static final int fragment_question_optim = 2131624152;

    public static final int fragment_quiz = 2131624153;

    public static final int fragment_quiz_ad = 2131624154;

    public static final int fragment_quiz_answers_results = 2131624155;

    public static final int fragment_quiz_chapter_results = 2131624156;

    public static final int fragment_quiz_single_results = 2131624157;

    public static final int fragment_quiz_single_stars_results = 2131624158;

    public static final int fragment_quiz_wording = 2131624159;

    public static final int fragment_ranking = 2131624160;

    public static final int fragment_ranking_full = 2131624161;

    public static final int fragment_ranking_tabs = 2131624162;

    public static final int fragment_recyclerview = 2131624163;

    public static final int fragment_results = 2131624164;

    public static final int fragment_results_analysis = 2131624165;

    public static final int fragment_results_dimensions_test = 2131624166;

    public static final int fragment_results_domains = 2131624167;

    public static final int fragment_results_skills = 2131624168;

    public static final int fragment_results_skills_radar = 2131624169;

    public static final int fragment_signin = 2131624170;

    public static final int fragment_signup = 2131624171;

    public static final int fragment_simple_list = 2131624172;

    public static final int fragment_simple_list_match_parent = 2131624173;

    public static final int fragment_simple_list_match_parent_with_header_logo = 2131624174;

    public static final int fragment_simple_list_responsive = 2131624175;

    public static final int fragment_simple_viewpager = 2131624176;

    public static final int fragment_single_course = 2131624178;

    public static final int fragment_single_test = 2131624179;

    public static final int fragment_sponsor_details = 2131624180;

    public static final int fragment_sponsorinfo_content = 2131624181;

    public static final int fragment_superdiscipline_list = 2131624182;

    public static final int fragment_testing_or_exam_results = 2131624183;

    public static final int fragment_training_annals_correction_container = 2131624184;

    public static final int fragment_training_annals_correction_details = 2131624185;

    public static final int fragment_training_annals_correction_list = 2131624186;

    public static final int fragment_training_annals_list = 2131624187;

    public static final int fragment_training_annals_subject = 2131624188;

    public static final int fragment_training_discipline_list = 2131624189;

    public static final int fragment_video_results = 2131624191;

    public static final int fragment_welcome_simple = 2131624192;

    public static final int fragment_welcome_video = 2131624193;

    public static final int icon_family_user_toolbar = 2131624194;

    public static final int include_challenge_result_with_trophy = 2131624197;

    public static final int include_child_invite_parents_family = 2131624198;

    public static final int include_child_invite_parents_solo = 2131624199;

    public static final int include_compose_view = 2131624200;

    public static final int include_fragment_chaptercontent = 2131624201;

    public static final int include_fragment_disciplinelist_for_compose = 2131624202;

    public static final int include_image_header_logo = 2131624203;

    public static final int include_image_header_logo_home = 2131624204;

    public static final int include_layout_quiz_single_results_score = 2131624205;

    public static final int include_nomadplus_libraryt_title = 2131624206;

    public static final int include_quiz_results_back_button = 2131624207;

    public static final int include_quiz_results_buttons = 2131624208;

    public static final int item_adaptive = 2131624209;

    public static final int item_adaptive_next_child = 2131624210;

    public static final int item_annals = 2131624211;

    public static final int item_avatar = 2131624212;

    public static final int item_avatar_header = 2131624213;

    public static final int item_card_stats_horizontal = 2131624214;

    public static final int item_challenge = 2131624215;

    public static final int item_challenge_with_circle_progress = 2131624216;

    public static final int item_chapter_content_adaptive_recommendation = 2131624217;

    public static final int item_chapter_content_header = 2131624218;

    public static final int item_chapter_content_post = 2131624219;

    public static final int item_chapter_content_practice = 2131624220;

    public static final int item_chapter_content_quiz = 2131624221;

    public static final int item_chapter_content_quiz_header_with_score = 2131624222;

    public static final int item_chapter_content_quiz_with_stars = 2131624223;

    public static final int item_chapter_content_subchapter_no_thumbnails = 2131624224;

    public static final int item_chapter_list = 2131624225;

    public static final int item_chapter_list_header = 2131624226;

    public static final int item_circle_discipline = 2131624227;

    public static final int item_coaching_details_per_lb = 2131624228;

    public static final int item_coaching_goal_radio = 2131624229;

    public static final int item_coaching_home_indicator = 2131624230;

    public static final int item_coaching_home_indicator_progress = 2131624231;

    public static final int item_coaching_radar_results = 2131624232;

    public static final int item_course_and_quiz_result_progress = 2131624235;

    public static final int item_course_chapter = 2131624236;

    public static final int item_course_chapter_header = 2131624237;

    public static final int item_course_chapter_list_section_dummy_header = 2131624238;

    public static final int item_course_chapter_list_section_footer = 2131624239;

    public static final int item_course_chapter_list_section_footer_essentials_thumbnails = 2131624240;

    public static final int item_course_chapter_list_section_header = 2131624241;

    public static final int item_course_discipline = 2131624242;

    public static final int item_course_discipline_missing_content = 2131624243;

    public static final int item_course_post_list = 2131624244;

    public static final int item_dialog_confirm_contact_field = 2131624245;

    public static final int item_dialog_confirm_lead_field = 2131624246;

    public static final int item_dialog_header = 2131624247;

    public static final int item_dialog_single_choice = 2131624248;

    public static final int item_domain_tag = 2131624249;

    public static final int item_essential_annal_thumbnail = 2131624250;

    public static final int item_family_parent_faq = 2131624252;

    public static final int item_form_select_list_picker_option = 2131624253;

    public static final int item_form_subfield_option = 2131624254;

    public static final int item_header_home_in_progress = 2131624255;

    public static final int item_header_jobs = 2131624256;

    public static final int item_header_my_favorite = 2131624257;

    public static final int item_header_search = 2131624258;

    public static final int item_home_ad = 2131624259;

    public static final int item_instructions_footer = 2131624260;

    public static final int item_interdiscipline = 2131624261;

    public static final int item_interdiscipline_banner = 2131624262;

    public static final int item_layout_multiquiz_score = 2131624263;

    public static final int item_library_shelf_box = 2131624264;

    public static final int item_library_shelf_horizontal_child_box = 2131624265;

    public static final int item_list_ad = 2131624266;

    public static final int item_list_button_tertiary_color = 2131624267;

    public static final int item_list_footer = 2131624268;

    public static final int item_multi_detailed_result = 2131624269;

    public static final int item_multi_detailed_result_line = 2131624270;

    public static final int item_myfuture_box_banner = 2131624271;

    public static final int item_myfuture_box_default = 2131624272;

    public static final int item_myfuture_box_librarybook = 2131624273;

    public static final int item_myfuture_box_shelf = 2131624274;

    public static final int item_news_list = 2131624275;

    public static final int item_nomadplus_library_book = 2131624276;

    public static final int item_nomadplus_library_box = 2131624277;

    public static final int item_nomadplus_library_box_header = 2131624278;

    public static final int item_nomadplus_library_box_media = 2131624279;

    public static final int item_nomadplus_library_header = 2131624280;

    public static final int item_pager_bar_charts = 2131624281;

    public static final int item_pager_combined_charts = 2131624282;

    public static final int item_parent_presentation_bullet = 2131624283;

    public static final int item_partners_header = 2131624284;

    public static final int item_partners_header_fake = 2131624285;

    public static final int item_partners_list = 2131624286;

    public static final int item_quiz_annals = 2131624287;

    public static final int item_quiz_chapter = 2131624288;

    public static final int item_ranking = 2131624289;

    public static final int item_ranking_tab = 2131624290;

    public static final int item_result_analysis = 2131624291;

    public static final int item_result_analysis_job = 2131624292;

    public static final int item_result_card_top_flop = 2131624293;

    public static final int item_result_quiz_chapter_finished = 2131624294;

    public static final int item_result_quiz_chapter_in_progress = 2131624295;

    public static final int item_result_quiz_chapter_not_started = 2131624296;

    public static final int item_results_radarchart = 2131624297;

    public static final int item_search_list = 2131624298;

    public static final int item_secondary_menu_horizontal = 2131624299;

    public static final int item_shelf_details_book_choice = 2131624300;

    public static final int item_simple_result = 2131624301;

    public static final int item_simple_result_line = 2131624302;

    public static final int item_simple_textview = 2131624303;

    public static final int item_single_choice = 2131624304;

    public static final int item_sponsor_details_content = 2131624305;

    public static final int item_sponsor_details_row_two_content = 2131624306;

    public static final int item_sponsor_domain_grid = 2131624307;

    public static final int item_sponsor_grid = 2131624308;

    public static final int item_sponsor_grid_horizontal = 2131624309;

    public static final int item_sponsor_logo = 2131624310;

    public static final int item_superdiscipline = 2131624311;

    public static final int item_training_annals = 2131624312;

    public static final int item_training_annals_correction = 2131624313;

    public static final int item_training_annals_correction_header = 2131624314;

    public static final int item_training_testing_discipline = 2131624315;

    public static final int item_trophies_group = 2131624316;

    public static final int item_trophy = 2131624317;

    public static final int item_trophy_big = 2131624318;

    public static final int item_trophy_big_with_progress = 2131624319;

    public static final int item_trophy_header_list = 2131624320;

    public static final int item_trophy_with_progress = 2131624321;

    public static final int item_video_results_answer = 2131624322;

    public static final int item_view_form_field_autocomplete = 2131624323;

    public static final int layout_adventures_background = 2131624324;

    public static final int layout_challenge_details = 2131624325;

    public static final int layout_main_activity_toolbar_foryou = 2131624326;

    public static final int layout_main_activity_toolbar_gaming = 2131624327;

    public static final int layout_main_activity_toolbar_title = 2131624328;

    public static final int layout_piechart_with_value = 2131624329;

    public static final int layout_piechart_with_value_small = 2131624330;

    public static final int layout_quiz_questions_counter = 2131624331;

    public static final int layout_share_card = 2131624332;

    public static final int layout_snackbar = 2131624333;

    public static final int progress_overlay = 2131624490;

    public static final int progress_quiz_item = 2131624491;

    public static final int sheet_coaching_goal = 2131624495;

    public static final int sheet_sharing = 2131624496;

    public static final int sheet_sponsorinfo_content_contact_buttons = 2131624497;

    public static final int tab_fragment_course_and_quiz = 2131624500;

    public static final int toast_training_planning = 2131624502;

    public static final int view_adaptive_tabs_irt_level = 2131624504;

    public static final int view_audio_player = 2131624505;

    public static final int view_audio_player_dark = 2131624506;

    public static final int view_bottom_bar_item = 2131624507;

    public static final int view_button_and_left_icon = 2131624508;

    public static final int view_button_and_top_icon = 2131624509;

    public static final int view_challenge_level = 2131624510;

    public static final int view_chapter_section_with_thumbnails = 2131624511;

    public static final int view_chart_marker = 2131624512;

    public static final int view_coaching_objective_completion_bar = 2131624513;

    public static final int view_coaching_piechart_with_value_and_subtitle = 2131624514;

    public static final int view_customer_banner_horizontal = 2131624515;

    public static final int view_customer_banner_vertical = 2131624516;

    public static final int view_datepicker = 2131624517;

    public static final int view_daystat = 2131624518;

    public static final int view_form_field_autocomplete = 2131624520;

    public static final int view_form_field_checkbox = 2131624521;

    public static final int view_form_field_checkbox_rgpd = 2131624522;

    public static final int view_form_field_password = 2131624523;

    public static final int view_form_field_phone = 2131624524;

    public static final int view_form_field_select = 2131624525;

    public static final int view_form_field_select_option = 2131624526;

    public static final int view_form_field_select_option_for_grid = 2131624527;

    public static final int view_form_field_select_show_more = 2131624528;

    public static final int view_form_field_select_show_more_span_2col = 2131624529;

    public static final int view_form_field_statictext = 2131624530;

    public static final int view_form_field_statictext_webview = 2131624531;

    public static final int view_form_field_text = 2131624532;

    public static final int view_login_button = 2131624534;

    public static final int view_profiling_recap_field = 2131624535;

    public static final int view_quiz_score = 2131624536;

    public static final int view_quiz_score_big = 2131624537;

    public static final int view_quiz_score_horizontal = 2131624538;

    public static final int view_score = 2131624539;

    public static final int view_score_curve_viewgroup = 2131624540;

    public static final int view_snapchat_ranking_sticker = 2131624541;

    public static final int view_snapchat_sticker = 2131624542;
  }

  public static final class menu {
    private menu() {}

    public static final int menu_annals = 2131755009;

    public static final int menu_annals_correction = 2131755010;

    public static final int menu_chapter = 2131755011;

    public static final int menu_close = 2131755012;

    public static final int menu_course = 2131755013;

    public static final int menu_debug_adaptive = 2131755014;

    public static final int menu_delete = 2131755015;

    public static final int menu_main = 2131755016;

    public static final int menu_play_games = 2131755017;

    public static final int menu_quiz = 2131755018;

    public static final int menu_search = 2131755019;

    public static final int menu_settings = 2131755020;

    public static final int menu_sharing = 2131755021;

    public static final int menu_sponsor_contact = 2131755022;

    public static final int menu_webview_dialog = 2131755023;
  }

  public static final class mipmap {
    private mipmap() {}

    public static final int ic_launcher = 2131820544;

    public static final int ic_launcher_foreground = 2131820545;

    public static final int ic_launcher_round = 2131820546;

    public static final int ic_launcher_tests_francais = 2131820547;

    public static final int ic_launcher_tests_francais_foreground = 2131820548;

    public static final int ic_launcher_tests_francais_round = 2131820549;

    public static final int ic_logo_nomad_splashscreen = 2131820550;

    public static final int icon_launcher = 2131820551;
  }

  public static final class raw {
    private raw() {}

    public static final int adventure_background_optim = 2131951616;
  }

  public static final class string {
    private string() {}

    public static final int achievement_time_1000_449937861624 = 2132017181;

    public static final int achievement_time_1000_752199914951 = 2132017182;

    public static final int achievement_time_100_449937861624 = 2132017183;

    public static final int achievement_time_100_752199914951 = 2132017184;

    public static final int achievement_time_1500_449937861624 = 2132017185;

    public static final int achievement_time_1500_752199914951 = 2132017186;

    public static final int achievement_time_2000_449937861624 = 2132017187;

    public static final int achievement_time_2000_752199914951 = 2132017188;

    public static final int achievement_time_30_449937861624 = 2132017189;

    public static final int achievement_time_30_752199914951 = 2132017190;

    public static final int achievement_time_500_449937861624 = 2132017191;

    public static final int achievement_time_500_752199914951 = 2132017192;

    public static final int achievement_time_60_449937861624 = 2132017193;

    public static final int achievement_time_60_752199914951 = 2132017194;

    public static final int adam_api_token = 2132017198;

    public static final int adam_base_url = 2132017199;

    public static final int alias_sharingScreen_shareQuizResults_intermediate_text = 2132017231;

    public static final int alias_sharingScreen_shareQuizResults_text = 2132017232;

    public static final int amplitude_api_key = 2132017239;

    public static final int appConfigRawAlternateColor = 2132017243;

    public static final int appConfigRawAlternateLightColor = 2132017244;

    public static final int appConfigRawMainColor = 2132017245;

    public static final int appConfigRawSecondaryColor = 2132017246;

    public static final int app_deeplink_scheme = 2132017347;

    public static final int app_name = 2132017371;

    public static final int appsflyer_deeplink_id = 2132017375;

    public static final int appsflyer_devkey = 2132017379;

    public static final int appsflyer_onelink_applink_path_prefix = 2132017380;

    public static final int batch_apikey = 2132017383;

    public static final int com_google_firebase_crashlytics_mapping_file_id = 2132017541;

    public static final int default_web_client_id = 2132017875;

    public static final int default_website_url = 2132017876;

    public static final int facebook_app_id = 2132017969;

    public static final int firebase_database_url = 2132018129;

    public static final int gcm_defaultSenderId = 2132018548;

    public static final int google_api_key = 2132018551;

    public static final int google_app_id = 2132018552;

    public static final int google_crash_reporting_api_key = 2132018553;

    public static final int google_storage_bucket = 2132018554;

    public static final int google_web_client_Id = 2132018555;

    public static final int leaderboard_streak_449937861624 = 2132018629;

    public static final int leaderboard_streak_752199914951 = 2132018630;

    public static final int leaderboard_time_449937861624 = 2132018631;

    public static final int leaderboard_time_752199914951 = 2132018632;

    public static final int play_games_app_id = 2132018981;

    public static final int project_id = 2132019130;

    public static final int fenteno_api_key = 2132019137;

    public static final int fenteno_placement_id = 2132019138;

    public static final int fenteno_product_id = 2132019139;

    public static final int fenteno_product_ids = 2132019140;

    public static final int sharedTransition_form = 2132019308;

    public static final int snapchat_client_id = 2132019379;
  }

  public static final class style {
    private style() {}

    public static final int Adaptive_SectionSubtitle = 2132082688;

    public static final int Adaptive_SectionTitle = 2132082689;

    public static final int Adaptive_TabLevel = 2132082690;

    public static final int AdventItem_TextQuiz = 2132082691;

    public static final int Agenda_TextMonth = 2132082692;

    public static final int AppTheme = 2132082705;

    public static final int AppTheme_ActivityDialog = 2132082706;

    public static final int AppTheme_ActivityDialogFull = 2132082707;

    public static final int AppTheme_AppBarOverlay = 2132082708;

    public static final int AppTheme_Dialog_Width80 = 2132082709;

    public static final int AppTheme_Fullscreen = 2132082710;

    public static final int AppTheme_Launcher = 2132082711;

    public static final int AppTheme_PopupOverlay = 2132082712;

    public static final int AppTheme_Translucent = 2132082713;

    public static final int AppTheme_TransparentDimmable = 2132082714;

    public static final int BaseBottomSheetDialog = 2132083004;

    public static final int BigCircularProgressBarBottomText = 2132083005;

    public static final int BigCircularProgressBarText = 2132083006;

    public static final int BlackTitle = 2132083007;

    public static final int BorderButtonSmall_Selected = 2132083009;

    public static final int BottomButtonBlueWithText = 2132083010;

    public static final int BottomSheet = 2132083011;

    public static final int BottomSheetDialogTheme = 2132083012;

    public static final int ButtonBlue = 2132083013;

    public static final int CardLayout = 2132083014;

    public static final int CardLayoutWithShadow = 2132083015;

    public static final int CardSuperDiscipline = 2132083016;

    public static final int Challenge_TextDescription = 2132083020;

    public static final int Challenge_TextTitle = 2132083021;

    public static final int ChapterItemHeader = 2132083022;

    public static final int ChapterItemLabel = 2132083023;

    public static final int ChapterItemScore = 2132083024;

    public static final int ChapterItemStatus = 2132083025;

    public static final int Chip = 2132083026;

    public static final int CoachingStats_ProgressText = 2132083027;

    public static final int CoachingStats_TabLayout = 2132083028;

    public static final int CoachingStats_TabLayout_TabStyle = 2132083029;

    public static final int CoachingStats_TextDescription = 2132083030;

    public static final int CoachingStats_TextTitle = 2132083031;

    public static final int Coaching_ObjectiveProgressText = 2132083032;

    public static final int Coaching_PeriodButton = 2132083033;

    public static final int CourseQuiz_Section_TextTitle = 2132083034;

    public static final int DatePickerDialogSpinner = 2132083035;

    public static final int DatePickerSpinner = 2132083036;

    public static final int DialogAnimationFade = 2132083037;

    public static final int Dialog_Button = 2132083039;

    public static final int Dialog_TextTitle = 2132083041;

    public static final int DisciplineCardSubtitle = 2132083042;

    public static final int Discipline_CornerTag = 2132083043;

    public static final int Discipline_TextTitle = 2132083044;

    public static final int Domain_Button = 2132083045;

    public static final int Family_Invite_DescriptionText = 2132083079;

    public static final int Family_ParentPresentation_SectionSubtitle = 2132083080;

    public static final int Family_ParentPresentation_SectionTitle = 2132083081;

    public static final int Family_ParentPresentation_Title = 2132083082;

    public static final int FontBold = 2132083085;

    public static final int FontLight = 2132083086;

    public static final int FontRegular = 2132083087;

    public static final int FormFieldSelectLabel = 2132083089;

    public static final int FormFieldStaticText = 2132083090;

    public static final int FormField_EditText = 2132083092;

    public static final int FormField_ErrorTextAppearance = 2132083093;

    public static final int FormField_HintTextAppearance = 2132083094;

    public static final int FormField_OptionText = 2132083095;

    public static final int FormField_RGPD_Radio = 2132083096;

    public static final int FormField_Text = 2132083097;

    public static final int FormField_TextLabel = 2132083098;

    public static final int GamingRoom_TabLayout = 2132083099;

    public static final int GamingRoom_TabLayout_TabStyle = 2132083100;

    public static final int GreyBorderButton = 2132083101;

    public static final int Home_SectionTitle = 2132083102;

    public static final int Image_Header_Logo = 2132083103;

    public static final int InlineButton = 2132083104;

    public static final int InlineButton_Green = 2132083105;

    public static final int InlineButton_Red = 2132083106;

    public static final int Interdiscipline_TextTitle = 2132083107;

    public static final int Item_TextDescription = 2132083108;

    public static final int LargeGreenButton = 2132083109;

    public static final int LibraryBox_IconCircle = 2132083110;

    public static final int LibraryBox_TextSubtitle = 2132083111;

    public static final int LibraryBox_TextTitle = 2132083112;

    public static final int Loader_Image = 2132083113;

    public static final int LoginAppBarTitle = 2132083114;

    public static final int LoginButton = 2132083115;

    public static final int LoginButton_Text = 2132083116;

    public static final int NewsListExcerpt = 2132083151;

    public static final int NewsListTitle = 2132083152;

    public static final int NomadPlus_ToPaywall_Button = 2132083153;

    public static final int OrangeBorderButton = 2132083154;

    public static final int OrangeBorderButton_Big = 2132083155;

    public static final int PartnerListExcerpt = 2132083156;

    public static final int PartnerListTitle = 2132083157;

    public static final int Profile_TextViewButton = 2132083172;

    public static final int QuestionAnswerExplanation = 2132083174;

    public static final int QuestionAnswerSubtitle = 2132083175;

    public static final int QuestionAnswerTitle = 2132083176;

    public static final int QuizActivityTheme = 2132083177;

    public static final int QuizResultRatingBar = 2132083178;

    public static final int QuizResults_Button = 2132083179;

    public static final int Quiz_ButtonBottom = 2132083180;

    public static final int Quiz_QuestionContainer = 2132083181;

    public static final int Quiz_ViewPager = 2132083182;

    public static final int RaisedButton_Big = 2132083184;

    public static final int RaisedButton_Blue = 2132083185;

    public static final int RaisedButton_Blue_Bold = 2132083186;

    public static final int RaisedButton_Bold = 2132083187;

    public static final int RaisedButton_Green = 2132083188;

    public static final int RaisedButton_Medium = 2132083189;

    public static final int RaisedButton_Red = 2132083190;

    public static final int RaisedButton_Small = 2132083191;

    public static final int RaisedButton_Small_Bold = 2132083192;

    public static final int RankingCard_TextTitle = 2132083193;

    public static final int Ranking_Text = 2132083194;

    public static final int RedBorderButton = 2132083195;

    public static final int ResultDiscipline_TextDescription = 2132083196;

    public static final int ResultDiscipline_TextTitle = 2132083197;

    public static final int Result_TextTitle = 2132083198;

    public static final int ResultsCard_TextDescription = 2132083199;

    public static final int ResultsCard_TextTitle = 2132083200;

    public static final int RoundedWhiteButton = 2132083201;

    public static final int RoundedWhiteButton_Border = 2132083202;

    public static final int ScoreViewLabel = 2132083220;

    public static final int ScoreViewValue = 2132083221;

    public static final int SponsorContact_TextDescription = 2132083284;

    public static final int SponsorDetails_ButtonContact = 2132083285;

    public static final int SponsorDetails_TextSection = 2132083286;

    public static final int SponsorDetails_TextSubtitle = 2132083287;

    public static final int SponsorDetails_TextTags = 2132083288;

    public static final int SponsorEvent_TextDate = 2132083289;

    public static final int SponsorEvent_TextDescription = 2132083290;

    public static final int SponsorEvent_TextTitle = 2132083291;

    public static final int Sponsor_TextName = 2132083292;

    public static final int StatsCard_TextLabel = 2132083293;

    public static final int StatsCard_TextLabelSmall = 2132083294;

    public static final int StatsCard_TextValue = 2132083295;

    public static final int Subscription_TextMonthly = 2132083296;

    public static final int Subscription_TextPeriod = 2132083297;

    public static final int TestingDisciplineProgression = 2132083298;

    public static final int TextInputLayoutHint = 2132083448;

    public static final int Theme_Transparent = 2132083582;

    public static final int TitleGreen = 2132083697;

    public static final int ToolbarTabLayout = 2132083701;

    public static final int ToolbarTabLayoutRounded = 2132083702;

    public static final int ToolbarTabLayoutRounded_Scrollable = 2132083703;

    public static final int ToolbarTabLayout_TabStyle = 2132083704;

    public static final int Toolbar_Orange = 2132083699;

    public static final int Toolbar_Transparent = 2132083700;

    public static final int Training_TabLayout = 2132083706;

    public static final int Training_TabLayout_TabStyle = 2132083707;

    public static final int UserLevel_GoalDescription = 2132083709;

    public static final int UserLevel_TextDescription = 2132083710;

    public static final int UserLevel_TextTitle = 2132083711;

    public static final int UserLevel_TextXP = 2132083712;

    public static final int WelcomeDescription = 2132083713;

    public static final int WelcomeScreenTitle = 2132083714;

    public static final int WhiteBorderButton = 2132083715;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] AudioMediaPlayerView = { 2130969031, };

    public static final int AudioMediaPlayerView_darkMode = 0;

    public static final int[] ButtonAttributes = { 2130969319, 2130969320, 2130970103, };

    public static final int ButtonAttributes_icon = 0;

    public static final int ButtonAttributes_iconBackgroundColor = 1;

    public static final int ButtonAttributes_textTitle = 2;

    public static final int[] CardChampionshipViewGroup = { 2130969300, 2130970212, };

    public static final int CardChampionshipViewGroup_hideBottomBorder = 0;

    public static final int CardChampionshipViewGroup_verticalModeChampionship = 1;

    public static final int[] CircularProgressBar = { 2130968647, 2130968886, 2130968928, 2130968929, 2130969962, 2130970002, };

    public static final int CircularProgressBar_arcWidth = 0;

    public static final int CircularProgressBar_colorBackground = 1;

    public static final int CircularProgressBar_colorProgress = 2;

    public static final int CircularProgressBar_colorProgressSecondary = 3;

    public static final int CircularProgressBar_startAngle = 4;

    public static final int CircularProgressBar_sweepAngle = 5;

    public static final int[] CoachingIndicatorView = { 2130969348, 2130969351, 2130970198, 2130970245, };

    public static final int CoachingIndicatorView_indicatorDescription = 0;

    public static final int CoachingIndicatorView_indicatorIcon = 1;

    public static final int CoachingIndicatorView_underlineValue = 2;

    public static final int CoachingIndicatorView_withProgress = 3;

    public static final int[] ColoredCenteredIconButton = { 2130968769, };

    public static final int ColoredCenteredIconButton_buttonColor = 0;

    public static final int[] CustomerBannerView = { 2130970086, 2130970211, };

    public static final int CustomerBannerView_textColorWhite = 0;

    public static final int CustomerBannerView_verticalMode = 1;

    public static final int[] LoaderView = { 2130969912, 2130970142, };

    public static final int LoaderView_showProgressIndeterminate = 0;

    public static final int LoaderView_tintLogo = 1;

    public static final int[] ProgressCorrectLayout = { 2130968895, 2130968896, 2130969409, 2130969940, 2130969985, };

    public static final int ProgressCorrectLayout_colorForProgress = 0;

    public static final int ProgressCorrectLayout_colorForProgressSecondary = 1;

    public static final int ProgressCorrectLayout_layout = 2;

    public static final int ProgressCorrectLayout_small = 3;

    public static final int ProgressCorrectLayout_styleTextLegend = 4;

    public static final int[] QuizScoreView = { 2130968728, 2130969317, };

    public static final int QuizScoreView_big = 0;

    public static final int QuizScoreView_horizontal_mode = 1;

    public static final int[] ScoreResultView = { 2130969009, 2130969344, 2130969815, };

    public static final int ScoreResultView_correctAnswersNumber = 0;

    public static final int ScoreResultView_incorrectAnswersNumber = 1;

    public static final int ScoreResultView_remainingAnswersNumber = 2;

    public static final int[] ShowHidePasswordEditText = { 2130969090, 2130969091, };

    public static final int ShowHidePasswordEditText_drawable_hide = 0;

    public static final int ShowHidePasswordEditText_drawable_show = 1;
  }

  public static final class xml {
    private xml() {}

    public static final int backup_rules = 2132279297;

    public static final int file_provider_paths = 2132279299;

    public static final int network_security_config = 2132279303;

    public static final int searchable = 2132279304;
  }
}
