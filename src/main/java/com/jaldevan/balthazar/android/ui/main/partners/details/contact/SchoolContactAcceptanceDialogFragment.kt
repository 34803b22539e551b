/*
 * Hosts the Compose acceptance dialog inside a dialog fragment. The host sets the two nullable
 * callback properties, and the Compose content calls them when the user validates or closes. The
 * content is set in onStart on the ComposeView made in onCreateView. onDestroyView clears the
 * callbacks, so after the view is rebuilt, clicks do nothing until a host assigns them again.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact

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

class SchoolContactAcceptanceDialogFragment : BaseMvvmDialogFragment() {

    var onDialogCloseButtonClicked: (() -> Unit)? = null
    var onDialogValidateButtonClicked: (() -> Unit)? = null

    /**
     * The composition is disposed when the view tree lifecycle is destroyed, not when the view is
     * detached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

    override fun onStart() {
        super.onStart()
        // A transparent window background lets only the composed card show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        (view as? ComposeView)?.init {
            Surface(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()) {
                DialogSchoolContactAcceptance(
                    onValidateButtonClicked = {
                        onDialogValidateButtonClicked?.invoke()
                    },
                    onCloseButtonClicked = {
                        onDialogCloseButtonClicked?.invoke()
                        dismissAllowingStateLoss()
                    })
            }
        }
    }

    override fun onDestroyView() {
        // Clearing the callbacks drops the references to the host and its view model that were
        // captured when the dialog was shown.
        setOnDialogDismissed(null)
        onDialogValidateButtonClicked = null
        onDialogCloseButtonClicked = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance() = SchoolContactAcceptanceDialogFragment()
    }
}
