/*
 * Supplier that returns the LIBRARY core service cast to LibraryService, looked up on each call; a
 * mismatched registration fails the cast.
 */
package com.jaldevan.balthazar.android.ui.main

import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.library.service.LibraryService

class LibraryServiceProvider : () -> LibraryService {
    override fun invoke(): LibraryService {
        return ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
    }
}
