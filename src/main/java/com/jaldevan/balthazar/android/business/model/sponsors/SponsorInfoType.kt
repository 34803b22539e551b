/*
 * Maps the API's sponsor type strings onto enum constants, with UNKNOWN for anything unmatched.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

enum class SponsorInfoType(private val apiValue: String?) {

    UNKNOWN(null),

    SCHOOL("school"),

    SPECIAL_OPS("specialOps");

    companion object {

        fun fromApiValue(apiValue: String?): SponsorInfoType {
            if (apiValue == null) {
                return UNKNOWN
            }
            // Matching is case-sensitive, so "School" yields UNKNOWN.
            return values().firstOrNull { apiValue == it.apiValue } ?: UNKNOWN
        }
    }
}
