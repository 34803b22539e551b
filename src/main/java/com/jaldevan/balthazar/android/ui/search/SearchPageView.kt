/*
 * Renders the search screen from SearchViewModel state: a query bar, an optional row of
 * content-type facet tags next to a filter button, and a body that switches between results, an
 * empty view, an error view and the query history. Tapping a result either opens its chapter
 * through the view model or, when the item has no synchronized parent, starts adding a library
 * book. A single parent goes through a confirmation dialog, and several parents go through a
 * bottom sheet. Remembered flags local to SearchPageView open the sheet and dialogs, and
 * itemToDownloadConfirm is shared by the confirm dialog, the sheet and the retry button of the
 * download error dialog. The view model's loading flags and postDownloadLibraryBookState are read
 * on each composition to decide the spinner, the loader overlay and the error dialog.
 */
package com.jaldevan.balthazar.android.ui.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.search.model.FacetFilter
import com.jaldevan.balthazar.android.search.model.FieldNameFilter
import com.jaldevan.balthazar.android.search.model.SearchResultItem
import com.jaldevan.balthazar.android.search.model.SearchResultParent
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.SelectableTagView
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import kotlinx.coroutines.delay

/**
 * bottomPadding is passed only to the history view, and onFilterBtnPressed only to the filter
 * button. The BackHandler below routes every system back press to onBackPressed while this
 * composable is in the composition.
 */
