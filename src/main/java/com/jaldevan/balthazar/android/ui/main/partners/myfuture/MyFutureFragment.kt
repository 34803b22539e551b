/*
 * Renders the My Future screen in Compose from the view model's DataState. It shows a loading view
 * until a Completed state arrives, an error text when there are no sections, and otherwise a lazy
 * column of sections, each a horizontal row of sponsor and box cards. The fragment reads its title
 * or box from the arguments and passes the box to MyFutureScreen, which asks the view model to
 * reload on every resume. Clicks go back to the view model, which chooses the navigation. The
 * header buttons appear only when the state enables them.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.ui.core.baseFragment.BaseComposeMainFragment
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.SectionTitleText
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.OnLifecycleEvent
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R

/**
 * The My Future tab: the root boxes of the tree, each as a row of schools and sub-boxes. Given a
 * box, it shows that box alone (see MyFutureBoxActivity).
 */
class MyFutureFragment : BaseComposeMainFragment() {

    /**
     * The view model is built through MyFutureViewModelsFactory with the fragment's context and is
     * scoped to this fragment, so it survives configuration changes.
     */
    private val viewModel: MyFutureViewModel by viewModels { MyFutureViewModelsFactory(context) }

    /**
     * This is read from the arguments on every access. It is null when the fragment was made by
     * newInstance, which stores only a title.
     */
    private val myFutureBox: MyFutureBox?
        get() = arguments?.getParcelable(EXTRA_MY_FUTURE_BOX)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val box = myFutureBox
        // The title is the title argument if present, then the box's title, then the tab name. For
        // example, newInstanceForBox with a box titled "Schools" shows "Schools", while
        // newInstance(null) falls back to the tab title.
        val title = arguments?.getString(EXTRA_TITLE) ?: box?.title ?: getString(R.string.tab_partners_title)
        setContentWithTitle(viewModel, title) {
            MyFutureScreen(viewModel, box)
        }
    }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_MY_FUTURE_BOX = "EXTRA_MY_FUTURE_BOX"

        /**
         * A null title is stored as null and replaced by the fallbacks in onViewCreated.
         */
        fun newInstance(title: String?): MyFutureFragment {
            return MyFutureFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TITLE, title)
                }
            }
        }

        /**
         * Only the box is stored, so the title comes from box.title when it has one.
         */
        fun newInstanceForBox(myFutureBox: MyFutureBox): MyFutureFragment {
            return MyFutureFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_MY_FUTURE_BOX, myFutureBox)
                }
            }
        }
    }
}

/**
 * Reloads only on ON_RESUME. loadData keeps a previous Completed state while it reloads, so on
 * return the old sections stay visible until the new ones replace them.
 */
@Composable
fun MyFutureScreen(viewModel: MyFutureViewModel, myFutureBox: MyFutureBox?) {
    // Reloaded on each resume so that a synchronization or a sent request shows on return.
    OnLifecycleEvent { _, event ->
        if (Lifecycle.Event.ON_RESUME == event) {
            viewModel.loadData(myFutureBox)
        }
    }
    // observeAsState starts from the LiveData's current value. That value is null before the first
    // load.
    val state = viewModel.dataState.observeAsState().value
    // A null state and Loading both reach this branch and show the loader.
    if (state !is DataState.Completed) {
        ScreenLoading()
        return
    }
    val uiState = state.result
    // Only an empty root tree shows the no-result message. In box mode loadData always builds
    // exactly one section, so an empty box instead shows its emptyMessage inside that section.
    if (uiState.sections.isEmpty()) {
        ErrorView(message = stringResource(R.string.sponsorsListScreen_noResult_description_text))
        return
    }
    ScreenContentLazyColumn(
        header = {
            if (uiState.showEventsButton || uiState.showContactedListButton) {
                // The row exists only when at least one button shows. Each button has weight 1, so
                // a single button fills the width and two buttons share it evenly.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = paddingScreen, vertical = paddingSmall),
                    horizontalArrangement = Arrangement.spacedBy(paddingSmall)
                ) {
                    if (uiState.showEventsButton) {
                        ColoredLargeButton(
                            modifier = Modifier.weight(1f),
                            label = stringResource(R.string.partnersScreen_tab_events_title),
                            color = AppTheme.themedComponentColor,
                            onClick = { viewModel.onEventsButtonClicked() }
                        )
                    }
                    if (uiState.showContactedListButton) {
                        ColoredLargeButton(
                            modifier = Modifier.weight(1f),
                            label = stringResource(R.string.partnersScreen_tab_requests_title),
                            color = AppTheme.themedComponentColor,
                            onClick = { viewModel.onContactedListButtonClicked() }
                        )
                    }
                }
            }
        }
    ) {
        items(uiState.sections) { section ->
            MyFutureSection(section, viewModel)
        }
    }
}

