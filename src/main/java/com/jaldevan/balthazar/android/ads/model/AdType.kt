package com.jaldevan.balthazar.android.ads.model

/**
 * The ad format with its value used for user journey analytics.
 */
enum class AdType(val analyticsValue: String){
    INTERSTITIAL("interstitial"),
    /**
     * Names and analytics values differ: this reports "banner", and AUTO_PROMO reports "list".
     */
    QUIZ_QUESTION_BANNER("banner"),
    QUIZ("quiz"),
    AUTO_PROMO("list"),
    AUTO_PROMO_NOMAD_PLUS("autopromo"),
    HOME_AUTO_PROMO("homeAutopromo"),
    AUTO_PROMO_SALON_VIRTUEL("salonVirtuelAutopromo")
}
