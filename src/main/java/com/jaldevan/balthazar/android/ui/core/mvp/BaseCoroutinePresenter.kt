/*
 * Gives presenters a coroutine scope tied to the attached view. attachView makes a fresh Job and a
 * main-thread scope, and detachView cancels that job so coroutines launched in uiScope stop.
 * inBackground runs blocking work on the IO dispatcher, and awaitCallback turns a callback-style
 * call into a suspending one.
 */
package com.jaldevan.balthazar.android.ui.core.mvp

import com.jaldevan.balthazar.android.core.services.ContentCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineDispatcher

abstract class BaseCoroutinePresenter<T: Mvp.IView> : BasePresenter<T>() {

    open var job: Job? = null
    open var uiScope: CoroutineScope? = null

    val dispatcherBackground: CoroutineDispatcher = Dispatchers.IO

    suspend fun <T> inBackground(ioFunction: () -> T): T
            = withContext(dispatcherBackground) { ioFunction.invoke() }

    override fun attachView(view: T) {
        super.attachView(view)
        job = Job()
        uiScope = CoroutineScope(Dispatchers.Main + job!!)
    }

    override fun detachView() {
        // The job is cancelled before the base class detaches the view, so coroutines in uiScope
        // are stopped first.
        job?.cancel()
        super.detachView()
    }

    //await a block which delivers its result through the given callback
    suspend fun <T> awaitCallback(
        block: (ContentCallback<T>) -> Unit
    ): T = suspendCancellableCoroutine { continuation ->
        block(object : ContentCallback<T> {
            override fun onContentRetrieved(result: T) {
                // The isActive check drops a result that comes after cancellation or a second
                // callback, rather than resuming the continuation twice.
                if (continuation.isActive) {
                    continuation.resume(result, null)
                }
            }
        })
    }
}
