/*
 * Event carrying a map of new preference values keyed by string.
 */
package com.jaldevan.balthazar.android.memberData.preferences.events

import com.jaldevan.balthazar.android.core.events.BaseEvent

data class UserPreferencesUpdated(val newPreferencesValues: Map<String, Any?>): BaseEvent()
