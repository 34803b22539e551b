package com.jaldevan.balthazar.android.ui.main.annals.annalsContent

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

/**
 * Contract of the annal or essential screen: one page per subject or correction, with a share
 * action on the toolbar.
 */
interface AnnalOrEssentialMvp {

    interface ITrainingAnnalsPresenter : Mvp.IPresenter<IView> {
        fun loadCategoryById(categoryId: String?)
        fun onCategoryReady(category: Category?)
        fun onCloseToolbarButtonClicked()
        fun onPageSelected(itemPosition: Int)
        fun onShareButtonClicked()
    }

    interface IView : Mvp.IView, ISharingView {
        fun setToolbarTitle(title: String?)
        fun displayToolbarMenu()
        fun hideToolbarMenu()
        fun fillViewPager(viewPagerItemList: MutableList<AnnalsPagerItem>?)
        fun hideTabLayout()
        fun hideContentView()
        fun displayErrorView()
        fun hideErrorView()
        fun finishScreen()
    }
}
