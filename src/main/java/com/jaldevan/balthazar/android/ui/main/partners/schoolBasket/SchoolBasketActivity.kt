/*
 * Hosts the school basket flow in an activity and draws it from the view model's UI state.
 * onCreate installs SchoolBasketView, which switches between the loading, liked-sponsor summary,
 * swipe, contact and error screens, and hands back three callbacks: close, show the contact
 * dialogs and open a sponsor page. The contact path marks the basket as fully swiped, shows the
 * lead confirmation dialog and, for users who are not RGPD compliant, the school contact
 * acceptance dialog. Each dialog reports its display and button events to the same view model, and
 * some of its buttons finish the activity. BackgroundCardWithCloseButton and TransparentSystemBars
 * are shared layout and window helpers.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.viewModels
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.SchoolContactAcceptanceDialogFragment
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.LeadConfirmationDialogFragment
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureSponsor

class SchoolBasketActivity : BaseComposeActivity(), ColorableContext {

    /**
     * Required by ColorableContext; it starts null and nothing in this class assigns it.
     */
    override var customColorCode: String? = null

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, SchoolBasketActivity::class.java).apply {
                // With SINGLE_TOP, launching while this activity is already on top of its task
                // reuses that instance instead of stacking a second one.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }

    /**
     * The view model is scoped to this activity, so it survives configuration changes, and it is
     * built through the shared partners factory.
     */
    private val viewModel: SchoolBasketViewModel by viewModels {
        MyFutureViewModelsFactory(this)
    }

    /**
     * Keeps a reference to the last school contact acceptance dialog created by
     * showAcceptSchoolContactDialog.
     */
    private var schoolContactAcceptanceDialog: DialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The system bars are made transparent before the basket view is composed.
        setContentWithoutToolbar(viewModel) {
            TransparentSystemBars()

            // The view model is told before the activity finishes or before any dialog opens. For
            // a sponsor page, the liked list is wrapped as MyFutureSponsor items and the tapped
            // sponsor's position is found with indexOf: liked [A, B, C] with B tapped gives
            // position 1, so B's page opens.
            SchoolBasketView(
                viewModel = viewModel,
                onClose = {
                    viewModel.onFinish()
                    finish()
                },
                showContactDialog = {
                    viewModel.onAllSchoolBasketAreSwiped()
                    showLeadInformationConfirmationDialog()
                    if (!viewModel.isUserRGPDCompliant()) showAcceptSchoolContactDialog()
                },
                launchSponsorInfoPage = { removedSponsorInfo, sponsorInfo ->
                    launchSponsorInfoPage(
                        removedSponsorInfo.map { sponsorInfo ->
                            MyFutureSponsor.createMyFutureSponsor(sponsorInfo, removedSponsorInfo)
                        },
                        removedSponsorInfo.indexOf(sponsorInfo)
                    )
                }
            )
        }
    }

    private fun launchSponsorInfoPage(sponsorInfos: List<MyFutureSponsor>, position: Int) {
        // The position must be a valid index into sponsorInfos. If the sponsor or its id is null,
        // the safe calls skip the navigation.
        sponsorInfos[position].sponsorInfo?.sponsorInfo?.id?.let { sponsorId ->
            navigateTo(
                NavigableDestination.SponsorInfoPageById(
                    sponsorInfoId = sponsorId
                )
            )
        }
    }

    /**
     * The dialog is tagged with the school basket engagement source so the lead is attributed to
     * this flow.
     */
    private fun showLeadInformationConfirmationDialog() {
        val dialog: LeadConfirmationDialogFragment = LeadConfirmationDialogFragment.newInstance(
            source = SponsorLeadEngagmentType.SCHOOL_BASKET.source(),
            fromSchoolBasket = true
        )
        // Dismissing the lead dialog closes the whole screen, while validating or choosing to
        // update only informs the view model and leaves the activity open.
        dialog.setListener(object : LeadConfirmationDialogFragment.ContactConfirmationDialogFragmentListener {
            override fun onDialogDismissed() {
                finish()
            }

            override fun onDialogValidated() {
                viewModel.onLeadInformationConfirmationDialogValidated()
            }

            override fun onUpdateBtnClicked() {
                viewModel.onLeadInformationModifyButtonClicked()
            }
        })
        dialog.show(supportFragmentManager, "LeadConfirmationDialogFragment")
        // The display is reported right after show() queues the fragment transaction, not once the
        // dialog is visible.
        viewModel.onLeadInformationConfirmationDialogDisplayed()
    }

    /**
     * This dialog is only shown on top of the lead confirmation dialog, for users the view model
     * reports as not RGPD compliant.
     */
    private fun showAcceptSchoolContactDialog() {
        schoolContactAcceptanceDialog = SchoolContactAcceptanceDialogFragment.newInstance()
            .apply {
                // Accepting dismisses only this dialog, leaving the lead confirmation dialog and
                // the activity open. dismissAllowingStateLoss also works after the activity state
                // has been saved.
                onDialogValidateButtonClicked = {
                    viewModel.onSchoolContactAcceptanceDialogValidateButtonClicked()
                    this.dismissAllowingStateLoss()
                }
                // Declining ends the flow: the view model is told, the dialog is dismissed and the
                // activity finishes.
                onDialogCloseButtonClicked = {
                    viewModel.onSchoolContactAcceptanceDialogDismissed()
                    this.dismissAllowingStateLoss()
                    finish()
                }
            }
        schoolContactAcceptanceDialog?.show(supportFragmentManager, "dialog_contact")
        // As with the lead dialog, the view model is told once the show transaction has been
        // queued.
        viewModel.onSchoolContactAcceptanceDialogDisplayed()
    }

}

