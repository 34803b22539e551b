/*
 * Reads the timebomb from the app configuration and posts it as a single TimebombDataState for the
 * activity to observe. The state is posted only when a timebomb exists, and it also records
 * whether the current time is still before the endDate.
 */
package com.jaldevan.balthazar.android.ui.timebomb

import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.appConfiguration.network.model.Timebomb
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class TimebombViewModel(
        private val appConfigurationService: IAppConfigurationService
) : BaseViewModel() {

    private var timebomb: Timebomb? = null

    private val _dataState = MutableLiveData<TimebombDataState>()
    val dataState: MutableLiveData<TimebombDataState>
        get() = _dataState

    fun loadData() {
        val appConfiguration = appConfigurationService.getAppConfiguration()
        timebomb = appConfiguration?.timebomb
        // If the configuration or its timebomb is null, no state is posted and the observer never
        // fires.
        timebomb?.let { timebomb ->
            // show continue button unless endDate is defined and expired
            val showContinue =
                    timebomb.endDate?.let { endDate -> System.currentTimeMillis() < endDate.time }
                            ?: true
            // The comparison is strict, so a current time equal to endDate already gives
            // showContinue the value false.
            _dataState.value = TimebombDataState(timebomb, showContinue)
        }
    }

}
