/*
 * Shows one course post as a Compose screen inside a fragment, with the screen state held in
 * mutableStateOf fields. The presenter's IView callbacks write those fields, and the composable
 * reads them and redraws. createPresenter builds the presenter and stores the text-to-speech
 * helper. onViewCreated then initializes the helper, hands the parent category to the presenter
 * and asks it to load the post by id. Button clicks go back to the presenter. Reading stops when
 * the view is destroyed or the pager hides the page.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.adapters.IViewPagerItem
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.ViewModelWithCategoryNavigationDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.CustomerBannerView
import com.jaldevan.testsdefrancaisv2.R as TestsR

/**
 * One course page: the post's HTML content, with the share, quiz and text-to-speech buttons over
 * its bottom and the customer banner below it. The simple form shows the content alone.
 */
class SingleCourseFragment : MvpFragment<SingleCourseMvp.IPresenter>(), SingleCourseMvp.IView, IViewPagerItem {

    /**
     * Argument keys for the bundle. EXTRA_SIMPLE is written only by newInstanceSimple, so a
     * fragment from newInstance never has it.
     */
    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_POST = "EXTRA_POST"
        private const val EXTRA_DISPLAY_TITLE = "EXTRA_DISPLAY_TITLE"
        private const val EXTRA_SIMPLE = "EXTRA_SIMPLE"

