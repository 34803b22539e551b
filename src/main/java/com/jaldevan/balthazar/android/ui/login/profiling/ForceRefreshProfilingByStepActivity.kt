package com.jaldevan.balthazar.android.ui.login.profiling

import android.content.Context
import android.content.Intent
import com.jaldevan.balthazar.android.ui.login.LoginActivity

/**
 * The login host showing the profiling form for one step to refresh, for a family member
 * (placeholder) or the member itself. A mandatory refresh cannot be dismissed.
 */
class ForceRefreshProfilingByStepActivity : LoginActivity() {

    companion object {

        fun getFamilyRefreshProfilingIntent(
            context: Context,
            step: String,
            profilingId: String,
            placeholderId: String,
            mandatory: Boolean
        ): Intent {
            // Empty ids are sent as null, which is what the profiling form takes for "none".
            return Intent(context, ForceRefreshProfilingByStepActivity::class.java)
                .putExtra(LoginActivity.FRAGMENT_TYPE_EXTRA_KEY, LoginActivity.FAMILY_REFRESH_PROFILING_FRAGMENT_BY_STEP)
                .putExtra(LoginActivity.EXTRA_REFRESH_STEP, step)
                .putExtra(LoginActivity.EXTRA_REFRESH_PROFILING_ID, profilingId.ifEmpty { null })
                .putExtra(LoginActivity.EXTRA_REFRESH_PLACEHOLDER_ID, placeholderId.ifEmpty { null })
                .putExtra(LoginActivity.EXTRA_REFRESH_MANDATORY, mandatory)
        }
    }
}
