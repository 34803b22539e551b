/*
 * Draws grouped discipline cards with Compose, either directly inside a composable or as items of
 * a lazy list. Each group is one list, and only its first element decides how the group is shown.
 * If it is an interdiscipline item, the group becomes a section title. If it is a discipline item,
 * the group becomes a single column of cards or rows of maxColumns cards. Both the direct and the
 * lazy paths share the same row, card and corner-banner composables. Every card reports a tap by
 * passing its item to onItemClicked.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.DisciplineIconView
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager

/**
 * An empty group matches neither branch and draws nothing. A title group shows only its first
 * item's title, even if it holds more items.
 */
@Composable
fun DisciplinesList(groups: List<List<IListItem>>, maxColumns:Int, displayType: CategoryDisplayType, onItemClicked:(disciplineItem: DisciplineListItem) -> Unit){
    groups.forEach { items ->
        when (items.firstOrNull()) {
            is InterdisciplineListItem -> {
                // The cast repeats the type the when branch has just checked on the same first
                // element.
                InterdisciplineView(
                    interdisciplineTitle = (items.first() as InterdisciplineListItem).category.category?.title
                )
            }
            is DisciplineListItem -> {
                // filterIsInstance drops any elements of other types that are mixed into a
                // discipline group.
                addDisciplinesItems(
                    list = items.filterIsInstance<DisciplineListItem>(),
                    maxColumns = maxColumns,
                    displayType = displayType,
                    onItemClicked = onItemClicked
                )
            }
        }
    }
}

/**
 * CENTER_CIRCLE always forces one card per line, whatever maxColumns is. For example, maxColumns 3
 * with CENTER_CIRCLE gives a single column, while maxColumns 3 with another type gives rows of
 * three.
 */
@Composable
private fun addDisciplinesItems(list:List<DisciplineListItem>, maxColumns:Int, displayType: CategoryDisplayType, onItemClicked: (disciplineItem: DisciplineListItem) -> Unit){
    // UI : single column
    if (maxColumns < 2 || CategoryDisplayType.CENTER_CIRCLE == displayType) {
        // Each card is emitted straight into the caller's layout, one after another.
        list.forEach { item ->
            DisciplineCardView(
                disciplineItem = item,
                displayType = displayType,
                onItemClicked = onItemClicked,
                modifier = Modifier.padding(vertical = paddingSmaller)
            )
        }
    } else {
        // UI : rows of maxColumns columns
        list.chunked(maxColumns)
            .forEach { items ->
                DisciplinesRow(
                    list = items,
                    maxColumns = maxColumns,
                    displayType = displayType,
                    onItemClicked = onItemClicked
                )
            }
    }
}

/**
 * This is the lazy-list version of DisciplinesList. A title group becomes exactly one lazy item. A
 * discipline group expands into several lazy items through the LazyListScope overload of
 * addDisciplinesItems. Keys are built from toString, and lazy list keys must be unique across the
 * whole list.
 */
fun LazyListScope.addDisciplinesList(groups: List<List<IListItem>>, maxColumns:Int, displayType: CategoryDisplayType, onItemClicked:(disciplineItem: DisciplineListItem) -> Unit){
    groups.forEach { items ->
        when(items.firstOrNull()){
            is InterdisciplineListItem -> {
                // The INTERDISCIPLINE content type lets the lazy list reuse compositions only
                // between title items.
                item(key = items.first().toString(), contentType = ContentType.INTERDISCIPLINE) {
                    InterdisciplineView(
                        interdisciplineTitle = (items.first() as InterdisciplineListItem).category?.category?.title
                    )
                }
            }
            is DisciplineListItem -> {
                addDisciplinesItems(
                    list = items.filterIsInstance<DisciplineListItem>(),
                    maxColumns = maxColumns,
                    displayType = displayType,
                    onItemClicked = onItemClicked
                )
            }
        }
    }
}

/**
 * In the single-column branch, each card is its own lazy item, keyed by that item's toString. In
 * the row branch, each chunk is one lazy item, keyed by the chunk list's toString. For example, 5
 * items with maxColumns 2 give chunks of 2, 2 and 1, so three row items.
 */
private fun LazyListScope.addDisciplinesItems(list:List<DisciplineListItem>, maxColumns:Int, displayType: CategoryDisplayType, onItemClicked: (disciplineItem: DisciplineListItem) -> Unit){
    // UI : single column
    if (maxColumns < 2 || CategoryDisplayType.CENTER_CIRCLE == displayType) {
        // The key lambda receives the item index, which is also used to pick the card's item.
        items(count = list.size, key = {
            list[it].toString()
        }) { index ->
            DisciplineCardView(
                disciplineItem = list[index],
                 displayType = displayType,
                onItemClicked = onItemClicked,
                modifier = Modifier.padding(vertical = paddingSmaller)
            )
        }
    } else {
        // UI : rows of maxColumns columns
        list.chunked(maxColumns)
            .forEach { items ->
                item(
                    key = items.toString(),
                    contentType = ContentType.DISCIPLINE
                ) {
                    // The last chunk can hold fewer than maxColumns items, so DisciplinesRow pads
                    // it to keep the column widths equal.
                    DisciplinesRow(
                        list = items,
                        maxColumns = maxColumns,
                        displayType = displayType,
                        onItemClicked = onItemClicked
                    )
                }
            }
    }
}

