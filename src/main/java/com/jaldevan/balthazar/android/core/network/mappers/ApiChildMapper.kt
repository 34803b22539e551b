/*
 * Turns an ApiChild into a ContentChild, returning null for null input or when TextUtils reports
 * the id as empty.
 */
package com.jaldevan.balthazar.android.core.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiChildMapper : Mapper<ApiChild, ContentChild?> {

    override fun map(model: ApiChild?): ContentChild? {
        return model?.takeIf { !TextUtils.isEmpty(it.id) }?.let {
            // The type value wins; contentType is used only when type is null, and the chosen
            // value goes to ContentChildType.fromApiValue.
            ContentChild(it.id, ContentChildType.fromApiValue(it.type ?: it.contentType))
        }
    }

}
