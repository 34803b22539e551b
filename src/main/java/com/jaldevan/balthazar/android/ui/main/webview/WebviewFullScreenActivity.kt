package com.jaldevan.balthazar.android.ui.main.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R
import timber.log.Timber

/**
 * The web page of [WebviewDialogActivity] shown full screen, with a fixed title in place of the
 * URL. Opened for support (FAQ), its menu also offers to write to the support address of the app
 * configuration.
 */
class WebviewFullScreenActivity : WebviewDialogActivity() {

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"
        private const val EXTRA_FOR_SUPPORT = "EXTRA_FOR_SUPPORT"
        private const val MENU_ITEM_SUPPORT_ID = 1001

        fun getStartingIntent(context: Context?, url: String?, title: String?): Intent {
            return Intent(context, WebviewFullScreenActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
            }
        }

        fun getStartingIntentForSupport(context: Context?, url: String?, title: String? = null): Intent {
            return getStartingIntent(context, url, title).apply {
                putExtra(EXTRA_FOR_SUPPORT, true)
            }
        }

        fun start(context: Context?, url: String?, title: String?) {
            launch(context, getStartingIntent(context, url, title))
        }

        fun startForSupport(context: Context?, url: String?, title: String?) {
            launch(context, getStartingIntentForSupport(context, url, title))
        }

        private fun launch(context: Context?, intent: Intent) {
            try {
                context?.startActivity(intent)
            } catch (e: Exception) {
                Timber.e("Could not open webview for ${intent.getStringExtra(EXTRA_URL)}")
            }
        }
    }

    private val viewModel: WebviewFullScreenViewModel by viewModels { LoginViewModelsFactory(baseContext) }

    private val isForSupport: Boolean
        get() = intent?.getBooleanExtra(EXTRA_FOR_SUPPORT, false) == true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Full screen: a touch outside the page does not exist, and must not close it.
        setFinishOnTouchOutside(false)
    }

    /**
     * The title given at start replaces the URL; without one, the URL is shown.
     */
    override fun displayUrl(fullUrl: String?) {
        val title = intent?.getStringExtra(EXTRA_TITLE)
        super.displayUrl(if (title.isNullOrEmpty()) fullUrl else title)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val result = super.onCreateOptionsMenu(menu)
        if (isForSupport && viewModel.supportEmail != null) {
            menu.add(Menu.NONE, MENU_ITEM_SUPPORT_ID, Menu.NONE, R.string.common_alert_support_text)
        }
        return result
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == MENU_ITEM_SUPPORT_ID) {
            try {
                startActivity(IntentUtils.createEmailIntent(viewModel.supportEmail, null, null))
            } catch (e: Exception) {
                Timber.e("Could not open email app")
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
