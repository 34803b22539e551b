/*
 * Shows a horizontally scrolling row of selectable tags for the library books in the view model's
 * data state, plus a dialog for managing those books. The fragment reads an optional display mode
 * from its arguments and hosts the composable in a ComposeView, and the composable calls loadData
 * with that mode on every ON_RESUME event. Tapping a tag asks the view model to switch books. The
 * trash button opens a details dialog that lists each book with its size, an info action and a
 * delete action. A delete goes through a confirmation dialog that remembers the chosen id, and the
 * retry button of the failure dialog reuses that same id.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.SelectableTagView
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorCardBorder
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.LibraryViewModelsFactory
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.testsdefrancaisv2.R
import kotlin.math.ceil
import kotlinx.coroutines.launch

class LibraryBookSwitcherFragment : BaseMvvmFragment() {

    /**
     * Scoped to this fragment and passed into the composable explicitly, so the composable's
     * default viewModel() parameter is not used on this path.
     */
    private val viewModel: LibraryBookSwitcherViewModel by viewModels { LibraryViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, so the observers are registered once for each fragment instance rather
        // than on each view creation.
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return ComposeView(requireContext()).apply {
            init {
                // A missing or wrong-typed argument falls back to NORMAL through as? and the elvis
                // operator, so a fragment built with newInstance(), which sets no arguments, shows
                // NORMAL.
                val displayMode = arguments?.getSerializable(EXTRA_DISPLAY_MODE) as? LibraryBookSwitcherMode ?: LibraryBookSwitcherMode.NORMAL
                LibraryBookSwitcherLayout(viewModel, displayMode)
            }
        }
    }

    companion object {
        private const val EXTRA_DISPLAY_MODE = "EXTRA_DISPLAY_MODE"

        fun newInstance(): LibraryBookSwitcherFragment {
            return LibraryBookSwitcherFragment()
        }

        /**
         * The mode is stored as a Serializable in the arguments bundle, so it is still available
         * after the system recreates the fragment.
         */
        fun newInstanceForDisplayMode(displayMode: LibraryBookSwitcherMode): LibraryBookSwitcherFragment {
            val fragment = LibraryBookSwitcherFragment()
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_DISPLAY_MODE, displayMode)
            fragment.arguments = bundle
            return fragment
        }
    }
}

/**
 * The parameter defaults let this composable run without the fragment: the model then comes from
 * the current ViewModelStoreOwner and the mode is NORMAL.
 */
