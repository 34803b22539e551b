/*
 * Builds the view models for this feature by exact class match. Each view model is given a
 * dependency: the user session manager for subscription details, and the network manager for the
 * child-to-parent email screen.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent.ChildSendEmailToParentViewModel
import com.jaldevan.balthazar.android.ui.main.nomadplus.subscriptionDetails.NomadPlusSubscriptionDetailsViewModel

class NomadPlusViewModelsFactory: BaseViewModelFactory() {

    /**
     * Lazy, so the network service is only fetched the first time a
     * ChildSendEmailToParentViewModel is created.
     */
    private val networkManager: NetworkManager by lazy { ServiceProvider.getCoreService(FeatureCore.NETWORK) as NetworkManager }

    /**
     * The when branch compares Class objects for equality, so subclasses of the listed view models
     * are not matched and fall through to the exception.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        return when (modelClass) {
            NomadPlusSubscriptionDetailsViewModel::class.java -> {
                NomadPlusSubscriptionDetailsViewModel(userSessionManager) as T
            }
            ChildSendEmailToParentViewModel::class.java -> {
                ChildSendEmailToParentViewModel(networkManager) as T
            }
            else -> throw IllegalArgumentException("Unknown view model class!")
        }
    }

}
