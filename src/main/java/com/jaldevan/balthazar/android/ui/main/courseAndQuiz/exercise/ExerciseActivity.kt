/*
 * Runs one exercise screen, either in its own activity or in a fragment, and both draw
 * ExerciseScreen on top of a shared ExerciseViewModel. ExerciseScreen calls loadData once,
 * forwards lifecycle events, and observes exerciseState and pagesState. From these it draws a top
 * bar, a ViewPager whose fragments each wrap PageContent, and the pause, validate and end-of-time
 * dialogs. PageContent picks the quiz, statement or ads screen by page type, using a delegate it
 * gets from the view model. The page index flows both ways: a pager selection calls onPageChanged,
 * and the view model's currentPageDisplayedIndex is pushed back into the pager.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.viewpager.widget.ViewPager
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ads.AdsExerciseInterstitalDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.ads.AdsExerciseInterstitialScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.ExerciseItemQuizDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.ExerciseItemQuizScreen
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.statement.ExerciseItemStatementDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.statement.ExerciseItemStatementScreen
import com.jaldevan.testsdefrancaisv2.R

/**
 * Activity host for ExerciseScreen. It implements ColorableContext so composables can read
 * customColorCode by casting LocalContext, and it listens for app-wide foreground and background
 * changes while it exists.
 */
