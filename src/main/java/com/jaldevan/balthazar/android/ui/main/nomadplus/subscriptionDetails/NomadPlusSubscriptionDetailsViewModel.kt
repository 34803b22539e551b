/*
 * Builds a list of label/value pairs from the logged-in user's "products" and "plans" profile
 * items and publishes it through fieldToDisplayData, which observers read after loadData posts it.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.subscriptionDetails

import androidx.core.util.Pair
import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class NomadPlusSubscriptionDetailsViewModel(
    private val userSessionManager: UserSessionManager
) : BaseViewModel() {

    private val _fieldToDisplayData = MutableLiveData<List<Pair<String, String>>>()
    val fieldToDisplayData: MutableLiveData<List<Pair<String, String>>>
        get() = _fieldToDisplayData

    fun loadData() {
        val loggedUser = userSessionManager.loggedUser
        val profileItemList = loggedUser?.userProfile?.profileItemList
        // Only the first item with each name is used; with no logged user or profile, both lookups
        // yield null.
        val nomadPlusProfileItem = profileItemList?.firstOrNull { it.name == "products" }
        val nomadPlusProfileItemPlan = profileItemList?.firstOrNull { it.name == "plans" }

        // Products comes before plans, and a missing item is simply dropped.
        val result = listOfNotNull(
            nomadPlusProfileItem,
            nomadPlusProfileItemPlan
        ).mapNotNull {
            val text = it.title ?: ""
            val value = it.value as? String

            // An item is kept only when its title is non-empty and its value is a non-empty
            // String; a numeric value such as 12 fails the cast and drops the item.
            val data = if (text.isNotEmpty() && !value.isNullOrEmpty()) Pair(text, value) else null
            data
        }

        // postValue allows calling off the main thread; an empty list is posted when nothing
        // qualifies.
        _fieldToDisplayData.postValue(result)
    }
}
