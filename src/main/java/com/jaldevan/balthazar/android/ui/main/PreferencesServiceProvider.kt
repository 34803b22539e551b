/*
 * Supplier that looks up the USER_PREFERENCES core service on each call and casts it to
 * UserPreferencesService, throwing ClassCastException on a type mismatch.
 */
package com.jaldevan.balthazar.android.ui.main

import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService

class PreferencesServiceProvider : () -> UserPreferencesService {
    override fun invoke(): UserPreferencesService {
        return ServiceProvider.getCoreService(FeatureCore.USER_PREFERENCES) as UserPreferencesService
    }
}
