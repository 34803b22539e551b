/*
 * Shows one library item, either a single book or a box of books, read from
 * SharedSessionBundle.tempData. The fragment hands that item to LibraryItemLeafViewModel.loadData
 * on every start and sets the toolbar title. The composable LibraryItemLeafScreen observes the
 * view model's dataState and picks a book screen or a box screen, or returns a selected book id to
 * the host activity and closes it. A book button either goes straight to onLibraryBookClicked or
 * first shows a confirmation dialog. A failed post-download state opens an error dialog whose
 * confirm button calls retryLastLibraryBookSynchro.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoSizeText
import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedLargeBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmMainFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.LibraryViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R
import com.jaldevan.balthazar.android.R as BalthazarR

class LibraryItemLeafFragment: BaseMvvmMainFragment() {

    /**
     * The view model is built by LibraryViewModelsFactory and scoped to this fragment. The same
     * instance therefore survives onStart reloads and is shared with the composable.
     */
    private val viewModel: LibraryItemLeafViewModel by viewModels {
        LibraryViewModelsFactory()
    }

    /**
     * The item this screen was opened for, read from the shared tempData once, in onCreate: a
     * screen opened from here leaves its own item there.
     */
    private var libraryItem: LibraryItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast leaves the item null when tempData holds any other type or nothing. In
        // that case onStart loads nothing.
        libraryItem = SharedSessionBundle.tempData as? LibraryItem
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The whole UI is the LibraryItemLeafScreen composable hosted in a ComposeView and is
        // driven only by the view model.
        return ComposeView(requireContext()).apply {
            init {
                LibraryItemLeafScreen(viewModel)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The item comes from shared tempData, not the arguments, as read in onCreate; it is loaded
        // again on every start. Without one (tempData held no LibraryItem then), nothing is loaded
        // and the toolbar is left unchanged.
        val item = libraryItem
        item?.let {
            viewModel.loadData(item)

            // Only LibraryBook and LibraryBox set a title. An item of any other LibraryItem type
            // is still loaded, but the toolbar is left as it was.
            when(item) {
                is LibraryBook -> {
                    setupToolbar(item.title, displayUpArrow = true)
                }
                is LibraryBox -> {
                    setupToolbar(item.title, displayUpArrow = true)
                }
            }
        }
    }

    companion object {
        fun newInstanceForLibraryBook(libraryBook: LibraryBook): LibraryItemLeafFragment {
            // The arguments bundle stays empty. The item is held only in
            // SharedSessionBundle.tempData, which the fragment reads in onCreate.
            val args = Bundle()
            SharedSessionBundle.tempData = libraryBook
            return LibraryItemLeafFragment().apply {
                arguments = args
            }
        }

        /**
         * Works like newInstanceForLibraryBook: the box replaces whatever tempData held, so it
         * must stay there until the new fragment's onCreate runs.
         */
        fun newInstanceForShelfLibraryBox(libraryBox: LibraryBox): LibraryItemLeafFragment {
            val args = Bundle()
            SharedSessionBundle.tempData = libraryBox
            return LibraryItemLeafFragment().apply {
                arguments = args
            }
        }

    }
}

/**
 * Card color shared by the book screen and the box screen.
 */
private val ColorBackground = Color(0xFF181532)

