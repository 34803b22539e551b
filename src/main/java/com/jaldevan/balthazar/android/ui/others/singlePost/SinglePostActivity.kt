package com.jaldevan.balthazar.android.ui.others.singlePost

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.ActivitySinglePostBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData

class SinglePostActivity :
    BaseMvpActivity<SinglePostMvp.IPresenter>(),
    SinglePostMvp.IView {
  private lateinit var binding: ActivitySinglePostBinding

  // The web view's listener. The activity's launchUrlIntent takes a nullable url and the listener's
  // a non-null one, so the activity cannot be the listener itself; the client holds it weakly.
  private val webViewClientListener = object : BalthazarWebViewClient.WebViewClientListener {
    override fun launchUrlIntent(redirectUrl: String, openInExternalWebBrowser: Boolean) =
      this@SinglePostActivity.launchUrlIntent(redirectUrl, openInExternalWebBrowser)

    override fun openImageUrl(url: String) = this@SinglePostActivity.openImageUrl(url)

    override fun onPageFinishedLoading() = this@SinglePostActivity.onPageFinishedLoading()
  }
  companion object {
    private const val EXTRA_ID = "EXTRA_ID"

    /**
     * postId may be null. It reaches the presenter unchanged.
     */
    fun getSinglePostStartingIntent(context: Context?, postId: String?): Intent {
      val intent = Intent(context, SinglePostActivity::class.java)
      intent.putExtra(EXTRA_ID, postId)
      return intent
    }
  }


  // region Lifecycle
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivitySinglePostBinding.inflate(
      layoutInflater
    )
    setContentView(binding.root)

    // getStringExtra returns null when the extra is absent.
    val postId = intent.getStringExtra(EXTRA_ID)

    // region UI setup
    setupToolbar()
    // endregion

    // region Presenter setup
    presenter?.loadPost(postId)
    // endregion
  }
  // endregion


  // region [MVP]: BaseMvpActivity implementation
  override fun createPresenter(): SinglePostMvp.IPresenter {
    return SinglePostPresenter(ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource)
  }
  // endregion


  // region [Helper]: Toolbar
  private fun setupToolbar() {
    val toolbar = findViewById<View>(R.id.single_post_toolbar) as Toolbar
    setSupportActionBar(toolbar)
    // The default title is hidden because setToolbarTitle writes into a separate text view in the
    // layout.
    supportActionBar?.setDisplayShowTitleEnabled(false)
    toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
    toolbar.setNavigationOnClickListener { finish() }
  }
  // endregion


  // region [IView] implementation
  override fun setToolbarTitle(title: String?) {
    binding.singlePostToolbarTitleTextview.text = title
  }

  override fun setPostContent(content: String?) {
    // The client is set before loading so onPageFinishedLoading is delivered for this page.
    binding.singlePostWebview.visibility = View.VISIBLE
    binding.singlePostWebview.webViewClient = BalthazarWebViewClient(webViewClientListener)
    binding.singlePostWebview.loadMustacheTemplate(BalthazarWebViewTemplate.SINGLE_POST, SimpleMustacheData(null, content))
  }

  override fun hideContent() {
    // INVISIBLE keeps the web view's layout space, while the progress bar uses GONE.
    binding.singlePostWebview.visibility = View.INVISIBLE
  }

  override fun displayProgressBar() {
    binding.singlePostProgressbar.visibility = View.VISIBLE
  }

  override fun hideProgressBar() {
    binding.singlePostProgressbar.visibility = View.GONE
  }

  override fun isConnectedActivity(): Boolean {
    return false
  }
  // endregion


  // region [BalthazarWebViewClient.WebViewClientListener] implementation
  fun onPageFinishedLoading() {
    // Padding is injected after load, because the template body has no padding of its own here.
    // The value is written in CSS px, which the web view scales to the screen density itself.
    binding.singlePostWebview.evaluateJavascriptCompat("document.body.style.padding = '10px';")
  }

  fun openImageUrl(url: String) {
    // Image taps in the post open the full-screen image destination.
    navigateTo(destination =NavigableDestination.ImageFullScreen(url))
  }
  // endregion
}
