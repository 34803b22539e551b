/*
 * Profile fields are sent first, then the education-level map (only for parent access), then the
 * installation ID, then the email, with all calls going through the static Fenteno API. An
 * exception in the first two steps aborts everything after it and is logged by the outer catch,
 * while the installation ID and email steps each have their own catch so that one failing does not
 * stop the other. Passing null delegates to clearUserProperties instead.
 */
package com.jaldevan.balthazar.android.nomaplus.service

import android.text.TextUtils

import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProperties
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.fenteno.ext.Attribute
import io.fenteno.ext.Fenteno

import timber.log.Timber

/**
 * Pushes the user's profile fields, the Batch installation ID and the email to Fenteno as
 * attributes. A null provider or session manager skips only its own part.
 */
class FentenoAudienceTracker(private val deviceInstallationProvider: IDeviceInstallationProvider?,
                                private val userSessionManager: UserSessionManager?) {

    /**
     * The attribute key under which the profile field named "country" is sent, replacing its own
     * name.
     */
    private val USER_ATTRIBUTE_COUNTRY_FOR_FENTENO : String = "profilingCountry"

    // logout : passer à null
    fun setUserProperties(user: User?) {
        // This outer catch covers the profile loop and the education step; a throw there skips the
        // installation ID and email steps too.
        try {
            if (user != null) {
                // Custom properties
                user.userProfile?.profileItemList?.let { itemList ->
                    for (profileField in itemList) {
                        val attributeName = profileField.name
                        // Fields with a null or empty name, or a name in the blacklist, are
                        // skipped entirely.
                        if (attributeName != null  && attributeName.isNotEmpty() &&
                                !UserProperties.BLACKLISTED_FIELDS_FOR_SERVICES.contains(attributeName)) {
                            // valueId wins when it is a non-empty String, otherwise value is used
                            // if it is a String; for example valueId "" and value "FR" gives "FR".
                            // A non-String value leaves this null and the field is not sent.
                            var attributeValue : String? = null

                            profileField.valueId?.let {
                                if (it is String && !TextUtils.isEmpty(it.toString()))
                                    attributeValue = it
                            }

                            if (attributeValue == null && profileField.value is String)
                                attributeValue = profileField.value.toString()

                            // An empty value, for instance from a String value of "", is never
                            // sent.
                            attributeValue?.let { attrVal ->
                                if (attrVal.isNotEmpty()) {

                                    // "country" est envoyé sous le nom "profilingCountry"
                                    Timber.d("Fenteno Audience / User Attribut $attributeName : $attrVal")
                                    if ("country" == attributeName) {
                                        Fenteno.setUserAttribute(USER_ATTRIBUTE_COUNTRY_FOR_FENTENO, attrVal)
                                    } else {
                                        Fenteno.setUserAttribute(attributeName, attrVal)
                                    }
                                }
                            }
                        }
                    }
                }

                // For each key in the map, a non-null value is sent under that key and a null
                // value is skipped.
                this.userSessionManager?.let { sessionManager ->
                    if (sessionManager.isParentAccessType) {
                        val attributes = sessionManager.getFamilyChildLevelOfEducation()
                        for (attrKey in attributes.keys) {
                            val attrValue = attributes[attrKey]
                            if (attrValue != null)
                                Fenteno.setUserAttribute(attrKey, attrValue)
                        }
                    }
                }

                try {
                    var batchInstallationId: String? = null
                    // The comparison ignores case, and a null provider yields a null name, which
                    // never matches, so the ID stays null.
                    if ("batch".equals(deviceInstallationProvider?.providerName, true)) {
                        batchInstallationId = deviceInstallationProvider?.deviceInstallationId
                    }
                    if (batchInstallationId != null && batchInstallationId.isNotEmpty()) {
                        Timber.d("Sending Batch installation ID...")
                        Fenteno.setAttribute(Attribute.BATCH_INSTALLATION_ID, batchInstallationId)
                    } else {
                        Timber.d("Unknown Batch installation ID")
                    }
                } catch (e: Exception) {
                    Timber.e ( "Could not send Batch Installation ID to Fenteno")
                }

                try {
                    val email = user.email
                    // Only a null email is skipped; an empty string is still sent.
                    if (email != null) {
                        Timber.d("Sending data to SendinBlue ")
                        Fenteno.setAttribute(Attribute.SENDINBLUE_USER_EMAIL, email)
                    }
                } catch (e: Exception) {
                    Timber.e("Could not send user email for SendinBlue to Fenteno")
                }
            } else {
                // A null user, as on logout, clears all Fenteno user attributes.
                this.clearUserProperties()
            }
        } catch (e: Exception) {
            Timber.e("Could not init Fenteno User for Audience")
        }
    }


    /**
     * Failures are logged here rather than thrown, so logging out through setUserProperties(null)
     * cannot throw from this step.
     */
    fun clearUserProperties() {
        try {
            Fenteno.clearUserAttributes()
            Timber.d("Fenteno Audience / Clear user Attributes")
        } catch (e: Exception) {
            Timber.e("Could not init clear Fenteno User for Audience")
        }
    }

}
