/*
 * Supplier that returns the USER_SESSION core service as a UserSessionManager and looks it up
 * again on every call; a wrongly typed registration fails the cast.
 */
package com.jaldevan.balthazar.android.ui.main

import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class UserSessionManagerProvider : () -> UserSessionManager {
    override fun invoke(): UserSessionManager {
        return ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }
}
