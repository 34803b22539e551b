/*
 * Builds a DBLibraryBook from a LibraryBook so a book can be stored, the reverse of
 * DBLibraryBookInverseMapper; a null model yields null.
 */
package com.jaldevan.balthazar.android.library.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBook

class DBLibraryBookMapper : Mapper<LibraryBook, DBLibraryBook> {

    override fun map(model: LibraryBook?): DBLibraryBook? {
        return model?.let {
            // The empty entity is filled through its setters inside apply, which returns it;
            // objectId is never assigned and stays 0.
            DBLibraryBook().apply {
                colorCode = it.colorCode
                description = it.description
                content = it.content
                icon = it.icon
                subtitle = it.subtitle
                shortTitle = it.shortTitle
                title = it.title
                id = it.id
                unlockedByProducts = it.unlockedByProducts
                isExtraContent = it.isExtraContent
                isGift = it.isGift
                gradeSimulatorFormId = it.gradeSimulatorFormId
                // The model's Form-named grade simulator fields map onto the shorter entity names,
                // mirroring the inverse mapper so a round trip keeps them.
                gradeSimulatorButtonLabel = it.gradeSimulatorFormButtonLabel
                gradeSimulatorConfigType = it.gradeSimulatorFormConfigType
            }
        }
    }
}