/**
 * Draws an optional title, then either the empty message or a LazyRow of cards. A title or message
 * that is null or empty is left out, so a section can render as just its bottom spacer.
 */
@Composable
private fun MyFutureSection(section: MyFutureSectionUIState, viewModel: MyFutureViewModel) {
    Column(modifier = Modifier.fillMaxWidth()) {
        section.box.title?.takeIf { it.isNotEmpty() }?.let {
            SectionTitleText(modifier = Modifier.padding(horizontal = paddingScreen), label = it)
        }
        if (section.items.isEmpty()) {
            section.emptyMessage?.takeIf { it.isNotEmpty() }?.let {
                Text(
                    modifier = Modifier.padding(horizontal = paddingScreen, vertical = paddingSmall),
                    text = it,
                    style = AppTheme.typography.bodyMedium
                )
            }
        } else {
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(paddingSmall),
                contentPadding = androidx.compose.foundation.layout.PaddingValues(horizontal = paddingScreen)
            ) {
                // The when covers every subtype of the sealed MyFutureItemUIState. Adding a new
                // subtype will not compile until a card for it is added here.
                items(section.items) { item ->
                    when (item) {
                        is MyFutureItemUIState.Sponsor -> MyFutureSponsorCard(item) { viewModel.onSponsorClicked(item) }
                        is MyFutureItemUIState.Box -> MyFutureBoxCard(item) { viewModel.onBoxClicked(item) }
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(paddingMedium))
    }
}

/**
 * sponsorInfo may be null, in which case the title is empty. The display colour is parsed with
 * Color.Unspecified as the second argument, and Text treats Unspecified as taking the colour from
 * its style.
 */
@Composable
private fun MyFutureSponsorCard(item: MyFutureItemUIState.Sponsor, onClick: () -> Unit) {
    val sponsorInfo = item.sponsorInfoWithMedias.sponsorInfo
    CardBox(onClick = onClick, modifier = Modifier.width(150.dp)) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(paddingSmall),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The fixed 80 dp box keeps the logo area the same size on every card. FIT_CENTER
            // scales the logo to fit without cropping or distortion.
            Box(modifier = Modifier.size(80.dp), contentAlignment = Alignment.Center) {
                MediaImage(
                    file = item.sponsorInfoWithMedias.logoMediaFile,
                    imageScaleType = ImageView.ScaleType.FIT_CENTER
                )
            }
            Spacer(modifier = Modifier.height(paddingSmall))
            Text(
                text = sponsorInfo?.title.orEmpty(),
                style = AppTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                color = Color.parseColor(sponsorInfo?.displayColor, Color.Unspecified)
            )
        }
    }
}

/**
 * The card background comes from the box's colour code, with the theme's card background as the
 * second argument to parseColor. A lock icon is added under the title when the view model marked
 * the box as locked.
 */
@Composable
private fun MyFutureBoxCard(item: MyFutureItemUIState.Box, onClick: () -> Unit) {
    val background = Color.parseColor(item.box.backgroundColorCode, AppTheme.cardBackgroundColor)
    CardBox(onClick = onClick, modifier = Modifier.width(150.dp), backgroundColor = background) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(paddingSmall),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(modifier = Modifier.size(80.dp), contentAlignment = Alignment.Center) {
                MediaImage(file = item.iconMediaFile, imageScaleType = ImageView.ScaleType.FIT_CENTER)
            }
            Spacer(modifier = Modifier.height(paddingSmall))
            Text(
                text = item.box.title.orEmpty(),
                style = AppTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
            if (item.isLocked) {
                Image(
                    modifier = Modifier.size(16.dp),
                    painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_locked),
                    contentDescription = null
                )
            }
        }
    }
}