/**
 * Draws one screen for each UI state of the view model and forwards user actions to the activity
 * through the three callbacks. The callbacks must not be null, and any state not listed here draws
 * nothing.
 */
@Composable
fun SchoolBasketView(
    viewModel: SchoolBasketViewModel,
    onClose: () -> Unit,
    showContactDialog : () -> Unit,
    launchSponsorInfoPage : ((likedSponsorInfos : List<SponsorInfoWithMedias>, selectedSponsorInfo : SponsorInfoWithMedias)-> Unit)
) {
    val context = LocalContext.current

    when (val uiState = viewModel.uiState) {

        is SchoolBasketViewModel.UiState.Loading -> {
            Box(modifier = Modifier
                .fillMaxSize()
                .background(Color.White.copy(0.5f)), contentAlignment = Alignment.Center) {
                LoaderView()
            }
        }

        is SchoolBasketViewModel.UiState.ResumeLikedSchoolBasket -> {
            // On a tap, the sponsor id is reported to the view model first. The liked list is then
            // read again from the current state and passed along with the tapped sponsor.
            Box(modifier = Modifier, contentAlignment = Alignment.Center) {
                ResumeLikedSchoolBasketView(
                    likedSponsorInfos = uiState.likedSponsorInfos,
                    onClose = onClose,
                    launchSponsorInfoPage = {
                        viewModel.onResumeSponsorClicked(it.sponsorInfo?.id)

                        launchSponsorInfoPage((viewModel.uiState as SchoolBasketViewModel.UiState.ResumeLikedSchoolBasket).likedSponsorInfos, it )
                    }
                )
            }
        }

        is SchoolBasketViewModel.UiState.SchoolBasket -> {
            // The swipe view gets the view model itself, so it can read and update the basket
            // directly.
            SchoolBasketSwipeView(
                viewModel = viewModel,
                onClose = onClose,
                showContactDialog= showContactDialog
            )
        }

        is SchoolBasketViewModel.UiState.ShowingContactDialog -> {
            // While the contact dialogs are up, an empty full-size box is drawn behind them. The
            // BackHandler is disabled, so back presses are not intercepted here.
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                BackHandler(enabled = false) {
                }
            }
        }

        is SchoolBasketViewModel.UiState.ErrorDialog -> {
            // remember has no key, so this flag keeps its value across recompositions while this
            // branch stays shown, even if a later ErrorDialog carries a different showDialog. A
            // null error message falls back to an empty string.
            val showDialogState = remember { mutableStateOf(uiState.showDialog) }

            // get the error message
            val errorMessage = ErrorUtils.getErrorMessage(context, uiState.error) ?: ""

            // Cancel closes the screen. Retry hides the dialog through the local flag and calls
            // the view model's contact acceptance validation.
            SimpleDialog(
                context = context,
                showDialog = showDialogState,
                message = errorMessage,
                cancelButtonLabel = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.common_alert_cancelButton_text),
                onCancelButtonClicked = remember(onClose) { { onClose.invoke() } },
                confirmButtonLabel = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.common_alert_retryButton_text),
                onConfirmButtonClicked = { showDialogState.value = false; viewModel.onSchoolContactAcceptanceDialogValidateButtonClicked()}
            )
        }

        is SchoolBasketViewModel.UiState.EmptySchoolBasket -> {
            // No view is shown for an empty basket. The screen is closed from an effect, so
            // onClose runs once when this state is entered, not on every recomposition.
            LaunchedEffect(Unit) {
                onClose()
            }
        }

        else -> {
            // other cases : do nothing
        }
    }
}


/**
 * Wraps content in a card with a 2dp border and 16dp rounded corners. A close icon is placed in
 * the top end corner and calls onDismiss when tapped.
 */
@Composable
fun BackgroundCardWithCloseButton(
    modifier: Modifier,
    onDismiss: () -> Unit,
    content: @Composable (() -> Unit)
) {
    Box(
        modifier = modifier.border(BorderStroke(2.dp, AppTheme.cardBorderColor), RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.TopEnd
    ) {
        // The content is drawn first, so the close icon, drawn after it in the same Box, sits on
        // top. Its null content description means screen readers do not announce it, and
        // remember(onDismiss) keeps the click lambda until onDismiss changes.
        content()

        // "Close" button
        Image(
            painter = painterResource(id = R.drawable.ic_close_black_24dp),
            contentDescription = null,
            modifier = Modifier
                .padding(paddingSmall)
                .clickable(onClick = remember(onDismiss) { { onDismiss() } })
        )
    }
}


/**
 * Makes the status and navigation bars transparent with light icons, and turns off the contrast
 * scrim the system can add behind the navigation bar.
 */
@Composable
private fun TransparentSystemBars() {
    val systemUiController = rememberSystemUiController()

    val useDarkIcons = false

    // The effect runs again only when its keys change, so the colours are set once while this
    // composable stays shown.
    DisposableEffect(systemUiController, useDarkIcons) {
        // Update all of the system bar colors to be transparent
        systemUiController.setSystemBarsColor(
            color = Color.Transparent,
            darkIcons = useDarkIcons,
            isNavigationBarContrastEnforced = false,
        )

        // Nothing is restored on dispose, so the transparent bars stay in place after this
        // composable leaves.
        onDispose {}
    }
}
