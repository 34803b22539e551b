package com.jaldevan.balthazar.android.ui.core;

public final class R {
    private R() {
    }

    public static final class array {
        public static final int nomadplus_oralTraining_videoRecorder_fond = 2130903041;
        public static final int nomadplus_oralTraining_videoRecorder_random = 2130903042;
        public static final int nomadplus_oralTraining_videoRecorder_reflexion = 2130903043;

        private array() {
        }
    }

    public static final class attr {
        public static final int isAlternate = 2130969361;
        public static final int radioImageHeight = 2130969799;
        public static final int radioImageWidth = 2130969800;
        public static final int radioTextImage = 2130969801;
        public static final int showProgressIndeterminate = 2130969912;
        public static final int tintLogo = 2130970142;

        private attr() {
        }
    }

    public static final class bool {
        public static final int tablet_mode = 2131034121;

        private bool() {
        }
    }

    public static final class color {
        public static final int aqua_marine = 2131099684;
        public static final int black = 2131099689;
        public static final int bluey_grey = 2131099690;
        public static final int bluey_grey_2 = 2131099691;
        public static final int butterscotch = 2131099702;
        public static final int charcoal = 2131099712;
        public static final int charcoal_grey = 2131099713;
        public static final int colorBackgroundEditText = 2131099717;
        public static final int colorBottomBarActiveItem = 2131099722;
        public static final int colorBottomBarInactiveItem = 2131099723;
        public static final int colorCardBackgroundOpaque = 2131099724;
        public static final int colorDialogBackground = 2131099727;
        public static final int colorDisabled = 2131099728;
        public static final int colorProgressCorrect = 2131099751;
        public static final int colorProgressIncorrect = 2131099752;
        public static final int colorProgressNeutral = 2131099753;
        public static final int colorProgressRemaining = 2131099754;
        public static final int colorRedButton = 2131099761;
        public static final int colorRedError = 2131099762;
        public static final int colorTabletBackground = 2131099772;
        public static final int colorWindowBackground = 2131099780;
        public static final int color_card_background_light_grey = 2131099784;
        public static final int coral = 2131099813;
        public static final int dark_grey = 2131099814;
        public static final int dark_salmon = 2131099815;
        public static final int defaultTextColor = 2131099816;
        public static final int defaultTextColor_onLightBackground = 2131099817;
        public static final int dodger_blue = 2131099860;
        public static final int dusty_orange = 2131099861;
        public static final int faded_orange = 2131099872;
        public static final int faded_orange_2 = 2131099873;
        public static final int greeny_blue = 2131099877;
        public static final int grey_light = 2131099878;
        public static final int grey_white = 2131099879;
        public static final int greyish = 2131099880;
        public static final int greyish_2 = 2131099881;
        public static final int greyish_3 = 2131099882;
        public static final int greyish_4 = 2131099883;
        public static final int greyish_5 = 2131099884;
        public static final int greyish_6 = 2131099885;
        public static final int greyish_brown = 2131099886;
        public static final int greyish_brown_2 = 2131099887;
        public static final int light_cyan = 2131099946;
        public static final int light_gold = 2131099947;
        public static final int light_peach = 2131099948;
        public static final int light_salmon = 2131099949;
        public static final int nomad_blue = 2131100604;
        public static final int nomad_orange = 2131100605;
        public static final int orange_app = 2131100609;
        public static final int pale_grey = 2131100610;
        public static final int pastel_red = 2131100611;
        public static final int pinkish_grey = 2131100612;
        public static final int reddish = 2131100635;
        public static final int seafoam_blue = 2131100639;
        public static final int slate_grey = 2131100647;
        public static final int steel = 2131100650;
        public static final int steel_2 = 2131100651;
        public static final int tealish = 2131100658;
        public static final int tomato = 2131100659;
        public static final int warm_grey = 2131100665;
        public static final int warm_grey_2 = 2131100666;
        public static final int warm_grey_3 = 2131100667;
        public static final int warm_grey_4 = 2131100668;
        public static final int warm_grey_6 = 2131100669;
        public static final int warm_grey_7 = 2131100670;
        public static final int warm_grey_8 = 2131100671;
        public static final int warm_grey_9 = 2131100672;
        public static final int white_two = 2131100673;
        public static final int yellow_orange = 2131100674;

        private color() {
        }
    }

