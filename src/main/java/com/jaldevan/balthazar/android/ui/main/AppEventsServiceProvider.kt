/*
 * Supplier that looks up the APP_EVENTS core service on every call and casts it to
 * AppEventsService; a registered service of another type throws ClassCastException.
 */
package com.jaldevan.balthazar.android.ui.main

import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider

class AppEventsServiceProvider : () -> AppEventsService {
    override fun invoke(): AppEventsService {
        return ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService
    }
}
