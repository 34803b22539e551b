/*
 * Binds a mixed list of discipline cards, interdiscipline banners, ads, footer text and buttons
 * into a RecyclerView, picking a layout for each row from the item's class, its content type, its
 * training type and the adapter's display type. getItemViewType picks a view type,
 * onCreateViewHolder inflates the holder for it, and onBindViewHolder fills it. getSpanSize lets a
 * grid make some types fill a whole row. The adapter keeps the selected index itself and copies it
 * into each DisciplineCircleViewHolder (and its subclasses) before binding, so selected cards draw
 * with the main theme color. Clicks go back to the presenter, in some cases after a warning
 * dialog.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.TrainingType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.IncludeComposeViewBinding
import com.jaldevan.balthazar.android.databinding.ItemCircleDisciplineBinding
import com.jaldevan.balthazar.android.databinding.ItemCourseDisciplineBinding
import com.jaldevan.balthazar.android.databinding.ItemInterdisciplineBannerBinding
import com.jaldevan.balthazar.android.databinding.ItemInterdisciplineBinding
import com.jaldevan.balthazar.android.databinding.ItemListButtonTertiaryColorBinding
import com.jaldevan.balthazar.android.databinding.ItemListFooterBinding
import com.jaldevan.balthazar.android.databinding.ItemTrainingTestingDisciplineBinding
import com.jaldevan.balthazar.android.ui.ads.adsList.IAdsListPresenter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListAdapter
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.baseActivity.initInRecyclerViewAdapter
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import com.squareup.picasso.Transformation

import kotlinx.android.extensions.LayoutContainer

import timber.log.Timber

/**
 * presenter and displayType may be null. isDisplayedInMainTab is passed on to the discipline
 * holders when they are created.
 */
