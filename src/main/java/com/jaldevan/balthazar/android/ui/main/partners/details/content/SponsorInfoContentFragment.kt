/*
 * Renders one sponsor info content section in Compose: a header image, an HTML body in a web view,
 * a fading toolbar and contact tabs. The fragment reads the sponsor info and content from its
 * arguments and asks the view model to load them. The screen observes the view model's data state
 * and draws nothing while that state is null. The scroll offset drives two alpha values: the
 * header icons fade out as the user scrolls, and the toolbar fades in over a longer distance.
 * Screen callbacks reach back into the host activity to store the sponsor color, recolor the
 * status bar, finish the activity or share.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.content

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.ContactBottomTabs
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorHeaderWithImageAndLogo
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoToolbar
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactMvvmFragment
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentActivity.Companion.EXTRA_SPONSOR_INFO
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentActivity.Companion.EXTRA_SPONSOR_INFO_CONTENT
import kotlin.math.min
import timber.log.Timber

class SponsorInfoContentFragment : BaseSponsorInfoWithContactMvvmFragment() {
    /**
     * Created lazily by MyFutureViewModelsFactory and scoped to this fragment, so it outlives
     * configuration changes.
     */
    private val viewModel: SponsorInfoContentViewModel by viewModels { MyFutureViewModelsFactory() }

    companion object {
        /**
         * Uses the same keys as the activity's extras. Either value may be null and is stored as
         * is.
         */
        fun newInstance(sponsorInfo: SponsorInfoWithMedias?, contentSection: SponsorInfoContent?): Fragment {
            return SponsorInfoContentFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_SPONSOR_INFO, sponsorInfo)
                    putParcelable(EXTRA_SPONSOR_INFO_CONTENT, contentSection)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both subscriptions run once per fragment instance, before any view exists, using the
        // same view model the screen observes.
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
                    onSponsorInfoColorReady = { code ->
                        if (activity is ColorableContext){
                            // Stores the color code on the host, then forces a white status bar
                            // with dark icons. A failing window change is logged rather than
                            // thrown.
                            val contentActivity = activity as SponsorInfoContentActivity
                            contentActivity.customColorCode = code
                            try {
                                activity?.let {
                                    // White status bar with dark status bar icons
                                    it.window?.statusBarColor = android.graphics.Color.WHITE
                                    // This is a plain assignment, not a bitwise OR, so any other
                                    // system UI flags present on the decor view are cleared and
                                    // only the light status bar flag remains.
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
                    onShareButtonClicked = { link ->
                        super.onShareSponsorInfoClicked(link ?: "")
                    }
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Loads only on first creation. After a configuration change the retained view model
        // already holds the data state.
        if(savedInstanceState == null){
            viewModel.loadData(arguments?.getParcelable(EXTRA_SPONSOR_INFO), arguments?.getParcelable(EXTRA_SPONSOR_INFO_CONTENT))
        }
    }

    override fun onLeadSentConfirmed() {
        // Called after a lead is sent. It reloads from the same arguments so the screen refreshes.
        viewModel.loadData(arguments?.getParcelable(EXTRA_SPONSOR_INFO), arguments?.getParcelable(EXTRA_SPONSOR_INFO_CONTENT))
    }

    fun onPageFinishedLoading() {}

    fun onVideoStarted(videoUrl: String, videoId: String) {
        // Forwards to the view model. The composable's own web view listener uses the same view
        // model method through its onVideoStarted callback.
        viewModel.onVideoStarted(videoUrl, videoId)
    }

    fun openImageUrl(url: String) {
        // Opens the image without a color code, whereas the web view listener in
        // SponsorInfoContentWebView also passes the app color.
        navigateTo(NavigableDestination.ImageFullScreen(url))
    }
}

@Composable
fun SponsorInfoContentScreen(
    viewModel: SponsorInfoContentViewModel,
    onSponsorInfoColorReady: (colorCode: String) -> Unit,
    onBackClicked: () -> Unit,
    onShareButtonClicked: (content: String?) -> Unit
) {
    // observeAsState yields null until the LiveData first emits, so the whole screen stays empty
    // until then.
    val dataState by viewModel.getDataState().observeAsState()
    val scrollState = rememberScrollState()
    // Both limits are converted with getAsPx once and remembered, so they are compared in the same
    // unit as scrollState.value.
    val toolbarScrollLimit = remember { 170.getAsPx() }
    val headerIconsScrollLimit = remember { 35.getAsPx() }
    val headerIconsAlphaValue = remember {
        // alpha = (H - min(s, H)) / H, with H the header icon limit. At s = 0 it is 1, at s = H/2
        // it is 0.5, and at s >= H it is 0. It is recomputed only when the scroll value changes.
        derivedStateOf {
            (headerIconsScrollLimit - min(
                scrollState.value,
                headerIconsScrollLimit
            )
                    ).toFloat() / headerIconsScrollLimit
        }
    }
    val toolbarAlphaValue = remember {
        derivedStateOf {
            // alpha = min(s, T) / T, with T the toolbar limit. For example, T = 340 and s = 85
            // give 0.25, and any s >= T gives 1. The toolbar is invisible at the top and fully
            // shown once scrolled past T.
            min(scrollState.value, toolbarScrollLimit).toFloat() / toolbarScrollLimit
        }
    }
    dataState?.let { contentData ->
        val sponsorInfoData = contentData.sponsorInfo
        val sponsorInfo = sponsorInfoData?.sponsorInfo
        var sponsorInfoColor = Color.parseColor(sponsorInfo?.displayColor)
        if (sponsorInfoColor == Color.Unspecified) {
            sponsorInfoColor = AppTheme.alternateColor
        }
        // Runs in the composition body, so the callback fires again on every recomposition while
        // displayColor is non-null. The host's color and status bar are therefore reapplied each
        // time.
        sponsorInfo?.displayColor?.let {
            onSponsorInfoColorReady(it)
        }

        Box(
            modifier = Modifier.supportWideScreen(),
            contentAlignment = Alignment.TopStart
        ) {
            // Only this column scrolls. The toolbar and contact tabs are later children of the
            // Box, so they are drawn over it at fixed positions.
            Column(
                modifier = Modifier.verticalScroll(scrollState),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each == true comparison turns a null flag into false.
                SponsorHeaderWithImageAndLogo(
                    imageMediaFile = contentData.contentMedia,
                    logoMediaFile = sponsorInfoData?.logoMediaFile,
                    headerIconsAlphaValue = headerIconsAlphaValue.value,
                    onBackClicked = onBackClicked,
                    showShareButton = contentData.showShareButton == true,
                    shareText = sponsorInfo?.shareText,
                    onShareButtonClicked = onShareButtonClicked
                )

                // Null HTML becomes an empty body rather than skipping the web view.
                val webviewHtmlContent = contentData.htmlContent ?: ""

                // wrapContentHeight leaves the height constraint unfixed, so
                // SponsorInfoContentWebView picks WRAP_CONTENT and the web view grows with its
                // content inside the scrolling column.
                SponsorInfoContentWebView(
                    modifier = Modifier
                        .padding(top = 60.dp)
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(bottom = paddingMedium),
                    htmlContent = webviewHtmlContent,
                    isHTMLContentFormatted = contentData.isHTMLContentFormatted == true,
                    sponsorColorCode = contentData.sponsorInfoColorCode,
                    openContentUrlsInExternalBrowser = contentData.openUrlsInExternalBrowser == true,
                    onVideoStarted = { videoUrl, projectId ->
                        viewModel.onVideoStarted(videoUrl, projectId)
                    }
                )

                // Adding a spacer to be able to scroll down to fill the space between
                // the end of the content and the contact bar
                Spacer(modifier = Modifier.size(120.dp))
            }

            // Toolbar
            SponsorInfoToolbar(
                title = contentData.contentTitle ?: "",
                toolbarAlphaValue = toolbarAlphaValue.value,
                onBackClicked = onBackClicked,
                showShareButton = contentData.showShareButton == true,
                shareText = sponsorInfo?.shareText,
                onShareButtonClicked = onShareButtonClicked
            )

            // Contact button
            sponsorInfo?.let {
                // Shown only when sponsorInfo is non-null. Each button flag treats null as false.
                ContactBottomTabs(
                    sponsorInfo = it,
                    viewModel = viewModel,
                    showCallButton = contentData.showCallButton == true,
                    showWhatsappButton = contentData.showWhatsappButton == true,
                    showBrochureButton = contentData.showBrochureButton == true,
                    showWebsiteButton = contentData.showWebsiteButton == true,
                )
            }
        }
    }
}

@Composable
fun SponsorInfoContentWebView(
    modifier: Modifier,
    webviewContentLoadedState: MutableState<Boolean>? = null,
    htmlContent: String,
    isHTMLContentFormatted: Boolean,
    sponsorColorCode: String?,
    openContentUrlsInExternalBrowser: Boolean,
    onVideoStarted: (videoUrl: String, projectId: String) -> Unit
) {
    // The formatted template is chosen only when the caller passes true.
    val template = if (isHTMLContentFormatted)
        BalthazarWebViewTemplate.SPONSOR_DETAIL_INFOS_FORMATTED
    else
        BalthazarWebViewTemplate.SPONSOR_DETAIL_INFOS

    // Composition context, used to launch deeplinks and the full screen image
    val context = LocalContext.current
    // Used as the main CSS color when the sponsor has no color code, and as the color for full
    // screen images.
    val appColorCode = AppThemeManager.getColorCodeForContext(context)

    // remember has no keys, so the listener is built once and keeps the first composition's
    // context, webviewContentLoadedState, openContentUrlsInExternalBrowser and onVideoStarted.
    // Later parameter values are not seen.
    val webViewClientListener = remember {
        object : BalthazarWebViewClient.WebViewClientListener {
            override fun onPageFinishedLoading() {
                webviewContentLoadedState?.value = true
            }

            override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) {
                // Whether to open externally comes from openContentUrlsInExternalBrowser, not from
                // the openInExternalWebBrowser argument.
                context.navigateTo(NavigableDestination.Deeplink(redirectUrl, openContentUrlsInExternalBrowser))
            }

            override fun onVideoStarted(videoUrl: String, projectId: String) {
                onVideoStarted(videoUrl, projectId)
            }

            override fun openImageUrl(url: String) {
                context.navigateTo(
                    NavigableDestination.ImageFullScreen(url, appColorCode)
                )
            }
        }
    }
    BoxWithConstraints(modifier) {
        // Fixed height means min equals max height. Under wrapContentHeight that is false, so both
        // views use WRAP_CONTENT; a fixed height gives MATCH_PARENT.
        val wrapContentHeightDefined = !this.constraints.hasFixedHeight
        // The factory runs once per view and update does nothing, so later changes to htmlContent,
        // template or colors are not loaded into an existing web view.
        AndroidView(
            factory = { context ->
                val webView = BalthazarWebView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        if (wrapContentHeightDefined) {
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        } else {
                            ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    )
                    webViewClient = BalthazarWebViewClient(webViewClientListener)
                    // A plain substring check: any body containing "videoPlayer" triggers the base
                    // URL.
                    if (htmlContent.contains("videoPlayer")) {
                        // Content with an embedded video player needs a base url
                        setJaldeVanAsBaseUrl()
                    }
                    // The title is left empty. The sponsor color wins over the app color when
                    // present.
                    loadMustacheTemplate(
                        template,
                        SimpleMustacheData(
                            title = "",
                            body = htmlContent,
                            mainColorCSS = sponsorColorCode ?: appColorCode
                        ).apply {
                            backgroundColorCSS = "transparent"
                        }
                    )
                    // Combined with the transparent CSS background, this lets the composable's
                    // background show through the page.
                    setBackgroundColor(android.graphics.Color.TRANSPARENT)
                }
                FrameLayout(context).apply {
                    layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        if (wrapContentHeightDefined) {
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        } else {
                            ViewGroup.LayoutParams.MATCH_PARENT
                        }
                    )
                    addView(webView)
                }
            },
            update = { view ->
                // No update needed
            }
        )
    }
}
