/*
 * Looks up the library book content core service in ServiceProvider and casts it, letting callers
 * obtain it lazily through a function value.
 */
package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider

object LibraryBookContentServiceFactory : () -> ILibraryBookContentDatasource {

    override fun invoke(): ILibraryBookContentDatasource {
        // The non-null cast throws when the lookup yields null or another type.
        return ServiceProvider
            .getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
    }
}
