/*
 * Renders one search result as a clickable card with a badge over its top-end corner. A Box stacks
 * the card and then the badge, so the badge is drawn on top of the card. The card shows an
 * optional facet header (a tinted icon and a small title), then the bold result title, then
 * wrapping pills with one per distinct content type label. The badge text comes from the
 * synchronized parent if there is one, otherwise from the parents list. Taps on the card go
 * straight to onItemClick.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.search.model.SearchResultItem
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.testsdefrancaisv2.R

/**
 * The opt-in is required because FlowRow, used for the pills, is marked with
 * ExperimentalLayoutApi.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun SearchItemView(searchResult: SearchResultItem, onItemClick: () -> Unit) {
    // TopEnd alignment pins the second child, the badge Text, to the card's top-right corner. It
    // is declared after CardView, so it overlaps the card's content.
    Box(
        modifier = Modifier.padding(vertical = paddingSmall),
        contentAlignment = Alignment.TopEnd
    ) {
        CardView(
            onClick = { onItemClick() },
            modifier = Modifier.fillMaxWidth()
        ) {
            // The header appears when either the facet title or the icon is non-empty. With an
            // icon but no title, an empty Text still takes up space in the row.
            if (!searchResult.algoliaFacetValue?.title.isNullOrEmpty() || !searchResult.algoliaFacetValue?.mediaIcon.isNullOrEmpty()) {
                // The 30.dp end padding keeps the header clear of the card's end, which is where
                // the corner badge is drawn.
                Row(
                    modifier = Modifier.padding(end = 30.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // A null icon becomes "", so the single isNotEmpty check below handles both
                    // null and empty.
                    val mediaIcon = searchResult.algoliaFacetValue?.mediaIcon ?: ""
                    if (mediaIcon.isNotEmpty()) {
                        // When displayColorCode is null or empty, the icon is tinted with the
                        // app's main color directly. When a code is present, it is passed to
                        // parseColor together with the main color.
                        MediaImage(
                            modifier = Modifier
                                .padding(end = 6.dp)
                                .size(18.dp),
                            mediaId = mediaIcon,
                            composeColorTint = if (!searchResult.algoliaFacetValue?.displayColorCode.isNullOrEmpty()) Color.parseColor(
                                searchResult.algoliaFacetValue?.displayColorCode,
                                AppThemeManager.getMainComposeColor()
                            ) else AppThemeManager.getMainComposeColor()
                        )
                    }
                    Text(
                        text = searchResult.algoliaFacetValue?.title ?: "",
                        fontSize = 12.sp,
                    )
                }
                // This 8.dp gap is added only when the header row is shown, so results without a
                // facet start directly with the title.
                Spacer(modifier = Modifier.height(8.dp))
            }
            // The 12.dp bottom padding separates the title from the pill row below it.
            Text(
                modifier = Modifier.padding(bottom = 12.dp),
                text = searchResult.title,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // Pills wrap onto new lines when the card is too narrow. Pills are spaced 4.dp apart
            // horizontally, and wrapped lines are 8.dp apart.
            FlowRow(
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // distinctBy keeps only the first entry for each label, so a later duplicate's
                // isLocked is ignored. For example, entries [Quiz locked, Quiz unlocked, Video]
                // produce two pills, and the Quiz pill shows the diamond.
                searchResult.contents.distinctBy { it.contentTypeLabel }.forEach { searchEntry ->
                    Row(
                        modifier = Modifier
                            .widthIn(min = 48.dp)
                            .clip(CircleShape)
                            .background(color = AppTheme.alternateColor.copy(alpha = 0.15f))
                            .padding(horizontal = 12.dp)
                            .padding(vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(
                            4.dp,
                            Alignment.CenterHorizontally
                        ),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Only locked entries get the diamond image. Its null contentDescription
                        // means accessibility services skip it, so only the label is announced.
                        if (searchEntry.isLocked) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_nomadplus_diamant),
                                contentDescription = null,
                                modifier = Modifier.size(14.dp)
                            )
                        }
                        // Combined with the 48.dp minimum width and centered arrangement, short
                        // labels stay centered inside the pill.
                        Text(
                            text = searchEntry.contentTypeLabel,
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                }
            }
        }
        // Corner badge: the parent's short title, or the number of parents when there are several
        Text(
            modifier = Modifier
                .background(Color.White)
                .clip(
                    RoundedCornerShape(
                        topStart = 0.dp,
                        topEnd = AppTheme.cardShapeCorner,
                        bottomEnd = 0.dp,
                        bottomStart = 20.dp
                    )
                )
                .background(color = Color(0xFF2EA2EF).copy(alpha = 0.2f))
                .padding(horizontal = 15.dp)
                .padding(vertical = 12.dp),
            text = if (searchResult.synchronizedParent != null) {
                // The !! depends on the non-null check in the condition just above.
                searchResult.synchronizedParent!!.shortTitle
            } else {
                // With exactly one parent, its short title is shown. Any other count, including
                // zero, is formatted into the string resource; for example, 3 parents passes 3.
                if (searchResult.parents.size == 1) searchResult.parents.first().shortTitle else
                    stringResource(
                        id = R.string.searchScreen_results_multipleContent,
                        searchResult.parents.size
                    )
            },
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
