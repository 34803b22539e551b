package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.fragment.app.DialogFragment

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.SchoolContactAcceptanceDialogFragment
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.LeadConfirmationDialogFragment
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureSponsor

class SchoolBasketActivity : BaseComposeActivity(), ColorableContext {

    override var customColorCode: String? = null

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, SchoolBasketActivity::class.java).apply {
                // If this activity is already on top, relaunching reuses that instance instead of
                // stacking a second one.
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
        }
    }

    /**
     * Activity-scoped, so the view model survives configuration changes.
     */
    private val viewModel: SchoolBasketViewModel by viewModels {
        MyFutureViewModelsFactory(this)
    }

    private var schoolContactAcceptanceDialog: DialogFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithoutToolbar(viewModel) {
            TransparentSystemBars()

            SchoolBasketView(
                viewModel = viewModel,
                onFinish = {
                    viewModel.onFinish()
                    finish()
                },
                onAllSchoolBasketSwiped = {
                    viewModel.onAllSchoolBasketAreSwiped()
                    showLeadInformationConfirmationDialog()
                    if (!viewModel.isUserRGPDCompliant()) showAcceptSchoolContactDialog()
                },
                onLaunchSponsorInfoPage = { removedSponsorInfo, sponsorInfo ->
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
        // Navigates only when the whole id chain is non-null; otherwise the tap does nothing.
        sponsorInfos[position].sponsorInfo?.sponsorInfo?.id?.let { sponsorId ->
            navigateTo(
                NavigableDestination.SponsorInfoPageById(
                    sponsorId = sponsorId
                )
            )
        }
    }

    private fun showLeadInformationConfirmationDialog() {
        val dialog: LeadConfirmationDialogFragment = LeadConfirmationDialogFragment.newInstance(
            leadLocation = SponsorLeadEngagmentType.SCHOOL_BASKET.source(),
            isFromSchoolBasket = true
        )
        dialog.setListener(object : LeadConfirmationDialogFragment.ContactConfirmationDialogFragmentListener {
            override fun onDialogDismissed() {
                // Dismissing the confirmation closes the whole screen, not just the dialog.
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
        // Reported right after show() is requested; the fragment transaction itself commits
        // asynchronously.
        viewModel.onLeadInformationConfirmationDialogDisplayed()
    }

    private fun showAcceptSchoolContactDialog() {
        schoolContactAcceptanceDialog = SchoolContactAcceptanceDialogFragment.newInstance()
            .apply {
                setOnDialogValidateButtonClicked {
                    viewModel.onSchoolContactAcceptanceDialogValidateButtonClicked()
                    // Inside apply, this is the dialog. Dismissing allows state loss, so it does
                    // not throw after the activity state is saved.
                    this.dismissAllowingStateLoss()
                }
                setOnDialogCloseButtonClicked {
                    viewModel.onSchoolContactAcceptanceDialogDismissed()
                    this.dismissAllowingStateLoss()
                    // Refusing contact also ends the screen.
                    finish()
                }
            }
        schoolContactAcceptanceDialog?.show(supportFragmentManager, "dialog_contact")
        viewModel.onSchoolContactAcceptanceDialogDisplayed()
    }

}
