/*
 * Turns app happenings into calls on an IAnalyticsManager under fixed snake_case event names. The
 * four V1 helpers pass a deprecated AnalyticsAction and a map of at most one key to sendAction.
 * All other helpers go through the private event function, which builds the parameter map from
 * name and value pairs and hands it to trackEvent. Values come from Category or LibraryBook
 * titles, enum analyticsValue strings, Booleans and counts. The object holds no state, so the
 * helpers can be called in any order.
 */
package com.jaldevan.balthazar.android.analytics.service

import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.model.LoginMethod
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.library.model.LibraryBook

/**
 * Static helpers that turn an app event into a tracker call: the V1 actions go through
 * sendAction, every other event through trackEvent. A null manager tracks nothing.
 */
@Suppress("DEPRECATION")
object AnalyticsUtils {

    /**
     * Pairs whose value is null are dropped before toMap, so a missing title leaves its key out
     * instead of sending null. With no pairs, or with every value null, trackEvent gets an empty
     * map. If two pairs share a name, toMap keeps the later one.
     */
    private fun event(analyticsManager: IAnalyticsManager?, eventName: String, vararg params: Pair<String, Any?>) {
        // With a null manager the safe call skips the whole argument, so the pairs are not even
        // filtered.
        analyticsManager?.trackEvent(eventName, params.filter { it.second != null }.toMap())
    }

    //region V1 actions
    @JvmStatic
    fun trackSimpleAction(analyticsManager: IAnalyticsManager?, action: AnalyticsAction) {
        // An action with no extra data still passes an empty map, not null.
        analyticsManager?.sendAction(action, emptyMap())
    }

    /**
     * Unlike the trackEvent helpers, this one never drops its key: a null essential is sent as an
     * empty string under essential.
     */
    @JvmStatic
    fun trackEssentialAction(analyticsManager: IAnalyticsManager?, action: AnalyticsAction, essential: Category?) {
        analyticsManager?.sendAction(action, mapOf("essential" to (essential?.title ?: "")))
    }

    /**
     * Same empty-string fallback as trackEssentialAction, under the key content.
     */
    @JvmStatic
    fun trackNomadPlusContent(analyticsManager: IAnalyticsManager?, action: AnalyticsAction, category: Category?) {
        analyticsManager?.sendAction(action, mapOf("content" to (category?.title ?: "")))
    }

    /**
     * Here a null book, or a null title, sends an empty map, so library_book is absent rather than
     * empty. This differs from the two helpers above.
     */
    @JvmStatic
    fun trackLibraryBookAction(analyticsManager: IAnalyticsManager?, action: AnalyticsAction, libraryBook: LibraryBook?) {
        analyticsManager?.sendAction(action, libraryBook?.title?.let { mapOf("library_book" to it) } ?: emptyMap())
    }
    //endregion

    //region App lifecycle and notifications
    @JvmStatic
    fun trackFirstOpen(analyticsManager: IAnalyticsManager?) = event(analyticsManager, "first_open_app")

    @JvmStatic
    fun trackSendLocalNotification(analyticsManager: IAnalyticsManager?) = event(analyticsManager, "local_notification_sent")

    @JvmStatic
    fun trackOpenLocalNotification(analyticsManager: IAnalyticsManager?) = event(analyticsManager, "local_notification_opened")

    /**
     * A null title sends push_notification_opened with no parameters at all.
     */
    @JvmStatic
    fun trackOpenPushNotification(analyticsManager: IAnalyticsManager?, title: String?) =
        event(analyticsManager, "push_notification_opened", "title" to title)

    /**
     * from is non-null, so the from parameter is always present.
     */
    @JvmStatic
    fun trackShareActionFrom(analyticsManager: IAnalyticsManager?, from: String) = event(analyticsManager, "share", "from" to from)
    //endregion

    //region Signup, login and profile
    @JvmStatic
    fun trackWelcomeSignupEvent(analyticsManager: IAnalyticsManager?) = event(analyticsManager, "welcome_signup_clicked")

    /**
     * AnalyticsAction.SIGN_UP carries the same string but goes through sendAction. This helper
     * goes through trackEvent and adds the method parameter.
     */
    @JvmStatic
    fun trackSignupEvent(analyticsManager: IAnalyticsManager?, method: LoginMethod) =
        event(analyticsManager, "sign_up", "method" to method.analyticsValue)

    @JvmStatic
    fun trackFirstSignupFinishEvent(analyticsManager: IAnalyticsManager?, method: LoginMethod) =
        event(analyticsManager, "first_sign_up_finished", "method" to method.analyticsValue)