        /**
         * parentCategory may be null and is stored as is. A null category reaches the presenter
         * through setParentCategory in onViewCreated.
         */
        fun newInstance(parentCategory: Category?, post: Post, displayTitle: Boolean): SingleCourseFragment {
            return SingleCourseFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_CATEGORY, parentCategory)
                    putParcelable(EXTRA_POST, post)
                    putBoolean(EXTRA_DISPLAY_TITLE, displayTitle)
                }
            }
        }

        /**
         * The post content with its title and no button, for screens that show a course as an
         * introduction.
         */
        fun newInstanceSimple(parentCategory: Category?, post: Post): SingleCourseFragment {
            // Reuses newInstance with displayTitle forced to true, then adds the simple flag to
            // that same bundle. arguments is non-null here because newInstance has just set it.
            return newInstance(parentCategory, post, true).apply {
                arguments?.putBoolean(EXTRA_SIMPLE, true)
            }
        }
    }

    private var ttsHelper: TextToSpeechHelper? = null
    /**
     * False when the flag is absent or arguments is null, so only newInstanceSimple fragments hide
     * the buttons and the banner.
     */
    private val isSimple get() = arguments?.getBoolean(EXTRA_SIMPLE, false) == true
    /**
     * Defaults to true. The "!= false" check also turns null arguments into true, for example null
     * != false gives true, so the title is hidden only when false was stored explicitly.
     */
    private val displayTitle get() = arguments?.getBoolean(EXTRA_DISPLAY_TITLE, true) != false

    // Screen state, read by the composable; the presenter's callbacks write it.
    private val courseTitle = mutableStateOf<String?>(null)
    private val courseContent = mutableStateOf<String?>(null)
    /**
     * Gates the whole screen. It is set only in displayCourseContent, and it becomes true even
     * when the title and content are null, which then shows an empty page.
     */
    private val courseLoaded = mutableStateOf(false)
    private val quizButtonVisible = mutableStateOf(false)
    private val ttsButtonVisible = mutableStateOf(false)
    private val ttsPlaying = mutableStateOf(false)
    /**
     * Only affects the bottom padding of the web view. It reserves room before any button is
     * visible.
     */
    private val hasFloatingButton = mutableStateOf(false)
    private val customerBanner = mutableStateOf<CategoryWithIcon?>(null)

    override fun createPresenter(): SingleCourseMvp.IPresenter {
        // Kept in a field because onViewCreated and onActivityResult use it too. The !! below
        // holds because the helper was just assigned. The business service is optional and may be
        // null.
        ttsHelper = TextToSpeechHelper.getInstance(requireContext().applicationContext)
        return SingleCoursePresenter(
            ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?,
            ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager,
            ttsHelper!!,
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
            ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService,
            ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Ties the composition to the fragment's view lifecycle, so it is disposed together
            // with the view rather than the fragment.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                SingleCourseScreen()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Gives the helper this fragment before loading, so its results can come back through
        // onActivityResult.
        ttsHelper?.initialize(this)
        // A missing post argument sends a null id to loadCourse.
        val post = arguments?.getParcelable<Post>(EXTRA_POST)
        // The parent category is set before loadCourse, so it is already in place while the course
        // loads.
        presenter?.setParentCategory(arguments?.getParcelable(EXTRA_CATEGORY))
        presenter?.loadCourse(post?.id())
    }

    override fun onDestroyView() {
        // Stops speech and unregisters presenter events while the view still exists, before super
        // tears it down.
        presenter?.stopTextToSpeech()
        presenter?.unregisterEvents()
        super.onDestroyView()
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The helper looks at each result first. Only when it does not return true (false, or no
        // helper at all) does the base fragment handle the result.
        if (ttsHelper?.onActivityResult(requestCode, resultCode, data) != true) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Called by the hosting pager. A page becoming visible does nothing here, so reading never
     * restarts automatically.
     */
    override fun onPageVisible(position: Int, visible: Boolean) {
        // A page leaving the screen stops reading its course.
        if (!visible && ttsPlaying.value) {
            presenter?.stopTextToSpeech()
        }
    }

    @Composable
    private fun SingleCourseScreen() {
        val context = LocalContext.current
        // Nothing is drawn until displayCourseContent has run.
        if (!courseLoaded.value) {
            return
        }
        Column {
            // The weight makes the content take all the height left above the customer banner.
            Box(modifier = Modifier.weight(1f, fill = true).padding(horizontal = paddingSmall)) {
                NomadWebView(
                    modifier = Modifier.fillMaxWidth(),
                    mustacheData = SimpleMustacheData(
                        if (displayTitle) courseTitle.value ?: "" else "",
                        courseContent.value ?: "",
                        AppThemeManager.getColorCodeForContext(context)
                    ),
                    template = BalthazarWebViewTemplate.COURSE,
                    contentPaddingBottomInDp = if (hasFloatingButton.value || quizButtonVisible.value) 80 else 0
                )
                // The simple form has no share, quiz or speech buttons.
                if (!isSimple) {
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .padding(paddingMedium),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        FloatingActionButton(
                            onClick = { presenter?.onShareButtonClicked() },
                            shape = CircleShape,
                            containerColor = AppTheme.alternateLightColor,
                            contentColor = AppTheme.alternateColor,
                        ) {
                            Icon(
                                painter = painterResource(id = R.drawable.ic_share),
                                contentDescription = stringResource(TestsR.string.common_share_text)
                            )
                        }
                        // The weighted box keeps share on the left and speech on the right even
                        // while the quiz button is hidden.
                        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.Center) {
                            if (quizButtonVisible.value) {
                                AlternateColorButton(
                                    label = stringResource(TestsR.string.courseAndQuiz_courseScreen_quiz_button_text),
                                    onClick = { presenter?.onQuizButtonClicked() }
                                )
                            }
                        }
                        if (ttsButtonVisible.value) {
                            // A tap only asks the presenter to start or stop. ttsPlaying changes
                            // only through textToSpeechStarted and setPlayButtonMode, so the icon
                            // follows the presenter's callbacks, not the tap itself.
                            FloatingActionButton(
                                onClick = {
                                    if (ttsPlaying.value) {
                                        presenter?.stopTextToSpeech()
                                    } else {
                                        presenter?.startTextToSpeech()
                                    }
                                },
                                shape = CircleShape,
                                containerColor = AppTheme.alternateLightColor,
                                contentColor = AppTheme.alternateColor,
                            ) {
                                Icon(
                                    painter = painterResource(
                                        id = if (ttsPlaying.value) R.drawable.ic_quiz_sound_off else R.drawable.ic_quiz_sound_on
                                    ),
                                    contentDescription = null
                                )
                            }
                        }
                    }
                }
            }
            // Drawn below the content and its buttons, and never in the simple form, even if the
            // presenter has supplied a banner.
            customerBanner.value?.takeIf { !isSimple }?.let { banner ->
                CustomerBannerView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp),
                    customerCategoryWithIcon = banner,
                    onClicked = { presenter?.onCustomerBannerClicked(banner) }
                )
            }
        }
    }

    //region SingleCourseMvp.IView
    override fun setQuizButtonAvailable(parentCategory: Category?) {
        // This callback and displayQuizButtonForParent both only show the quiz button. Nothing
        // sets the button back to false, so it stays visible for the life of the view.
        quizButtonVisible.value = true
    }

    override fun displayQuizButtonForParent() {
        quizButtonVisible.value = true
    }

    override fun displayCustomerBannerFooter(disciplineCategoryWithIcon: CategoryWithIcon?) {
        // A null value removes the banner.
        customerBanner.value = disciplineCategoryWithIcon
    }

    override fun displayCourseContent(title: String?, content: String?) {
        courseTitle.value = title
        courseContent.value = content
        // Set last, after the title and content are stored. True even when both values are null.
        courseLoaded.value = true
    }

    override fun displayTextToSpeechButton() {
        ttsButtonVisible.value = true
    }

    override fun setHasFloatingButton() {
        hasFloatingButton.value = true
    }

    override fun setPlayButtonMode() {
        // This method and textToSpeechStarted are the only writers of ttsPlaying, and together
        // they drive the speech button's icon and toggle.
        ttsPlaying.value = false
    }

    override fun textToSpeechStarted() {
        ttsPlaying.value = true
    }

    override fun openSubChapterQuiz(quizCategory: Category) {
        // The destination is delivered through a callback. A null destination leaves the user on
        // the course page.
        ViewModelWithCategoryNavigationDelegate().getNavigableDestinationForCategory(quizCategory) { destination ->
            destination?.let { navigateTo(it) }
        }
    }
    //endregion
}
