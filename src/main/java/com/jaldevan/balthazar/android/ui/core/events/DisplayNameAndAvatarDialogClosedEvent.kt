package com.jaldevan.balthazar.android.ui.core.events

/**
 * Posted on the EventBus when the display name and avatar dialog closes.
 */
class DisplayNameAndAvatarDialogClosedEvent
