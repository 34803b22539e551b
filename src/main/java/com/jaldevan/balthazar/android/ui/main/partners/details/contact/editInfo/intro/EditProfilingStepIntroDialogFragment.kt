/*
 * Shows a Compose dialog that invites the member to refresh a profiling step, but only if a step
 * is still pending when the dialog starts. onCreate asks ForceRefreshProfilingHelper for the step
 * and stores it in pendingStep. onStart reads that field and either dismisses the dialog or fills
 * the ComposeView created in onCreateView. The validate button navigates to the profiling form for
 * that step, and both the button and the later link close the dialog.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.editInfo.intro

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.blue
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.clickableUnbound
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseDialogFragment
import com.jaldevan.balthazar.android.ui.login.profiling.ForceRefreshProfilingHelper
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import com.jaldevan.testsdefrancaisv2.R

/**
 * Invites the member to refresh the profiling step their profile asks for ("refreshProfiling").
 * The button opens the profiling form on that step for the member itself (no family profiling or
 * placeholder id); the refresh is not mandatory, so the member may also leave it for later.
 */
class EditProfilingStepIntroDialogFragment : BaseDialogFragment() {

    /**
     * The helper's callback writes this from onCreate, and each onStart reads it. It is not saved
     * in the instance state; after recreation onCreate computes it again.
     */
    private var pendingStep: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each service is looked up by its key and cast. A cast throws ClassCastException if the
        // service registered under that key has another type.
        val userSessionManager = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
        val profilingService = ServiceProvider.getCoreService(FeatureCore.USER_PROFILING) as IProfilingService
        // With the local profile the callback runs straight away, before the view is built.
        ForceRefreshProfilingHelper(userSessionManager, profilingService)
            .checkRefreshProfilingToDisplay(lifecycleScope, true) { pendingStep = it }
    }

    /**
     * Returns an empty ComposeView. onStart sets its content once pendingStep is known.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Disposal of the composition follows the destruction of the fragment view's
            // lifecycle, not the detachment of the window.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        }

    override fun onStart() {
        super.onStart()
        // No refresh pending any more (done in the meantime): nothing to invite to.
        val step = pendingStep ?: run {
            dismissAllowingStateLoss()
            return
        }
        // With a transparent window background, only the Surface and its content show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        (view as? ComposeView)?.init {
            Surface(modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(paddingMedium),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.size(12.dp))
                    Text(
                        text = stringResource(R.string.editProfilingStepIntroDialog_title_text),
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight.Bold,
                        fontSize = 18.sp,
                    )
                    Spacer(modifier = Modifier.size(12.dp))
                    Text(
                        text = stringResource(R.string.editProfilingStepIntroDialog_message_text),
                        textAlign = TextAlign.Center,
                        fontSize = 14.sp,
                    )
                    Spacer(modifier = Modifier.size(18.dp))
                    // step is captured from onStart. The destination gets three trailing
                    // arguments: null, null and false. The dialog is dismissed right after
                    // navigating, so it does not stay behind the form.
                    AlternateColorButton(
                        label = stringResource(R.string.editProfilingStepIntroDialog_validate_button_text),
                        onClick = {
                            navigateTo(NavigableDestination.FamilyRefreshProfiling(step, null, null, false))
                            dismissAllowingStateLoss()
                        },
                    )
                    Spacer(modifier = Modifier.size(18.dp))
                    // The later link is a plain Text made clickable. Tapping it only dismisses the
                    // dialog and calls nothing else, so pendingStep is left as it is.
                    Text(
                        text = stringResource(R.string.editProfilingStepIntroDialog_later_button_text),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickableUnbound { dismissAllowingStateLoss() }
                            .padding(bottom = 12.dp),
                        fontSize = 12.sp,
                        color = blue
                    )
                }
            }
        }
    }
}
