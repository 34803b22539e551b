/*
 * Converts a stored book row back into the LibraryBook model by copying each field across,
 * returning null for a null row.
 */
package com.jaldevan.balthazar.android.library.database.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBook

class DBLibraryBookInverseMapper : Mapper<DBLibraryBook, LibraryBook> {

    override fun map(model: DBLibraryBook?): LibraryBook? {
        // The grade simulator fields change names on the way: gradeSimulatorConfigType fills
        // gradeSimulatorFormConfigType and gradeSimulatorButtonLabel fills
        // gradeSimulatorFormButtonLabel; objectId is not passed, so it does not reach the model.
        return model?.let {
            LibraryBook(
                id = it.id,
                colorCode = it.colorCode,
                description = it.description,
                icon = it.icon,
                title = it.title,
                shortTitle = it.shortTitle,
                subtitle = it.subtitle,
                content = it.content,
                isExtraContent = it.isExtraContent,
                isGift = it.isGift,
                unlockedByProducts = it.unlockedByProducts,
                gradeSimulatorFormId = it.gradeSimulatorFormId,
                gradeSimulatorFormConfigType = it.gradeSimulatorConfigType,
                gradeSimulatorFormButtonLabel = it.gradeSimulatorButtonLabel
            )
        }
    }
}
