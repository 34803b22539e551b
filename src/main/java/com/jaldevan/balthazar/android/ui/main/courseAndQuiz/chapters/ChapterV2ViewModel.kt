/*
 * Builds the display state for a chapter or sub-chapter of library-book content and turns taps,
 * favorites and shares on that screen into navigation destinations and app events. loadData looks
 * up the category and builds one of three UIState shapes: a grouped list of sub-chapters for a
 * chapter, or a flat item list for a sub-chapter, with one nested level of sub-sub-chapters. It
 * publishes that state, then loads sponsor banner data, then, for chapters only, adaptive
 * recommendations. The mutable chapterCategory is set while the state is built. Lock checks,
 * favorites, sharing and recommendations all read it, so they give meaningful results only after
 * loadData has run.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters

import android.webkit.MimeTypeMap
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseMemberProgression
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createCustomerBannerClicked
import com.jaldevan.balthazar.android.core.appEvents.createShareAppEvent
import com.jaldevan.balthazar.android.core.appEvents.getCompletedShareAppEvent
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.service.IFavoriteService
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigation
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.adaptive.ViewModelWithAdaptiveRecommendations
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.adaptive.ViewModelWithAdaptiveRecommendationsDelegate
import kotlinx.coroutines.launch

/**
 * Category navigation and adaptive recommendations come from the two delegates named here. The
 * rest of the class only calls their members, such as getNavigableDestinationForCategory,
 * postNavigationDestination and loadAdaptiveRecommendations.
 */
