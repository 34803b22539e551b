/*
 * Creates the BaseActivityViewModel by combining the login service it resolves itself with the
 * userSessionManager and coachingStatsService inherited from BaseViewModelFactory. Any other class
 * requested is rejected.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.user.service.ILoginService

/**
 * Builds the BaseActivityViewModel of every BaseActivity.
 */
class BaseActivityViewModelFactory : BaseViewModelFactory() {

    /**
     * The service is resolved on first use, so constructing the factory does not touch
     * ServiceProvider. The cast throws ClassCastException if the registered service is not an
     * ILoginService.
     */
    private val loginService: ILoginService by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The class must match exactly, so a subclass of BaseActivityViewModel falls through to
        // the exception.
        if (modelClass == BaseActivityViewModel::class.java) {
            return BaseActivityViewModel(userSessionManager, loginService, coachingStatsService) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
