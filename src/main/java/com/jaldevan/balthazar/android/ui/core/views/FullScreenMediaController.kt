/*
 * A media controller that adds a fullscreen button at the top end of the controls whenever an
 * anchor view is set. Taps on that button are passed to an optional listener. If building the
 * button fails, the error is logged and the controller works without it.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.MediaController
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import timber.log.Timber

class FullScreenMediaController(var mContext: Context) : MediaController(mContext) {

    private var mListener: OnMediaControllerInteractionListener? = null

    interface OnMediaControllerInteractionListener {
        fun onRequestFullScreen()
    }

    fun setListener(listener: OnMediaControllerInteractionListener?) {
        mListener = listener
    }

    override fun setAnchorView(view: View) {
        // The superclass call must come first, because the button is added to the controller's own
        // frame with FrameLayout parameters.
        super.setAnchorView(view)

        // Create full screen window button
        try {
            var frameParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            frameParams.gravity = Gravity.TOP or Gravity.END
            val padding = UIUtils.dpToPx(mContext, 5)
            val fullReqButton = ImageView(mContext)
            fullReqButton.setPadding(padding, padding, padding, padding)
            fullReqButton.setImageResource(R.drawable.ic_fullscreen_white_24dp)
            // With no listener set, a tap on the button does nothing.
            fullReqButton.setOnClickListener { if (mListener != null) mListener!!.onRequestFullScreen() }
            addView(fullReqButton, frameParams)
        } catch (ex: Exception) {
            Timber.e("Could not add fullscreen button")
        }

    }

}
