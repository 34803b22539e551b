/*
 * Shows the sponsors the user has engaged with, as one card per sponsor or per sponsor campus. The
 * activity owns a SponsorInfoContactedListViewModel and asks it to reload on every resume. The
 * composables observe its dataState and switch between a centred loader, an empty-state message
 * and a lazy list of cards. Each card shows the sponsor logo, the name with an optional campus
 * suffix, and a comma-separated list of readable engagement labels. A tap on a card is handed back
 * to the view model, which decides whether and where to navigate.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBorder
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R
import com.squareup.picasso.Transformation

class SponsorInfoContactedListActivity : BaseComposeActivity() {

    /**
     * The factory supplies the view model's dependencies; viewModels keeps one instance for the
     * activity across configuration changes, so each reload in onResume reuses it.
     */
    private val viewModel : SponsorInfoContactedListViewModel by viewModels { MyFutureViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentWithTitle(
            viewModel,
            getString(R.string.partnersScreen_tab_requests_title)
        ) {
            SponsorsContactedScreen(viewModel = viewModel)
        }
    }

    override fun onResume() {
        super.onResume()
        // Loading here rather than in onCreate refreshes the list each time the screen returns to
        // the foreground, such as after coming back from a sponsor page opened by a tap; each call
        // first sets the state back to Loading, so the loader shows again.
        viewModel.loadData()
    }

    override fun isConnectedActivity() : Boolean {
        return true
    }

    companion object {
        fun getStartingIntent(context: Context) : Intent {
            return Intent(context, SponsorInfoContactedListActivity::class.java)
        }
    }

}

@Composable
fun SponsorsContactedScreen(viewModel: SponsorInfoContactedListViewModel) {
    // Before loadData sets any value the state is null and nothing is drawn.
    val dataState = viewModel.dataState.observeAsState()

    val newDataState = dataState.value
    when {
        newDataState == null -> {
            // Do nothing
        }
        newDataState == DataState.Loading -> {
            Box(modifier = Modifier
                .fillMaxSize(),
                contentAlignment = Alignment.Center) {
                LoaderView()
            }
        }
        newDataState is DataState.Completed -> {
            val sponsorsContactedItems = newDataState.result

            // A finished load with no rows shows the no-result message instead of an empty list.
            if (sponsorsContactedItems.isEmpty()) {
                EmptyStateLayout()
            }
            else {
                // Created only in the non-empty branch, so the scroll state is remembered only
                // while this branch stays in composition.
                val lazyColumnState = rememberLazyListState()
                SponsorsContactedLazyColumn(
                    modifier = Modifier,
                    state = lazyColumnState,
                    list = sponsorsContactedItems,
                    onItemClicked = { contactedSponsorItem->
                        viewModel.onItemClicked(contactedSponsorItem)
                    }

                )
            }

        }
        else -> {
            //Do nothing
        }
    }

}

@Composable
private fun EmptyStateLayout() {
    Box(modifier = Modifier
        .fillMaxSize(),
        contentAlignment = Alignment.Center) {
        ErrorView(
            title = stringResource(R.string.sponsorsListScreen_noResult_title_text),
            message = stringResource(R.string.sponsorsRequestsScreen_noResult_description_text)
        )
    }
}

@Composable
private fun SponsorsContactedLazyColumn(modifier: Modifier,
                                        state: LazyListState,
                                        list: List<SponsorContactedItem>,
                                        onItemClicked: (SponsorContactedItem)->Unit) {
    Surface(modifier = supportWideScreen(modifier)) {
        LazyColumn(
            state = state,
            contentPadding = PaddingValues(horizontal = paddingMedium, vertical = paddingSmall),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Keys must be unique within a LazyColumn, and one sponsor can fill several rows (one
            // per campus), so the position is appended: sponsor id 7 at positions 2 and 3 gives
            // keys "7_2" and "7_3", and a missing id gives "null_2".
            itemsIndexed(items = list,
                key = { index, item ->
                    "${item.sponsorInfoWithMedias?.sponsorInfo?.id}_$index" }) {
                    // Each field is read through nulls, so a row with missing sponsor data still
                    // draws, with an empty logo id or name.
                    _, item ->
                    SponsorContactedItemRow(sponsorLogoMediaId = item.sponsorInfoWithMedias?.logoMediaFile?.media?.id,
                        sponsorName = item.sponsorInfoWithMedias?.sponsorInfo?.title,
                        campusName = item.campus?.name,
                        engagementsTypes = item.leadsTypes,
                        onItemClicked = {
                            onItemClicked(item)
                        })
            }
        }
    }
}

/**
 * Draws one card: a white 100 by 80 dp logo box, then a column that takes the remaining width
 * through weight(1F) and holds the title and the engagement labels; the whole row is the click
 * target.
 */
@Composable
fun SponsorContactedItemRow(sponsorLogoMediaId: String?,
                             sponsorName: String?,
                             campusName: String?,
                             engagementsTypes: List<SponsorLeadEngagmentType>,
                             onItemClicked: ()->Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onItemClicked() }
            .cardBorder(),
        verticalAlignment = Alignment.CenterVertically) {
        Spacer(modifier = Modifier.size(10.dp))
        MediaImage(
            modifier = Modifier
                .background(Color.White)
                .height(
                    80.dp
                )
                .width(100.dp)
                .padding(10.dp),
            mediaId = sponsorLogoMediaId)


        Column(
            modifier = Modifier
                .weight(1F)
                .padding(
                    start = paddingMedium,
                    end = paddingMedium,
                    top = paddingMedium,
                    bottom = 10.dp
                )
        ) {
            Text(
                text = "${sponsorName?:""}${if (campusName.isNullOrEmpty()) "" else " (${campusName})"}",
                modifier = Modifier
                    .padding(bottom = 5.dp),
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold
            )

           Text(
                text = TextUtils.join(", ", engagementsTypes.mapNotNull {
                    when (it) {
                        // AD, SPONSORED_CATEGORY and SHARE map to null, so mapNotNull leaves them
                        // out; the when has no else branch, so a new enum value will not compile
                        // until it gets a branch here.
                        SponsorLeadEngagmentType.AD -> null
                        SponsorLeadEngagmentType.SPONSORED_CATEGORY -> null
                        SponsorLeadEngagmentType.SHARE -> null
                        SponsorLeadEngagmentType.SPONSOR -> stringResource(id = R.string.sponsorsRequestsScreen_type_beCalled_text)
                        SponsorLeadEngagmentType.SPONSOR_APPOINTMENTS -> stringResource(id = R.string.sponsorsRequestsScreen_type_appointment_text)
                        SponsorLeadEngagmentType.SCHOOL_BASKET -> stringResource(id = R.string.sponsorsRequestsScreen_type_schoolbasket_text)
                        SponsorLeadEngagmentType.SPONSOR_BROCHURE -> stringResource(id = R.string.sponsorsRequestsScreen_type_brochure_text)
                        SponsorLeadEngagmentType.EVENT -> stringResource(id = R.string.sponsorsRequestsScreen_type_event_text)
                        SponsorLeadEngagmentType.MESSENGER -> stringResource(id = R.string.sponsorsRequestsScreen_type_messenger_text)
                        SponsorLeadEngagmentType.WHATSAPP -> stringResource(id = R.string.sponsorsRequestsScreen_type_whatsapp_text)
                    }
                }.toList()),
                modifier = Modifier
                    .padding(bottom = 4.dp),
                color = AppTheme.textLighterColor,
                fontSize = 15.sp
            )
        }
    }
}
