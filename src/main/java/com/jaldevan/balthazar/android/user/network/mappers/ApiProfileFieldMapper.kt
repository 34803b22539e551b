/*
 * Converts a nullable network profile field into the domain UserProfileField, passing null through
 * and copying name, label, value and valueId in constructor order.
 */
package com.jaldevan.balthazar.android.user.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.user.model.UserProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField

class ApiProfileFieldMapper : Mapper<ApiProfileField?, UserProfileField?> {

    override fun map(model: ApiProfileField?): UserProfileField? {
        return if (model == null) {
            null
        } else {
            UserProfileField(model.name, model.label, model.value, model.valueId)
        }
    }
}
