package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.fragment.app.FragmentManager
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoType

// Details screen entry point: picks the special-ops or school layout from the loaded sponsor info.
@Composable
fun SponsorInfoDetailsScreen(viewModel: SponsorInfoViewModel, onSponsorInfoColorReady: (String?) -> Unit,
                             defaultSponsorInfoContentSelectedIndex: Int?,
                             onBackClicked: () -> Unit,
                             onShareButtonClicked: (String?) -> Unit,
                             fragmentManager: FragmentManager) {

    val state by viewModel.dataState.observeAsState()

    // Nothing is drawn until the state, its sponsorInfoWithMedias and its sponsorInfo are all
    // non-null, so the screen stays blank until the data loads.
    state?.sponsorInfoWithMedias?.sponsorInfo?.let {
        when {
            // Only SPECIAL_OPS gets this layout. Every other type value falls through to the
            // school screen.
            SponsorInfoType.SPECIAL_OPS == it.sponsorInfoType -> {
                // This layout takes neither the default content index nor the fragment manager.
                SponsorInfoOpeSpeScreen(
                    viewModel,
                    onSponsorInfoColorReady,
                    onBackClicked,
                    onShareButtonClicked
                )
            }
            else -> {
                SponsorInfoSchoolScreen(
                    viewModel,
                    defaultSponsorInfoContentSelectedIndex,
                    onSponsorInfoColorReady,
                    onBackClicked,
                    onShareButtonClicked,
                    fragmentManager
                )
            }
        }
    }

}
