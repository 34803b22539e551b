/*
 * Share texts nested in ApiCategory.customerShare: a general content string and one quiz-result
 * text for each audience.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiCustomerShare {
    var content: String? = null
    var quizResultFriends: String? = null
    var quizResultParents: String? = null
    var quizResultClassmates: String? = null
}
