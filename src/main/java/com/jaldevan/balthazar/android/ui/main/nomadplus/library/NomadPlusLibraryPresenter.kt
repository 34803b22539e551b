/*
 * Loads the library root's child boxes on a background dispatcher, fills in each box's icon and
 * media files from the media service, then hands the list to the view with the subscription flags.
 * After loading, it keeps the root box (the first child's parent) and an analytics screen named
 * after it. Clicks made before loading finishes are tracked with a null screen. Box clicks are
 * routed by the box's type string, and book clicks resolve a display item through bookManager.
 * Every routed box click also sends an app event and an analytics click.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import androidx.annotation.WorkerThread
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.appEvents.createLibraryBoxClicked
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NomadPlusLibraryPresenter(private val mediaDataSource: IMediaService,
                                     private val libraryBookManager: LibraryService,
                                     nomadPlusManager: INomadPlusManager,
                                     analyticsManager: IAnalyticsManager,
                                     sharedPreferencesManager: SharedPreferencesUtils,
                                     bookManager: LibraryService, val appEventsManager: AppEventsService): BaseNomadPlusNotSusbcribedPresenter<NomadPlusLibraryMvp.IView>(nomadPlusManager, analyticsManager, bookManager),
        NomadPlusLibraryMvp.IPresenter {


    /**
     * Last list shown by loadRootLibraryBoxes; it is assigned only after the view has already
     * received it.
     */
    private var libraryBoxesList: List<LibraryBox>? = null

    /**
     * Stays null until a root box has been found, so click tracking before then passes a null
     * screen.
     */
    private var currentAnalyticsScreen: AnalyticsScreen? = null

    /**
     * Comes from the first child's parentBox; an empty result leaves the previous value, possibly
     * null, in place.
     */
    private var rootBox: LibraryBox? = null

    init {
        // Runs on every construction, so each new presenter sends the home page again; the visit
        // counter only grows for non-subscribers.
        analyticsManager.sendPage(AnalyticsPage.NOMAD_PLUS_HOME)
        if (!nomadPlusManager.isUserSubscribed()) {
            sharedPreferencesManager.increaseTabNomadPlusVisitedAsNotSubcribedCount()
        }
    }

    override fun loadRootLibraryBoxes(deeplinkProductId: String?) {
        uiScope?.launch {
            // The database and media lookups run on dispatcherBackground; everything after resumes
            // in uiScope, where the view is touched.
            val libraryBoxes = withContext(dispatcherBackground) {
               return@withContext doLoadRootChildren()
            }
            view?.displayLibraryBoxes(libraryBoxes, nomadPlusManager.isUserSubscribed(), nomadPlusManager.isSingleProductConfigured())
            libraryBoxesList = libraryBoxes
            // This guard prevents an index error when the root has no box children.
            if (libraryBoxes.isNotEmpty()) {
                rootBox = libraryBoxes[0].parentBox
            }
            view?.refreshLibraryTitle(rootBox)
            rootBox?.let { rootBox ->
                val title = rootBox.title
                // apply writes contentValue onto the object that LIBRARY_BOX_INFO refers to and
                // returns that same object, so the following let always runs.
                AnalyticsScreen.LIBRARY_BOX_INFO.apply {
                    contentValue = title
                }?.let {
                    currentAnalyticsScreen = it
                    analyticsManager.trackScreenViewed(it)
                }

            }
        }
    }

    @WorkerThread
    internal fun doLoadRootChildren(): List<LibraryBox>{
        // Returns an empty list when the root or its children are null; children that are not
        // LibraryBox, such as books, are dropped.
        var children = libraryBookManager.getLibraryRootBox(true)?.safeChildren?.filterIsInstance(LibraryBox::class.java) ?: listOf()
        children.forEach { child ->
            if (!TextUtils.isEmpty(child.icon)) { //load icon from db
                child.iconMediaFile = mediaDataSource.getMediaWithFile(child.icon)
            }
            if (!TextUtils.isEmpty(child.media)) { //load media from db
                child.mediaFile = mediaDataSource.getMediaWithFile(child.media)
            }
        }
        // A new mutable copy is returned, not the filtered list itself.
        return children.toMutableList()
    }

    override fun isPurchaseEnabled(): Boolean {
        return nomadPlusManager.isPurchaseConfiguredForApp()
    }

    /**
     * Routing is by box type: "shelf" opens as a shelf, "mediabox" goes to the media-box handler,
     * and any other type, including null, takes the default path. Items that are neither a box nor
     * a book are ignored.
     */
    override fun onItemClicked(item: LibraryItem) {
        if (item is LibraryBox) {
            when (item.type) {
                "shelf" -> view?.displayLibraryBoxContentAsShelf(item)
                "mediabox" -> onLibraryMediaBoxClicked(view, item, libraryBookManager, nomadPlusManager)
                else -> onLibraryBoxDefaultClicked(view, item, libraryBookManager, nomadPlusManager)
            }
            appEventsManager.trackAppEvent(appEventsManager.createLibraryBoxClicked(item))
            analyticsManager.trackButtonClickedEvent("open_library_box",
                    currentAnalyticsScreen, item.title)
        }
        else if (item is LibraryBook) {
            onLibraryBoxFromAffinitaireClicked(item)
        }
    }

    /**
     * Any resolved item that is not a LibraryBox, including null, falls back to the book's info
     * page; tracking happens in both cases.
     */
    private fun onLibraryBoxFromAffinitaireClicked(libraryBook: LibraryBook) {
        val libraryItem = bookManager.getLibraryItemToDisplayForLibraryBookDeeplink(libraryBook)
        if (libraryItem is LibraryBox) {
            view?.openLibraryBookFromShelf(libraryItem)
        }
        else {
            view?.openLibraryBookInfoPage(libraryBook)
        }
        AnalyticsUtils.trackLibraryBookClickAffinitaire(analyticsManager, libraryBook)
    }
}
