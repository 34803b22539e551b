/*
 * Domain form of a progression that the mappers fill from the network entity; every field is
 * nullable and mutable.
 */
package com.jaldevan.balthazar.android.progressionsV2.model

import java.util.Date

open class ProgressionV2 {

    var member: String? = null
    open var contentId: String? = null
    var type: ProgressionV2Type? = null
    var rawData: MutableMap<String, Any?>? = null
    var userUpdatedAtDate: Date? = null

}
