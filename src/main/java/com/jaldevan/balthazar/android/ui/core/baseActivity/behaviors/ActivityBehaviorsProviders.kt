/*
 * Keeps a process-wide registry of behavior providers and merges, in one list, the behaviors they
 * give for an activity.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity

/**
 * The registered behavior providers, asked in their order of registration.
 */
object ActivityBehaviorsProviders {

    /**
     * A LinkedHashSet keeps insertion order and ignores a second registration of the same
     * provider, so that provider's behaviors are not added twice.
     */
    private val providers: MutableSet<IActivityBehaviorProvider> = LinkedHashSet()

    fun registerProvider(provider: IActivityBehaviorProvider) {
        providers.add(provider)
    }

    /**
     * Every provider is asked again on each call, and their lists are concatenated in registration
     * order.
     */
    fun getAdditionalBehaviorsForActivity(activity: BaseActivity): List<IActivityBehavior> {
        return providers.flatMap { it.getBehaviorsForActivity(activity) }
    }
}
