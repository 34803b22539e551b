/*
 * Decides whether a piece of content is always free, unlocked by a subscription, open as a
 * one-time free try, or locked, and draws the premium marker beside its title in Compose or in a
 * TextView. ContentLockedManager combines the profile's "lockedContent" map or flavor defaults,
 * each category's lockState, library book facts and subscription state, using services fetched
 * lazily from ServiceProvider. Each per-type status method first calls getCategoryLockedStatus.
 * Only when that returns LOCKED does the method read a stored free-try record from
 * SharedPreferences and turn the result into UNLOCKED_NO_FIRST_TRY_YET or UNLOCKED_IS_FIRST_TRY.
 * The matching save method must run once the free try is used; until then every read reports that
 * the try is still available.
 */
package com.jaldevan.balthazar.android.core.service

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryLockState
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.testsdefrancaisv2.R

/**
 * Shows the diamond icon for LOCKED, UNLOCKED_BY_SUBSCRIPTION and both first-try statuses, and
 * adds an extra marker text only for UNLOCKED_IS_FIRST_TRY. A null status or UNLOCKED_ALWAYS_FREE
 * emits nothing.
 */
@Composable
fun PremiumIndicators(lockStatus: ContentLockStatus?, iconSizeInDp: Int = 18) {
    if (ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION == lockStatus || ContentLockStatus.LOCKED == lockStatus || ContentLockStatus.UNLOCKED_IS_FIRST_TRY == lockStatus || ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET == lockStatus) {
        Image(
            painterResource(R.drawable.ic_nomadplus_diamant), "",
            modifier = Modifier
                .size(iconSizeInDp.dp)
                .padding(end = 8.dp)
        )
        if (ContentLockStatus.UNLOCKED_IS_FIRST_TRY == lockStatus) Text(text = "\uD83C\uDF81  ")
    }
}

/**
 * Applies the same status rule as PremiumIndicators to a TextView, putting the icon inside the
 * text as a span. A null receiver does nothing. A status without indicators sets the plain text.
 */
fun TextView?.setTextWithPremiumIndicators(
    text: String?,
    lockStatus: ContentLockStatus?,
    iconSizeInDp: Int = 18
) {
    val textView = this
    textView?.let {
        if (ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION == lockStatus || ContentLockStatus.LOCKED == lockStatus || ContentLockStatus.UNLOCKED_IS_FIRST_TRY == lockStatus || ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET == lockStatus) {
            // Force left padding + diamond
            ContextCompat.getDrawable(
                textView.context,
                R.drawable.ic_nomadplus_diamant
            )?.let {

                // ImageSpan draws the drawable at its own bounds, so the bounds must be set in
                // pixels before the span is built.
                val resize = iconSizeInDp.asPx
                it.setBounds(0, 0, resize, resize)
                val imageSpan = ImageSpan(it, ImageSpan.ALIGN_CENTER)
                // force left padding
                val ssb = SpannableStringBuilder()
                // The three leading spaces are placeholders: the span set below replaces the first
                // one with the icon, and the other two leave a gap before the text or marker.
                if (ContentLockStatus.UNLOCKED_IS_FIRST_TRY == lockStatus)
                    ssb.append("   " + "\uD83C\uDF81  " + text)
                else
                    ssb.append("   " + text)
                // The span covers index 0 to 1, so it covers only the first placeholder space.
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing if text is inserted at either
                // edge.
                ssb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                textView.text = ssb
            }

        } else {
            textView.text = text
        }
    }
}

class ContentLockedManager(context: Context?) {

    /**
     * The application context is kept instead of the one passed in. When the constructor gets
     * null, the preferences stay null, every save does nothing and every free-try read returns
     * null. First-try checks then report UNLOCKED_NO_FIRST_TRY_YET.
     */
    private val appContext = context?.applicationContext

    /**
     * Opened on the first read or write of a free-try record. All records of every member and
     * library book share this one file.
     */
    private val sharedPreferences by lazy {
        appContext?.getSharedPreferences("com.jaldevan.balthazar.android.core.sharedPrefs", Context.MODE_PRIVATE)
    }

