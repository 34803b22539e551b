/*
 * Drives browsing of the library tree for the NomadPlus screens. Load calls fetch a box and its
 * children from the library service, resolve icon and media files through the media service, and
 * publish one of three UI states on dataState. Each load also records the current analytics page,
 * screen and item, and later clicks and the subscribe button reuse them. Click handling turns a
 * tapped item into a navigation destination, a paywall or a deeplink, then logs app and analytics
 * events.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.appEvents.createLibraryBoxClicked
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import kotlinx.coroutines.launch

/**
 * Library navigation view model is used to navigate in the different library boxes,
 * until we are on the final leaf : a LibraryItem who can be a LibraryBook
 */
class LibraryNavigationViewModel(
    libraryService: LibraryService,
    nomadPlusService: INomadPlusManager,
    private val mediasService: IMediaService,
    analyticsService: IAnalyticsManager,
    private val appEventsService: AppEventsService)
    : BaseNomadPlusNotSusbcribedViewModel(nomadPlusService, analyticsService, libraryService) {
    /**
     * Single observable for every screen state: the root, box and shelf loads each replace its
     * value with their own LibraryNavigationUIState subtype. Only this class can assign it.
     */
    var dataState: MutableLiveData<LibraryNavigationUIState> = MutableLiveData()
        private set

    /**
     * Last analytics page sent by a load call. onSubscribeButtonClicked reads it, and it stays
     * null until a load runs.
     */
    private var currentV1AnalyticsPage: AnalyticsPage? = null
    /**
     * Screen last reported as viewed, passed as context to the click events in
     * onLibraryItemClicked.
     */
    private var currentAnalyticsScreen: AnalyticsScreen? = null
    /**
     * Item whose title goes with the subscribe click. Each load sets it, so it follows the most
     * recent box shown.
     */
    private var currentLibraryItem: LibraryItem? = null

    fun loadRootBox() {
        currentV1AnalyticsPage = AnalyticsPage.NOMAD_PLUS_HOME
        // The page is sent at once, before the coroutine below has loaded anything.
        analyticsService.sendPage(currentV1AnalyticsPage!!)

        viewModelScope.launch {
            // Loading and media lookups run inside inBackground, and the result comes back here,
            // so dataState is assigned from viewModelScope's dispatcher.
            val items: List<LibraryBox> = inBackground { doLoadRootBoxChildren() }
            // The root box is recovered from the first child's parent link, so a root with no box
            // children yields null. The state then carries an empty title, and neither the screen
            // view nor currentLibraryItem is updated.
            val rootBox: LibraryBox? = items.firstOrNull()?.parentBox
            dataState.value = LibraryNavigationUIState.LibraryRootBoxUIData(
                rootBox?.title ?: "",
                rootBox,
                items
            )
            if (rootBox != null) {
                // apply writes the title into the shared LIBRARY_BOX_INFO value itself, and that
                // same value is kept as the current screen.
                analyticsService.trackScreenViewed(
                    AnalyticsScreen.LIBRARY_BOX_INFO.apply {
                        contentValue = rootBox.title
                    }.also { currentAnalyticsScreen = it }
                )
                currentLibraryItem = rootBox
            }
        }
    }

    private fun doLoadRootBoxChildren(): List<LibraryBox> {
        // Fetches the root box with the true flag, keeps only children that are boxes and fills in
        // their icon and media files. The lookups are direct calls, which is why loadRootBox runs
        // this inside inBackground.
        val rootBox = libraryService.getLibraryRootBox(true)
        val childItems: List<LibraryBox> =
            rootBox?.safeChildren?.filterIsInstance<LibraryBox>() ?: emptyList()
        for (item in childItems) {
            // Only non-empty references are looked up. Otherwise the file fields are left as they
            // were.
            if (!TextUtils.isEmpty(item.icon)) {
                item.iconMediaFile = mediasService.getMediaWithFile(item.icon)
            }
            if (!TextUtils.isEmpty(item.media)) {
                item.mediaFile = mediasService.getMediaWithFile(item.media)
            }
        }
        // Returns a mutable copy rather than the filtered list itself.
        return childItems.toMutableList()
    }

    fun loadLibraryBox(libraryBox: LibraryBox?) {
        // Runs on the calling thread, unlike the root and shelf loads. A null box becomes an empty
        // id, and the box is fetched again with nested sub-objects so its children are filled in.
        val libraryBoxById =
            libraryService.getLibraryBoxById(
                libraryBox?.id.orEmpty(),
                addNestedSubObjects = true
            )
        // State is published only when the fetched box has a child list; otherwise dataState keeps
        // its previous value. Every child gets its icon file, but only box children get a media
        // file.
        libraryBoxById?.safeChildren?.let { list ->
            list.forEach { child ->
                if (!TextUtils.isEmpty(child.icon)) {
                    child.iconMediaFile = mediasService.getMediaWithFile(child.icon)
                }
                if (child is LibraryBox) {
                    if (!TextUtils.isEmpty(child.media)) {
                        child.mediaFile = mediasService.getMediaWithFile(child.media)
                    }
                }
            }
            // Title and box shown come from the argument, not from the fetched box. The
            // free-selection flag is read at publish time.
            dataState.value = LibraryNavigationUIState.LibraryBoxItemsUIData(
                libraryBox?.title ?: "",
                libraryBox,
                list, libraryService.inFreeLibrarySelectionMode()
            )
        }

        // Page and screen analytics are sent only when the box has a title.
        libraryBox?.title?.let { title ->
            currentV1AnalyticsPage = AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX
            analyticsService.sendPage(currentV1AnalyticsPage!!, title)
            analyticsService.trackScreenViewed(
                AnalyticsScreen.LIBRARY_BOX_INFO.apply {
                    contentValue = title
                }.also { currentAnalyticsScreen = it }
            )
        }
        // Stores the fetched box, which is null if the lookup failed, even though the UI state
        // above used the argument.
        currentLibraryItem = libraryBoxById
    }

    fun loadShelfLibraryBox(libraryBox: LibraryBox?) {
        viewModelScope.launch {
            // Loads the shelf, then loads each of its box children again with nested sub-objects
            // and copies their children in, so every row of the shelf has its own items. Non-box
            // children are dropped.
            val items = inBackground {
                val libraryBoxById =
                    libraryService.getLibraryBoxById(
                        libraryBox?.id.orEmpty(),
                        addNestedSubObjects = true
                    )
                libraryBoxById?.safeChildren
                    ?.filterIsInstance<LibraryBox>()?.apply {
                        forEach { child: LibraryBox ->
                            val shelfItem =
                                libraryService.getLibraryBoxById(
                                    child.id.orEmpty(),
                                    addNestedSubObjects = true
                                )
                            // A child whose lookup fails ends up with null children.
                            child.children = shelfItem?.children
                        }
                    }
            }
            // Null means the shelf box or its child list could not be loaded, and then no state is
            // published.
            if (items != null) {
                dataState.value = LibraryNavigationUIState.LibraryShelfBoxItemsUIData(
                    libraryBox?.title ?: "",
                    items
                )
            }
        }

        // These analytics and the current item are set right away, before the background load
        // above finishes.
        libraryBox?.title?.let { title ->
            currentV1AnalyticsPage = AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX
            analyticsService.sendPage(currentV1AnalyticsPage!!, title)
            analyticsService.trackScreenViewed(
                AnalyticsScreen.LIBRARY_BOX_INFO.apply {
                    contentValue = title
                }.also { currentAnalyticsScreen = it }
            )
        }
        // Keeps the argument itself, not a fetched box.
        currentLibraryItem = libraryBox
    }

    fun onSubscribeButtonClicked() {
        // Passes the page and item recorded by the last load; both are null if no load has run.
        super.onSubscribeButtonClicked(
            currentV1AnalyticsPage,
            currentLibraryItem?.title()
        )
    }

    /**
     * Items that are neither a box nor a book are ignored, with no navigation and no events.
     */
    fun onLibraryItemClicked(item: LibraryItem) {
        if (item is LibraryBox) {
            // Boxes are routed by their type string: shelf opens the shelf screen, mediabox may
            // lead to the paywall, and any other type takes the default path.
            if ("shelf" == item.type) {
                postNavigationDestination(NavigableDestination.LibraryBoxShelf(item))
            } else if ("mediabox" == item.type) {
                onLibraryMediaBoxClicked(item)
            } else {
                onLibraryBoxDefaultClicked(item)
            }
            // These events are logged after navigation is posted, for every box type, including a
            // mediabox redirected to the paywall.
            appEventsService.trackAppEvent(appEventsService.createLibraryBoxClicked(item))
            analyticsService.trackButtonClickedEvent(
                "open_library_box",
                currentAnalyticsScreen,
                item.title
            )
        } else if (item is LibraryBook) {
            postNavigationDestination(NavigableDestination.LibraryItemDetails(item))
            analyticsService.trackButtonClickedEvent(
                "open_library_book",
                currentAnalyticsScreen,
                item.title
            )
        }
    }

    private fun onLibraryBoxDefaultClicked(item: LibraryBox) {
        // A non-empty deeplink takes precedence over the box's own content.
        if (!TextUtils.isEmpty(item.deeplink)) {
            postNavigationDestination(NavigableDestination.Deeplink(item.deeplink!!))
        } else {
            val bookChildItem = getOnlyBookChild(item)
            // A box holding a single book that resolves with an id opens that book's details.
            if (bookChildItem == null || bookChildItem.id == null) {
                // go down in library tree
                postNavigationDestination(NavigableDestination.LibraryBoxDetails(item))
            } else {
                // go to Book details
                postNavigationDestination(NavigableDestination.LibraryItemDetails(bookChildItem))
            }
        }
    }

    private fun onLibraryMediaBoxClicked(item: LibraryBox) {
        // Non-subscribers hit the paywall only when a single product is configured. Otherwise the
        // media box is browsed like a default box, but without the deeplink check.
        if (!nomadPlusService.isUserSubscribed() && nomadPlusService.isSingleProductConfigured()) {
            postNavigationDestination(
                NavigableDestination.NomadPlusPaywallForPlacement(
                    PurchasePlacement.DEFAULT_GLOBAL,
                    PurchasePlacement.DEFAULT_GLOBAL.analyticsSource
                )
            )
        } else {
            val bookChildItem = getOnlyBookChild(item)
            if (bookChildItem == null || bookChildItem.id == null) {
                // go down in library tree
                postNavigationDestination(
                    NavigableDestination.LibraryBoxDetails(
                        item
                    )
                )
            } else {
                // go to Book details
                postNavigationDestination(
                    NavigableDestination.LibraryItemDetails(
                        bookChildItem
                    )
                )
            }
        }
    }

    // Shortcut if we have one book item in the box
    private fun getOnlyBookChild(libraryBox: LibraryBox): LibraryBook? {
        // Only children typed LIBRARY_BOOK are counted, so other children such as sub-boxes don't
        // block the shortcut.
        val bookItemChildren = libraryBox.childList.filter { child ->
            ContentChildType.LIBRARY_BOOK === child.type
        }
        // Exactly one book is needed. With two books, or none, this returns null and the caller
        // opens the box details. The single book is then fetched by id, and that lookup can also
        // return null.
        return if (bookItemChildren.size == 1) {
            libraryService.getLibraryBookById(
                bookItemChildren.firstOrNull()?.id.orEmpty()
            )
        } else {
            null
        }
    }
}
