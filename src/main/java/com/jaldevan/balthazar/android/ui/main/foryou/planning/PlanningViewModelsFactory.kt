/*
 * Builds the three planning screen view models from one factory, matching the requested class
 * exactly and passing each one the planning service plus the other dependencies its constructor
 * takes. Both service lookups are lazy and cached, so each runs at most once per factory instance,
 * when the first view model that needs it is created.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.memberData.planning.service.IPlanningService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.main.foryou.planning.detail.PlanningDetailViewModel
import com.jaldevan.balthazar.android.ui.main.foryou.planning.selection.PlanningSelectionViewModel

class PlanningViewModelsFactory : BaseViewModelFactory() {

    /**
     * This is an optional feature, so the lookup may return null. The nullable cast lets null
     * through, and only the selection view model receives this service.
     */
    private val pushNotificationService by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?
    }

    /**
     * This is a core service, cast without a null check, so a null or wrongly typed lookup throws
     * the first time this property is read.
     */
    private val planningService by lazy {
        ServiceProvider.getCoreService(FeatureCore.PLANNING) as IPlanningService
    }

    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras,
    ): T {
        // Classes are compared with ==, so a subclass of a listed view model is not matched and
        // falls through to else. The final unchecked cast to T holds because each branch builds
        // exactly the class it compared against.
        return when {
            modelClass == PlanningListViewModel::class.java -> {
                PlanningListViewModel(
                    planningService, libraryBookContentDatasource,
                    exerciseProgressionsService, userSessionManager,
                    nomadPlusService, libraryService, appEventsService,appConfigurationsService
                    )
            }

            modelClass == PlanningSelectionViewModel::class.java -> {
                PlanningSelectionViewModel(
                    planningService,
                    libraryBookContentDatasource,
                    libraryService,
                    pushNotificationService,
                    nomadPlusService,
                    appEventsService,
                    appConfigurationsService
                )
            }
            modelClass == PlanningDetailViewModel::class.java -> {
                PlanningDetailViewModel(
                    planningService, libraryBookContentDatasource,
                    exerciseProgressionsService, appEventsService
                )
            }

            else -> {
                // Any class other than the three listed fails here, when the view model is
                // created.
                throw IllegalArgumentException("Unknown view model class!")
            }
        } as T
    }
}