    /**
     * Each service is fetched on first use. ServiceProvider.getCoreService applies !! to its
     * lookup, so an access throws when no provider supplies the feature, and the cast throws if
     * the type differs.
     */
    private val userSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }

    private val libraryBookManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
    }

    private val nomadPlusManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
    }

    private val libraryBookContentService by lazy {
        ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource
    }

    /**
     * Built once per manager on first use, so a later change to the profile's map is not seen by
     * this instance. getLockedContentConfiguration, by contrast, reads the map on every call.
     */
    private val lockConfigForProfile by lazy {
        // Profile first use Field settings
        val lockedContentMap = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "lockedContent") as? Map<String, Any> ?: emptyMap()
        
        // With a non-empty map, each missing or non-Boolean key falls back to its own default. For
        // example, {"quiz": true} locks quizzes. Annals, essentials, PDFs, videos on demand and
        // practice keep their default of true. Course, course video, dimension test and result
        // keep their default of false.
        if (lockedContentMap.isNotEmpty()) {
             LockConfigForProfile(
                 quizzes = lockedContentMap["quiz"] as? Boolean ?: false,
                 annals = lockedContentMap["annals"] as? Boolean ?: true,
                 essentials = lockedContentMap["essential"] as? Boolean ?: true,
                 postsVideosOnDemand = lockedContentMap["postVideoOnDemand"] as? Boolean ?: true,
                 explicationLineairePDF = lockedContentMap["explicationLineaire"] as? Boolean ?: true,
                 expressCorrectionPDF = lockedContentMap["expressCorrection"] as? Boolean ?: true,
                 practiceAnnalPDF = lockedContentMap["practiceAnnal"] as? Boolean ?: true,
                 contentPDF = lockedContentMap["contentPDF"] as? Boolean ?: true,
                 course = lockedContentMap["course"] as? Boolean ?: false,
                 practice = lockedContentMap["practice"] as? Boolean ?: true,
                 dimensionTest = lockedContentMap["dimensionTest"] as? Boolean ?: false,
                 courseVideo = lockedContentMap["course_video"] as? Boolean ?: false,
                 result = lockedContentMap["result"] as? Boolean ?: false

             )
        }else{
            // With no map or an empty one, the flavor decides. The tests-concours flavor locks all
            // thirteen kinds. Any other flavor uses the same values as the per-key defaults above.
            when {
                // eg. Test Concours : default - all locked
                FlavorUtils.isAppTestsConcours() -> LockConfigForProfile(
                    quizzes = true,
                    annals = true,
                    essentials = true,
                    postsVideosOnDemand = true,
                    explicationLineairePDF = true,
                    expressCorrectionPDF = true,
                    contentPDF = true,
                    practiceAnnalPDF = true,
                    course = true,
                    practice = true,
                    dimensionTest = true,
                    courseVideo = true,
                    result = true
                )
                else -> LockConfigForProfile(
                    quizzes = false,
                    annals = true,
                    essentials = true,
                    postsVideosOnDemand = true,
                    explicationLineairePDF = true,
                    expressCorrectionPDF = true,
                    contentPDF = true,
                    practiceAnnalPDF = true,
                    course = false,
                    practice = true,
                    dimensionTest = false,
                    courseVideo = false,
                    result = false
                )
            }
        }
    }

    /**
     * The *_CONSUMED strings are the type segment that buildPrefKey places inside each free-try
     * record key.
     */
    companion object {
        const val QUIZ_FREE_CONSUMED = "com.jaldevan.balthazar.android.core.sharedPrefs.CourseFreeConsumed"
        const val COURSE_FREE_CONSUMED = "com.jaldevan.balthazar.android.core.sharedPrefs.quizFreeConsumed"
        /**
         * Separates the category id from the post id in stored course, PDF and video values, and
         * ends stored exercise values.
         */
        const val DELIMITER_SAVED_VALUE = "-"
        const val INDICATOR_IS_FIRST_TRY = "\ud83c\udf81  "
        const val POST_VIDEO_ON_DEMAND_CONSUMED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.PostVideOnDemandConsumed"
        const val CONTENT_PDF_FREE_CONSUMED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.contentPDFFreeConsumed"
        const val EXPRESS_CORRECTION_PDF_FREE_CONSUMED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.expressCorrectionPDFFreeConsumed"
        const val PRACTICE_PDF_FREE_CONSUMED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.practicePDFFreeConsumed"
        const val PRACTICE_ANNAL_FREE_CONSUMED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.practiceAnnalPDFFreeConsumed"
        const val EXPLICATION_LINEAIRE_PDF_FREE_CONSUMED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.explicationLineairePDFFreeConsumed"
        const val ANNALS_FREE_CONSUMED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.annalsFreeConsumed"
        const val ESSENTIAL_FREE_CONSUMED =
            "com.jaldevan.balthazar.android.core.sharedPrefs.essentialFreeConsumed"
    }

    /**
     * Returns an empty string when no member id is available. Records saved then get a key with an
     * empty member segment.
     */
    private fun getMemberId(): String = userSessionManager.getLoggedMemberId() ?: ""

    /**
     * Returns true only when the profile's "lockedContent" map holds Boolean true under the given
     * key. A blank key, a missing map, a missing entry or a non-Boolean value all give false.
     */
    private fun getLockedContentConfiguration(lockContentValue: String?): Boolean {
        if (lockContentValue.isNullOrBlank()) return false
        val lockedContentMap =
            UserProfileUtils.getValueForField(userSessionManager.loggedUser, "lockedContent") as? Map<String, Any>
                ?: return false

        return lockedContentMap[lockContentValue] as? Boolean == true
    }

    /**
     * Maps a content type to its profile flag, where true means limited access. A null type or a
     * type without a flag here, such as CHAPTER or SUB_CHAPTER, gives false.
     */
    fun isLimitedAccessForUser(contentType: ContentType?): Boolean {

        return when {
            ContentType.COURSE == contentType -> lockConfigForProfile.course
            ContentType.COURSE_VIDEO == contentType -> lockConfigForProfile.courseVideo
            ContentType.COURSE_VIDEO_ON_DEMAND == contentType -> lockConfigForProfile.postsVideosOnDemand
            ContentType.EXERCISE == contentType -> lockConfigForProfile.quizzes
            ContentType.ESSENTIAL == contentType -> lockConfigForProfile.essentials
            ContentType.ANNALS == contentType -> lockConfigForProfile.annals
            ContentType.CONTENT_PDF == contentType -> lockConfigForProfile.contentPDF
            ContentType.EXPLICATION_LINEAIRE == contentType -> lockConfigForProfile.explicationLineairePDF
            ContentType.EXPRESS_CORRECTION == contentType -> lockConfigForProfile.expressCorrectionPDF
            ContentType.PRACTICE_ANNAL == contentType -> lockConfigForProfile.practiceAnnalPDF
            ContentType.PRACTICE == contentType -> lockConfigForProfile.practice
            else -> false
        }
    }

    /**
     * An explicit LOCKED or UNLOCKED on the category overrides the profile. DEFAULT and any other
     * state defer to the flag for the content type.
     */
    private fun isCategoryLockedByConfiguration(category: Category, contentType: ContentType?): Boolean {
        return when (category.lockState) {
            CategoryLockState.LOCKED -> true
            CategoryLockState.UNLOCKED -> false
            CategoryLockState.DEFAULT -> {
                isLimitedAccessForUser(contentType)
            }

            else -> isLimitedAccessForUser(contentType)
        }
    }

    /**
     * Requires both a single configured product and a category whose library book is the main
     * content. A null category passes a null book id to the library service.
     */
    private fun isInMainContentAllowed(category: Category?): Boolean {
        return nomadPlusManager.isSingleProductConfigured() && libraryBookManager.isLibraryBookMainContent(
            category?.fromLibraryBookId
        )
    }

    /**
     * True for a children-content book opened by a parent-access user. getCategoryLockedStatus
     * uses it to refuse the always-free status.
     */
    private fun isInChildrenContentForParent(category: Category?): Boolean {
        return libraryBookManager.isChildrenContentLibraryBook(category?.fromLibraryBookId) && userSessionManager.isParentAccessType
    }

    // Check if sub chapter should display premium indicator
    fun shouldDisplayPremiumIndicatorForSubChapter(
        subChapterCategory: Category,
        chapterCategory: Category?
    ): Boolean {
        // 1) If chapter is locked --> display for sub chapter
        when (chapterCategory?.lockState) {
            // A locked chapter shows the indicator on every one of its sub chapters, whatever they
            // hold.
            CategoryLockState.LOCKED -> {
                return true
            }

            // A missing chapter is handled like a DEFAULT one.
            null, CategoryLockState.DEFAULT -> {
                // Continue with the sub chapter checks
            }

            else -> {
                // An UNLOCKED chapter, or any other state, hides the indicator for its sub
                // chapters.
                return false
            }
        }

        // Here LockState is DEFAULT or missing, so let's continue to verify sub chapter
        // 2) Sub chapter is specific locked config or not in main content allowed --> display always for sub chapter
        val isLockedContentEnabled = getLockedContentConfiguration(subChapterCategory.lockedContent)
        // When no single product is configured, this is false, so the sub chapter shows the
        // indicator regardless of its own lockedContent key.
        val isInChapterMainContent = isInMainContentAllowed(subChapterCategory)

        // Shows the indicator when the sub chapter's own lockedContent key is enabled in the
        // profile, or when the sub chapter is outside the allowed main content.
        return isLockedContentEnabled || !isInChapterMainContent
    }

    /**
     * The checks run in order: first always free, then subscription, then the annals and
     * essentials free try, and LOCKED otherwise. The course, exercise, PDF, video and practice
     * methods call this and handle their own free try when it returns LOCKED.
     */
    fun getCategoryLockedStatus(
        category: Category,
        contentType: ContentType?
    ): ContentLockStatus {
        // Only the configuration check uses the parent chapter. The free, subscription and
        // first-try checks below still use the category that was passed in.
        var categoryToCheck = category
        // When contentType is SUB CHAPTER, always verify/check its parent CHAPTER
        if (ContentType.SUB_CHAPTER == category.contentType) {
            // Falls back to the sub chapter itself when it has no parent or the parent is not a
            // CHAPTER.
            categoryToCheck =
                libraryBookContentService.getParentCategory(category)
                    .takeIf { it?.contentType == ContentType.CHAPTER } ?: category
        }

        val isLockedByConfig =
            isCategoryLockedByConfiguration(category = categoryToCheck, contentType = contentType)

        when {
            // All three conditions are needed. Example: a DEFAULT lockState, the COURSE type with
            // default flags (course false), a single product and a main-content book give
            // UNLOCKED_ALWAYS_FREE. The same category as children content for a parent user goes
            // on to the subscription checks.
            !isLockedByConfig && !isInChildrenContentForParent(category) && (CategoryLockState.UNLOCKED == category.lockState || isInMainContentAllowed(
                category
            )) -> return ContentLockStatus.UNLOCKED_ALWAYS_FREE

            // With a single product, any active subscription unlocks. If the user is not
            // subscribed, no branch matches and the first-try checks run.
            nomadPlusManager.isSingleProductConfigured() && nomadPlusManager.isUserSubscribed() -> return ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION

            // With several products, only a subscription to the vendor product of this category's
            // book unlocks. Otherwise the checks fall through.
            !nomadPlusManager.isSingleProductConfigured() -> {
                val productId =
                    libraryBookManager.getProductVendorIdForCategory(category)
                if (nomadPlusManager.isUserSubscribedToProduct(productId)) {
                    return ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION
                }
            }
        }

        when {
            // Only annals and essentials get a first try here. A null record means the try is
            // still unused. A record equal to this category's id marks it as the free one. A
            // record for another category falls through to LOCKED.
            ContentType.ANNALS == category.contentType -> {
                val freeConsumedCategoryId = getAnnalFreeConsumedId(category)
                when (freeConsumedCategoryId) {
                    null -> return ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET
                    category.id -> return ContentLockStatus.UNLOCKED_IS_FIRST_TRY
                }
            }

            ContentType.ESSENTIAL == category.contentType -> {
                val freeConsumedCategoryId = getEssentialFreeConsumedId(category)
                when (freeConsumedCategoryId) {
                    null -> return ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET
                    category.id -> return ContentLockStatus.UNLOCKED_IS_FIRST_TRY
                }
            }

        }

        // Every other content type ends LOCKED here, and the caller's own free-try record may
        // still convert it.
        return ContentLockStatus.LOCKED
    }

    fun getCourseLockedStatus(
        parentCategory: Category,
        chapterCategory: Category,
        post: Post?
    ): ContentLockStatus {
        // HTML video posts are checked against the video-on-demand flag. A null post counts as
        // COURSE.
        val contentType =
            if (post?.isPostVideoHTML() == true) ContentType.COURSE_VIDEO_ON_DEMAND else ContentType.COURSE
        // Check locked status at POST or if CHAPTER should be first free access if unlocked
        var categoryStatus: ContentLockStatus =
            getCategoryLockedStatus(category = chapterCategory, contentType = contentType)
        // LOCKED here only makes the chapter a candidate for the free try. Every other status is
        // returned unchanged.
        val isFirstTry = ContentLockStatus.LOCKED == categoryStatus

        // If Course Locked status is LOCKED, we check parent Discipline if is unlockedByFirstTry
        if (isFirstTry) {
            // The stored value is "<categoryId>-<postId>" and only its category is compared. For
            // example, "abc-p1" gives "abc", which matches parent "abc" and yields
            // UNLOCKED_IS_FIRST_TRY. A parent "xyz" stays LOCKED.
            val freeConsumedCategoryId = getCourseChapterFreeConsumedId(parentCategory)
            when {
                // No course record exists under the parent's book key yet, so the free try is
                // still available.
                freeConsumedCategoryId == null -> categoryStatus =
                    ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET

                // The course try is tied to the parent category, so every post under that parent
                // reports UNLOCKED_IS_FIRST_TRY. A record for a different parent keeps LOCKED.
                freeConsumedCategoryId == parentCategory.id -> categoryStatus =
                    ContentLockStatus.UNLOCKED_IS_FIRST_TRY
            }
        }

        return categoryStatus
    }

    /**
     * Follows the same steps as getCourseLockedStatus, with the quiz flag and the exercise record
     * stored under the parent category.
     */
    fun getExerciseLockedStatus(
        parentCategory: Category,
        chapterCategory: Category
    ): ContentLockStatus {
        // Check locked status at POST or if CHAPTER should be first free access if unlocked
        var categoryStatus: ContentLockStatus =
            getCategoryLockedStatus(chapterCategory, ContentType.EXERCISE)
        val isFirstTry = ContentLockStatus.LOCKED == categoryStatus

        // If Exercice Locked status is LOCKED, we check parent Discipline if is unlockedByFirstTry
        if (isFirstTry) {
            // The exercise value is stored as "<categoryId>-": the id is what precedes the last delimiter.
            val freeConsumedCategoryId = getExerciseChapterFreeConsumedId(parentCategory)
            when {
                freeConsumedCategoryId == null -> categoryStatus =
                    ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET

                // The stored id comes from saveExerciseChapterFreeConsumedId, for example "abc-",
                // which reads back as "abc".
                freeConsumedCategoryId == parentCategory.id -> categoryStatus =
                    ContentLockStatus.UNLOCKED_IS_FIRST_TRY
            }
        }

        return categoryStatus
    }

    /**
     * Posts with their own PDF lock config are checked against their content type, and their free
     * try is recorded per post. Other posts are handled by getCourseLockedStatus, with the chapter
     * as parent.
     */
    fun getPostPDFLockStatus(chapterCategory: Category, post: Post): ContentLockStatus {
        // Check locked status at POST or if CHAPTER should be first free access if unlocked
        if (post.isPostWithPDFWithSpecificLockConfig()) {
            // A post without a content type is checked as CONTENT_PDF.
            val contentType = post.contentType ?: ContentType.CONTENT_PDF
            var categoryStatus: ContentLockStatus =
                getCategoryLockedStatus(chapterCategory, contentType)
            val isFirstTry = ContentLockStatus.LOCKED == categoryStatus

            if (isFirstTry) {
                // The record key depends on the post's content type, so express corrections,
                // linear explanations, practice annals and other PDFs each have a separate free
                // try per library book.
                val freeConsumedCategoryId = getContentPDFFreeConsumedId(chapterCategory, post)
                when {
                    freeConsumedCategoryId == null -> categoryStatus =
                        ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET

                    // The free try belongs to one post. A record "c1-p7" marks only post p7 of
                    // chapter c1 as the free one, and opening post p8 in c1 keeps LOCKED.
                    freeConsumedCategoryId == "${chapterCategory.id()}${DELIMITER_SAVED_VALUE}${post.id}" -> categoryStatus =
                        ContentLockStatus.UNLOCKED_IS_FIRST_TRY
                }
            }
            return categoryStatus
        } else {
            // PDF without specific lock config is handled as a course
            return getCourseLockedStatus(chapterCategory, chapterCategory, post)
        }
    }

    /**
     * Video-on-demand posts get a free try per post under the video record. Any other post is
     * handled by getCourseLockedStatus.
     */
    fun getPostVideoOnDemandLockStatus(chapterCategory: Category, post: Post): ContentLockStatus {
        // Check locked status at POST or if CHAPTER should be first free access if unlocked

        if (post.isPostVideoOnDemand()) {
            var categoryStatus: ContentLockStatus =
                getCategoryLockedStatus(chapterCategory, ContentType.COURSE_VIDEO_ON_DEMAND)
            val isFirstTry = ContentLockStatus.LOCKED == categoryStatus
            if (isFirstTry) {
                val freeConsumedCategoryId = getPostVideoOnDemandFreeConsumedId(chapterCategory, post)
                when {
                    freeConsumedCategoryId == null -> categoryStatus =
                        ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET

                    // Needs the exact "<chapterId>-<postId>" value written by
                    // savePostVideoOnDemandFreeConsumedId. Any other post in the same book stays
                    // LOCKED.
                    freeConsumedCategoryId == "${chapterCategory.id()}${DELIMITER_SAVED_VALUE}${post.id}" -> categoryStatus =
                        ContentLockStatus.UNLOCKED_IS_FIRST_TRY
                }
            }
            return categoryStatus
        } else {
            // Not a video on demand post: handled as a course
            return getCourseLockedStatus(chapterCategory, chapterCategory, post)
        }
    }
    /**
     * The book is taken from fromLibraryBookId, or else from appId. A null book skips both the
     * free and the subscription checks and returns LOCKED. There is no free try for random
     * quizzes.
     */
    fun getRandomQuizLockStatus(disciplineCategory: Category): ContentLockStatus {

        val bookId = disciplineCategory.fromLibraryBookId ?: disciplineCategory.appId

        if (bookId != null) {
            // Unlike isInMainContentAllowed, a main-content book is free here even without a
            // single configured product.
            if (libraryBookManager.isLibraryBookMainContent(bookId)) {
                return ContentLockStatus.UNLOCKED_ALWAYS_FREE
            }

            val libraryBook = libraryBookManager.getLibraryBookById(bookId)
            if (libraryBook?.isGift == true) {
                return ContentLockStatus.UNLOCKED_ALWAYS_FREE
            }
        }

        // Subscribed
        if (bookId != null) {
            if (nomadPlusManager.isSingleProductConfigured() && nomadPlusManager.isUserSubscribed()) {
                return ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION
            }

            // With several products, the vendor product is resolved from the category.
            if (!nomadPlusManager.isSingleProductConfigured()) {
                val productId = libraryBookManager.getProductVendorIdForCategory(disciplineCategory)
                if (nomadPlusManager.isUserSubscribedToProduct(productId)) {
                    return ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION
                }
            }
        }


        return ContentLockStatus.LOCKED
    }
    /**
     * Follows the same order as the category overload, but resolves the vendor product from the
     * book id itself.
     */
    fun getRandomQuizLockStatus(libraryBookId: String?): ContentLockStatus {
        if (libraryBookId != null) {
            if (libraryBookManager.isLibraryBookMainContent(libraryBookId)) {
                return ContentLockStatus.UNLOCKED_ALWAYS_FREE
            }

            val libraryBook = libraryBookManager.getLibraryBookById(libraryBookId)
            if (libraryBook?.isGift == true) {
                return ContentLockStatus.UNLOCKED_ALWAYS_FREE
            }
        }

        // Subscribed
        if (libraryBookId != null) {
            if (nomadPlusManager.isSingleProductConfigured() && nomadPlusManager.isUserSubscribed()) {
                return ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION
            }

            if (!nomadPlusManager.isSingleProductConfigured()) {
                val productId = libraryBookManager.getProductVendorIdForLibraryBook(libraryBookId)
                if (nomadPlusManager.isUserSubscribedToProduct(productId)) {
                    return ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION
                }
            }
        }

        return ContentLockStatus.LOCKED
    }

    /**
     * Practice ignores post ids: a single record per library book holds the practice category id.
     */
    fun getPracticePDFLockStatus(parentPracticeCategory: Category): ContentLockStatus {
        // Check locked status at POST or if CHAPTER should be first free access if unlocked
        var categoryStatus: ContentLockStatus =
            getCategoryLockedStatus(parentPracticeCategory, ContentType.PRACTICE)
        val isFirstTry = ContentLockStatus.LOCKED == categoryStatus

        // If practice Locked status is LOCKED, we check parent Discipline if is unlockedByFirstTry
        if (isFirstTry) {
            val freeConsumedCategoryId = getPracticePDFFreeConsumedId(parentPracticeCategory)
            when {
                freeConsumedCategoryId == null -> categoryStatus =
                    ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET

                // The stored value is the practice category id with no delimiter, so it is
                // compared with the whole id.
                freeConsumedCategoryId == parentPracticeCategory.id() -> categoryStatus =
                    ContentLockStatus.UNLOCKED_IS_FIRST_TRY
            }
        }

        return categoryStatus
    }

    /**
     * NORMAL retries are always free. Any other mode is LOCKED only when Nomad Plus is configured
     * and the user lacks the relevant subscription: any subscription when a single product is
     * configured, or the category's vendor product when several are. Without Nomad Plus
     * configured, a non-NORMAL retry is UNLOCKED_ALWAYS_FREE.
     */
    fun getExerciseRetryStatus(parentCategory: Category?, retryMode: ExerciseRetryMode) : ContentLockStatus {
        return when {
            ExerciseRetryMode.NORMAL == retryMode -> {
                ContentLockStatus.UNLOCKED_ALWAYS_FREE
            }

            nomadPlusManager.isNomadPlusConfigured() && (
                    (nomadPlusManager.isSingleProductConfigured() && !nomadPlusManager.isUserSubscribed()) ||
                            (!nomadPlusManager.isSingleProductConfigured() && !nomadPlusManager.isUserSubscribedToProduct(
                                libraryBookManager.getProductVendorIdForCategory(
                                    parentCategory
                                )
                            ))) -> ContentLockStatus.LOCKED

            else -> ContentLockStatus.UNLOCKED_ALWAYS_FREE
        }
    }
    /**
     * Keys take the form "<bookId>_<type>_<memberId>". There is one record per library book,
     * record type and member, so a later save for another category in the same book overwrites the
     * earlier one and moves the free try.
     */
    private fun buildPrefKey(category: Category, type: String): String {
        return "${category.fromLibraryBookId}_${type}_${getMemberId()}"
    }

    /**
     * Only annals and essentials are stored, each as the bare category id. Other content types
     * write nothing.
     */
    fun saveOnAnnalsOrEssentialFreeConsumed(category: Category) {
        getMemberId()
        when {
            // Annales
            ContentType.ANNALS == category.contentType -> {
                val key = buildPrefKey(category, ANNALS_FREE_CONSUMED)
                sharedPreferences?.edit()?.putString(key, category.id())?.apply()
            }
            // Essentiel
            ContentType.ESSENTIAL == category.contentType -> {
                val key = buildPrefKey(category, ESSENTIAL_FREE_CONSUMED)
                sharedPreferences?.edit()?.putString(key, category.id())?.apply()
            }
        }
    }

    private fun getAnnalFreeConsumedId(category: Category): String? {
        val key = buildPrefKey(category, ANNALS_FREE_CONSUMED)
        return sharedPreferences?.getString(key, null)
    }

    private fun getEssentialFreeConsumedId(category: Category): String? {
        val key = buildPrefKey(category, ESSENTIAL_FREE_CONSUMED)
        return sharedPreferences?.getString(key, null)
    }
    /* COURS */
    fun saveCourseChapterFreeConsumedId(parentCategory: Category?, postId: String?) {
        // A null parent does nothing. The value is "<parentId>-<postId>", and a null post id is
        // written as the text "null".
        if (parentCategory == null) return
        val key = buildPrefKey(parentCategory, COURSE_FREE_CONSUMED)
        sharedPreferences?.edit()?.putString(key, "${parentCategory.id()}$DELIMITER_SAVED_VALUE${postId}")?.apply()
    }

    private fun getCourseChapterFreeConsumedId(parentCategory: Category): String? {
        val key = buildPrefKey(parentCategory, COURSE_FREE_CONSUMED)
        val value = sharedPreferences?.getString(key, null)
        // Example: for parent "a-b", the value "a-b-p1" starts with "a-b-" and gives "a-b", where
        // splitting would give "a". Any other value gives its first segment.
        return try {
            // an id may hold the delimiter itself
            if (value?.startsWith("${parentCategory.id()}$DELIMITER_SAVED_VALUE") == true) parentCategory.id()
            else value?.split(DELIMITER_SAVED_VALUE)?.firstOrNull()
        } catch (e: Exception) {
            value
        }
    }
    /* EXERCICES */
    fun saveExerciseChapterFreeConsumedId(category: Category?) {
        // The value is the category id followed by the delimiter, with no post part.
        if (category == null) return
        val key = buildPrefKey(category, QUIZ_FREE_CONSUMED)
        sharedPreferences?.edit()?.putString(key, "${category.id()}$DELIMITER_SAVED_VALUE")?.apply()
    }
    fun getExerciseChapterFreeConsumedId(parentCategory: Category): String? {
        val key = buildPrefKey(parentCategory, QUIZ_FREE_CONSUMED)
        val value = sharedPreferences?.getString(key, null)
        return try {
            // Cutting at the last delimiter keeps ids that contain the delimiter: "a-b-" gives
            // "a-b". A value with no delimiter is returned whole.
            value?.substringBeforeLast(DELIMITER_SAVED_VALUE)
        } catch (e: Exception) {
            value
        }
    }

    /* PDF  */
    fun saveContentPDFFreeConsumedId(chapterCategory: Category?, post: Post?) {
        if (chapterCategory == null) return
        // A null post or an unlisted content type stores under the CONTENT_PDF record, and a null
        // post writes "<id>-null".
        val type = when (post?.contentType) {
            ContentType.EXPRESS_CORRECTION -> EXPRESS_CORRECTION_PDF_FREE_CONSUMED
            ContentType.EXPLICATION_LINEAIRE -> EXPLICATION_LINEAIRE_PDF_FREE_CONSUMED
            ContentType.PRACTICE_ANNAL -> PRACTICE_ANNAL_FREE_CONSUMED
            else -> CONTENT_PDF_FREE_CONSUMED
        }
        val key = buildPrefKey(chapterCategory, type)
        sharedPreferences?.edit()?.putString(key, "${chapterCategory.id()}$DELIMITER_SAVED_VALUE${post?.id}")?.apply()
    }
    private fun getContentPDFFreeConsumedId(chapterCategory: Category, post: Post): String? {
        // This mapping must match the one in saveContentPDFFreeConsumedId, or reads will miss the
        // saved record.
        val type = when (post.contentType) {
            ContentType.EXPRESS_CORRECTION -> EXPRESS_CORRECTION_PDF_FREE_CONSUMED
            ContentType.EXPLICATION_LINEAIRE -> EXPLICATION_LINEAIRE_PDF_FREE_CONSUMED
            ContentType.PRACTICE_ANNAL -> PRACTICE_ANNAL_FREE_CONSUMED
            else -> CONTENT_PDF_FREE_CONSUMED
        }
        val key = buildPrefKey(chapterCategory, type)
        return sharedPreferences?.getString(key, null)
    }
    private fun getPracticePDFFreeConsumedId(parentPracticeCategory: Category) =
        sharedPreferences?.getString(buildPrefKey(parentPracticeCategory, PRACTICE_PDF_FREE_CONSUMED), null)
    fun savePracticePDFFreeConsumedId(parentPracticeCategory: Category?, post: Post?) {
        if (parentPracticeCategory == null) return
        val key = buildPrefKey(parentPracticeCategory, PRACTICE_PDF_FREE_CONSUMED)
        // Stores only the practice category's id, which getPracticePDFLockStatus compares with
        // id().
        sharedPreferences?.edit()?.putString(key, parentPracticeCategory.id())?.apply()
    }

    /* POST VIDEOS ON DEMAND */
    fun savePostVideoOnDemandFreeConsumedId(chapterCategory: Category?, postId: String?) {
        if (chapterCategory == null) return
        val key = buildPrefKey(chapterCategory, POST_VIDEO_ON_DEMAND_CONSUMED)
        // The value is "<chapterId>-<postId>", which getPostVideoOnDemandLockStatus compares in
        // full.
        sharedPreferences?.edit()?.putString(key, "${chapterCategory.id()}$DELIMITER_SAVED_VALUE${postId}")?.apply()
    }
    private fun getPostVideoOnDemandFreeConsumedId(
        chapterCategory: Category,
        post: Post
    ): String? {
        // Returns the raw stored value. The caller compares it against the chapter and post ids.
        val key = buildPrefKey(chapterCategory, POST_VIDEO_ON_DEMAND_CONSUMED)
        return sharedPreferences?.getString(key, null)
    }

    fun clearAllConsumedIds() {
        // Clears every free-try record in the file for all members and books, so every first-try
        // status becomes available again.
        sharedPreferences?.edit()?.clear()?.apply()
    }

    // --- Algolia Content Lock ---

    fun isAlgoliaContentLocked(
        contentTypeLabel: String?,
        appConfigurationService: IAppConfigurationService
    ): Boolean {
        // Locked when any lock attribute of the matching search facet value maps to a content type
        // limited for the user. No match gives an empty list and therefore false.
        return getAlgoliaContentLockTypes(contentTypeLabel, appConfigurationService).any { type ->
            isLimitedAccessForUser(type)
        }
    }

    private fun getAlgoliaContentLockTypes(
        contentTypeLabel: String?,
        appConfigurationService: IAppConfigurationService
    ): List<ContentType> {
        val facets = appConfigurationService.getAppConfiguration()
            ?.searchContentConfig
            ?.facets
        // Takes the "contentTypeTitle" facet, then the value whose title equals the label. A null
        // label never matches. The value's lockAttributes are converted with
        // ContentType.fromApiValue.
        return facets
            ?.firstOrNull { it.attribute == "contentTypeTitle" }
            ?.values
            ?.firstOrNull { it.title == contentTypeLabel && contentTypeLabel != null }
            ?.lockAttributes
            ?.map { ContentType.fromApiValue(it) }
            ?: emptyList()
    }
}
