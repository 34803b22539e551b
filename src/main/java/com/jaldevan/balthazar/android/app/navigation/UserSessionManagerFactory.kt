/*
 * Looks up the user session core service in ServiceProvider and casts it, exposing it as a
 * no-argument function value.
 */
package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.user.service.UserSessionManager

object UserSessionManagerFactory : () -> UserSessionManager {

    override fun invoke(): UserSessionManager {
        // A null or differently typed lookup result makes this cast throw.
        return ServiceProvider
            .getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }
}