@Composable
fun LibraryBookSwitcherLayout(
    model: LibraryBookSwitcherViewModel = viewModel(factory = LibraryViewModelsFactory()),
    mode: LibraryBookSwitcherMode = LibraryBookSwitcherMode.NORMAL,
    modifier: Modifier = Modifier
) {
    // Init
    OnLifecycleEvent { _, event ->
        when (event) {
            // The data is reloaded each time the screen resumes, so the list and the selection are
            // refreshed when the user returns to it.
            Lifecycle.Event.ON_RESUME -> model.loadData(mode)
            else -> Unit
        }
    }

    // State
    val showLibraryBookDetailsDialog = remember { mutableStateOf(false) }
    val showLibraryBookDeleteConfirmationDialog = remember { mutableStateOf(false) }
    // Holds the id between the trash tap in the details dialog and the confirmed delete; the retry
    // action of the failure dialog reads it as well.
    val libraryBookIdToDeleteConfirm = remember { mutableStateOf<String?>(null) }
    val showErrorDialog = remember { mutableStateOf(false) }
    // observeAsState yields null until the LiveData emits, which is why each of these values is
    // checked for null further down.
    val postDeleteState = model.postDeleteLibraryBookState.observeAsState().value
    val syncState = model.syncNewLibraryBookContentState.observeAsState().value
    val lbData by model.dataState.observeAsState()
    val dataDetails = model.detailsDataState.observeAsState().value
    val coroutineScope = rememberCoroutineScope()
    val scrollState = rememberScrollState()
    val context = LocalContext.current

    // UI
    val data = lbData
    // lbData is a delegated property, so it is copied into a local to allow smart casts. With null
    // data or an empty list the tag row is skipped, but the dialogs below are still composed.
    if (data?.lbList?.isNotEmpty() == true) {
        // IntrinsicSize.Min makes the Box as tall as its tallest child, which keeps the trash
        // button centred against the tags. Top padding is 20dp in CHILDREN_CONTENT_ONLY and 10dp
        // otherwise.
        Box(modifier = modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .padding(
                top = if (mode == LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY) 20.dp else 10.dp,
                bottom = 6.dp
            )) {
            // The 30dp end padding stops the scrolling tags short of the trash button, which is
            // aligned at CenterEnd on top of this row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterStart)
                    .padding(end = 30.dp)
                    .horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.spacedBy(5.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // With spacedBy(5dp), this spacer gives the first tag a 7dp start inset.
                Spacer(Modifier.size(2.dp))
                for (lbContent in data.lbList) {
                    // A tag counts as selected only when both libraryBookId and memberId match the
                    // current selection, so one book shared by two members shows two separate
                    // tags. The label falls back to name when memberName is null.
                    SelectableTagView(
                        lbContent.memberName ?: lbContent.name,
                        lbContent.libraryBookId == data.currentUserContentSelected?.libraryBookId &&
                            lbContent.memberId == data.currentUserContentSelected?.memberId,
                        onClicked = {
                            model.onLibraryBookClicked(lbContent)
                            coroutineScope.launch { scrollState.animateScrollTo(0) }
                        })
                }
                // Trailing room so that the last tag can scroll clear of the end padding.
                Spacer(Modifier.size(16.dp))
            }

            // The button is hidden when displayDeleteButton is false, and the details dialog then
            // cannot be opened from here.
            if (data.displayDeleteButton) {
                val bgColor = AppTheme.colors.background
                IconButton(
                    onClick = {
                        model.onManageLibraryBooksButtonClicked()
                        showLibraryBookDetailsDialog.value = true
                    },
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .height(32.dp)
                        .padding(top = 5.dp, bottom = 5.dp, end = 0.dp)
                        .drawBehind {
                            // The stroke is centred on the 22dp radius, so it covers 18 to 26dp in
                            // the background colour. The grey fill drawn next covers up to 22dp,
                            // which leaves a 4dp background band around the disc that masks any
                            // tags scrolling underneath.
                            drawCircle(
                                bgColor,
                                radius = 22.dp.toPx(),
                                style = Stroke(width = 8.dp.toPx())
                            )
                            drawCircle(Color(0xFFEDEDED), radius = 22.dp.toPx())
                        },
                    content = { Icon(painterResource(id = R.drawable.ic_trash), contentDescription = "", modifier = Modifier.size(20.dp), tint = Color.Black) })
            }
        }
    }

    // Details dialog
    LibraryBookDetailsDialog(
        showDialog = showLibraryBookDetailsDialog,
        lbList = dataDetails?.lbList,
        lbSizeMap = dataDetails?.lbSizeMap,
        onLibraryBookClicked = { lbContent ->
            model.onLibraryBookClicked(lbContent)
            showLibraryBookDetailsDialog.value = false
        },
        onLibraryBookInfoButtonClicked = model::onLibraryBookInfoClicked,
        onLibraryBookDeleteButtonClicked = { lbId ->
            libraryBookIdToDeleteConfirm.value = lbId
            showLibraryBookDeleteConfirmationDialog.value = true
        },
    )

    // Delete confirmation dialog
    SimpleDialog(
        context = context,
        showDialog = showLibraryBookDeleteConfirmationDialog,
        message = stringResource(
            R.string.nomadplus_library_removeLibraryBook_confirm_message_text,
            model.getLibraryBookTabTitle() ?: ""
        ),
        cancelButtonLabel = stringResource(R.string.common_alert_cancelButton_text),
        confirmButtonLabel = stringResource(R.string.common_alert_yesButton_text),
        onConfirmButtonClicked = { model.deleteLibraryBook(libraryBookIdToDeleteConfirm.value) }
    )

    // Delete error dialog
    if (postDeleteState != null) {
        // A null result means no delete has reported yet, so the error flag is left untouched.
        if (postDeleteState is RemoteDataState.Failure) {
            // A null message is shown as an empty string rather than skipping the dialog.
            val errorMessage = ErrorUtils.getErrorMessage(context, postDeleteState.error)
            // Retry calls deleteLibraryBook again with the same remembered id.
            SimpleDialog(
                context = context,
                showDialog = showErrorDialog,
                message = errorMessage ?: "",
                cancelButtonLabel = stringResource(R.string.common_alert_cancelButton_text),
                confirmButtonLabel = stringResource(R.string.common_alert_retryButton_text),
                onConfirmButtonClicked = { model.deleteLibraryBook(libraryBookIdToDeleteConfirm.value) }
            )
            // The error dialog is shown once for each new failure result and hidden for any other
            // result; a null result leaves the flag as it was.
            LaunchedEffect(postDeleteState) { showErrorDialog.value = true }
        } else {
            // Any non-failure result, such as a success, hides a failure dialog that is still
            // open.
            showErrorDialog.value = false
        }
    }

    // UI error handling
    DialogError(context, syncState, model) {
        // Retry sync of last known book
        model.onLibraryBookClicked(lbData?.currentUserContentSelected)
    }
}

