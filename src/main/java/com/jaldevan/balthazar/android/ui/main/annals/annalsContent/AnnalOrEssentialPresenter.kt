/*
 * Turns a category into the pages of a pager and records analytics for what the user shares and
 * views. onCategoryReady, called directly or through loadCategoryById, saves the category and its
 * discipline, updates the toolbar and error views, then loads the category's children on the
 * background dispatcher. onGetCategoryChildrenCompleted keeps the PDF posts and the first child
 * category, and fillViewPager turns them into AnnalsPagerItem pages for the view. The saved
 * parentCategory, disciplineCategory and isEssential are later read by the share and
 * page-selection handlers, so those handlers report nothing useful until a category is ready.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent

import com.jaldevan.balthazar.android.analytics.model.AnalyticsConstants
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialMvp.ITrainingAnnalsPresenter
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialMvp.IView
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalsPagerItem.TrainingAnnalsPagerItemType
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnnalOrEssentialPresenter(private val lbContentDataSource: ILibraryBookContentDatasource,
                                private val analyticsManager: IAnalyticsManager) :
    BaseCoroutinePresenter<IView>(), ITrainingAnnalsPresenter {

    private var viewPagerItemList: MutableList<AnnalsPagerItem>? = null
    private var parentCategory: Category? = null
    /**
     * Set to true only in onCategoryReady for ESSENTIAL categories, where it stops subject-page
     * and share analytics from being sent.
     */
    private var isEssential: Boolean = false
    private var postsWithPDF: MutableList<Post>? = null
    private var disciplineCategory: Category? = null
    /**
     * Holds the first child Category found, which becomes the correction-list page, not a list of
     * corrections.
     */
    private var correctionList: Category? = null

    override fun onCategoryReady(category: Category?) {
        this.parentCategory = category
        // A null category puts the screen in its error state: no title, no menu, no content.
        if (category == null) {
            view?.setToolbarTitle(null)
            view?.hideToolbarMenu()
            view?.hideContentView()
            view?.displayErrorView()
        } else {
            disciplineCategory = lbContentDataSource?.getParentDiscipline(category)
            view?.displayToolbarMenu()
            view?.hideErrorView()

            // The children are fetched off the UI thread and handled back on uiScope. The block
            // reads parentCategory when it runs, so it uses whatever category was set most
            // recently.
            uiScope?.launch {
                val children = withContext(dispatcherBackground) {
                    parentCategory?.let { lbContentDataSource.getCategoryChildren(it) } ?: emptyList()
                }
                onGetCategoryChildrenCompleted(children)
            }

            // Every type other than ANNALS hides the tabs, ESSENTIAL included.
            if (ContentType.ANNALS != parentCategory?.contentType) {
                view?.hideTabLayout()
            }

            if (ContentType.ESSENTIAL == parentCategory?.contentType) {
                isEssential = true
            }
        }
    }

    override fun loadCategoryById(categoryId: String?) {
        // An unknown id changes nothing on screen, because onCategoryReady is not called and the
        // error view is not shown.
        val category = lbContentDataSource?.getCategoryById(categoryId)
        if (category != null) {
            onCategoryReady(category)
        }
    }

    override fun onShareButtonClicked() {
        view?.displayShareDialog(SharingType.ANNALS, parentCategory?.id(), null, parentCategory?.title)
        if (!isEssential) {
            AnalyticsUtils.trackShareAnnalContentEvent(analyticsManager,
                    disciplineCategory,
                    parentCategory,
                    AnalyticsConstants.STUDY_CONTENT_TYPE.ANNAL)
        }
    }

    override fun onCloseToolbarButtonClicked() {
        view?.finishScreen()
    }

    /**
     * Page positions map to fixed analytics pages: 0 is subject, 1 is corrections and 2 is quiz.
     * Position 3 or higher sends nothing, and nothing is sent until both the category and its
     * discipline are known.
     */
    override fun onPageSelected(itemPosition: Int) {
        val category = parentCategory
        val discipline = disciplineCategory
        if (category != null && discipline != null) {
            when (itemPosition) {
                0 -> if(!isEssential) {
                    analyticsManager?.sendPage(AnalyticsPage.ANNALS_SUBJECT, discipline?.title, category?.title)
                }
                1 -> analyticsManager?.sendPage(AnalyticsPage.ANNALS_CORRECTIONS, discipline?.title, category?.title)
                2 -> analyticsManager?.sendPage(AnalyticsPage.ANNALS_QUIZ, discipline?.title, category?.title)
            }
        }
    }

    private fun onGetCategoryChildrenCompleted(childrenList: List<Content>) {
        val parentCategoryTitle = parentCategory?.title

        // A post is kept if its own type is a PDF type or if it holds PDF media, checked through
        // the data source.
        postsWithPDF = childrenList
            .filterIsInstance<Post>()
            .filter { it.isPostWithPDFContentType() || ContentUtils.isPostContainsMediasPDF(it, lbContentDataSource) }.toMutableList()

        correctionList = childrenList.filterIsInstance<Category>().firstOrNull()

        view?.setToolbarTitle(parentCategoryTitle)
        fillViewPager(postsWithPDF ?: emptyList(), correctionList)
    }

    /**
     * Example: children [PDF subject post, CORRECTION_PDF post, child category] give three pages
     * in order: SUBJECT, CORRECTION_PDF, CORRECTION_LIST. Pages follow the order of the posts, and
     * the correction list always comes last. If parentCategory is null, the view receives nothing.
     */
    private fun fillViewPager(postsWithPDF: List<Post>, correctionCategory: Category?) {
        viewPagerItemList = ArrayList()
        parentCategory?.let { parentCategory ->

            // 1 page per post -> PDF subject or PDF correction
            postsWithPDF.forEach { post ->
                val pagerItemType = if (ContentType.CORRECTION_PDF == post.contentType) {
                    TrainingAnnalsPagerItemType.CORRECTION_PDF
                } else {
                    TrainingAnnalsPagerItemType.SUBJECT
                }
                viewPagerItemList?.add(
                    AnnalsPagerItem(
                        pagerItemType,
                        parentCategory,
                        listOf(post),
                        post.title
                    )
                )
            }

            // + page for correction list
            correctionCategory?.let {
                viewPagerItemList?.add(
                    AnnalsPagerItem(
                        TrainingAnnalsPagerItemType.CORRECTION_LIST,
                        parentCategory,
                        listOf(it),
                        null
                    )
                )
            }

            view?.fillViewPager(viewPagerItemList)
        }
    }

}
