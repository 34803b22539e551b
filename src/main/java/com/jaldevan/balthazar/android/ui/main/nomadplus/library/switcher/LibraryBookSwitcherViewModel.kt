/*
 * Backs a screen that switches between the user's library books. It lists them in one of two
 * display modes, exposes the list through LiveData, and switches to a book right away when its
 * content is available. Otherwise it starts a foreground synchronization and switches to the book
 * once that sync completes. It can also delete books and compute their sizes on demand. loadData
 * stores the display mode that the click, event and sync callbacks read later, so it should run
 * before those. userContentToSync carries the pending book from a click to the synchronization
 * callbacks.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.library.events.LibraryBookDeletedEvent
import com.jaldevan.balthazar.android.library.events.LibraryBookSwitchedEvent
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.model.UserSynchroContentType
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registers itself with the default EventBus on creation and stays registered until onCleared. It
 * also serves as its own callback for the synchronization it starts.
 */
class LibraryBookSwitcherViewModel(
    private val nomadPlusManager: INomadPlusManager,
    private val libraryService: LibraryService,
    private val synchronizationService: SynchronizationService,
    private val analyticsService: IAnalyticsManager
) : BaseViewModel(), IViewModelWithRemoteDataState, ISynchronizationCallback {

    /**
     * Replaced with a new map on each loadLibraryBooksSize call. It maps libraryBookId to the size
     * that FileUtils.bytesToMeg returns.
     */
    var mapBookSize: MutableMap<String, Double>? = null

    /**
     * Null until loadData runs. Click and sync handlers treat null like any mode other than
     * CHILDREN_CONTENT_ONLY and switch user content.
     */
    private var switcherDisplayMode: LibraryBookSwitcherMode? = null
    /**
     * Set only while a foreground sync for a not-yet-available book is pending. It is cleared when
     * the sync completes or fails.
     */
    private var userContentToSync: UserSynchroContent? = null

    private val _dataState = MutableLiveData<LibraryBookSwitchUIData>()
    val dataState: MutableLiveData<LibraryBookSwitchUIData> get() = _dataState

    private val _detailsDataState = MutableLiveData<LibraryBookSwitchDetailsUIData>()
    val detailsDataState: MutableLiveData<LibraryBookSwitchDetailsUIData> get() = _detailsDataState

    private val _postDeleteLibraryBookState = MutableLiveData<RemoteDataState<Boolean>>()
    val postDeleteLibraryBookState: MutableLiveData<RemoteDataState<Boolean>> get() = _postDeleteLibraryBookState

    private val _syncNewLibraryBookContentState = MutableLiveData<RemoteDataState<Boolean>>()
    val syncNewLibraryBookContentState: MutableLiveData<RemoteDataState<Boolean>> get() = _syncNewLibraryBookContentState

    init {
        // The guard keeps the same subscriber from registering twice, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCleared() {
        // Unregistering here stops the bus from holding this view model and delivering events to
        // it after it is cleared.
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLibraryBookContentSwitched(event: LibraryBookSwitchedEvent) {
        // Only successful switches reload, and they reuse the last mode passed to loadData.
        if (event.isSuccessful) {
            loadData(switcherDisplayMode)
        }
    }

    @Suppress("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLibraryBookDeleted(event: LibraryBookDeletedEvent) {
        if (event.isSuccessful) {
            loadData(switcherDisplayMode)
        }
    }

    fun loadData(displayMode: LibraryBookSwitcherMode?) {
        switcherDisplayMode = displayMode
        // Without a configured manager, the list is posted as empty with no selection, and the
        // service is not queried.
        if (!nomadPlusManager.isNomadPlusConfigured()) {
            _dataState.value = LibraryBookSwitchUIData(emptyList(), null, false)
            return
        }
        viewModelScope.launch {
            // Fetching and filtering run off the main thread. CHILDREN_CONTENT_ONLY keeps only
            // CHILDREN_CONTENT items, and every other mode keeps everything except those items.
            val libraryBookList = inBackground {
                val lbList = libraryService.getUserLibraryBooksForSwitcher(true, false)
                if (displayMode == LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY) {
                    lbList.filter { it.type == UserSynchroContentType.CHILDREN_CONTENT }
                } else {
                    lbList.filter { it.type != UserSynchroContentType.CHILDREN_CONTENT }
                }
            }
            // The current selection is read from the service separately for each mode. It may name
            // a book that is missing from the filtered list.
            var selectedLb = if (displayMode == LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY) {
                libraryService.getCurrentChildrenContentSelected()
            } else {
                libraryService.getCurrentUserContent()
            }
            // If no LB selected, we consider first of list
            if (selectedLb == null) {
                selectedLb = libraryBookList.firstOrNull()
            }
            // Library book switcher is displayed when there is many LB or when there is contents members in root box
            if (libraryBookList.size <= 1 && !libraryService.hasLibraryRootBoxChildrenToDisplay()) {
                _dataState.value = LibraryBookSwitchUIData(emptyList(), null, false)
            } else {
                _dataState.value = LibraryBookSwitchUIData(libraryBookList, selectedLb, libraryBookList.size >= 3)
                // Reusing the previous lbSizeMap keeps sizes already computed when the list
                // reloads after a switch or delete.
                _detailsDataState.value = LibraryBookSwitchDetailsUIData(libraryBookList, _detailsDataState.value?.lbSizeMap)
            }

            // In children mode, loading can itself trigger a switch or a sync through
            // onLibraryBookClicked.
            if (displayMode == LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY) {
                if (selectedLb == null) {
                    // If no children content selected, select the default one
                    libraryService.getDefaultChildrenContent()?.let { onLibraryBookClicked(it) }
                } else if (!libraryService.isLibraryBookContentAvailable(selectedLb.libraryBookId ?: "")) {
                    // If selected children content is not downloaded, select it
                    onLibraryBookClicked(selectedLb)
                }
            }
        }
    }

    /**
     * Does nothing when the content or its libraryBookId is null.
     */
    fun onLibraryBookClicked(userSynchroContent: UserSynchroContent?) {
        userSynchroContent?.libraryBookId?.let { libraryBookId ->
            if (libraryService.isLibraryBookContentAvailable(libraryBookId)) {
                if (switcherDisplayMode != LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY) {
                    libraryService.switchToUserContent(userSynchroContent)
                } else {
                    libraryService.switchToChildrenContent(userSynchroContent)
                }
                // The selection updates only if a list state already exists. Otherwise the state
                // stays null.
                _dataState.value = _dataState.value?.copy(currentUserContentSelected = userSynchroContent)
            } else {
                userContentToSync = userSynchroContent
                // The dialog is shown before the sync starts, so progress updates from the
                // callback have a dialog to update.
                postNavigationDestination(NavigableDestination.SynchronizationDialog(true))
                synchronizationService.startSynchronizationForegroundForLibraryBook(libraryBookId, this, libraryService.getProductVendorIdForLibraryBook(libraryBookId))
            }
        }
    }

    fun onManageLibraryBooksButtonClicked() {
        AnalyticsUtils.trackLibraryBookAction(analyticsService, AnalyticsAction.NOMAD_PLUS_SWITCH_MORE_CLICKED, null)
        // Uses the currently loaded list, or an empty one if nothing has been loaded yet.
        loadLibraryBooksSize(_dataState.value?.lbList ?: emptyList())
    }

    private fun loadLibraryBooksSize(booksList: List<UserSynchroContent>) {
        // A new map is assigned before launching, so a second call starts a separate map.
        mapBookSize = mutableMapOf()

        viewModelScope.launch {
            inBackground {
                for (book in booksList) {
                    // Entries without a libraryBookId are skipped and get no size.
                    if (book.libraryBookId != null) {
                        val bookSizeInBytes = libraryService.getLibraryBookSize(book.libraryBookId!!)
                        mapBookSize!!.put(book.libraryBookId!!, FileUtils.bytesToMeg(bookSizeInBytes))
                    }
                }
            }
            // Runs on the coroutine's context after the background loop returns. If the details
            // state was never set, the safe call makes this assign null.
            _detailsDataState.value = _detailsDataState.value?.copy(lbSizeMap = mapBookSize)
        }
    }

    /**
     * Navigates only when the id is non-null and the service finds a matching book.
     */
    fun onLibraryBookInfoClicked(libraryBookId: String?) {
        libraryBookId?.let {
            libraryService.getLibraryBookById(it)?.let { libraryBook ->
                postNavigationDestination(NavigableDestination.LibraryItemDetails(libraryBook))
            }
        }
    }

    fun getLibraryBookTabTitle() : String? {
        return libraryService.menuLibraryName
    }

    fun deleteLibraryBook(libraryBookId: String?) {
        // The state is reset to null first. A null id therefore leaves it at null, and no request
        // is made.
        _postDeleteLibraryBookState.value = null
        if (libraryBookId != null) {
            _postDeleteLibraryBookState.value = RemoteDataState.Loading
            // The local deletion happens only after the remote update succeeds. On error, the
            // local book is kept and only a Failure is posted.
            libraryService.updatedMemberAddedLibraryBooks(libraryBookId, true, object : NetworkCallback<Void>{
                override fun onSuccess(response: Void?) {
                    libraryService.deleteLibraryBook(libraryBookId)
                    _postDeleteLibraryBookState.value = RemoteDataState.Success(true)
                    // Reloading refreshes the list, since this path does not rely on a
                    // LibraryBookDeletedEvent.
                    loadData(switcherDisplayMode)
                }

                override fun onError(error: Error) {
                    _postDeleteLibraryBookState.value = RemoteDataState.Failure(error)
                }
            })
        }
    }

    /* /////// ISynchronizationCallback /////// */

    override fun onSynchronizationCompleted() {
        // The dialog is hidden first. With no pending content, this is all that happens.
        postNavigationDestination(NavigableDestination.SynchronizationDialog(false))
        userContentToSync?.let {
            // The same mode rule as in onLibraryBookClicked decides between a user-content and a
            // children-content switch.
            if (switcherDisplayMode != LibraryBookSwitcherMode.CHILDREN_CONTENT_ONLY) {
                libraryService.switchToUserContent(it)
            } else {
                libraryService.switchToChildrenContent(it)
            }

            // Clearing the pending content stops a later completion from switching to the same
            // book again.
            userContentToSync = null
        }
    }

    override fun onSynchronizationProgressChanged(progressPercentage: Int) {
        // Each progress change reposts the dialog destination with the new percentage.
        postNavigationDestination(NavigableDestination.SynchronizationDialog(true, progressPercentage))
    }

    override fun onSynchronizationFailed(error: Error?) {
        // On failure, the dialog is hidden, the error is exposed, and the pending book is dropped
        // without switching.
        postNavigationDestination(NavigableDestination.SynchronizationDialog(false))
        _syncNewLibraryBookContentState.value = RemoteDataState.Failure(error)
        userContentToSync = null
    }

    /* /////// IViewModelWithRemoteDataState /////// */

    override fun onPostDataErrorDialogDismissed() {
        // Resetting both states to null after the dialog closes keeps observers from showing the
        // same error again.
        _postDeleteLibraryBookState.value = null
        _syncNewLibraryBookContentState.value = null
    }
}