/**
 * Visibility is driven by the showDialog state shared with the caller, so the caller opens the
 * dialog and the row click closes it. The caller passes no context, so it stays null.
 */
@Composable
private fun LibraryBookDetailsDialog(
    context: Context? = null,
    showDialog: MutableState<Boolean>,
    lbList: List<UserSynchroContent>?,
    lbSizeMap: Map<String, Double>?,
    onLibraryBookClicked: (lbContent: UserSynchroContent) -> Unit,
    onLibraryBookInfoButtonClicked: (libraryBookId: String?) -> Unit,
    onLibraryBookDeleteButtonClicked: (libraryBookId: String?) -> Unit,
) {
    DialogWithCloseButton(context, showDialog) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(start = 8.dp, top = 22.dp, bottom = 22.dp, end = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null list renders an empty dialog body.
            if (lbList != null) {
                for (index in lbList.indices) {
                    val lbContent = lbList[index]
                    // Example: memberName "Léa" with name "Maths" gives title "Léa" and subtitle
                    // "Maths"; a null memberName gives title "Maths" and no subtitle. The size is
                    // looked up by libraryBookId, and a missing key yields no size text.
                    RowLibraryBookDetails(
                        lbContent.libraryBookId,
                        lbContent.memberName ?: lbContent.name,
                        if (lbContent.memberName.isNullOrEmpty()) null else lbContent.name,
                        lbContent.canBeDeleted(),
                        lbSizeMap?.get(lbContent.libraryBookId),
                        onLibraryBookClicked = { onLibraryBookClicked(lbContent) },
                        onLibraryBookInfoButtonClicked,
                        onLibraryBookDeleteButtonClicked
                    )
                    // Dividers go only between rows, so n books get n − 1 dividers.
                    if (index < lbList.lastIndex) {
                        Divider(
                            modifier = Modifier.padding(vertical = 8.dp),
                            thickness = 1.dp,
                            color = colorCardBorder
                        )
                    }
                }
            }
        }
    }
}

/**
 * Each row's click actions receive this row's libraryBookId, which may be null.
 */
@Composable
private fun RowLibraryBookDetails(
    libraryBookId: String?,
    title: String?,
    subTitle: String?,
    canDelete: Boolean,
    sizeInMb: Double?,
    onLibraryBookClicked: () -> Unit,
    onInfoButtonClicked: (libraryBookId: String?) -> Unit,
    onDeleteButtonClicked: (libraryBookId: String?) -> Unit,
) {
    // The size is rounded up to whole megabytes, so 12.1 shows as 13. A null size gives an empty
    // string, but the Text below still takes up its line.
    val bookSizeText = if (sizeInMb != null) {
        stringResource(R.string.common_folder_size_megabytes, ceil(sizeInMb).toInt())
    } else ""
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
        modifier = Modifier
            .padding(vertical = 8.dp)
            .clickable { onLibraryBookClicked() }
    ) {
        // weight(1f, true) gives the text column all the width left after the icon buttons, so
        // long titles wrap instead of pushing the buttons out of view.
        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f, true)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                title ?: "",
                fontWeight = FontWeight.Bold,
                fontSize = 18.sp
            )
            if (!subTitle.isNullOrEmpty()) {
                Spacer(Modifier.size(3.dp))
                Text(
                    subTitle,
                    fontWeight = FontWeight.Normal,
                    fontSize = 15.sp
                )
            }
            Spacer(Modifier.size(3.dp))
            Text(
                text = bookSizeText,
                color = AppTheme.textLighterColor,
                fontSize = 13.sp
            )
        }

        IconButton(
            onClick = { onInfoButtonClicked.invoke(libraryBookId) },
            modifier = Modifier.height(32.dp)
        ) { Icon(painterResource(id = R.drawable.img_infoview), contentDescription = "", modifier = Modifier.size(20.dp), tint = AppTheme.textLighterColor) }

        // Only books whose canBeDeleted() returns true get a trash button.
        if (canDelete) {
            IconButton(
                modifier = Modifier.height(32.dp),
                onClick = { onDeleteButtonClicked.invoke(libraryBookId) }
            ) { Icon(painterResource(id = R.drawable.ic_trash), contentDescription = "", modifier = Modifier.size(20.dp), tint = AppTheme.textLighterColor) }
        } else {
            // Fills the slot of the missing delete button, so the info buttons stay in one column
            // across all rows.
            Spacer(Modifier.size(48.dp))
        }
    }
}
