package com.jaldevan.balthazar.android.nomadplus.events

/**
 * Posted (sticky) when the subscription menu entry may have to be shown or hidden.
 */
class NomadPlusMenuAvailabilityChanged
