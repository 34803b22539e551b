package com.jaldevan.balthazar.android.ui.core.events

/**
 * Posted (sticky) on the EventBus when the paywall screen goes away.
 */
class PaywallClosedEvent
