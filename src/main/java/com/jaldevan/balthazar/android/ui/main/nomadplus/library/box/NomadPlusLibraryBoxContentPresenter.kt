/*
 * Loads a library box's children for display and handles taps on them in the Nomad Plus library
 * screens. loadContent looks up the full box by id through libraryBookManager and copies over the
 * free-library description from the box it was given. It then resolves media files for each
 * child's icon, and for a child box's media, and hands the children to the view together with
 * whether free-library selection mode is on. It also records the page and the screen view, and
 * keeps that screen in currentAnalyticsScreen so onItemClicked can attach it to click events.
 * Clicks that happen before a titled box has been loaded report a null screen.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.appEvents.createLibraryBoxClicked
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.library.model.LibraryBook
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.BaseNomadPlusNotSusbcribedPresenter

class NomadPlusLibraryBoxContentPresenter constructor(private val mediaDataSource: IMediaService,
                                                      private val libraryBookManager: LibraryService,
                                                      nomadPlusManager: INomadPlusManager,
                                                      analyticsManager: IAnalyticsManager,
                                                      bookManager: LibraryService,
                                                      val appEventsManager: AppEventsService)
    : BaseNomadPlusNotSusbcribedPresenter<NomadPlusLibraryBoxContentMvp.IView>(
        nomadPlusManager,
        analyticsManager,
        bookManager),
    NomadPlusLibraryBoxContentMvp.IPresenter  {

    /**
     * Set only by loadContent, and only when the passed box has a title; read by onItemClicked for
     * click tracking.
     */
    private var currentAnalyticsScreen: AnalyticsScreen? = null

    override fun loadContent(libraryBox: LibraryBox?) {
        // The passed box supplies only its id, free-library description and title; the children
        // come from the box looked up here. A null box falls back to an empty id, and if the
        // lookup returns null nothing is displayed.
        val realLibraryBox = libraryBookManager.getLibraryBoxById(libraryBox?.id ?: "", true)
        realLibraryBox?.freeLibraryDescription = libraryBox?.freeLibraryDescription
        // Media files are stored on the child objects themselves before they reach the view, which
        // reads iconMediaFile and mediaFile from them.
        realLibraryBox?.safeChildren?.let { children ->
            children.forEach {
                if (!TextUtils.isEmpty(it.icon)) {
                    it.iconMediaFile = mediaDataSource.getMediaWithFile(it.icon)
                }
                if (it is LibraryBox && !TextUtils.isEmpty(it.media)) {
                    it.mediaFile = mediaDataSource.getMediaWithFile(it.media)
                }
            }
            view?.displayLibraryBoxChildren(
                realLibraryBox,
                children,
                bookManager.inFreeLibrarySelectionMode())
        }

        libraryBox?.title?.let {
            analyticsManager.sendPage(AnalyticsPage.NOMAD_PLUS_LIBRARY_BOX, it)
            // The screen carries the box title as its content value; for example, a box titled
            // "Classics" is tracked as LIBRARY_BOX_INFO with "Classics".
            val screen = AnalyticsScreen.LIBRARY_BOX_INFO
            screen.contentValue = it
            currentAnalyticsScreen = screen
            analyticsManager.trackScreenViewed(screen)
        }
    }

    override fun onItemClicked(item: LibraryItem) {
        // Boxes are routed by type: "shelf" opens in place as a shelf, while "mediabox" and any
        // other type go to handlers inherited from the base presenter. The app event and the
        // button click are tracked for every box, whatever its type.
        if (item is LibraryBox) {
            if (item.type == "shelf") {
                view?.displayLibraryBoxContentAsShelf(item)
            } else {
                if (item.type == "mediabox") {
                    onLibraryMediaBoxClicked(view, item, libraryBookManager, nomadPlusManager)
                } else {
                    onLibraryBoxDefaultClicked(view, item, libraryBookManager, nomadPlusManager)
                }
            }
            appEventsManager.trackAppEvent(appEventsManager.createLibraryBoxClicked(item))
            analyticsManager.trackButtonClickedEvent(
                "open_library_box",
                currentAnalyticsScreen,
                item.title
            )
        } else if (item is LibraryBook) {
            // Books open their info page; items that are neither a box nor a book are ignored.
            view?.openLibraryBookInfoPage(item)
            analyticsManager.trackButtonClickedEvent(
                "open_library_book",
                currentAnalyticsScreen,
                item.title
            )
        }
    }

}
