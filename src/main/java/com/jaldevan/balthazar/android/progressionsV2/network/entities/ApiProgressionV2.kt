/*
 * Wire shape of a progression as Moshi reads and writes it, with the type and the update time kept
 * as raw strings.
 */
package com.jaldevan.balthazar.android.progressionsV2.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiProgressionV2 {
    @JvmField var member: String? = null
    @JvmField var contentId: String? = null
    @JvmField var type: String? = null
    @JvmField var data: Map<String, Any?>? = null
    @JvmField var userUpdatedAt: String? = null
}