    @JvmStatic
    fun trackLoginEvent(analyticsManager: IAnalyticsManager?, method: LoginMethod) =
        event(analyticsManager, "login", "method" to method.analyticsValue)

    @JvmStatic
    fun trackUpdateProfile(analyticsManager: IAnalyticsManager?) = event(analyticsManager, "profile_updated")

    @JvmStatic
    fun trackSubmitProfiling(analyticsManager: IAnalyticsManager?) = event(analyticsManager, "profiling_submitted")

    @JvmStatic
    fun trackSubmitFirstTimeProfiling(analyticsManager: IAnalyticsManager?) = event(analyticsManager, "profiling_first_time_submitted")

    @JvmStatic
    fun trackSubmitProfilingWithCurrentDegree(analyticsManager: IAnalyticsManager?, currentDegree: String?) =
        event(analyticsManager, "profiling_current_degree", "value" to currentDegree)

    @JvmStatic
    fun trackSubmitProfilingWithLevelOfEducation(analyticsManager: IAnalyticsManager?, levelOfEducation: String?) =
        event(analyticsManager, "profiling_level_of_education", "value" to levelOfEducation)

    /**
     * A Boolean parameter is never null, so filled is always sent, including when it is false.
     */
    @JvmStatic
    fun trackSubmitProfilingWithGenderFilled(analyticsManager: IAnalyticsManager?, filled: Boolean) =
        event(analyticsManager, "profiling_gender", "filled" to filled)

    @JvmStatic
    fun trackSubmitProfilingWithPhoneFilled(analyticsManager: IAnalyticsManager?, filled: Boolean) =
        event(analyticsManager, "profiling_phone", "filled" to filled)

    @JvmStatic
    fun trackProfilingSummaryEditField(analyticsManager: IAnalyticsManager?, fieldName: String) =
        event(analyticsManager, "profiling_summary_edit_field", "field" to fieldName)
    //endregion

    //region Study content
    @JvmStatic
    fun trackOpenDisciplineEvent(analyticsManager: IAnalyticsManager?, disciplineName: String?) =
        event(analyticsManager, "discipline_opened", "discipline" to disciplineName)

    /**
     * Each title is dropped on its own when null. For example, a null discipline and a course
     * titled Algebra send course_viewed with only course set to Algebra.
     */
    @JvmStatic
    fun trackViewCourseEvent(analyticsManager: IAnalyticsManager?, discipline: Category?, course: Category?) =
        event(analyticsManager, "course_viewed", "discipline" to discipline?.title, "course" to course?.title)

    @JvmStatic
    fun trackPodcastPlayedEvent(analyticsManager: IAnalyticsManager?, discipline: Category?, content: Category?) =
        event(analyticsManager, "podcast_played", "discipline" to discipline?.title, "content" to content?.title)

    /**
     * content_type comes from a non-null enum, so it is always sent, while discipline and content
     * may be missing.
     */
    @JvmStatic
    fun trackFavoritesAddedEvent(analyticsManager: IAnalyticsManager?, discipline: Category?, content: Category?,
                                 contentType: AnalyticsConstants.STUDY_CONTENT_TYPE) =
        event(analyticsManager, "favorite_added", "discipline" to discipline?.title, "content" to content?.title,
            "content_type" to contentType.analyticsValue)

    @JvmStatic
    fun trackShareContentEvent(analyticsManager: IAnalyticsManager?, discipline: Category?, content: Category?,
                               contentType: AnalyticsConstants.STUDY_CONTENT_TYPE) =
        event(analyticsManager, "content_shared", "discipline" to discipline?.title, "content" to content?.title,
            "content_type" to contentType.analyticsValue)

    /**
     * Sends exactly the content_shared event of trackShareContentEvent; only the contentType
     * passed in tells an annal apart.
     */
    @JvmStatic
    fun trackShareAnnalContentEvent(analyticsManager: IAnalyticsManager?, discipline: Category?, content: Category?,
                                    contentType: AnalyticsConstants.STUDY_CONTENT_TYPE) =
        trackShareContentEvent(analyticsManager, discipline, content, contentType)

    /**
     * discipline must be non-null here, unlike in the other study helpers, so its title is read
     * without a safe call.
     */
    @JvmStatic
    fun trackShareAnnalPDF(analyticsManager: IAnalyticsManager?, discipline: Category, annal: Category?) =
        event(analyticsManager, "annal_pdf_shared", "discipline" to discipline.title, "annal" to annal?.title)

    @JvmStatic
    fun trackDonwloadAnnalPDF(analyticsManager: IAnalyticsManager?, discipline: Category, annal: Category?) =
        event(analyticsManager, "annal_pdf_downloaded", "discipline" to discipline.title, "annal" to annal?.title)

