/*
 * Shows an adventure map: a vertical stack of background images with quiz circles pinned on them,
 * and a pointer that marks the latest unlocked quiz or travels to it. When the view is created,
 * each background is decoded at its first pre-draw and scaled to the screen width, and its resized
 * size is recorded. Once every background reports ready, quiz data from the presenter is laid out
 * by rescaling each quiz's coordinates into the stacked images. Data that arrives earlier is held
 * in items/scrollToQuiz until onImageResized replays it. Story dialogs report back through
 * onDismiss, which runs the pointer animation held in pendingScrollToQuiz.
 */
package com.jaldevan.balthazar.android.ui.main.adventure

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.util.Pair
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.davemorrissey.labs.subscaleview.decoder.CompatDecoderFactory
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageDecoder
import com.davemorrissey.labs.subscaleview.decoder.SkiaImageRegionDecoder
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentAdventuresBinding
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.progressions.model.CategoryMemberProgression
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.ui.core.utils.TabletUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.main.IMainActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.adventure.story.StoryDialogFragment
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.util.ArrayList
import java.util.Arrays
import kotlin.math.abs
import timber.log.Timber

/**
 * Registered as the dismiss listener of the story dialogs opened by doDisplayStory, so their
 * closing triggers the deferred pointer move.
 */
class AdventureFragment : BaseMvpMainFragment<AdventureMvp.IPresenter>(), AdventureMvp.IView, DialogInterface.OnDismissListener {

    /**
     * Non-null only between onCreateView and onDestroyView; delayed and posted callbacks check
     * _binding first, because the binding getter throws once it is null.
     */
    private var _binding: FragmentAdventuresBinding? = null
    private val binding get() = _binding!!

    /**
     * Same view as binding.root; used with findViewById to collect the background views.
     */
    private var rootView: ViewGroup? = null
    private var mediaPlayerManager: MediaPlayerManager? = null
    /**
     * Counts the backgrounds that have reported ready; quizzes are laid out only when it equals
     * backgroundResources.size (5 on phones, 3 on tablets).
     */
    private var imagesReadyCount: Int = 0

    /**
     * True until the first reveal; passed to enterRevealAnimate so only the first reveal gets that
     * treatment.
     */
    private var notRevealedYet: Boolean = true
    /**
     * Index into circleViewList, or AdventurePresenter.ADVENTURE_COMPLETED, whose pointer
     * animation waits for a story dialog to be dismissed.
     */
    private var pendingScrollToQuiz: Int = 0

    private var isTablet: Boolean = false
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var densityDpi: Int = 0

    /**
     * Replaced by the tablet array in onViewCreated; its size sets both how many backgrounds are
     * loaded and how many ready callbacks are awaited.
     */
    private var backgroundResources: IntArray = PHONES_BACKGROUND_RESOURCE
    private val circleViewList = mutableListOf<View>()
    /**
     * Always five background views from the layout; on tablets only the first three receive
     * images, because loading iterates backgroundResources.
     */
    private var imageViews: List<View>? = ArrayList(5)

    /**
     * Resized pixel size per background, indexed like backgroundResources and filled by the load
     * callbacks; the coordinate adjusters read it, so it must be complete before quizzes are
     * placed.
     */
    private val imgResizedWidths = Arrays.asList(0, 0, 0, 0, 0)
    private val imgResizedHeights = Arrays.asList(0, 0, 0, 0, 0)

    /**
     * Latest presenter data, kept while backgrounds are still loading and replayed by
     * onImageResized.
     */
    private var items: List<Pair<CategoryMemberProgression, Int>> = emptyList()
    private var scrollToQuiz: Int = 0

    /**
     * Size in dp chosen in addQuizTextView; later compared with CIRCLE_X_LARGER to shift the
     * pointer offsets.
     */
    private var circleSize = 0

