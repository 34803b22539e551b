/*
 * Shows the first-try locked-content dialog as Compose content inside a dialog with a transparent
 * window. onCreateView only creates an empty ComposeView. onStart fills it: the action button runs
 * the optional onDialogValidateButtonClicked callback and then dismisses, while the close button
 * only dismisses. onDestroyView clears the dismiss listener and the callback, so neither outlives
 * the view.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment

class ContentLockedFirstTryDialogFragment : BaseMvvmDialogFragment() {

    /**
     * Set by the caller after creating the fragment. It is not saved, so a fragment recreated by
     * the system starts with it null and the action button then only dismisses.
     */
    var onDialogValidateButtonClicked: (() -> Unit)? = null

    // ---------------------------------------------------------------------------------------
    // Fragment functions
    // ---------------------------------------------------------------------------------------

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, in step with
            // onDestroyView.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }
    }

    override fun onStart() {
        super.onStart()

        // Clears the window's default background so only the Compose surface is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The cast gives null when the view is not a ComposeView, and then nothing is composed.
        val composeView = view as? ComposeView
        composeView?.init {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ) {
                // dismissAllowingStateLoss is used for both buttons so a dismissal after state is
                // saved does not throw.
                DialogContentLockedFirstTry(
                    onActionButtonClicked = {
                        onDialogValidateButtonClicked?.invoke()
                        dismissAllowingStateLoss()
                    },
                    onCloseButtonClicked = {
                        dismissAllowingStateLoss()
                    }
                )
            }
        }
    }

    override fun onDestroyView() {
        // Both callbacks are dropped before the view goes away.
        setOnDialogDismissed(null)
        onDialogValidateButtonClicked = null
        super.onDestroyView()
    }

    // ---------------------------------------------------------------------------------------
    // Companion
    // ---------------------------------------------------------------------------------------

    companion object {
        /**
         * Takes no arguments; the validate callback is assigned on the returned instance.
         */
        fun newInstance(): ContentLockedFirstTryDialogFragment {
            return ContentLockedFirstTryDialogFragment()
        }
    }
}
