// Stand-in for the purchase SDK io.fenteno, which no registry serves here: the session's subscriptions.
package io.fenteno.managers

import io.fenteno.models.PLYSubscriptionData

/** The current user's session: its expired subscriptions, as last stored. */
object PLYSessionManager {
    @Volatile
    var expiredSubscriptions: List<PLYSubscriptionData> = emptyList()
        private set

    fun updateExpiredSubscriptionsStorage(subscriptions: List<PLYSubscriptionData>) {
        expiredSubscriptions = subscriptions.toList()
    }
}
