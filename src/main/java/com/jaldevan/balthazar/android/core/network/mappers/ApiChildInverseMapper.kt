package com.jaldevan.balthazar.android.core.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild

class ApiChildInverseMapper : Mapper<ContentChild, ApiChild> {

    override fun map(model: ContentChild?): ApiChild? {
        if (model == null) {
            return null
        }
        return ApiChild().apply {
            id = model.id
            type = model.type?.apiValue()
        }
    }
}
