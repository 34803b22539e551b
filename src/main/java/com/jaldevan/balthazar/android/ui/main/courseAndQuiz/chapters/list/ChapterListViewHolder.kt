/*
 * Binds one ChapterListItem to a row of a RecyclerView chapter list and picks the row layout from
 * item.displayMode. The views are looked up once in init and kept in nullable fields. On each
 * bind, update first resets the shared state: divider, title padding and drawable, lock icon and
 * row click. It then hands off to one init method, which shows or hides the progress bar, the
 * score view and the PDF button. Row taps and PDF downloads go to the presenter, which also
 * supplies the subscription state and the preloaded PDF media.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.list

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.setTextWithPremiumIndicators
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView

import kotlinx.android.extensions.LayoutContainer

/**
 * Every row tap or PDF tap calls back into this presenter with the row's item and its adapter
 * position.
 */
class ChapterListViewHolder(
    override val containerView: View,
    val presenter: DisciplineChaptersListMvp.IPresenter
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * findViewById returns null when an id is absent from the layout, so each field is nullable
     * and the ?. calls below skip missing views.
     */
    private var txtTitle: TextView? = null
    private var progress: ProgressBar? = null
    private var divider: View? = null
    private var iconLocked: View? = null
    private var progressDownloadPdf: ProgressBar? = null
    private var btnDownloadPdf: ImageView? = null
    private var scoreView: QuizScoreView? = null

    init {
        txtTitle = containerView.findViewById(R.id.txt_title)
        progress = containerView.findViewById(R.id.progress)
        divider = containerView.findViewById(R.id.divider)
        iconLocked = containerView.findViewById(R.id.icon_locked)
        progressDownloadPdf = containerView.findViewById(R.id.progress_download_pdf)
        btnDownloadPdf = containerView.findViewById(R.id.btn_download_pdf)
        scoreView = containerView.findViewById(R.id.score_view)
    }

    /**
     * parentSectionCategory and position are not used for display except by the divider; they are
     * passed back to the presenter on click.
     */
    fun update(item: ChapterListItem, position: Int, parentSectionCategory:Category) {
        // INVISIBLE rather than GONE keeps row height equal to the other rows while hiding the
        // divider of the row at position 0.
        divider?.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE

        // These are reset on every bind because practice mode sets a start drawable and wider
        // padding, which a reused holder would otherwise keep.
        txtTitle?.apply {
            val padding = 2.getAsPx()
            setPadding(0, padding, 0, padding)
            setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
            text = item.category.title
        }

        iconLocked?.visibility = if (item.lockedByPreviousChapterScore) View.VISIBLE else View.GONE

        // CHAPTER_WITH_POST_NEED_REFRESH mode replaces this listener with one that also shows the
        // download spinner.
        containerView.setOnClickListener {
            presenter.onItemClicked(item, parentSectionCategory, position)
        }

        // ESSENTIAL_OR_ANNAL and CHAPTER_WITH_PDF share one setup; any other mode gets no
        // mode-specific setup after the resets above.
        if (ChapterDisplayMode.CHAPTER == item.displayMode) {
            // For these two flavors, chapters show no score or progress setup, and txt_status is
            // hidden instead.
            if (FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha()) {
                initAsChapterWithoutScore(item)
            } else {
                initAsChapter(item)
            }

        } else if (ChapterDisplayMode.ESSENTIAL_OR_ANNAL == item.displayMode
            || ChapterDisplayMode.CHAPTER_WITH_PDF == item.displayMode) {
            initAsEssentialOrAnnal(item, position)
        } else if (ChapterDisplayMode.CHAPTER_WITH_POST_NEED_REFRESH == item.displayMode) {
            initAsChapterWithPostNeedRefresh(item, position, parentSectionCategory)
        } else if (ChapterDisplayMode.PRACTICE == item.displayMode) {
            initAsPracticeButton(item, position)
        }
    }

    private fun initAsChapter(item: ChapterListItem) {
        btnDownloadPdf?.visibility = View.GONE
        progressDownloadPdf?.visibility = View.GONE

        if (FlavorUtils.canSaveProgressions()) {
            scoreView?.visibility = View.GONE
            progress?.visibility = View.VISIBLE
            // Both bars restart at zero so a reused row does not keep another chapter's progress.
            progress?.progress = 0
            progress?.secondaryProgress = 0

            // A finished chapter shows its score, or 0 when scoreOver100 is null, and a full bar.
            if (item.chapterProgression != null && item.chapterProgression!!.isCategoryFinished) {
                scoreView?.setScore(item.chapterProgression?.scoreOver100 ?: 0f)
                scoreView?.visibility = View.VISIBLE
                progress?.progress = 100
            } else if (item.chapterProgression != null) {
                val completedPercent = item.chapterProgression!!.exercisesCompletedPercent.toInt()
                // Half or more goes into the primary bar, and less goes into the secondary bar;
                // for example, 75.9 becomes progress 75 after toInt, and 30 becomes
                // secondaryProgress 30 with progress left at 0.
                if (completedPercent >= 50) {
                    progress?.progress = completedPercent
                } else {
                    progress?.secondaryProgress = completedPercent
                }
            }
        } else {
            scoreView?.visibility = View.GONE
            progress?.visibility = View.GONE
        }
    }

    /**
     * The PDF views are INVISIBLE rather than GONE so they keep their space, and tapping the row
     * shows the spinner before the presenter handles the click.
     */
    private fun initAsChapterWithPostNeedRefresh(item: ChapterListItem, position: Int, parentSectionCategory: Category) {
        progress?.visibility = View.GONE
        scoreView?.visibility = View.GONE
        btnDownloadPdf?.visibility = View.INVISIBLE
        btnDownloadPdf?.setImageResource(R.drawable.ic_pdf_download_inapp)
        progressDownloadPdf?.visibility = View.INVISIBLE
        containerView.setOnClickListener {
            progressDownloadPdf?.visibility = View.VISIBLE
            presenter.onItemClicked(item, parentSectionCategory, position)
        }
    }

    private fun initAsEssentialOrAnnal(item: ChapterListItem, position: Int) {
        progress?.visibility = View.GONE
        scoreView?.visibility = View.GONE

        progressDownloadPdf?.visibility = View.INVISIBLE
        btnDownloadPdf?.visibility = View.INVISIBLE
        // The PDF button is offered only when the user is subscribed or the lock status is
        // UNLOCKED_ALWAYS_FREE or UNLOCKED_IS_FIRST_TRY; otherwise both PDF views stay INVISIBLE.
        if (presenter.isProductSubscribed() || ContentLockStatus.UNLOCKED_ALWAYS_FREE == item.lockStatus || ContentLockStatus.UNLOCKED_IS_FIRST_TRY == item.lockStatus) {
            val mediaList = presenter.getPreloadedPDFMediaFiles(item.category)
            // A null or empty media list leaves the button INVISIBLE.
            if (mediaList != null && mediaList.isNotEmpty()) {
                // A single null entry or missing file switches the button to download mode; when
                // every file exists, the button shows the available icon and ignores taps.
                if (mediaList.any { it == null || !it.isFileExists() }) {
                    btnDownloadPdf?.setImageResource(R.drawable.ic_pdf_download_inapp)
                    btnDownloadPdf?.setOnClickListener {
                        progressDownloadPdf?.visibility = View.VISIBLE
                        presenter.onDownloadPDFClicked(position, item)
                    }
                } else {
                    btnDownloadPdf?.setImageResource(R.drawable.ic_pdf_available_inapp)
                    btnDownloadPdf?.setOnClickListener(null)
                    btnDownloadPdf?.isClickable = false
                }
                btnDownloadPdf?.visibility = View.VISIBLE
            }
        }

        // A null title is passed as an empty string.
        txtTitle.setTextWithPremiumIndicators(item.category.title ?: "", item.lockStatus)
    }

    private fun initAsChapterWithoutScore(item: ChapterListItem) {
        btnDownloadPdf?.visibility = View.GONE
        progressDownloadPdf?.visibility = View.GONE
        // txt_status is looked up on every call instead of being cached in init.
        containerView.findViewById<TextView>(R.id.txt_status).visibility = View.GONE
    }

    /**
     * Practice rows hide every progress, score and PDF view and put the practice icon at the
     * title's start with wider horizontal padding.
     */
    private fun initAsPracticeButton(item: ChapterListItem, position: Int) {
        btnDownloadPdf?.visibility = View.GONE
        progressDownloadPdf?.visibility = View.GONE
        progress?.visibility = View.GONE
        scoreView?.visibility = View.GONE

        txtTitle?.let { title ->
            title.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_pratice, 0, 0, 0)
            title.setPadding(5.getAsPx(), 2.getAsPx(), 5.getAsPx(), 2.getAsPx())
            title.setTextWithPremiumIndicators(item.category.title ?: "", item.lockStatus)
        }
    }

}
