package com.jaldevan.balthazar.android.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R

class UserPreferencesActivity : BaseComposeActivity() {

    companion object {
        private const val EXTRA_IS_OPENED_FROM_DEEPLINK = "EXTRA_IS_OPENED_FROM_DEEPLINK"

        fun getStartingIntent(
            context: Context,
            boxName: String?,
            fromDeeplink: Boolean
        ) =
            Intent(context, UserPreferencesActivity::class.java).apply {
                // The box name goes under the inherited EXTRA_ID key, and onResume reads it back
                // with that same key.
                putExtra(EXTRA_ID, boxName)
                putExtra(EXTRA_IS_OPENED_FROM_DEEPLINK, fromDeeplink)
            }
    }

    private val viewModel: UserPreferencesViewModel by viewModels { LoginViewModelsFactory(baseContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Title starts empty. The screen's callback sets it, and a null filter title falls back to
        // the settings title label.
        setContentWithTitle(viewModel, "") {
            UserPreferencesScreen(
                viewModel = viewModel
            ) { filterTitle ->
                title = filterTitle ?: getLabel(this@UserPreferencesActivity, R.string.settings_title)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so data reloads whenever the screen comes back. The `== true`
        // turns a null intent into false.
        viewModel.loadData(
            intent?.getStringExtra(EXTRA_ID),
            intent?.getBooleanExtra(EXTRA_IS_OPENED_FROM_DEEPLINK, false) == true
        )
    }
}