    public static final class dimen {
        public static final int activity_discipline_appbarlayout_height = 2131165265;
        public static final int activity_horizontal_margin = 2131165266;
        public static final int activity_vertical_margin = 2131165267;
        public static final int bottom_bar_icon_size = 2131165276;
        public static final int bottom_bar_min_height = 2131165277;
        public static final int bottom_button_height = 2131165278;
        public static final int button_radius = 2131165282;
        public static final int card_border_width = 2131165284;
        public static final int card_disicipline_min_height = 2131165285;
        public static final int card_radius = 2131165286;
        public static final int discipline_icon_size = 2131165367;
        public static final int discipline_icon_size_big = 2131165368;
        public static final int discipline_icon_size_secondary_menu = 2131165369;
        public static final int discipline_icon_size_small = 2131165370;
        public static final int fab_margin = 2131165407;
        public static final int floating_button_elevation = 2131165411;
        public static final int floating_button_padding = 2131165412;
        public static final int font_large = 2131165413;
        public static final int font_medium = 2131165414;
        public static final int font_medium_intermediate = 2131165415;
        public static final int font_small = 2131165416;
        public static final int font_xlarge = 2131165417;
        public static final int font_xlarge_intermediate = 2131165418;
        public static final int font_xsmall = 2131165419;
        public static final int font_xxlarge = 2131165420;
        public static final int form_field_margin_end_notrequired = 2131165421;
        public static final int form_field_margin_end_required = 2131165422;
        public static final int form_field_select_image_size = 2131165423;
        public static final int form_field_select_partner_logo_image_height = 2131165424;
        public static final int form_field_select_partner_logo_image_width = 2131165425;
        public static final int form_horizontal_margin = 2131165426;
        public static final int form_password_end_margin = 2131165427;
        public static final int form_signin_password_end_margin = 2131165428;
        public static final int fragment_superdiscipline_list = 2131165429;
        public static final int grey_vertical_separator_height = 2131165430;
        public static final int image_header_logo_height = 2131165438;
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
        public static final int match_parent = 2131166081;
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
        public static final int radius_button = 2131166354;
        public static final int radius_button_big = 2131166355;
        public static final int responsive_screen_bottom_margin = 2131166356;
        public static final int responsive_screen_content_horizontal_margin = 2131166357;
        public static final int responsive_screen_width = 2131166358;
        public static final int responsive_screen_width_large = 2131166359;
        public static final int responsive_screen_width_xlarge = 2131166360;
        public static final int result_progress_size = 2131166361;
        public static final int result_radarchart_height = 2131166362;
        public static final int result_score_bar_view_height = 2131166363;
        public static final int result_score_view_color_block_size = 2131166364;
        public static final int result_total_progress_size = 2131166365;
        public static final int signin_toolbar_height = 2131166366;
        public static final int signup_logo_margin_top = 2131166367;
        public static final int spacing_card_horizontal = 2131166368;
        public static final int spacing_card_horizontal_half = 2131166369;
        public static final int spacing_card_vertical = 2131166370;
        public static final int spacing_card_vertical_half = 2131166371;
        public static final int spacing_large = 2131166372;
        public static final int spacing_large_intermediate = 2131166373;
        public static final int spacing_medium = 2131166374;
        public static final int spacing_medium_intermediate = 2131166375;
        public static final int spacing_small = 2131166376;
        public static final int spacing_small_medium = 2131166377;
        public static final int spacing_xlarge = 2131166378;
        public static final int spacing_xlarge_intermediate = 2131166379;
        public static final int spacing_xsmall = 2131166380;
        public static final int spacing_xxlarge = 2131166381;
        public static final int spacing_xxsmall = 2131166382;
        public static final int sponsor_image_radius = 2131166390;
        public static final int sponsor_section_image_height = 2131166391;
        public static final int sponsor_section_image_width = 2131166392;
        public static final int sponsor_top_image_height = 2131166393;
        public static final int sponsor_top_image_width = 2131166394;
        public static final int tab_height = 2131166399;
        public static final int tab_indicator_height = 2131166400;
        public static final int tab_radius = 2131166401;
        public static final int tab_text_size = 2131166402;
        public static final int toolbar_logo_padding = 2131166410;
        public static final int toolbar_navigation_icon = 2131166411;
        public static final int toolbar_navigation_icon_big = 2131166412;
        public static final int viewpager_indicators_height = 2131166423;
        public static final int viewpager_question_horizontal_padding = 2131166424;
        public static final int viewpager_question_horizontal_page_margin = 2131166425;
        public static final int viewpager_question_max_width = 2131166426;
        public static final int welcome_bg_circle_size = 2131166427;
        public static final int welcome_bottom_button_height = 2131166428;
        public static final int welcome_logo_margin_top = 2131166429;
        public static final int wrap_content = 2131166430;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int backgroundCardLayout = 2131230855;
        public static final int backgroundWhiteCardLayout = 2131230856;
        public static final int background_card_white_8dp = 2131230857;
        public static final int background_grey_white_border_orange_radius_8dp = 2131230858;
        public static final int bg_color_bottomleft_radius_8dp = 2131230864;
        public static final int bg_invalid_value_radius_8dp = 2131230867;
        public static final int border_bottom_radius_pale_grey = 2131230875;
        public static final int border_card_pale_grey_radius_22dp = 2131230882;
        public static final int border_card_pale_grey_radius_8dp = 2131230883;
        public static final int border_card_pale_grey_radius_white_always_8dp = 2131230884;
        public static final int border_card_white_and_pale_grey_radius_8dp = 2131230885;
        public static final int border_green_valid = 2131230889;
        public static final int border_left_and_right_and_bottom_and_top_pale_grey_radius_8dp = 2131230891;
        public static final int border_left_and_right_and_bottom_pale_grey = 2131230892;
        public static final int border_left_and_right_and_bottom_pale_grey_radius_8dp = 2131230893;
        public static final int border_left_and_right_and_top_and_bottom_pale_grey_radius_8dp = 2131230894;
        public static final int border_left_and_right_and_top_pale_grey = 2131230895;
        public static final int border_left_and_right_and_top_pale_grey_radius_8dp = 2131230896;
        public static final int border_left_and_right_pale_grey = 2131230897;
        public static final int border_orange_radius_8dp = 2131230901;
        public static final int border_orange_radius_8dp_thin = 2131230902;
        public static final int btn_ads_cross = 2131230911;
        public static final int button_foreground_radius = 2131230924;
        public static final int check = 2131230943;
        public static final int divider_grey_light = 2131231010;
        public static final int grey_radius_8dp = 2131231113;
        public static final int grey_white_radius_8dp = 2131231114;
        public static final int ic_arrow_right = 2131231132;
        public static final int ic_close_white_24dp = 2131231163;
        public static final int ic_dismiss = 2131231170;
        public static final int ic_eye_off = 2131231187;
        public static final int ic_eye_on = 2131231189;
        public static final int ic_family_heart = 2131231191;
        public static final int ic_family_results = 2131231192;
        public static final int ic_heart = 2131231207;
        public static final int ic_info_24dp = 2131231213;
        public static final int ic_nomad_cup_parents_email = 2131231249;
        public static final int ic_nomadplus_diamant = 2131231251;
        public static final int ic_quiz_first_try = 2131231281;
        public static final int ic_quiz_parent_1 = 2131231283;
        public static final int ic_quiz_parent_2 = 2131231284;
        public static final int ic_quiz_parent_3 = 2131231285;
        public static final int ic_refresh_24dp = 2131231298;
        public static final int img_error = 2131231391;
        public static final int nomad_loader = 2131231531;
        public static final int orange_radius_22dp = 2131231549;
        public static final int orange_radius_8dp = 2131231551;
        public static final int pinkish_grey_radius_22dp = 2131231553;
        public static final int progress_indeterminate_loader = 2131231571;
        public static final int progressbar_horizontal_progress_orange = 2131231579;
        public static final int sad = 2131231591;
        public static final int selector_button_enabled = 2131231597;
        public static final int white_always_radius_22dp = 2131231675;
        public static final int white_radius_16dp = 2131231678;
        public static final int white_radius_6dp = 2131231681;

