/*
 * Turns a ContentChild back into an ApiChild. A null child, or one whose id TextUtils finds empty,
 * gives null; otherwise the id and the API value of its type are copied.
 */
package com.jaldevan.balthazar.android.core.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiChildInverseMapper : Mapper<ContentChild, ApiChild?> {

    override fun map(model: ContentChild?): ApiChild? {
        // The reverse of ApiChildMapper: a child without id maps to null.
        return model?.takeIf { !TextUtils.isEmpty(it.id) }?.let {
            ApiChild().apply {
                id = it.id
                // Only type is filled; contentType stays null.
                type = it.type?.apiValue()
            }
        }
    }

}
