/*
 * Holds one challenge as Moshi reads it from JSON: nullable text fields plus a question list that
 * defaults to empty.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities.challenge

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiChallenge {

    var libraryBook: String? = null
    var id: String? = null
    var title: String? = null
    var discipline: String? = null
    var trophyIcon: String? = null
    var questions: List<ApiChallengeQuestion> = emptyList()

}
