/*
 * Shows one post inside a pager page, along with buttons for sharing, an exercise and read-aloud.
 * The fragment puts the post id and parent category into its arguments and passes them to
 * `PostContentScreen`. That screen asks the view model to load once, then renders from the view
 * model's `dataState` LiveData. Every button click and banner tap goes back to the view model. The
 * text-to-speech helper is initialized with the fragment after the content is set, and it gets the
 * first chance at activity results.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.ui.core.adapters.IViewPagerItem
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz.CustomerBannerView
import com.jaldevan.testsdefrancaisv2.R as TestsR

class PostContentFragment : BaseComposeMainFragment(), IViewPagerItem {

    /**
     * Created lazily on first access and scoped to this fragment; the factory gets the application
     * context, and `requireContext()` throws if the fragment is not attached at that moment.
     */
    private val viewModel: PostContentViewModel by viewModels {
        CourseAndQuizViewModelsFactory(requireContext().applicationContext)
    }
    /**
     * A plain field, not Compose state, so changing it does not recompose the screen; the screen
     * receives whatever value it holds when the content lambda runs.
     */
    private var isVisible = false

    companion object {
        /**
         * Both values may be null and are stored under the same keys that `onViewCreated` reads
         * back, so a key renamed in one place must be renamed in the other.
         */
        fun newInstance(postId: String?, parentCategory: Category?): PostContentFragment {
            val fragment = PostContentFragment()
            val bundle = Bundle()
            bundle.apply {
                putString("EXTRA_ID", postId)
                putParcelable("EXTRA_CATEGORY", parentCategory)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The arguments are read inside the content lambda, so the screen always sees the id and
        // category this instance was created with.
        setContentWithTitle(viewModel, null) {
            PostContentScreen(
                viewModel = viewModel,
                postId = arguments?.getString("EXTRA_ID"),
                parentCategory = arguments?.getParcelable("EXTRA_CATEGORY"),
                isVisible = isVisible
            )
        }

        // The safe call skips initialization when the view model returns no helper; it runs after
        // the content is set, with the fragment passed in.
        viewModel.getTextToSpeechHelper()?.initialize(this)
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The helper sees the result first; only when it does not answer true (false, or no helper
        // at all) does the base fragment handle it, so a result the helper consumed is not
        // processed twice.
        if (viewModel.getTextToSpeechHelper()?.onActivityResult(requestCode, resultCode, data) != true) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Only records the flag from the pager callback; see the note on `isVisible`.
     */
    override fun onPageVisible(position: Int, visible: Boolean) {
        isVisible = visible
    }

}

@Composable
fun PostContentScreen(
    viewModel: PostContentViewModel,
    postId: String?,
    parentCategory: Category?,
    isVisible: Boolean
) {
    val context = LocalContext.current
    // Keyed on `Unit`, so the load runs once when the screen enters composition and is not
    // repeated on recomposition, even if `postId` or `parentCategory` change.
    LaunchedEffect(Unit) {
        viewModel.loadData(postId, parentCategory)
    }

    // Stays null until the view model posts its first value, and that null is what shows the
    // loader below.
    val dataState by viewModel.dataState.observeAsState()

    // Shared with the web view, which updates it; drives the bottom margin below
    val webviewContentLoaded = remember { mutableStateOf(false) }

    // Three outcomes: no state yet shows the loader, a state without a post shows the centered
    // no-content error, and a state with a post shows the content.
    if (dataState == null) {
        LoaderView()
    } else {
        dataState?.post.let { post ->
            if (post == null) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    ErrorView(
                        message = stringResource(TestsR.string.common_errorView_noContentError_title)
                    )
                }
            } else {
                Column {
                    Box(
                        modifier = Modifier.padding(horizontal = paddingSmall),
                        contentAlignment = Alignment.TopStart
                    ) {

                        // Fills the box; the title and body come from the post and the main colour
                        // from the theme manager for the current context.
                        NomadWebView(
                            modifier = Modifier.fillMaxSize(),
                            mustacheData = SimpleMustacheData(
                                title = post.title,
                                body = post.content,
                                mainColorCSS = AppThemeManager.getColorCodeForContext(context)
                            ),
                            template = BalthazarWebViewTemplate.COURSE,
                            webviewContentLoadedState = webviewContentLoaded,
                            contentPaddingBottomInDp = if (webviewContentLoaded.value) {
                                40
                            } else {
                                0
                            }
                        )


                        // Drawn after the web view in the same `Box`, so it sits on top of it,
                        // pinned to the bottom and spanning its width.
                        ConstraintLayout(
                            modifier = Modifier
                                .align(Alignment.BottomCenter)
                                .fillMaxWidth()
                        ) {
                            // All three references are created every time, but the exercise and
                            // TTS references are constrained only when their buttons are shown.
                            val (shareButton, ttsButton, exerciseButton) = createRefs()
                            // The share button is always present, anchored to the start edge with
                            // medium margins.
                            FloatingActionButton(
                                onClick = {
                                    viewModel.onShareButtonClicked()
                                },
                                modifier = Modifier.constrainAs(shareButton) {
                                    top.linkTo(parent.top)
                                    // Linking both top and bottom centers the button vertically,
                                    // offset upward by the bottom margin; the other two buttons
                                    // use the same pair of links so all three line up.
                                    bottom.linkTo(parent.bottom, margin = paddingMedium)
                                    start.linkTo(parent.start, margin = paddingMedium)
                                    height = Dimension.wrapContent
                                    width = Dimension.wrapContent
                                },
                                shape = CircleShape,
                                containerColor = AppTheme.alternateLightColor,
                                contentColor = AppTheme.alternateColor,
                            ) {
                                Icon(
                                    painter = painterResource(id = R.drawable.ic_share),
                                    contentDescription = stringResource(TestsR.string.common_share_text)
                                )
                            }

                            // Linked to both the start and end edges, so the button is centered
                            // horizontally between the share and TTS buttons.
                            if (dataState?.showExerciseButton == true) {
                                AlternateColorButton(
                                    modifier = Modifier.constrainAs(exerciseButton) {
                                        top.linkTo(parent.top)
                                        bottom.linkTo(parent.bottom, margin = paddingMedium)
                                        start.linkTo(parent.start, margin = paddingMedium)
                                        end.linkTo(parent.end, margin = paddingMedium)
                                        height = Dimension.wrapContent
                                        width = Dimension.wrapContent
                                    },
                                    label = stringResource(TestsR.string.courseAndQuiz_courseScreen_quiz_button_text),
                                    onClick = viewModel::onExerciseButtonClicked
                                )
                            }

                            // Anchored to the end edge; both the click action and the icon follow
                            // `isTTSPlaying`, so one tap stops playback while it plays and starts
                            // it otherwise.
                            if (dataState?.showTTSButton == true) {
                                FloatingActionButton(
                                    onClick = {
                                        if (dataState?.isTTSPlaying == true) {
                                            // The button itself changes nothing here; only when
                                            // the view model posts a new state does the icon flip.
                                            viewModel.stopTextToSpeech()
                                        } else {
                                            viewModel.startTextToSpeech()
                                        }
                                    },
                                    modifier = Modifier.constrainAs(ttsButton) {
                                        top.linkTo(parent.top)
                                        bottom.linkTo(parent.bottom, margin = paddingMedium)
                                        end.linkTo(parent.end, margin = paddingMedium)
                                        height = Dimension.wrapContent
                                        width = Dimension.wrapContent
                                    },
                                    shape = CircleShape,
                                    containerColor = AppTheme.alternateLightColor,
                                    contentColor = AppTheme.alternateColor,
                                ) {
                                    Icon(
                                        painter = painterResource(
                                            id = if (dataState?.isTTSPlaying == true) {
                                                // The sound-off icon is shown while speech is
                                                // playing, meaning a tap will stop it.
                                                R.drawable.ic_quiz_sound_off
                                            } else {
                                                R.drawable.ic_quiz_sound_on
                                            }
                                        ),
                                        contentDescription = stringResource(TestsR.string.common_share_text)
                                    )
                                }
                            }
                        }
                    }

                    // Placed in the column below the box, outside the overlay, and shown only when
                    // the state carries banner data; a tap forwards that banner's category to the
                    // view model.
                    dataState?.customerBannerData?.let { customerBannerData ->
                        CustomerBannerView(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = paddingMedium, bottom = paddingMedium),
                            customerCategoryWithIcon = customerBannerData,
                            onClicked = {
                                viewModel.onCustomerBannerClicked(customerBannerData.category)
                            }
                        )
                    }
                }
            }
        }
    }
}
