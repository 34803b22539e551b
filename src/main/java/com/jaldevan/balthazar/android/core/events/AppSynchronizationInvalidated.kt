package com.jaldevan.balthazar.android.core.events

/**
 * Posted on the EventBus when the stored synchronization state must be dropped.
 */
class AppSynchronizationInvalidated : BaseEvent()
