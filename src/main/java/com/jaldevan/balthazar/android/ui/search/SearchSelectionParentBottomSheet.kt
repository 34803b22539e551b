/*
 * Shows a full-height modal bottom sheet where the user picks one SearchResultParent from a
 * bordered list and then confirms it with a validate button. The caller owns visibility through
 * showBottomSheet. The pending choice (selectedItem) and the list's expanded flag are local
 * remembered state. Every closing path (back press, dismiss, close icon and a successful validate)
 * sets all three values back to false or null. The list shows at most ten entries until the user
 * expands it, and onItemSelected is called only from the validate button, with a non-null choice.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.search.model.SearchResultParent
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.balthazar.android.ui.core.compose.utils.silentClickable
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.testsdefrancaisv2.R as AppR

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchContentBottomSheet(
    showBottomSheet: MutableState<Boolean>,
    parentsToShow: List<SearchResultParent>,
    onItemSelected: (SearchResultParent) -> Unit
) {
    // Holds the row the user has tapped but not yet confirmed; null means nothing is chosen, which
    // keeps the validate button disabled.
    var selectedItem = remember {
        mutableStateOf<SearchResultParent?>(null)
    }
    // skipPartiallyExpanded = true makes the sheet open straight to full height instead of
    // stopping at a half-height state first.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // False means the list is cut to its first ten parents; true shows them all.
    var expandedParents by remember { mutableStateOf(false) }
    // Enabled only while the sheet is visible, so a back press closes the sheet and clears the
    // selection and expansion instead of reaching the screen underneath.
    BackHandler(enabled = showBottomSheet.value) {
        showBottomSheet.value = false
        selectedItem.value = null
        expandedParents = false
    }
    // The sheet is composed only while the flag is true. selectedItem and expandedParents are
    // remembered outside this block, so they outlive a hidden sheet, which is why every path that
    // hides it also resets them.
    if (showBottomSheet.value) {
        ModalBottomSheet(
            modifier = Modifier,
            onDismissRequest = {
                showBottomSheet.value = false
                selectedItem.value = null
                expandedParents = false
            },
            sheetState = sheetState,
            containerColor = MaterialTheme.colorScheme.background,
            tonalElevation = 0.dp
        ) {
            // The BottomCenter alignment lets the validate button sit on top of the bottom edge of
            // the scrolling column instead of scrolling with it.
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.BottomCenter
            ) {
                Column(
                    modifier = Modifier
                        .padding(horizontal = paddingMedium)
                        .verticalScroll(rememberScrollState()),
                ) {
                    // The title fills the whole width and is centred, and the close icon is drawn
                    // over it at the end edge, so the icon does not push the title off centre.
                    Box(
                        Modifier.fillMaxWidth().padding(bottom = paddingMedium),
                        contentAlignment = Alignment.CenterEnd,
                    ) {
                        Text(
                            modifier = Modifier.fillMaxWidth(),
                            text = stringResource(AppR.string.searchScreen_contentSelection_title),
                            fontSize = 18.sp,
                            textAlign = TextAlign.Center,
                            fontWeight = FontWeight.ExtraBold
                        )
                        Image(
                            painter = painterResource(id = R.drawable.ic_close_black_24dp),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(horizontal = 10.dp)
                                .padding(bottom = 10.dp)
                                .clickable {
                                    // Performs the same reset as the back handler and
                                    // onDismissRequest, so closing with the icon leaves no stale
                                    // choice for the next time the sheet opens.
                                    showBottomSheet.value = false
                                    selectedItem.value = null
                                    expandedParents = false
                                }
                        )
                    }
                    Text(
                        modifier = Modifier.fillMaxWidth().padding(bottom = paddingMedium),
                        text = stringResource(id = AppR.string.searchScreen_contentSelection_message),
                        fontSize = 18.sp,
                        textAlign = TextAlign.Center
                    )
                    // The 8dp rounded border here matches the corner shapes used below for the
                    // selected row's background.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(
                            width = 2.dp, color = colorResource(id = AppR.color.pale_grey), shape = RoundedCornerShape(8.dp)
                        ),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Column(
                            verticalArrangement = Arrangement.spacedBy(0.dp),
                        ) {
                            // take returns the whole list when it has fewer elements than
                            // requested. With 25 parents this gives 10 rows collapsed and 25
                            // expanded; with 4 parents it gives 4 rows either way.
                            val shownParents = parentsToShow.take(
                                n = if (expandedParents) parentsToShow.size else 10
                            )
                            shownParents.forEachIndexed { index, parent ->
                                if (index > 0) {
                                    // A divider comes before every row except the first, so n rows
                                    // get n - 1 dividers.
                                    HorizontalDivider(
                                        color = colorResource(AppR.color.pale_grey),
                                        modifier = Modifier.fillMaxWidth(),
                                        thickness = 2.dp
                                    )
                                }
                                // The selected row's background depends on its position so that
                                // the highlight follows the border's corners: the first row is
                                // rounded at the top, the last at the bottom, and middle rows are
                                // square. When only one row is shown, index 0 is both first and
                                // last, so both the top-rounded and the bottom-rounded backgrounds
                                // are applied. Selection is compared with ==.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .silentClickable {
                                            // A tap only records the pending choice; nothing
                                            // reaches the caller until the validate button is
                                            // pressed.
                                            selectedItem.value = parent
                                        }
                                        .then(
                                            if (selectedItem.value == parent && index == 0)
                                                Modifier.background(
                                                    color = AppTheme.alternateLightColor,
                                                    shape = RoundedCornerShape(
                                                        topStart = 8.dp,
                                                        topEnd = 8.dp,
                                                        bottomEnd = 0.dp,
                                                        bottomStart = 0.dp
                                                    )
                                                )
                                            else
                                                Modifier
                                        )
                                        .then(
                                            if (selectedItem.value == parent && index == shownParents.size-1)
                                                Modifier.background(
                                                    color = AppTheme.alternateLightColor,
                                                    shape = RoundedCornerShape(
                                                        topStart = 0.dp,
                                                        topEnd = 0.dp,
                                                        bottomEnd = 8.dp,
                                                        bottomStart = 8.dp
                                                    )
                                                )
                                            else
                                                Modifier
                                        )
                                        .then(
                                            if (selectedItem.value == parent && index < shownParents.size-1 && index > 0)
                                                Modifier.background(AppTheme.alternateLightColor)
                                            else
                                                Modifier
                                        ),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // Only shortTitle is displayed for each parent.
                                    Text(
                                        modifier = Modifier.padding(8.dp),
                                        text = parent.shortTitle,
                                        fontSize = 16.sp
                                    )
                                }
                            }
                        }
                    }
                    // The toggle appears only when there are more than ten parents, because
                    // otherwise take already shows every parent. With exactly ten parents, no
                    // toggle is shown.
                    if (10 < parentsToShow.size) {
                        Row(
                            modifier = Modifier
                                .padding(
                                    start = paddingSmall,
                                )
                                .padding(top = paddingSmall)
                                .fillMaxWidth()
                                .clickable { expandedParents = !expandedParents },
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The label reads as "reduce" while expanded and "extend" while
                            // collapsed, which mirrors the flag that the click flips.
                            when(expandedParents) {
                                true -> {
                                    Text(
                                        text = stringResource(AppR.string.searchScreen_filters_reduce),
                                        fontSize = 16.sp,
                                        color = AppThemeManager.alternateComposeColor
                                    )
                                }
                                false -> {
                                    Text(
                                        text = stringResource(AppR.string.searchScreen_filters_extend),
                                        fontSize = 16.sp,
                                        color = AppThemeManager.alternateComposeColor
                                    )
                                }
                            }
                            // The arrow is turned 180 degrees while expanded so it points the
                            // opposite way. A 360-degree turn looks the same as the drawable as
                            // drawn.
                            Icon(
                                painter = painterResource(id = R.drawable.ic_arrow_down),
                                contentDescription = null,
                                modifier = Modifier
                                    .size(25.dp)
                                    .padding(start = 8.dp)
                                    .rotate(
                                        degrees = if (expandedParents) 180f else 360f
                                    ),
                                tint = AppThemeManager.alternateComposeColor
                            )
                        }
                    }
                    // The space at the end (two paddingXLarge plus one paddingMedium) lets the
                    // last rows scroll clear of the validate button that overlays the bottom of
                    // this column.
                    Spacer(
                        modifier = Modifier.height(paddingXLarge + paddingXLarge + paddingMedium)
                    )
                }

                // This is placed after the column inside the BottomCenter box, so it is drawn over
                // the list. It is enabled only while a row is selected.
                ColoredCircularProgressButton(
                    modifier = Modifier
                        .defaultMinSize(minWidth = 180.dp)
                        .supportWideScreen()
                        .padding(top = paddingLarge, bottom = paddingLarge),
                    text = stringResource(AppR.string.common_validate),
                    onClick = {
                        selectedItem.value?.let {
                            // The choice is handed to the caller first, and only then are the
                            // sheet and local state reset. If nothing is selected, the let block
                            // is skipped and the click has no effect.
                            onItemSelected(it)
                            showBottomSheet.value = false
                            selectedItem.value = null
                            expandedParents = false
                        }
                    },
                    isEnabled = selectedItem.value != null,
                    backgroundColor = AppThemeManager.alternateComposeColor,
                    null
                )
            }
        }
    }
}
