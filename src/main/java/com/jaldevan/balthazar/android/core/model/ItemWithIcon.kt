/*
 * Lets an item carry an icon string and an optional media-and-file pair, whose parts the default
 * getters return, or null when the pair is absent.
 */
package com.jaldevan.balthazar.android.core.model

import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import java.io.File

interface ItemWithIcon {

    var icon: String?

    var iconMediaFile: MediaWithFile?

    fun getIconMedia(): Media? {
        return iconMediaFile?.media
    }

    fun getIconFile(): File? {
        return iconMediaFile?.mediaFile
    }

}
