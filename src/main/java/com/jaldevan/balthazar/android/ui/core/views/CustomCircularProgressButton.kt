/*
 * Loading button that morphs into a spinner and back, set up on construction with a medium font, a
 * white spinner and equal start and end corner radii. setEnabled swaps between a tinted rounded
 * background and a grey one. startProgress, stopProgressAsChecked and resetState drive the library
 * animation, and release disposes of it. Each of these calls, and onDraw, catches any exception
 * and only logs it, so a failed call leaves the button in whatever state it had reached.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.github.leandroborgesferreira.loadingbutton.customViews.CircularProgressButton
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedView
import com.jaldevan.testsdefrancaisv2.R

import timber.log.Timber

class CustomCircularProgressButton : CircularProgressButton, ThemedView {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(
        context,
        attrs
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    fun init() {
        // Clearing the transformation method shows the text as set instead of the button's caps
        // transform. Removing the state list animator drops the press elevation animation.
        transformationMethod = null
        stateListAnimator = null
        typeface = ResourcesCompat.getFont(context, R.font.font_medium)
        setSpinningBarColor(Color.WHITE)
        setInitialCorner(resources.getDimensionPixelSize(com.jaldevan.balthazar.android.ui.core.R.dimen.radius_button).toFloat())
        setFinalCorner(resources.getDimensionPixelSize(com.jaldevan.balthazar.android.ui.core.R.dimen.radius_button).toFloat())
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            // The drawable is loaded and tinted with viewColor on every enable; if the resource
            // cannot be loaded, the background is left unchanged.
            val bgDrawable = ContextCompat.getDrawable(context, R.drawable.orange_radius_22dp)
            if (bgDrawable != null){
                DrawableCompat.setTint(bgDrawable, viewColor)
                background = bgDrawable
            }
        } else {
            setBackgroundResource(R.drawable.pinkish_grey_radius_22dp)
        }
    }

    fun startProgress() {
        try {
            this.startAnimation()
        } catch (e: Exception) {
            Timber.e("Could not startAnimation()")
        }
    }

    fun stopProgressAsChecked(isSuccessful: Boolean) {
        try {
            if(isSuccessful) {
                // On success the morph ends showing a check bitmap over viewColor; on failure it
                // reverts to the button shape.
                val viewColor = viewColor
                val bmDone = BitmapFactory.decodeResource(resources,
                    com.jaldevan.balthazar.android.R.drawable.ic_check_white_18dp)
                doneLoadingAnimation(viewColor, bmDone)
            } else {
                revertAnimation()
            }
        } catch (e: Exception) {
            Timber.e("Could not stop animation")
        }
     }

    fun resetState() {
        try {
            revertAnimation()
        } catch (e: Exception) {
            Timber.e("Could not revertAnimation()")
        }
    }

    fun release() {
        try {
            super.dispose()
        } catch (e: Exception) {
            Timber.e("Could not dispose()")
        }
    }

    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            Timber.e("Error drawing")
        }
    }

}
