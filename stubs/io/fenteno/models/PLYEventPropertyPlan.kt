// Stand-in for the purchase SDK io.fenteno, which no registry serves here: a plan as told in events.
package io.fenteno.models

/** An offered plan: its id, price in the customer's currency and period. */
data class PLYEventPropertyPlan(
    val fentenoPlanId: String? = null,
    val priceInCustomerCurrency: Double? = null,
    val customerCurrency: String? = null,
    val period: PLYPeriod? = null,
    val duration: Int? = null
)

enum class PLYPeriod { DAY, WEEK, MONTH, YEAR }
