/*
 * Contract between the discipline list screen and its presenter. The presenter loads categories,
 * ads and user state and pushes them through the view methods, while the view forwards clicks and
 * lifecycle-driven loads back. In the fragment shown, onResume picks one load method from its
 * arguments and display mode, and book-switch events call one of the reload methods.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.ads.adsList.IAdsListPresenter
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherMode

interface DisciplineListMvp {

    interface IView : Mvp.IView, IAdRedirectView {
        fun displayCustomerBanner(categoryWithIcon: CategoryWithIcon?)
        /**
         * libraryBookId lets the view tell a reload of the same book, where it restores the
         * scroll, from a new one; null disables that.
         */
        fun displayDisciplinesList(
            itemsList: List<IListItem>,
            displayType: CategoryDisplayType?,
            libraryBookId: String?
        )

        fun openRandomQuizForLibraryBook(trainingType: TrainingType?)
        /**
         * item is the clicked row, highlighted when a listening parent handles the destination
         * itself.
         */
        fun navigateToDestination(destination: NavigableDestination, item: DisciplineListItem)
        /**
         * afterSignup runs only when the form returns an OK result.
         */
        fun showSignupMandatoryPage(afterSignup: () -> Unit)
        fun applyCustomerColor(customerColor: String?)
        /**
         * Each map key becomes one pager page titled by its category, in the map's iteration
         * order.
         */
        fun displayExamOrTestingDisciplines(disciplinesByTestingOrExamCategory: Map<Category, List<DisciplineListItem>>)
        fun displayNoContentError()
        fun displayNoChildrenContentYet()
        fun displayEmptyChildrenContent()
        fun refreshFamilyBottomBanner(
            libraryBookId: String?,
            memberId: String?
        )

        fun displayTopButtons(
            displayRandomQuizButton: Boolean,
            displaySubscribeButton: Boolean,
            libraryBookProductVendorId: String?
        )

        fun displayToolbarWithSearchBar(userFirstName: String?)

        fun displayTopCardsForChildrenContent()
        fun displayAdTop(adType: AdType, customAd: INomadAd?)
        fun displayAdFallbackTop(bannerUrl: String, deeplink: String?)
        fun toggleProgress(isLoading: Boolean)
        fun launchAdLink(customAd: INomadAd, adsType: AdType)
    }

    interface IPresenter : Mvp.IPresenter<IView>, IAdsListPresenter {
        fun hasAutopromoBanner(): Boolean
        fun setLibraryBookSwitchDisplayMode(libraryBookSwitchDisplayMode: LibraryBookSwitcherMode)
        fun onQuizOfTheDayButtonClicked()
        /**
         * In the fragment, loadExtraButtonsAndAds is false for extra content of a book.
         */
        fun loadCourseAndQuizDisciplines(
            libraryBookId: String?,
            loadExtraButtonsAndAds: Boolean,
        )

        fun loadTrainingTabs(trainingCategory: Category?)
        fun onItemClicked(item: DisciplineListItem)
        fun loadChildrenDisciplines(parentCategory: Category)
        fun loadTrainingExamOrTestingDisciplines(
            trainingType: TrainingType,
            loadExtraButtonsAndAds: Boolean,
        )

        fun loadDataForCurrentLibraryBook(topContentCategory: Category?)
        fun loadDataForChildrenContentLibraryBook(topContentCategory: Category?)
        fun reloadDataForCurrentLibraryBook()
        fun reloadDataForCurrentChildrenContentLibraryBook()
        /**
         * Called from onViewCreated when an initial book id was passed in the arguments.
         */
        fun switchToLibraryBook(libraryBookId: String?)
        fun onCustomerBannerClicked(categoryWithIcon: CategoryWithIcon?)
        fun loadDisplayHomeDisciplines()
        fun reloadAds()

    }
}