@Composable
@OptIn(ExperimentalComposeUiApi::class)
fun SearchPageView(
    bottomPadding: Int,
    viewModel: SearchViewModel,
    onFilterBtnPressed: () -> Unit,
    onBackPressed: () -> Unit,
) {
    // Copied into a local val so the is-checks below can smart cast it, and so both when blocks
    // branch on the same value within one composition.
    val uiState = viewModel.uiState
    // These flags use remember, not rememberSaveable, so they reset when this composable leaves
    // the composition or the activity is recreated.
    val showBottomSheet = remember { mutableStateOf(false) }
    // Holds the parents of the last tapped result that has more than one parent; it is only
    // replaced on such a tap and is never cleared, and the sheet receives the value, not the
    // state.
    val parentsToShow: MutableState<List<SearchResultParent>> = remember { mutableStateOf(mutableListOf()) }
    // Set to true by a tap on a single-parent result and set back to false by the confirm button;
    // SimpleDialog receives the state object itself, so it can change it too.
    val showDownloadLibraryBookConfirmationDialog: MutableState<Boolean> = remember { mutableStateOf(false) }
    val context = LocalContext.current
    // Null means there is no add-and-download result to react to; see the dialog logic near the
    // end of this function.
    val postDownloadLibraryBookState = viewModel.postDownloadLibraryBookState
    // The parent that the confirm button and the retry button act on. It starts as null, and both
    // callers use let, so pressing either with nothing chosen does nothing.
    val itemToDownloadConfirm: MutableState<SearchResultParent?> = remember { mutableStateOf(null) }
    val showPostDownloadErrorDialog = remember { mutableStateOf(false) }
    val showOpenContentErrorDialog = remember { mutableStateOf(false) }
    //FILTERS
    val scrollState = rememberScrollState()

    // Without this handler the system back press would go to the default dispatcher instead of
    // onBackPressed.
    BackHandler {
        onBackPressed()
    }

    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Stacks the search bar, the optional filter row and the state-dependent body from the top
        // down.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(top = paddingMedium),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            //SEARCH BAR
            SearchBar(
                viewModel = viewModel
            )

            // Declared without initializers; every when branch below assigns both, which the
            // compiler checks as definite assignment.
            val facetFilters: List<FacetFilter>
            val showFilters: Boolean
            when (uiState) {
                is SearchViewModel.UiState.SearchDone -> {
                    facetFilters = uiState.searchResults.facetFilters
                    // Shown after any completed search; if facetFilters is empty, SearchFilterRow
                    // returns early and draws nothing.
                    showFilters = true
                }
                is SearchViewModel.UiState.SearchEmpty -> {
                    //SHOW FILTERS ONLY IF SOME ARE SELECTED
                    facetFilters = uiState.searchResults.facetFilters
                    // Example: facets with filteredValues [] and ["Video"] flatten to ["Video"],
                    // so the row stays and its selected tag can be tapped off; with no selected
                    // values anywhere, the row is hidden.
                    showFilters = facetFilters.flatMap { it.filteredValues }.isNotEmpty()
                }
                else -> {
                    // Every other state, such as idle or loading, shows no filter row and falls
                    // through to the history view below.
                    facetFilters = emptyList()
                    showFilters = false
                }

            }
            if (showFilters) {
                // SHOW FILTERS
                SearchFilterRow(
                    modifier = Modifier.padding(vertical = paddingLarge),
                    scrollState = scrollState,
                    model = viewModel,
                    facetFilters = facetFilters,
                    onFilterBtnPressed = onFilterBtnPressed
                )
            }

            // Chooses the body from the same uiState snapshot that decided the filter row.
            when (uiState) {
                is SearchViewModel.UiState.SearchDone -> {
                    //SEARCH RESULTS
                    SearchResult(
                        searchResults = uiState.searchResults.items,
                        onItemClick = { item ->
                            if (item.synchronizedParent != null) {
                                // The lambda is the failure path; it only raises the flag, and the
                                // dialog at the end of this function shows it.
                                viewModel.onNavigateToChapter(item) {
                                    showOpenContentErrorDialog.value = true
                                }
                            } else {
                                // One parent goes to the confirmation dialog. Zero or several
                                // parents take the else branch, so a result with no parents opens
                                // the sheet with an empty list.
                                if (item.parents.size == 1) {
                                    itemToDownloadConfirm.value = item.parents.first()
                                    showDownloadLibraryBookConfirmationDialog.value = true
                                } else {
                                    // Assigning a new list replaces the state value, which makes
                                    // the sheet recompose with these parents.
                                    parentsToShow.value = item.parents
                                    showBottomSheet.value = true
                                }
                            }
                        }
                    )
                }

                is SearchViewModel.UiState.SearchEmpty -> {
                    //EMPTY VIEW
                    ErrorView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = paddingLarge),
                        iconResId = R.drawable.ic_tipkit_search,
                        title = stringResource(R.string.searchScreen_emptyView_title),
                        message = stringResource(R.string.searchScreen_emptyView_description)
                    )
                }

                is SearchViewModel.UiState.SearchError -> {
                    //ERROR VIEW
                    ErrorView(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = paddingLarge),
                        iconResId = R.drawable.img_error,
                        title = stringResource(R.string.common_errorView_title_text),
                        message = stringResource(R.string.common_webserviceError_text)
                    )
                }

                else -> {
                    //SHOW HISTORY
                    SearchHistoryView(
                        bottomPadding = bottomPadding,
                        queries = viewModel.oldQueries,
                        onHistoryItemDelete = { oldQueryToRemove ->
                            viewModel.removeQueryFromHistory(oldQueryToRemove)
                        },
                        onHistoryItemClick = { query ->
                            viewModel.onQueryChange(query)
                            viewModel.onSearch(isFilteredSearch = false, fromHistory = true)
                        }
                    )
                }
            }

        }
    }

    // A parent picked in the sheet is added and downloaded straight away, without the confirmation
    // dialog; it is kept in itemToDownloadConfirm so that the error dialog's retry downloads it.
    SearchContentBottomSheet(
        showBottomSheet = showBottomSheet,
        parentsToShow = parentsToShow.value,
        onItemSelected = {
            itemToDownloadConfirm.value = it
            viewModel.addAndDownloadLibraryBook(it)
        }
    )

    //Show dialog to confirm download library book
    val confirmDownloadLibraryBookMessage =
        stringResource(R.string.nomadplus_library_addLibraryBook_confirm_message_text)
    // Labels are resolved during composition because stringResource is composable and cannot be
    // called inside the click lambda.
    val cancelDownloadLibraryBookButtonLabel =
        stringResource(R.string.common_alert_cancelButton_text)
    val confirmDownloadLibraryBookButtonLabel =
        stringResource(R.string.common_alert_OkButton_text)
    // The cancel label goes to the cancel button and the OK label to the confirm button, whose
    // click starts the download.
    SimpleDialog(
        context = context,
        showDialog = showDownloadLibraryBookConfirmationDialog,
        message = confirmDownloadLibraryBookMessage,
        cancelButtonLabel = cancelDownloadLibraryBookButtonLabel,
        confirmButtonLabel = confirmDownloadLibraryBookButtonLabel,
        onConfirmButtonClicked = {
            itemToDownloadConfirm.value?.let {
                // Acts on the parent stored by the single-parent tap; the flag is cleared
                // afterwards whether or not a parent was stored.
                viewModel.addAndDownloadLibraryBook(it)
            }
            showDownloadLibraryBookConfirmationDialog.value = false
        }
    )

    //Show dialog to get error on download failure
    if (postDownloadLibraryBookState != null) {
        // The error dialog is composed only while the state is a Failure, so it leaves the
        // composition as soon as the state changes to anything else.
        if (postDownloadLibraryBookState is RemoteDataState.Failure) {
            // Resolved on every composition while the Failure persists, so a locale change also
            // updates the text.
            val errorTitle = stringResource(R.string.common_errorView_title_text)
            // getErrorMessage can return null; the dialog then gets an empty message through the
            // elvis fallback.
            val errorMessage = ErrorUtils
                .getErrorMessage(context, postDownloadLibraryBookState.error)

            // The cancel button only dismisses the dialog; retry re-runs addAndDownloadLibraryBook
            // with the stored parent.
            SimpleDialog(
                context = context,
                showDialog = showPostDownloadErrorDialog,
                title = errorTitle,
                message = errorMessage ?: "",
                cancelButtonLabel = stringResource(R.string.common_alert_cancelButton_text),
                confirmButtonLabel = stringResource(R.string.common_alert_retryButton_text),
                onConfirmButtonClicked = {
                    itemToDownloadConfirm.value?.let {
                        // Retry downloads itemToDownloadConfirm again: the item last confirmed in
                        // the single-parent dialog or picked in the bottom sheet.
                        viewModel.addAndDownloadLibraryBook(it)
                    }
                }
            )

            // Written during composition after the dialog call, so whenever this function
            // recomposes while the state is still a Failure, the flag is set to true again.
            showPostDownloadErrorDialog.value = true
        } else {
            // Any non-null, non-Failure state closes the dialog; a null state skips this block and
            // leaves the flag as it is.
            showPostDownloadErrorDialog.value = false
        }
    }

    //Show loader if adding book to library/downloading
    if (viewModel.loadingDownloadLibrary) {
        // Half-transparent white overlay with a centered loader, filling the available space while
        // loadingDownloadLibrary is true.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White.copy(alpha = 0.5f)),
            contentAlignment = Alignment.Center
        ) {
            LoaderView()
        }
    }

    //Show dialog to get error on open content failure
    if (showOpenContentErrorDialog.value) {
        // The OK button clears the flag that also guards this block, so the dialog is removed from
        // the composition after it is pressed; the null cancel label is passed for a confirm-only
        // dialog.
        SimpleDialog(
            context = context,
            showDialog = showOpenContentErrorDialog,
            message = stringResource(R.string.searchScreen_results_openError),
            cancelButtonLabel = null,
            confirmButtonLabel = stringResource(R.string.common_alert_OkButton_text),
            onConfirmButtonClicked = {
                showOpenContentErrorDialog.value = false
            }
        )
    }
}

