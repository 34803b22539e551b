/*
 * Declares one call that asks a view to show a share dialog for an id, with an optional event and
 * extra options.
 */
package com.jaldevan.balthazar.android.ui.core.mvp

import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType

interface ISharingView {
    fun displayShareDialog(
        sharingTypeData: SharingType,
        id: String?,
        appEventToPropagate: AppEvent?,
        vararg options: Any?
    )
}
