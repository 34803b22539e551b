/*
 * Shows a list of practice categories in Jetpack Compose, driven by view-model LiveData, and shows
 * a dialog when a PDF download fails. PracticeListScreen observes two streams. The list state goes
 * to PracticeListContent, which draws rows only once the data is Completed. Row and PDF-button
 * clicks call back into the view model's onItemClicked and onDownloadPDFClicked with the tapped
 * item. The error text goes to DownloadPDFErrorDialog, which picks its message from the device's
 * connectivity at the time it is shown.
 */
package com.jaldevan.balthazar.android.ui.main.practice.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.PremiumIndicators
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.cardBorderWidth
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils

@Composable
fun PracticeListScreen(viewModel: PracticeListViewModel) {
    // observeAsState yields null until the LiveData first emits, so the content function must
    // accept a null state.
    val state = viewModel.dataState.observeAsState()
    val errorDownloadPDFState = viewModel.errorDownloadPDFState.observeAsState()

    PracticeListContent(
        state = state.value
        , onPracticeItemClicked = viewModel::onItemClicked
        , onDownloadPDFClicked = viewModel::onDownloadPDFClicked
    )

    // The dialog is composed next to the list rather than inside it, so it can appear whatever
    // state the list is in.
    DownloadPDFErrorDialog(errorDownloadPDFState.value)
}

@Composable
private fun PracticeListContent(
    state: DataState<List<PracticeUIItem>>?,
    onPracticeItemClicked: (PracticeUIItem) -> Unit,
    onDownloadPDFClicked: (PracticeUIItem) -> Unit
) {
    // The scroll state is remembered above the when, so it stays in composition while the data
    // switches between Loading and Completed.
    val listState = rememberLazyListState()

    // Loading, null and any other DataState draw nothing, so no spinner or error view appears
    // here.
    when (state) {
        DataState.Loading -> Unit
        is DataState.Completed -> {
            val practiceList = state.result

            PracticeLazyColumn(
                practiceList = practiceList,
                onPracticeItemClicked = onPracticeItemClicked,
                onDownloadPDFClicked = onDownloadPDFClicked,
                listState = listState
            )
        }
        else -> Unit
    }
}

@Composable
private fun PracticeLazyColumn(
    practiceList: List<PracticeUIItem>,
    listState: LazyListState,
    onPracticeItemClicked: (PracticeUIItem) -> Unit,
    onDownloadPDFClicked: (PracticeUIItem) -> Unit
) {
    Surface(
        shape = AppTheme.cardShape,
        modifier = Modifier
            .padding(horizontal = paddingMedium, vertical = paddingLarge)
            .wrapContentHeight(Alignment.Top)
            .border(AppTheme.cardBorder),

    ) {
        LazyColumn(
            modifier = Modifier.wrapContentHeight(),
            state = listState
        ) {
            // Keys join the category id with the index, so a repeated id stays unique; for
            // example, id 7 at index 3 gives "7_3". Because the index is part of the key, a moved
            // item gets a new key. A row counts as fully unlocked only when its lock status is
            // UNLOCKED_BY_SUBSCRIPTION or UNLOCKED_ALWAYS_FREE.
            itemsIndexed(
                items = practiceList,
                key = { index, item -> "${item.practiceCategory.id}_$index" }
            ) { index, practiceItem ->

                PracticeRow(
                    containsPracticeCategories = practiceItem.containsPracticeCategories,
                    title = practiceItem.practiceCategory.title ?: "",
                    allPostsUnlocked = practiceItem.lockStatus == ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION || practiceItem.lockStatus == ContentLockStatus.UNLOCKED_ALWAYS_FREE,
                    pdfDownloaded = practiceItem.pdfDownloaded,
                    lockStatus = practiceItem.lockStatus,
                    onItemClicked = { onPracticeItemClicked(practiceItem) },
                    onDownloadPDFClicked = { onDownloadPDFClicked(practiceItem) }
                )

                // Dividers go only between rows. With three items lastIndex is 2, so dividers
                // follow indices 0 and 1 and none follows the last.
                if (index < practiceList.lastIndex) {
                    Divider(
                        modifier = Modifier.padding(horizontal = paddingMedium, vertical = 2.dp),
                        color = AppTheme.cardBorderColor,
                        thickness = cardBorderWidth
                    )
                }
            }
        }
    }
}

@Composable
internal fun PracticeRow(
    containsPracticeCategories: Boolean,
    title: String,
    allPostsUnlocked: Boolean,
    pdfDownloaded: Boolean,
    lockStatus: ContentLockStatus,
    onItemClicked: () -> Unit,
    onDownloadPDFClicked: () -> Unit
) {
    Row(
        modifier = Modifier.clickable { onItemClicked() },
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_pratice),
            contentDescription = null,
            modifier = Modifier.padding(paddingMedium)
        )

        PremiumIndicators(lockStatus, 28)

        // weight(1f) lets the title take the remaining width, which pushes the PDF button to the
        // row's end. The start padding is zero because the image's padding already leaves a gap.
        Text(
            text = title,
            modifier = Modifier
                .weight(1f)
                .padding(
                    start = 0.dp,
                    top = paddingMedium,
                    end = paddingMedium,
                    bottom = paddingMedium
                )
        )

        // The PDF download button is only offered for unlocked leaf entries
        if (allPostsUnlocked && !containsPracticeCategories) {
            // The same callback fires whether or not the PDF is already downloaded; only the icon
            // differs.
            IconButton(onClick = onDownloadPDFClicked) {
                Icon(
                    painter = painterResource(
                        id = if (pdfDownloaded)
                            R.drawable.ic_pdf_available_inapp
                        else
                            R.drawable.ic_pdf_download_inapp
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(20.dp),
                    tint = AppTheme.themedIconColor
                )
            }

            // Leaves a small end margin after the button. It is added only when the button itself
            // is shown.
            Spacer(modifier = Modifier.size(paddingSmall))
        }
    }
}

@Composable
private fun DownloadPDFErrorDialog(errorMessage: String?) {
    // Visibility is kept in remembered state so it can be handed to SimpleDialog as a
    // MutableState.
    val showDialogState = remember { mutableStateOf(false) }

    // A null or empty message both mean no error.
    if (errorMessage?.isNotEmpty() == true) {
        val context = LocalContext.current
        // This is set on every composition while the message is non-empty, so visibility follows
        // the message and the view model must clear it to hide the dialog for good.
        showDialogState.value = true

        // Connectivity is checked while composing. When offline, the no-internet text is shown
        // instead of the generic download error, and the received message text itself is never
        // displayed.
        if (!ConnectivityUtils.isOnline(context)) {
            SimpleDialog(
                showDialog = showDialogState,
                message = stringResource(com.jaldevan.testsdefrancaisv2.R.string.courseAndQuiz_quizChapterListScreen_mediaDownload_internetNotReachable_message_text)
            )
        } else {
            SimpleDialog(
                showDialog = showDialogState,
                message = stringResource(com.jaldevan.testsdefrancaisv2.R.string.training_annals_annalsContentScreen_subject_download_error_android_text)
            )
        }
    } else {
        // Resets visibility once the message is cleared.
        showDialogState.value = false
    }
}