/**
 * Shows a bold title above a lazily composed list. Each row forwards its own item to onItemClick,
 * so the caller decides between opening and downloading.
 */
@Composable
private fun SearchResult(
    searchResults: List<SearchResultItem>,
    onItemClick: (SearchResultItem) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = paddingScreen),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.searchScreen_results_title),
            modifier = Modifier.padding(vertical = 12.dp),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )

        // Only the visible rows are composed; no key is given, so rows are identified by position.
        LazyColumn {
            items(
                items = searchResults
            ) { searchResultItem ->

                SearchItemView(
                    searchResult = searchResultItem,
                    onItemClick = { onItemClick(searchResultItem) }
                )
            }

            // A trailing 20 dp item, so the last result is not flush with the bottom edge when the
            // list is scrolled to the end.
            item {
                Spacer(
                    modifier = Modifier.height(20.dp)
                )
            }
        }
    }
}

/**
 * The text field is bound to viewModel.query, and every edit goes through onQueryChange. A search
 * is started either by the keyboard's search action or by the arrow button, and both clear focus
 * first and then call onSearch(false).
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterial3Api::class)
@Composable
private fun SearchBar(
    viewModel: SearchViewModel
) {
    // Shared by BasicTextField and DecorationBox, so the decoration's focus state and the ripple
    // in its container follow the real field's interactions.
    val interactionSource = remember {
        MutableInteractionSource()
    }
    val focusManager = LocalFocusManager.current
    // Attached to the text field through the focusRequester modifier; the launched effect below
    // uses it to focus the field programmatically.
    val focusRequester = remember {
        FocusRequester()
    }
    val iconSize = 40.dp
    val black = Color.Black
    // Parsed from the theme manager's color code on every composition; it tints the search icon at
    // half alpha and colors the ripple.
    val mainColor = Color.parseColor(AppThemeManager.getMainColorCode())

    val keyboard = LocalSoftwareKeyboardController.current
    // Keyed on Unit, so it runs once each time the bar enters the composition. When results are
    // already shown, focus and keyboard are left alone; otherwise the field is focused and, 100 ms
    // later, the keyboard is asked to show if a controller exists.
    LaunchedEffect(Unit) {
        if (viewModel.uiState is SearchViewModel.UiState.SearchDone) {
            return@LaunchedEffect
        }
        focusRequester.requestFocus()
        delay(100)
        keyboard?.show()
    }

    // The box layers three children: the search icon at the start, the full-width text field, and
    // the action row placed at the end by CenterEnd.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = paddingMedium)
            .border(border = AppTheme.cardBorder, shape = CircleShape)
            .clip(CircleShape)
            .background(color = Color.White, shape = AppTheme.cardShape),
        contentAlignment = Alignment.CenterEnd
    ) {
        // The 8 dp all-round padding and the extra 8 dp start padding come after size(iconSize),
        // so they shrink the drawing area inside the 40 dp box instead of enlarging it.
        Image(
            modifier = Modifier
                .size(iconSize)
                .padding(8.dp)
                .align(Alignment.CenterStart)
                .padding(start = 8.dp),
            painter = painterResource(id = R.drawable.ic_tipkit_search),
            contentScale = ContentScale.Fit,
            contentDescription = null,
            colorFilter = ColorFilter.tint(
                color = mainColor.copy(alpha = 0.5f)
            )
        )

        // The 32 dp start padding keeps text clear of the search icon, and the end padding of
        // iconSize * 2 = 80 dp matches the two 40 dp slots of the action row, so text never runs
        // under the buttons.
        BasicTextField(
            modifier = Modifier
                .fillMaxWidth()
                .defaultMinSize(minHeight = 36.dp)
                .padding(
                    start = 32.dp,
                    end = iconSize * 2
                )
                .focusRequester(focusRequester),
            value = viewModel.query,
            onValueChange = {
                viewModel.onQueryChange(it)
            },
            textStyle = LocalTextStyle.current
                .copy(
                    color = black,
                    textAlign = TextAlign.Start,
                    lineHeight = 1.em,
                    platformStyle = PlatformTextStyle(
                        includeFontPadding = false
                    )
                ),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Search
            ),
            keyboardActions = KeyboardActions(
                onSearch = {
                    focusManager.clearFocus()
                    viewModel.onSearch(false)
                }
            ),
            singleLine = true,
            interactionSource = interactionSource,
            decorationBox = @Composable { innerTextField ->
                TextFieldDefaults.DecorationBox(
                    value = viewModel.query,
                    innerTextField = innerTextField,
                    singleLine = true,
                    enabled = true,
                    visualTransformation = VisualTransformation.None,
                    interactionSource = interactionSource,
                    placeholder = {
                        Text(
                            text = stringResource(id = R.string.common_searchBar_hint),
                            fontStyle = FontStyle.Normal,
                            fontWeight = FontWeight.Light,
                        )
                    },
                    colors = OutlinedTextFieldDefaults.colors(),
                    container = {
                        Box(
                            modifier = Modifier
                                .indication(
                                    interactionSource = interactionSource,
                                    indication = rememberRipple(color = mainColor)
                                )
                        )
                    }
                )
            }
        )

        // Always two 40 dp slots wide, either spinner plus spacer or clear-or-spacer plus arrow,
        // so the row's width stays the same across states.
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // While loading, the spinner replaces both the clear and arrow buttons, so neither can
            // be tapped until loading ends.
            if (viewModel.loading) {
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(iconSize)
                        .padding(8.dp),
                    color = black,
                    strokeWidth = 3.dp,
                )

                Spacer(
                    modifier = Modifier
                        .width(iconSize)
                )
            } else {

                // The clear button appears only for non-empty text and sets the query to an empty
                // string through onQueryChange, like a normal edit.
                if (viewModel.query.isNotEmpty()) {
                    Image(
                        modifier = Modifier
                            .size(iconSize)
                            .clickable(
                                onClick = {
                                    viewModel.onQueryChange("")
                                }
                            )
                            .padding(8.dp),
                        painter = painterResource(id = R.drawable.ic_close_white_24dp),
                        contentScale = ContentScale.Fit,
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(
                            color = black
                        )
                    )
                } else {
                    // Keeps the arrow in the second slot when there is nothing to clear.
                    Spacer(
                        modifier = Modifier
                            .width(iconSize)
                    )
                }

                // The arrow is clickable and tinted black only for a non-empty query; the
                // keyboard's search action above calls onSearch without this check.
                val valid = viewModel.query.isNotEmpty()
                Image(
                    modifier = Modifier
                        .size(iconSize)
                        .run {
                            // run returns the modifier unchanged when the query is empty, so the
                            // grey arrow gets no click handling and no ripple.
                            if (valid) {
                                clickable(
                                    onClick = {
                                        focusManager.clearFocus()
                                        viewModel.onSearch(false)
                                    }
                                )
                            } else {
                                this
                            }
                        }
                        .padding(8.dp),
                    painter = painterResource(id = R.drawable.ic_chevron_right_white_50dp),
                    contentScale = ContentScale.Fit,
                    contentDescription = null,
                    colorFilter = if (valid) ColorFilter.tint(color = black) else ColorFilter.tint(
                        color = colorResource(id = R.color.greyish_four)
                    )
                )
            }
        }
    }
}

/**
 * Draws a horizontally scrolling row of content-type tags under a filter button that sits over the
 * row's start. The button reports its measured width into filterBtnWidth, and a leading spacer
 * then pushes the first tag past the button.
 */
