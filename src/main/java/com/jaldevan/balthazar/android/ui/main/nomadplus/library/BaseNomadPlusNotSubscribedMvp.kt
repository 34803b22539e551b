package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract shared by the library screens that show the NomadPlus subscribe button to users who
 * are not subscribed.
 */
interface BaseNomadPlusNotSubscribedMvp {

    interface IView : Mvp.IView {
        fun toggleSubscribeButton(show: Boolean)

        /**
         * Opens the store page, for the product of one library book when its id is given.
         */
        fun displayNomadPlusStorePage(productVendorIdForLibraryBook: String?)
    }

    interface IPresenter {
        /**
         * The page name of [page] is a format pattern filled with [pageNameParams].
         */
        fun onSubscribeButtonClicked(page: AnalyticsPage?, vararg pageNameParams: String?)
    }
}
