/*
 * Renders the content of one sub-chapter from the view model's SubChapterContentUiState as a quiz
 * screen, a grid of thumbnail cards or a plain list of title rows. The entry composable picks the
 * layout. The list path puts a lazy column inside a card and feeds it a header lambda and one
 * title row per item. The grid path filters the items and lays out a full-width header row, one
 * cell per item and a trailing empty item. Both paths build on the shared row, card, arrow and
 * marked-text composables, and the private factory functions at the end produce the lambdas that
 * the lazy containers take.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumnNoPadding
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.utils.isTablet
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CustomerBannerItemView
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModel
import com.squareup.picasso.Transformation

/**
 * Entry point. The quiz check runs before displayWithThumbnails, so a quiz-type sub-chapter goes
 * to the quiz screen even when thumbnails are requested.
 */
@Composable
fun SubChapterContentScreen(
    viewModel: ChapterV2ViewModel,
    data: ChapterV2ViewModel.UIState.SubChapterContentUiState,
    customerBannerData: CategoryWithIcon?
) {
    // Compares with ==, so a null childrenType is simply unequal to the quiz value and falls
    // through to the thumbnail flag.
    if (ExerciseItemType.QUIZ.apiValue == data.subChapter.subChapterCategory.childrenType) {
        SubChapterExerciseQuizScreen(viewModel, data, customerBannerData)
    } else if (data.displayWithThumbnails) {
        SubChapterContentAsGridScreen(viewModel, data, customerBannerData)
    } else {
        SubChapterContentAsListScreen(viewModel, data, customerBannerData)
    }
}

/**
 * List layout. The banner is emitted before the card, so the caller's layout places the two one
 * after the other.
 */
@Composable
fun SubChapterContentAsListScreen(
    viewModel: ChapterV2ViewModel,
    data: ChapterV2ViewModel.UIState.SubChapterContentUiState,
    customerBannerData: CategoryWithIcon?
) {
    // The banner composable receives the nullable banner data as it is, and it decides what to
    // show when that data is null.
    CustomerBannerItemView(customerBannerData, viewModel)
    // Zero elevation and equal medium padding on all four sides. The padding comes after
    // supportWideScreen in the chain, so it is applied inside whatever bounds that modifier sets.
    CardView(
        modifier = Modifier
            .supportWideScreen()
            .padding(
                start = paddingMedium,
                end = paddingMedium,
                top = paddingMedium,
                bottom = paddingMedium
            ),
        elevation = 0.dp
    ) {
        // The header and the rows are lambdas built by the private factory functions below, and
        // the lazy column runs them in its own scope.
        ScreenContentLazyColumnNoPadding(
            headerContent = subChapterContentAsListHeader(data),
            items = subChapterContentAsListItems(
                data = data,
                viewModel = viewModel
            )
        )
    }
}

/**
 * Grid layout. Items of any kind other than the three kinds in the filter never appear here, even
 * though the list layout would show them.
 */
