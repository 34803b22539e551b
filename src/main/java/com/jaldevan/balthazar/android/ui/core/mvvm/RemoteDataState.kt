/*
 * Result of a remote call: Loading, Success with its result, or Failure with an Error that may be
 * null. Loading and Failure extend RemoteDataState<Nothing>, so they fit any result type.
 */
package com.jaldevan.balthazar.android.ui.core.mvvm

import com.jaldevan.balthazar.android.core.model.error.Error

sealed class RemoteDataState<out R> {
    object Loading: RemoteDataState<Nothing>()
    data class Success<out T>(val result: T): RemoteDataState<T>()
    data class Failure(val error: Error?): RemoteDataState<Nothing>()
}
