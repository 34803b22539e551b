/*
 * Creates the dialog view models by matching the requested class exactly and passing each one its
 * services. Most dependencies come from BaseViewModelFactory, while the network manager and family
 * service are resolved lazily from ServiceProvider here. Any other class throws
 * IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogViewModel
import com.jaldevan.balthazar.android.ui.core.dialogs.exerciseAsParent.ExerciseAsParentViewModel
import com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent.ChildSendEmailToParentViewModel

class DialogsViewModelsFactory : BaseViewModelFactory() {

    /**
     * Fetched on the first creation of ChildSendEmailToParentViewModel. If the registered network
     * service is not a NetworkManager, the cast throws ClassCastException.
     */
    private val networkManager: NetworkManager by lazy { ServiceProvider.getCoreService(FeatureCore.NETWORK) as NetworkManager }
    /**
     * The optional family service is looked up only when ExerciseAsParentViewModel is first
     * created; null without the family feature.
     */
    private val familyService: IFamilyService? by lazy { ServiceProvider.getOptionalFeatureService<IFamilyService>(FeatureOptional.FAMILY) }

    /**
     * The unchecked cast holds because each branch builds exactly the class it compared against.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        when {
            // Equality rather than isAssignableFrom, so a subclass of any listed view model falls
            // through to the exception.
            modelClass == ContentLockedDialogViewModel::class.java ->
                ContentLockedDialogViewModel(
                    contentDatasource = libraryBookContentDatasource,
                    userSessionManager = userSessionManager,
                    nomadPlusService = nomadPlusService,
                    appEventsService = appEventsService
                )

            modelClass == ChildSendEmailToParentViewModel::class.java ->
                ChildSendEmailToParentViewModel(networkManager = networkManager)

            modelClass == ExerciseAsParentViewModel::class.java ->
                ExerciseAsParentViewModel(
                    userSessionManager = userSessionManager,
                    familyService = familyService,
                    nomadPlusService = nomadPlusService,
                    libraryService = libraryService,
                    contentDatasource = libraryBookContentDatasource,
                    exerciseProgressionsService = exerciseProgressionsService,
                    appEventsService = appEventsService
                )

            else -> throw IllegalArgumentException("Unknown view model class!")
        } as T
}
