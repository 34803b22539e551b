// Stand-in for the purchase SDK io.fenteno, which no registry serves here: its events.
package io.fenteno.ext

import io.fenteno.models.PLYEventProperties

/** An SDK event and what it is about. */
sealed class PLYEvent {
    abstract val properties: PLYEventProperties

    data class InAppNotAvailable(override val properties: PLYEventProperties = PLYEventProperties()) : PLYEvent()
    data class InAppPurchaseFailed(override val properties: PLYEventProperties = PLYEventProperties()) : PLYEvent()
    data class PurchaseCancelled(override val properties: PLYEventProperties = PLYEventProperties()) : PLYEvent()
    data class PresentationClosed(override val properties: PLYEventProperties = PLYEventProperties()) : PLYEvent()
    data class PresentationViewed(override val properties: PLYEventProperties = PLYEventProperties()) : PLYEvent()
    data class PurchaseTapped(override val properties: PLYEventProperties = PLYEventProperties()) : PLYEvent()
    data class InAppPurchased(override val properties: PLYEventProperties = PLYEventProperties()) : PLYEvent()
}
