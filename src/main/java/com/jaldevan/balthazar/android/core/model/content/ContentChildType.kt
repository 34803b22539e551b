/*
 * Maps the kinds of child content to the strings the API uses for them, and back. fromApiValue
 * finds a type by its string, while forContentInstance picks one from a content object's runtime
 * class.
 */
package com.jaldevan.balthazar.android.core.model.content

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.Post

enum class ContentChildType constructor(private val apiValue: String) {

    // Common
    MEDIA("media"),

    CATEGORY("category"),

    POST("post"),

    // Training
    EXERCISE("exercise"),

    QUIZ("quiz"),

    FORM("form"),

    SPONSORINFO("sponsorinfo"),

    JOB("job"),

    SPONSORID("sponsor"),

    SCHOOL_BASKET("schoolBasket"),

    CAMPUS("campus"),

    EVENT("event"),

    MESSENGER("messenger"),

    WHATSAPP("whatsapp"),

    SHARE("share"),

    SPONSOR_BROCHURE("brochure"),

    SPONSOR_APPOINTMENTS("appointments"),

    // Library
    LIBRARY_BOOK("librarybook"),
    LIBRARY_BOX("librarybox"),

    //AD
    AD("dfp"),
    PREFERENCE_BOX("box"),
    PREFERENCE("preference");

    fun apiValue(): String {
        return apiValue
    }

    companion object {
        /**
         * Null input and any string that matches no constant both give null; matching is exact and
         * case-sensitive, so "Media" yields null while "media" yields MEDIA.
         */
        @JvmStatic
        fun fromApiValue(apiValue: String?): ContentChildType? {
            return apiValue?.let {
                for (contentChildType in values()) {
                    if (apiValue == contentChildType.apiValue) {
                        return contentChildType
                    }
                }
                null
            }
        }

        /**
         * Only Media, Category, Post and Exercise instances map to a type, and any other content
         * or null gives null, so the remaining constants come only from fromApiValue.
         */
        fun forContentInstance(content: Content?): ContentChildType? {
            return when (content) {
                is Media -> MEDIA
                is Category -> CATEGORY
                is Post -> POST
                is Exercise -> EXERCISE
                else -> null
            }
        }
    }

}
