/*
 * Reads values from a user's profile fields and turns them into display strings or yes/no checks.
 * Lookups match field names without regard to case and take the first match. Values are loosely
 * typed, so callers here test for String, List or Map before using them. The reporting summary
 * runs extractFieldsToDisplay over the logged user's fields and emits only a fixed subset in a
 * fixed order. The refresh checks read single fields through getValueForField and
 * getValueIdForField.
 */
package com.jaldevan.balthazar.android.user.service

import android.text.TextUtils

import androidx.core.util.Pair

import com.jaldevan.balthazar.android.core.utils.TextUtils as FormatTextUtils
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.model.UserProfileField

object UserProfileUtils {
    /**
     * This list both filters the reporting summary and sets its output order: fields appear in
     * this order whatever their order in the profile.
     */
    private val FIELDS_TO_DISPLAY_FOR_REPORTING_CONTENT =
        listOf("currentDegree", "branch", "levelOfEducation", "major", "minor")

    /**
     * Joins the "name" entry of each map in the list with valueSeparator, skipping items that are
     * not maps or lack a String name. Example: [{name: A, subfieldNames: [x]}, {name: B}] with ",
     * " gives "A (x) , B", because the subfield group ends with a space.
     */
    fun getStringValueForList(valueAsList: List<*>, valueSeparator: String?): String {
        val stringValue = StringBuilder()
        for (itemInList in valueAsList) {
            if (itemInList is Map<*, *>) {
                val value = itemInList["name"]
                if (value is String) {
                    if (stringValue.isNotEmpty()) {
                        stringValue.append(valueSeparator)
                    }
                    stringValue.append(value)

                    val subfieldValue = itemInList["subfieldNames"]
                    if (subfieldValue is List<*>) {
                        // The HashSet drops duplicate subfield names and does not keep their list
                        // order.
                        val subfieldNames: MutableSet<CharSequence> = HashSet()
                        for (subfieldInList in subfieldValue) {
                            if (subfieldInList is String) {
                                subfieldNames.add(subfieldInList)
                            }
                        }
                        if (subfieldNames.isNotEmpty()) {
                            stringValue.append(" (")
                            stringValue.append(TextUtils.join(", ", subfieldNames))
                            stringValue.append(") ")
                        }
                    }
                }
            }
        }
        return stringValue.toString()
    }

    fun extractUserInfoForReportingContent(userSessionManager: UserSessionManager): String {
        val reportValue = StringBuilder()
        var fieldNamesWithTitleAndValue: Map<String, Pair<String, String>>

        val user = userSessionManager.loggedUser
        if (user?.userProfile != null) {
            fieldNamesWithTitleAndValue = extractFieldsToDisplay(user.userProfile!!.profileItemList)

            // Example: a field named currentDegree, titled Degree, with value Master adds the line
            // "- Degree : Master". Names without a usable value are left out.
            FIELDS_TO_DISPLAY_FOR_REPORTING_CONTENT.forEach {
                val titleWithValue = fieldNamesWithTitleAndValue[it]
                if (titleWithValue != null) {
                    reportValue.append("- ")
                        .append(titleWithValue.first)
                        .append(" : ")
                        .append(titleWithValue.second)
                        .append("\n")
                }
            }
        }

        return reportValue.toString()
    }

    /**
     * Maps each field name to its title and a display value. Non-empty strings are kept as they
     * are, and lists are flattened one entry per line via getStringValueForList. Any other type,
     * or an empty result, drops the field. A later field with the same name overwrites an earlier
     * one.
     */
    private fun extractFieldsToDisplay(profileFieldList: List<UserProfileField>): Map<String, Pair<String, String>> {
        val resultFields = mutableMapOf<String, Pair<String, String>>()
        for (userProfileField in profileFieldList) {
            var value: String? = null
            when (val fieldValue = userProfileField.value) {
                is String -> {
                    if (!FormatTextUtils.isEmpty(fieldValue)) {
                        value = fieldValue
                    }
                }
                is List<*> -> {
                    value = getStringValueForList(fieldValue, "\n")
                }
            }
            if (value != null && userProfileField.name != null && !FormatTextUtils.isEmpty(value)) {
                resultFields[userProfileField.name] = Pair(userProfileField.title, value)
            }
        }
        return resultFields
    }

