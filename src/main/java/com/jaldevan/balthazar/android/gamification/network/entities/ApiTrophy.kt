/*
 * Moshi maps a trophy JSON object onto these fields; string keys the payload leaves out stay null,
 * while numeric ones keep their zero defaults.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiTrophy {

    var id: String? = null
    var title: String? = null
    var shortTitle: String? = null
    var description: String? = null
    var type: String? = null
    var typeTitle: String? = null
    var icon: String? = null
    var order = 0
    var winDate: String? = null

    var buttonDeepLinkLabel: String? = null
    var buttonDeepLinkValue: String? = null

    var winTextField: String? = null

    /**
     * Both are Long, so values beyond the Int range still parse.
     */
    var threshold = 0L
    var progress = 0L

    var challengeTitle: String? = null
    var challengeId: String? = null
    var challengeGroup: String? = null
    var appEventTypeTrigger: String? = null

}
