/*
 * Looks up the optional family feature service in ServiceProvider and returns it, possibly null,
 * through a function value.
 */
package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.family.service.IFamilyService

object FamilyServiceFactory : () -> IFamilyService? {

    override fun invoke(): IFamilyService? {
        // The nullable cast lets a null result pass through, but a non-null service of another
        // type still throws.
        return ServiceProvider
            .getOptionalFeatureService(FeatureOptional.FAMILY) as IFamilyService?
    }
}
