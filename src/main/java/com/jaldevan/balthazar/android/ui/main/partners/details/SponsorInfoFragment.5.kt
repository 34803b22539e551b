package com.jaldevan.balthazar.android.ui.main.partners.details

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class, ExperimentalLayoutApi::class)
@Composable
fun FlowLayoutSponsorDomains(
    modifier: Modifier,
    sponsorInfo: SponsorInfo,
    sponsorColor: Color,
    maxDomainsDisplayed: Int = 2
) {
    // Rows hold at most two pills whatever maxDomainsDisplayed is, so a larger limit wraps into
    // extra rows.
    FlowRow(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(
            6.dp,
            alignment = Alignment.CenterHorizontally
        ),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        maxItemsInEachRow = 2
    ) {
        // A negative maxDomainsDisplayed makes take throw; zero shows no pills, and fewer domains
        // than the limit shows them all.
        sponsorInfo.domains.take(maxDomainsDisplayed).forEach {
            Box(modifier = Modifier
                .background(color = sponsorColor, shape = CircleShape)
                .padding(
                    horizontal = 12.dp,
                    vertical = 3.dp
                ),
                contentAlignment = Alignment.Center) {

                // A null name still draws an empty coloured pill. Long names are cut to one line
                // with an ellipsis.
                Text(
                    text = it.name ?: "",
                    color = Color.White,
                    fontSize = 10.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
private fun SponsorInfoContentTabs(
    state: SponsorInfoUIState,
    selectedTabIndex: MutableState<Int>,
    matchingScrollTabIndex: Int,
    sponsorColor: Color,
    coroutineScope: CoroutineScope,
    scrollState: ScrollState,
    scrollToSectionsPositions: MutableState<Map<Int, Float>>,
    onSectionTabClicked: (sponsorInfoContent: SponsorInfoContent) -> Unit
) {
    // Tab i scrolls to the position stored under key i, so the map keys must match list indices.
    state.sponsorInfoContentList.forEachIndexed { index, sponsorInfoContent ->
        Tab(
            selected = selectedTabIndex.value == matchingScrollTabIndex,
            onClick = {
                // Scroll to the section of the clicked tab, then select it
                coroutineScope.launch {
                    // A section with no recorded position scrolls to the top (0). Positions are
                    // truncated, e.g. 412.7 becomes 412.
                    scrollState.scrollTo(value = (scrollToSectionsPositions.value[index]?.toInt() ?: 0))
                    // scrollTo suspends until the scroll ends, so the selection and the callback
                    // run only afterwards; if the scope is cancelled first, neither runs.
                    selectedTabIndex.value = index
                    onSectionTabClicked(sponsorInfoContent)
                }
            },
            text = {
                Text(
                    text = sponsorInfoContent.title ?: "",
                    color = if (selectedTabIndex.value == index) sponsorColor else AppTheme.textLighterColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            },
            selectedContentColor = sponsorColor,
            unselectedContentColor = AppTheme.textDefaultColor
        )
    }
}
