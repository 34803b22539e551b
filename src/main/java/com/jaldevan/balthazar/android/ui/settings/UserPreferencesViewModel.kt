/*
 * Drives a settings screen that shows one preference box, or the root box when no name is given,
 * by posting a UserPreferencesUIState to dataState. loadData records the box name and picks a
 * path: the root box and any box opened from a deeplink load once, then load again after the
 * service refreshes values from the profile, while other boxes load once. Each load gathers the
 * child items, the box title and the names of master-boolean boxes whose boolean children are all
 * on. Both toggle handlers write values through the service, reload the current box through
 * loadData and start a sync in its own coroutine.
 */
package com.jaldevan.balthazar.android.ui.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceItem
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import kotlinx.coroutines.launch

class UserPreferencesViewModel(
    private val userPreferencesService: UserPreferencesService
) : BaseViewModel() {

    /**
     * loadData stores the name here so the toggle handlers can reload whichever box is on screen;
     * null or empty means the root box.
     */
    private var currentBoxName: String? = null

    private val _dataState = MutableLiveData<UserPreferencesUIState>()
    val dataState: MutableLiveData<UserPreferencesUIState>
        get() = _dataState

    fun loadData(boxName: String?, isOpenedFromDeeplink: Boolean) {
        currentBoxName = boxName
        if (boxName.isNullOrEmpty()) {
            viewModelScope.launch {
                loadDataWithRefreshProfileFirst { doLoadRootBox() }
            }
        } else {
            loadBoxData(boxName, isOpenedFromDeeplink)
        }
    }

    private fun doLoadRootBox() {
        viewModelScope.launch {
            _dataState.value = inBackground {
                val rootBox = userPreferencesService.getPreferencesRootBox()
                val items = rootBox?.safeChildren ?: emptyList()
                UserPreferencesUIState(
                    items,
                    rootBox?.title,
                    getBoxesWithMasterBooleanState(items)
                )
            }
        }
    }

    private fun loadBoxData(boxName: String, isOpenedFromDeeplink: Boolean) {
        if (isOpenedFromDeeplink) {
            viewModelScope.launch {
                loadDataWithRefreshProfileFirst { doLoadBox(boxName) }
            }
        } else {
            doLoadBox(boxName)
        }
    }

    private fun UserPreferencesViewModel.doLoadBox(boxName: String) {
        viewModelScope.launch {
            _dataState.value = inBackground {
                val box = userPreferencesService.getPreferencesBox(boxName, true)
                val items = box?.safeChildren ?: emptyList()
                UserPreferencesUIState(
                    items,
                    box?.title,
                    getBoxesWithMasterBooleanState(items)
                )
            }
        }
    }

    // Loads once right away, then again after the profile values were refreshed
    private suspend fun loadDataWithRefreshProfileFirst(afterProfileRefreshed: () -> Unit) {
        // The loaders passed in only launch a coroutine and return, so the first load is not
        // awaited before the refresh starts.
        afterProfileRefreshed()

        val result = userPreferencesService.refreshUserPreferencesValuesFromProfile()
        // Only GenericError and Success trigger the second load; any other result leaves the first
        // load's state in place.
        when (result) {
            is NetworkResult.GenericError -> {
                afterProfileRefreshed()
            }
            is NetworkResult.Success -> {
                afterProfileRefreshed()
            }
        }
    }

    private fun getBoxesWithMasterBooleanState(items: List<UserPreferenceItem>): Set<String> {
        val result = mutableSetOf<String>()
        for (item in items) {
            if (item !is UserPreferenceBox) continue
            if (item.isMasterBoolean) {
                val booleanPrefsValues = item.safeChildren
                    .filterIsInstance(UserPreference::class.java)
                    .filter { it.isBooleanPreference() }
                    .map { it.value == true }
                // all() on an empty list is true, so a master box with no boolean preferences is
                // included; children true and false leave it out, true and true put it in.
                if (booleanPrefsValues.all { it }) {
                    // A box without a name is recorded as an empty string.
                    result.add(item.name ?: "")
                }
            }
        }
        return result
    }

    fun onPreferencesBoxClicked(boxName: String?) {
        if (boxName != null) {
            postNavigationDestination(NavigableDestination.UserPreferences(boxName))
        }
    }

    fun onPreferenceBooleanChanged(preferenceName: String, newValue: Boolean) {
        viewModelScope.launch {
            userPreferencesService.updatePreferencesValues(mapOf(preferenceName to newValue))
            // Passing false means a named box reloads without a profile refresh, while the root
            // box still takes the refresh-first path. loadData launches its own coroutine, so the
            // sync below does not wait for the reload.
            loadData(currentBoxName, false)
            syncUserPreferences()
        }
    }

    fun onBoxMasterBooleanChanged(box: UserPreferenceBox, newValue: Boolean) {
        viewModelScope.launch {
            userPreferencesService.updatePreferencesValues(
                box.children
                    .filterIsInstance<UserPreference>()
                    .filter { !it.isLocked }
                    .associate { it.name to newValue }
            )
            loadData(currentBoxName, false)
            syncUserPreferences()
        }
    }

    private fun syncUserPreferences() {
        viewModelScope.launch {
            userPreferencesService.syncUserPreferencesValues(true)
        }
    }
}
