/*
 * Defines the view and presenter contract for a discipline's chapter list screen, built on the
 * shared Mvp base interfaces. The presenter loads a discipline by object, title or id and pushes
 * the results to the view through displayList and the other display callbacks. User actions from
 * rows, banners and ranking come back through the presenter's on* methods. Outcomes for a single
 * row, such as a downloaded PDF or a refreshed post, are reported with the adapter position the
 * row supplied, so the view can update just that row.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface DisciplineChaptersListMvp {

    interface IView : Mvp.IView, IAdRedirectView {
        fun displaySpecialQuizButton(title: String)
        fun displayDailyQuiz(disciplineTitle: String)
        /**
         * itemsMap groups chapter rows under their section category; the essentials map is
         * nullable, so a discipline may have none.
         */
        fun displayList(itemsMap: Map<Category, List<ChapterListItem>>, disciplineCategory: Category, hasPremiumContentToBuy:Boolean,
                        subDisciplineSectionWithEssentialsMap: Map<Category, List<ContentWithThumbnailItem>>?,
                        isParentInChildLibraryBook:Boolean)
        fun refreshList()
        /**
         * The position is the one ChapterListViewHolder passed with the click.
         */
        fun onChapterWithPostRefreshed(position: Int)
        fun displayMinScoreDialogToUnlockNextChapter(minScoreToUnlockSecondaryQuiz: Float, chapterTotalQuestionsCount:Int)
        fun toggleLoading(show: Boolean)
        fun openQuizPage(disciplineCategory: Category)
        fun openDailyQuiz(disciplineCategory: Category)
        fun displayDisciplineTitle(title:String)
        fun displayDisciplineNotFoundError()
        fun navigateToDestination(destination: NavigableDestination)
        fun displayCustomerRankingLoading()
        fun displayCustomerRanking(rankDisplay:String, description :String)
        fun displayCustomerRankingUnavailable()
        fun displayCustomerCGUPopin(forDisciplineId: String)
        fun openCustomerRanking(customerRankingType: String, customerSponsorId: String)
        fun displayCustomerBanner(disciplineCategoryWithIcon: CategoryWithIcon)
        fun onPDFDownloaded(position: Int, item: ChapterListItem)
        fun displayPDFDownloadError()
        fun refreshFamilyBottomBanner(libraryBookId: String, memberId: String)
    }


    interface IPresenter: Mvp.IPresenter<IView> {
        fun loadDisciplineChapters(discipline: Category)
        fun loadDisciplineChaptersByTitle(disciplineTitle: String)
        fun loadDisciplineChaptersById(disciplineId: String)
        fun onSpecialQuizButtonClicked()
        fun onQuizOfTheDayButtonClicked()
        /**
         * Called by ChapterListViewHolder on a row tap with the row's section category and adapter
         * position.
         */
        fun onItemClicked(item: ChapterListItem, parentSectionCategory: Category, position:Int)
        fun reloadCustomerInfo()
        fun onCustomerBannerClicked(disciplineCategory:  CategoryWithIcon)
        /**
         * ChapterListViewHolder queries this on every bind of an essential, annal or PDF row to
         * decide whether to offer the PDF button.
         */
        fun isProductSubscribed():Boolean
        fun onCustomerRankingClicked()
        fun onEssentialOrAnnalClicked(essentialOrAnnalCategory: Category, parentSubdisciplineCategory: Category)
        /**
         * Null or empty means the category has no PDF; entries may be null or point to missing
         * files, and the row treats either case as needing a download.
         */
        fun getPreloadedPDFMediaFiles(category: Category): List<MediaWithFile>?
        fun onDownloadPDFClicked(position: Int, item: ChapterListItem)
        fun reloadEssentialsAnnalsMediaFilesState()
    }
}
