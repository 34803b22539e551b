/*
 * Looks up the content-locked core service in ServiceProvider and casts it, so callers can obtain
 * it through a plain function value.
 */
package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider

object ContentLockedManagerFactory : () -> ContentLockedManager {

    override fun invoke(): ContentLockedManager {
        // The cast is unchecked at compile time; a registered service of another type fails here
        // at runtime.
        return ServiceProvider
            .getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
    }
}
