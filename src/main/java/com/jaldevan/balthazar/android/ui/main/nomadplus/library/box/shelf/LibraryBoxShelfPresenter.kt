/*
 * Loads a library box's child boxes off the main thread and hands them to the view as a shelf,
 * then records page and screen analytics for that box. Clicks on child boxes go either to a
 * deeplink or to the box's detail screen and are tracked. The screen stored by loadContent is
 * passed with every later click event.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.shelf

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.appEvents.createLibraryBoxClicked
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSusbcribedPresenter
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LibraryBoxShelfPresenter(private val libraryService: LibraryService,
                               nomadPlusManager: INomadPlusManager,
                               analyticsManager : IAnalyticsManager,
                               bookManager : LibraryService,
                               val appEventsManager: AppEventsService): BaseNomadPlusNotSusbcribedPresenter<LibraryShelfMvp.IView>(nomadPlusManager, analyticsManager, bookManager), LibraryShelfMvp.IPresenter {

    /**
     * Stays null until loadContent receives a box with a title, so clicks before that are tracked
     * with a null screen.
     */
    private var currentAnalyticsScreen: AnalyticsScreen? = null

    override fun loadContent(libraryBox: LibraryBox?) {
        // With no uiScope nothing is loaded or shown, but the analytics below still run. The
        // launch returns at once, so the analytics calls below happen before the children reach
        // the view.
        uiScope?.launch {
            withContext(dispatcherBackground) {
                loadChildren(libraryService, libraryBox)
            }?.let {
                view?.displayChildrenAsShelf(it)
            }
        }

        libraryBox?.let { box ->
            box.title?.let { boxTitle ->
                analyticsManager.sendPage(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, boxTitle)
                currentAnalyticsScreen = AnalyticsScreen.LIBRARY_BOX_INFO
                // The title is written onto the LIBRARY_BOX_INFO value itself, so anything else
                // holding that same value sees the latest box title.
                currentAnalyticsScreen!!.contentValue = boxTitle
                analyticsManager.trackScreenViewed(currentAnalyticsScreen!!)

            }
        }

    }

    /**
     * Runs on the background dispatcher. The shelf is reloaded with its child boxes, and each child
     * box with its own children, linked to their parents so the rows can take their colours. Null
     * when the box cannot be found.
     */
    private fun loadChildren(libraryService: LibraryService, libraryBox: LibraryBox?): List<LibraryBox>? {
        // A box with a null id, or one the service cannot return, ends the load with null.
        val shelfBox = libraryBox?.id?.let { libraryService.getLibraryBoxById(it, true) } ?: return null
        // Items that are not LibraryBox are dropped. A child with a null id, or whose lookup
        // returns null, keeps the instance already in shelfBox's children.
        return shelfBox.safeChildren.filterIsInstance<LibraryBox>().map { child ->
            (child.id?.let { libraryService.getLibraryBoxById(it, true) } ?: child).also { box ->
                box.parentBox = shelfBox
                // Grandchildren point at the reloaded child, not at the instance that came from
                // shelfBox.
                box.children?.forEach { it.parentBox = box }
            }
        }
    }

    override fun onItemClicked(item: LibraryItem) {
        // Items that are not boxes are ignored: no navigation and no tracking.
        if (item is LibraryBox) {
            // A non-empty deeplink takes priority over opening the box's details.
            if (!TextUtils.isEmpty(item.deeplink)) {
                view?.launchDeeplink(item.deeplink!!)
            }
            else {
                view?.openLibraryBoxDetails(item)
            }
            // Both trackers fire in either branch.
            appEventsManager.trackAppEvent(appEventsManager.createLibraryBoxClicked(item))
            analyticsManager.trackButtonClickedEvent("open_library_box", currentAnalyticsScreen, item.title )
        }
    }


}
