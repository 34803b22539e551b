/*
 * Adds Basic authorization and JSON Accept headers to every outgoing request, then decides from
 * the URL's first path segment whether the logged-in member's token must also be attached. Exempt
 * paths go out without it. Optional paths go out with it when it exists. Every other path needs
 * the token, and without one the interceptor answers locally with a 403 instead of calling the
 * network. Both path lists sit in the companion object and are compared only against
 * pathSegments[0].
 */
package com.jaldevan.balthazar.android.core.network.retrofit.interceptors

import com.jaldevan.balthazar.android.user.service.UserSessionManager
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody
import timber.log.Timber
import java.io.IOException

class ApiKeyInterceptor(private val userSessionManager: UserSessionManager, var originalBasicAuthToken: String): Interceptor {

    companion object {
        const val USER_TOKEN_HEADER = "AdamMemberToken"
        /**
         * Entries are matched exactly and case-sensitively against the first path segment, so
         * /auth/login is exempt but /v1/auth is not.
         */
        private val METHODS_WITHOUT_ADAM_MEMBER_TOKENS = listOf(
                "appconfigurations",
                "auth",
                "passerelleAuth",
                "forgot",
                "signup-form",
                "externalAppLeads",
                "sso"
        )

        private val METHODS_WITH_OR_WITHOUT_ADAM_MEMBER_TOKENS = listOf(
                "posts",
                "referral",
        )
    }

    @Throws(IOException::class, CloneNotSupportedException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
                .header("Authorization", "Basic $originalBasicAuthToken")
                .header("Accept", "application/json")
                .method(originalRequest.method, originalRequest.body)

        // Exempt paths skip the token lookup completely and never carry the member header, even
        // when a user is logged in.
        if (!isRequestWithoutAdamMemberToken(originalRequest.url)) {
            val userToken = userSessionManager.loggedUser?.token
            // An empty token is treated the same as a missing one.
            if (userToken != null && userToken.isNotEmpty()) {
                requestBuilder.header(USER_TOKEN_HEADER, userToken)
            }
            else {
                if (!isRequestWithOrWithoutAdamMemberToken(originalRequest.url)) {
                    Timber.e("No member token provided, fake a 403, url=" + originalRequest.url)
                    // Returns without calling chain.proceed, so the server never sees the request;
                    // the "{}" JSON body gives callers that parse JSON an empty object to read.
                    return Response.Builder()
                            .code(403)
                            .protocol(Protocol.HTTP_2)
                            .message("No member token")
                            .body(ResponseBody.create("application/json; charset=utf-8".toMediaType(), "{}"))
                            .request(chain.request())
                            .build()
                }
            }
        }

        return chain.proceed(requestBuilder.build())
    }


    /**
     * A URL with no path segments returns false, so such a request is treated as needing a member
     * token.
     */
    private fun isRequestWithoutAdamMemberToken(url: HttpUrl?): Boolean {
        return url != null && !url.pathSegments.isEmpty() && METHODS_WITHOUT_ADAM_MEMBER_TOKENS.contains(url.pathSegments[0])
    }

    private fun isRequestWithOrWithoutAdamMemberToken(url: HttpUrl?): Boolean {
        return url != null && !url.pathSegments.isEmpty() && METHODS_WITH_OR_WITHOUT_ADAM_MEMBER_TOKENS.contains(url.pathSegments[0])
    }
}
