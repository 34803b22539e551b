/*
 * Renders a chapter screen whose content comes from three LiveData streams on the view model: the
 * data state, the adaptive result and the customer banner. The data is reloaded each time the
 * lifecycle reaches RESUMED. A completed state is routed to one of three layouts, and each reports
 * its title upward. For a plain chapter, a lazy list is built from an optional banner, group
 * headers, sub-chapter cards and, after the last group, adaptive recommendations. Each card picks
 * a simple or a described layout from the sub-chapter's children type; the described one adds a
 * count label and a completion ring.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveResult
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorCircularProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentDisplayItem.SubChapterItem
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModel.UIState.ChapterUIState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModel.UIState.SubChapterContentUiState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.ChapterV2ViewModel.UIState.SubChapterWithSubchaptersUiState
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter.SubChapterContentScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter.SubChapterRightArrow
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.subchapter.SubChapterWithSubChaptersScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.CustomerBannerView
import com.jaldevan.testsdefrancaisv2.R

/**
 * Before the first LiveData emission, dataState is null and falls into the empty else branch, so
 * nothing is drawn. onChapterTitleReady is called from the composable body, so it runs on every
 * recomposition of a completed state, not just once.
 */
@Composable
fun ChapterScreen(viewModel: ChapterV2ViewModel, categoryId: String, onChapterTitleReady: (String?) -> Unit) {
    val dataState by viewModel.dataState.observeAsState()
    val adaptiveResult by viewModel.adaptiveResultState.observeAsState()
    val customerBannerData by viewModel.customerBannerState.observeAsState()
    viewModel.observeCommonStates()
    val lifecycleOwner = LocalLifecycleOwner.current
    // The lifecycle library served has no currentStateFlow: an observer keeps the state.
    var lifecycleState by remember { mutableStateOf(lifecycleOwner.lifecycle.currentState) }
    DisposableEffect(lifecycleOwner) {
        // The observer reads the lifecycle's current state instead of using the event. A pause
        // then resume moves the value from STARTED to RESUMED, which changes the LaunchedEffect
        // key and restarts it.
        val observer = LifecycleEventObserver { _, _ -> lifecycleState = lifecycleOwner.lifecycle.currentState }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Removing the observer on dispose, or when lifecycleOwner changes, stops a stale owner
        // from writing into this screen's state.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Reload the chapter each time the screen comes back to the foreground
    LaunchedEffect(lifecycleState) {
        // The effect also runs on first composition, so a screen that is already resumed loads at
        // once. Every state other than RESUMED is deliberately a no-op.
        when (lifecycleState) {
            Lifecycle.State.RESUMED -> viewModel.loadData(categoryId)
            else      -> {
            }
        }
    }
    // The delegated property is copied into a local val so the is checks below can smart-cast it.
    when (val currentDataState = dataState) {
        is DataState.Completed -> {
            // let returns the Column's Unit, not null, so the elvis fallback runs only when result
            // itself is null.
            currentDataState.result?.let { result ->
                Column {
                    // A result of any other UI state type leaves an empty Column and does not
                    // report a title.
                    when (result) {
                        is ChapterUIState           -> {
                            onChapterTitleReady(result.title)
                            SubChaptersLazyColumn(viewModel, result, adaptiveResult, customerBannerData)
                        }
                        is SubChapterWithSubchaptersUiState -> {
                            onChapterTitleReady(result.title)
                            SubChapterWithSubChaptersScreen(viewModel, result, customerBannerData)
                        }
                        is SubChapterContentUiState         -> {
                            onChapterTitleReady(result.title)
                            SubChapterContentScreen(viewModel, result, customerBannerData)
                        }
                        else                        -> {
                        }
                    }
                }
            } ?: Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                ErrorView(message = stringResource(R.string.common_errorView_noContentError_title))
            }
        }
        is DataState.Loading   -> {
            ScreenLoading()
        }
        else -> {
        }
    }
}

/**
 * icon is the customer banner data from the caller; its name does not reflect that. result enables
 * the recommendations item.
 */
