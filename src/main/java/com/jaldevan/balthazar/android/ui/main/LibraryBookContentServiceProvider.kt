/*
 * Supplier that looks up the LIBRARY_BOOK_CONTENT core service anew on every call and casts it to
 * ILibraryBookContentDatasource; a registered service of another type throws ClassCastException.
 */
package com.jaldevan.balthazar.android.ui.main

import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider

class LibraryBookContentServiceProvider : () -> ILibraryBookContentDatasource {
    override fun invoke(): ILibraryBookContentDatasource {
        return ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
    }
}
