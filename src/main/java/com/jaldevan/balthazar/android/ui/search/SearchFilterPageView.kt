/*
 * Renders a full-screen editor for search facet filters. SearchFilterPageView takes the view
 * model's temporary facet filters, sorts the facets and their values, and passes each facet to
 * FilterByField. FilterByField draws selectable tags and adds or removes values in that facet's
 * filteredValues list. Each toggle is reported back to the view model, and then the page compares
 * the temporary filters with the search result captured on first composition to decide whether
 * validate is enabled. Reset and validate are handled by the callers, and when there are no
 * temporary filters the page navigates back instead of drawing anything.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.core.utils.CollectionsUtils
import com.jaldevan.balthazar.android.search.model.FacetFilter
import com.jaldevan.balthazar.android.search.model.FacetFilterValue
import com.jaldevan.balthazar.android.search.model.SearchResult
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeBorderCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.SelectableTagView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.testsdefrancaisv2.R

@Composable
fun SearchFilterPageView(
    viewModel: SearchViewModel,
    onValidate: () -> Unit,
    onResetFilters: () -> Unit,
    onBackPressed: () -> Unit
) {

    // The baseline is captured once, because remember has no keys. If uiState is not SearchDone,
    // an empty SearchResult() is used. Every later validateEnabled check compares against this
    // snapshot, not the live state.
    val searchResult = remember {
        mutableStateOf((viewModel.uiState as? SearchViewModel.UiState.SearchDone)?.searchResults ?: SearchResult())
    }

    // Starts false, so validate stays disabled until a tap or a reset makes the temporary filters
    // differ from the baseline.
    val validateEnabled = remember {
        mutableStateOf(false)
    }

    // remember keeps the view model's state object, and its value is read below.
    val isLoadingFacets = remember { viewModel.isFilterLoadingFacets }

    // System back goes straight to the caller's handler. Nothing here restores or commits the
    // temporary filters.
    BackHandler(onBack = onBackPressed)

    // An empty list goes to the else branch, which leaves the page instead of showing an empty
    // screen.
    if (viewModel.temporaryFacetFilters.isNotEmpty()) {
        
        // BottomCenter alignment lets the button Row overlay the bottom of the scrolling column.
        // The loader overlay is declared last, so it draws on top of both.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            contentAlignment = Alignment.BottomCenter
        ) { 
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = paddingMedium, vertical = 0.dp)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {


                // Facets are ordered by the view model's order map. A field missing from the map
                // gets a null key, which sortedBy places first. sortedBy is stable, so ties keep
                // their incoming order.
                viewModel.temporaryFacetFilters.sortedBy { viewModel.getFacetOrder()[it.fieldNameFilter.fieldName] }
                    .forEach { facetFilter ->
                        val facetFieldConf = viewModel.getFacetFieldConf(facetFilter.fieldNameFilter.fieldName)


                        // Maps each configured value title to its position in the configuration.
                        // With duplicate titles, toMap keeps the last index. The result is null
                        // when there is no configuration or no value list.
                        val valueSort = facetFieldConf?.values?.mapIndexed { index, searchResultFilterValueConf -> searchResultFilterValueConf.title to index }?.toMap()
                        // With forceOrder, values follow their configured position, and titles
                        // absent from the configuration sort first. Otherwise
                        // forceDisplayFirstPosition values come first, then higher counts. For
                        // example, A(3), B(10) and a forced C(1) become C, B, A.
                        val finalDisplayValues = valueSort?.let {
                            if (facetFieldConf?.forceOrder == true) {
                                facetFilter.allValues.sortedBy { valueSort[it.title] }
                            } else {
                                facetFilter.allValues.sortedWith(
                                    compareByDescending<FacetFilterValue> { it.forceDisplayFirstPosition }.thenByDescending { it.count })
                            }
                        } ?: facetFilter.allValues.sortedWith(
                            compareByDescending<FacetFilterValue> { it.forceDisplayFirstPosition }.thenByDescending { it.count })

                        // Looks up the same field in currentSearchResult and checks whether the
                        // value's title is in its filteredValues. If the result or the facet is
                        // missing, the function returns true, so every value counts as selected
                        // and the previous ordering is kept.
                        fun getIsSelected(value: FacetFilterValue) = viewModel.currentSearchResult?.facetFilters
                            ?.filter { facet -> facet.fieldNameFilter == facetFilter.fieldNameFilter }
                            ?.firstOrNull()?.filteredValues?.contains(value.title) ?: true
                        // Writes the order back into the view model's facet object on every
                        // recomposition. Selected values move to the front, and the stable sort
                        // keeps the value order within each group.
                        facetFilter.allValues = finalDisplayValues.sortedByDescending { getIsSelected(it) }

                        // A missing configuration gives an empty label and a null maxValues, which
                        // shows all values. The callback updates the view model first and then
                        // compares the filteredValues lists of the baseline and the temporary
                        // filters.
                        FilterByField(
                            fieldLabel = facetFieldConf?.title ?: "",
                            facetFilter = facetFilter,
                            maxValues = facetFieldConf?.maxShownFacets,
                            viewModel = viewModel,
                            onFilterValuePressed = { isSelected,value ->
                                viewModel.filterSelectedUpdate(facetFilter.fieldNameFilter,isSelected,value)
                                validateEnabled.value = !CollectionsUtils.listsEqual(searchResult.value.facetFilters.map { it.filteredValues }, viewModel.temporaryFacetFilters.map { it.filteredValues })
                            }
                        )
                    }
                // Leaves room (two XLarge paddings plus one Medium) so the last facet can scroll
                // clear of the overlaid buttons.
                Spacer(Modifier.height(paddingXLarge + paddingXLarge + paddingMedium))
            }



            Row(
                modifier = Modifier.padding(top = paddingLarge, bottom = paddingXLarge),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top

            ) {
                // validateEnabled is recomputed after onResetFilters returns, so it reflects
                // whatever temporary filters the reset left behind.
                ColoredLargeBorderCircularProgressButton(
                    label = stringResource(id = R.string.searchScreen_filters_reset),
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(start = paddingMedium, end = paddingSmall),
                    buttonBorderColor = AppTheme.alternateColor,
                    onClick = {
                        onResetFilters()
                        validateEnabled.value = !CollectionsUtils.listsEqual(searchResult.value.facetFilters.map { it.filteredValues }, viewModel.temporaryFacetFilters.map { it.filteredValues })
                    })

                ColoredLargeCircularProgressButton(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .padding(start = paddingSmall, end = paddingMedium),
                    enabled = validateEnabled.value,
                    label = stringResource(id = R.string.common_validate),
                    buttonBackgroundColor = AppTheme.alternateColor,
                    onClick = onValidate
                )
            }


            // Reads the remembered view model state here, so this part recomposes when the loading
            // flag changes. A half-transparent white layer with a loader covers the whole page
            // while facets load.
            if (isLoadingFacets.value) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.White.copy(alpha = 0.5f)),
                    contentAlignment = Alignment.Center
                ) {
                    LoaderView()
                }
            }
        }
    } else {
        // Runs once on entering this branch, because the key is Unit. It leaves the page when
        // there is nothing to filter.
        LaunchedEffect(Unit) {
            onBackPressed()
        }
    }

}

/**
 * Toggling a tag changes facetFilter.filteredValues in place before the callback receives the new
 * selection state and the value title.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun FilterByField(
    fieldLabel: String,
    facetFilter: FacetFilter,
    maxValues: Int?,
    viewModel: SearchViewModel,
    onFilterValuePressed: (Boolean,String) -> Unit
) {
    // Each facet keeps its own expansion flag, which starts collapsed.
    val isExpanded = remember { mutableStateOf(false) }

    // Facets with zero or one value render nothing at all, including no divider or title.
    if (facetFilter.allValues.size > 1) {
        HorizontalDivider(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = paddingMedium, vertical = 0.dp),
            thickness = 1.dp,
            color = AppTheme.cardBorderColor
        )
        Text(
            fieldLabel,
            modifier = Modifier.padding(top = paddingMedium),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )

        FlowRow(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = paddingMedium),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // When collapsed with a limit, only maxValues tags are shown; otherwise all are shown.
            // For example, 12 values with maxValues 5 show 5 tags. take returns the whole list if
            // the limit exceeds the size, and throws if the limit is negative. A tag's title shows
            // the count in parentheses only when the count is positive.
            facetFilter.allValues.take(if (!isExpanded.value && maxValues != null) {
                maxValues
            } else {
                facetFilter.allValues.size
            })
                .forEach { filterValue ->
                    SelectableTagView(
                        title = if (filterValue.count > 0) "${filterValue.title} (${filterValue.count})" else filterValue.title,
                        isSelected = facetFilter.filteredValues.contains(filterValue.title),
                        imageId = if (viewModel.isContentLocked(filterValue.title)) {
                            // The icon marks values the view model reports as locked. Unlocked
                            // values get no image.
                            R.drawable.ic_nomadplus_diamant
                        } else {
                            null
                        },
                        onClicked = {
                            val newIsSelected = !facetFilter.filteredValues.contains(filterValue.title)
                            if (newIsSelected) {
                                // The new state is the inverse of the current membership, so a tap
                                // on a selected value removes it. The same boolean is then passed
                                // to onFilterValuePressed.
                                facetFilter.filteredValues.add(filterValue.title)
                            } else {
                                facetFilter.filteredValues.remove(filterValue.title)
                            }
                            onFilterValuePressed(newIsSelected,filterValue.title)
                        }
                    )
                }
        }
        // The toggle row appears only when the limit hides some values. For example, 5 < 12 shows
        // it, while 12 values with a limit of 12 do not.
        if (maxValues != null && maxValues < facetFilter.allValues.size) {
            Row(
                modifier = Modifier
                    .padding(start = paddingSmall)
                    .fillMaxWidth()
                    .clickable { isExpanded.value = !isExpanded.value },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The label switches between the reduce and extend text depending on the expansion
                // flag.
                if (isExpanded.value) {
                    Text(
                        text = stringResource(id = R.string.searchScreen_filters_reduce),
                        color = AppTheme.alternateColor,
                        fontSize = 16.sp
                    )
                } else {
                    Text(
                        text = stringResource(id = R.string.searchScreen_filters_extend),
                        color = AppTheme.alternateColor,
                        fontSize = 16.sp
                    )
                }
                // A 180° rotation points the arrow up when expanded. 360° is a full turn, so it
                // leaves the arrow pointing down.
                Icon(
                    painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_arrow_down),
                    modifier = Modifier
                        .size(25.dp)
                        .padding(start = paddingSmall)
                        .rotate(if (isExpanded.value) 180f else 360f),
                    contentDescription = null,
                    tint = AppTheme.alternateColor
                )
            }
        }
    }
}
