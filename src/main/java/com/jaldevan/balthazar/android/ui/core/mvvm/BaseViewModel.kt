/*
 * Base view model with two LiveData streams: a one-shot navigation destination and a close-screen
 * signal. It also has suspending helpers that move work to the IO or Default dispatcher or wait on
 * a ContentCallback. Fragments observe navigationDataState, navigate, then call
 * onNavigationStateConsumed to clear it.
 */
package com.jaldevan.balthazar.android.ui.core.mvvm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.services.ContentCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

open class BaseViewModel : ViewModel() {

    val dispatcherBackground: CoroutineDispatcher = Dispatchers.IO

    private var _navigationDataState: MutableLiveData<NavigableDestination?> =
        MutableLiveData()
    private val _closeScreenState: MutableLiveData<Unit> = MutableLiveData()


    val closeScreenState = _closeScreenState
    val navigationDataState get() = _navigationDataState


    suspend fun <T> inBackground(ioFunction: () -> T): T
            = withContext(Dispatchers.IO) { ioFunction.invoke() }

    /**
     * Default suits CPU-heavy work, while inBackground's IO dispatcher suits blocking calls.
     */
    suspend fun <T> inBackgroundDefault(heavyFunction: () -> T): T
            = withContext(Dispatchers.Default) { heavyFunction.invoke() }

    //await a block which delivers its result through the given callback
    suspend fun <T> awaitCallback(
        block: (ContentCallback<T>) -> Unit
    ): T = suspendCancellableCoroutine { continuation ->
        block(object : ContentCallback<T> {
            override fun onContentRetrieved(result: T) {
                // The isActive check drops a late or repeated callback rather than resuming the
                // continuation twice.
                if (continuation.isActive) {
                    continuation.resume(result, null)
                }
            }
        })
    }


    fun postNavigationDestination(newDestination: NavigableDestination) {
        // These setters use LiveData.setValue, so they must run on the main thread. Active
        // observers first get null, which BaseMvvmFragment ignores, and then the new destination.
        _navigationDataState.value = null
        _navigationDataState.value = newDestination
    }

    fun onNavigationStateConsumed() {
        _navigationDataState.value = null
    }

    fun finishCurrentScreen() {
        // Unit carries no data. Each call still notifies active observers, even though the value
        // never changes.
        _closeScreenState.value = Unit
    }

}
