package com.jaldevan.balthazar.android.analytics.model

// OLD ANALYTICS TAGGING V1
/**
 * Actions of the old tagging plan; the action name is the event name sent to the trackers.
 */
@Deprecated("Old Analaytics tags v1")
enum class AnalyticsAction(private val actionName: String) {
    LOGIN("login"),
    SIGN_UP("sign_up"),
    MENU_VIEW_PROFILE_BY_AVATAR_CLICK("menu_view_profile_by_avatar_click"),
    HOME_VIEW_RANKING("home_view_ranking"),
    NOMAD_PLUS_VIEW_COURSE("nomad_plus_view_course"),
    NOMAD_PLUS_ESSENTIAL_PDF_OPEN("nomad_plus_essential_pdf_open"),
    NOMAD_PLUS_ESSENTIAL_PDF_SHARE("nomad_plus_essential_pdf_share"),
    NOMAD_PLUS_ESSENTIAL_PDF_DOWNLOAD("nomad_plus_essential_pdf_download"),
    NOMAD_PLUS_DOWNLOAD_LIBRARY_BOOK("nomad_plus_download_library_book"),
    NOMAD_PLUS_SWITCH_MORE_CLICKED("nomad_plus_switch_more_clicked"),
    NOMAD_PLUS_ORAL_VIDEO_RECORDED("nomad_plus_oral_video_recorded");

    fun actionName() = actionName
}