/**
 * A null title shows as empty text, but it still keeps its top and bottom padding.
 */
@Composable
fun InterdisciplineView(interdisciplineTitle:String?, modifier: Modifier=Modifier){
    TextTitle(
        text = interdisciplineTitle ?: "",
        modifier = modifier
            .padding(top = 12.dp, bottom = paddingSmall)
    )
}

@Composable
private fun DisciplinesRow(list:List<DisciplineListItem>, maxColumns:Int, displayType: CategoryDisplayType, onItemClicked:(disciplineItem: DisciplineListItem) -> Unit){
    // IntrinsicSize.Max makes the row as tall as its tallest card. Together with fillMaxHeight on
    // each child, this gives every card in a row the same height.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = paddingSmall)
            .height(IntrinsicSize.Max),
        horizontalArrangement = Arrangement.spacedBy(paddingMedium),
        verticalAlignment = Alignment.Top
    ) {
        // Each card gets weight 1, so all cards split the width left after the paddingMedium gaps
        // equally.
        list.forEach { disciplineItem ->
            // Discipline card
            DisciplineCardView(
                disciplineItem = disciplineItem,
                displayType = displayType,
                onItemClicked = onItemClicked,
                modifier = Modifier
                    .weight(1F)
                    .fillMaxHeight()
            )
        }
        // add invisible spaces to fill up the maxColumns columns
        if(list.size < maxColumns){
            // Spacers with the same weight hold the empty slots. For example, maxColumns 3 with 2
            // cards adds one spacer, so each card keeps a third of the width, as in a full row.
            repeat(maxColumns - list.size){
                Spacer(Modifier.weight(1F).fillMaxHeight())
            }
        }
    }
}

@Composable
private fun DisciplineCardView(
    disciplineItem: DisciplineListItem,
    displayType: CategoryDisplayType,
    onItemClicked:(disciplineItem: DisciplineListItem) -> Unit,
    modifier: Modifier = Modifier
) {
    // This value is used only in the log line below.
    val discipline = disciplineItem.category

    // Writes an info log line each time this card composes.
    Log.i("TEST", "compose discipline Item ${discipline.category?.title}")
    // If the category or its title is missing, the card shows empty text.
    val disciplineTitle = disciplineItem.category.category?.title ?: ""
    val cornerBannerText = disciplineItem.category.category?.cornerBannerText
    val cornerBannerColor = disciplineItem.category.category?.cornerBannerColor

    // The Box stacks the card and the corner banner and puts the banner at the top-left. Clipping
    // to the card shape trims the ends of the rotated banner that stick out past the card.
    Box(
        modifier = modifier
            .defaultMinSize(minHeight = 100.dp)
            .clip(AppTheme.cardShape),
        contentAlignment = Alignment.TopStart
    ) {
        // The same 100dp minimum height is set here as on the Box, so the clickable card fills the
        // box it sits in.
        CardView(
            onClick = {
                onItemClicked(disciplineItem)
            },
            modifier = Modifier
                .fillMaxHeight()
                .defaultMinSize(minHeight = 100.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon is 70dp tall for CENTER_CIRCLE and 40dp tall for every other display type.
            DisciplineIconView(
                categoryWithIcon = disciplineItem.category,
                parentCategory = disciplineItem.parentCategory,
                displayType = displayType,
                modifier = if (CategoryDisplayType.CENTER_CIRCLE == displayType) {
                    Modifier.height(70.dp)
                } else {
                    Modifier.height(40.dp)
                }
            )
            Text(
                text = disciplineTitle,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .fillMaxWidth(),
                fontSize = 14.sp,
                textAlign = TextAlign.Center,
            )
        }
        // Corner Banner
        CornerBannerView(cornerBannerText,cornerBannerColor)
        val isExamDiscipline = TrainingType.EXAM == disciplineItem.trainingType
    }
}

/**
 * Draws nothing when the banner text is null or empty. In that case the colour is never looked at.
 */
@Composable
private fun CornerBannerView(cornerBannerText:String?, cornerBannerColor:String?){
    if (!cornerBannerText.isNullOrEmpty()) {
        // A null or empty colour string falls back to the app theme's main colour.
        val cornerBadgeColor = if(!cornerBannerColor.isNullOrEmpty()) {
            Color.parseColor(cornerBannerColor)
        }else{
            AppThemeManager.getMainComposeColor()
        }
        // The 90 by 13 dp strip is turned 315 degrees, so it runs diagonally across the top-left
        // corner. It is then shifted 28dp along x, and the parent Box clip cuts off its ends.
        // Turning off font padding keeps the one line of 10sp text inside the 13dp height.
        Text(
            text = cornerBannerText.uppercase(),
            modifier = Modifier
                .width(90.dp)
                .height(13.dp)
                .rotate(315F)
                .absoluteOffset(x=-28.dp)
                .background(cornerBadgeColor),
            color = Color.White,
            fontSize = 10.sp,
            textAlign = TextAlign.Center,
            maxLines = 1,
            style = TextStyle(
                platformStyle = PlatformTextStyle(
                    includeFontPadding = false
                )
            )
        )
    }
}
