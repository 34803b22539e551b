/*
 * Builds the view models for the partners, events, jobs and lead screens by matching the requested
 * class against a fixed list and passing each constructor the services it needs. Services not
 * declared in this class, such as analyticsService, userSessionManager and profilingService, are
 * referenced directly. The three optional feature services are looked up from ServiceProvider only
 * when a branch first reads them, and are then kept for the factory's lifetime. Each branch
 * produces a BaseViewModel that is cast to the caller's type, and any class not listed raises
 * IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.main.partners

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.counter.CounterManager
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.events.details.EventsDetailsViewModel
import com.jaldevan.balthazar.android.ui.main.events.list.EventsListViewModel
import com.jaldevan.balthazar.android.ui.main.jobs.JobContentViewModel
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoViewModel
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.LeadConfirmationViewModel
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.edit.EditUserDataForLeadConfirmationViewModel
import com.jaldevan.balthazar.android.ui.main.partners.details.content.SponsorInfoContentViewModel
import com.jaldevan.balthazar.android.ui.main.partners.list.contacted.SponsorInfoContactedListViewModel
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureViewModel
import com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.SchoolBasketViewModel

/**
 * The context is read only by the SchoolBasketViewModel branch; the safe call there turns a null
 * CounterManager result into a null form manager argument.
 */
class MyFutureViewModelsFactory(private val context: Context? = null) : BaseViewModelFactory() {

    /**
     * The cast is to a nullable type, so a null lookup yields null instead of throwing, while a
     * non-null service of another type throws ClassCastException on first access.
     */
    private val businessService: IBusinessService? by lazy {
        (ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?)
    }
    /**
     * Same lazy pattern as businessService; this value is passed on still nullable, so
     * LeadConfirmationViewModel can be built without the family feature.
     */
    private val familyService: IFamilyService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.FAMILY) as IFamilyService?
    }
    /**
     * Passed as nullable to MyFutureViewModel, which can therefore be created whether or not push
     * notifications are available.
     */
    private val pushNotificationService: PushNotificationService? by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?
    }

    /**
     * The when matches modelClass by equality, so a subclass or interface of a listed view model
     * does not match and falls through to the else branch.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val viewModel : BaseViewModel =
            when (modelClass) {
                LeadConfirmationViewModel::class.java -> {
                    LeadConfirmationViewModel(analyticsService, userSessionManager, familyService)
                }
                EditUserDataForLeadConfirmationViewModel::class.java -> {
                    // The shared-preferences service is cast to a non-null type, so a missing core
                    // service makes this branch throw instead of passing null.
                    EditUserDataForLeadConfirmationViewModel(
                        profilingService,
                        ServiceProvider.getCoreService(FeatureCore.SHARED_PREFS) as SharedPreferencesUtils
                    )
                }
                // This branch and every later one dereference businessService with !!, so
                // requesting any of them when the BUSINESS lookup returned null throws
                // NullPointerException during creation.
                SponsorInfoContactedListViewModel::class.java -> {
                    SponsorInfoContactedListViewModel(
                        businessService!!
                    )
                }
                SponsorInfoViewModel::class.java -> {
                    SponsorInfoViewModel(
                        businessService!!,
                        profilingService,
                        analyticsService,
                        appEventsService,
                        userSessionManager,
                    )
                }
                SponsorInfoContentViewModel::class.java -> {
                    SponsorInfoContentViewModel(
                        businessService!!,
                        appEventsService,
                        userSessionManager,
                        profilingService,
                        analyticsService
                    )
                }
                JobContentViewModel::class.java -> {
                    JobContentViewModel(
                        businessService!!,
                        libraryBookContentDatasource,
                        exerciseProgressionsService,
                        appEventsService,
                        userSessionManager,
                        profilingService,
                        analyticsService
                    )
                }
                SchoolBasketViewModel::class.java -> {
                    // Only this branch uses the context, and its last argument may be null.
                    SchoolBasketViewModel(analyticsService, businessService!!, appEventsService, profilingService, userSessionManager, CounterManager.getInstanceWithNullableContext(context)?.schoolBasketFormManager())
                }
                EventsListViewModel::class.java -> {
                    EventsListViewModel(businessService!!, appEventsService)
                }
                EventsDetailsViewModel::class.java -> {
                    EventsDetailsViewModel(
                        businessService!!,
                        profilingService,
                        analyticsService,
                        appEventsService,
                        userSessionManager
                    )
                }
                // Only businessService is forced non-null here; pushNotificationService is passed
                // as it is.
                MyFutureViewModel::class.java -> {
                    MyFutureViewModel(
                        analyticsService,
                        businessService!!,
                        libraryService,
                        appEventsService,
                        nomadPlusService,
                        pushNotificationService
                    )
                }
                else -> {
                    // Reached for any class not listed above, including subclasses of listed ones.
                    throw java.lang.IllegalArgumentException(
                        "Unknown view model class!"
                    )
                }
            }

        // The cast is unchecked at runtime because of type erasure, so each branch must construct
        // exactly the class it matched or the caller gets a ClassCastException later.
        return viewModel as T
    }

}
