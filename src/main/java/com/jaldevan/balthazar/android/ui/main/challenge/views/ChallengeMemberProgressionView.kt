package com.jaldevan.balthazar.android.ui.main.challenge.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The member's badge progression on a challenge: one ChallengeLevelView per level, from the first
 * (worst badge) to the fifth (best badge), side by side.
 */
class ChallengeMemberProgressionView : LinearLayout {

    private val levelViews = mutableListOf<ChallengeLevelView>()

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initView(context)
    }

    private fun initView(context: Context) {
        removeAllViews()
        orientation = HORIZONTAL
        for (level in 0 until LEVELS_COUNT) {
            val levelView = ChallengeLevelView(context)
            levelView.initForLevel(level)
            addView(levelView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            levelViews.add(levelView)
        }
    }

    /**
     * Fills the levels up to the one of the badge (0 is the best badge, 4 the worst); a null badge
     * empties them all. With animate, the levels above the previous badge fill one after the other.
     */
    fun refreshForBadgeObtained(badgeObtained: Int?, animate: Boolean, previousBadgeObtained: Int? = null) {
        levelViews.forEach { it.refreshViewStatusForBadgeObtained(badgeObtained, animate, previousBadgeObtained) }
    }

    companion object {
        private const val LEVELS_COUNT = 5
    }
}
