/*
 * Copies an ApiError's error and summary, in that order, into the domain Error; a null ApiError
 * maps to null and creates no Error.
 */
package com.jaldevan.balthazar.android.core.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.entities.errors.ApiError

class ApiErrorMapper : Mapper<ApiError, Error?> {

    override fun map(model: ApiError?): Error? {
        return model?.let {
            Error(
                it.error,
                it.summary
            )
        }
    }

}
