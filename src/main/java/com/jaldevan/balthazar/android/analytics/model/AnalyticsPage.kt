/*
 * Lists the page names of the older, deprecated analytics plan, one display string per page. Many
 * strings are templates with one or two %s slots, matching the vararg pageNameParams that
 * IAnalyticsManager.sendPage accepts alongside a page.
 */
package com.jaldevan.balthazar.android.analytics.model

// OLD ANALYTICS TAGGING V1
@Deprecated("Old Analaytics tags v1")
enum class AnalyticsPage(private val pageName: String) {
    WELCOME("Welcome Screen"),
    SIGN_UP("Sign Up"),
    LOGIN("Login"),
    PROFILE_STEP("Profiling Step %s"),
    EDIT_SCHOOL_INSTITUTE("Rappel Choix Etablissements"),
    DIMENSION_TEST("Home Bilan"),
    COURSE_AND_QUIZ("Home Matières"),
    ANNALS_CHAPTERS_LIST("Chapitres Annales %s"),
    /**
     * ANNALS_SUBJECT, ANNALS_CORRECTIONS, ANNALS_QUIZ, COURSE and EVENT_DETAIL carry two slots,
     * filled in order; the other templated entries carry one.
     */
    ANNALS_SUBJECT("Sujet Annale %s - %s"),
    ANNALS_CORRECTIONS("Corrigés Annale %s - %s"),
    ANNALS_QUIZ("Quiz Annale %s - %s"),
    COURSE("Cours %s - Mini-cours %s"),
    VIEW_QUIZ("Quiz %s"),
    RANDOM_QUIZ("Quiz du jour"),
    QUIZ_PERSO("Quiz personnalisé %s"),
    FAVORIS("Favoris"),

    RESULTS("Résultats"),
    SCHOOL_BASKET("Panier d'école") ,
    PARTNER_DETAILS("Ecole %s"),
    PARTNER_CONTACT_APPOINTMENT("Etre appelé école %s"),
    PARTNER_WEBSITE_URL("Site web école %s"),
    PARTNER_CONTACT_CONFIRMATION("Confirmation contact école"),
    PARTNER_EVENTS_LIST("Evénement école %s"),
    PARTNERS_CONTACTED("Demandes"),
    EVENT_LIST("Agenda"),
    EVENT_DETAIL("Evénement %s école %s"),
    USER_PROFILE("Mon Compte"),
    ABOUT("Support Nomad Education"),
    PLAY_GAMES("Game Service"),
    ADVENTURE("Aventure"),
    NOMAD_PLUS_HOME("Nomad+ Home"),
    NOMAD_PLUS_LIBRARY_BOX("Nomad+ Box %s"),
    NOMAD_PLUS_LIBRARY_BOOK("Nomad+ Library book %s"),
    CHALLENGE("Challenges"),
    STATS("Statistiques");

    /**
     * Returns the template as stored, with any %s slots left unfilled.
     */
    fun pageName() = pageName
}
