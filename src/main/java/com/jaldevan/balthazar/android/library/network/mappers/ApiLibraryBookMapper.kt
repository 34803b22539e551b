/*
 * Converts a network ApiLibraryBook into a LibraryBook tagged with ContentType.LIBRARY_BOOK,
 * copying the rest of the fields unchanged, and maps a null input to null.
 */
package com.jaldevan.balthazar.android.library.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBook

class ApiLibraryBookMapper : Mapper<ApiLibraryBook, LibraryBook> {

    override fun map(model: ApiLibraryBook?): LibraryBook? {
        if(model == null) {
            return null
        }

        // The arguments are positional, so their order must match the LibraryBook constructor's
        // parameter order; reordering one side alone would put values into the wrong fields.
        return LibraryBook(
            model.id,
            ContentType.LIBRARY_BOOK,
            model.metaIcon,
            model.metaColorCode,
            model.metaDescription,
            model.metaContent,
            model.metaSubtitle,
            model.metaTitle,
            model.metaShortTitle,
            model.extraContent,
            model.gift,
            model.unlockedByProducts,
            model.gradeFormConfig,
            model.gradeFormConfigType,
            model.gradeFormButtonLabel
        )
    }
}
