/*
 * Looks up the exercise progressions core service in ServiceProvider and casts it, letting callers
 * obtain it lazily through a function value.
 */
package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider

object ExerciseProgressionServiceFactory : () -> ExerciseProgressionsService {

    override fun invoke(): ExerciseProgressionsService {
        // A null or differently typed service makes this non-null cast throw instead of returning.
        return ServiceProvider
            .getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService
    }
}
