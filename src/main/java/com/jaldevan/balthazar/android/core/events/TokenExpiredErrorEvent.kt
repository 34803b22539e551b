package com.jaldevan.balthazar.android.core.events

/**
 * Posted on the EventBus when a request is answered with 401.
 */
class TokenExpiredErrorEvent : BaseEvent()
