/*
 * States the base activity view model posts, first when a token expires and then after the logout
 * that follows.
 */
package com.jaldevan.balthazar.android.ui.core.baseActivity

sealed class BaseActivityDataState {
    object TokenExpired : BaseActivityDataState()
    object UserLoggedOutAfterTokenExpired : BaseActivityDataState()
}
