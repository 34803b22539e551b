/*
 * Registers the championship feature with the app's UI setup as a single object. It adds one
 * navigation provider and the gamification data module, and gives empty or null values for the
 * parts it does not use.
 */
package com.jaldevan.balthazar.android.ui.championship

import com.jaldevan.balthazar.android.app.navigation.ChampionshipNavigationProvider
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.gamification.GamificationDataModule
import com.jaldevan.balthazar.android.ui.core.IUIModule
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider

/**
 * The championship screens: their navigation and the gamification data they read. No activity
 * behavior and no form field views.
 */
object ChampionshipUIModule : IUIModule {

    override val navigationProviders: List<INavigationProvider> = listOf(ChampionshipNavigationProvider)

    /**
     * The list is empty rather than null because the interface declares it non-nullable, so this
     * module adds nothing to any activity's behaviors.
     */
    override val baseActivityBehaviors: List<IActivityBehaviorProvider> = emptyList()

    override val formFieldViewsProvider: IFormFieldViewsProvider? = null

    /**
     * Each call builds a new list, but GamificationDataModule is referenced as a single instance,
     * so every call holds the same module.
     */
    override fun getDataModules(): List<IDataModule> = listOf(GamificationDataModule)
}
