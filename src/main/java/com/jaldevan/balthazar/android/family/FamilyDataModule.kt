/*
 * Registers the family feature as a data module, reporting FeatureOptional.FAMILY as its only
 * feature and returning FamilyServiceProvider whatever the context or offline flag.
 */
package com.jaldevan.balthazar.android.family

import android.content.Context
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider

object FamilyDataModule : IDataModule {

    override fun getFeatures(): List<Feature> {
        return listOf(FeatureOptional.FAMILY)
    }

    override fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean): IServiceProvider {
        return FamilyServiceProvider
    }

    /**
     * Both storage hooks are empty, so init and clear calls have no effect here.
     */
    override fun initStorage(appContext: Context) {
    }

    override fun clearStorage() {
    }

}
