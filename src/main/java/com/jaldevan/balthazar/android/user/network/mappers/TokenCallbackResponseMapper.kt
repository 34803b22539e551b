package com.jaldevan.balthazar.android.user.network.mappers

import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.user.model.TokenCallbackResponse
import com.jaldevan.balthazar.android.user.network.entities.ApiTokenCallbackResponse

/**
 * Maps the server's answer to a third-party sign-in to a TokenCallbackResponse. A null answer gives null.
 */
class TokenCallbackResponseMapper : Mapper<ApiTokenCallbackResponse?, TokenCallbackResponse?> {

    override fun map(model: ApiTokenCallbackResponse?): TokenCallbackResponse? {
        if (model == null) return null
        return TokenCallbackResponse(deeplink = model.deeplink)
    }
}
