package com.jaldevan.balthazar.android.core.events

import com.jaldevan.balthazar.android.core.model.error.Error

/**
 * Posted (sticky) after the member profile was fetched again; error() is null on success.
 */
class ProfileRefreshedEvent(error: Error?) : BaseEvent(error)
