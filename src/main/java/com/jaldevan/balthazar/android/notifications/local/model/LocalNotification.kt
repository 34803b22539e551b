package com.jaldevan.balthazar.android.notifications.local.model

import com.jaldevan.balthazar.android.core.utils.format.DateFormatter
import java.util.Date

class LocalNotification(var typeIdentifier: String, var `when`: Long) {

    var objectIds: MutableList<String>? = null
    var descriptionLabelParameter: String? = null
    var isUniquePerHour: Boolean = false

    // The id is always derived from the type and the date; a stored value is never returned
    var id: String? = null
        get() {
            // With isUniquePerHour the key also holds the hour, so two notifications of one type
            // on the same day get distinct ids only when their hours differ.
            return if (isUniquePerHour) {
                typeIdentifier + "_" + DateFormatter.formatDateWithHour(
                    Date(
                        `when`
                    )
                )
            } else {
                typeIdentifier + "_" + DateFormatter.formatDate(
                    Date(
                        `when`
                    )
                )
            }
        }
}
