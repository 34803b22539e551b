// Stand-in for the purchase SDK io.fenteno, which no registry serves here: the properties of an event.
package io.fenteno.models

/** What an event is about: the plan, the plans offered, the presentation and placement shown. */
data class PLYEventProperties(
    val plan: String? = null,
    val selectedPlan: String? = null,
    val purchasablePlans: List<PLYEventPropertyPlan>? = null,
    val displayedPresentation: String? = null,
    val placementId: String? = null,
    val contentId: String? = null
)
