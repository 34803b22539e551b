package com.jaldevan.balthazar.android.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R

class UserProfileActivity : BaseComposeActivity() {

    /**
     * Created on first access, with a factory built from baseContext.
     */
    private val viewModel: UserProfileViewModel by viewModels { LoginViewModelsFactory(baseContext) }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, UserProfileActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(
            viewModel,
            getString(R.string.menuScreen_profileCell_title)
        ) {
            UserProfileScreen(viewModel)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, not only at creation, so the screen reflects edits made on
        // destinations opened from here.
        viewModel.loadUser()
    }

    override fun isConnectedActivity(): Boolean = true
}
