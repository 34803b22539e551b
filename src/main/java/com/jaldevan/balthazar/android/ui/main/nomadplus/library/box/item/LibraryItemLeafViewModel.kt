/*
 * Loads a library box or book for a detail screen and turns it into UI state that says which books
 * already have content on the device. It then handles clicks according to the library selection
 * mode: it stores a free-library choice, switches to a book the user already has, or adds the book
 * to the member and downloads it through the synchronization service. Progress and results reach
 * the view through navigation destinations and the two LiveData fields. nextBook and
 * previousBookId are set during add and download and read later by the synchronization callbacks,
 * retry and error handling.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.item

import android.os.Handler
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.library.events.LibraryBookBeforeSwitchEvent
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSusbcribedViewModel
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import timber.log.Timber

class LibraryItemLeafViewModel(libraryService: LibraryService,
                               nomadPlusService: INomadPlusManager,
                               analyticsService: IAnalyticsManager,
                               private val synchronizationService: SynchronizationService,
                               private val profilingService: IProfilingService
): BaseNomadPlusNotSusbcribedViewModel(nomadPlusService, analyticsService, libraryService), ISynchronizationCallback {

    /**
     * Holds the single-book info state, the box listing state or the state after a family
     * placeholder choice. Only initButtons and the placeholder branch of onLibraryBookClicked
     * write it.
     */
    private val _dataState = MutableLiveData<LibraryItemLeafUIState>()
    val dataState : MutableLiveData<LibraryItemLeafUIState>
        get() = _dataState

    /**
     * The item last given to loadData, used later by the share and subscribe handlers. It is null
     * until a box or book is loaded.
     */
    private var libraryItem: LibraryItem? = null

    /**
     * Stays null until a loaded item has a title, and is passed as the screen to button-click
     * tracking.
     */
    internal var currentAnalyticsScreen: AnalyticsScreen? = null

    /**
     * The book of the most recent add-and-download attempt, read by onSynchronizationCompleted and
     * retryLastLibraryBookSynchro.
     */
    private var nextBook: LibraryBook? = null
    /**
     * The book displayed before the last download began, so a failure can announce a switch back
     * to it.
     */
    private var previousBookId: String? = null
    private var productVendorId: String? = null
    private var errorAddingLibraryBookToMember: Boolean = false

    /**
     * Any other item type, or null, is ignored and leaves every state unchanged.
     */
    fun loadData(libraryItem: LibraryItem?) {
        if (libraryItem is LibraryBox) {
            loadShelfLibraryBoxDetails(libraryItem)
        }
        else if (libraryItem is LibraryBook) {
            loadLibraryBookDetails(libraryItem)
        }
    }

    private fun loadShelfLibraryBoxDetails(libraryBox: LibraryBox) {
        libraryItem = libraryBox
        viewModelScope.launch {
            val shelf = inBackground {
                // The box is fetched again from the service, with a null id sent as an empty
                // string. If the fetch returns null, no analytics are sent and no state is posted.
                libraryService.getLibraryBoxById(libraryBox.id?:"", true)
            }

            if (shelf != null) {
                analyticsService.sendPage(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, shelf.title)
                currentAnalyticsScreen = AnalyticsScreen.LIBRARY_BOX_INFO
                // The title is stored on the screen object before tracking, so the tracked screen
                // view carries it.
                currentAnalyticsScreen!!.contentValue = shelf.title

                analyticsService.trackScreenViewed(currentAnalyticsScreen!!)

                initButtons(shelf)
            }
        }
    }

    /**
     * Unlike a box, a book is used as passed and not fetched again. Without a title, analytics are
     * skipped but the buttons are still initialized.
     */
    private fun loadLibraryBookDetails(libraryBook: LibraryBook) {
        libraryItem = libraryBook
        viewModelScope.launch {
            val libraryBookTitle = libraryBook.title
            if (libraryBookTitle != null) {
                analyticsService.sendPage(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOOK, libraryBookTitle)
                currentAnalyticsScreen = AnalyticsScreen.LIBRARY_BOOK_INFO
                currentAnalyticsScreen!!.contentValue = libraryBookTitle
                analyticsService.trackScreenViewed(currentAnalyticsScreen!!)
            }
            initButtons(libraryBook)
        }
    }

    /**
     * Sets LiveData values directly, so it must run where setValue is allowed. Here it is always
     * called from viewModelScope.
     */
    suspend fun initButtons(libraryItem: LibraryItem) {
        val mode = libraryService.librarySelectionMode
        when (libraryItem) {
            is LibraryBook -> _dataState.value = LibraryItemLeafUIState.LibraryBookInfoUIData(libraryItem, isLibraryBookAvailable(libraryItem), mode)
            is LibraryBox -> {
                // Children that are not books are dropped. A box holding one book and one sub-box
                // therefore counts as one book and is shown as that book alone.
                val chilren = libraryItem.children?.filterIsInstance<LibraryBook>() ?: listOf()
                if (chilren.size == 1) {
                    val libraryBookChild = chilren.first()
                    _dataState.value = LibraryItemLeafUIState.LibraryBookInfoUIData(libraryBookChild, isLibraryBookAvailable(libraryBookChild), mode)
                }
                else {
                    // For zero or several books, this lists the ids of books whose content is
                    // available. For example, with three books of which two are downloaded, two
                    // ids are listed. Books without an id never appear.
                    val availableChildren = inBackground {
                        chilren.filter { libraryService.isLibraryBookContentAvailable(it.id?:"") }.mapNotNull { it.id }.toList()
                    }
                    _dataState.value = LibraryItemLeafUIState.LibraryBooksInShelfInfoUIData(libraryItem, chilren, availableChildren, mode)
                }
            }
        }
   }

    /**
     * Any item that is not a book counts as unavailable.
     */
    private fun isLibraryBookAvailable(libraryItem: LibraryItem) : Boolean {
        if (libraryItem is LibraryBook) {
            return libraryService.isLibraryBookContentAvailable(libraryItem.id?:"")
        }
        return false
    }

    private val _postDownloadLibraryBookState = MutableLiveData<RemoteDataState<Boolean>>()
    val postDownloadLibraryBookState: MutableLiveData<RemoteDataState<Boolean>>
        get() = _postDownloadLibraryBookState

    fun onLibraryBookClicked(selectedLibraryBook: LibraryBook) {

        // Clears the last download result so observers do not react to an old success or failure.
        _postDownloadLibraryBookState.value = null

        when (libraryService.librarySelectionMode) {
            LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER -> {
                libraryService.onFreeLibraryBookForUserSelected(selectedLibraryBook)
                val newProfilingData = HashMap<String, FormFieldValue<*>>()
                // Records the chosen book id in the profiling field. Only success and generic
                // errors are handled, so any other result does nothing.
                newProfilingData["userAssociatedAppId"] = FormFieldValueString(selectedLibraryBook.id)
                viewModelScope.launch {
                    val updateProfilingResult = profilingService.updateProfilingFields(newProfilingData)
                    when (updateProfilingResult) {
                        is NetworkResult.GenericError -> onSynchronizationError(updateProfilingResult.error)
                        is NetworkResult.Success -> {
                            // Invalidates the last synchronization before leaving the screen, once
                            // the profile update has succeeded.
                            synchronizationService.invalidateLastSynchronization()
                            postNavigationDestination(NavigableDestination.MainAfterFreeLibraryBookSelected)
                        }
                    }
                }
            }
            LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER -> {
                libraryService.onFreeLibraryBookForFamilyPlaceholderSelected(selectedLibraryBook)
                // This path requires a non-null book id.
                _dataState.value = LibraryItemLeafUIState.AfterFreeLibraryBookForFamilyPlaceholderSelected(selectedLibraryBook.id!!)
            }
            else -> {
                // Content on the device and already in the user's content leads to a direct
                // switch. Content on the device but not owned opens the extra-content home. No
                // content leads to an add and a download.
                if (libraryService.isLibraryBookContentAvailable(selectedLibraryBook.id?:"")) {
                    if (libraryService.isLibraryBookAlreadyInUserContent(selectedLibraryBook.id!!, false)) {
                        libraryService.switchToLibraryBook(selectedLibraryBook.id, LibraryService.SWITCH_LIBRARY_BOOK_AFTER_OPEN_FROM_LIBRARY)
                    }
                    else {
                        postNavigationDestination(NavigableDestination.LibraryBookExtraContentHome(selectedLibraryBook))
                    }
                }
                else {
                    // add the book to the member and download it
                    doAddAndDownloadLibraryBook(selectedLibraryBook)
                    // send tracking button click
                    analyticsService.trackButtonClickedEvent("add_library_book", currentAnalyticsScreen, selectedLibraryBook.shortTitle);
                }
            }
        }

    }

    /**
     * Adds the book to the member over the network first, and starts the download only from the
     * success callback. A failure goes through the same error path as a failed synchronization.
     */
    private fun doAddAndDownloadLibraryBook(libraryBook: LibraryBook) {

        // save Book in a property
        nextBook = libraryBook

        libraryService.updatedMemberAddedLibraryBooks(libraryBook.id, false, object : NetworkCallback<Void?> {

            override fun onSuccess(output: Void?) {
                errorAddingLibraryBookToMember = false
                doDownloadLibraryBook(libraryBook)
            }

            override fun onError(error: com.jaldevan.balthazar.android.core.model.error.Error) {
                errorAddingLibraryBookToMember = true
                onSynchronizationError(error)
            }
        })
    }

    private fun doDownloadLibraryBook(libraryBook: LibraryBook) {

        previousBookId = libraryService.getCurrentLibraryBookDisplayed()
        // Listeners are told about the switch from the current book to the new one before the
        // download starts.
        EventBus.getDefault().post(LibraryBookBeforeSwitchEvent(previousBookId, libraryBook.id))

        val wasStopCurrentSynchro = synchronizationService.stopCurrentSynchronizationBeforeNewSynchronization()
        // If a running synchronization had to be stopped, the start waits two seconds. Otherwise
        // it is posted with no delay.
        val waitingDelay = if (wasStopCurrentSynchro) 2000L else 0L

        // The Handler is bound to the calling thread's looper, so doStartSynchro runs on that
        // thread.
        Handler().postDelayed({ -> doStartSynchro(libraryBook) }, waitingDelay)

        // tracking
        AnalyticsUtils.trackLibraryBookAction(analyticsService, AnalyticsAction.NOMAD_PLUS_DOWNLOAD_LIBRARY_BOOK, libraryBook);
    }


    /**
     * Repeats both the add and the download for the last attempted book. It does nothing if no
     * attempt was made.
     */
    fun retryLastLibraryBookSynchro() {
        _postDownloadLibraryBookState.value = null
        nextBook?.let { doAddAndDownloadLibraryBook(it) }
    }

    /**
     * Marks the download as loading and opens the progress dialog. It then starts a foreground
     * synchronization that reports back to this view model.
     */
    private fun doStartSynchro(libraryBook: LibraryBook) {
        _postDownloadLibraryBookState.value = RemoteDataState.Loading

        // show progress dialog
        postNavigationDestination(NavigableDestination.SynchronizationDialog(true))

        val vendorId = libraryService.getProductVendorIdForLibraryBook(libraryBook.id?:"")

        synchronizationService.startSynchronizationForegroundForLibraryBook(libraryBook.id, this, vendorId)
    }

    /**
     * Closes the dialog and reports success before deciding where to navigate.
     */
    override fun onSynchronizationCompleted() {
        postNavigationDestination(NavigableDestination.SynchronizationDialog(false))

        _postDownloadLibraryBookState.value = RemoteDataState.Success(true)

        // free librairy selection mode ?
        val isFreeLibrarySelection = libraryService.librarySelectionMode == LibrarySelectionMode.FREE_LIBRARY_FOR_MEMBER

        // An extra-content book opens its extra-content home instead of being switched to.
        if (nextBook != null && nextBook!!.isExtraContent) {
            postNavigationDestination(NavigableDestination.LibraryBookExtraContentHome(nextBook!!))
        }
        else {
            // In free member selection, a non-extra book is switched with mode 4 and both the
            // downloaded and the free-selection destinations are posted, in that order. In any
            // other mode it is switched with mode 0.
            libraryService.switchToLibraryBook(nextBook?.id, if (isFreeLibrarySelection) 4 else 0)
            postNavigationDestination(NavigableDestination.MainAfterLibraryBookDownloaded)
        }

        if (isFreeLibrarySelection) {
            postNavigationDestination(NavigableDestination.MainAfterFreeLibraryBookSelected)
        }

    }

    /**
     * Reopens the dialog with the current percentage on each progress report.
     */
    override fun onSynchronizationProgressChanged(progressPercentage: Int) {
        postNavigationDestination(NavigableDestination.SynchronizationDialog(true, progressPercentage))
    }

    override fun onSynchronizationFailed(error: com.jaldevan.balthazar.android.core.model.error.Error?) {
        onSynchronizationError(error)
    }

    /**
     * Shared failure path for profiling, member-add and synchronization errors. It posts an event
     * whose old and new ids are both previousBookId, so listeners stay on the earlier book.
     */
    private fun onSynchronizationError(error: com.jaldevan.balthazar.android.core.model.error.Error?) {
        postNavigationDestination(NavigableDestination.SynchronizationDialog(false))
        _postDownloadLibraryBookState.value = RemoteDataState.Failure(error)
        EventBus.getDefault().post(LibraryBookBeforeSwitchEvent(previousBookId, previousBookId))
    }

    fun onShareButtonClicked() {
        when (libraryItem) {
            is LibraryBook -> {
                // A missing id is sent as an empty string, and the title list holds at most one
                // entry.
                postNavigationDestination(NavigableDestination.Sharing(SharingType.LIBRARYBOOK, (libraryItem as LibraryBook).id ?:"", null, listOfNotNull(libraryItem?.title())))
            }
            is LibraryBox -> {
                postNavigationDestination(NavigableDestination.Sharing(SharingType.LIBRARYBOX, (libraryItem as LibraryBox).id ?:"", null, listOfNotNull(libraryItem?.title())))
            }
        }
    }

    /**
     * The analytics page depends on the loaded item's type. Nothing happens when no item is
     * loaded.
     */
    fun onSubscribeButtonClicked() {
        when (libraryItem) {
            is LibraryBook -> super.onSubscribeButtonClicked(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOOK, libraryItem?.title() ?: "")
            is LibraryBox -> super.onSubscribeButtonClicked(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, libraryItem?.title() ?: "")
        }
    }

    @Subscribe
    fun onNomadPlusProductSubscriptionChanged(event: NomadPlusSubcriptionStatusChangedEvent) {
        // Acts only when a vendor id is set, the subscription is now TRUE and more than one
        // product is configured. It then restarts the click flow for a loaded book whose content
        // is still missing.
        if (productVendorId != null && event.subscribed == BooleanThreeState.TRUE && !nomadPlusService.isSingleProductConfigured()) {
            when (libraryItem) {
                is LibraryBook -> {
                    if ((libraryItem as LibraryBook).id != null && !libraryService.isLibraryBookContentAvailable((libraryItem as LibraryBook).id!!)) {
                        Timber.i("Purchased product to unlock  library book = ${nextBook?.id}, download it")
                        onLibraryBookClicked(libraryItem as LibraryBook)
                    }
                }
            }
        }
    }

}
