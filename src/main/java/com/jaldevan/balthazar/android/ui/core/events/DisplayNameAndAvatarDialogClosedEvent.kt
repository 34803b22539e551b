package com.jaldevan.balthazar.android.ui.core.events

/**
 * Posted on the EventBus when the dialog asking for the display name and avatar closes.
 */
class DisplayNameAndAvatarDialogClosedEvent
