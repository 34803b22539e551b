/*
 * Converts a network ApiLibraryBox into a LibraryBox, but only when its contentType is exactly
 * "librarybox". Any other input maps to null, including a null model or a null contentType. The
 * optional home button becomes a LibraryButtonConfig only when it has a title. The box's children
 * are mapped through ListMapper with ApiChildMapper, and any null results are dropped.
 */
package com.jaldevan.balthazar.android.library.network.mappers

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildMapper
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryButtonConfig
import com.jaldevan.balthazar.android.library.network.entities.ApiLibraryBox

class ApiLibraryBoxMapper : Mapper<ApiLibraryBox, LibraryBox> {

    override fun map(model: ApiLibraryBox?): LibraryBox? {
        var libraryBox : LibraryBox? = null

        // The null check on model?.contentType also covers a null model. The string comparison is
        // case-sensitive, so a value such as "LibraryBox" is rejected.
        if(model?.contentType == null || "librarybox" != model.contentType) {
            return libraryBox
        }

        // A button that has a title but a null message or mediaId still produces a config with
        // those fields set to null. A missing title discards the whole button.
        val nomadPlusButtonConfig = if (model.homeNomadPlusLibraryButton?.title != null) {
            LibraryButtonConfig(
                title = model.homeNomadPlusLibraryButton?.title,
                message = model.homeNomadPlusLibraryButton?.message,
                mediaId = model.homeNomadPlusLibraryButton?.mediaId
            )
        } else {
            null
        }

        libraryBox = LibraryBox(
            model.id,
            ContentType.LIBRARY_BOX,
            model.title,
            model.subtitle,
            model.description,
            model.content,
            model.icon,
            model.colorCode,
            model.type,
            model.media,
            model.deeplink,
            model.freeLibraryDescription,
            model.appEventSectionId,
            model.hidden,
            nomadPlusButtonConfig
        )
        // childList is assigned after construction rather than passed to the constructor.
        // filterNotNull removes null entries from the mapped list, so childList can be shorter
        // than model.children.
        libraryBox.childList = ListMapper(ApiChildMapper()).map(model.children).filterNotNull()

        return libraryBox
    }
}
