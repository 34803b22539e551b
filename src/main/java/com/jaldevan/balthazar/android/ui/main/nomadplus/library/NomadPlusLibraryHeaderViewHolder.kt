/*
 * Fills the library list's header row from either a theme-supplied description or a root
 * LibraryBox. The adapter's update(position, item) does nothing, so callers must use
 * update(rootBox) instead. A non-empty theme description always wins. Otherwise a root box with
 * content is rendered in a web view through a mustache template. A root box without content, or
 * one whose web-view setup throws, falls back to plain title and description text views.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.ItemNomadplusLibraryHeaderBinding
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryItem
import com.jaldevan.balthazar.android.ui.core.adapters.BaseListViewHolder
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

class NomadPlusLibraryHeaderViewHolder private constructor(
        itemView: View, val binding: ItemNomadplusLibraryHeaderBinding,
        private val presenter: NomadPlusLibraryListMvpPresenter, val purchaseEnabled: Boolean)
    : BaseListViewHolder<LibraryItem>(itemView) {

    companion object {
        /**
         * Inflates with attachToParent false, leaving it to the RecyclerView to attach the
         * returned row.
         */
        fun newInstance(context: Context, parent: ViewGroup, presenter: NomadPlusLibraryListMvpPresenter, purchaseEnabled: Boolean): NomadPlusLibraryHeaderViewHolder {
            val binding = ItemNomadplusLibraryHeaderBinding.inflate(LayoutInflater.from(context), parent, false)
            return NomadPlusLibraryHeaderViewHolder(
                    binding.root, binding, presenter,
                    purchaseEnabled
            )
        }
    }

    /**
     * Does nothing; the header is filled only through update(rootBox).
     */
    override fun update(position: Int, item: LibraryItem?) {}

    fun update(rootBox: LibraryBox?) {
        // When this is non-empty, only the header title text is set, and the web view and section
        // title are left untouched. With no theme description and a null rootBox, the header is
        // not changed at all.
        if (!TextUtils.isEmpty(AppThemeManager.getUserThemeRootLibraryDescription())) {
            binding.includeLibraryTitle.txtLibraryHeaderTitle.text = AppThemeManager.getUserThemeRootLibraryDescription()
        } else if (rootBox != null) {
            if(!TextUtils.isEmpty(rootBox.content)) {
                try {
                    // The lookup is scoped to appBarLayout. A null result turns the following
                    // web-view calls into no-ops and does not reach the text fallback.
                    val webView = binding.appBarLayout.findViewById<BalthazarWebView>(R.id.webview_header)
                    webView?.visibility = View.VISIBLE
                    // The listener ignores image and URL-launch callbacks and passes video starts
                    // to the interface's default handling.
                    webView?.webViewClient = BalthazarWebViewClient(object :
                        BalthazarWebViewClient.WebViewClientListener {
                        override fun openImageUrl(url: String) {}
                        override fun launchUrlIntent(
                            redirectUrl: String,
                            openInExternalWebBrowser: Boolean
                        ) {
                        }

                        override fun onVideoStarted(videoUrl: String, videoId: String) {
                            super.onVideoStarted(videoUrl, videoId)
                        }

                        // After the page loads, the body margin is zeroed so the content sits
                        // flush with the header edges. Any exception from the script call is
                        // swallowed.
                        override fun onPageFinishedLoading() {
                            try {
                                webView?.evaluateJavascriptCompat(
                                    "document.body.style.margin = '0px';"
                                )
                            } catch (e: Exception) {
                            }
                        }

                    })
                    // Renders the box content with the EVENT_DETAILS template, passing the theme's
                    // main colour as a hex string.
                    webView?.loadMustacheTemplate(
                        BalthazarWebViewTemplate.EVENT_DETAILS,
                        SimpleMustacheData(
                            null,
                            rootBox.content,
                            AppThemeManager.getMainColorAsHex()
                        )
                    )
                } catch (e: java.lang.Exception) {
                    // Any exception while configuring or loading the web view shows the plain
                    // title and description instead.
                    initWithRootBoxTitleAndDescription(rootBox)
                }
            } else {
                initWithRootBoxTitleAndDescription(rootBox)
            }
        }
    }

    /**
     * The section-title view is optional in the layout; if it is missing, only the description is
     * shown. Both views are made visible because the layout may start them hidden.
     */
    private fun initWithRootBoxTitleAndDescription(rootBox: LibraryBox) {
        itemView.findViewById<TextView>(R.id.txt_section_title)?.apply {
            visibility = View.VISIBLE
            text = rootBox.title
        }
        binding.includeLibraryTitle.txtLibraryHeaderTitle.visibility = View.VISIBLE
        binding.includeLibraryTitle.txtLibraryHeaderTitle.text = rootBox.description
    }

}
