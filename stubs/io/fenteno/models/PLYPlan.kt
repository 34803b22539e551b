// Stand-in for the purchase SDK io.fenteno, which no registry serves here: a plan.
package io.fenteno.models

/** A purchasable plan, named by its vendor id. */
data class PLYPlan(val vendorId: String?, val productId: String? = null)
