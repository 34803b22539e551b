package com.jaldevan.balthazar.android.ui.core.mvp

/**
 * Attaches the screen to the presenter it creates, when the screen is the presenter's view.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : Mvp.IPresenter<*>> attachPresenter(presenter: Mvp.IPresenter<*>?, screen: Any): T? {
    val typed = presenter as T?
    if (screen is Mvp.IView) {
        (typed as Mvp.IPresenter<Mvp.IView>?)?.attachView(screen)
    }
    return typed
}
