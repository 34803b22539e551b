/*
 * Holds a parcelable form whose steps, media and hidden fields travel in a Parcel, while the
 * loaded media files do not.
 */
package com.jaldevan.balthazar.android.forms.model

import android.os.Parcelable
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Parcelize
data class Form(
    val id: String? = null,
    val title: String? = null,
    val name: String? = null,
    val stepList: List<FormStep> = listOf(),
    val mediaList: List<Media> = listOf(),
    val hiddenFieldList: List<FormHiddenField> = listOf()
): Parcelable {

    /**
     * Declared outside the constructor and marked ignored, so a form read back from a parcel
     * starts with an empty list here.
     */
    @IgnoredOnParcel
    var mediaWithFileList : List<MediaWithFile> = arrayListOf()

    companion object {
        fun getFormClassLoader() = Form::class.java.classLoader
    }
}
