/*
 * Maps each kind of ad to the Ad Manager ad unit path and the custom native format template IDs
 * used on phone and on tablet. The IDs are private constants in this file, so other code reaches
 * them only through the enum entries. Several entries share a template: INTERSTITIAL and QUIZ have
 * the same phone template, and every autopromo entry uses one template for both phone and tablet.
 */
package com.jaldevan.balthazar.ads.service

/**
 * DFP Native custom ad Units IDs
 */
private const val dfp_native_quiz_ad_unit_id = "/140722748/CustomNativeQuiz"
private const val dfp_native_autopromo_ad_unit_id = "/140722748/CustomNativeAutopromo"
private const val dfp_native_autopromo_nomadplus_ad_unit_id = "/140722748/CustomNativeAutopromoNomadPlus"
private const val dfp_native_home_autopromo_ad_unit_id = "/140722748/CustomNativeAutopromoNomadPlusHomePage"
private const val dfp_native_salon_virtuel_ad_unit_id = "/140722748/CustomAutoPromoSalonVirtuel"

/**
 * DFP Native custom ad Unit IDs/templates
 */
private const val dfp_interstitial_ad_unit_id = "/140722748/CustomNativeInterstitial"
private const val dfp_interstitial_quiz_phone_template_id = "10073788"
private const val dfp_interstitial_tablet_template_id = "10074628"
private const val dfp_native_list_course_quiz_ad_unit_id = "/140722748/CustomNativeCourseQuizList"
private const val dfp_list_phone_template_id = "10073908"
private const val dfp_list_tablet_template_id = "10074508"
private const val dfp_autopromo_template_id = "11867619"
private const val dfp_autopromo_nomadplus_template_id = "11906123"

/**
 * Dedicated for homescreen page
 */
private const val dfp_home_autopromo_template_id = "11957304"

/**
 * Template of the virtual fair (salon virtuel) autopromo
 */
private const val dfp_home_salon_virtuel_template_id = "11969866"
private const val dfp_quiz_tablet_template_id = "10074748"

/**
 * Each entry holds three values: the ad unit to request, and the template ID to pick depending on
 * whether the device is a tablet. GoogleAdRequestWrapper makes that choice and passes the result
 * to the AdLoader.
 */
enum class GoogleAdConfig(val adUnitId: String,
                                        val phoneTemplateId: String,
                                        val tabletTemplateId: String) {

    INTERSTITIAL(dfp_interstitial_ad_unit_id, dfp_interstitial_quiz_phone_template_id,
            dfp_interstitial_tablet_template_id),

    QUIZ_QUESTION_BANNER(dfp_native_list_course_quiz_ad_unit_id, dfp_list_phone_template_id,
            dfp_list_tablet_template_id),


    /**
     * The phone template is the interstitial one, while the tablet template is specific to the
     * quiz.
     */
    QUIZ(dfp_native_quiz_ad_unit_id, dfp_interstitial_quiz_phone_template_id,
            dfp_quiz_tablet_template_id),

    /**
     * Phone and tablet get the same template here, so the isTablet flag has no effect for this
     * entry.
     */
    AUTO_PROMO(dfp_native_autopromo_ad_unit_id, dfp_autopromo_template_id,
            dfp_autopromo_template_id),

    AUTO_PROMO_NOMAD_PLUS(dfp_native_autopromo_nomadplus_ad_unit_id, dfp_autopromo_nomadplus_template_id,
            dfp_autopromo_nomadplus_template_id),

    HOME_AUTO_PROMO(dfp_native_home_autopromo_ad_unit_id, dfp_home_autopromo_template_id,
            dfp_home_autopromo_template_id),

    /**
     * Ends the entry list, and no entry adds members of its own.
     */
    AUTO_PROMO_SALON_VIRTUEL(dfp_native_salon_virtuel_ad_unit_id, dfp_home_salon_virtuel_template_id,
            dfp_home_salon_virtuel_template_id);

}
