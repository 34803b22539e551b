/*
 * Hosts a PDFViewerFragment in a single-fragment layout for one of two kinds of content: sponsor
 * info content or a post inside a category. The two companion factories each write their own set
 * of intent extras. onCreate reads back the sponsor-info ID to decide which set to use, then
 * builds the fragment and sets the toolbar title. Later, isCoachingTrackable reads the same
 * category extra again.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ContentScreenViewModel

class PDFViewerActivity :
    BaseFragmentActivity(),
    ColorableContext,
    IContentScreen,
    ContentScreenViewModel {

    /**
     * Lazy, so the library book content data source is only looked up on the first read, and that
     * result is reused.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(ServiceProvider.getCoreService<ILibraryBookContentDatasource>(
            FeatureCore.LIBRARY_BOOK_CONTENT))
    }

    companion object {

        private const val EXTRA_CONTENT_LOCKED_STATUS = "EXTRA_CONTENT_LOCKED_STATUS"

        /**
         * The post and category are read back as parcelables and the lock status as a
         * serializable, so these key strings must match the ones read in onCreate.
         */
        fun getStartingIntentForPost(context: Context, subjectPost: Post?, parentCategory: Category?, lockStatus: ContentLockStatus): Intent {
            return Intent(context, PDFViewerActivity::class.java).apply {
                putExtra("EXTRA_CATEGORY", parentCategory)
                putExtra("EXTRA_POST", subjectPost)
                putExtra(EXTRA_CONTENT_LOCKED_STATUS, lockStatus)
            }
        }

        /**
         * These extras do not include EXTRA_CATEGORY. Activities started from this intent
         * therefore always count as coaching-trackable.
         */
        fun getStartingIntentForSponsorInfoContent(context: Context,
                                                   sponsorInfoId: String?,
                                                   mediaPDFId: String?,
                                                   sponsorinfoContentTitle: String?,
                                                   sponsorInfoColor: String?): Intent {
            return Intent(context, PDFViewerActivity::class.java).apply {
                putExtra("EXTRA_SPONSORINFO_CONTENT_MEDIA_PDF_ID", mediaPDFId)
                putExtra("EXTRA_SPONSORINFO_CONTENT_TITLE", sponsorinfoContentTitle)
                putExtra("EXTRA_SPONSORINFO_ID", sponsorInfoId)
                putExtra("EXTRA_CUSTOM_COLOR_CODE", sponsorInfoColor)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.jaldevan.testsdefrancaisv2.R.layout.activity_single_fragment)

        // A null or empty sponsor-info ID sends the screen down the post branch.
        if (intent.getStringExtra("EXTRA_SPONSORINFO_ID")?.isNotEmpty() == true) {

            val sponsorInfoTitle = intent.getStringExtra("EXTRA_SPONSORINFO_CONTENT_TITLE")
            val fragment = PDFViewerFragment.newInstanceForSponsorInfoContent(
                sponsorInfoId = intent.getStringExtra("EXTRA_SPONSORINFO_ID"),
                mediaPDFId = intent.getStringExtra("EXTRA_SPONSORINFO_CONTENT_MEDIA_PDF_ID"),
                sponsorinfoContentTitle = sponsorInfoTitle
            )

            // On recreation the fragment manager restores the existing fragment, so replacing it
            // again would throw away its state.
            if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, "PDFViewerFragment")
                    .commit()
            }

            // This runs on every creation, restores included, because the toolbar is not kept in
            // the saved state.
            setupToolbar(sponsorInfoTitle ?: "")

        } else {

            val parentCategory: Category? = intent?.getParcelableExtra("EXTRA_CATEGORY")
            val annalsPost: Post? = intent?.getParcelableExtra("EXTRA_POST")

            if (savedInstanceState == null) {
                val fragment = PDFViewerFragment.newInstanceForPost(
                    category = parentCategory,
                    post = annalsPost,
                    contentLockStatus = intent?.getSerializableExtra(EXTRA_CONTENT_LOCKED_STATUS) as? ContentLockStatus
                )

                supportFragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, fragment, "PDFViewerFragment")
                    .commit()
            }

            // ESSENTIAL and ANNALS categories show the category title. Any other category, or a
            // null category, shows the post title. For example, an ANNALS category with a null
            // title gives an empty title.
            if (ContentType.ESSENTIAL == parentCategory?.contentType || ContentType.ANNALS == parentCategory?.contentType) {
                setupToolbar(parentCategory.title ?: "")
            } else {
                setupToolbar(annalsPost?.title ?: "")
            }
        }
    }

    /**
     * Returns true when there is no category extra. Otherwise it returns true only when
     * isInChildrenContentLibraryBook is false for that category.
     */
    override fun isCoachingTrackable(): Boolean {
        val category: Category? = intent?.getParcelableExtra("EXTRA_CATEGORY")
        return category == null || !isInChildrenContentLibraryBook(category)
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }
}
