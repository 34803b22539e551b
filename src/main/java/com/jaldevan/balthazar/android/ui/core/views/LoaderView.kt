/*
 * Shows a loading indicator: an image that keeps spinning around its vertical axis, optionally
 * above a themed indeterminate progress bar. All three constructors go through init. It reads two
 * boolean XML attributes, both true by default, inflates view_loader into this layout and colours
 * the two layers of the progress bar from AppThemeManager. The spin runs only while the view is
 * attached: onAttachedToWindow starts it and onDetachedFromWindow cancels it and drops it.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

class LoaderView : ConstraintLayout {

    /**
     * Assigned in init from R.id.image; tint and the tintLogo branch cast it to ImageView, so the
     * layout must put an ImageView under that id.
     */
    private lateinit var image: View

    /**
     * Kept so the running animation can be cancelled; it is null before the first attach and after
     * each detach.
     */
    private var animator: ObjectAnimator? = null

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val showProgress: Boolean
        val tintImage: Boolean

        if (attrs != null) {
            val typeArray = context?.obtainStyledAttributes(attrs, R.styleable.LoaderView)
            // If the attribute is absent, getBoolean returns the default true, and the elvis also
            // falls back to true when the typed array is null.
            showProgress =
                typeArray?.getBoolean(R.styleable.LoaderView_showProgressIndeterminate, true)
                    ?: true

            tintImage =
                typeArray?.getBoolean(R.styleable.LoaderView_tintLogo, true)
                    ?: true

            typeArray?.recycle()
        } else {
            showProgress = true
            tintImage = true
        }

        // attachToRoot is true, so the inflated views become direct children of this
        // ConstraintLayout and findViewById can reach them.
        LayoutInflater.from(context)
            .inflate(
                R.layout.view_loader,
                this,
                true
            )

        image = findViewById<View>(R.id.image)
        val progress = findViewById<ProgressBar>(R.id.progress_circular)

        if (!showProgress) {
            progress.visibility = View.GONE
        }

        // Add custom color to the progress bar
        if (progress.indeterminateDrawable is LayerDrawable) {
            // Layer 0 takes the semi-transparent theme colour and layer 1 the full colour, so the
            // drawable must have at least two layers.
            DrawableCompat.setTint(
                (progress.indeterminateDrawable as LayerDrawable).getDrawable(0),
                AppThemeManager.getSemiTransparentColorForContext(context)
            )
            DrawableCompat.setTint(
                (progress.indeterminateDrawable as LayerDrawable).getDrawable(1),
                AppThemeManager.getColorForContext(context)
            )
        }

        // With tinting turned off, the image gets a plain white tint.
        if (!tintImage) {
            ImageViewCompat.setImageTintList(image as ImageView, ColorStateList.valueOf(Color.WHITE))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Together with the cancel on detach, this restarts the spin each time the view enters a
        // window again.
        animateImage()
    }

    override fun onDetachedFromWindow() {
        // Cancelled before super so the animator stops driving a detached view and the reference
        // is released.
        animator?.cancel()
        animator = null
        super.onDetachedFromWindow()
    }

    /**
     * Applies one colour for all states; it replaces the white set when tintLogo is false.
     */
    fun tint(color: Int) {
        ImageViewCompat.setImageTintList(image as ImageView, ColorStateList.valueOf(color))
    }

    /**
     * Cancels any previous animator first so two never run at once. It turns rotationY from 0 to
     * 1440 degrees, which is four full turns, in 3000 ms, and restarts forever.
     * AccelerateInterpolator makes each cycle start slow and end fast. Jumping back to 0 looks the
     * same as 1440, because 1440 is a multiple of 360.
     */
    private fun animateImage() {
        animator?.cancel()
        animator = ObjectAnimator.ofFloat(image, "rotationY", 0f, 1440f).apply {
            duration = 3000
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
            interpolator = AccelerateInterpolator()
        }
        animator?.start()
    }
}
