/*
 * Holds the user details shown for confirmation; phone, gender and zip each pair a profile item's
 * title with its value.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation

import androidx.core.util.Pair
import java.util.Date

data class UserInformationUIState(
    val firstName: String?,
    val lastName: String?,
    val birthdate: Date?,
    val email: String?,
    val phoneNumber: Pair<String?, String?>,
    val gender: Pair<String?, String?>,
    val zipCode: Pair<String?, String?>
)
