package com.jaldevan.balthazar.android.core.events

/**
 * Posted on the EventBus once the local session has been cleared.
 */
class LogoutEvent(val afterDeleteAccount: Boolean) : BaseEvent()
