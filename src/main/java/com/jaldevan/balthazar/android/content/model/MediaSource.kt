/*
 * Lists the media sources, each with an optional string value; DEFAULT has none.
 */
package com.jaldevan.balthazar.android.content.model

enum class MediaSource(private val value: String?) {
    DEFAULT(null),
    EXERCISES("exercises"),
    SCHOOL_BASKET("schoolBasket");

    fun getValue(): String? {
        return value
    }
}
