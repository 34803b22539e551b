package com.jaldevan.balthazar.android.ui.main.partners.details.content

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactMvvmFragment
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentActivity.Companion.EXTRA_SPONSOR_INFO
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentActivity.Companion.EXTRA_SPONSOR_INFO_CONTENT
import timber.log.Timber

class SponsorInfoContentFragment : BaseSponsorInfoWithContactMvvmFragment(), BalthazarWebViewClient.WebViewClientListener {
    private val viewModel: SponsorInfoContentViewModel by viewModels { MyFutureViewModelsFactory() }

    companion object {
        fun newInstance(sponsorInfo: SponsorInfoWithMedias?, contentSection: SponsorInfoContent?): Fragment {
            return SponsorInfoContentFragment().apply {
                arguments = Bundle().apply {
                    // Null values are stored as given. The fragment reads both back from its
                    // arguments, which survive recreation.
                    putParcelable(EXTRA_SPONSOR_INFO, sponsorInfo)
                    putParcelable(EXTRA_SPONSOR_INFO_CONTENT, contentSection)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribed once per fragment instance in onCreate rather than per view, so recreating
        // the view adds no duplicate observers.
        subscribeCommonObservers(viewModel)
        subscribeSponsorInfoContactObservers(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            init {
                SponsorInfoContentScreen(
                    viewModel = viewModel,
                    changeStatusAndBarBackgroundColor = { code ->
                        if (activity is ColorableContext){
                            // The color code is kept on the host activity, which exposes it as its
                            // ColorableContext property.
                            val contentActivity = activity as SponsorInfoContentActivity
                            contentActivity.customColorCode = code
                            // A recoloring failure is only logged, so the content still shows with
                            // the default bars.
                            try {
                                activity?.let {
                                    // White status bar with dark status bar icons
                                    it.window?.statusBarColor = Color.WHITE
                                    // Assigning overwrites every other system UI flag, leaving
                                    // only the light status bar flag set.
                                    contentActivity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                }
                            } catch (e: Exception) {
                                Timber.e("Could not recolor app bar/status bar")
                            }
                        }
                    },
                    onBackClicked = {
                        activity?.finish()
                    },
                    onShareSponsorInfoClicked = { link ->
                        super.onShareSponsorInfoClicked(link ?: "")
                    }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads only on first creation. After recreation the fragment-scoped view model still
        // holds the loaded data.
        if(savedInstanceState == null){
            viewModel.loadData(arguments?.getParcelable(EXTRA_SPONSOR_INFO), arguments?.getParcelable(EXTRA_SPONSOR_INFO_CONTENT))
        }
    }

    override fun onLeadSentConfirmed() {
        // After a lead is sent, the same arguments are reloaded so the screen reflects the new
        // state.
        viewModel.loadData(arguments?.getParcelable(EXTRA_SPONSOR_INFO), arguments?.getParcelable(EXTRA_SPONSOR_INFO_CONTENT))
    }

    /**
     * Nothing is needed when a page finishes loading.
     */
    override fun onPageFinishedLoading() {}

    override fun onVideoStarted(videoUrl: String?, videoId: String?) {
        viewModel.onVideoStarted(videoUrl, videoId)
    }

    override fun openImageUrl(url: String?) {
        navigateTo(NavigableDestination.ImageFullScreen(url))
    }
}