    /**
     * Matches fieldName ignoring case and returns the first matching field's raw value. Returns
     * null when the user, profile or field is absent.
     */
    fun getValueForField(user: User?, fieldName: String): Any? {
        if (user != null && user.userProfile != null && user.userProfile!!.profileItemList != null) {
            val profileField =
                user.userProfile!!.profileItemList.firstOrNull { fieldName.equals(it.name, true) }
            return profileField?.value
        } else {
            return null
        }
    }

    fun getValueForField(userProfile: UserProfile?, fieldName: String): Any? {
        if (userProfile != null && userProfile.profileItemList != null) {
            val profileField =
                userProfile.profileItemList.firstOrNull { fieldName.equals(it.name, true) }
            return profileField?.value
        } else {
            return null
        }
    }

    /**
     * Same lookup as getValueForField, but returns valueId instead of value.
     */
    fun getValueIdForField(user: User?, fieldName: String): Any? {
        return if (user != null) getValueIdForField(user.userProfile, fieldName)
        else null
    }

    private fun getValueIdForField(userProfile: UserProfile?, fieldName: String): Any? {
        if (userProfile != null && userProfile.profileItemList != null) {
            val profileField =
                userProfile.profileItemList.firstOrNull { fieldName.equals(it.name, true) }
            return profileField?.valueId
        } else {
            return null
        }
    }

    /**
     * Returns the map entries of a list-valued field of the logged user. Items that are not maps
     * are dropped, and a missing field or a non-list value gives an empty list.
     */
    fun getTreeMapInfoList(
        userSessionManager: UserSessionManager,
        fieldName: String
    ): List<Map<String, Any?>> {
        val valueAsList = mutableListOf<Map<String, Any?>>()

        val user = userSessionManager.loggedUser
        if (user?.userProfile != null && user.userProfile!!.profileItemList != null) {
            val profileField =
                user.userProfile!!.profileItemList.firstOrNull {
                    fieldName.equals(
                        it.name,
                        true
                    )
                }
            val profileFieldValue = profileField?.value
            if (profileFieldValue is List<*>) {
                for (value in profileFieldValue) {
                    if (value is Map<*, *>) {
                        valueAsList.add(value as Map<String, Any?>)
                    }
                }
            }
        }

        return valueAsList
    }

    /**
     * True only when refreshProfiling is a map whose "step" is "all" in any letter case. Any other
     * shape yields false.
     */
    fun checkMustRefreshProfilingAll(userSessionManager: UserSessionManager): Boolean {
        val mustRefreshProfiling =
            getValueForField(userSessionManager.loggedUser, "refreshProfiling")
        if (mustRefreshProfiling is Map<*, *>) {
            val stepValue = mustRefreshProfiling["step"]
            if (stepValue is String) {
                return !TextUtils.isEmpty(stepValue)
                        && "all".equals(stepValue, ignoreCase = true)
            }
        }
        return false
    }

    /**
     * Both feature flags must be on. Then it asks for a refresh when the display name value or the
     * avatar valueId is missing, or when both are strings and either is empty. A non-null value of
     * any other type gives false.
     */
    fun checkMustRefreshDisplayNameAndAvatar(
        userSessionManager: UserSessionManager
    ): Boolean {
        val displayNameEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DISPLAY_NAME)
        val avatarEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.AVATAR)
        if (displayNameEnabled && avatarEnabled) {
            val memberDisplayName =
                getValueForField(userSessionManager.loggedUser, "displayName")
            val memberAvatar = getValueIdForField(userSessionManager.loggedUser, "avatar")
            return memberDisplayName == null || memberAvatar == null || memberDisplayName is String && memberAvatar is String && (
                    memberDisplayName.isEmpty() || memberAvatar.isEmpty()
                    )
        }
        return false
    }
}
