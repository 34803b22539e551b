/*
 * Two-state result for local work: Loading, or Completed wrapping the result. Loading extends
 * DataState<Nothing>, so it fits any DataState type.
 */
package com.jaldevan.balthazar.android.ui.core.mvvm

sealed class DataState<out R> {
    object Loading: DataState<Nothing>()
    data class Completed<out T>(val result: T): DataState<T>()
}