@Composable
fun SubChapterContentAsGridScreen(
    viewModel: ChapterV2ViewModel,
    data: ChapterV2ViewModel.UIState.SubChapterContentUiState,
    customerBannerData: CategoryWithIcon?
) {
    // Only the items that come with a thumbnail are shown in the grid
    val itemsWithThumbnails = data.items.filter { e ->
        e is CategoryContentDisplayItem.EssentialItem
                || e is CategoryContentDisplayItem.PostPDFItem
                || e is CategoryContentDisplayItem.PostVideoOnDemand
    }
    // Sets the number of columns. For example, on a tablet ten thumbnail items fill two rows of
    // four and take two cells of a third row.
    val columnsCount = if(isTablet()) 4 else 2
    // Rows are 8dp apart vertically, and cells are spread evenly across each row.
    LazyVerticalGrid(
        columns = GridCells.Fixed(columnsCount),
        modifier = Modifier
            .padding(horizontal = paddingScreen)
            .supportWideScreen(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.SpaceEvenly
    ) {
        // The header spans columnsCount, the same value given to GridCells.Fixed, so it always
        // takes a whole row of its own above the cells.
        item(
            span = { GridItemSpan(columnsCount) },
            content = subChapterContentAsGridHeader(customerBannerData, viewModel, data)
        )
        // One cell per filtered item, in the order the items have in data.items.
        items(
            itemsWithThumbnails,
            itemContent = subChapterContentAsGridItem(viewModel)
        )
        // A trailing item that draws nothing. Its span comes from the footer factory at the end of
        // the file.
        item(
            span = subChapterContentAsGridFooterSpan(),
            content = { }
        )
    }
}

/**
 * One row of the list layout. The whole row is clickable, and the divider below it sits outside
 * the Row, so the divider is not part of the click area.
 */
@Composable
fun SubChapterContentSimpleTitleRow(
    title: String?,
    isLastItem: Boolean,
    lockStatus: ContentLockStatus?,
    onClicked: () -> Unit
) {
    // The row is at least 75dp tall and grows when the title wraps onto more lines.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = 75.dp)
            .clickable(onClick = onClicked),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text all the width that the arrow and spacer leave, so a long title
        // wraps instead of pushing the arrow out. A null title is shown as an empty string.
        TextWithPremiumIndicator(
            text = title ?: "",
            lockStatus =  lockStatus,
            modifier = Modifier
                .padding(
                    start = 20.dp,
                    end = 20.dp,
                    top = 16.dp,
                    bottom = 16.dp
                )
                .weight(1f),
            fontSize = 16.sp
        )
        SubChapterRightArrow()
        // A spacer with only end padding, which adds paddingMedium of space after the arrow.
        Spacer(modifier = Modifier
            .padding(
                end = paddingMedium
            )
        )
    }

    // Every row except the last gets a divider, so no line is drawn along the bottom edge of the
    // card.
    if (!isLastItem) {
        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = cardBorderWidth,
            color = AppTheme.cardBorderColor
        )
    }
}

/**
 * Grid cell: a tinted rounded panel that holds an optional share button and the image, with a
 * centred title below it. Only the image uses onClick; the title does not respond to clicks, and
 * the share button has its own handler.
 */
@Composable
fun SubChapterContentCardThumbnail(
    title: String?,
    thumbnailMedia: MediaWithFile?,
    thumbnailHeight: Dp,
    thumbnailWithRoundedCorners: Boolean = false,
    lockStatus: ContentLockStatus?,
    onShareButtonClicked: (() -> Unit)?,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth()
            .padding(all = 14.dp)
    ) {
        // The panel's background is alternateLightColor at 30% alpha, with 15dp rounded corners.
        Column (
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    color = AppTheme.alternateLightColor.copy(0.3f),
                    shape = RoundedCornerShape(15.dp)
                )
        ) {
            // With no share handler, a 15dp spacer takes the button's place, so the image still
            // starts below the panel's top edge.
            if (onShareButtonClicked != null) {
                // clip comes before background and clickable, so both the white fill and the click
                // ripple are circular. The leading padding leaves a margin outside the circle.
                Box(
                    modifier = Modifier
                        .padding(horizontal = 11.dp, vertical = 7.dp)
                        .align(alignment = Alignment.End)
                        .clip(CircleShape)
                        .background(Color.White)
                        .clickable(onClick = { onShareButtonClicked() }),
                    contentAlignment = Alignment.Center
                ) {
                    // The icon is 20dp with 3dp of inner padding, which leaves 14dp for the drawn
                    // glyph.
                    Icon(
                        modifier = Modifier
                            .size(20.dp)
                            .padding(3.dp),
                        painter = painterResource(R.drawable.ic_share_white_24dp),
                        contentDescription = stringResource(com.jaldevan.testsdefrancaisv2.R.string.courseAndQuiz_courseScreen_actionSheet_share_button_title),
                        tint = Color.Black
                    )
                }
            } else {
                Spacer(modifier = Modifier.size(15.dp))
            }
            // The two branches differ only in corner rounding and top padding. The rounded variant
            // pads 18dp on every side, and the plain variant uses 3dp at the top. The corner
            // radius of 15 goes through asPx before it reaches the Picasso transformation, which
            // acts on the loaded bitmap.
            if (thumbnailWithRoundedCorners) {
                MediaImage(
                    modifier = Modifier
                        .clickable(onClick = onClick)
                        .defaultMinSize(minHeight = thumbnailHeight)
                        .padding(18.dp),
                    file = thumbnailMedia,
                    fillMaxWidth = true,
                    picassoTransformations = arrayOf(
                        ImageTransformations.roundedCornersTransformation(15.asPx)
                    )
                )
            } else {
                MediaImage(
                    modifier = Modifier
                        .clickable(onClick = onClick)
                        .defaultMinSize(minHeight = thumbnailHeight)
                        .padding(start = 18.dp, end = 18.dp, top = 3.dp, bottom = 18.dp),
                    file = thumbnailMedia,
                    fillMaxWidth = true,
                    picassoTransformations = emptyArray<Transformation>()
                )
            }
        }
        // 8dp gap between the panel and the title.
        Spacer(modifier = Modifier.size(8.dp))
        // Color.Unspecified and a null style and weight are passed through to Text, so the title
        // takes its colour and weight from the current text style.
        TextWithPremiumIndicator(
            text = title ?: "",
            lockStatus = lockStatus,
            modifier = Modifier
                .fillMaxWidth(),
            color = Color.Unspecified,
            fontSize = 15.sp,
            fontStyle = null,
            fontWeight = null,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Trailing arrow for list rows: an 8dp icon centred in a 20dp rounded square. Its null
 * contentDescription makes accessibility services treat it as decorative.
 */
@Composable
fun SubChapterRightArrow() {
    Box(
        modifier = Modifier
            .background(
                color = AppTheme.alternateLightColor,
                shape = RoundedCornerShape(8.dp)
            )
            .size(20.dp),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            modifier = Modifier
                .size(8.dp)
                .align(Alignment.Center),
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = null,
            tint = AppTheme.alternateColor
        )
    }
}

