package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.utils.TipkitCompose
import com.jaldevan.balthazar.android.ui.core.utils.TipkitID
import com.jaldevan.balthazar.android.ui.core.utils.TipkitManager
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactViewModel
import com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.SchoolBasketSponsorCampusChooserBottomSheetView

/**
 * Renders nothing when all four flags are false. Brochure, call and WhatsApp go through the campus
 * chooser; the website tab calls the view model directly.
 */
@Composable
fun BoxScope.ContactBottomTabs(sponsorInfo: SponsorInfo,
                               viewModel: BaseSponsorInfoWithContactViewModel,
                               showCallButton: Boolean,
                               showWhatsappButton: Boolean,
                               showBrochureButton: Boolean,
                               showWebsiteButton: Boolean) {

    val showCampusListBottomSheet = remember {
        mutableStateOf(false)
    }
    val showContactCallDropdownMenu = remember {
        mutableStateOf(false)
    }
    // Stays null until a tab is clicked. Every path that opens the campus sheet sets it first, so
    // the sheet and the view model get the chosen type.
    val selectedEngagmentType = remember {
        mutableStateOf<SponsorLeadEngagmentType?>(null)
    }
    // remember keeps one state object across recompositions. Each recomposition rebuilds
    // tipkitBrochure, but it still points at the same state.
    val brochureTipkitComposeState by remember {
        mutableStateOf(TipkitManager.initTipkitComposeState(null))
    }
    val callTipkitComposeState by remember {
        mutableStateOf(TipkitManager.initTipkitComposeState(null))
    }
    val tipkitBrochure = TipkitCompose(TipkitID.TIP_SPONSORINFO_BROCHURE,
            brochureTipkitComposeState,
            stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.tip_myFuture_school_brochure_title),
            stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.tip_myFuture_school_brochure_description),
            R.drawable.ic_tipkit_myfuture)
    val tipkitCall = TipkitCompose(TipkitID.TIP_SPONSORINFO_CALL,
            callTipkitComposeState,
            stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.tip_myFuture_school_phone_title),
            stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.tip_myFuture_school_phone_description),
            R.drawable.ic_tipkit_myfuture)
    // Queue the tips of the buttons that are shown, once
    LaunchedEffect(key1 = Unit) {
        // The flags are read only on first launch because the key is Unit. A button that becomes
        // visible later never gets its tip queued.
        if (showBrochureButton) {
            TipkitManager.addTipkitComposeToQueue(tipkitBrochure)
        }
        if (showCallButton) {
            TipkitManager.addTipkitComposeToQueue(tipkitCall)
        }
    }

    if (showCallButton || showWhatsappButton || showBrochureButton || showWebsiteButton) {
        // clip and border use the same top-rounded shape, and clip comes before background.
        // Without that order the background would show past the rounded corners.
        Row(modifier = Modifier
                .align(alignment = Alignment.BottomCenter)
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                .border(AppTheme.cardBorder, RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp))
                .background(AppTheme.cardBackgroundColor),
            horizontalArrangement = Arrangement.spacedBy(paddingMedium),
            verticalAlignment = Alignment.Top) {

            // This spacer and the one at the end also get the spacedBy gap. The first and last
            // tabs therefore sit 2 × paddingMedium from the edges.
            Spacer(modifier = Modifier.size(paddingMedium))

            // Each shown tab has weight 1f. With three tabs, each gets a third of the width left
            // after spacers and gaps.
            if (showBrochureButton) {
                TipkitManager.withTipkitCompose(tipkitCompose = tipkitBrochure,
                        modifier = Modifier.weight(1f, fill = true)) {
                    ContactBottomTab(modifier = Modifier.fillMaxWidth(),
                        iconRes = R.drawable.ic_sponsor_brochure,
                        text = stringResource(com.jaldevan.testsdefrancaisv2.R.string.sponsorInfo_infoView_button_brochure_text),
                        onClick = {
                            selectedEngagmentType.value = SponsorLeadEngagmentType.BROCHURE
                            showCampusListBottomSheet.value = true
                        })
                }
            }

            if (showCallButton || showWhatsappButton) {
                // The Box gives the DropdownMenu this tab as its anchor, so the menu opens over
                // the call tab and not elsewhere in the row.
                Box(modifier = Modifier.weight(1f, fill = true),
                    contentAlignment = Alignment.Center) {
                    TipkitManager.withTipkitCompose(tipkitCall,
                            modifier = Modifier.fillMaxWidth()) {
                        ContactBottomTab(modifier = Modifier.fillMaxWidth(),
                            iconRes = R.drawable.ic_sponsor_tel,
                            text = stringResource(com.jaldevan.testsdefrancaisv2.R.string.sponsorInfo_content_contact_button),
                            onClick = {
                                if (showCallButton && showWhatsappButton) {
                                    // With both channels available the user picks one from the
                                    // menu, and the campus sheet opens only after that choice.
                                    showContactCallDropdownMenu.value = true
                                } else {
                                    // Only one of the two flags is true here, so a false
                                    // showCallButton means WhatsApp.
                                    selectedEngagmentType.value = if (showCallButton) SponsorLeadEngagmentType.CALL else SponsorLeadEngagmentType.WHATSAPP
                                    showCampusListBottomSheet.value = true
                                }
                            })
                    }
                    DropdownMenu(expanded = showContactCallDropdownMenu.value,
                        onDismissRequest = { showContactCallDropdownMenu.value = false }) {
                        DropdownMenuItem(
                            text = {
                                Text(text = stringResource(com.jaldevan.testsdefrancaisv2.R.string.sponsorInfo_infoView_contact_button_menu_call),
                                    style = AppTheme.infoLabelStyle)
                            },
                            onClick = {
                                showContactCallDropdownMenu.value = false
                                selectedEngagmentType.value = SponsorLeadEngagmentType.CALL
                                showCampusListBottomSheet.value = true
                            },
                            leadingIcon = { Image(painter = painterResource(id = R.drawable.ic_sponsor_tel),
                                contentDescription = null,
                                colorFilter = ColorFilter.tint(AppTheme.colors.accentColor),
                                modifier = Modifier.size(28.dp)) })

                        DropdownMenuItem(
                            text = {
                                Text(text = stringResource(com.jaldevan.testsdefrancaisv2.R.string.sponsorInfo_infoView_contact_button_menu_whatsapp),
                                    style = AppTheme.infoLabelStyle)
                            },
                            onClick = {
                                showContactCallDropdownMenu.value = false
                                selectedEngagmentType.value = SponsorLeadEngagmentType.WHATSAPP
                                showCampusListBottomSheet.value = true
                            },
                            leadingIcon = { Image(painter = painterResource(id = R.drawable.ic_sponsor_whatsapp),
                                contentDescription = null,
                                colorFilter = ColorFilter.tint(AppTheme.colors.accentColor),
                                modifier = Modifier.size(28.dp)) })
                    }
                }
            }

            if (showWebsiteButton) {
                ContactBottomTab(modifier = Modifier.weight(1f, fill = true),
                    iconRes = R.drawable.ic_sponsor_website,
                    text = stringResource(com.jaldevan.testsdefrancaisv2.R.string.sponsorInfos_contactView_openUrl_button_title)) {
                    // The website tab needs no campus or engagement type. It only forwards
                    // sponsorInfo.url.
                    viewModel.onWebsiteButtonClicked(sponsorInfo.url)
                }
            }
            // The sheet stays shown until a campus is chosen or it is cancelled; both callbacks
            // clear this flag.
            if (showCampusListBottomSheet.value) {
                SchoolBasketSponsorCampusChooserBottomSheetView(sponsorObjectId = sponsorInfo.id,
                    campusList = sponsorInfo.campusList,
                    engagmentType = selectedEngagmentType.value,
                    viewModel = viewModel,
                    onCampusSelected = { campusSelected ->
                        viewModel.onContactSponsorInfoCampusListSelected(selectedEngagmentType.value,
                            sponsorInfo.sponsor,
                            campusSelected.filterIsInstance<SponsorCampus>())
                        showCampusListBottomSheet.value = false
                    },
                    onCanceled = {
                        showCampusListBottomSheet.value = false
                    })
            }
            Spacer(modifier = Modifier.size(paddingMedium))
        }
    }
}
