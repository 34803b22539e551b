/*
 * A themed text button that shows and hides with a scale-and-fade animation. mAnimState records
 * which animation is pending, so repeated show or hide calls do nothing. The isOrWillBeShown and
 * isOrWillBeHidden checks combine that state with the current visibility. The animation runs only
 * when the view is laid out and not in the layout editor; otherwise visibility, alpha and scale
 * change at once. The background, when present, is tinted with viewColorStateList.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedView

class FloatingTextButton(context: Context?, attrs: AttributeSet?) : AppCompatTextView(context!!, attrs), ThemedView {

    companion object {
        const val SHOW_HIDE_ANIM_DURATION = 200
        const val ANIM_STATE_NONE = 0
        const val ANIM_STATE_HIDING = 1
        const val ANIM_STATE_SHOWING = 2
    }

    /**
     * Indique l'état de l'animation
     */
    var mAnimState: Int = 0


    init {
        initView()
    }

    private fun initView() {
        background?.let {
            backgroundTintList = viewColorStateList
        }
    }

    ////////////////////////////////////////////////////////
    // Gestion du Affichage/Masquage animé du Composant
    ///////////////////////////////////////////////////////
    fun hide() {
        if (isOrWillBeHidden) {
            return
        }
        // The running animation is cancelled before mAnimState is set. This way the cancelled
        // animation's end callback, which resets the state to NONE, cannot overwrite the new
        // state.
        animate().cancel()

        if (shouldAnimateVisibilityChange()) {
            mAnimState = ANIM_STATE_HIDING
            animate().scaleX(0f).scaleY(0f).alpha(0f)
                .setDuration(SHOW_HIDE_ANIM_DURATION.toLong())
                .setInterpolator(AnimateUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR)
                .setListener(object : AnimatorListenerAdapter() {
                    // Set when show() interrupts this animation, so the end callback does not make
                    // a view that is being shown GONE.
                    private var mCancelled: Boolean = false

                    override fun onAnimationStart(animation: Animator) {
                        // The view stays visible while it shrinks and fades.
                        visibility = View.VISIBLE
                        mCancelled = false
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        mAnimState = ANIM_STATE_NONE
                        if (!mCancelled) {
                            visibility = View.GONE
                        }
                    }

                    override fun onAnimationCancel(animation: Animator) {
                        mCancelled = true
                    }
                })
        } else {
            visibility = View.GONE
        }

    }

    fun show() {

        if (isOrWillBeShown) {
            return
        }

        animate().cancel()
        if (shouldAnimateVisibilityChange()) {
            mAnimState = ANIM_STATE_SHOWING
            // A hidden view starts from zero scale and alpha so that it grows in. A view that is
            // still visible, for example one halfway through hiding, animates from its current
            // values.
            if (visibility != View.VISIBLE) {
                alpha = 0f
                scaleY = 0f
                scaleX = 0f
            }

            animate().scaleX(1f).scaleY(1f).alpha(1f)
                .setDuration(SHOW_HIDE_ANIM_DURATION.toLong())
                .setInterpolator(AnimateUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        mAnimState = ANIM_STATE_NONE
                    }
                })
        } else {
            // Without animation, the scale and alpha values left by an earlier hide are restored
            // directly.
            visibility = View.VISIBLE
            alpha = 1f
            scaleY = 1f
            scaleX = 1f
        }
    }


    ////////////////////////////////////////////////////////
    // Etat d'affichage du bouton
    ////////////////////////////////////////////////////////

    val isOrWillBeShown: Boolean
        get() = if (visibility != View.VISIBLE) {
            mAnimState == ANIM_STATE_SHOWING
        } else mAnimState != ANIM_STATE_HIDING

    val isOrWillBeHidden: Boolean
        get() = if (visibility == View.VISIBLE) {
            mAnimState == ANIM_STATE_HIDING
        } else mAnimState != ANIM_STATE_SHOWING

    private fun shouldAnimateVisibilityChange(): Boolean {
        return ViewCompat.isLaidOut(this) && !isInEditMode
    }

}
