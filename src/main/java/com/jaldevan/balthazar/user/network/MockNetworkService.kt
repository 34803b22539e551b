/*
 * Implements the login service without any network traffic. Both login methods and registration
 * parse the asset jsonMocks/auth_local.json, and getProfile parses jsonMocks/profile.json. The
 * form getters return empty lists, both deletions return a summary of "OK", and logout returns
 * false. readFromJsonMock builds a Moshi instance with ApiMemberMoshiAdapter, opens the asset and
 * parses it to the requested type. It returns null when the asset cannot be opened or parsed.
 */
package com.jaldevan.balthazar.user.network

import android.content.Context
import com.jaldevan.balthazar.android.core.network.entities.errors.ApiSummary
import com.jaldevan.balthazar.android.core.network.retrofit.moshi.ApiMemberMoshiAdapter
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import timber.log.Timber
import java.io.BufferedInputStream
import java.lang.reflect.Type

/**
 * Mock networking layer reading its responses from JSON files in the assets.
 */
class MockNetworkService(private val appContext: Context) : ILoginNetworkService {

    /**
     * The submitted form values are ignored, and the same user file is returned on every call.
     */
    override suspend fun registerUser(signupFormValues: Map<String, Any?>) = doReadMockUser()

    override suspend fun getSignupForm(memberAccessType: MemberAccessType?): List<ApiFormField> {
        return listOf()
    }

    override suspend fun getSignupForm(userId: String?, provider: String?): List<ApiFormField> {
        return listOf()
    }

    override suspend fun postForgotPassword(email: String) {
    }

    override suspend fun login(email: String, password: String): ApiUser {
        return doReadMockUser()
    }

    override suspend fun loginWithToken(token: String): ApiUser {
        return doReadMockUser()
    }

    override suspend fun getProfile(): List<ApiProfileField> {
        // The parameterized List<ApiProfileField> type lets Moshi parse a generic list, since
        // List::class alone carries no element type.
        val resultType = Types.newParameterizedType(List::class.java, ApiProfileField::class.java)
        // A missing or unreadable file gives an empty profile list.
        return readFromJsonMock<List<ApiProfileField>?>(appContext, "profile.json", resultType) ?: listOf()
    }

    override suspend fun deleteAccount(confirmValue: String): ApiSummary {
        return ApiSummary().also { it.summary = "OK" }
    }

    override suspend fun deleteUserData(email: String): ApiSummary {
        return ApiSummary().also { it.summary = "OK" }
    }

    override suspend fun logoutAccount(): Boolean {
        return false
    }

    /* PRIVATE */

    private fun doReadMockUser(): ApiUser {
        return readFromJsonMock(appContext, "auth_local.json", ApiUser::class.java)
    }

    // Returns null (unchecked) when the asset can't be opened or parsed
    @Suppress("UNCHECKED_CAST")
    private fun <MODEL> readFromJsonMock(context: Context, jsonPath: String, resultType: Type): MODEL {
        // A new Moshi instance is built on every call.
        val moshi = Moshi.Builder()
            .add(ApiMemberMoshiAdapter())
            .build()
        // Asset paths are relative to the assets root, so the file is looked up under its
        // jsonMocks folder.
        val jsonMockFilePath = "jsonMocks/${jsonPath}"
        val inputStream = try {
            BufferedInputStream(context.assets.open(jsonMockFilePath))
        } catch (exception: Exception) {
            Timber.e(exception, "read json from assets failed; filePath: %s; retrieved class : %s", jsonMockFilePath, resultType.toString())
            // The stream was never opened here, so returning early leaves nothing to close.
            return null as MODEL
        }
        return try {
            // fromJson returns null when the JSON content is the literal null.
            moshi.adapter<MODEL>(resultType).fromJson(FileUtils.toOkioBufferedSource(inputStream)) as MODEL
        } catch (exception: Exception) {
            Timber.e(exception, "read json from assets failed; filePath: %s; retrieved class : %s", jsonMockFilePath, resultType.toString())
            null as MODEL
        } finally {
            // The stream is closed whether parsing succeeded or failed.
            inputStream.close()
        }
    }
}