@Composable
private fun SubChaptersLazyColumn(
    model: ChapterV2ViewModel,
    state: ChapterUIState,
    result: AdaptiveResult?,
    icon: CategoryWithIcon?
) {
    ScreenContentLazyColumn {
        // The banner is always the first item when present, ahead of every group.
        icon?.let { item { CustomerBannerItemView(icon, model) } }
        // If groupedSubChapters is empty, the loop never runs, so no recommendations appear even
        // when result is non-null.
        state.groupedSubChapters.forEach { (groupTitle, subChapters) ->
            if (groupTitle.isNotBlank()) {
                item {
                    SectionTitle(groupTitle)
                }
            } else {
                // A blank group title still adds an item, one with no content, instead of a
                // header.
                item { }
            }
            // The key joins the sub-chapter id and its index in the group. For example, id abc at
            // index 2 gives abc_2. The whole group list is passed down with each item.
            itemsIndexed(items = subChapters,
                key = { index, subChapter -> "${subChapter.subChapterCategory.id}_$index" }) { index, subChapter ->
                SubChapterListItem(subChapters, model, index, subChapter)
            }
            // This sits inside the group loop, so when a result is present the recommendations
            // item is added once, after the last group (the map's keys are distinct).
            if (result != null && groupTitle == state.groupedSubChapters.keys.last()) {
                item {
                    AdaptiveRecommendations(result = result, viewModel = model)
                }
            }
        }
    }
}

/**
 * A null title is drawn as an empty string but keeps its 35dp top and 16dp bottom padding.
 */
@Composable
internal fun SectionTitle(title: String?) {
    Text(
        text = title ?: "",
        modifier = Modifier.padding(top = 35.dp, bottom = 16.dp),
        fontSize = 20.sp,
        fontWeight = FontWeight.ExtraBold,
    )
}


/**
 * These six children types get the described card. Any other value, including null, gets the
 * simple card, which ignores minHeight.
 */
@Composable
fun CardSubChapter(
    data: SubChapterItem,
    showCardBorder: Boolean = true,
    minHeight: Dp = 96.dp,
    onClick: () -> Unit
) {
    when(data.subChapterCategory.childrenType) {
        ExerciseItemType.QUIZ.apiValue,
        ContentType.ANNALS.apiValue(),
        ContentType.PRACTICE.apiValue(),
        ContentType.ESSENTIAL.apiValue(),
        ContentType.COURSE.apiValue(),
        ContentType.COURSE_VIDEO.apiValue()               -> {
            CardSubChapterWithDescription(data, showCardBorder, minHeight, onClick)
        }
        else                                       -> {
            CardSubChapterSimple(data, showCardBorder, onClick)
        }
    }
}

/**
 * The border flag controls three things together: the border, the minimum height (96dp with a
 * border, 65dp without) and the trailing arrow. Vertical padding stays 5dp either way.
 */
@Composable
fun CardSubChapterSimple(
    data: SubChapterItem,
    showCardBorder: Boolean = true,
    onClick: () -> Unit
) {
    CardRow(
        onClick = onClick,
        modifier = Modifier
            .padding(vertical = 5.dp)
            .defaultMinSize(minHeight = if (showCardBorder) 96.dp else 65.dp),
        verticalAlignment = Alignment.CenterVertically,
        border = if (showCardBorder) AppTheme.cardBorder else null,
        padding = 12.dp
    ) {
        // The icon is shown only when a media id exists. The weighted Row below then takes all
        // remaining width, which pushes the arrow to the end.
        data.iconMediaId?.let {
            MediaImage(
                Modifier
                    .width(50.dp)
                    .heightIn(max = 50.dp)
                    .padding(start = 6.dp, end = 6.dp),
                it
            )
        }

        Row(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = paddingMedium),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = data.subChapterCategory.title ?: "",
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

            // The premium diamond follows the title on the same line, and its padding eats into
            // its 35dp size.
            if (data.displayPremiumIndicator) {
                Image(
                    painter = painterResource(R.drawable.ic_nomadplus_diamant),
                    contentDescription = null,
                    modifier = Modifier
                        .size(35.dp)
                        .padding(horizontal = 8.dp)
                )
            }
        }

        if (showCardBorder) {
            SubChapterRightArrow()
        }
    }
}

