/*
 * Turns a Category, or a single Post inside one, into a NavigableDestination and passes it to a
 * callback instead of returning it. The choice rests on the category's deeplink, displayType and
 * contentType, plus lookups in the library-book content datasource, the content-lock manager and
 * the library service. getNavigableDestinationForCategory dispatches by type and hands
 * chapter-like cases to getNavigableDestinationForChapter, which can call back into the category
 * method or into itself for a sole sub-chapter, so the two are mutually recursive. Most branches
 * answer synchronously, but a single post flagged needRefresh answers only when fetchPost invokes
 * its callback.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import android.text.TextUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ContentUtils
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.library.service.LibraryService
import timber.log.Timber

/**
 * Stateless apart from the three lazily resolved services, so one instance can serve any number of
 * lookups; every public method reports through onDestinationFound rather than a return value.
 */
class ViewModelWithCategoryNavigationDelegate : ViewModelWithCategoryNavigation {

    /**
     * Resolved from ServiceProvider on first access only, so constructing the delegate performs no
     * service lookup.
     */
    private val libraryBookContentService: ILibraryBookContentDatasource by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT)
    }

    private val contentLockedManager: ContentLockedManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED)
    }

    private val libraryService: LibraryService by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY)
    }

    /**
     * Checks run in a fixed order: a non-empty deeplink wins over everything, then the
     * DIMENSION_TEST_AND_RESULT display type, then contentType branches from top to bottom, ending
     * with null for unhandled types.
     */
    override fun getNavigableDestinationForCategory(
        category: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        // A null category resolves to a null destination at once; the return keeps the later
        // branches from dereferencing it.
        if (category == null) {
            onDestinationFound(null)
            return
        }
        // The null-safe comparison treats both a null and an empty deeplink as absent, so only a
        // string with at least one character becomes a Deeplink destination.
        if (category.deeplink?.isNotEmpty() == true) {
            onDestinationFound(NavigableDestination.Deeplink(category.deeplink))
        } else if (category.displayType == CategoryDisplayType.DIMENSION_TEST_AND_RESULT) {
            // si ce type de catégorie contient une catégorie enfant de type dimension test : afficher ce test
            val categoryDimensionTest =
                libraryBookContentService.getCategorySubcategories(category)
                    .firstOrNull { category -> category.contentType == ContentType.DIMENSION_TEST }
            // Only the first subcategory whose contentType is DIMENSION_TEST is used; exerciseId
            // is left null, so the destination identifies the test through its category rather
            // than a particular exercise.
            if (categoryDimensionTest != null) {
                onDestinationFound(
                    NavigableDestination.Exercise(
                        exerciseId = null,
                        parentCategory = categoryDimensionTest
                    )
                )
            }
        } else if (category.contentType == ContentType.GLOBAL_RESULT) {
            // The same category is passed as the dimension-test category and again as the second
            // positional argument.
            onDestinationFound(
                NavigableDestination.DimensionTestCategoryResults(
                    dimensionTestCategory = category,
                    category
                )
            )
        } else if (category.contentType == ContentType.VIDEO_RECORDER) {
            // The first post child, if any, becomes the intro post; with no posts withIntroPost is
            // null and the recording destination is still produced.
            val post =
                libraryBookContentService.getCategoryPostChildren(category).firstOrNull()
            onDestinationFound(
                NavigableDestination.VideoRecording(
                    category = category,
                    withIntroPost = post
                )
            )
        } else if (category.contentType == ContentType.VIDEO_RECORDER_RESULT) {
            // The results screen is opened on the first VIDEO_RECORDER category of the library
            // book identified by category.appId, not on the result category itself.
            val videoRecordingCategory =
                libraryBookContentService.getFirstCategoryOfContentTypeForLibraryBook(
                    contentType = ContentType.VIDEO_RECORDER,
                    libraryBookId = category.appId
                )
            if (videoRecordingCategory != null) {
                onDestinationFound(
                    NavigableDestination.VideoRecordingResults(
                        videoRecordingCategory
                    )
                )
            }
        } else if (category.contentType == ContentType.ADVENTURE) {
            onDestinationFound(NavigableDestination.Adventure(adventureCategory = category))
        } else if (category.contentType in listOf(
                ContentType.DISCIPLINE,
                ContentType.DISCIPLINE_SECTION,
                ContentType.INTERDISCIPLINE,
                ContentType.INTERDISCIPLINE_INFO_INTOX,
                ContentType.INTERDISCIPLINE_DAILY_QUIZ,
                ContentType.INTERDISCIPLINE_FOCUS_ON,
                ContentType.INTERDISCIPLINE_ACTU,
                ContentType.INTERDISCIPLINE_OTHER,
                ContentType.INTERDISCIPLINE_BANNER,
                ContentType.EXTRA
            )
        ) {
            // Reloads the discipline with its book content; when this yields null, the chapter
            // search below falls back on the category as passed in.
            val disciplineWithBookContent = libraryBookContentService.loadDiscipline(
                id = category.id(),
                libraryBookId = category.fromLibraryBookId
            )
            // Chapters are counted over all CHAPTER descendants. For example, a discipline with
            // exactly one chapter anywhere below it goes straight to that chapter's destination.
            val chaptersDescendantCategories =
                ContentUtils.getCategoryDescendantsOfType(
                    disciplineWithBookContent ?: category,
                    ContentType.CHAPTER
                )
            // The return is needed because the checks below would otherwise fire the callback a
            // second time.
            if (chaptersDescendantCategories.size == 1) {
                // discipline contains a single chapter : navigate to this chapter
                getNavigableDestinationForChapter(
                    chapterCategory = chaptersDescendantCategories.first(),
                    onDestinationFound = onDestinationFound
                )
                return
            }
            // When the category holds nested disciplines, sections or interdisciplines, a list is
            // shown, except that a single subcategory is resolved further through
            // manageFirstChild.
            if (ContentUtils.containsDisciplineOrSuperDisciplinesOrSectionsOrInterdisciplines(
                    libraryBookContentService,
                    category
                )
            ) {
                val disciplineCategories =
                    libraryBookContentService.getCategorySubcategories(category)
                if (disciplineCategories.size == 1) {
                    // Order for the sole child: its deeplink, then a list of that child if it
                    // holds discipline-like content, then its chapters list if it is a DISCIPLINE,
                    // and otherwise the list of the outer category.
                    fun manageFirstChild(disciplineCategory: Category) {
                        if (disciplineCategory.deeplink?.isNotEmpty() == true) {
                            onDestinationFound(NavigableDestination.Deeplink(disciplineCategory.deeplink))
                        } else if (ContentUtils.containsDisciplineOrSuperDisciplinesOrSectionsOrInterdisciplines(
                                libraryBookContentService,
                                disciplineCategory
                            )
                        ) {
                            onDestinationFound(NavigableDestination.DisciplinesList(disciplineCategory))
                        } else if (disciplineCategory.contentType == ContentType.DISCIPLINE) {
                            onDestinationFound(NavigableDestination.DisciplineChaptersList(disciplineCategory))
                        } else {
                            onDestinationFound(NavigableDestination.DisciplinesList(category))
                        }
                    }
                    val firstChild = disciplineCategories.firstOrNull()
                    if (firstChild != null) {
                        manageFirstChild(firstChild)
                    } else {
                        onDestinationFound(NavigableDestination.DisciplinesList(category))
                    }
                } else {
                    onDestinationFound(NavigableDestination.DisciplinesList(category))
                }

            } else if (chaptersDescendantCategories.isEmpty()) {
                val categoryWithContainedChapters = disciplineWithBookContent ?: category
                val essentialCategories = ContentUtils.getCategoryDescendantsOfType(
                    categoryWithContainedChapters,
                    ContentType.ESSENTIAL
                ).filter {
                    libraryBookContentService.getCategoryById(it.id) != null
                }
                val annalsCategories = ContentUtils.getCategoryDescendantsOfType(
                    categoryWithContainedChapters,
                    ContentType.ANNALS
                ).filter {
                    libraryBookContentService.getCategoryById(it.id) != null
                }
                // Example: one resolvable essential and zero annals recurse on that essential,
                // which lands in the ESSENTIAL/ANNALS branch and so in the lock check of
                // getNavigableDestinationForPDFPost.
                if (essentialCategories.size == 1 && annalsCategories.isEmpty()) {
                    getNavigableDestinationForCategory(
                        category = essentialCategories.first(),
                        onDestinationFound = onDestinationFound
                    )
                } else if (annalsCategories.size == 1 && essentialCategories.isEmpty()) {
                    getNavigableDestinationForCategory(
                        category = annalsCategories.first(),
                        onDestinationFound = onDestinationFound
                    )
                } else if (category.isWithoutSubCategories()) {
                    // category without subcategory (end life content) : handle it as a chapter
                    getNavigableDestinationForChapter(
                        chapterCategory = category,
                        onDestinationFound = onDestinationFound
                    )
                } else {
                    // Several essentials or annals, or a mix of the two, on a category that has
                    // subcategories, show the chapters list.
                    onDestinationFound(
                        NavigableDestination.DisciplineChaptersList(
                            category
                        )
                    )
                }
            } else {
                // Reached with two or more chapter descendants and no nested discipline-like
                // content.
                onDestinationFound(
                    NavigableDestination.DisciplineChaptersList(
                        category
                    )
                )
            }
        } else if (category.contentType in listOf(
                ContentType.CHAPTER,
                ContentType.SUB_CHAPTER
            )
        ) {
            // copy of discipline : General pattern is : if chapter then verify content in categorie :
            // if only ONE post display it,
            // if only ONE exercice display it
            // if ONLY ONE subcategory of contentType sub-chapter display it
            getNavigableDestinationForChapter(
                chapterCategory = category,
                onDestinationFound = onDestinationFound
            )
        } else if (category.contentType == ContentType.PRACTICE) {
            // A practice category always opens its own screen, with no check of its contents.
            onDestinationFound(NavigableDestination.PracticeCategory(category))
        } else if (category.contentType in listOf(ContentType.ESSENTIAL, ContentType.ANNALS)
        ) {
            // No specific post is given, so the lock check and, when locked, the cover lookup work
            // from the category's own posts.
            getNavigableDestinationForPDFPost(post = null,category, onDestinationFound)
        } else if (category.contentType in listOf(
                ContentType.SUB_DISCIPLINE,
                ContentType.DISCIPLINE_SUB_SECTION
            )
        ) {
            // A sub-discipline or sub-section takes its parent's destination. If that is null,
            // which includes a null parent, the error is logged and the category is retried as a
            // copy typed DISCIPLINE. The retry enters the discipline branch, so it does not come
            // back here.
            val parentCategory = libraryBookContentService.getParentCategory(category)
            getNavigableDestinationForCategory(parentCategory) { destinationForThisParentCategory ->
                destinationForThisParentCategory?.let {
                    onDestinationFound(destinationForThisParentCategory)
                } ?: kotlin.run {
                    Timber.e("Category with contentType misconfigured : could not found destination for contentType = ${category.contentType}. Trying to open as contentType = 'discipline' instead ? ")
                    getNavigableDestinationForCategory(
                        category = category.copy(contentType = ContentType.DISCIPLINE),
                        onDestinationFound = onDestinationFound
                    )
                }
            }
        } else {
            // Any contentType not matched above yields null.
            onDestinationFound(null)
        }
    }

    /**
     * A non-empty deeplink wins over everything else, although course and exercise availability is
     * computed first. Then come three shortcut cases: a leaf with only course content, a leaf with
     * only exercises, and a non-leaf with only course content. Each shortcut also requires that no
     * linked essentials or annals resolve. Every other case falls to the last branch.
     */
    override fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        if (chapterCategory == null) {
            // should never happen...
            onDestinationFound(null)
            return
        } else {
            // The availability flags are compared with == true and == false, so a null value
            // matches neither and falls through to the last branch.
            val courseAndExerciseAvailability = libraryBookContentService.areCourseAndExerciseAvailable(
                chapterCategory
            )
            val courseInBookContent = courseAndExerciseAvailability.first
            val exerciseInBookContent = courseAndExerciseAvailability.second
            if (chapterCategory.deeplink?.isNotEmpty() == true) {
                onDestinationFound(NavigableDestination.Deeplink(chapterCategory.deeplink))
            } else if (chapterCategory.isWithoutSubCategories() == true
                && (courseInBookContent == true) && (exerciseInBookContent == false)
                && !containsAssociatedEssentialsOrAnnalsIds(chapterCategory)
            ) {
                // case Chapie/Sub-chapie/Sub-sub-chapie/end-life, with only a post content
                val posts = libraryBookContentService.getCategoryPostChildren(chapterCategory)
                // Exactly one post resolves to that post's own destination; zero or several posts
                // give the chapter screen through handleDestinationInChapter.
                when {
                    posts.size == 1 -> {
                        // A null result from the post lookup is turned into the chapter screen by
                        // handleDestinationInChapter, provided the category is a chapter or
                        // sub-chapter.
                        getNavigableDestinationForSinglePost(
                            parentCategory = chapterCategory,
                            post = posts.first()
                        ) { retrievedDestination ->
                            handleDestinationInChapter(
                                chapterCategory,
                                retrievedDestination,
                                onDestinationFoundFromParentCaller = onDestinationFound
                            )
                        }
                    }
                    else -> {
                        handleDestinationInChapter(
                            chapterCategory,
                            destination = null,
                            onDestinationFoundFromParentCaller = onDestinationFound
                        )
                    }
                }
            } else if (chapterCategory.isWithoutSubCategories() == true
                && (courseInBookContent == false) && (exerciseInBookContent == true)
                && !containsAssociatedEssentialsOrAnnalsIds(chapterCategory)
            ) {
                // case Chapie/Sub-chapie/Sub-sub-chapie/end-life , without post content
                val exercises = libraryBookContentService.getCategoryExercisesChildren(chapterCategory)
                // A single exercise opens directly, with an empty-string id fallback; zero or
                // several exercises show the chapter screen.
                if (exercises.size == 1) {
                    onDestinationFound(
                        NavigableDestination.Exercise(
                            exerciseId = exercises.firstOrNull()?.id ?: "",
                            parentCategory = chapterCategory
                        )
                    )
                } else {
                    handleDestinationInChapter(
                        chapterCategory,
                        destination = null,
                        onDestinationFoundFromParentCaller = onDestinationFound
                    )
                }
            } else if (!chapterCategory.isWithoutSubCategories() && (courseInBookContent == true) && (exerciseInBookContent == false) &&
                !containsAssociatedEssentialsOrAnnalsIds(chapterCategory)
            ) {
                // general case
                val subChapterCategories: List<Category> =
                    if (chapterCategory.childrenCategories?.isNotEmpty() == true) {
                        // When the category already carries its children, sub-chapters are
                        // searched among all its descendants; otherwise only direct subcategories
                        // from the datasource are checked.
                        ContentUtils.getCategoryDescendantsOfType(chapterCategory, ContentType.SUB_CHAPTER)
                    }
                    // In case where category is incomplete return the children
                    else {
                        libraryBookContentService.getCategorySubcategories(chapterCategory).filter {
                            it.contentType == ContentType.SUB_CHAPTER
                        }
                    }
                val posts = libraryBookContentService.getCategoryPostChildren(chapterCategory)
                // Any post directly in the chapter keeps the user on the chapter screen, even when
                // there is a single sub-chapter.
                if (posts.isNotEmpty()) {
                    handleDestinationInChapter(
                        chapterCategory,
                        destination = null,
                        onDestinationFoundFromParentCaller = onDestinationFound
                    )
                } else if (subChapterCategories.size == 1) {
                    // Example: one sub-chapter holding one post and no exercise. It is resolved as
                    // a chapter itself, and if that gives null the outer chapter's screen is
                    // shown, not the sub-chapter's.
                    val categoryToTest = subChapterCategories.first()
                    val subChapterPosts: List<Post> =
                        libraryBookContentService.getCategoryPostChildren(categoryToTest)
                    val subChapterExercises =
                        libraryBookContentService.getCategoryExercisesChildren(categoryToTest)
                    if (subChapterPosts.size <= 1 && subChapterExercises.isEmpty()) {
                        // if the only sub-chapter contains at most one post and no exercise : try to display directly its content
                        getNavigableDestinationForChapter(
                            chapterCategory = categoryToTest,
                            onDestinationFound = { retrievedDestination ->
                                // NO way to find a better result to display, show Chapter as usual
                                if (retrievedDestination == null) {
                                    handleDestinationInChapter(
                                        chapterCategory,
                                        destination = null,
                                        onDestinationFoundFromParentCaller = onDestinationFound
                                    )
                                } else {
                                    onDestinationFound(retrievedDestination)
                                }
                            }
                        )
                    } else {
                        // A sub-chapter with two or more posts, or with any exercise, is not
                        // opened directly.
                        handleDestinationInChapter(
                            chapterCategory,
                            destination = null,
                            onDestinationFoundFromParentCaller = onDestinationFound
                        )
                    }
                }
                // If there is ONLY ONE PRACTICE
                else {
                    // if chapter contains a single practice : display directly its content
                    val categoryPractices =
                        ContentUtils.getCategoryDescendantsOfType(chapterCategory, ContentType.PRACTICE)
                    // Exactly one PRACTICE descendant goes through the category method, which
                    // opens it as a PracticeCategory.
                    if (categoryPractices.size == 1) {
                        getNavigableDestinationForCategory(
                            category = categoryPractices.first(),
                            onDestinationFound
                        )
                    } else {
                        handleDestinationInChapter(
                            chapterCategory,
                            destination = null,
                            onDestinationFoundFromParentCaller = onDestinationFound
                        )
                    }
                }
            } else {
                // min condition to consider deeper search of redirection
                val childList = chapterCategory.childList
                // A child that is not a category, such as a post or an exercise, ends the deeper
                // search with the chapter screen; the return stops the code below from answering a
                // second time.
                if (childList.any { it.type != ContentChildType.CATEGORY }) {
                    handleDestinationInChapter(
                        chapterCategory,
                        destination = null,
                        onDestinationFoundFromParentCaller = onDestinationFound
                    )
                    return
                }
                // Only subcategories that themselves have children count. Exactly one such
                // subcategory is resolved as a category, which can lead back into this method.
                val filteredChildren =
                    libraryBookContentService.getCategorySubcategories(chapterCategory).filter {
                        !it.childList.isNullOrEmpty()
                    }
                if (filteredChildren.size == 1) {
                    getNavigableDestinationForCategory(
                        category = filteredChildren.first(),
                        onDestinationFound
                    )
                } else {
                    handleDestinationInChapter(
                        chapterCategory,
                        destination = null,
                        onDestinationFoundFromParentCaller = onDestinationFound
                    )
                }
            }
        }
    }

    /**
     * Passes a non-null destination through unchanged. A null one becomes the Chapter screen only
     * for CHAPTER or SUB_CHAPTER categories; for example, a discipline handled here as a chapter
     * with no single-post result gets null.
     */
    private fun handleDestinationInChapter(
        chapterCategory: Category?,
        destination: NavigableDestination?,
        onDestinationFoundFromParentCaller: (NavigableDestination?) -> Unit
    ) {
        if (destination == null) {
            if (chapterCategory?.contentType == ContentType.CHAPTER
                || chapterCategory?.contentType == ContentType.SUB_CHAPTER
            ) {
                onDestinationFoundFromParentCaller(NavigableDestination.Chapter(chapterCategory = chapterCategory))
            } else {
                onDestinationFoundFromParentCaller(null)
            }
        } else {
            onDestinationFoundFromParentCaller(destination)
        }
    }

    /**
     * Posts flagged needRefresh are fetched again before deciding, forcing the refresh and
     * storing the result. A PDF post with media opens directly. A PDF post without media shows a
     * "not available yet" screen titled with the fetched content. A failed fetch falls back on the
     * original post. Any other fetched post opens as a Course.
     */
    override fun getNavigableDestinationForSinglePost(
        parentCategory: Category,
        post: Post,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        // The refresh runs with forceRefresh and updateInDatabase set, scoped to the post's
        // library book, so the destination is delivered from fetchPost's callback rather than
        // before this method returns.
        if (post.needRefresh) {
            libraryBookContentService.fetchPost(
                postId = post.id,
                callback = { fetchedPost ->
                    if (fetchedPost != null && fetchedPost.isPostWithPDFContentType() && fetchedPost.mediaList.isNotEmpty()) {
                        onDestinationFound(
                            NavigableDestination.ContentPDF(
                                postWithPDF = fetchedPost,
                                parentCategory = parentCategory
                            )
                        )
                    } else if (fetchedPost != null && fetchedPost.isPostWithPDFContentType() && fetchedPost.mediaList.isEmpty()) {
                        // Display special screen to say file is not yet downloaded
                        onDestinationFound(
                            NavigableDestination.PostNeedRefreshNotAvailableYet(
                                contentMessage = fetchedPost.content
                            )
                        )
                    } else if (fetchedPost == null) {
                        // did not received refresh post => let's use original post instead
                        if (post.isPostWithPDFContentType() && post.mediaList.isNotEmpty()) {
                            // On the fallback path a PDF post with no media gets
                            // PostNeedRefreshNotFound, whereas a fetched PDF post with no media
                            // gets the not-available-yet screen carrying its content.
                            onDestinationFound(
                                NavigableDestination.ContentPDF(
                                    postWithPDF = post,
                                    parentCategory = parentCategory
                                )
                            )
                        } else if (post.isPostWithPDFContentType() && post.mediaList.isEmpty()) {
                            // Display special screen to say file is not yet downloaded
                            onDestinationFound(
                                NavigableDestination.PostNeedRefreshNotFound
                            )
                        } else if (post.isPostVideoOnDemand()) {
                            // Video on demand is recognised only on the fallback path; a fetched
                            // non-PDF post always opens as a Course.
                            onDestinationFound(
                                NavigableDestination.PostVideoOnDemand(
                                    parentCategory = parentCategory,
                                    post = post
                                )
                            )
                        } else {
                            onDestinationFound(
                                NavigableDestination.Course(
                                    chapterCategory = parentCategory
                                )
                            )
                        }
                    }
                    else {
                       onDestinationFound(
                           NavigableDestination.Course(
                               chapterCategory = parentCategory
                           )
                       )
                    }
                },
                forceRefresh = true,
                updateInDatabase = true,
                updateInLibraryBookId = post.fromLibraryBookId
            )
        } else if (post.isPostWithPDFWithSpecificLockConfig() == true) {
            // Posts with their own PDF lock configuration are checked against the per-post lock
            // status instead of the category lock.
            getNavigableDestinationForContentPDFPost(post,parentCategory,onDestinationFound)
        } else if ((post.isPracticePDFPost() == false)
            && (parentCategory.contentType != ContentType.PRACTICE
                    || ContentUtils.isPostContainsMediasPDF(post,libraryBookContentService) == false)
        ) {
            // Reached when the post is not a practice PDF and either the parent is not a PRACTICE
            // category or the post carries no PDF media. Within this branch the PDF content type
            // is tested first, then video on demand, then course; anything else is tested for PDF
            // media.
            if (post.isPostWithPDFContentType()) {
                // A PDF-typed post goes through the category-level lock, which opens the parent as
                // annal or essential content when unlocked; the post is used only in the locked
                // case.
                getNavigableDestinationForPDFPost(
                    post,
                    parentCategory = parentCategory,
                    onDestinationFound
                )
            } else if (post.isPostVideoOnDemand()) {
                onDestinationFound(
                    NavigableDestination.PostVideoOnDemand(
                        parentCategory = parentCategory,
                        post = post
                    )
                )
            } else if (post.isPostCourse()) {
                onDestinationFound(
                    NavigableDestination.PostContent(
                        chapterCategory = parentCategory,
                        post = post
                    )
                )
            } else // Handle case where it's a course that actually contains PDF
                if (ContentUtils.isPostContainsMediasPDF(post,libraryBookContentService)) {
                    // A post that is neither PDF-typed, video nor course but carries PDF media
                    // goes through the per-post PDF lock check.
                    getNavigableDestinationForContentPDFPost(
                        post,
                        parentCategory = parentCategory,
                        onDestinationFound
                    )
                }
                else {
                    // With no PDF media found, the post opens as plain post content.
                    onDestinationFound(
                        NavigableDestination.PostContent(
                            chapterCategory = parentCategory,
                            post = post
                        )
                    )
                }
        } else {
            // Reached for a practice PDF post, or for a post that has PDF media and sits under a
            // PRACTICE category; it opens in the practice pager.
            onDestinationFound(
                NavigableDestination.PracticePager(parentCategory, post)
        )
        }
    }

    /**
     * Opens the PDF unless the lock manager reports exactly LOCKED; any other status counts as
     * open.
     */
    private fun getNavigableDestinationForContentPDFPost(
        post: Post,
        parentCategory: Category,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        // The lock status depends on both the post and the chapter it is shown under.
        val postLock = contentLockedManager.getPostPDFLockStatus(
            chapterCategory = parentCategory,
            post = post
        )
        if (ContentLockStatus.LOCKED != postLock) {
            onDestinationFound(
                NavigableDestination.ContentPDF(postWithPDF = post, parentCategory = parentCategory)
            )
        } else {
            onDestinationFound(
                NavigableDestination.LockedPDF(parentCategory, post)
            )
        }
    }

    /**
     * post is null when called from a category; with the category unlocked the post plays no part,
     * and with it locked the post is preferred over the category's first post.
     */
    private fun getNavigableDestinationForPDFPost(
        post: Post?,
        parentCategory: Category,
        onDestinationFound: (NavigableDestination?) -> Unit
    ) {
        // The category's own contentType is passed, so essentials and annals are checked under
        // their respective types.
        val categoryLockedStatus = contentLockedManager.getCategoryLockedStatus(
            category = parentCategory,
            contentType = parentCategory.contentType
        )
        // Any status other than LOCKED opens the parent category's content.
        if (ContentLockStatus.LOCKED != categoryLockedStatus) {
            // category is unlocked : display category content (and pdf)
            onDestinationFound(
                NavigableDestination.AnnalOrEssentialContent(annalOrEssentialCategory = parentCategory)
            )
        } else {
            // category is locked : display locked pdf fragment ONLY if we display the cover of the pdf
            val productVendorId = libraryService.getProductVendorIdForCategory(parentCategory)
            // Only the first post child and its first media are examined to decide whether a cover
            // can be shown.
            val firstPost =
                libraryBookContentService.getCategoryPostChildren(parentCategory)
                    .firstOrNull()
            val firstMediaChild = firstPost?.mediaList()
                ?.firstOrNull()
            if (firstMediaChild != null) {
                // The full media record is fetched by id because the thumbnail URL is read from it
                // rather than from the child reference.
                val firstMedia = libraryBookContentService.getMedia(firstMediaChild.id)
                // TextUtils.isEmpty is true for both a null and an empty string, so an unresolved
                // media and a missing thumbnail both take the paywall path.
                if (!TextUtils.isEmpty(firstMedia?.thumbnailUrl)) {
                    // art case : only open if miniature and content of post
                    onDestinationFound(
                        NavigableDestination.LockedPDF(parentCategory, post ?: firstPost)
                    )
                } else {
                    // pdf content should not be consumed by the client because is locked
                    if (productVendorId != null) {
                        // Without a thumbnail, a locked PDF is never opened; the paywall needs a
                        // product vendor id for the category.
                        onDestinationFound(
                            NavigableDestination.NomadPlusPaywallForProduct(
                                productVendorId = productVendorId
                            )
                        )
                    } else {
                        // A locked category with no product vendor id gives null.
                        onDestinationFound(null)
                    }
                }
            } else {
                // A locked category with no post, or whose first post has no media, gives null.
                onDestinationFound(null)
            }
        }
    }

    /**
     * True when any essentials or annals id resolves in the category's library book. Each chapter
     * shortcut requires this to be false, so chapters linked to essentials or annals always reach
     * the final branch.
     */
    private fun containsAssociatedEssentialsOrAnnalsIds(parentCategory: Category): Boolean {
        return libraryBookContentService.getCategoriesById(
            parentCategory.essentialsIds,
            parentCategory.fromLibraryBookId
        ).isNotEmpty()
                || libraryBookContentService.getCategoriesById(
            parentCategory.annalsIds,
            parentCategory.fromLibraryBookId
        ).isNotEmpty()
    }

}