@Composable
fun LibraryItemLeafScreen(viewModel: LibraryItemLeafViewModel) {
    // These three states live across recompositions: whether the confirmation dialog is shown,
    // which book it is about, and whether the error dialog is shown.
    val showDownloadLibraryBookConfirmationDialogState =
        remember { mutableStateOf(false) }
    val libraryBookToDownloadConfirmState = remember {
        mutableStateOf<LibraryBook?>(null)
    }
    val showDownloadLibraryBookErrorDialogState =
        remember { mutableStateOf(false) }
    val postDownloadLibraryBookState = viewModel.postDownloadLibraryBookState.observeAsState()
    val dataState = viewModel.dataState.observeAsState()
    val context = LocalContext.current
    Box {
        // A null data state, or any state not listed here, composes nothing inside the Box.
        when (val uiState = dataState.value) {
            is LibraryItemLeafUIState.LibraryBookInfoUIData -> {
                val librarySelectionMode = uiState.librarySelectionMode
                LibraryBookInfoScreen(
                    book = uiState.libraryBook,
                    libraryBookAlreadyDownloaded = uiState.isLibraryBookAlreadyDownloaded,
                    inFreeLibrarySelectionMode = librarySelectionMode == LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER || librarySelectionMode == FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER,
                    onButtonClicked = {
                        if (uiState.isLibraryBookAlreadyDownloaded || FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER == librarySelectionMode) {
                            // Already downloaded books, and any book in the family placeholder
                            // mode, go straight to the view model. Every other book first needs
                            // confirmation. For example, a book that is not downloaded in
                            // FREE_LIBRARY_FOR_MEMBER mode shows the select label but still opens
                            // the confirmation dialog.
                            viewModel.onLibraryBookClicked(uiState.libraryBook)
                        } else {
                            showDownloadLibraryBookErrorDialogState.value =
                                false
                            // The pending book is stored before the dialog is shown, because the
                            // dialog's confirm handler reads it from this state.
                            libraryBookToDownloadConfirmState.value =
                                uiState.libraryBook
                            showDownloadLibraryBookConfirmationDialogState.value =
                                true
                        }
                    },
                    onShareButtonClicked = viewModel::onShareButtonClicked)
            }
            is LibraryItemLeafUIState.LibraryBooksInShelfInfoUIData -> {
                val librarySelectionMode = uiState.librarySelectionMode
                // The box screen works out each book's downloaded flag itself and passes it back
                // with the book. The decision below then matches the single-book branch.
                LibraryBoxInShelfScreen(
                    box = uiState.parentLibraryBox,
                    libraryBooks = uiState.libraryBooks,
                    downloadedLibraryBookIds = uiState.downloadedLibraryBookIds,
                    inFreeLibrarySelectionMode = librarySelectionMode == LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER || librarySelectionMode == FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER,
                    onLibraryBookButtonClicked = { libraryBook, isLibraryBookAlreadyDownloaded ->
                        if (isLibraryBookAlreadyDownloaded || FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER == librarySelectionMode) {
                            // Same rule as the single-book case, applied to the book that was
                            // tapped.
                            viewModel.onLibraryBookClicked(libraryBook)
                        } else {
                            showDownloadLibraryBookErrorDialogState.value =
                                false
                            libraryBookToDownloadConfirmState.value =
                                libraryBook
                            showDownloadLibraryBookConfirmationDialogState.value =
                                true
                        }
                    },
                    onShareButtonClicked = viewModel::onShareButtonClicked)
            }
            is LibraryItemLeafUIState.AfterFreeLibraryBookForFamilyPlaceholderSelected -> {
                // Hand the selected book id back to the calling activity and close it
                (context as? Activity)?.apply {
                    // Runs only when the composition's context is an Activity. Otherwise this
                    // state has no effect.
                    val data = Intent()
                    data.putExtra(
                        "EXTRA_ID",
                        uiState.libraryBookId)
                    setResult(Activity.RESULT_OK,
                        data)
                    finish()
                }
            }
            else -> {}
        }
    }
    // This dialog is always composed and its visibility follows the state passed as showDialog. On
    // confirm, the pending book, if any, goes to onLibraryBookClicked and the dialog is hidden. A
    // null pending book only hides it.
    SimpleDialog(
        context = context,
        showDialog = showDownloadLibraryBookConfirmationDialogState,
        message = stringResource(R.string.nomadplus_library_addLibraryBook_confirm_message_text),
        cancelButtonLabel = stringResource(R.string.common_alert_cancelButton_text),
        confirmButtonLabel = stringResource(R.string.common_alert_OkButton_text),
        onConfirmButtonClicked = {
            libraryBookToDownloadConfirmState.value?.let { viewModel.onLibraryBookClicked(it) }
            showDownloadLibraryBookConfirmationDialogState.value = false
        }
    )
    // A null post-download state changes nothing. A Failure state composes the error dialog and
    // raises its flag. Any other state lowers the flag.
    postDownloadLibraryBookState.value?.let {
        if (it is RemoteDataState.Failure) {
            SimpleDialog(
                context = context,
                showDialog = showDownloadLibraryBookErrorDialogState,
                title = stringResource(R.string.common_errorView_title_text),
                message = ErrorUtils.getErrorMessage(context, it.error) ?: "",
                cancelButtonLabel = stringResource(R.string.common_alert_cancelButton_text),
                confirmButtonLabel = stringResource(R.string.common_alert_retryButton_text),
                onConfirmButtonClicked = { viewModel.retryLastLibraryBookSynchro() }
            )
            // While the state stays Failure, each composition pass sets the flag true again.
            showDownloadLibraryBookErrorDialogState.value = true
        } else {
            showDownloadLibraryBookErrorDialogState.value = false
        }
    }
}