    @JvmStatic
    fun trackLibraryBookClickAffinitaire(analyticsManager: IAnalyticsManager?, libraryBook: LibraryBook?) =
        event(analyticsManager, "library_book_affinity_clicked", "library_book" to libraryBook?.title)

    /**
     * selected is always sent; objective is dropped when null.
     */
    @JvmStatic
    fun trackCoachingObjective(analyticsManager: IAnalyticsManager?, objective: String?, selected: Boolean) =
        event(analyticsManager, "coaching_objective", "objective" to objective, "selected" to selected)

    /**
     * period is always either month or week; there is no third value.
     */
    @JvmStatic
    fun trackCoachingStatsViewPeriod(analyticsManager: IAnalyticsManager?, isMonth: Boolean) =
        event(analyticsManager, "coaching_stats_period", "period" to if (isMonth) "month" else "week")
    //endregion

    //region Subscription
    @JvmStatic
    fun trackNomadPlusOpen(analyticsManager: IAnalyticsManager?, from: String) =
        event(analyticsManager, "nomad_plus_opened", "from" to from)

    /**
     * The argument is named fromPage but is sent under the same from key as trackNomadPlusOpen.
     */
    @JvmStatic
    fun trackNomadPlusSubscriptionButton(analyticsManager: IAnalyticsManager?, fromPage: String) =
        event(analyticsManager, "nomad_plus_subscription_clicked", "from" to fromPage)

    @JvmStatic
    fun trackNomadPlusSubscriptionConfirmed(analyticsManager: IAnalyticsManager?, plan: String) =
        event(analyticsManager, "nomad_plus_subscription_confirmed", "plan" to plan)
    //endregion

    //region Schools and ads
    @JvmStatic
    fun trackSchoolContactClickEvent(analyticsManager: IAnalyticsManager?, schoolName: String?, method: AnalyticsConstants.CONTACT_METHOD) =
        event(analyticsManager, "school_contact_clicked", "school" to schoolName, "method" to method.analyticsValue)

    /**
     * Takes the same parameters as the contact click, under a separate event name.
     */
    @JvmStatic
    fun trackSchoolContactLeadEvent(analyticsManager: IAnalyticsManager?, schoolName: String?, method: AnalyticsConstants.CONTACT_METHOD) =
        event(analyticsManager, "school_contact_lead", "school" to schoolName, "method" to method.analyticsValue)

    @JvmStatic
    fun trackSchoolContactConfirmationClosedEvent(analyticsManager: IAnalyticsManager?) =
        event(analyticsManager, "school_contact_confirmation_closed")

    @JvmStatic
    fun trackSchoolContactConfirmationEditClickedEvent(analyticsManager: IAnalyticsManager?) =
        event(analyticsManager, "school_contact_confirmation_edit")

    @JvmStatic
    fun trackRGPDPopinSchoolContactAccept(analyticsManager: IAnalyticsManager?) = event(analyticsManager, "rgpd_school_contact_accepted")

    @JvmStatic
    fun trackRGPDPopinSchoolContactRefuse(analyticsManager: IAnalyticsManager?) = event(analyticsManager, "rgpd_school_contact_refused")

    @JvmStatic
    fun trackSchoolBasketClickSchoolEvent(analyticsManager: IAnalyticsManager?, schoolName: String?) =
        event(analyticsManager, "school_basket_school_clicked", "school" to schoolName)

    /**
     * count is an Int, so it is always sent, zero included.
     */
    @JvmStatic
    fun trackSchoolBasketClickValidate(analyticsManager: IAnalyticsManager?, count: Int) =
        event(analyticsManager, "school_basket_validate_clicked", "count" to count)

    @JvmStatic
    fun trackSchoolBasketLeadValidate(analyticsManager: IAnalyticsManager?, count: Int) =
        event(analyticsManager, "school_basket_lead_validated", "count" to count)

    @JvmStatic
    fun trackSchoolBasketClosed(analyticsManager: IAnalyticsManager?) = event(analyticsManager, "school_basket_closed")

    /**
     * eventTitle is non-null and always sent; school is dropped when null.
     */
    @JvmStatic
    fun trackAddEventCalendarEvent(analyticsManager: IAnalyticsManager?, schoolName: String?, eventTitle: String) =
        event(analyticsManager, "school_event_added_to_calendar", "school" to schoolName, "event" to eventTitle)

    /**
     * A null url sends the event with no parameters.
     */
    @JvmStatic
    fun trackAdRedirectUrl(analyticsManager: IAnalyticsManager?, url: String?) =
        event(analyticsManager, "ad_redirect_url", "url" to url)
    //endregion
}
