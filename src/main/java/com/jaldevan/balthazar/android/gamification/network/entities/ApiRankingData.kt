/*
 * Carries one ranking response: rank and total default to 0, every other field defaults to null,
 * and ranking and rankingTypes hold the nested entries when they are sent.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiRankingData {
    var footer: ApiRankingFooter? = null
    var headerContent: String? = null

    var moreButtonLabel: String? = null
    var rank = 0
    var rankDisplay: String? = null
    var ranking: List<ApiRankingItem>? = null
    var rankingTypes: List<ApiRankingType>? = null
    var schoolInstitutName: String? = null
    var shortSchoolInstitutName: String? = null
    var snapchatShare: ApiRankingSnapchatShare? = null
    var total = 0
    var type: String? = null
}