@Composable
fun CardSubChapterWithDescription(
    data: SubChapterItem,
    showCardBorder: Boolean = true,
    minHeight: Dp = 96.dp,
    onClick: () -> Unit
) {
    // Unlike the simple card, vertical padding drops to 0dp without a border, and the minimum
    // height comes from the caller instead of the border flag.
    CardRow(
        onClick = onClick,
        modifier = Modifier
            .padding(vertical = if (showCardBorder) 5.dp else 0.dp)
            .defaultMinSize(minHeight = minHeight),
        verticalAlignment = Alignment.CenterVertically,
        border = if (showCardBorder) AppTheme.cardBorder else null,
        padding = 12.dp
    ) {

        data.iconMediaId?.let {
            MediaImage(
                Modifier
                    .width(50.dp)
                    .heightIn(max = 50.dp)
                    .padding(start = 6.dp, end = 6.dp),
                it
            )
        }

        Column(
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = paddingMedium)
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = data.subChapterCategory.title ?: "",
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold
                )

                if (data.displayPremiumIndicator) {
                    Image(
                        painter = painterResource(R.drawable.ic_nomadplus_diamant),
                        contentDescription = null,
                        modifier = Modifier
                            .size(35.dp)
                            .padding(horizontal = 8.dp)
                    )
                }
            }

            // The description line is skipped when the description is null or empty, so cards
            // without one are shorter.
            data.subChapterCategory.description
                ?.takeIf { it.isNotEmpty() }
                ?.let { desc ->
                    Text(
                        text = desc,
                        modifier = Modifier.padding(top = 5.dp, bottom = 5.dp),
                        fontSize = 12.sp
                    )
                }

            // A count above 1 selects the plural string. For example, PRACTICE with 3 gives
            // common_pages, while 1 or 0 gives common_page. QUIZ and COURSE use one string for
            // every count. Any other type gives null, and no count line is shown.
            val stringId: Int? = when(data.subChapterCategory.childrenType) {
                ContentType.PRACTICE.apiValue()                                                -> {
                    if(data.childrenCountToDisplay > 1) R.string.common_pages else R.string.common_page
                }
                ContentType.ANNALS.apiValue()                                                  -> {
                    if(data.childrenCountToDisplay > 1) R.string.common_annals else R.string.common_annal
                }
                ExerciseItemType.QUIZ.apiValue -> R.string.common_quiz
                ContentType.COURSE.apiValue()                                                  -> R.string.common_cours
                ContentType.COURSE_VIDEO.apiValue()                                            -> {
                    if(data.childrenCountToDisplay > 1) R.string.common_videos else R.string.common_video
                }
                ContentType.ESSENTIAL.apiValue()                                               -> {
                    if(data.childrenCountToDisplay > 1) R.string.common_fiches else R.string.common_fiche
                }
                else                                                                                     -> null
            }
            // The label is lowercased and prefixed with the count, for example 3 followed by the
            // lowercased plural. A resource that resolves to an empty string suppresses the line.
            stringId?.let { id -> stringResource(id) }
                ?.takeIf { it.isNotEmpty() }
                ?.let { label ->
                    Text(
                        text = "${data.childrenCountToDisplay} ${label.lowercase()}",
                        modifier = Modifier.padding(top = 4.dp),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
        }

        // The ring appears whenever the progression list exists, even with 0 finished. The total
        // passed in is childrenCountToDisplay, not the size of the list.
        data.categoryProgression?.childrenExercicesProgressions?.count { it.isFinished() }?.let { completedCount ->
            ContentCompletedCircularProgress(completedCount, data.childrenCountToDisplay)
            Spacer(Modifier.size(20.dp))
        }

        if (showCardBorder) {
            SubChapterRightArrow()
        }
    }
}

/**
 * The percentage is truncated: 2 of 3 gives 66.67, which becomes 66. With totalCount 0, the float
 * division gives NaN (from 0/0) or Infinity, which toInt turns into 0 or Int.MAX_VALUE.
 */
@Composable
fun ContentCompletedCircularProgress(completedCount: Int, totalCount: Int) {
    Box(modifier = Modifier.size(50.dp), contentAlignment = Alignment.Center) {
        AlternateColorCircularProgressIndicator(
            progressValue = (completedCount * 100f / totalCount).toInt(),
            strokeWidth = 3.dp
        )

        // The centered text shows the raw counts, such as 2/3, in the alternate color at 60%
        // alpha.
        Text(
            "$completedCount/$totalCount",
            color = AppTheme.alternateColor.copy(alpha = 0.6f),
            fontSize = 10.sp
        )
    }
}

/**
 * A null icon renders nothing. Otherwise a full-width banner with medium top and bottom padding
 * forwards its clicks to onCustomerBannerClicked.
 */
@Composable
fun CustomerBannerItemView(icon: CategoryWithIcon?, viewModel: ChapterV2ViewModel) {
    icon?.let {
        CustomerBannerView(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium, bottom = paddingMedium),
            customerCategoryWithIcon = icon,
            onClicked = {
                viewModel.onCustomerBannerClicked(it.category)
            }
        )
    }

}
