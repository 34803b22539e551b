/*
 * Immutable snapshot for the event details screen: the loaded event or null, its cleaned HTML
 * body, optional header and logo media, and a display color code.
 */
package com.jaldevan.balthazar.android.ui.main.events.details

import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.content.model.MediaWithFile

data class EventUIState(val event: Event?,
                        val eventContentCleaned: String?,
                        val headerMedia: MediaWithFile? = null,
                        val logoMedia: MediaWithFile? = null,
                        val eventDisplayColorCode: String? = null)
