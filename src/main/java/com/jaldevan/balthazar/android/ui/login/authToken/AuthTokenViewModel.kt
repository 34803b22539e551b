/*
 * Turns a deep link's token into an action inside viewModelScope: a missing token posts navigation
 * to the welcome screen as a new navigation, otherwise loginWithToken runs with the token and
 * family token.
 */
package com.jaldevan.balthazar.android.ui.login.authToken

import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthToken
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthTokenDelegate
import kotlinx.coroutines.launch

class AuthTokenViewModel : BaseViewModel(), ViewModelLoginAuthToken by ViewModelLoginAuthTokenDelegate() {

  // Methods -------------------------------------------------------------------------------------

  fun processDeeplink(
    tokenFromDeeplink: String?,
    familyToken: String?
  ) {
    viewModelScope.launch {
      // Null and empty tokens are both treated as missing.
      if (tokenFromDeeplink.isNullOrEmpty()) {
        postNavigationDestination(NavigableDestination.Welcome(asNewNavigation = true))
      } else {
        loginWithToken(tokenFromDeeplink, familyToken)
      }
    }
  }

}
