package com.jaldevan.balthazar.android.ui.main.trophies.dialog.unlock

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.gamification.events.TrophiesUnlockedToDisplayEvent
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.ActivityState
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehavior
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The activity in front shows the trophy a server answer announced (TrophyService posts it sticky): it listens while
 * resumed, so a trophy won while no activity is in front shows on the next one. The quiz screen does not: a trophy its
 * end wins shows over the results that follow it.
 */
object TrophyUnlockedActivityBehaviorProvider : IActivityBehaviorProvider {

    override fun getBehaviorsForActivity(activity: BaseActivity): List<IActivityBehavior> =
        if (activity is ExerciseActivity) emptyList() else listOf(Behavior(activity))

    class Behavior(private val activity: BaseActivity) : IActivityBehavior {
        override fun onActivityState(state: ActivityState) {
            when (state) {
                ActivityState.RESUME -> if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
                ActivityState.PAUSE -> EventBus.getDefault().unregister(this)
                else -> {}
            }
        }

        @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
        fun onTrophiesUnlocked(event: TrophiesUnlockedToDisplayEvent) {
            EventBus.getDefault().removeStickyEvent(event)
            activity.navigateTo(NavigableDestination.TrophyUnlocked(event.trophyId))
        }
    }
}
