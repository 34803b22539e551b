/*
 * Shows a discipline's chapter list and the extras around it, acting as the passive view of
 * DisciplineChaptersListPresenter. createPresenter wires the presenter to its services, and
 * onCreateView caches the widgets. onViewCreated builds the adapter, hooks up the quiz and ranking
 * clicks, then hands the discipline from the arguments to the presenter. From there the presenter
 * drives the screen, calling back the IView methods below to show the list, quiz buttons, customer
 * ranking, banners, dialogs and navigation. The adapter exists only between onViewCreated and
 * onDestroyView, and every callback reaches it through a safe call, so list updates outside that
 * window do nothing.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.main.coaching.ranking.RankingTabsActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer.CustomerCGUDialogScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer.CustomerCGUViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.CustomerBannerView

/**
 * The chapters of a discipline, grouped by section, with the discipline's quiz buttons, customer
 * ranking and banner.
 */
class DisciplineChaptersListFragment : MvpFragment<DisciplineChaptersListMvp.IPresenter>(),
    DisciplineChaptersListMvp.IView, IContentScreen {

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * A null category is stored as is; onViewCreated then shows the not-found error instead of
         * loading.
         */
        fun newInstance(disciplineCategory: Category?): DisciplineChaptersListFragment {
            return DisciplineChaptersListFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_CATEGORY, disciplineCategory)
                }
            }
        }
    }

    /**
     * Created in onViewCreated and cleared in onDestroyView; the widget fields below are set in
     * onCreateView.
     */
    private var adapter: DisciplineChaptersListAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var progressLoading: ProgressBar? = null
    private var txtError: TextView? = null
    private var btnSpecialQuiz: Button? = null
    private var btnDailyQuiz: Button? = null
    private var customerRankingContainer: LinearLayout? = null
    private var customerRankingProgress: ProgressBar? = null
    private var customerRankingRank: TextView? = null
    private var customerRankingDescription: TextView? = null
    private var customerBannerCompose: ComposeView? = null
    private var familyBannerCompose: ComposeView? = null
    private var customerCGUCompose: ComposeView? = null

    /**
     * Core services are cast to the types the presenter expects. Business and ranking are optional
     * features and may be null; the presenter then skips the ranking and passes null on to the
     * sponsor redirect.
     */
    override fun createPresenter(): DisciplineChaptersListMvp.IPresenter {
        // A new ContentLockedManager is made for each presenter, from the application context
        // rather than the fragment's.
        return DisciplineChaptersListPresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService,
            ContentLockedManager(requireContext().applicationContext),
            ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager,
            ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
            ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?,
            ServiceProvider.getOptionalFeatureService(FeatureOptional.RANKING) as IRankingService?
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_discipline_chapters_list, container, false)
        recyclerView = view.findViewById(R.id.list_recyclerview)
        progressLoading = view.findViewById(R.id.progress_loading)
        txtError = view.findViewById(R.id.txt_error)
        btnSpecialQuiz = view.findViewById(R.id.btn_special_quiz)
        btnDailyQuiz = view.findViewById(R.id.btn_daily_quiz)
        customerRankingContainer = view.findViewById(R.id.customer_ranking_container)
        customerRankingProgress = view.findViewById(R.id.customer_ranking_progress)
        customerRankingRank = view.findViewById(R.id.customer_ranking_rank)
        customerRankingDescription = view.findViewById(R.id.customer_ranking_description)
        customerBannerCompose = view.findViewById(R.id.customer_banner_compose)
        familyBannerCompose = view.findViewById(R.id.family_banner_compose)
        customerCGUCompose = view.findViewById(R.id.customer_cgu_compose)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a presenter no adapter is set, and every later list update is skipped.
        presenter?.let { presenter ->
            adapter = DisciplineChaptersListAdapter(presenter)
            recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            recyclerView?.adapter = adapter
        }
        // Clicks are forwarded as is. The special quiz click does nothing until a discipline is
        // loaded, and the ranking click does nothing until a customer is found.
        btnSpecialQuiz?.setOnClickListener { presenter?.onSpecialQuizButtonClicked() }
        btnDailyQuiz?.setOnClickListener { presenter?.onQuizOfTheDayButtonClicked() }
        customerRankingContainer?.setOnClickListener { presenter?.onCustomerRankingClicked() }

        // A missing argument and a null category both end in the error view, and the presenter is
        // never asked to load.
        val discipline = arguments?.getParcelable<Category>(EXTRA_CATEGORY)
        if (discipline == null) {
            displayDisciplineNotFoundError()
        } else {
            presenter?.loadDisciplineChapters(discipline)
        }
    }

    override fun onResume() {
        // This also runs on the first resume, right after onViewCreated. If no PDF files are
        // cached yet, as before the first load finishes, the call only ends in a full list redraw.
        super.onResume()
        // Files downloaded from another screen change the PDF buttons.
        presenter?.reloadEssentialsAnnalsMediaFilesState()
    }

    override fun onDestroyView() {
        // The RecyclerView is detached from the adapter before the reference is dropped.
        recyclerView?.adapter = null
        adapter = null
        super.onDestroyView()
    }

    //region DisciplineChaptersListMvp.IView
    override fun displaySpecialQuizButton(title: String) {
        btnSpecialQuiz?.text = title
        // The title comes from the presenter, which passes the discipline's title.
        btnSpecialQuiz?.visibility = View.VISIBLE
    }

    override fun displayDailyQuiz(disciplineTitle: String) {
        // The label is a fixed string resource resolved through getLabel.
        btnDailyQuiz?.text = getLabel(this, com.jaldevan.testsdefrancaisv2.R.string.courseAndQuizDisciplineListScreen_quizOfDay_text)
        btnDailyQuiz?.visibility = View.VISIBLE
    }

    override fun displayList(
        itemsMap: Map<Category, List<ChapterListItem>>,
        disciplineCategory: Category,
        hasPremiumContentToBuy: Boolean,
        subDisciplineSectionWithEssentialsMap: Map<Category, List<ContentWithThumbnailItem>>?,
        isParentInChildLibraryBook: Boolean
    ) {
        // Undoes displayDisciplineNotFoundError, which hides the list and shows the error text.
        txtError?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
        // The map is forwarded whole; the adapter rebuilds every row from it.
        adapter?.setItems(itemsMap, disciplineCategory, subDisciplineSectionWithEssentialsMap)
    }

    override fun refreshList() {
        // Full rebind, used once the presenter has reloaded the PDF file state so that rows redraw
        // from it.
        adapter?.notifyDataSetChanged()
    }

    override fun onChapterWithPostRefreshed(position: Int) {
        // The position is the adapter position the holder passed to the presenter, so only that
        // row redraws.
        adapter?.notifyItemChanged(position)
    }

    override fun displayMinScoreDialogToUnlockNextChapter(minScoreToUnlockSecondaryQuiz: Float, chapterTotalQuestionsCount: Int) {
        // Nothing is shown when the fragment is detached.
        val context = context ?: return
        AlertDialog.Builder(context)
            .setMessage(getLabel(this, com.jaldevan.testsdefrancaisv2.R.string.courseAndQuiz_quizResult_popupSecondaryQuizNotUnlockedByPreviousQuiz_text))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun toggleLoading(show: Boolean) {
        // displayDisciplineNotFoundError also calls this with false, so an error found mid-load
        // hides the spinner.
        progressLoading?.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun openQuizPage(disciplineCategory: Category) {
        // Both quiz buttons open the same random-exercise destination and differ only in the
        // category: the discipline here, and the daily quiz subcategory or the discipline for
        // openDailyQuiz.
        navigateTo(NavigableDestination.ExerciseRandomDiscipline(disciplineCategory))
    }

    override fun openDailyQuiz(disciplineCategory: Category) {
        navigateTo(NavigableDestination.ExerciseRandomDiscipline(disciplineCategory))
    }

    override fun displayDisciplineTitle(title: String) {
        // The title is set on the host activity, so it only shows while the fragment is attached.
        activity?.title = title
    }

    override fun displayDisciplineNotFoundError() {
        toggleLoading(false)
        // Hides the list and shows a generic no-content label in its place.
        recyclerView?.visibility = View.GONE
        txtError?.text = getLabel(this, com.jaldevan.testsdefrancaisv2.R.string.common_errorView_noContentError_title)
        txtError?.visibility = View.VISIBLE
    }

    override fun navigateToDestination(destination: NavigableDestination) {
        navigateTo(destination)
    }

    /**
     * Shows the ranking block with only its spinner until displayCustomerRanking or
     * displayCustomerRankingUnavailable replaces it.
     */
    override fun displayCustomerRankingLoading() {
        customerRankingContainer?.visibility = View.VISIBLE
        customerRankingProgress?.visibility = View.VISIBLE
        customerRankingRank?.visibility = View.GONE
        customerRankingDescription?.visibility = View.GONE
    }

    override fun displayCustomerRanking(rankDisplay: String, description: String) {
        customerRankingContainer?.visibility = View.VISIBLE
        customerRankingProgress?.visibility = View.GONE
        customerRankingRank?.text = rankDisplay
        customerRankingRank?.visibility = View.VISIBLE
        customerRankingDescription?.text = description
        // An empty description hides its line while the rank stays visible.
        customerRankingDescription?.visibility = if (description.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun displayCustomerRankingUnavailable() {
        // Hides the whole block, spinner included, when the ranking fails or has nothing to show.
        customerRankingContainer?.visibility = View.GONE
    }

    override fun displayCustomerCGUPopin(forDisciplineId: String) {
        // The dialog is drawn into its ComposeView; validating the CGU makes the presenter read
        // the customer data again.
        customerCGUCompose?.init {
            val cguViewModel: CustomerCGUViewModel = viewModel(factory = CourseAndQuizViewModelsFactory(requireContext().applicationContext))
            cguViewModel.loadData(forDisciplineId)
            CustomerCGUDialogScreen(viewModel = cguViewModel, onCGUValidated = {
                presenter?.reloadCustomerInfo()
            })
        }
    }

    override fun openCustomerRanking(customerRankingType: String, customerSponsorId: String) {
        val context = context ?: return
        // Opens the ranking tabs for this customer; nothing happens when the fragment is detached.
        startActivity(RankingTabsActivity.getStartingIntentForCustomer(context, customerRankingType, customerSponsorId, null))
    }

    override fun displayCustomerBanner(disciplineCategoryWithIcon: CategoryWithIcon) {
        customerBannerCompose?.visibility = View.VISIBLE
        // The banner's click goes back to the presenter with the same category, and the presenter
        // chooses between the sponsor page and the web link.
        customerBannerCompose?.init {
            CustomerBannerView(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                customerCategoryWithIcon = disciplineCategoryWithIcon,
                onClicked = { presenter?.onCustomerBannerClicked(disciplineCategoryWithIcon) }
            )
        }
    }

    override fun onPDFDownloaded(position: Int, item: ChapterListItem) {
        // Only the tapped row redraws; the presenter has already refreshed its file cache when
        // files were fetched.
        adapter?.notifyItemChanged(position)
    }

    override fun displayPDFDownloadError() {
        // Every row redraws from the current file state, then a long toast tells the user that the
        // network could not be reached.
        adapter?.notifyDataSetChanged()
        context?.let {
            Toast.makeText(it, getLabel(this, com.jaldevan.testsdefrancaisv2.R.string.courseAndQuiz_quizChapterListScreen_mediaDownload_internetNotReachable_message_text), Toast.LENGTH_LONG).show()
        }
    }

    override fun refreshFamilyBottomBanner(libraryBookId: String, memberId: String) {
        // Each call replaces the composition with the family book content for the given book and
        // member.
        familyBannerCompose?.init {
            // Tablets get an empty footer composition.
            if (!TabletUtils.isTablet(requireContext())) {
                AppNavigation.buildComposable(NavigableDestination.LibraryBookContentAsParent(libraryBookId, memberId))
            }
        }
    }
    //endregion
}
