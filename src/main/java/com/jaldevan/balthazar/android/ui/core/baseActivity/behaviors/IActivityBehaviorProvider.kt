package com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors

import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity

/**
 * Gives the behaviors a BaseActivity should have; none when it does not concern that activity.
 */
interface IActivityBehaviorProvider {
    fun getBehaviorsForActivity(activity: BaseActivity): List<IActivityBehavior>
}
