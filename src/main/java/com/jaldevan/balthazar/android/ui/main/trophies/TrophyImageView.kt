/*
 * Shows a trophy icon whose animation loops without end, and shows locked trophies dimmed and in
 * grayscale. The base MediaImageView loads the media through setMediaId.
 */
package com.jaldevan.balthazar.android.ui.main.trophies

import android.content.Context
import android.util.AttributeSet
import com.airbnb.lottie.LottieDrawable
import com.jaldevan.balthazar.android.gamification.model.Trophy
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView

class TrophyImageView : MediaImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * This init block runs after the superclass constructor, whichever of the three constructors
     * was called.
     */
    init {
        initView()
    }

    private fun initView() {
        repeatCount = LottieDrawable.INFINITE
    }

    fun initForTrophy(trophy: Trophy, shouldDisplayLockedStatus: Boolean = true) {
        // Example: a locked trophy with the flag set gets alpha 0.3 and a grayscale image. With
        // the flag false it shows at full opacity. The else branch resets alpha to 1 so a reused
        // view does not stay dimmed.
        if (!trophy.isUnlocked && shouldDisplayLockedStatus) {
            alpha = 0.3f
            this.setMediaId(trophy.iconMediaId, picassoTransformations = *arrayOf(ImageTransformations.grayScaleTransformation()))
        } else {
            alpha = 1f
            this.setMediaId(trophy.iconMediaId)
        }
    }
}
