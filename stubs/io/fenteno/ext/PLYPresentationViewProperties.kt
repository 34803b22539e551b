// Stand-in for the purchase SDK io.fenteno, which no registry serves here: what a presentation view is asked to show.
package io.fenteno.ext

import android.os.Parcel
import android.os.Parcelable

/**
 * The presentation to show (by placement, presentation, product, plan or content id) and the callbacks of its
 * view. Only the ids survive parcelling; the callbacks do not.
 */
data class PLYPresentationViewProperties(
    val placementId: String? = null,
    val presentationId: String? = null,
    val productId: String? = null,
    val planId: String? = null,
    val contentId: String? = null,
    val onClose: (() -> Unit)? = null,
    val onLoaded: ((Boolean) -> Unit)? = null
) : Parcelable {

    /** The form with the vendor ids' names. */
    constructor(
        placementVendorId: String?,
        presentationVendorId: String?,
        contentId: String? = null,
        onClose: (() -> Unit)? = null
    ) : this(placementId = placementVendorId, presentationId = presentationVendorId, contentId = contentId, onClose = onClose)

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(placementId)
        dest.writeString(presentationId)
        dest.writeString(productId)
        dest.writeString(planId)
        dest.writeString(contentId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PLYPresentationViewProperties> {
            override fun createFromParcel(source: Parcel) = PLYPresentationViewProperties(
                placementId = source.readString(),
                presentationId = source.readString(),
                productId = source.readString(),
                planId = source.readString(),
                contentId = source.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<PLYPresentationViewProperties>(size)
        }
    }
}
