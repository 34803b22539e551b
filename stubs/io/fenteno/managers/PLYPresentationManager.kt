// Stand-in for the purchase SDK io.fenteno, which no registry serves here: the presentations being shown.
package io.fenteno.managers

import io.fenteno.ext.PLYPresentationViewProperties
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.models.PLYPlan

/** The presentation last asked for, with the handler told how it ended. */
object PLYPresentationManager {
    class LoadedProperties(
        val properties: PLYPresentationViewProperties,
        val resultHandler: ((PLYProductViewResult, PLYPlan?) -> Unit)?
    )

    @Volatile
    var propertiesLoaded: LoadedProperties? = null
        internal set
}