/**
 * The label is uppercased, and the button is aligned to the bottom center of the enclosing Box
 * with 14dp of bottom padding. The other arguments are passed by position to ThemedButton.
 */
@Composable
fun BoxScope.LibrarySubscribeButton(onButtonClicked: () -> Unit) {
    ThemedButton(
        stringResource(R.string.nomadplus_store_button_subscribe_text).uppercase(),
        { onButtonClicked() },
        false,
        15.sp,
        FontWeight.ExtraBold,
        PaddingValues(
            horizontal = 36.dp,
            vertical = 13.dp
        ),
        Modifier
            .align(Alignment.BottomCenter)
            .padding(bottom = 14.dp)
    )
}

/**
 * Lays out a card holding the title, the cover image and the subtitle, then the main action
 * button, the share button and the book's HTML content. The caller owns every click decision.
 */
@Composable
private fun LibraryBookInfoScreen(
    book: LibraryBook,
    libraryBookAlreadyDownloaded: Boolean,
    inFreeLibrarySelectionMode: Boolean,
    onButtonClicked: () -> Unit,
    onShareButtonClicked: () -> Unit
) {
    ScreenContentScrollableColumn {
        Spacer(modifier = Modifier.padding(top = 30.dp))
        CardView(color = ColorBackground,
            cardElevation = 20.dp) {
            Row(modifier = Modifier
                .fillMaxWidth()
                .padding(top = 20.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically) {
                // The weight lets the title take whatever width the image leaves, and the text is
                // auto-sized to fit within four lines.
                AutoSizeText(
                    modifier = Modifier
                        .weight(1f, true)
                        .padding(end = 20.dp),
                    text = book.title.orEmpty(),
                    color = Color.White,
                    textAlign = TextAlign.Start,
                    fontWeight = FontWeight.Black,
                    fontStyle = FontStyle.Italic,
                    fontSize = 26.sp,
                    maxLines = 4
                )
                // The cover is bounded to 110–140dp wide and 120–160dp high.
                MediaImage(modifier = Modifier
                    .widthIn(min = 110.dp, max = 140.dp)
                    .heightIn(min = 120.dp, max = 160.dp)
                    .padding(end = 8.dp),
                    mediaId = book.icon)
            }
            Text(
                modifier = Modifier.padding(
                    top = 24.dp,
                    bottom = 20.dp
                ),
                color = Color.White,
                text = book.subtitle.orEmpty(),
                fontSize = 16.sp,
            )
        }
        // Free selection mode takes priority over download state. Otherwise a book that is not
        // downloaded gets the add label and a downloaded one gets the open label.
        val mainButtonText =
            if (inFreeLibrarySelectionMode) stringResource(R.string.nomadplus_library_button_selectFreeLibrary_text) else if (libraryBookAlreadyDownloaded.not()) stringResource(
                R.string.nomadplus_library_button_addToLibrary_text
            ) else stringResource(R.string.nomadplus_library_button_open_text)
        // The icon depends only on download state. A book that is not downloaded in free selection
        // mode therefore shows the select label with the download icon.
        val mainButtonIcon =
            if (libraryBookAlreadyDownloaded.not()) BalthazarR.drawable.ic_download_pdf else BalthazarR.drawable.ic_open_24dp
        ThemedLargeButton(label = mainButtonText,
            modifier = Modifier.padding(top = paddingMedium),
            onClick = { onButtonClicked() },
            iconResourceId = mainButtonIcon)
        ButtonShareLibraryItem(onShareButtonClicked)
        // A null content renders as empty HTML in the library item template.
        NomadWebView(htmlContent = book.content.orEmpty(),
            modifier = Modifier.padding(bottom = paddingSmall),
            template = BalthazarWebViewTemplate.LIBRARY_ITEM_CONTENT)
        Spacer(modifier = Modifier.padding(top = 40.dp))
    }
}

@Composable
private fun ButtonShareLibraryItem(onShareButtonClicked: () -> Unit) {
    ThemedLargeBorderButton(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                top = 6.dp,
                bottom = 10.dp
            ),
        label = stringResource(R.string.nomadplus_library_share_button),
        onClick = { onShareButtonClicked() },
        iconResourceId = BalthazarR.drawable.ic_share_sponsorinfo
    )
}

