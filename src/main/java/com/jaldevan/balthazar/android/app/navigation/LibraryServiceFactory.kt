/*
 * Looks up the library core service in ServiceProvider and casts it, exposing it as a no-argument
 * function value.
 */
package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.library.service.LibraryService

object LibraryServiceFactory : () -> LibraryService {

    override fun invoke(): LibraryService {
        // A null or mismatched lookup result throws here.
        return ServiceProvider
            .getCoreService(FeatureCore.LIBRARY) as LibraryService
    }
}
