package com.jaldevan.balthazar.android.core.model.content

/**
 * Any piece of content identified by its API id.
 */
interface Content {

    fun id(): String?
}