/**
 * Lays out a header card for the box, then one button per book in the list, a share button and the
 * box's HTML content.
 */
@Composable
private fun LibraryBoxInShelfScreen(box: LibraryBox,
    libraryBooks: List<LibraryBook>,
    downloadedLibraryBookIds: List<String>,
    inFreeLibrarySelectionMode: Boolean,
    onLibraryBookButtonClicked: (LibraryBook, Boolean) -> Unit,
    onShareButtonClicked: () -> Unit) {
    ScreenContentScrollableColumn {
        Spacer(modifier = Modifier.padding(top = 30.dp))
        CardView(
            modifier = Modifier.fillMaxWidth(),
            color = ColorBackground,
            cardElevation = 0.dp,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Spacer(Modifier.size(30.dp))
            Text(
                modifier = Modifier.padding(horizontal = 20.dp),
                color = Color.White,
                text = box.title.orEmpty(),
                fontSize = 26.sp,
                fontStyle = FontStyle.Italic,
                fontWeight = FontWeight.Black,
            )
            // The subtitle is shown only when it is non-null and non-empty. Otherwise a 20dp
            // spacer keeps a gap above the logo.
            if (box.subtitle.isNullOrEmpty().not()) {
                Text(
                    modifier = Modifier.padding(20.dp),
                    color = Color.White,
                    text = box.subtitle.orEmpty(),
                    fontSize = 16.sp,
                )
            } else {
                Spacer(Modifier.size(20.dp))
            }
            // Both icons are drawn in the same Box, centered over each other.
            Box(
                modifier = Modifier.padding(horizontal = 20.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(BalthazarR.drawable.nomad_tente),
                    tint = Color.White,
                    modifier = Modifier.height(75.dp),
                    contentDescription = null
                )
                Icon(
                    painter = painterResource(BalthazarR.drawable.logo_nomad_baseline_blanc),
                    tint = Color.White,
                    modifier = Modifier
                        .width(80.dp)
                        .height(38.dp),
                    contentDescription = null
                )
            }
        }
        Spacer(Modifier.size(20.dp))
        // Each book counts as downloaded when its id is in downloadedLibraryBookIds. Its label
        // then follows the same priority as on the book screen, formatted with that book's
        // subtitle, or an empty string when the subtitle is null.
        libraryBooks.forEach { libraryBook ->
            val libraryBookAlreadyDownloaded =
                downloadedLibraryBookIds.contains(libraryBook.id)
            val buttonIcon =
                if (libraryBookAlreadyDownloaded.not()) BalthazarR.drawable.ic_download_pdf else BalthazarR.drawable.ic_open_24dp
            val bookSubtitle = libraryBook.subtitle.orEmpty()
            // For example, a book whose id is in the list, outside free selection mode, gets the
            // open label with its subtitle and the open icon.
            ThemedLargeButton(
                label = if (inFreeLibrarySelectionMode) stringResource(
                    R.string.nomadplus_library_button_selectSpecificFreeLibrary_text,
                    bookSubtitle
                ) else if (libraryBookAlreadyDownloaded.not()) stringResource(
                    R.string.nomadplus_library_button_addSpecificToLibrary_text,
                    bookSubtitle
                ) else stringResource(
                    R.string.nomadplus_library_button_openSpecific_text,
                    bookSubtitle
                ),
                modifier = Modifier.padding(vertical = 4.dp),
                iconResourceId = buttonIcon,
                onClick = {
                    onLibraryBookButtonClicked(
                        libraryBook,
                        libraryBookAlreadyDownloaded
                    )
                }
            )
        }
        ButtonShareLibraryItem(onShareButtonClicked)
        // The box's own description is shown below all the book buttons, with null shown as empty.
        NomadWebView(htmlContent = box.content.orEmpty(),
            modifier = Modifier.padding(bottom = paddingSmall),
            template = BalthazarWebViewTemplate.LIBRARY_ITEM_CONTENT)
    }
}