        private drawable() {
        }
    }

    public static final class font {
        public static final int fonts = 2131296264;
        public static final int font_black = 2131296256;
        public static final int font_bold = 2131296257;
        public static final int font_bold_italic = 2131296258;
        public static final int font_italic = 2131296259;
        public static final int font_light = 2131296260;
        public static final int font_medium = 2131296261;
        public static final int font_regular = 2131296262;
        public static final int font_semi_bold = 2131296263;
        public static final int open_dyslexic_regular = 2131296265;

        private font() {
        }
    }

    public static final class id {
        public static final int activity_toolbar = 2131427415;
        public static final int activity_toolbar_title = 2131427416;
        public static final int btn_cancel = 2131427512;
        public static final int btn_close = 2131427514;
        public static final int btn_dontask = 2131427521;
        public static final int btn_ok = 2131427543;
        public static final int btn_support = 2131427575;
        public static final int btn_validate = 2131427580;
        public static final int divider = 2131427822;
        public static final int divider2 = 2131427825;
        public static final int error_description_textview = 2131427855;
        public static final int error_icon_imageview = 2131427857;
        public static final int error_retry_button = 2131427858;
        public static final int error_title_textview = 2131427859;
        public static final int form_field_text_edittext = 2131427965;
        public static final int fragment_container = 2131427981;
        public static final int group = 2131428002;
        public static final int guideline_bottom = 2131428072;
        public static final int guideline_top = 2131428073;
        public static final int icon = 2131428092;
        public static final int image = 2131428114;
        public static final int layout_progressBar = 2131428203;
        public static final int linearLayout5 = 2131428246;
        public static final int loader_view = 2131428256;
        public static final int main_compose_view = 2131428271;
        public static final int progress_bar_horizontal = 2131428459;
        public static final int progress_circular = 2131428461;
        public static final int txt_message = 2131428785;
        public static final int txt_message1 = 2131428786;
        public static final int txt_message3 = 2131428787;
        public static final int txt_subtitle = 2131428811;
        public static final int txt_title = 2131428817;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_single_compose = 2131623991;
        public static final int activity_single_fragment = 2131623992;
        public static final int dialog_big = 2131624057;
        public static final int dialog_big_3options = 2131624058;
        public static final int dialog_edit_value = 2131624066;
        public static final int dialog_rgpd = 2131624077;
        public static final int dialog_simple = 2131624078;
        public static final int dialog_synchronization_loader = 2131624079;
        public static final int dialog_with_progress = 2131624084;
        public static final int dialog_with_support_button = 2131624085;
        public static final int fragment_single_child_fragment = 2131624177;
        public static final int item_code_edittext_small = 2131624233;
        public static final int item_code_readonly_text_small = 2131624234;
        public static final int item_family_code_edittext = 2131624251;
        public static final int layout_tipkit = 2131624334;
        public static final int view_error = 2131624519;
        public static final int view_loader = 2131624533;