class ChapterV2ViewModel(
    private val lbContentService: ILibraryBookContentDatasource,
    private val progressionsService: ExerciseProgressionsService,
    private val contentLockedManager: ContentLockedManager,
    private val appEventsService: AppEventsService,
    private val favoritesService: IFavoriteService,
) : BaseViewModel(),
    ContentScreenViewModel,
    ViewModelWithCategoryNavigation by ViewModelWithCategoryNavigationDelegate(),
    ViewModelWithAdaptiveRecommendations by ViewModelWithAdaptiveRecommendationsDelegate() {

    /**
     * The three screen shapes that loadData can produce. The UI picks its layout by the concrete
     * subclass it receives.
     */
    sealed class UIState {
        /**
         * groupedSubChapters is keyed by each sub-chapter's chapterGroupLabel. Sub-chapters
         * without a label share the empty-string key, and groups left empty after filtering are
         * removed.
         */
        data class ChapterUIState(
            val title: String?,
            val groupedSubChapters: Map<String, List<CategoryContentDisplayItem.SubChapterItem>>
        ): UIState()

        /**
         * linkedCourseSubChapter is the course section tied to the first exercise in the list.
         * displayWithThumbnails is computed once from the finished item list.
         */
        data class SubChapterContentUiState(
            val title: String?,
            val subChapter: CategoryContentDisplayItem.SubChapterItem,
            val items: List<CategoryContentDisplayItem>,
            val linkedCourseSubChapter: Category? = null,
            val displayWithThumbnails: Boolean = false
        ): UIState()

        /**
         * children holds only plain content states. A sub-sub-chapter that itself has displayable
         * sub-chapters yields the nested shape and is dropped from this list.
         */
        data class SubChapterWithSubchaptersUiState(
            val title: String?,
            val subChapter: CategoryContentDisplayItem.SubChapterItem,
            val children: List<SubChapterContentUiState>
        ): UIState()

    }

    /**
     * Holds Loading while a load is running, then Completed with the built state, or
     * Completed(null) when the category id is not found.
     */
    private val _dataState = MutableLiveData<DataState<UIState?>>()
    val dataState: MutableLiveData<DataState<UIState?>>
        get() = _dataState

    /**
     * Set only when a sponsoring parent category with a non-empty baseline is found, so the banner
     * stays unset otherwise.
     */
    private val _customerBannerState = MutableLiveData<CategoryWithIcon>()
    val customerBannerState: MutableLiveData<CategoryWithIcon>
        get() = _customerBannerState

    /**
     * Context shared by lock checks, favorites, sharing and recommendations. doLoadChapter sets it
     * to the chapter itself; doLoadSubchapter replaces it with the category found by chapterId,
     * and each recursive call does so again.
     */
    private var chapterCategory: Category? = null
    /**
     * Sponsor sharing template with placeholders. It is filled in by onShareButtonClicked and
     * stays null when no sponsor data was found.
     */
    private var customerShareText: String? = null

    /**
     * Publishes Loading synchronously, then does all lookups inside one coroutine. The steps are
     * ordered: publish the state, then load customer data, then recommendations. The last two rely
     * on chapterCategory having been set while the state was built.
     */
    fun loadData(categoryId: String) {
        _dataState.value = DataState.Loading
        viewModelScope.launch {
            val category = lbContentService.getCategoryById(categoryId)
            if (category != null) {
                val dataState = inBackground {
                    // The chapter path can still fall back to the sub-chapter layout when nothing
                    // groupable is found (see doLoadChapter).
                    if (ContentType.CHAPTER == category.contentType) {
                        doLoadChapter(category)
                    } else {
                        doLoadSubchapter(category)
                    }
                }
                // The screen state is published before the banner and recommendations load, so the
                // content appears without waiting for them.
                _dataState.value = DataState.Completed(dataState)

                //Load customer data
                loadCustomerData(category)
            } else {
                // An unknown id ends with a null state, and the early return also skips customer
                // data and recommendations.
                _dataState.value = DataState.Completed(null)
                return@launch
            }

            // Recommendations are requested only for chapter-type categories, using whatever
            // chapterCategory the build left behind.
            if (ContentType.CHAPTER == category.contentType) {
                doLoadAdaptiveRecommendations()
            }

        }
    }

    /**
     * Example: sub-chapters A (label "Algebra", 3 displayable children), B (no label, 0 children,
     * no deeplink) and C (no label, has a deeplink) become {"Algebra": [A], "": [C]}. B is dropped
     * because it has nothing to show and no deeplink.
     */
    private fun doLoadChapter(chapterCategory: Category): UIState {
        // Assigned before the sub-chapters are converted, because toSubChapterDisplayItem passes
        // chapterCategory to the premium-indicator check and stores it as the parent.
        this.chapterCategory = chapterCategory
        val memberId = getMemberIdForQuizProgressions(chapterCategory)
        val subChapters = lbContentService.getCategorySubcategories(chapterCategory)
        val displayItems = subChapters
            .filter { it.keepForDisplay() }
            .groupBy { it.chapterGroupLabel ?: "" }
            .mapValues { entry ->
                entry.value.mapNotNull { subChapterCategory ->
                    toSubChapterDisplayItem(subChapterCategory, memberId).takeIf {
                        // A sub-chapter survives if it has something to list or a deeplink to open
                        // instead.
                        it.childrenCountToDisplay > 0 || !subChapterCategory.deeplink.isNullOrEmpty()
                    }
                }
            }
            .filterValues { it.isNotEmpty() }
        // When nothing groupable remains but the category has direct children, the chapter is
        // rendered as a sub-chapter, which also resets chapterCategory from its chapterId. With no
        // children at all, an empty grouped state is returned.
        if (displayItems.isEmpty()) {
            return if (lbContentService.getCategoryChildren(chapterCategory).isNotEmpty()) {
                // Is subchapter and chapter
                doLoadSubchapter(chapterCategory)
            } else {
                UIState.ChapterUIState(chapterCategory.title.orEmpty(), displayItems)
            }
        }
        return UIState.ChapterUIState(chapterCategory.title.orEmpty(), displayItems)
    }

    /**
     * Builds one sub-chapter row. Quiz progression is looked up only when the children type is the
     * quiz api value; for other types categoryProgression is null.
     */
    private fun toSubChapterDisplayItem(
        subChapterCategory: Category,
        memberIdForProgressions: String?
    ): CategoryContentDisplayItem.SubChapterItem {
        val isCategoryWithQuiz = ExerciseItemType.QUIZ.apiValue == subChapterCategory.childrenType
        val progression: CategoryMemberProgression? =
            if (isCategoryWithQuiz)
                progressionsService.getMemberProgressionForCategory(
                    subChapterCategory,
                    memberIdForProgressions
                )
            else null
        // The displayed count is the number of direct children that are not sub-chapters, plus the
        // number of children of each direct sub-chapter child. Example: 2 exercises, 1 post and 2
        // sub-chapters holding 4 and 1 items give 3 + 5 = 8. The sub-chapters themselves are not
        // counted.
        val children = lbContentService.getCategoryChildren(subChapterCategory)
        val subChaptersChildren =
            // Children count for those children which must be displayed
            children
                .filterNot {
                    // Exclude subChapters and keep only the next step
                    it is Category && ContentType.SUB_CHAPTER == it.contentType
                }.size + children
                // Add subSubChapter count
                .filterIsInstance<Category>()
                .filter { ContentType.SUB_CHAPTER == it.contentType }
                .sumOf { lbContentService.getCategoryChildren(it).size }

        // Reads chapterCategory as it is at call time, so callers must set it before building the
        // item.
        val shouldDisplayPremiumIndicatorForSubChapter =
            contentLockedManager.shouldDisplayPremiumIndicatorForSubChapter(
                subChapterCategory,
                chapterCategory
            )

        return CategoryContentDisplayItem.SubChapterItem(
            subChapterCategory = subChapterCategory,
            iconMediaId = subChapterCategory.icon?.id,
            displayPremiumIndicator = shouldDisplayPremiumIndicatorForSubChapter,
            categoryProgression = progression,
            childrenCountToDisplay = subChaptersChildren,
            parentCategory = chapterCategory
        )
    }

    /**
     * Walks up from the loaded category to the closest parent carrying sponsor data. The search
     * runs through inBackground, and the LiveData is updated after it returns.
     */
    private suspend fun loadCustomerData(category: Category) {
        //Load customer data
        val foundCustomerCategory = inBackground {
            ContentUtils.getClosestCategoryParentWithCustomerSponsorData(
                category,
                lbContentService
            )
        }
        // A non-empty baseline implies a category was found, which the !! on the next statement
        // depends on. Without a baseline, neither the share text nor the banner is changed.
        if (!foundCustomerCategory?.customerBaseline.isNullOrEmpty()) {
            customerShareText = foundCustomerCategory?.customerSharingTexts?.content
            _customerBannerState.value =
                lbContentService.getCategoryWithIcon(foundCustomerCategory!!.id)
        }

    }

    /**
     * Builds the flat item list for one sub-chapter, calling itself once per displayable nested
     * sub-chapter. Items are appended in the order the children are returned.
     */
    private fun doLoadSubchapter(subChapterCategory: Category): UIState {
        // Must come before toSubChapterDisplayItem and the lock lookups below, which all read
        // chapterCategory.
        chapterCategory = lbContentService.getCategoryById(subChapterCategory.chapterId)
        val memberId = getMemberIdForQuizProgressions(subChapterCategory)
        val categoryContentListDisplayItem: ArrayList<CategoryContentDisplayItem> =
            arrayListOf()
        val subChapter = toSubChapterDisplayItem(subChapterCategory, memberId)
        val contents = lbContentService.getCategoryChildren(subChapterCategory)
        // Try to load subChapter of level -2
        val subChaptersSubChapter = contents
            .filterIsInstance<Category>().filter {
                ContentType.SUB_CHAPTER == it.contentType && it.keepForDisplay()
            }
        // When displayable nested sub-chapters exist, only they are shown. The sub-chapter's own
        // exercises and posts are not turned into items in this case.
        if (subChaptersSubChapter.isNotEmpty()) {
            // Loading the children may update chapterCategory, so its title is read afterwards
            val children = subChaptersSubChapter.map { doLoadSubchapter(it) }
                .filterIsInstance<UIState.SubChapterContentUiState>()
            return UIState.SubChapterWithSubchaptersUiState(chapterCategory?.title,
                subChapter, children = children
            )
        }
        // Filled from the first exercise only. Once it is non-null, later exercises do not change
        // it; if the lookup returns null, the next exercise tries again.
        var linkedSubChapterWithCourseType: Category? = null
        // Counts only exercises, while the index passed below is the content's position among all
        // children, including posts and categories.
        val exercisesCount = contents.count { it is Exercise }
        contents.forEachIndexed { index, content ->
            when {
                content is Exercise -> {
                    toExerciseDisplayItem(
                        categoryContentListDisplayItem,
                        content,
                        memberId,
                        subChapterCategory,
                        index,
                        exercisesCount
                    )
                    if (null == linkedSubChapterWithCourseType) {
                        linkedSubChapterWithCourseType =
                            if (null != content.courseCategoryId) {
                                // An exercise with its own course link wins. Otherwise the first
                                // sub-category of the current chapter whose children are courses
                                // is used.
                                lbContentService.getCategoryById(content.courseCategoryId)
                            }
                            // Find the associated section of courses only if the exercise has no course linked
                            else {
                                lbContentService.getCategorySubcategories(chapterCategory)
                                    .firstOrNull { ContentType.COURSE.apiValue() == it.childrenType }
                            }
                    }
                }

                content is Post -> toPostDisplayItem(
                    categoryContentListDisplayItem,
                    content,
                    subChapterCategory
                )

                // Only essential, annals and practice categories produce items here; any other
                // category child adds nothing.
                content is Category -> {
                    if (ContentType.ESSENTIAL == content.contentType) {
                        toEssentialDisplayItem(
                            categoryContentListDisplayItem,
                            content,
                            subChapterCategory
                        )
                    } else if (ContentType.ANNALS == content.contentType) {
                        toAnnalDisplayItem(
                            categoryContentListDisplayItem,
                            content,
                            subChapterCategory
                        )
                    } else if (ContentType.PRACTICE == content.contentType) {
                        toPracticeDisplayItem(
                            categoryContentListDisplayItem,
                            content,
                            subChapterCategory
                        )
                    }
                }
            }
        }

        // Thumbnails are used only for these children types, and only when every item is a PDF,
        // essential or video item. An empty item list also gives true, because all on an empty
        // list returns true.
        val displayWithThumbnails =
            when (subChapterCategory.childrenType) {
                ContentType.ESSENTIAL.apiValue(),
                ContentType.COURSE_VIDEO.apiValue(),
                ContentType.UNKNOWN.apiValue() -> categoryContentListDisplayItem.all {
                    it is CategoryContentDisplayItem.PostPDFItem ||
                            it is CategoryContentDisplayItem.EssentialItem ||
                            it is CategoryContentDisplayItem.PostVideoOnDemand
                }

                else -> false
            }
        return UIState.SubChapterContentUiState(
            chapterCategory?.title,
            subChapter,
            categoryContentListDisplayItem,
            linkedSubChapterWithCourseType,
            displayWithThumbnails
        )
    }

    /**
     * Appends one exercise row. Its lock status and finished-previous indicator depend on the
     * items already added.
     */
    private fun toExerciseDisplayItem(
        categoryContentListDisplayItem: MutableList<CategoryContentDisplayItem>,
        exercise: Exercise,
        memberIdForProgressions: String?,
        subChapterCategory: Category,
        index: Int,
        exercisesCount: Int
    ) {
        val exerciseChapter = lbContentService.getCategoryById(exercise.chapterId)
        val exerciseProgression =
            progressionsService.getExerciseProgression(exercise.id, memberIdForProgressions)
        // Locks against the exercise's own chapter when that id resolves, otherwise against the
        // sub-chapter.
        val exerciseLockedStatus =
            contentLockedManager.getExerciseLockedStatus(
                subChapterCategory,
                exerciseChapter ?: subChapterCategory
            )

        // Reads list position index - 1. If nothing is there, or that item is not an exercise, the
        // previous exercise counts as unfinished.
        val previousExerciseItem =
            categoryContentListDisplayItem.getOrNull(index - 1) as? CategoryContentDisplayItem.ExerciseItem

        val isPreviousExerciseFinished = if (previousExerciseItem != null) {
            previousExerciseItem.exerciseProgression?.isFinished() == true
        } else {
            false
        }

        // Example: index 0 gives false. Index 2 after a finished exercise gives false. Index 2
        // after a post or an unfinished exercise gives true.
        val shouldDisplayPreviousIndicator = !isPreviousExerciseFinished && index > 0

        categoryContentListDisplayItem.add(
            CategoryContentDisplayItem.ExerciseItem(
                exercise,
                exerciseProgression,
                exerciseLockedStatus,
                shouldDisplayPreviousIndicator,
                index,
                exercisesCount,
                subChapterCategory
            )
        )
    }

    /**
     * Adds an annals row only when isContainsPosts is exactly true; a null value counts as false.
     */
    private fun toAnnalDisplayItem(
        categoryContentListDisplayItem: MutableList<CategoryContentDisplayItem>,
        subChapterAnnals: Category,
        rootCategory: Category
    ) {
        if (subChapterAnnals.isContainsPosts == true) {
            categoryContentListDisplayItem.add(
                CategoryContentDisplayItem.AnnalsItem(
                    subChapterAnnals,
                    rootCategory,
                    contentLockedManager.getCategoryLockedStatus(
                        subChapterAnnals,
                        ContentType.ANNALS
                    )
                )
            )
        }
    }

    /**
     * Same rule as annals: no row unless the category is flagged as containing posts. The lock
     * status comes from the practice-PDF check.
     */
    private fun toPracticeDisplayItem(
        categoryContentListDisplayItem: MutableList<CategoryContentDisplayItem>,
        subChapterPractice: Category,
        rootCategory: Category
    ) {
        if (subChapterPractice.isContainsPosts == true) {
            categoryContentListDisplayItem.add(
                CategoryContentDisplayItem.PracticeCategoryItem(
                    subChapterPractice,
                    rootCategory,
                    contentLockedManager.getPracticePDFLockStatus(subChapterPractice)
                )
            )
        }
    }

    /**
     * Shows the essential category through its first post that is a PDF or holds PDF media. That
     * post's first media id must resolve through getMedia; if no post qualifies or the media is
     * missing, nothing is added.
     */
    private fun toEssentialDisplayItem(
        categoryContentListDisplayItem: MutableList<CategoryContentDisplayItem>,
        essentialCategory: Category,
        rootCategory: Category
    ) {
        if (true == essentialCategory.isContainsPosts) {
            lbContentService.getCategoryPostChildren(essentialCategory)
                .firstOrNull { it.isPostWithPDFContentType() || ContentUtils.isPostContainsMediasPDF(it, lbContentService) }
                ?.let { post ->
                    post.mediaList.firstOrNull()?.id?.let { pdfId ->
                        if (lbContentService.getMedia(pdfId) != null) {
                            val thumbnail = lbContentService.getMediaThumbnailWithFile(pdfId)
                            categoryContentListDisplayItem.add(
                                CategoryContentDisplayItem.EssentialItem(
                                    essentialCategory,
                                    postSubject = post,
                                    thumbnailMedia = thumbnail,
                                    lockStatus = contentLockedManager.getCategoryLockedStatus(
                                        essentialCategory,
                                        ContentType.ESSENTIAL
                                    )
                                )
                            )
                        }
                    }
                }
        }
    }

    /**
     * The checks run in order: a video-on-demand post never becomes a PDF item, even if it would
     * also pass the PDF test. Anything else falls back to a course item.
     */
    private fun toPostDisplayItem(
        categoryContentListDisplayItem: MutableList<CategoryContentDisplayItem>,
        post: Post,
        subChapterCategory: Category
    ) {
        when {
            // VOD
            post.isPostVideoOnDemand() -> toPostVideoOnDemandDisplayItem(
                categoryContentListDisplayItem,
                post,
                subChapterCategory
            )

            // PDF
            post.isPostWithPDFContentType() ||
                    ContentUtils.isPostContainsMediasPDF(post, lbContentService) -> {
                toPostPDFDisplayItem(categoryContentListDisplayItem, post, subChapterCategory)
            }
            // other -> Consider as article COURSE
            else -> {
                toPostCourseDisplayItem(categoryContentListDisplayItem, post, subChapterCategory)
            }
        }
    }

    private fun toPostCourseDisplayItem(
        categoryContentListDisplayItem: MutableList<CategoryContentDisplayItem>,
        post: Post,
        subChapterCategory: Category
    ) {
        // Uses the chapter as the lock context when it is known, falling back to the sub-chapter.
        val courseLockStatus = contentLockedManager.getCourseLockedStatus(
            subChapterCategory,
            chapterCategory ?: subChapterCategory,
            post
        )
        categoryContentListDisplayItem.add(
            CategoryContentDisplayItem.PostCourseItem(
                post,
                subChapterCategory,
                courseLockStatus
            )
        )
    }

    private fun toPostPDFDisplayItem(
        categoryContentListDisplayItem: MutableList<CategoryContentDisplayItem>,
        post: Post,
        subChapterCategory: Category
    ) {
        // Only the first media of the post is used. The row is skipped when the post has no media
        // or the media record is not found.
        post.mediaList.firstOrNull()?.id?.let { pdfId ->
            if (lbContentService.getMedia(pdfId) != null) {
                val thumbnail = lbContentService.getMediaThumbnailWithFile(pdfId)
                // PDF lock status is checked against the chapter when known, not the sub-chapter.
                val lockStatus = contentLockedManager.getPostPDFLockStatus(chapterCategory ?: subChapterCategory, post)
                categoryContentListDisplayItem.add(
                    CategoryContentDisplayItem.PostPDFItem(
                        post,
                        thumbnail,
                        parentCategory = subChapterCategory,
                        lockStatus
                    )
                )
            }
        }
    }

    private fun toPostVideoOnDemandDisplayItem(
        categoryContentListDisplayItem: MutableList<CategoryContentDisplayItem>,
        postVideo: Post,
        subChapterCategory: Category
    ) {
        // Same first-media rule as PDFs. The media is treated as the video, and its thumbnail is
        // fetched before the row is added.
        postVideo.mediaList.firstOrNull()?.id?.let { videoId ->
            if (lbContentService.getMedia(videoId) != null) {
                val thumbnail = lbContentService.getMediaThumbnailWithFile(videoId)
                categoryContentListDisplayItem.add(
                    CategoryContentDisplayItem.PostVideoOnDemand(
                        postVideo,
                        thumbnail,
                        parentCategory = subChapterCategory,
                        contentLockedManager.getPostVideoOnDemandLockStatus(
                            chapterCategory ?: subChapterCategory,
                            postVideo
                        )
                    )
                )
            }
        }
    }

    /**
     * Routes each row type to its handler. Category-like rows all share onCategoryClicked, and
     * unknown item types do nothing.
     */
    fun onItemClicked(item: CategoryContentDisplayItem) {
        when (item) {
            is CategoryContentDisplayItem.SubChapterItem -> onCategoryClicked(item.subChapterCategory)
            is CategoryContentDisplayItem.AnnalsItem -> onCategoryClicked(item.annal)
            is CategoryContentDisplayItem.PracticeCategoryItem -> onCategoryClicked(item.practiceCategory)
            is CategoryContentDisplayItem.EssentialItem -> onCategoryClicked(item.essentialCategory)
            is CategoryContentDisplayItem.ExerciseItem -> onExerciseClicked(
                item.exercise,
                item.parentCategory,
                item.exerciseProgression
            )
            is CategoryContentDisplayItem.PostCourseItem -> onPostClicked(
                item.post,
                item.parentCategory
            )
            is CategoryContentDisplayItem.PostVideoOnDemand -> onPostClicked(
                item.postVideo,
                item.parentCategory
            )
            is CategoryContentDisplayItem.PostPDFItem -> onPostPDFClicked(
                item.post,
                item.parentCategory
            )
            else -> { /* Ignore */
            }
        }
    }

    fun onCategoryClicked(category: Category?) {
        // Resolution happens through a callback, and a null destination posts nothing.
        getNavigableDestinationForCategory(category) { destination ->
            if (destination != null) {
                postNavigationDestination(destination)
            }
        }
    }

    private fun onExerciseClicked(
        exercise: Exercise,
        parentCategory: Category?,
        exerciseProgression: ExerciseMemberProgression?
    ) {
        // A finished exercise opens its results; an unfinished or unstarted one (null progression)
        // opens the exercise itself.
        postNavigationDestination(
            if (exerciseProgression?.isFinished() == true) {
                NavigableDestination.ExerciseResults(exercise.id, parentCategory)
            } else {
                NavigableDestination.Exercise(exercise.id, parentCategory)
            }
        )
    }

    /**
     * Reapplies the same ordered classification as toPostDisplayItem, so a post's click target
     * matches the row type it was shown as.
     */
    private fun onPostClicked(post: Post, parentCategory: Category?) {
        when {
            post.isPostVideoOnDemand() -> onPostVideoOnDemandClicked(post, parentCategory)
            post.isPostWithPDFContentType() ||
                    ContentUtils.isPostContainsMediasPDF(post, lbContentService) -> {
                onPostPDFClicked(post, parentCategory)
            }
            // other -> Consider as article COURSE
            else -> onCoursePostClicked(post, parentCategory)
        }
    }

    private fun onCoursePostClicked(post: Post, parentCategory: Category?) {
        postNavigationDestination(NavigableDestination.PostContent(parentCategory, post))
    }

    private fun onPostVideoOnDemandClicked(postVideo: Post, parentCategory: Category?) {
        postNavigationDestination(
            NavigableDestination.PostVideoOnDemand(
                parentCategory,
                postVideo
            )
        )
    }

    private fun onPostPDFClicked(post: Post, parentCategory: Category?) {
        postNavigationDestination(NavigableDestination.ContentPDF(post, parentCategory))
    }

    fun isFavorite(): Boolean {
        // Reads the current chapterCategory, which may be null before loadData has built anything.
        return favoritesService.isFavorite(chapterCategory)
    }

    fun onFavoriteClicked() {
        // Does nothing until a chapter is known. A null id is stored as the empty string under the
        // "chapter" type.
        chapterCategory?.let {
            // Toggle
            if (isFavorite()) {
                favoritesService.removeFavorite(
                    Favorite(null, it.id() ?: "", "chapter")
                )
            } else {
                favoritesService.addFavorite(Favorite(null, it.id() ?: "", "chapter"))
            }
        }
    }

    fun onShareButtonClicked() {
        val type = SharingType.CHAPTER
        // Placeholders are matched ignoring case. Example: "Revise <chapterName>!" with title
        // "Fractions" becomes "Revise Fractions!". The quiz placeholders are blanked because a
        // chapter has no quiz result, and a null template leaves customSharingText null.
        type.customSharingText = customerShareText?.replace("<chapterName>",
            chapterCategory?.title ?: "",
            true)
            ?.replace("<quizName>","",true)
            ?.replace("<quizGrade>","",true)
        val parentCategory = lbContentService.getParentCategory(chapterCategory)
        val parentDiscipline = lbContentService.getParentDiscipline(chapterCategory)
        // The event is built first so its completed form can travel with the sharing destination.
        // The raw event is tracked only after navigation has been posted.
        val shareAppEvent = appEventsService.createShareAppEvent(
            chapterCategory?.id,
            SharingType.CHAPTER,
            parentCategory,
            parentDiscipline
        )
        postNavigationDestination(
            NavigableDestination.Sharing(
                type,
                chapterCategory?.id,
                appEventsService.getCompletedShareAppEvent(shareAppEvent),
                listOf(chapterCategory?.title ?: "")
            )
        )
        appEventsService.trackAppEvent(shareAppEvent)
    }

    /**
     * Only essential and PDF rows carry a shareable post. For other items, or a post without
     * media, nothing happens.
     */
    fun onShareItemWithPDFButtonClicked(item: CategoryContentDisplayItem) {
        val postSubject = if (item is CategoryContentDisplayItem.EssentialItem) {
            item.postSubject
        } else if (item is CategoryContentDisplayItem.PostPDFItem) {
            item.post
        } else {
            null
        }
        if (postSubject != null) {
            postSubject.mediaList()?.firstOrNull()?.id?.let { pdfId ->
                val fromLibraryBookId = chapterCategory?.fromLibraryBookId
                // The file is fetched for the chapter's library book, and the rest runs in the
                // callback. Nothing is shared or tracked if the media or its file is missing.
                lbContentService.fetchMediaFile(
                    pdfId, fromLibraryBookId
                ) { mediaWithFile ->
                    if (mediaWithFile != null && mediaWithFile.mediaFile != null) {
                        val pdfMimeType = mediaWithFile.media?.mimeType
                        // The extension is derived from the stored mime type through Android's
                        // MimeTypeMap. Example: "application/pdf" gives "pdf", so a title "Sets"
                        // yields the cleaned name plus ".pdf".
                        val extension = MimeTypeMap.getSingleton()
                            .getExtensionFromMimeType(pdfMimeType)
                        val pdfFileName = FileUtils.getValidFilename(postSubject.title ?: "") + "." + extension
                        postNavigationDestination(
                            NavigableDestination.SharingFile(pdfFileName, pdfMimeType,
                                mediaWithFile.mediaFile!!)
                        )
                        // The event's parent is the essential category itself, or the PDF row's
                        // enclosing sub-chapter.
                        val parentCategory = when (item) {
                            is CategoryContentDisplayItem.EssentialItem -> item.essentialCategory
                            is CategoryContentDisplayItem.PostPDFItem -> item.parentCategory
                            else -> null
                        }
                        val parentDiscipline = lbContentService.getParentDiscipline(parentCategory)
                        val shareAppEvent = appEventsService.createShareAppEvent(
                            postSubject.id(),
                            SharingType.COURSE,
                            parentCategory,
                            parentDiscipline
                        )
                        appEventsService.trackAppEvent(shareAppEvent)
                    }
                }
            }
        }
    }

    /**
     * A null category is ignored. Otherwise the banner destination is posted, then the click event
     * is created for that category.
     */
    fun onCustomerBannerClicked(customerCategory: Category?) {
        if (customerCategory != null) {
            postNavigationDestination(NavigableDestination.CustomerBanner(customerCategory))
            appEventsService.createCustomerBannerClicked(customerCategory)
        }
    }

    /**
     * Requires a loaded chapter and passes its parent discipline as the recommendation scope.
     */
    private suspend fun doLoadAdaptiveRecommendations() {
        chapterCategory?.let { currentChapter ->
            val disciplineCategory = lbContentService.getParentDiscipline(currentChapter)
            loadAdaptiveRecommendations(
                disciplineCategory,
                currentChapter,
                AdaptiveRecommendationsOrigin.CHAPTER_CONTENT_PAGE
            )
        }
    }

    /**
     * Sends destinations produced by the adaptive-recommendations delegate through the same
     * navigation stream as the screen's own clicks.
     */
    override fun postNavigationDestinationFromAdaptive(destination: NavigableDestination) {
        postNavigationDestination(destination)
    }

}
