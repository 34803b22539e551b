/*
 * Builds the chapter list of one discipline and answers the taps and buttons on it.
 * loadDisciplineChapters must run first: it stores the discipline, then in a coroutine builds an
 * ordered section-to-items map, derives the essentials map from it and caches PDF media files. It
 * then pushes all of this to the view and loads the customer sponsor data. Later calls share three
 * pieces of state: the stored discipline, the customer found by reloadCustomerInfo, and the PDF
 * cache keyed by category id. Taps become destinations through the category navigation delegate,
 * and PDF downloads fetch only the files still missing on disk.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.SponsorsUtils
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.launch

/**
 * Loads the chapters of a discipline, grouped by section, with their progression and lock status,
 * and turns a tap on a row into a navigable destination.
 */
class DisciplineChaptersListPresenter(
    private val contentDatasource: ILibraryBookContentDatasource,
    private val exerciseProgressionsService: ExerciseProgressionsService,
    private val contentLockedManager: ContentLockedManager,
    private val nomadPlusManager: INomadPlusManager,
    private val libraryService: LibraryService,
    private val appEventsManager: AppEventsService,
    private val businessDatasource: IBusinessService?,
    private val rankingService: IRankingService?
) : BaseCoroutinePresenter<DisciplineChaptersListMvp.IView>(), DisciplineChaptersListMvp.IPresenter,
    ContentScreenViewModel, ViewModelWithCategoryNavigation by ViewModelWithCategoryNavigationDelegate() {

    companion object {
        /** Children that are sections: their own children are listed under their title. */
        private val SECTION_TYPES = listOf(
            ContentType.DISCIPLINE_SECTION,
            ContentType.DISCIPLINE_SUB_SECTION,
            ContentType.SUB_DISCIPLINE,
            ContentType.EXTRA
        )
    }

    /**
     * Null until loadDisciplineChapters runs; before then the special quiz button and
     * reloadCustomerInfo do nothing.
     */
    private var disciplineCategory: Category? = null
    /**
     * Set, possibly to null, by each reloadCustomerInfo; onCustomerRankingClicked reads it.
     */
    private var customerCategory: Category? = null
    /**
     * Media files of PDF chapters, essentials and annals, keyed by category id. Written by the
     * preload, the resume reload and a successful download.
     */
    private val preloadedPDFMediaFiles = mutableMapOf<String, List<MediaWithFile>>()

    override fun loadDisciplineChaptersByTitle(disciplineTitle: String) {
        val discipline = contentDatasource.getCategoryByTitle(disciplineTitle, ContentType.DISCIPLINE)
        // Both lookups end in loadDisciplineChapters, or in the not-found error when the
        // datasource has no such category.
        if (discipline == null) {
            view?.displayDisciplineNotFoundError()
        } else {
            loadDisciplineChapters(discipline)
        }
    }

    override fun loadDisciplineChaptersById(disciplineId: String) {
        val discipline = contentDatasource.getCategoryById(disciplineId)
        if (discipline == null) {
            view?.displayDisciplineNotFoundError()
        } else {
            loadDisciplineChapters(discipline)
        }
    }

    override fun loadDisciplineChapters(discipline: Category) {
        disciplineCategory = discipline
        // The title and spinner are set at once, before the coroutine; if uiScope is null, nothing
        // loads and the spinner stays.
        view?.displayDisciplineTitle(discipline.title ?: "")
        view?.toggleLoading(true)
        uiScope?.launch {
            // The member id is resolved first because buildItem reads progressions for that
            // member.
            val memberId = getMemberIdForQuizProgressions(discipline)
            val itemsMap = inBackground { buildItemsMap(discipline, memberId) }
            val essentialsMap = inBackground { buildEssentialsMap(itemsMap) }
            // The steps run one after the other: the essentials need itemsMap, and the preload
            // ends before displayList, so getPreloadedPDFMediaFiles already answers for the rows
            // shown.
            inBackground { preloadPDFMediaFiles(itemsMap) }
            // True only for a user without the product who has at least one locked item, or one
            // unlocked but never tried; a subscribed user always gets false.
            val hasPremiumContentToBuy = !isProductSubscribed() && itemsMap.values.flatten().any {
                ContentLockStatus.LOCKED == it.lockStatus || ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET == it.lockStatus
            }
            view?.toggleLoading(false)
            // An empty essentials map is passed as null.
            view?.displayList(
                itemsMap, discipline, hasPremiumContentToBuy,
                essentialsMap.takeIf { it.isNotEmpty() },
                isInChildrenContentLibraryBook(discipline)
            )

            // A discipline with chapters holding exercises offers a random quiz over them, when the member's flags allow it.
            val hasExercises = itemsMap.values.flatten().any { it.chapterProgression?.childrenExercicesProgressions?.isNotEmpty() == true }
            // The flag is read from the user session on each load.
            if (hasExercises && ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION).getFeatureFlagEnabled(RemoteFeatureFlag.DAILY_QUIZ_BY_DISCIPLINE)) {
                view?.displaySpecialQuizButton(discipline.title ?: "")
            }
            // Same test as onQuizOfTheDayButtonClicked: the discipline has a direct subcategory of
            // the daily quiz type.
            if (contentDatasource.getCategorySubcategories(discipline).any { ContentType.INTERDISCIPLINE_DAILY_QUIZ == it.contentType }) {
                view?.displayDailyQuiz(discipline.title ?: "")
            }
            if (isInChildrenContentLibraryBook(discipline)) {
                // The family banner needs both a child member id for the book and a non-null book
                // id.
                getMemberIdFromChildrenUserContent(discipline.fromLibraryBookId)?.let { childMemberId ->
                    discipline.fromLibraryBookId?.let { view?.refreshFamilyBottomBanner(it, childMemberId) }
                }
            }
            // Customer data is loaded last, after the list is on screen.
            reloadCustomerInfo()
        }
    }

    /**
     * The discipline's own chapters come first, under the discipline itself; each section follows
     * with its chapters. Empty sections are left out.
     */
    private fun buildItemsMap(discipline: Category, memberId: String?): Map<Category, List<ChapterListItem>> {
        // LinkedHashMap keeps insertion order, and the adapter follows it: the discipline's own
        // entry comes first, then sections in datasource order. Example: children c1, section S
        // holding c2 and c3, and an empty section T give {discipline: [c1], S: [c2, c3]}.
        val itemsMap = LinkedHashMap<Category, List<ChapterListItem>>()
        val subcategories = contentDatasource.getCategorySubcategories(discipline)
        // Every direct child that is neither a section nor the daily quiz becomes an item of the
        // discipline itself.
        val disciplineItems = subcategories
            .filter { it.contentType !in SECTION_TYPES && ContentType.INTERDISCIPLINE_DAILY_QUIZ != it.contentType }
            .map { buildItem(it, memberId) }
        if (disciplineItems.isNotEmpty()) {
            itemsMap[discipline] = disciplineItems
        }
        // Only one level is expanded: all children of a section become items, whatever their own
        // type.
        subcategories.filter { it.contentType in SECTION_TYPES }.forEach { section ->
            val sectionItems = contentDatasource.getCategorySubcategories(section).map { buildItem(it, memberId) }
            if (sectionItems.isNotEmpty()) {
                itemsMap[section] = sectionItems
            }
        }
        return itemsMap
    }

    private fun buildItem(category: Category, memberId: String?): ChapterListItem {
        // The mode is decided in order: essentials and annals first, then practice annals, then
        // posts. A lone post needing refresh wins; a lone PDF post on a category without
        // subcategories gives CHAPTER_WITH_PDF; zero or several posts give CHAPTER.
        val displayMode = when (category.contentType) {
            ContentType.ESSENTIAL, ContentType.ANNALS -> ChapterDisplayMode.ESSENTIAL_OR_ANNAL
            ContentType.PRACTICE_ANNAL -> ChapterDisplayMode.PRACTICE
            else -> {
                val posts = contentDatasource.getCategoryPostChildren(category)
                val singlePost = posts.singleOrNull()
                when {
                    singlePost?.needRefresh == true -> ChapterDisplayMode.CHAPTER_WITH_POST_NEED_REFRESH
                    ContentType.CONTENT_PDF == singlePost?.contentType
                            && contentDatasource.getCategorySubcategories(category).isEmpty() -> ChapterDisplayMode.CHAPTER_WITH_PDF
                    else -> ChapterDisplayMode.CHAPTER
                }
            }
        }
        // Progression is read only for plain chapters; every other mode carries null.
        val progression: CategoryMemberProgression? = if (ChapterDisplayMode.CHAPTER == displayMode) {
            exerciseProgressionsService.getMemberProgressionForCategory(category, memberId)
        } else {
            null
        }
        // Lock status is computed for every item, whatever its mode.
        return ChapterListItem(
            category = category,
            displayMode = displayMode,
            chapterProgression = progression,
            lockStatus = contentLockedManager.getCategoryLockedStatus(category, category.contentType)
        )
    }

    /**
     * Essentials and annals below each section's chapters, shown with their thumbnail.
     */
    private fun buildEssentialsMap(itemsMap: Map<Category, List<ChapterListItem>>): Map<Category, List<ContentWithThumbnailItem>> {
        // A section gets an entry only when at least one of its essentials or annals has a post.
        val essentialsMap = LinkedHashMap<Category, List<ContentWithThumbnailItem>>()
        // Items with no post are dropped. The thumbnail comes from the first media of the first
        // post, with a null id when that post has no media.
        itemsMap.forEach { (section, items) ->
            val contents = items.filter { ChapterDisplayMode.ESSENTIAL_OR_ANNAL == it.displayMode }.mapNotNull { item ->
                val post = contentDatasource.getCategoryPostChildren(item.category).firstOrNull() ?: return@mapNotNull null
                // A missing content type is reported as ESSENTIAL.
                ContentWithThumbnailItem(
                    type = item.category.contentType ?: ContentType.ESSENTIAL,
                    category = item.category,
                    post = post,
                    thumbnailMedia = contentDatasource.getMediaThumbnailWithFile(post.mediaList.firstOrNull()?.id),
                    lockStatus = item.lockStatus
                )
            }
            if (contents.isNotEmpty()) {
                essentialsMap[section] = contents
            }
        }
        return essentialsMap
    }

    private fun preloadPDFMediaFiles(itemsMap: Map<Category, List<ChapterListItem>>) {
        // Only essentials, annals and PDF chapters are cached, and items with a null id are
        // skipped.
        itemsMap.values.flatten()
            .filter { ChapterDisplayMode.ESSENTIAL_OR_ANNAL == it.displayMode || ChapterDisplayMode.CHAPTER_WITH_PDF == it.displayMode }
            .forEach { item ->
                item.category.id?.let { categoryId ->
                    preloadedPDFMediaFiles[categoryId] = loadPDFMediaFiles(item.category)
                }
            }
    }

    private fun loadPDFMediaFiles(category: Category): List<MediaWithFile> {
        // Gathers the media files of every post child of the category into one list.
        return contentDatasource.getCategoryPostChildren(category).flatMap { contentDatasource.getMediaFiles(it) }
    }

    override fun reloadEssentialsAnnalsMediaFilesState() {
        // The keys are copied before the coroutine, so the background loop walks a fixed list
        // while values are replaced. An id the datasource no longer finds keeps its old files.
        val categoryIds = preloadedPDFMediaFiles.keys.toList()
        uiScope?.launch {
            inBackground {
                categoryIds.forEach { categoryId ->
                    contentDatasource.getCategoryById(categoryId)?.let { preloadedPDFMediaFiles[categoryId] = loadPDFMediaFiles(it) }
                }
            }
            // The list redraws after the reload whether or not any entry changed.
            view?.refreshList()
        }
    }

    override fun getPreloadedPDFMediaFiles(category: Category): List<MediaWithFile>? {
        // Null when the category has no id or was never cached.
        return category.id?.let { preloadedPDFMediaFiles[it] }
    }

    override fun onDownloadPDFClicked(position: Int, item: ChapterListItem) {
        // Without a cache entry, the files are read from the datasource on the calling thread.
        val mediaFiles = getPreloadedPDFMediaFiles(item.category) ?: loadPDFMediaFiles(item.category)
        val missingFiles = mediaFiles.filter { !it.isFileExists() }
        // When all files are present, the row is redrawn at once and nothing is fetched.
        if (missingFiles.isEmpty()) {
            view?.onPDFDownloaded(position, item)
            return
        }
        uiScope?.launch {
            // Each missing file goes through fetchMediaFile, bridged by awaitCallback; the list
            // holds one result per missing file.
            val fetched = missingFiles.map { mediaWithFile ->
                awaitCallback<MediaWithFile?> { callback -> contentDatasource.fetchMediaFile(mediaWithFile, callback) }
            }
            // A single null result, or a file still absent, fails the whole item and leaves the
            // cache as it was.
            if (fetched.any { it == null || !it.isFileExists() }) {
                view?.displayPDFDownloadError()
            } else {
                // On success the cache entry is reloaded from the datasource before the row
                // redraws.
                item.category.id?.let { preloadedPDFMediaFiles[it] = inBackground { loadPDFMediaFiles(item.category) } }
                view?.onPDFDownloaded(position, item)
            }
        }
    }

    override fun isProductSubscribed(): Boolean {
        // With a single product configured, any subscription counts; otherwise the user needs the
        // product whose vendor id the library gives for the stored discipline.
        return if (nomadPlusManager.isSingleProductConfigured()) {
            nomadPlusManager.isUserSubscribed()
        } else {
            nomadPlusManager.isUserSubscribedToProduct(libraryService.getProductVendorIdForCategory(disciplineCategory))
        }
    }

    override fun onItemClicked(item: ChapterListItem, parentSectionCategory: Category, position: Int) {
        // The delegate answers through a callback. A null destination navigates nowhere, but a
        // chapter needing refresh still has its row redrawn.
        getNavigableDestinationForCategory(item.category) { destination ->
            if (ChapterDisplayMode.CHAPTER_WITH_POST_NEED_REFRESH == item.displayMode) {
                view?.onChapterWithPostRefreshed(position)
            }
            destination?.let { view?.navigateToDestination(it) }
        }
    }

    override fun onEssentialOrAnnalClicked(essentialOrAnnalCategory: Category, parentSubdisciplineCategory: Category) {
        getNavigableDestinationForCategory(essentialOrAnnalCategory) { destination ->
            destination?.let { view?.navigateToDestination(it) }
        }
    }

    override fun onSpecialQuizButtonClicked() {
        disciplineCategory?.let { view?.openQuizPage(it) }
    }

    override fun onQuizOfTheDayButtonClicked() {
        // Prefers the discipline's daily quiz subcategory and falls back to the discipline itself;
        // when both are null, nothing happens.
        val dailyQuizCategory = contentDatasource.getCategorySubcategories(disciplineCategory)
            .firstOrNull { ContentType.INTERDISCIPLINE_DAILY_QUIZ == it.contentType }
        (dailyQuizCategory ?: disciplineCategory)?.let { view?.openDailyQuiz(it) }
    }

    //region Customer
    override fun reloadCustomerInfo() {
        // Called at the end of each load and after the CGU is validated; each part below is shown
        // independently of the others.
        val discipline = disciplineCategory ?: return
        // Looks for the closest parent category with sponsor data; if none is found,
        // customerCategory stays null and the ranking tap does nothing.
        val customer = ContentUtils.getClosestCategoryParentWithCustomerSponsorData(discipline, contentDatasource)
        customerCategory = customer
        if (customer == null) {
            return
        }
        // The banner needs a non-empty baseline and an icon category from the datasource.
        if (!customer.customerBaseline.isNullOrEmpty()) {
            contentDatasource.getCategoryWithIcon(customer.id())?.let { view?.displayCustomerBanner(it) }
        }
        if (customer.customerCGUPopin != null) {
            customer.id()?.let { view?.displayCustomerCGUPopin(it) }
        }
        val rankingType = customer.customerRankingType
        // The ranking needs both a type and the optional ranking service.
        if (!rankingType.isNullOrEmpty() && rankingService != null) {
            view?.displayCustomerRankingLoading()
            uiScope?.launch {
                val result = rankingService.fetchRanking(rankingType, customerSponsorId = customer.customerSponsorId)
                val ranking = (result as? NetworkResult.Success)?.value
                // Any result other than Success, or a Success with a null or empty rankDisplay,
                // hides the block.
                if (ranking?.rankDisplay.isNullOrEmpty()) {
                    view?.displayCustomerRankingUnavailable()
                } else {
                    view?.displayCustomerRanking(ranking?.rankDisplay ?: "", ranking?.headerContent ?: "")
                }
            }
        }
    }

    override fun onCustomerRankingClicked() {
        val customer = customerCategory ?: return
        val rankingType = customer.customerRankingType
        if (!rankingType.isNullOrEmpty()) {
            // The ranking opens only when a ranking type exists; the sponsor id is optional.
            view?.openCustomerRanking(rankingType, customer.customerSponsorId ?: "")
        }
    }

    override fun onCustomerBannerClicked(disciplineCategory: CategoryWithIcon) {
        // The sponsor id here is customerSponsorInfoId, not the customerSponsorId used for the
        // ranking.
        val customerSponsorId = disciplineCategory.category?.customerSponsorInfoId
        // A sponsor page takes precedence over the plain web link.
        if (!customerSponsorId.isNullOrEmpty()) {
            SponsorsUtils.onSponsorRedirect(
                customerSponsorId,
                businessDatasource, view,
                disciplineCategory.category?.customerWebLink,
                disciplineCategory.category?.customerColor
            )
        } else if (disciplineCategory.category?.customerWebLink?.isNotEmpty() == true) {
            view?.launchUrlIntent(disciplineCategory.category?.customerWebLink)
        }
        // The click is tracked every time, even when neither branch opens anything.
        appEventsManager.trackAppEvent(appEventsManager.createCustomerBannerClicked(disciplineCategory.category))
    }
    //endregion
}
