package com.jaldevan.balthazar.android.ui.core

import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider

/**
 * A feature's screens as the app registers them at start: their navigation, the behaviors they add
 * to every activity, the views of their form fields (if any) and the data modules they read.
 */
interface IUIModule {
    val navigationProviders: List<INavigationProvider>
    val baseActivityBehaviors: List<IActivityBehaviorProvider>
    val formFieldViewsProvider: IFormFieldViewsProvider?

    fun getDataModules(): List<IDataModule>
}