/**
 * Wraps Text and adds the marker prefix only when lockStatus is exactly UNLOCKED_IS_FIRST_TRY.
 * Every other status, null included, shows the plain text, and all other parameters pass to Text
 * unchanged.
 */
@Composable
fun TextWithPremiumIndicator(
    lockStatus: ContentLockStatus?,
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign? = null
) {
    // The marker and the text are separated by two spaces.
    Text(
        // Gift marker in front of content unlocked as a first try
        text = if (ContentLockStatus.UNLOCKED_IS_FIRST_TRY == lockStatus) "\uD83C\uDF81  $text" else "$text",
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        textAlign = textAlign
    )
}

/**
 * Header of the list card: the sub-chapter's title, with the premium marker when it has one.
 */
private fun subChapterContentAsListHeader(data: ChapterV2ViewModel.UIState.SubChapterContentUiState): @Composable () -> Unit = {
    TextWithPremiumIndicator(
        text = data.subChapter.subChapterCategory.title ?: "",
        lockStatus = null,
        modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 16.dp, bottom = 8.dp),
        fontSize = 20.sp,
        fontWeight = FontWeight.ExtraBold
    )
}

/**
 * One title row per item; a row opens its item.
 */
private fun subChapterContentAsListItems(
    data: ChapterV2ViewModel.UIState.SubChapterContentUiState,
    viewModel: ChapterV2ViewModel
): LazyListScope.() -> Unit = {
    itemsIndexed(data.items) { index, item ->
        SubChapterContentSimpleTitleRow(
            title = item.title,
            isLastItem = index == data.items.lastIndex,
            lockStatus = item.contentLockStatus,
            onClicked = ItemClickAction(viewModel, item)
        )
    }
}

/**
 * Adapts the header lambda returned by SubChapterHeaderItem to the item content type by invoking
 * it with the current grid item scope as receiver.
 */
private fun subChapterContentAsGridHeader(
    customerBannerData: CategoryWithIcon?,
    viewModel: ChapterV2ViewModel,
    data: ChapterV2ViewModel.UIState.SubChapterContentUiState
): @Composable LazyGridItemScope.() -> Unit = {
    SubChapterHeaderItem(customerBannerData, viewModel, data).invoke(this)
}

/**
 * Adapts SubChapterGridItem to a per-item cell. Each cell wraps its single item in a one-element
 * list and passes index 0, so every call renders exactly that item.
 */
private fun subChapterContentAsGridItem(viewModel: ChapterV2ViewModel): @Composable LazyGridItemScope.(CategoryContentDisplayItem) -> Unit = { item ->
    SubChapterGridItem(listOf(item), viewModel).invoke(this, 0)
}

/**
 * Returns FullRowGridItemSpan as the span lambda of the trailing grid item.
 */
private fun subChapterContentAsGridFooterSpan(): LazyGridItemSpanScope.() -> GridItemSpan = FullRowGridItemSpan
