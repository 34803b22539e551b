// Stand-in for the purchase SDK io.fenteno, which no registry serves here: a fetched presentation.
package io.fenteno.models

import android.content.Context
import io.fenteno.ext.Fenteno
import io.fenteno.ext.PLYPresentationType
import io.fenteno.ext.PLYPresentationViewProperties
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.views.presentation.PLYPresentationView

/** A presentation fetched ahead of display; [buildView] makes its view. */
data class PLYPresentation(
    val id: String?,
    val placementId: String?,
    val type: PLYPresentationType
) {
    fun buildView(
        context: Context,
        properties: PLYPresentationViewProperties,
        completion: ((PLYProductViewResult, PLYPlan?) -> Unit)? = null
    ): PLYPresentationView? = Fenteno.presentationView(context, properties, completion = completion)
}
