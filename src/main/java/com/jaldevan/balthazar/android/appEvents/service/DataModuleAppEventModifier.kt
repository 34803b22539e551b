package com.jaldevan.balthazar.android.appEvents.service

import com.jaldevan.balthazar.android.appEvents.model.AppEvent

/**
 * A data module that completes every app event with its own data before it is stored.
 */
interface DataModuleAppEventModifier {

    fun addDataToAppEvent(appEvent: AppEvent?)
}
