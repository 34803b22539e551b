/*
 * Shows one about page. onViewCreated reads the Category argument and asks AboutPresenter to load
 * it, and the presenter calls back setupToolbar and setContent. setContent wires the
 * BalthazarWebView and renders the post through the SINGLE_POST template. The view binding exists
 * only between onCreateView and onDestroyView. Web view callbacks come back through
 * webViewClientListener, which forwards link, image and page-finished events to the fragment's own
 * methods.
 */
package com.jaldevan.balthazar.android.ui.main.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentAboutBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.BaseMustacheData
import com.jaldevan.balthazar.android.ui.main.MainActivity

class AboutFragment : BaseMvpMainFragment<AboutMvp.IPresenter>(), AboutMvp.IView {

    // The web view's listener. The fragment's launchUrlIntent takes a nullable url and the
    // listener's a non-null one, so the fragment cannot be the listener itself; the client holds
    // it weakly.
    private val webViewClientListener = object : BalthazarWebViewClient.WebViewClientListener {
        override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) =
            this@AboutFragment.launchUrlIntent(redirectUrl, openInExternalWebBrowser)

        override fun openImageUrl(url: String) = this@AboutFragment.openImageUrl(url)

        override fun onPageFinishedLoading() = this@AboutFragment.onPageFinishedLoading()
    }

    /**
     * Cleared in onDestroyView so the fragment stops holding the destroyed view tree. The binding
     * getter throws if it is read while this is null.
     */
    private var _binding : FragmentAboutBinding? = null

    private val binding : FragmentAboutBinding
        get() = _binding!!

    override fun createPresenter(): AboutMvp.IPresenter {
        // The datasource comes from ServiceProvider, and the cast throws if the registered service
        // is not an ILibraryBookContentDatasource.
        return AboutPresenter(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = FragmentAboutBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // FIXME gérer les error
        val data = arguments?.getParcelable<Category>(EXTRA_CATEGORY)
        // Without a Category argument nothing is loaded, and the web view stays blank.
        data ?: return

        // The safe call skips loading if no presenter exists.
        presenter?.loadData(data)
    }

    override fun setupToolbar(toolbarTitle: String?, displayUpArrow: Boolean) {
        super.setupToolbar(toolbarTitle, displayUpArrow)
    }

    override fun setContent(mustacheItem: BaseMustacheData) {
        // A full-screen video hides the app bar, and leaving full screen shows it again. This
        // works only when the host is MainActivity; under AboutActivity the cast yields null and
        // nothing happens.
        binding.contentWebView.setOnVideoFullScreenChangedListener(object : BalthazarWebView.OnVideoFullScreenListener{
            override fun onVideoFullScreenChanged(isFullScreen: Boolean) {
                (activity as? MainActivity)?.displayAppBarLayout(!isFullScreen)
            }
        })
        // The client is attached before the template loads, so link, image and page-finished
        // callbacks for this load reach the listener.
        binding.contentWebView.setWebViewClient(BalthazarWebViewClient(webViewClientListener))
        binding.contentWebView.loadMustacheTemplate(BalthazarWebViewTemplate.SINGLE_POST, mustacheItem)
    }

    fun onPageFinishedLoading() {
        // Runs on every page finish. With 3 the scripts become "document.body.style.paddingBottom
        // = '3px';" and the same for paddingTop.
        val paddingInPx = 3
        // Add top and bottom padding to the WebView content
        binding.contentWebView.evaluateJavascriptCompat("document.body.style.paddingBottom = '${paddingInPx}px';")
        binding.contentWebView.evaluateJavascriptCompat("document.body.style.paddingTop = '${paddingInPx}px';")
    }

    fun openImageUrl(url: String) {
        // Opens the tapped image in the full-screen image destination.
        navigateTo(NavigableDestination.ImageFullScreen(url))
    }

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        /**
         * A null category is stored as is, and onViewCreated then returns early without loading.
         */
        fun newInstance(category: Category?): AboutFragment {
            return AboutFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_CATEGORY, category)
                }
            }
        }
    }
}