    companion object {

        /**
         * Circle sizes in dp, converted with dpToPx; CIRCLE_X_LARGER is also used as a size, for
         * large high-resolution phones.
         */
        const val CIRCLE_SIZE_DEFAULT = 80

        private const val CIRCLE_SIZE_LARGER = 92

        private const val CIRCLE_SIZE_TABLET = 110

        private const val CIRCLE_X_LARGER = 108

        /**
         * Widths of the source artwork that the coordinate tables are expressed in; an x value
         * divided by these gives a fraction of the image width.
         */
        private const val PHONE_ORIGINAL_IMAGE_WIDTH = 375F

        private const val TABLET_ORIGINAL_IMAGE_WIDTH = 1112F

        /**
         * Stacked top to bottom in img_background_1..5 order: index 0 is the topmost image and
         * holds the highest quiz numbers.
         */
        private val PHONES_BACKGROUND_RESOURCE = intArrayOf(
                R.drawable.adventure_1,
                R.drawable.adventure_2,
                R.drawable.adventure_3,
                R.drawable.adventure_4,
                R.drawable.adventure_5
        )

        private val BACKGROUND_TABLET_RESOURCE = intArrayOf(
                R.drawable.adventure_1,
                R.drawable.adventure_2,
                R.drawable.adventure_3
        )

        /**
         * Heights of the phone artwork in the same units and order as the phone y coordinates;
         * each is the divisor for quizzes placed on that image.
         */
        private val PHONE_ORIGINAL_IMAGES_HEIGHT = floatArrayOf(1002F, 739F, 1017F, 1360F, 1126F)

        /**
         * Only the first three entries are read, by getAdjustedYCoordinateTablet.
         */
        private val TABLET_ORIGINAL_IMAGES_HEIGHT = floatArrayOf(3032F, 2999F, 2861F,0F, 0F)

        /**
         * Entry i places quiz i+1 within the artwork of its background: quizzes 1-3 on index 4,
         * 4-6 on index 3, 7-9 on index 2, 10-12 on index 1 and 13-15 on index 0.
         */
        private val PHONE_COORDINATES = listOf(
                Pair(118, 830),
                Pair(195, 547),
                Pair(212, 230),
                Pair(130, 1270),
                Pair(173, 950),
                Pair(272, 637),
                Pair(163, 1371),
                Pair(72, 1061),
                Pair(262, 716),
                Pair(68, 1209),
                Pair(265, 859),
                Pair(79, 417),
                Pair(265, 1035),
                Pair(31, 692),
                Pair(270, 410)
        )

        /**
         * Entry i places quiz i+1: quizzes 1-5 on background index 2, 6-11 on index 1 and 12-15 on
         * index 0.
         */
        private val TABLET_COORDINATES = listOf(
                Pair(340, 2291),
                Pair(639, 1882),
                Pair(515, 1250),
                Pair(362, 738),
                Pair(625, 250),
                Pair(918, 2806),
                Pair(462, 2222),
                Pair(267, 1625),
                Pair(910, 1250),
                Pair(155, 650),
                Pair(935, 70),
                Pair(135, 2450),
                Pair(940, 1726),
                Pair(93, 1300),
                Pair(948, 900)
        )

        private const val REVEAL_ANIMATION_ENTER_DURATION = 200

        private const val REVEAL_ANIMATION_EXIT_DURATION = 50

        /**
         * Pixel change between scroll events that must be exceeded before the buttons hide or
         * show; smaller moves are ignored.
         */
        private const val SCROLL_THRESHOLD = 20

        /**
         * Wait before a story dialog opens in doDisplayStory.
         */
        const val DELAY_STORY_MILLIS = 400

        private const val FADE_IN_DURATION = 500

        /**
         * densityDpi at or above which backgrounds after index 1 are decoded with RGB_565.
         */
        const val DENSITY_XXXHIGH = 640

        /**
         * The category is stored under "EXTRA_CATEGORY" and read back in onResume, where it is
         * passed to the presenter on every resume.
         */
        fun newInstance(adventureCategory: Category?): AdventureFragment {
            val fragment = AdventureFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", adventureCategory)
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentAdventuresBinding.inflate(inflater, container, false)
        rootView = binding.root

        // Shared player used for click sounds, background music and the sound toggle.
        mediaPlayerManager = MediaPlayerManager.getInstance(requireContext())

        return rootView
    }

    /**
     * Each service is looked up by feature key; each cast throws ClassCastException if the
     * registered service is not of that type.
     */
    override fun createPresenter(): AdventureMvp.IPresenter {
        return AdventurePresenter(
                ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
                ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService,
                ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
                ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService,
                AdventureLevelManager(requireContext()),
                ContentLockedManager(requireContext())
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Nothing happens when activityListener is null.
        activityListener?.setupSearchIcon(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Screen metrics are read once per view; if the context is missing they fall back to 0.
        isTablet = TabletUtils.isTablet(activity)

        val displayMetrics = context?.resources?.displayMetrics
        screenWidth = displayMetrics?.widthPixels ?: 0
        screenHeight = displayMetrics?.heightPixels ?: 0
        densityDpi = displayMetrics?.densityDpi ?: 0
        if (isTablet) {
            backgroundResources = BACKGROUND_TABLET_RESOURCE
        }

        // Each view's runtime type decides the loading path in initImageBackground
        // (SubsamplingScaleImageView or ImageView).
        imageViews = arrayOf(
                rootView!!.findViewById<View>(R.id.img_background_1),
                rootView!!.findViewById<View>(R.id.img_background_2),
                rootView!!.findViewById<View>(R.id.img_background_3),
                rootView!!.findViewById<View>(R.id.img_background_4),
                rootView!!.findViewById<View>(R.id.img_background_5)
        ).toList()
        // Reset before any load starts, so a recreated view counts its backgrounds afresh.
        imagesReadyCount = 0
        // Iterates the resource array rather than the views, so tablets load three backgrounds and
        // phones five.
        for (i in backgroundResources.indices) {
            initImageBackground(i)
        }


        // Listeners
        binding.btnProgression.setOnClickListener { onProgressionButtonClicked() }
        binding.btnStory.setOnClickListener { onStoryButtonClicked() }
        binding.pointer.setOnClickListener { onClickPointer() }
        binding.iconSound.setOnClickListener { onToggleSound() }
        binding.btnClose.setOnClickListener { onClosedClicked() }
    }


    /**
     * Loading waits for the first pre-draw, so the view has been measured (Picasso resizes to
     * imageView.width). While the fragment is detached, the listener returns without removing
     * itself and runs again on the next pre-draw.
     */
    private fun initImageBackground(index: Int) {
        val imageView = imageViews!![index]

        val onPreDrawListener: ViewTreeObserver.OnPreDrawListener = object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                if (!isAdded || activity == null) {
                    return true
                }
                // Removed before loading, so each background is loaded only once.
                imageView.viewTreeObserver.removeOnPreDrawListener(this)

                // Read size original image (without reading whole bitmap)
                val options = BitmapFactory.Options()
                // Fills outWidth/outHeight without allocating pixels; the bitmap return value is
                // null and unused.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeResource(resources, backgroundResources[index], options)

                // Calculate real image ratio
                val imageRatio = options.outWidth.toFloat() / options.outHeight

                // Calculate resized image for View
                val imageRealWidth = screenWidth
                // Height keeps the artwork's aspect ratio at screen width: for bounds of 750x2252
                // and a 1080 px screen, 1080 / (750/2252) ≈ 3242.9, truncated to 3242.
                val imageRealHeight = (imageRealWidth / imageRatio).toInt()

                // A view that is neither type gets no image and never increments imagesReadyCount,
                // so quizzes would not be laid out.
                if (imageView is SubsamplingScaleImageView) {
                    initImageViewAsSubsamplingScaleImageView(imageRealWidth, imageRealHeight, imageView, index)
                } else if (imageView is ImageView) {
                    initImageViewAsImageView(imageRealWidth, imageRealHeight, imageView, index)
                }

                return true
            }
        }

        // Load Image on pre-draw (before view displayed)
        imageView.viewTreeObserver.addOnPreDrawListener(onPreDrawListener)

    }


    /**
     * Picasso loads the resource resized to the view's width and the computed height. Only
     * onSuccess records the size and counts the image as ready; after an error or a thrown
     * exception the count stays short and quiz layout keeps waiting.
     */
    private fun initImageViewAsImageView(imageRealWidth: Int, imageRealHeight: Int, imageView: ImageView, index: Int) {
        try {

            var requestCreator = Picasso.get().load(backgroundResources[index])
                    .resize(imageView.width, imageRealHeight)
            // RGB_565 uses 2 bytes per pixel instead of 4. It is applied to every background at
            // 240 dpi or less, and to backgrounds with index 2 and above at 640 dpi or more; other
            // cases keep Picasso's default.
            if (densityDpi <= 240) {
                requestCreator = requestCreator.config(Bitmap.Config.RGB_565)
            } else if (densityDpi >= DENSITY_XXXHIGH && index > 1) {
                requestCreator = requestCreator.config(Bitmap.Config.RGB_565)
            }
            requestCreator.into(imageView, object : Callback {
                override fun onSuccess() {
                    imgResizedWidths[index] = imageRealWidth
                    imgResizedHeights[index] = imageRealHeight
                    onImageResized()
                }

                override fun onError(e: Exception) {}
            })
        } catch (ex: Exception) {
            Timber.e("Could not load image " + index.toString())
        }
    }


    private fun initImageViewAsSubsamplingScaleImageView(imageRealWidth: Int, imageRealHeight: Int,
                                                         subsamplingScaleImageView: SubsamplingScaleImageView, index: Int) {
        try {

            // Clears any previous image state before a new source is set; pan, zoom and quick
            // scale are disabled so touches do not move the image itself.
            subsamplingScaleImageView.recycle()
            subsamplingScaleImageView.setPanEnabled(false)
            subsamplingScaleImageView.setZoomEnabled(false)
            subsamplingScaleImageView.setQuickScaleEnabled(false)
            subsamplingScaleImageView.setImage(ImageSource.resource(backgroundResources[index]))

            // On low-density screens wider than the tablet artwork, the scale is fixed at
            // screenWidth / 1112 (a 1280 px mdpi screen gives about 1.151), with min equal to max,
            // and both decoders use RGB_565.
            if (densityDpi <= 160 && screenWidth > TABLET_ORIGINAL_IMAGE_WIDTH) {
                subsamplingScaleImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
                subsamplingScaleImageView.setMinScale(screenWidth / TABLET_ORIGINAL_IMAGE_WIDTH)
                subsamplingScaleImageView.setMaxScale(subsamplingScaleImageView.minScale)
                subsamplingScaleImageView.setBitmapDecoderFactory(
                        CompatDecoderFactory<SkiaImageDecoder>(SkiaImageDecoder::class.java, Bitmap.Config.RGB_565))
                subsamplingScaleImageView.setRegionDecoderFactory(
                        CompatDecoderFactory<SkiaImageRegionDecoder>(SkiaImageRegionDecoder::class.java, Bitmap.Config.RGB_565))
            }

            // onReady records the size and counts the background, as Picasso's onSuccess does.
            subsamplingScaleImageView.setOnImageEventListener(object : SubsamplingScaleImageView.DefaultOnImageEventListener() {

                override fun onReady() {
                    imgResizedWidths[index] = imageRealWidth
                    imgResizedHeights[index] = imageRealHeight
                    onImageResized()
                }
            })

        } catch (ex: Exception) {
            Timber.e("Could not load image " + index.toString())
        }
    }


    /**
     * When the last background reports, the held data is replayed with levelChanged and
     * storyDisplayable false. If the presenter has not answered yet, items is empty and
     * scrollToQuiz is 0, so no circles are drawn.
     */
    private fun onImageResized() {
        imagesReadyCount++
        if (imagesReadyCount == backgroundResources.size) {
            displayMixedQuizList(items, scrollToQuiz, false, false)
        }
    }


    override fun onResume() {
        super.onResume()

        // Reloaded on every resume, so returning from a quiz refreshes scores and unlock state.
        presenter?.loadData(arguments?.getParcelable("EXTRA_CATEGORY"))
    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Large-image views are recycled before the binding is dropped; a failure is only logged.
        imageViews?.forEach {
            if (it is SubsamplingScaleImageView) {
                try {
                    it.recycle()
                } catch (ex: Exception) {
                    Timber.e("Could release resource for image")
                }
            }
        }
        // From here on, posted callbacks see a null binding and skip their view work.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()

        // Clears the temporary discipline kept in the shared session bundle.
        SharedSessionBundle.setTempDisciplineOpened(null)
    }


    override fun setupToolbar(title: String?, showClose: Boolean) {
        super.setupToolbar(title, showClose)
    }

    // ////////////////////////////////////////////////////
    // Adventure displaying
    // ////////////////////////////////////////////////////

    override fun displayMixedQuizList(items: List<Pair<CategoryMemberProgression, Int>>, scrollToQuiz: Int,
                                      levelChanged: Boolean, storyDisplayable: Boolean) {

        // Data arriving before all backgrounds are ready only overwrites the held copy, so just
        // the latest call is replayed and its levelChanged/storyDisplayable flags are lost.
        if (imagesReadyCount != backgroundResources.size) {

            // Images are still loading: keep data until all backgrounds are ready
            this.items = items
            this.scrollToQuiz = scrollToQuiz

        } else {
            doDisplayQuizzes(items, scrollToQuiz, levelChanged, storyDisplayable)
        }
    }


    /**
     * Rebuilds every circle from scratch, then follows one of three scroll branches, refreshes the
     * sound icon, and one second later shows the buttons, starts the music and installs the scroll
     * listener.
     */
    private fun doDisplayQuizzes(items: List<Pair<CategoryMemberProgression, Int>>, scrollToQuiz: Int,
                                 levelChanged: Boolean, storyDisplayable: Boolean) {

        if (_binding == null) {
            // View no more there... let's avoid a crash
            return
        }

        // Both are cleared together; index i in circleViewList matches quiz i+1 only while every
        // item has a category, because a skipped item shifts later entries.
        circleViewList.clear()
        binding.groupCircles.removeAllViews()

        // The tables hold 15 entries each, so at most 15 quizzes get circles.
        val coordinates = if (isTablet) TABLET_COORDINATES else PHONE_COORDINATES

        // Display quiz positions
        val indexMax = minOf(items.size, coordinates.size).minus(1)
        if (items.size > coordinates.size) {
            items.subList(0, coordinates.size)
        }
        // indexMax caps the loop at the table size: 20 items on a phone give indexMax 14 (quizzes
        // 1-15), and 0 items give -1, an empty range.
        for (i in 0..indexMax) {
            val xy = coordinates[i]
            val itemInfo = items[i]
            val junction = itemInfo.first
            // Items without a category get no circle.
            if (junction?.category != null) {
                val quizNumber = i + 1
                // The pair's second value is passed as the score; unlocked is the inverse of the
                // junction's isLocked.
                addQuizTextView(quizNumber, xy.first, xy.second, itemInfo.second, !junction.isLocked, junction.category!!)
            }
        }

        // Move Pointer and scroll to last quiz unlocked
        val lastQuizUnlocked = scrollToQuiz - 1
        // scrollToQuiz is 1-based and lastQuizUnlocked is 0-based: scrollToQuiz 5 targets
        // circleViewList[4]. The branch needs a quiz past the first and a circle at that index.
        if (scrollToQuiz > 1 && lastQuizUnlocked < circleViewList.size) {

            // Get position of last quiz unlocked
            val lastQuizUnlockedWrapper: View = circleViewList[lastQuizUnlocked]
            // Posting waits for layout, so the circle's top is valid when the scroll is computed.
            lastQuizUnlockedWrapper.post(Runnable {

                if (_binding?.scrollview != null) {

                    // Scrolls so the circle sits 280 dp below the top of the visible area.
                    _binding?.scrollview?.smoothScrollTo(0, lastQuizUnlockedWrapper.top - UIUtils.dpToPx(context, 280))

                    // Show adventure
                    revealScrollView()

                    // A new level animates the pointer from the previous circle; if that level has
                    // a story that can still be shown, the move is parked in pendingScrollToQuiz
                    // for onDismiss.
                    if (levelChanged) {
                        // if current level contains a story and was not displayed yet => wait for Story to be closed to move pointer and animate
                        if (isLevelWithStory(lastQuizUnlocked) && storyDisplayable) {
                            pendingScrollToQuiz = lastQuizUnlocked
                        } else {
                            animateToUnlockedQuiz(lastQuizUnlocked)
                        }
                    } else {
                        // Otherwise the pointer is placed directly on circle scrollToQuiz-1 via
                        // initPointer's own 1-based lookup.
                        initPointer(scrollToQuiz)
                    }
                }
            })

        } else if (scrollToQuiz == AdventurePresenter.ADVENTURE_COMPLETED) {
            // Completed adventure: after 100 ms the view scrolls to the top. A fresh completion
            // stores the marker so onDismiss runs animateToLast; otherwise the pointer is hidden.
            binding.scrollview.postDelayed({
                if (_binding?.scrollview != null) {
                    _binding?.scrollview?.fullScroll(View.FOCUS_UP)
                    if (levelChanged) {
                        pendingScrollToQuiz = scrollToQuiz
                    } else {
                        binding.pointer.visibility = View.INVISIBLE
                    }

                    // Show adventure
                    revealScrollView()
                }
            }, 100)
        } else if (scrollToQuiz >= 0) {
            // Any other non-negative value (0, 1, or a quiz past the drawn circles) scrolls to the
            // bottom, where quiz 1 lies, and places the pointer on the first circle; negative
            // values skip scrolling and the reveal.
            binding.scrollview.postDelayed({
                if (_binding?.scrollview != null) {
                    _binding?.scrollview?.fullScroll(View.FOCUS_DOWN)
                    initPointer(1)

                    // Show adventure
                    revealScrollView()
                }
            }, 100)
        }

        // Display media manager
        mediaPlayerManager?.checkSoundPreferences()
        // Called after checkSoundPreferences, so the icon reflects the current preference.
        refreshIconSound()

        // Show buttons
        Handler().postDelayed({
            // Runs one second later. The buttons and music appear only while the fragment is
            // attached with a view and the adventure is not completed; initScrolling runs in every
            // case and null-checks the binding itself.
            if (isAdded && _binding != null && scrollToQuiz < AdventurePresenter.ADVENTURE_COMPLETED) {
                AnimateUtils.enterRevealAnimate(binding.btnProgression, REVEAL_ANIMATION_ENTER_DURATION, 0)
                AnimateUtils.enterRevealAnimate(binding.btnStory, REVEAL_ANIMATION_ENTER_DURATION, 0)
                AnimateUtils.enterRevealAnimate(binding.iconSound, REVEAL_ANIMATION_ENTER_DURATION, 0)
                AnimateUtils.enterRevealAnimate(binding.btnClose, REVEAL_ANIMATION_ENTER_DURATION, 0)

                mediaPlayerManager?.startBackgroundMusic(FlavorUtils.getAdventureBackgroundMusicResource())
            }
            initScrolling()
        }, 1000L)
    }


    /**
     * The loading overlay fades out over 300 ms while the map is revealed over 350 ms.
     */
    private fun revealScrollView() {
        AnimateUtils.hideFadeOut(binding.progressOverlay.root, 300)
        AnimateUtils.enterRevealAnimate(binding.scrollview, 350, 0, notRevealedYet)
        if (notRevealedYet) {
            notRevealedYet = false
        }
    }


    /**
     * lastQuizUnlocked and userStarsCount are passed through to the dialog as given by the
     * presenter.
     */
    override fun showProgression(userStarsCount: Int, lastQuizUnlocked: Int) {
        val progressionDialogFragment = AdventureProgressionDialogFragment.newInstance(lastQuizUnlocked, userStarsCount)
        progressionDialogFragment.show(parentFragmentManager, AdventureProgressionDialogFragment::class.java.simpleName)
    }


    // ////////////////////////////////////////////////////
    // Adventure Quiz view
    // ////////////////////////////////////////////////////

    private fun addQuizTextView(quizNumber: Int, x: Int, y: Int, score: Int, unlocked: Boolean, chapterCategory: Category) {

        // Get default size
        circleSize = when {
            // Phones below 420 dpi get 80 dp, and exactly 420 or 560 dpi get 92 dp. Other phones
            // get 108 dp only if the screen is at least 1440x2500 px and the density is at most
            // 480 dpi, otherwise 80 dp: a 1440x3040 phone at 480 dpi gets 108, and a 1080x2340
            // phone at 440 dpi gets 80.
            isTablet -> CIRCLE_SIZE_TABLET
            else -> {
                val density = resources.displayMetrics.densityDpi
                when {
                    density < 420 -> CIRCLE_SIZE_DEFAULT
                    420 == density || 560 == density -> CIRCLE_SIZE_LARGER
                    else -> when {
                        (screenWidth >= 1440 && screenHeight >= 2500) && density <= 480 -> {
                            CIRCLE_X_LARGER
                        }
                        else -> CIRCLE_SIZE_DEFAULT
                    }
                }
            }
        }
        // The same diameter is used for numbered circles and icon circles.
        val circleDiameter = UIUtils.dpToPx(context, circleSize)

        // Get position adjusted to the resized images
        val adjustedX = getAdjustedXCoordinate(quizNumber, x)
        // Converts artwork coordinates to positions inside the stacked resized backgrounds.
        val adjustedY = getAdjustedYCoordinate(quizNumber, y)

        // Adjust Circle with Stars on top
        val adjustYIfStars = if (!unlocked || score < 1) {
            // Locked quizzes and quizzes without stars are not shifted.
            0
        } else {
            // Unlocked quizzes with at least one star are shifted down by
            // adventure_circle_stars_adjust_y.
            resources.getDimensionPixelSize(R.dimen.adventure_circle_stars_adjust_y)
        }

        val layoutParams = FrameLayout.LayoutParams(circleDiameter, circleDiameter)
        // A numbered circle is used for an unlocked non-story quiz or a story quiz with a score.
        // Everything else becomes an icon circle: an unlocked story quiz with score 0 shows the
        // story icon and stays clickable, and a locked quiz 5 shows the lock icon.
        if ((!isLevelWithStory(quizNumber) && unlocked) || (isLevelWithStory(quizNumber) && score > 0)) {
            val adventureQuizTextView = AdventureQuizTextView(requireContext())

            layoutParams.topMargin = adjustedY + adjustYIfStars
            layoutParams.leftMargin = adjustedX
            adventureQuizTextView.layoutParams = layoutParams

            if (isLevelWithStory(quizNumber)) {
                if (circleSize == CIRCLE_X_LARGER) {
                    adventureQuizTextView.setBackgroundResource(R.drawable.shape_circle_adventure_story_larger)
                } else {
                    adventureQuizTextView.setBackgroundResource(R.drawable.shape_circle_adventure_story)
                }
            } else if (circleSize == CIRCLE_X_LARGER) {
                adventureQuizTextView.setBackgroundResource(R.drawable.shape_circle_adventure_larger)
            } else {
                adventureQuizTextView.setBackgroundResource(R.drawable.shape_circle_adventure)
            }

            adventureQuizTextView.adjustContentPadding(circleSize)
            adventureQuizTextView.setQuizNumber(quizNumber)
            adventureQuizTextView.setScore(score)
            // score > 0 is passed so the presenter knows whether this quiz already has a result.
            adventureQuizTextView.setOnClickListener {
                mediaPlayerManager?.playClickSound()

                presenter?.onQuizClicked(chapterCategory, quizNumber, score > 0)
            }

            // Added to both the container and circleViewList, so creation order defines the
            // indices used by the pointer methods.
            binding.groupCircles.addView(adventureQuizTextView)
            circleViewList.add(adventureQuizTextView)

        } else {
            val paddingPx = UIUtils.dpToPx(context, 0)
            val lockQuizImageView = ImageView(context)
            lockQuizImageView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
            lockQuizImageView.scaleType = ImageView.ScaleType.CENTER_INSIDE

            layoutParams.topMargin = adjustedY
            layoutParams.leftMargin = adjustedX
            lockQuizImageView.layoutParams = layoutParams

            if (isLevelWithStory(quizNumber)) {
                if (circleSize == CIRCLE_X_LARGER) {
                    lockQuizImageView.setBackgroundResource(R.drawable.shape_circle_adventure_story_larger)
                } else {
                    lockQuizImageView.setBackgroundResource(R.drawable.shape_circle_adventure_story)

                }
                lockQuizImageView.setImageResource(R.drawable.ic_adventure_story_circle)
            } else {
                lockQuizImageView.setImageResource(R.drawable.ic_locked)
                if (circleSize == CIRCLE_X_LARGER) {
                    lockQuizImageView.setBackgroundResource(R.drawable.shape_circle_adventure_larger)
                } else {
                    lockQuizImageView.setBackgroundResource(R.drawable.shape_circle_adventure)
                }
            }

            // Unlocked icon circles open the quiz like numbered ones, while locked ones go to
            // onLockedQuizClicked.
            if (unlocked) {
                lockQuizImageView.setOnClickListener {
                    mediaPlayerManager?.playClickSound()

                    presenter?.onQuizClicked(chapterCategory, quizNumber, score > 0)
                }
            } else {
                lockQuizImageView.setOnClickListener {
                    mediaPlayerManager?.playClickSound()

                    presenter?.onLockedQuizClicked(chapterCategory, quizNumber)
                }
            }

            binding.groupCircles.addView(lockQuizImageView)
            circleViewList.add(lockQuizImageView)
        }
    }


    /**
     * Scales x from the artwork width to the resized width of the background holding that quiz;
     * quiz numbers below 1 return x unchanged. For quiz 1 on a 1080 px wide image, 118 / 375 ×
     * 1080 ≈ 339.
     */
    private fun getAdjustedXCoordinate(quizNumber: Int, x: Int): Int {
        return if (isTablet) {
            getAdjustedXCoordinateTablet(quizNumber, x)
        } else {
            when {
                quizNumber >= 13 -> ((x / PHONE_ORIGINAL_IMAGE_WIDTH) * imgResizedWidths[0]).toInt()
                quizNumber >= 10 -> ((x / PHONE_ORIGINAL_IMAGE_WIDTH) * imgResizedWidths[1]).toInt()
                quizNumber >= 7 -> ((x / PHONE_ORIGINAL_IMAGE_WIDTH) * imgResizedWidths[2]).toInt()
                quizNumber >= 4 -> ((x / PHONE_ORIGINAL_IMAGE_WIDTH) * imgResizedWidths[3]).toInt()
                quizNumber >= 1 -> ((x / PHONE_ORIGINAL_IMAGE_WIDTH) * imgResizedWidths[4]).toInt()
                else -> x
            }
        }
    }

    /**
     * Scales y within the quiz's background, then adds the heights of every background above it.
     * For quiz 1 with all heights 3000 px: 830 / 1126 × 3000 ≈ 2211, plus 4 × 3000, gives 14211.
     */
    private fun getAdjustedYCoordinate(quizNumber: Int, y: Int): Int {
        return if (isTablet) {
            getAdjustedYCoordinateTablet(quizNumber, y)
        } else {
            when {
                quizNumber >= 13 -> ((y / PHONE_ORIGINAL_IMAGES_HEIGHT[0]) * imgResizedHeights[0]).toInt()
                quizNumber >= 10 -> ((y / PHONE_ORIGINAL_IMAGES_HEIGHT[1]) * imgResizedHeights[1]).toInt() + imgResizedHeights[0]
                quizNumber >= 7 -> ((y / PHONE_ORIGINAL_IMAGES_HEIGHT[2]) * imgResizedHeights[2]).toInt() + imgResizedHeights[1] + imgResizedHeights[0]
                quizNumber >= 4 -> ((y / PHONE_ORIGINAL_IMAGES_HEIGHT[3]) * imgResizedHeights[3]).toInt() + imgResizedHeights[1] + imgResizedHeights[0] +
                        imgResizedHeights[2]
                quizNumber >= 1 -> ((y / PHONE_ORIGINAL_IMAGES_HEIGHT[4]) * imgResizedHeights[4]).toInt() + imgResizedHeights[1] + imgResizedHeights[0] +
                        imgResizedHeights[2] + imgResizedHeights[3]
                else -> y
            }
        }
    }

    /**
     * Same scaling as the phone path, using the tablet artwork width and the tablet grouping of
     * quizzes.
     */
    private fun getAdjustedXCoordinateTablet(quizNumber: Int, x: Int): Int {
        return when {
            quizNumber >= 12 -> ((x / TABLET_ORIGINAL_IMAGE_WIDTH) * imgResizedWidths[0]).toInt()
            quizNumber >= 6 -> ((x / TABLET_ORIGINAL_IMAGE_WIDTH) * imgResizedWidths[1]).toInt()
            quizNumber >= 1 -> ((x / TABLET_ORIGINAL_IMAGE_WIDTH) * imgResizedWidths[2]).toInt()
            else -> x
        }
    }

    /**
     * Quizzes 1-5 add the heights of backgrounds 0 and 1, and quizzes 6-11 add the height of
     * background 0; 12-15 sit on background 0 with no offset.
     */
    private fun getAdjustedYCoordinateTablet(quizNumber: Int, y: Int): Int {
        return when {
            quizNumber >= 12 -> ((y / TABLET_ORIGINAL_IMAGES_HEIGHT[0]) * imgResizedHeights[0]).toInt()
            quizNumber >= 6 -> ((y / TABLET_ORIGINAL_IMAGES_HEIGHT[1]) * imgResizedHeights[1]).toInt() + imgResizedHeights[0]
            quizNumber >= 1  -> ((y / TABLET_ORIGINAL_IMAGES_HEIGHT[2]) * imgResizedHeights[2]).toInt() + imgResizedHeights[1] +
                    imgResizedHeights[0]
            else -> y
        }
    }


    // ////////////////////////////////////////////////////
    // Navigation to Quiz
    // ////////////////////////////////////////////////////

    override fun launchAdventureExerciseQuiz(chapterCategory: Category?, exerciseId: String?, index: Int) {
        // Music is lowered before leaving for the quiz.
        mediaPlayerManager?.decreaseBackgroundMusicVolume()

        val exerciseDestination = NavigableDestination.Exercise(
                exerciseId = exerciseId,
                parentCategory = chapterCategory,
                forceLocalExerciseMode = ExerciseMode.ADVENTURE
        )

        // ADVENTURE mode is forced on the exercise.
        navigateTo(this, exerciseDestination)
    }

    override fun launchAdventureExerciseResults(chapterCategory: Category, exerciseId: String?, index: Int) {
        // Music is lowered before the results screen opens in ADVENTURE mode.
        mediaPlayerManager?.decreaseBackgroundMusicVolume()

        val exerciseResultsDestination = NavigableDestination.ExerciseResults(
                exerciseId = exerciseId,
                parentCategory = chapterCategory,
                forceExerciseMode = ExerciseMode.ADVENTURE
        )

        navigateTo(this, exerciseResultsDestination)
    }

    // ////////////////////////////////////////////////////
    // Buy Aventure
    // ////////////////////////////////////////////////////

    override fun displayPurchaseToUnlockedQuizDialog(productVendorIdForCategory: String?) {
        // The dialog receives the QUIZ content type and the vendor id supplied by the presenter.
        ContentLockedDialogFragment.display(parentFragmentManager,
                ContentType.QUIZ, productVendorIdForCategory, null)
    }


    // ////////////////////////////////////////////////////
    // Story
    // ////////////////////////////////////////////////////

    override fun showStories(toStoryPage: Int) {
        // Opens at the requested page with the second flag true, and without a dismiss listener,
        // so no pending pointer move runs afterwards; a failure to show (such as a FragmentManager
        // state error) is only logged.
        try {
            val storyFragment = StoryDialogFragment.newInstance(toStoryPage, true)
            storyFragment.show(parentFragmentManager, AdventureProgressionDialogFragment::class.java.simpleName)
        } catch (ex: Exception) {
            Timber.e("Could not display Story dialog")
        }
    }


    override fun displayStoryForLevelUnlocked(toStoryPage: Int) {
        // For the first three story pages, the scroll position is animated from 0 to 20000 px over
        // 3 s before the story opens. When the animation ends, the pointer is placed on quiz 1;
        // later pages open the story directly.
        if (toStoryPage <= 3) {
            // on first part of the adventure : scroll down the view before displaying Story
            try {
                val animator = ValueAnimator.ofInt(0, 20000)
                animator.duration = 3000L
                animator.addUpdateListener { animation ->
                    val progress = animation.animatedValue as Int
                    // Uses the nullable binding, because the view may be destroyed mid-animation.
                    _binding?.scrollview?.scrollTo(0, progress)
                }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        initPointer(1)
                        doDisplayStory(toStoryPage)
                    }
                })

                animator.start()

            } catch (ex: Exception) {
                Timber.e("Could scroll down to first adventure")
            }

        } else {
            doDisplayStory(toStoryPage)
        }
    }


    override fun onLevelChanged(lastQuizUnlocked: Int) {
        // lastQuizUnlocked is used as a 0-based index into circleViewList, as in doDisplayQuizzes.
        animateToUnlockedQuiz(lastQuizUnlocked)
    }


    private fun doDisplayStory(toStoryPage: Int) {
        // The dialog opens 400 ms later with the second flag false. This fragment is set as its
        // dismiss listener, so onDismiss runs the pending pointer animation.
        Handler().postDelayed({
            try {
                val storyFragment = StoryDialogFragment.newInstance(toStoryPage, false)
                storyFragment.show(parentFragmentManager, AdventureProgressionDialogFragment::class.java.simpleName)
                storyFragment.setOnDismissListener(this)
            } catch (ex: Exception) {
                Timber.e("Could not display Story dialog")
            }
        }, DELAY_STORY_MILLIS.toLong())
    }


    private fun onProgressionButtonClicked() {
        mediaPlayerManager?.playClickSound()
        // A click sound plays first; the presenter decides what to display.
        presenter?.onProgressionButtonClicked()
    }


    private fun onStoryButtonClicked() {
        mediaPlayerManager?.playClickSound()

        presenter?.onStoryButtonClicked()
    }


    // ////////////////////////////////////////////////////
    // Animations
    // ////////////////////////////////////////////////////

    private fun animateToUnlockedQuiz(toQuiz: Int) {
        // Moves the pointer from circle toQuiz-1 to circle toQuiz over 1.2 s, then plays a pop. A
        // toQuiz of 0 or past the end throws IndexOutOfBoundsException, which is caught and only
        // logged.
        try {

            // Create pointer move animation
            val previousQuizPosition: View = circleViewList[toQuiz - 1]
            val unlockedQuizPosition: View = circleViewList[toQuiz]

            val pointerYOffset = resources.getDimensionPixelSize(R.dimen.adventure_pointer_adjust_y)
            val pointerXOffset = resources.getDimensionPixelSize(R.dimen.adventure_pointer_adjust_x)

            val adjustedX =
                if (circleSize == CIRCLE_X_LARGER)
                    pointerXOffset - UIUtils.dpToPx(context, 12)
                else pointerXOffset

            // On 108 dp circles the x offset is reduced by 12 dp.
            val animationMoveX = ObjectAnimator.ofFloat(binding.pointer, "x", previousQuizPosition.x, unlockedQuizPosition.x - adjustedX)
            animationMoveX.duration = 1200

            val animationMoveY = ObjectAnimator.ofFloat(binding.pointer, "y", previousQuizPosition.y - pointerYOffset,
                    unlockedQuizPosition.y - pointerYOffset)
            animationMoveY.duration = 1200

            // Create pop animation
            val animationScale = AnimateUtils.createPopAnimation(binding.pointer, null)

            // Play animation
            val animatorSet = AnimatorSet()
            // X and Y moves run together, and the pop starts once the X move ends; both moves last
            // 1200 ms, so the pop follows the whole move.
            animatorSet.playTogether(animationMoveX, animationMoveY)
            animatorSet.play(animationScale).after(animationMoveX)
            animatorSet.start()

        } catch (ex: Exception) {
            Timber.e("Could not move Plume to next quiz !")
        }
    }


    /**
     * Moves the pointer from circle index 14 (quiz 15) to the horizontal centre of the screen, 164
     * dp down less the y offset, then pops it away. This needs all 15 circles; otherwise the
     * lookup throws and is only logged.
     */
    private fun animateToLast() {
        try {

            // Create pointer move animation
            val previousQuizPosition: View = circleViewList[14]

            var pointerYOffset = resources.getDimensionPixelSize(R.dimen.adventure_pointer_adjust_y)
            var pointerXOffset = resources.getDimensionPixelSize(R.dimen.adventure_pointer_adjust_x)

            // Unlike the other pointer methods, larger circles reduce both offsets by 12 dp here.
            if (circleSize == CIRCLE_X_LARGER) {
                pointerXOffset -= UIUtils.dpToPx(context, 12)
                pointerYOffset -= UIUtils.dpToPx(context, 12)
            }

            val animationMoveX = ObjectAnimator.ofFloat(binding.pointer, "x", previousQuizPosition.x - pointerXOffset, ((screenWidth / 2) - (binding.pointer.drawable.intrinsicWidth / 2)).toFloat())
            animationMoveX.duration = 1200

            val endY = UIUtils.dpToPx(context, 164) - pointerYOffset
            val animationMoveY = ObjectAnimator.ofFloat(binding.pointer, "y", previousQuizPosition.y - pointerYOffset,
                    endY.toFloat())
            animationMoveY.duration = 1200

            val animationScale = AnimateUtils.createPopAnimationDisappear(binding.pointer, null)

            // Play animation
            val animatorSet = AnimatorSet()
            animatorSet.playTogether(animationMoveX, animationMoveY)
            animatorSet.play(animationScale).after(animationMoveX)
            animatorSet.start()

        } catch (ex: Exception) {
            Timber.e("Could not move Plume to finish line !")

        }
    }


    /**
     * lastQuizUnlocked is 1-based: the pointer is placed on circle lastQuizUnlocked-1 and pops
     * after a 500 ms delay over 200 ms. Nothing happens while detached, with no circles, or for
     * values below 1; an index past the end throws and is only logged.
     */
    private fun initPointer(lastQuizUnlocked: Int) {
        try {
            if (isAdded && !circleViewList.isEmpty() && lastQuizUnlocked >= 1) {

                val pointerYOffset = resources.getDimensionPixelSize(R.dimen.adventure_pointer_adjust_y)
                val pointerXOffset = resources.getDimensionPixelSize(R.dimen.adventure_pointer_adjust_x)

                val adjustedX =
                    if (circleSize == CIRCLE_X_LARGER) pointerXOffset - UIUtils.dpToPx(context, 12)
                    else pointerXOffset
                binding.pointer.x = circleViewList[lastQuizUnlocked - 1].x - adjustedX
                binding.pointer.y = circleViewList[lastQuizUnlocked - 1].y - pointerYOffset

                val animationScale = AnimateUtils.createPopAnimation(binding.pointer, null)
                animationScale.duration = 200
                animationScale.startDelay = 500
                animationScale.start()
            }
        } catch (ex: Exception) {
            Timber.e("Could not init pointer !")
        }
    }


    private fun onClickPointer() {
        mediaPlayerManager?.playClickSound()

        try {
            // One full spin over 1.2 s, accelerating and then decelerating.
            val animator = ObjectAnimator.ofFloat(binding.pointer, "rotation", 0f, 360f)
            animator.duration = 1200
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.start()
        } catch (ex: java.lang.Exception) {
            Timber.e("Could not animate on click on Plume !")
        }
    }


    // ////////////////////////////////////////////////////
    // Scrolling Behaviour
    // ////////////////////////////////////////////////////

    private fun initScrolling() {
        // Scrolling up by more than 20 px between events hides the four buttons, and scrolling
        // down by more shows them: 530 → 500 (delta 30, upward) hides them, and 500 → 510 changes
        // nothing.
        _binding?.scrollview?.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            val delta = abs(scrollY - oldScrollY)
            if (scrollY < oldScrollY && delta > SCROLL_THRESHOLD) {
                // Scroll Up
                AnimateUtils.exitRevealAnimation(_binding?.btnProgression, REVEAL_ANIMATION_EXIT_DURATION, 0)
                AnimateUtils.exitRevealAnimation(_binding?.btnStory, REVEAL_ANIMATION_EXIT_DURATION, 0)
                AnimateUtils.exitRevealAnimation(_binding?.iconSound, REVEAL_ANIMATION_EXIT_DURATION, 0)
                AnimateUtils.exitRevealAnimation(_binding?.btnClose, REVEAL_ANIMATION_ENTER_DURATION, 0)

            } else if (scrollY > oldScrollY && delta > SCROLL_THRESHOLD) {
                // Scroll Down
                AnimateUtils.enterRevealAnimate(_binding?.btnProgression, REVEAL_ANIMATION_ENTER_DURATION, 0)
                AnimateUtils.enterRevealAnimate(_binding?.btnStory, REVEAL_ANIMATION_ENTER_DURATION, 0)
                AnimateUtils.enterRevealAnimate(_binding?.iconSound, REVEAL_ANIMATION_ENTER_DURATION, 0)
                AnimateUtils.enterRevealAnimate(_binding?.btnClose, REVEAL_ANIMATION_ENTER_DURATION, 0)
            }
        }
    }


    // ////////////////////////////////////////////////////
    // Quiz Locked
    // ////////////////////////////////////////////////////

    override fun showPreviousQuizNotFinished() {
        // Shown in the child fragment manager with tag "dialog-quiz" and only an OK button.
        BigDialogFragment.newInstance(
                null,
                getLabel(com.jaldevan.testsdefrancaisv2.R.string.cahier_adventureScreen_level_notUnlocked_text),
                null,
                getString(android.R.string.ok),
                R.layout.dialog_adventure_quiz_locked
        ).show(childFragmentManager, "dialog-quiz")
    }


    override fun showPreviousQuizInsufficientScore() {
        // Same dialog as showPreviousQuizNotFinished, with the not-enough-stars text.
        BigDialogFragment.newInstance(
                null,
                getLabel(com.jaldevan.testsdefrancaisv2.R.string.cahier_adventureScreen_level_notEnoughStars_text),
                null,
                getString(android.R.string.ok),
                R.layout.dialog_adventure_quiz_locked
        ).show(childFragmentManager, "dialog-quiz")
    }


    /**
     * The map is shown without the app bar.
     */
    override fun displayAppBarLayout(): Boolean = false

    /**
     * Errors from the presenter produce no visible change.
     */
    override fun displayErrorView() {}

    // ////////////////////////////////////////////////////
    // Music
    // ////////////////////////////////////////////////////

    private fun onToggleSound() {
        // toggleSound returns the new state, and a missing player counts as off; music restarts
        // only when sound becomes enabled.
        mediaPlayerManager?.playClickSound()

        val isSoundEnabled = mediaPlayerManager?.toggleSound() ?: false

        refreshIconSound()

        if (isSoundEnabled) {
            mediaPlayerManager?.startBackgroundMusic(FlavorUtils.getAdventureBackgroundMusicResource())
        }
    }


    private fun refreshIconSound() {
        // Reveals the icon if hidden, then shows on or off from the player's current setting. It
        // reads binding directly, so it must run while the view exists.
        if (binding.iconSound.visibility != View.VISIBLE) {
            AnimateUtils.enterRevealAnimate(binding.iconSound, REVEAL_ANIMATION_ENTER_DURATION, 0)
        }
        if (mediaPlayerManager?.isSoundEnabled == true) {
            binding.iconSound.setImageResource(R.drawable.ic_sound_on)
        } else {
            binding.iconSound.setImageResource(R.drawable.ic_sound_off)
        }
    }

    // ////////////////////////////////////////////////////
    // Other
    // ////////////////////////////////////////////////////

    override fun onDismiss(dialogInterface: DialogInterface) {
        // Runs on every dismissal of a dialog that has this fragment as listener. With the default
        // pendingScrollToQuiz of 0, the lookup of circle -1 throws and is only logged.
        if (pendingScrollToQuiz == AdventurePresenter.ADVENTURE_COMPLETED) {
            animateToLast()
        } else {
            animateToUnlockedQuiz(pendingScrollToQuiz)
        }
    }

    private fun onClosedClicked() {
        // Inside MainActivity the library service switches back to the main content; any other
        // host activity is finished.
        if (activity is MainActivity) {
            val libraryService = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService
            libraryService.switchBackToMainContent()
        } else {
            activity?.finish()
        }
    }

    private fun isLevelWithStory(quizNumber: Int): Boolean {
        // Every third quiz, up to 15, is a story level; this drives both circle styling and the
        // story-wait logic.
        return quizNumber == 3 || quizNumber == 6 || quizNumber == 9 || quizNumber == 12 || quizNumber == 15
    }

}