class DisciplineListAdapter(private val presenter: DisciplineListMvp.IPresenter?,
                            private val displayType: CategoryDisplayType?,
                            private val isDisplayedInMainTab: Boolean)
    : BaseListAdapter<BaseListViewHolder<IListItem>, IListItem>() {

    companion object {

        /**
         * View type ids returned by getItemViewType and read by onCreateViewHolder and
         * getSpanSize; the values only need to be distinct from each other.
         */
        const val VIEW_TYPE_DEFAULT = 0
        const val VIEW_TYPE_CIRCLE = 1
        const val VIEW_TYPE_TRAINING = 2
        const val VIEW_INTERDISCIPLINE = 3
        const val VIEW_INTERDISCIPLINE_MEDIA_FULL_WIDTH = 4
        const val VIEW_INTERDISCIPLINE_MEDIA_HALF_WIDTH = 5
        const val VIEW_AD = 6
        const val VIEW_FOOTER = 7
        const val VIEW_BUTTON = 8

    }

    /**
     * Index of the highlighted discipline in the item list, or NO_POSITION (-1) when nothing is
     * selected; only setCurrentSelection changes it, and onBindViewHolder hands it to circle-style
     * holders.
     */
    private var selectedPosition = RecyclerView.NO_POSITION

    /**
     * Each view type maps to one holder class; unknown types, including VIEW_TYPE_DEFAULT, get the
     * tinted course card.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder<IListItem> {
        return when (viewType) {
            // The ad holder needs the presenter to implement IAdsListPresenter; the cast is
            // unchecked here, so the screen must pass such a presenter when the list can hold
            // AdListItem rows.
            VIEW_AD -> NomadAdViewHolder.newInstance(parent.context, parent, presenter as IAdsListPresenter)
            VIEW_TYPE_TRAINING -> TrainingDisciplineListTintedViewHolder.newInstance(parent.context, parent, presenter, isDisplayedInMainTab)
            VIEW_TYPE_CIRCLE -> DisciplineCircleViewHolder.newInstance(parent.context, parent, presenter, isDisplayedInMainTab)
            VIEW_INTERDISCIPLINE -> InterDisciplineViewHolder.newInstance(parent.context, parent)
            // Half-width and full-width interdiscipline rows share one holder class; they differ
            // only in the span given by getSpanSize and in whether the holder shows the title.
            VIEW_INTERDISCIPLINE_MEDIA_HALF_WIDTH -> InterDisciplineWithMediaViewHolder.newInstance(parent.context, parent, presenter)
            VIEW_INTERDISCIPLINE_MEDIA_FULL_WIDTH -> InterDisciplineWithMediaViewHolder.newInstance(parent.context, parent, presenter)
            VIEW_FOOTER -> SimpleTextViewHolder.newInstance(parent.context, parent)
            VIEW_BUTTON -> SimpleButtonViewHolder.newInstance(parent.context, parent)
            else -> DisciplineListTintedViewHolder.newInstance(parent.context, parent, presenter, isDisplayedInMainTab)
        }
    }

    /**
     * Checks run in order and the first match wins. Non-discipline items are matched by class,
     * then discipline items by content type, and only then by training type and display type.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            getItemAt(position) is AdListItem -> VIEW_AD
            getItemAt(position) is TextListItem -> VIEW_FOOTER
            getItemAt(position) is ButtonListItem -> VIEW_BUTTON
            // Each interdiscipline content type takes its own layout whatever the training type or
            // display type, because those checks come first.
            getItemAt(position) is DisciplineListItem -> {
                val item = getItemAt(position) as DisciplineListItem
                when {
                    ContentType.INTERDISCIPLINE == item.category.category?.contentType -> VIEW_INTERDISCIPLINE
                    ContentType.INTERDISCIPLINE_BANNER == item.category.category?.contentType -> VIEW_INTERDISCIPLINE_MEDIA_FULL_WIDTH
                    ContentType.INTERDISCIPLINE_DAILY_QUIZ == item.category.category?.contentType -> VIEW_INTERDISCIPLINE_MEDIA_HALF_WIDTH
                    ContentType.INTERDISCIPLINE_INFO_INTOX == item.category.category?.contentType -> VIEW_INTERDISCIPLINE_MEDIA_HALF_WIDTH
                    ContentType.INTERDISCIPLINE_ACTU == item.category.category?.contentType -> VIEW_INTERDISCIPLINE_MEDIA_HALF_WIDTH
                    ContentType.INTERDISCIPLINE_FOCUS_ON == item.category.category?.contentType -> VIEW_INTERDISCIPLINE_MEDIA_HALF_WIDTH
                    ContentType.INTERDISCIPLINE_OTHER == item.category.category?.contentType -> VIEW_INTERDISCIPLINE_MEDIA_HALF_WIDTH
                    // A training item with chapters falls through to the circle or default layout.
                    // For example, trainingType set with containsChapters false gives
                    // VIEW_TYPE_TRAINING, while the same item with chapters and displayType
                    // CENTER_CIRCLE gives VIEW_TYPE_CIRCLE.
                    item.trainingType != null && !item.containsChapters -> VIEW_TYPE_TRAINING
                    CategoryDisplayType.CENTER_CIRCLE == displayType -> VIEW_TYPE_CIRCLE
                    else -> VIEW_TYPE_DEFAULT
                }
            }
            else -> VIEW_TYPE_DEFAULT
        }
    }

    /**
     * Holders that draw a selection state (DisciplineCircleViewHolder and its two subclasses)
     * receive the current selected index before being filled; all others get the plain update.
     */
    override fun onBindViewHolder(holder: BaseListViewHolder<IListItem>, position: Int) {
        val itemAt = getItemAt(position)
        // The is-check matches the subclasses too, so training and tinted course cards also go
        // through the three-argument update.
        if (holder is DisciplineCircleViewHolder && itemAt is DisciplineListItem) {
            holder.update(position, itemAt, selectedPosition)
        } else {
            holder.update(position, getItemAt(position))
        }
    }

    /**
     * Moves the highlight to selectedItem and rebinds both the old row and the new one, so the old
     * row clears its highlight and the new one draws it.
     */
    fun setCurrentSelection(selectedItem: DisciplineListItem) {
        val oldSelectedPosition = this.selectedPosition
        // indexOf returns -1 when the item is not in the list, which equals NO_POSITION, so an
        // unknown item clears the selection. For example, old index 2 and new item at 5 rebinds
        // rows 2 and 5; an unknown item rebinds only row 2.
        this.selectedPosition = this.getItems()?.indexOf(selectedItem) ?: RecyclerView.NO_POSITION
        // Negative indices are skipped because notifyItemChanged needs a real position.
        if (oldSelectedPosition >= 0) {
            notifyItemChanged(oldSelectedPosition)
        }
        if (this.selectedPosition >= 0) {
            notifyItemChanged(this.selectedPosition)
        }
    }

    /**
     * Returns null when nothing is selected.
     */
    fun getCurrentSelection(): DisciplineListItem? {
        if(this.selectedPosition >= 0) {
            // getOrNull covers an index that is now past the end of the list, and the safe cast
            // gives null if another kind of item now sits at that index.
            return this.getItems().getOrNull(this.selectedPosition) as? DisciplineListItem
        }
        return null
    }

    /**
     * Full-width types take every column and all others take one. For example, with maxColumnCount
     * 3 an ad, footer, button, plain interdiscipline or banner row fills the row, while discipline
     * cards and half-width interdiscipline rows sit three to a row. The result is never null here.
     */
    fun getSpanSize(position: Int, maxColumnCount: Int): Int? = when {
        getItemViewType(position) == VIEW_INTERDISCIPLINE -> {
            maxColumnCount
        }
        getItemViewType(position) == VIEW_INTERDISCIPLINE_MEDIA_FULL_WIDTH -> {
            maxColumnCount
        }
        getItemViewType(position) == VIEW_AD -> {
            maxColumnCount
        }
        getItemViewType(position) == VIEW_FOOTER -> {
            maxColumnCount
        }
        getItemViewType(position) == VIEW_BUTTON -> {
            maxColumnCount
        }
        else -> {
            1
        }
    }

    /**
     * Card for training disciplines without chapters. It reuses the shared title, icon, click and
     * selection logic, adds a progress and duration line, and passes no corner tag view.
     */
    internal class TrainingDisciplineListTintedViewHolder private constructor(override val containerView: View,
                                                                              presenter: DisciplineListMvp.IPresenter?,
                                                                              val binding: ItemTrainingTestingDisciplineBinding,
                                                                              val displayedInMainTab: Boolean)
        : DisciplineCircleViewHolder(containerView,
                                     presenter,
                                     displayedInMainTab,
                                     binding.itemTrainingTestingDisciplineTitleTextview,
                                     binding.itemTrainingTestingDisciplineIconImageview,
                                     null) {

        companion object {

            fun newInstance(context: Context,
                            parent: ViewGroup,
                            presenter: DisciplineListMvp.IPresenter?,
                            displayedInMainTab: Boolean): TrainingDisciplineListTintedViewHolder {

                val binding = ItemTrainingTestingDisciplineBinding.inflate(LayoutInflater.from(context), parent, false)
                return TrainingDisciplineListTintedViewHolder(binding.root, presenter, binding, displayedInMainTab)
            }

        }

        /**
         * Theme color for this holder's context, read on first use and kept for the holder's
         * lifetime.
         */
        private val appColor: Int by lazy {
            AppThemeManager.getColorForContext(containerView.context)
        }

        private val iconSize: Int by lazy {
            containerView.context.resources.getDimensionPixelSize(R.dimen.discipline_icon_size)
        }

        /**
         * Passed on to updateCommon with iconSize; 92 dp converted to pixels.
         */
        private val iconScaleToFitMaxHeight: Int by lazy { 92.getAsPx() }

        /**
         * Items other than DisciplineListItem leave the views as they were.
         */
        override fun update(position: Int, item: IListItem?) {
            if (item is DisciplineListItem) {
                updateCommon(item,
                             containerView,
                             binding.itemTrainingTestingDisciplineTitleTextview,
                             binding.itemTrainingTestingDisciplineIconImageview,
                             iconSize,
                             iconScaleToFitMaxHeight)

                //update icon
                if (item.category.doNotForceIconColorization()) {
                    // A null tint list shows the icon in its own colors; otherwise the icon is
                    // drawn in the app color.
                    ImageViewCompat.setImageTintList(binding.itemTrainingTestingDisciplineIconImageview, null)
                } else {
                    ImageViewCompat.setImageTintList(binding.itemTrainingTestingDisciplineIconImageview,
                                                     ColorStateList.valueOf(appColor))
                }

                //update progress
                val context = containerView.context
                // The label stays empty unless one of the branches below sets it; an empty label,
                // together with an empty duration, hides the progress view.
                var progressLabel = ""
                val progressLabelColor: Int
                if (item.contentProgression != null) {
                    // && binds tighter than ||, so the score shows when the exam is finished, or
                    // when the item is a TESTING item whose category is finished. A missing score
                    // shows as 0.
                    if (item.examFinished == true || TrainingType.TESTING == item.trainingType && item.contentProgression?.isCategoryFinished == true) {
                        progressLabelColor = appColor
                        progressLabel = context.getString(R.string.courseAndQuiz_quizChapterListScreen_score_text, FlavorUtils.getDisplayScore(item.contentProgression?.scoreOver100 ?: 0f))
                    } else if (item.examFinished != true && (item.examTimeElapsed ?: 0) > 0) {
                        progressLabelColor = appColor
                        progressLabel = context.getLabel(R.string.common_progression_in_progress_label)
                    } else if (TrainingType.TESTING != item.trainingType) {
                        progressLabelColor = ContextCompat.getColor(context, R.color.colorChapterQuizStatus)
                    } else if ((item.contentProgression?.exercisesItemsCorrectCount ?: 0) > 0) {
                        progressLabelColor = appColor
                        progressLabel = context.getLabel(R.string.common_progression_in_progress_label)
                    } else {
                        progressLabelColor = ContextCompat.getColor(context, R.color.colorChapterQuizStatus)
                    }
                } else {
                    progressLabelColor = ContextCompat.getColor(context, R.color.colorChapterQuizStatus)
                }

                var durationText = ""
                // The duration comes before the label and is separated by a newline only when a
                // label follows. For example, examDuration 30 with an in-progress label gives the
                // minutes string, a line break, then the label; a zero or null duration adds
                // nothing.
                if (item.examDuration != null && item.examDuration!! > 0) {
                    durationText = FormatUtils.getMinutesDurationString(item.examDuration!!, context.getLabel(R.string.common_duration_minute_separator))
                    if (!TextUtils.isEmpty(progressLabel)) {
                        durationText += "\n"
                    }
                }
                // Hidden only when both parts are empty, so a recycled row never shows stale text.
                if (TextUtils.isEmpty(progressLabel) && TextUtils.isEmpty(durationText)) {
                    binding.itemTrainingTestingDisciplineProgressionTextview.visibility = View.GONE
                } else {
                    binding.itemTrainingTestingDisciplineProgressionTextview.visibility = View.VISIBLE
                    // Receives the full text, the label part and its color; the label color picked
                    // above goes to UIUtils with the label.
                    UIUtils.colorTextView(binding.itemTrainingTestingDisciplineProgressionTextview,
                                          durationText + progressLabel,
                                          progressLabel,
                                          progressLabelColor)
                }

                // For this flavor the selection styling runs after the tint step above and
                // replaces it, so the icon ends up white whether or not the row is selected.
                if(FlavorUtils.isAppNomadSchool()) {
                    // selectedPosition is this holder's own copy, set by the three-argument update
                    // before binding; these nested classes cannot see the adapter's field.
                    if (selectedPosition != position) {
                        ImageViewCompat.setImageTintList(binding.itemTrainingTestingDisciplineIconImageview,
                                                         ColorStateList.valueOf(Color.WHITE))
                        containerView.backgroundTintList = null
                        binding.itemTrainingTestingDisciplineTitleTextview.setTextColor(ContextCompat.getColor(containerView.context,
                                                                                                               R.color.defaultTextColor))
                    }
                    else {
                        containerView.backgroundTintList = AppThemeManager.getMainColorStateList()
                        binding.itemTrainingTestingDisciplineIconImageview.imageTintList = ColorStateList.valueOf(Color.WHITE)
                        binding.itemTrainingTestingDisciplineTitleTextview.setTextColor(Color.WHITE)
                    }

                    // The view is optional in the layout; when present it always gets the main
                    // theme color.
                    containerView.findViewById<View>(R.id.backgound_image)?.let{
                        it.backgroundTintList = AppThemeManager.getMainColorStateList()
                    }
                }
            }
        }

    }

    /**
     * Full-width header row that shows only the interdiscipline title, or an empty string when
     * there is none.
     */
    private class InterDisciplineViewHolder(override val containerView: View,
                                            val binding: ItemInterdisciplineBinding)
        : BaseListViewHolder<IListItem>(containerView), LayoutContainer {


        companion object {

            fun newInstance(context: Context,
                            parent: ViewGroup): BaseListViewHolder<IListItem> {
                val binding = ItemInterdisciplineBinding.inflate(LayoutInflater.from(context), parent, false)
                return InterDisciplineViewHolder(binding.root, binding)
            }
        }


        override fun update(position: Int, item: IListItem?) {
            if (item is DisciplineListItem) {
                binding.txtTitle.text = item.category.category?.title ?: ""
            }
        }


    }

    /**
     * Row for interdiscipline banners and for daily quiz, info, news, focus and other
     * interdiscipline entries, showing the category media and sending clicks to the presenter.
     */
    private class InterDisciplineWithMediaViewHolder(override val containerView: View,
                                                     val binding: ItemInterdisciplineBannerBinding,
                                                     val presenter: DisciplineListMvp.IPresenter?)
        : BaseListViewHolder<IListItem>(containerView), LayoutContainer {

        companion object {

            fun newInstance(context: Context,
                            parent: ViewGroup,
                            presenter: DisciplineListMvp.IPresenter?): BaseListViewHolder<IListItem> {
                val binding = ItemInterdisciplineBannerBinding.inflate(LayoutInflater.from(context), parent, false)
                return InterDisciplineWithMediaViewHolder(binding.root, binding, presenter)
            }
        }


        override fun update(position: Int, item: IListItem?) {
            if (item is DisciplineListItem) {
                // Only the full-width banner type shows the title; the half-width types hide it.
                when (item.category.category?.contentType) {
                    ContentType.INTERDISCIPLINE_BANNER -> {
                        binding.txtTitle.text = item.category.category?.title ?: ""
                        binding.txtTitle.visibility = View.VISIBLE
                    }
                    else -> {
                        binding.txtTitle.visibility = View.GONE
                    }
                }

                try {
                    // Posted so the row has been laid out and containerView.width holds the
                    // measured width, which sets the image width; 0 is passed as the height.
                    binding.icon.post {
                        val width = containerView.width
                        binding.icon.setMediaId(item.category.category?.icon?.id,
                                                width,
                                                0,
                                                android.widget.ImageView.ScaleType.CENTER)

                    }
                } catch (e: Exception) {
                    Timber.e("Error initializing inter-discipline-banner image")
                }

                // Set again on every bind so a recycled row always sends the item it now shows.
                containerView.setOnClickListener {
                    presenter?.onItemClicked(item)
                }
            }
        }


    }

    /**
     * Default course discipline card. It adds per-item icon tint rules and a corner tag to the
     * shared card logic. It is open so other holders can extend it.
     */
    internal open class DisciplineListTintedViewHolder(override val containerView: View,
                                                       presenter: DisciplineListMvp.IPresenter?,
                                                       private val binding: ItemCourseDisciplineBinding,
                                                       open val displayedInMainTab: Boolean)
        : DisciplineCircleViewHolder(containerView,
                                     presenter,
                                     displayedInMainTab,
                                     binding.itemCourseDisciplineTitleTextview,
                                     binding.itemCourseDisciplineIconImageview,
                                     binding.txtCornerTag) {

        companion object {

            fun newInstance(context: Context,
                            parent: ViewGroup,
                            presenter: DisciplineListMvp.IPresenter?,
                            displayedInMainTab: Boolean): DisciplineListTintedViewHolder {

                val binding = ItemCourseDisciplineBinding.inflate(LayoutInflater.from(context), parent, false)
                return DisciplineListTintedViewHolder(binding.root, presenter, binding, displayedInMainTab)
            }

        }

        /**
         * Theme-provided tint used when neither the item nor its parent gives a display color.
         */
        private val defaultIconColor: ColorStateList by lazy {
            AppThemeManager.getColorStateListDisciplinesIcons(context = containerView.context)
        }

        private val iconSize: Int by lazy {
            containerView.context.resources.getDimensionPixelSize(R.dimen.discipline_icon_size)
        }

        private val iconScaleToFitMaxHeight: Int by lazy { 92.getAsPx() }

        /**
         * Unselected rows tint the icon from the item's data; selected rows keep the icon's own
         * colors or turn it white, to contrast with the main-color background set in updateCommon.
         */
        override fun update(position: Int, item: IListItem?) {
            if (item is DisciplineListItem) {
                updateCommon(item, containerView, binding.itemCourseDisciplineTitleTextview, binding.itemCourseDisciplineIconImageview, iconSize, iconScaleToFitMaxHeight)

                // On supprime l'effet de dégradé sur les icones quand l'item
                // n'est pas sélectionné si doNotForceIconColorization
                if (selectedPosition != position) {
                    // A category that opts out of forced colorization keeps its icon colors.
                    if(item.category.doNotForceIconColorization()){
                        ImageViewCompat.setImageTintList(binding.itemCourseDisciplineIconImageview, null)
                    }
                    else if(item.defaultDisplayColorRes != null) {
                        // defaultDisplayColorRes is a color resource id; getColor throws when the
                        // id does not resolve, and the catch then falls back to the color-code
                        // lookup.
                        try {
                            ImageViewCompat.setImageTintList(binding.itemCourseDisciplineIconImageview,
                                                             ColorStateList.valueOf(containerView.context.getColor(item.defaultDisplayColorRes!!)))
                        } catch (e: Exception) {
                            Log.e("DisciplineListTintedViewHolder", "l'id de couleur n'existe pas")
                            setDefaultColor(this, item)
                        }
                    }
                    else {
                        setDefaultColor(this, item)
                    }
                }
                else {
                    // Full-width scale-to-fit images are not tinted when selected, so the picture
                    // keeps its colors.
                    if (item.category.icon?.media?.scaleToFit == true || item.category.doNotForceIconColorization()) {
                        ImageViewCompat.setImageTintList(binding.itemCourseDisciplineIconImageview, null)
                    }
                    else{
                        ImageViewCompat.setImageTintList(binding.itemCourseDisciplineIconImageview,
                                                         ColorStateList.valueOf(Color.WHITE))
                    }
                }

                refreshCornerTag(binding.txtCornerTag, item, displayedInMainTab)
            }
        }

        /**
         * The category's own color code takes precedence, then the parent category's code, then
         * the theme's icon color list.
         */
        private fun setDefaultColor(holder: DisciplineListTintedViewHolder,
                                    item: DisciplineListItem) {
            // Color.parseColor takes codes such as "#RRGGBB" or "#AARRGGBB".
            var displayColor = item.category.category?.validDisplayColorCode
            if (TextUtils.isEmpty(displayColor)) {
                displayColor = item.parentCategory?.validDisplayColorCode
            }

            if (!TextUtils.isEmpty(displayColor)) {
                ImageViewCompat.setImageTintList(holder.binding.itemCourseDisciplineIconImageview,
                                                 ColorStateList.valueOf(Color.parseColor(displayColor)))
            } else {
                ImageViewCompat.setImageTintList(holder.binding.itemCourseDisciplineIconImageview, holder.defaultIconColor)
            }
        }

    }

    /**
     * Base card for discipline items: sets the title, loads and sizes the icon, dims locked items,
     * draws the selected highlight, handles clicks and fills the corner tag. The tinted and
     * training holders extend it and pass their own views through the constructor.
     */
    internal open class DisciplineCircleViewHolder(override val containerView: View,
                                                   open val presenter: DisciplineListMvp.IPresenter?,
                                                   val isDisplayedInMainTab: Boolean,
                                                   private val txtTitle: TextView,
                                                   private val iconImageView: MediaImageView,
                                                   private val txtCorner: TextView?)
        : BaseListViewHolder<IListItem>(containerView), LayoutContainer {

        companion object {

            fun newInstance(context: Context,
                            parent: ViewGroup,
                            presenter: DisciplineListMvp.IPresenter?,
                            displayedInMainTab: Boolean): DisciplineCircleViewHolder {
                val binding = ItemCircleDisciplineBinding.inflate(LayoutInflater.from(context), parent, false)
                return DisciplineCircleViewHolder(binding.root,
                                                  presenter,
                                                  displayedInMainTab,
                                                  binding.itemCourseDisciplineTitleTextview,
                                                  binding.itemCourseDisciplineIconImageview,
                                                  binding.txtCornerTag)
            }
        }

        /**
         * Rounds only the top corners by 8 dp, so a full-width image fits the top of the card.
         */
        private val roundedTopTransformation: Transformation = ImageTransformations.roundedTopCornersTransformation(8.getAsPx())

        /**
         * Icon side in pixels for this circle layout; subclasses pass their own dimension-based
         * size to updateCommon instead.
         */
        private val iconSize = 70.getAsPx()

        private val iconScaleToFitMaxHeight: Int = 92.getAsPx()

        /**
         * Starts unselected; the adapter overwrites it through the three-argument update before
         * each bind.
         */
        var selectedPosition: Int = RecyclerView.NO_POSITION

        /**
         * Subclasses override this, so the three-argument update reaches their version through
         * virtual dispatch.
         */
        override fun update(position: Int, item: IListItem?) {
            if (item is DisciplineListItem) {
                updateCommon(item, containerView, txtTitle, iconImageView, iconSize, iconScaleToFitMaxHeight)
                refreshCornerTag(txtCorner, item, isDisplayedInMainTab)
            }
        }

        /**
         * Shared by every discipline holder. It does not touch icon tint; subclasses apply tint
         * after calling it.
         */
        fun updateCommon(item: DisciplineListItem,
                         containerView: View,
                         txtTitle: TextView,
                         iconImageView: MediaImageView,
                         iconSize: Int,
                         iconScaleToFitMaxHeight: Int) {

            // Replaces any listener from the row's previous item.
            containerView.setOnClickListener { this.onItemClicked(item) }

            val context = containerView.context
            txtTitle.text = item.category.category?.title ?: ""

            // Clears the old image first so a recycled row does not show the previous item's icon
            // while the new media loads.
            iconImageView.setImageResource(0)
            val layoutParams = iconImageView.layoutParams as? ConstraintLayout.LayoutParams
            // Scale-to-fit media fills the card width with free height, while other icons get a
            // fixed square size under standard spacing.
            if (item.category.icon?.media?.scaleToFit == true) {
                // Posted because containerView.width is 0 until layout; the layout changes in this
                // block therefore run after the rest of updateCommon.
                iconImageView.post {
                    try {
                        UIUtils.removeBottomConstraint(iconImageView)

                        layoutParams?.let {
                            it.topMargin = context.resources.getDimensionPixelSize(R.dimen.card_border_width)
                            it.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                            it.height = ConstraintLayout.LayoutParams.WRAP_CONTENT
                        }

                        iconImageView.setMediaWithFile(item.category.icon,
                                                       containerView.width,
                                                       0,
                                                       null,
                                                       roundedTopTransformation)
                    } catch (e: Exception) {
                        Timber.e("Error initializing discipline item image")
                    }
                }
            } else {
                // Restores the regular icon layout in case this recycled view was last used for a
                // scale-to-fit item.
                try {

                    UIUtils.changeBottomTopOfConstraint(iconImageView, txtTitle)

                    layoutParams?.let {
                        it.width = iconSize
                        it.height = iconSize

                        it.topMargin = context.resources.getDimensionPixelSize(R.dimen.spacing_medium)
                    }

                    iconImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    iconImageView.setMediaWithFile(item.category.icon)
                } catch (e: Exception) {
                    Timber.e("Cannot adjust Regular icon")
                }
            }

            // Locked items are dimmed to 30 % opacity; the else branch resets the opacity for
            // recycled rows.
            if (item.isLocked) {
                txtTitle.alpha = 0.3f
                iconImageView.alpha = 0.3f
            } else {
                txtTitle.alpha = 1f
                iconImageView.alpha = 1f
            }

            // Compares against the holder's stored selection, which is only current when bound
            // through the three-argument update.
            if(selectedPosition != position) {
                containerView.backgroundTintList = null
                txtTitle.setTextColor(ContextCompat.getColor(containerView.context, R.color.defaultTextColor))
            }
            else {
                containerView.backgroundTintList = AppThemeManager.getMainColorStateList()
                txtTitle.setTextColor(Color.WHITE)
            }

        }

        /**
         * Locked items or items with a warning do not open directly. With a warning, the presenter
         * is called only after the user confirms. A locked item without a warning does nothing
         * when clicked.
         */
        fun onItemClicked(item: DisciplineListItem) {
            // A resource id of 0 or below means there is no warning.
            if (item.warningMessageResId > 0 || item.isLocked) {
                if (item.warningMessageResId > 0) {
                    val context = itemView.context
                    // Global result warnings are shown without a title.
                    val title: String? = if (ContentType.GLOBAL_RESULT == item.category.category?.contentType) {
                        null
                    } else {
                        context.getLabel(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title)
                    }

                    val warningMessage = context.getString(item.warningMessageResId)
                    val warningDialog = BigDialogFragment.newInstance(title, warningMessage,
                                                                      context.getLabel(R.string.common_alert_OkButton_text),
                                                                      context.getLabel(R.string.common_alert_cancelButton_text),
                                                                      R.layout.dialog_simple)

                    // Confirming the warning continues with the item
                    warningDialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                        override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                            presenter?.onItemClicked(item)
                        }

                        override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) = Unit
                    })
                    // The cast needs the row's context to be a FragmentActivity; when it is not,
                    // the failure is logged and no dialog appears.
                    try {
                        warningDialog.show((context as FragmentActivity).supportFragmentManager, "dialog_warning")
                    } catch (e: Exception) {
                        Timber.e("Could not display error dialog")
                    }

                }
            } else {
                // Items that are neither locked nor carry a warning go straight to the presenter.
                presenter?.onItemClicked(item)
            }
        }

        /**
         * Entry point used by the adapter: stores the selection first, because update and
         * updateCommon read it while drawing.
         */
        fun update(position: Int,
                   itemAt: DisciplineListItem,
                   selectedPosition: Int) {
            this.selectedPosition = selectedPosition
            update(position, itemAt)
        }

        /**
         * Does nothing when the layout has no corner tag view.
         */
        fun refreshCornerTag(txtCorner: TextView?,
                             item: DisciplineListItem,
                             displayedInMainTab: Boolean) {

            txtCorner?.let {
                // The main theme color is set first as a default, so a missing or unparsable
                // corner color still leaves a colored tag.
                it.backgroundTintList = AppThemeManager.getMainColorStateList()
                if (item.category.category?.cornerBannerText?.isNotEmpty() == true) {
                    it.text = item.category.category?.cornerBannerText ?: ""
                    // A bad color code is caught and logged, and the tag keeps the theme color.
                    item.category.category?.validCornerBannerColorCode?.let { colorCode ->
                        try {
                            it.backgroundTintList = ColorStateList.valueOf(Color.parseColor(colorCode))
                        } catch (e: Exception) {
                            Timber.e("Error applying cornerBannerColor")
                        }
                    }

                    it.visibility = View.VISIBLE
                } else {
                    it.visibility = View.GONE
                }
            }
        }

    }

    private class NomadPlusBannerViewHolder(override val containerView: View)
        : BaseListViewHolder<IListItem>(containerView), LayoutContainer {

        companion object {
            fun newInstance(context: Context,
                            parent: ViewGroup): BaseListViewHolder<IListItem> {
                val binding = IncludeComposeViewBinding.inflate(LayoutInflater.from(context), parent, false)
                return NomadPlusBannerViewHolder(binding.root)
            }
        }

        override fun update(position: Int, item: IListItem?) {
            if (item is AdListItem) {
                if (containerView is ComposeView) {
                    containerView.initInRecyclerViewAdapter { }
                }
            }
        }

    }

    /**
     * Footer row showing a message, hidden when the text is null or empty.
     */
    private class SimpleTextViewHolder(override val containerView: View,
                                       val binding: ItemListFooterBinding)
        : BaseListViewHolder<IListItem>(containerView), LayoutContainer {


        companion object {

            fun newInstance(context: Context,
                            parent: ViewGroup): BaseListViewHolder<IListItem> {
                val binding = ItemListFooterBinding.inflate(LayoutInflater.from(context), parent, false)
                return SimpleTextViewHolder(binding.root, binding)
            }
        }


        override fun update(position: Int, item: IListItem?) {
            if (item is TextListItem) {
                if(item.text?.isNotEmpty() == true){
                    binding.txtMessage.text = item.text
                    binding.txtMessage.visibility = View.VISIBLE
                }
                else {
                    binding.txtMessage.visibility = View.GONE
                }
            }
        }


    }

    /**
     * Row with a single tertiary-colored button whose label and click handler come from the item.
     */
    private class SimpleButtonViewHolder(override val containerView: View,
                                         val binding: ItemListButtonTertiaryColorBinding)
        : BaseListViewHolder<IListItem>(containerView), LayoutContainer {


        companion object {

            fun newInstance(context: Context,
                            parent: ViewGroup): BaseListViewHolder<IListItem> {
                val binding = ItemListButtonTertiaryColorBinding.inflate(LayoutInflater.from(context), parent, false)
                return SimpleButtonViewHolder(binding.root, binding)
            }
        }


        override fun update(position: Int, item: IListItem?) {
            if (item is ButtonListItem) {
                binding.button.text = item.text
                // The listener goes on the whole row, not on the button view, and replaces the one
                // from any previous item.
                containerView.setOnClickListener(item.clickListener)
            }
        }


    }

}
