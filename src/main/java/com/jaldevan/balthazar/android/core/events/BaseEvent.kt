/*
 * Base class for events that report either success or failure, where only a failed event may carry
 * an error.
 */
package com.jaldevan.balthazar.android.core.events

import com.jaldevan.balthazar.android.core.model.error.Error

abstract class BaseEvent {
    val isSuccessful: Boolean
    private val error: Error?

    private constructor(success: Boolean, error: Error?) {
        if (success && error != null) {
            throw IllegalArgumentException("An event can not be a success and have an error message.")
        }
        isSuccessful = success
        this.error = error
    }

    constructor() : this(true, null)

    /**
     * This marks the event as failed even when error is null, so isSuccessful is then false.
     */
    constructor(error: Error?) : this(false, error)

    fun error(): Error? = error
}
