/*
 * Maps survey item type strings from the API onto enum constants.
 */
package com.jaldevan.balthazar.android.content.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class SurveyItemType(val apiValue: String) {

    MULTICHOICE("multiChoice");

    companion object {

        /**
         * Returns null for a null or empty value and for any value not equal to a constant's
         * apiValue. The comparison is case-sensitive, so "multichoice" does not match MULTICHOICE.
         */
        fun fromApiValue(apiValue: String?): SurveyItemType? {
            if (TextUtils.isEmpty(apiValue)) {
                return null
            }
            SurveyItemType.values().forEach { itemType ->
                if (apiValue == itemType.apiValue) {
                    return itemType
                }
            }
            return null
        }
    }
}