class ExerciseActivity : BaseComposeActivity(), ColorableContext, IContentScreen,
        ForegroundLifecycleCallback.Listener {

    /**
     * The factory gets the application context. The same instance is handed to ExerciseScreen, so
     * the activity's callbacks and the UI act on one view model.
     */
    private val viewModel: ExerciseViewModel by viewModels { CourseAndQuizViewModelsFactory(applicationContext) }

    /**
     * Set once the signup form has been launched, so showSignupMandatoryPage launches it at most
     * once per activity instance.
     */
    private var signupFormDisplayed = false
    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts. Any result other than RESULT_OK, such as backing out of the form, ends the
     * exercise through doFinishActivity, so the exercise cannot go on without a completed signup.
     */
    private val signupActivityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResult ->
        if (Activity.RESULT_OK != activityResult.resultCode) {
            doFinishActivity()
        }
    }


    /**
     * Computed on first access and then cached. The cast requires the LIBRARY_BOOK_CONTENT service
     * to implement ILibraryBookContentDatasource.
     */
    override val customColorCode: String? by lazy {
        initCustomColor((ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource))
    }

    companion object {
        /**
         * Result extra keys filled by doFinishActivity: the end-of-exercise content and the flag
         * for opening its URL in an external browser.
         */
        const val RESULT_END_OF_EXERCISE_CONTENT = "RESULT_END_OF_EXERCISE_CONTENT"
        const val RESULT_END_OF_EXERCISE_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER = "RESULT_END_OF_EXERCISE_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER"
        /**
         * The full params go under EXTRA_EXERCISE, which onCreate reads back. The category and
         * colour extras are added only when they are non-null, so a reader sees a missing extra
         * rather than a null one.
         */
        fun getStartingIntent(context: Context, params: ExerciseScreenParams): Intent {
            val intent = Intent(context, ExerciseActivity::class.java)
            intent.putExtra("EXTRA_EXERCISE", params)
            params.parentCategory?.let {
                intent.putExtra("EXTRA_CATEGORY", it)
            }
            params.sponsorInfoColorCode?.let {
                intent.putExtra("EXTRA_CUSTOM_COLOR_CODE", it)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Status bar clear
        val quizBackgroundColor = AppThemeManager.getQuizBackgroundColorForContext(this)
        // Tints the status bar with the quiz background colour so it blends with the screen's
        // Scaffold background.
        window?.setStatusBarColor(quizBackgroundColor)
        // Requests dark status bar icons on the light background. The value is assigned rather
        // than OR-ed, so any other system UI flags set before are cleared.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR)
        // EXTRA_EXERCISE may be absent, in which case ExerciseScreen gets null params and passes
        // them unchanged to loadData.
        setContentWithoutToolbar(viewModel) {
            ExerciseScreen(
                viewModel = viewModel,
                params = intent?.getParcelableExtra("EXTRA_EXERCISE"),
                customColorCode = this.customColorCode,
                onFinishScreen = this::doFinishActivity
            )
        }
        viewModel.let { viewModel ->
            ForegroundLifecycleCallback.get(application).addListener(this)
            // Checked after the content is set, so the exercise UI already sits under the form
            // when it opens.
            if (viewModel.checkMustSignupBeforeContinuingExercise()) {
                showSignupMandatoryPage()
            }

        }
    }

    /**
     * When the view model returns an end configuration, its first value goes under the content key
     * and its second under the open-URL key, with RESULT_OK. When it returns null, no result is
     * set and the caller gets Android's default RESULT_CANCELED.
     */
    override fun doFinishActivity() {
        // Hand the end-of-exercise content back to the caller when there is one
        viewModel.getEndOfExerciseConfiguration()?.let { endOfExerciseConfiguration ->
            val resultIntent = Intent()
            resultIntent.putExtra(RESULT_END_OF_EXERCISE_CONTENT, endOfExerciseConfiguration.first)
            resultIntent.putExtra(RESULT_END_OF_EXERCISE_CONTENT_OPEN_URL_IN_EXTERNAL_WEB_BROWSER, endOfExerciseConfiguration.second)
            setResult(Activity.RESULT_OK, resultIntent)
        }
        // Runs whether or not a result was set, so every call closes the activity.
        finish()
    }

    override fun onDestroy() {
        // Unregisters before the base teardown so no more foreground or background callbacks reach
        // this destroyed instance.
        ForegroundLifecycleCallback.get(application).removeListener(this)
        super.onDestroy()
    }

    override fun isCoachingTrackable() = viewModel.isCoachingTrackable()

    /**
     * App-level foreground and background transitions are passed straight to the view model.
     */
    override fun onBecameForeground() = viewModel.onActivityBecameForeground()
    override fun onBecameBackground() = viewModel.onActivityBecameBackground()

    private fun showSignupMandatoryPage() {
        if (!signupFormDisplayed) {
            // If AppNavigation has no intent for ExternalAppForm, nothing is launched. SINGLE_TOP
            // reuses an instance of the target that is already on top instead of stacking a new
            // one.
            AppNavigation.getStartingIntentForDestination(this, NavigableDestination.ExternalAppForm)?.let { startingIntent ->
                startingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                signupActivityResultLauncher.launch(startingIntent)
            }
            // Set even when no intent could be resolved, so the launch is not tried again in this
            // instance.
            signupFormDisplayed = true
        }
    }

    override fun isConnectedActivity() = true
}

/**
 * Shared by ExerciseActivity and ExerciseFragment. Each host supplies the view model, the params,
 * the colour code and what finishing the screen means.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ExerciseScreen(
    viewModel: ExerciseViewModel,
    params: ExerciseScreenParams?,
    customColorCode: String?,
    onFinishScreen: () -> Unit
) {
    val context = LocalContext.current
    // Resolved once per composition lifetime through remember, so later theme changes are not
    // picked up until the composable is recreated.
    val screenBackgroundColor = remember { AppThemeManager.getQuizBackgroundComposeColorForContext(context) }
    // True only when the host context implements ColorableContext with a non-blank code. It sets
    // the progression background, while the customColorCode parameter sets the toolbar element
    // colour.
    val screenHasCustomColorCode = !(context as? ColorableContext)?.customColorCode.isNullOrBlank()

    // The Unit key runs this once when ExerciseScreen enters the composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadData(params)
    }

    // Observe lifecycle events
    OnLifecycleEvent { _, event ->
        when (event) {
            // Forwards the host lifecycle to the view model: resume, pause and destroy each get
            // their own callback, and other events are ignored.
            Lifecycle.Event.ON_RESUME -> viewModel.onScreenResumed()
            Lifecycle.Event.ON_PAUSE -> viewModel.onScreenPaused()
            Lifecycle.Event.ON_DESTROY -> viewModel.onScreenDestroyed()
            else -> Unit
        }
    }

    // observeAsState yields null until the LiveData emits, and the when below treats that null
    // like Loading.
    val state by viewModel.exerciseState.observeAsState()
    val pages by viewModel.pagesState.observeAsState()
    // These are Compose State objects read through value, so their changes recompose this function
    // directly.
    val timerInSeconds = viewModel.timerState
    val displayShowEndExamConfirm = viewModel.displayShowEndExamConfirm

    // Kept across recompositions with remember but not saved across configuration changes.
    // SimpleDialog receives these same states as its visibility flags.
    var showPauseExamConfirmationDialog = remember { mutableStateOf(false) }
    var showValidateExamConfirmationDialog = remember { mutableStateOf(false) }
    var showEndOfTimeDialog = remember { mutableStateOf(false) }

    // Keyed on the value, so it runs on each change but only ever opens the dialog. If the value
    // stays true after the dialog is dismissed, the effect does not run again until the value goes
    // false and then true.
    LaunchedEffect(displayShowEndExamConfirm.value) {
        // Display the exam validation dialog when the view model asks for it
        if (displayShowEndExamConfirm.value == true) {
            showValidateExamConfirmationDialog.value = true
        }
    }

    // Loading or no state yet shows the loader. A Completed state with a null result shows the
    // empty layout. Any other state draws nothing.
    when (state) {
        DataState.Loading, null -> {
            LoaderView()
        }

        is DataState.Completed -> {
            // Unchecked cast of the generic result to the view model's UIState.
            val model = (state as DataState.Completed<ExerciseViewModel.UIState?>).result
            if (model != null) {
                // In exam mode, system back asks for pause confirmation instead of leaving.
                // Otherwise the view model decides and calls onFinishScreen when the screen should
                // close.
                BackHandler {
                    if (model.showFinishExamButton) {
                        showPauseExamConfirmationDialog.value = true
                    } else {
                        viewModel.onBackOrCloseClicked {
                            onFinishScreen()
                        }
                    }
                }

                // The cast is null for intro and ads pages, which hides the progression in the
                // title.
                val currentPageDisplayed = viewModel.getCurrentPageDisplayed()
                val currentPageDisplayedCasted = (currentPageDisplayed as? ExerciseItemPageInfo)

                // Toolbar icons and text are white over a custom colour and use the theme's
                // lighter text colour otherwise.
                val toolbarElementsColor =
                    if (!customColorCode.isNullOrBlank()) Color.White else AppTheme.textLighterColor

                // CENTER ALIGNED TOP APP BAR
                Scaffold(
                    topBar = {
                        CenterAlignedTopAppBar(
                            title = {
                                // CENTER CONTENT: Progression
                                if (currentPageDisplayedCasted != null &&
                                    model.showProgress &&
                                    model.numberOfPagesMax > 1
                                ) {
                                    // Shown only for item pages, when the model enables progress
                                    // and numberOfPagesMax is above 1. For example, with
                                    // numberOfPagesMax = 1 the title stays empty.
                                    VerticalPagerProgressionTopBar(
                                        nbPageProgressionSuffix = currentPageDisplayedCasted.nbPageProgressionSuffix,
                                        nbPageProgressionPrefix = currentPageDisplayedCasted.nbPageProgressionPrefix,
                                        modifier = Modifier.padding(8.dp),
                                        backgroundColor = (if (screenHasCustomColorCode) Color.Transparent else AppTheme.progressBackgroundColor),
                                        textColor = toolbarElementsColor
                                    )
                                }
                            },
                            navigationIcon = {

                                val onBackNavigation = {
                                    if (model.showFinishExamButton) {
                                        showPauseExamConfirmationDialog.value = true
                                    } else {
                                        viewModel.onBackOrCloseClicked {
                                            onFinishScreen()
                                        }
                                    }
                                }

                                // LEFT CONTENT: Close or back button
                                if (currentPageDisplayed is ExerciseIntroPageInfo ||
                                    currentPageDisplayed is AdsPageInfo
                                ) {
                                    // Close button for exercise intro and ads
                                    val onCloseNavigation = {
                                        if (model.currentPageDisplayedIndex == 0) {
                                            // On intro and ads pages, index 0 behaves like back
                                            // and opens the pause dialog in exam mode. Any later
                                            // index goes straight to onBackOrCloseClicked. For
                                            // example, an ads page at index 3 in exam mode closes
                                            // with no pause prompt.
                                            onBackNavigation()
                                        } else {
                                            viewModel.onBackOrCloseClicked {
                                                onFinishScreen()
                                            }
                                        }
                                    }

                                    // Intro and ads pages get a close icon, and every other page
                                    // gets the back button below.
                                    ExerciseCloseButton(
                                        onback = onCloseNavigation,
                                        tintColor = toolbarElementsColor
                                    )
                                } else  {
                                    // Back button for other pages
                                    ExerciseNavigationBackButton(
                                        onBack = onBackNavigation,
                                        modifier = Modifier,
                                        backgroundColor = toolbarElementsColor,
                                        showClearBackground = model.showClearBackgroundOnButtons
                                    )
                                }
                            },
                            actions = {},
                            colors = TopAppBarDefaults.centerAlignedTopAppBarColors(
                                containerColor = Color.Transparent
                            )
                        )
                    },
                    containerColor = screenBackgroundColor
                ) { paddingValues ->

                    val paddingModifier = Modifier.padding(top = paddingValues.calculateTopPadding())
                    // Before pagesState emits, the pager gets an empty list and so builds no
                    // fragments.
                    val pageInfos = pages ?: emptyList()

                    // The view model's current index drives the pager, and user swipes come back
                    // through onPageSelected to onPageChanged.
                    ViewPagerWithDynamicFragments(
                        modifier = paddingModifier,
                        pages = pageInfos,
                        model = viewModel,
                        currentPageIndex = model.currentPageDisplayedIndex,
                        allowedSwipingRight = model.allowSwipingNextItem,
                        timerInSeconds = timerInSeconds,
                        showCourseButton = model.showCourseButton,
                        onPauseExamButtonClicked = { showPauseExamConfirmationDialog.value = true },
                        onFinishExamButtonClicked = { showValidateExamConfirmationDialog.value = true },
                        onPageSelected = { position ->
                            viewModel.onPageChanged(position)
                        },
                        isExamMode = model.showFinishExamButton
                    )

                }

                // Cancel has no action. Confirm calls onPauseExamConfirmed before onFinishScreen,
                // so the view model handles the pause before the screen closes.
                if (showPauseExamConfirmationDialog.value) {
                    SimpleDialog(
                        context,
                        showPauseExamConfirmationDialog,
                        stringResource(R.string.quizScreen_pausePopup_title),
                        stringResource(R.string.quizScreen_pausePopup_message),
                        stringResource(R.string.common_alert_cancelButton_text),
                        null,
                        stringResource(R.string.quizScreen_pausePopupValidateButton_title),
                        {
                            viewModel.onPauseExamConfirmed()
                            onFinishScreen()
                        },
                    )
                }

                // Review calls onValidateExamCanceled, and confirm calls onValidateExamConfirmed.
                // Neither closes the screen here; that is left to the view model's state.
                if (showValidateExamConfirmationDialog.value) {
                    SimpleDialog(
                        context,
                        showValidateExamConfirmationDialog,
                        stringResource(R.string.quizScreen_validatePopup_title),
                        stringResource(R.string.quizScreen_validatePopup_message),
                        stringResource(R.string.common_alert_review),
                        {
                            viewModel.onValidateExamCanceled()
                        },
                        stringResource(R.string.quizScreen_validatePopupValidateButton_title),
                        {
                            viewModel.onValidateExamConfirmed()
                        }
                    )
                }

                // A negative timer value means the maximum duration has passed. The flag is raised
                // during composition on every recomposition while the value stays negative. For
                // example, a timer of -1 shows the dialog, and a timer of 0 does not.
                if (timerInSeconds.value != null && timerInSeconds.value!! < 0) {
                    showEndOfTimeDialog.value = true
                }

                if (showEndOfTimeDialog.value) {
                    SimpleDialog(
                        context,
                        showEndOfTimeDialog,
                        "",
                        stringResource(R.string.quizScreen_timerPopup_message),
                        stringResource(R.string.quizScreen_timerPopupFinishButton_title),
                        {
                            // Both buttons tell the view model first and then hide the dialog. If
                            // the timer is still negative at the next recomposition, the check
                            // above raises the flag again.
                            viewModel.onStopAfterMaxDurationElapsed()
                            showEndOfTimeDialog.value = false
                        },
                        stringResource(R.string.quizScreen_timerPopupContinueButton_title),
                        {
                            viewModel.onKeepGoingAfterMaxDurationElapsed()
                            showEndOfTimeDialog.value = false
                        }
                    )
                }
            } else {
                // Empty state
                EmptyStateLayout(onFinishScreen)
            }
        }

        else -> {}
    }
}

/**
 * Composable that displays the appropriate UI for a specific page based on its type.
 *
 * @param info The page information containing type and data
 * @param pageIndex The index of the current page
 * @param model The ViewModel that contains the data
 * @param showCourseButton Whether to show the course button
 */
@Composable
fun PageContent(
    info: PageInfo,
    pageIndex: Int,
    model: ExerciseViewModel,
    showCourseButton: Boolean,
    timerInSeconds: MutableState<Int?>,
    onPauseExamButtonClicked: () -> Unit,
    onFinishExamButtonClicked: () -> Unit,
) {
    // Each branch casts the view model's delegate for this page to the type its screen expects, so
    // getViewModelDelegateForPage must return the matching delegate class or the cast throws.
    when (info) {
        is ExerciseItemPageInfo -> {
            when (info.item.itemType) {
                ExerciseItemType.QUIZ -> {
                    // Quiz pages are the only ones that get the timer and the pause and finish
                    // exam callbacks.
                    val quizDelegate = model.getViewModelDelegateForPage(info) as ExerciseItemQuizDelegate
                    ExerciseItemQuizScreen(
                        viewModel = model,
                        delegate = quizDelegate,
                        itemInfo = info,
                        showCourseButton = showCourseButton,
                        timerInSeconds = timerInSeconds,
                        onPauseExamButtonClicked = onPauseExamButtonClicked,
                        onFinishExamButtonClicked = onFinishExamButtonClicked
                    )
                }
                ExerciseItemType.STATEMENT -> {
                    // Use ExerciseItemStatementScreen for statement content
                    val statementDelegate = model.getViewModelDelegateForPage(info) as ExerciseItemStatementDelegate
                    
                    ExerciseItemStatementScreen(
                        viewModel = model,
                        delegate = statementDelegate,
                        itemInfo = info
                    )
                }
                ExerciseItemType.PAIRING -> {}
                ExerciseItemType.FILL_BLANK -> {}
                ExerciseItemType.FLASHCARD -> {}
                else -> {}
            }
        }
        is AdsPageInfo -> {
            // Ads pages use the interstitial screen with its own delegate type.
            val delegate = model.getViewModelDelegateForPage(info) as AdsExerciseInterstitalDelegate
            AdsExerciseInterstitialScreen(
                viewModel = model,
                delegate = delegate,
                adInfo = info
            )
        }
        is ExerciseIntroPageInfo -> {
            // ExerciseIntro pages use ExerciseItemStatementScreen
            val delegate = model.getViewModelDelegateForPage(info) as ExerciseItemStatementDelegate
            
            // Intro pages reuse the statement screen, so their delegate must be an
            // ExerciseItemStatementDelegate.
            ExerciseItemStatementScreen(
                viewModel = model,
                delegate = delegate,
                itemInfo = info
            )
        }
        else -> {}
    }
}

/**
 * A reusable ViewPager component that dynamically updates its fragments based on items.
 *
 * @param modifier Optional modifier for the composable
 * @param pages List of page information data
 * @param model The ExerciseViewModel to pass to fragments
 * @param currentPageIndex The page to display
 * @param allowedSwipingRight Whether right swiping is allowed
 * @param timerInSeconds The timer value in seconds for exam mode
 * @param onPauseExamButtonClicked Callback for when pause exam button is clicked
 * @param onFinishExamButtonClicked Callback for when finish exam button is clicked
 * @param onPageSelected Callback when a page is selected
 */
@Composable
private fun ViewPagerWithDynamicFragments(
    modifier: Modifier = Modifier,
    pages: List<PageInfo>,
    model: ExerciseViewModel,
    showCourseButton: Boolean,
    currentPageIndex: Int,
    allowedSwipingRight: Boolean,
    timerInSeconds: MutableState<Int?>, // Timer content
    onPauseExamButtonClicked: () -> Unit,
    onFinishExamButtonClicked: () -> Unit,
    onPageSelected: (position: Int) -> Unit,
    isExamMode: Boolean
) {
    val context = LocalContext.current
    val screenBackgroundColor = remember { AppThemeManager.getQuizBackgroundComposeColorForContext(context) }
    // Requires the composition's context to be a FragmentActivity. The adapter's fragments are
    // managed by that activity's supportFragmentManager.
    val fragmentManager = (context as FragmentActivity).supportFragmentManager
    
    // Keep track of the adapter to avoid recreating it on each recomposition
    val adapter = remember { DynamicFragmentPagerAdapter(fragmentManager) }
    
    // Update adapter with fragments when items change
    LaunchedEffect(pages.size) {
        // Each page becomes a wrapper fragment painted with the screen background. Its list
        // position is passed as pageIndex.
        val fragments = pages.mapIndexed { index, pageInfo ->
            ComposableWrapperFragment.newInstance(screenBackgroundColor) {
                PageContent(
                    info = pageInfo,
                    pageIndex = index,
                    model = model,
                    showCourseButton = showCourseButton,
                    timerInSeconds = timerInSeconds,
                    onPauseExamButtonClicked = onPauseExamButtonClicked,
                    onFinishExamButtonClicked = onFinishExamButtonClicked
                )
            }
        }.toList()
        
        // Update adapter with new fragments
        adapter.setFragments(fragments)
    }
    
    // The factory builds the pager once. The update block runs again whenever the index or the
    // swipe permission it reads changes.
    AndroidView(
        factory = { ctx ->
            // Create the ViewPager programmatically
            DirectionAllowedViewPager(ctx, null).apply {
                // Gives the pager a unique id, which fragment-based pager adapters need as the
                // container for attaching their fragments.
                id = View.generateViewId()

                // Assign adapter
                this.adapter = adapter

                // Only page selection is forwarded to the caller. Scroll progress and scroll state
                // changes are ignored.
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(
                        position: Int,
                        positionOffset: Float,
                        positionOffsetPixels: Int
                    ) = Unit

                    override fun onPageSelected(position: Int) {
                        onPageSelected(position)
                    }

                    override fun onPageScrollStateChanged(state: Int) = Unit
                })
            }
        },
        modifier = modifier,
        update = { view ->
            view.post {
                // Guard clause to avoid handling undesired events triggered by fast swipe locks in certain cases.
                // This prevents the ViewPager from incorrectly navigating to a wrong index.
                if (view.currentItem != currentPageIndex && !(view.currentItem == currentPageIndex + 1 && !allowedSwipingRight)) {
                    // Jumps without animation so the pager matches the view model's index. For
                    // example, with target 2, a pager on 3 and right swiping disallowed, the guard
                    // skips the jump. With right swiping allowed, the pager is moved back to 2.
                    view.setCurrentItem(currentPageIndex, false)
                }
                // ALL lets the user swipe both ways. RIGHT lets them swipe only back to the
                // previous page, so forward moves must come from the view model's index.
                view.setAllowedSwipeDirection(
                    if (allowedSwipingRight) DirectionAllowedViewPager.SwipeDirection.ALL
                    // RIGHT: only the swipes back to the previous page
                    else DirectionAllowedViewPager.SwipeDirection.RIGHT
                )
            }
        }
    )
}

/**
 * A simplified layout for use when no exercise data is available.
 * Shows only a close button in the navigation icon.
 *
 * @param onFinishScreen Callback to handle screen exit
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun EmptyStateLayout(onFinishScreen: () -> Unit) {
        // Only the close button is drawn, and it finishes the screen. The content area stays
        // empty.
        Scaffold(
            topBar = {
                CenterAlignedTopAppBar(
                    title = {},
                    navigationIcon = {
                        ExerciseCloseButton(
                            onback = { onFinishScreen() },
                            tintColor = AppTheme.textLighterColor
                        )
                    },
                    actions = {}
                )
            }
        ) { paddingValues -> {} }
}