        private layout() {
        }
    }

    public static final class string {
        public static final int accountKitScreen_header_title = 2132017179;
        public static final int accountKitScreen_sending_code_title = 2132017180;
        public static final int achievements_bestWeekCard_title = 2132017195;
        public static final int achievements_goalCard_title = 2132017196;
        public static final int achievements_weekCard_title = 2132017197;
        public static final int adaptive_history_help = 2132017200;
        public static final int adaptive_history_title = 2132017201;
        public static final int adaptive_irtGroupSwitch_high = 2132017202;
        public static final int adaptive_irtGroupSwitch_low = 2132017203;
        public static final int adaptive_irtGroupSwitch_mid = 2132017204;
        public static final int adaptive_otherquizzes_title = 2132017205;
        public static final int adaptive_popularChapter_tag = 2132017206;
        public static final int adaptive_popularChapters_title = 2132017207;
        public static final int adaptive_summary_commentary_failure = 2132017208;
        public static final int adaptive_summary_commentary_high = 2132017209;
        public static final int adaptive_summary_commentary_low = 2132017210;
        public static final int adaptive_summary_commentary_mid = 2132017211;
        public static final int adaptive_title = 2132017212;
        public static final int adventure_introScreen_button_text = 2132017213;
        public static final int adventure_introScreen_text = 2132017214;
        public static final int alias_cnil_text = 2132017215;
        public static final int alias_common_course = 2132017216;
        public static final int alias_courseAndQuiz_quizResult_share_text = 2132017217;
        public static final int alias_menuScreen_rgpd_title = 2132017218;
        public static final int alias_menuScreen_tos_title = 2132017219;
        public static final int alias_partnersScreen_tab_myschools_title = 2132017220;
        public static final int alias_sharingScreen_shareAnnalsQuizResults_text = 2132017221;
        public static final int alias_sharingScreen_shareApplication_text = 2132017222;
        public static final int alias_sharingScreen_shareChapter_text = 2132017223;
        public static final int alias_sharingScreen_shareCourse_text = 2132017224;
        public static final int alias_sharingScreen_shareCustomQuizResults_text = 2132017225;
        public static final int alias_sharingScreen_shareEvent_text = 2132017226;
    }
}