@Composable
private fun SearchFilterRow(
    modifier: Modifier,
    scrollState: ScrollState,
    model: SearchViewModel,
    facetFilters: List<FacetFilter>,
    onFilterBtnPressed: () -> Unit
) {
    // Width in pixels; it is 0 until the button is first positioned, and that write recomposes the
    // row with the real width.
    val filterBtnWidth: MutableState<Int> = remember {
        mutableStateOf(0)
    }
    val filterBtnPadding = 20.dp
    // The early return emits nothing, not even the filter button, when there are no facets.
    if (facetFilters.isEmpty()) {
        return
    }

    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(start = 5.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // scrollState is hoisted into SearchPageView, so the scroll position survives while this
        // row leaves and re-enters the composition.
        Row(
            modifier = Modifier
                .padding(start = filterBtnPadding)
                .horizontalScroll(scrollState),
            horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Example: a 100 dp button gives an 80 dp spacer, which together with the row's 20 dp
            // start padding puts the first tag 100 dp plus 5 dp of spacing from the box start,
            // beside the button.
            Spacer(
                modifier = Modifier
                    .width((pxToDp(filterBtnWidth.value).value - filterBtnPadding.value).dp)
            )
            //CONTENT TYPE FILTERS
            val contentTypeFilters = facetFilters.find { it.fieldNameFilter == FieldNameFilter.CONTENT_TYPE }
            // Only the CONTENT_TYPE facet is rendered; if it is missing, the row holds just the
            // spacer.
            contentTypeFilters?.apply {
                val fieldConf = model.getFacetFieldConf(this.fieldNameFilter.fieldName)
                // Maps each configured value title to its position, for example A, B, C to A=0,
                // B=1, C=2; if a title repeats, associate keeps the later index.
                val predefinedOrder = fieldConf?.values?.withIndex()?.associate { it.value.title to it.index }
                // With forceOrder set, tags follow the configured order, and titles missing from
                // the config compare as null, which compareBy places first. Otherwise they are
                // sorted by count, highest first, so counts 3, 12, 7 show as 12, 7, 3.
                val orderedFilterValues = if (predefinedOrder != null && fieldConf?.forceOrder == true)
                    this.allValues.sortedWith(
                        compareBy { predefinedOrder[it.title] }
                    )
                else this.allValues.sortedByDescending { it.count }
                // A positive count is shown in brackets, for example "Video (12)"; a count of 0
                // shows only the title.
                orderedFilterValues.forEach { filterValue ->
                    val label = if (filterValue.count > 0) {
                        "${filterValue.title} (${filterValue.count})"
                    } else {
                        filterValue.title
                    }

                    // Selection and the lock image are both looked up by title; locked content
                    // gets the diamond image, and unlocked content gets no image.
                    SelectableTagView(
                        title = label,
                        isSelected = this.filteredValues.contains(filterValue.title),
                        imageId = if (model.isContentLocked(filterValue.title)) R.drawable.ic_nomadplus_diamant else null,
                        onClicked = {
                            if (this.filteredValues.contains(filterValue.title)) {
                                // A tap toggles the title: it is removed if already filtered and
                                // added otherwise, with the view model doing the filtering.
                                model.removeFilter(FieldNameFilter.CONTENT_TYPE, filterValue.title)
                            } else {
                                model.addFilter(FieldNameFilter.CONTENT_TYPE, filterValue.title)
                            }
                        }
                    )
                }
            }
        }

        // Declared after the scrolling row in the same box, so it is drawn on top at TopStart
        // while the tags scroll beneath it.
        SearchFilterBtn(
            modifier = Modifier
                .onGloballyPositioned {
                    // Reported in pixels after each placement; pxToDp converts it for the spacer
                    // above.
                    filterBtnWidth.value = it.size.width
                },
            onFilterBtnPressed = onFilterBtnPressed
        )
    }
}

/**
 * A pill-shaped button with a filter icon and label. clickable is applied before background and
 * padding, so the whole pill, including its padding, is the touch target.
 */
@Composable
fun SearchFilterBtn(
    modifier: Modifier,
    onFilterBtnPressed: () -> Unit,
) {
    // The padding is inside the background, and the minimum size of 50 by 32 dp applies to the
    // content inside that padding.
    Row(
        modifier = modifier
            .clickable(
                onClick = onFilterBtnPressed
            )
            .background(color = Color(0xFF181532), shape = CircleShape)
            .padding(horizontal = 16.dp, vertical = 4.dp)
            .defaultMinSize(minWidth = 50.dp, minHeight = 32.dp)
            .wrapContentHeight(),
        horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An 18 dp icon tinted white to match the label on the dark background.
        Image(
            modifier = Modifier
                .size(18.dp),
            painter = painterResource(R.drawable.ic_filter),
            contentDescription = null,
            colorFilter = ColorFilter.tint(color = Color.White)
        )
        // The label comes from a string resource, so its width, and with it the spacer in
        // SearchFilterRow, depends on the locale.
        Text(
            text = stringResource(R.string.searchScreen_filters_title),
            color = Color.White,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}
