/*
 * Sends family requests through a Retrofit FamilyApiWebService proxy, each wrapped in
 * wrapRetrofitCall with the stored header inspectors. The constructor registers the instance with
 * the NetworkManager. initWithRetrofit must run before any request, because it builds the api
 * proxy that every call reads. Request bodies are plain maps, and avatar and placeholder edits all
 * go to the same updateFamily endpoint.
 */
package com.jaldevan.balthazar.android.family.network

import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import retrofit2.Retrofit
import timber.log.Timber

class FamilyNetworkService(mainAppNetworkManager: NetworkManager) : IFamilyNetworkService {

    private var retrofit: Retrofit? = null
    private lateinit var api: FamilyApiWebService
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null

    /**
     * Registration runs while api is still uninitialized, so any request made before
     * initWithRetrofit throws UninitializedPropertyAccessException.
     */
    init {
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(
        retrofit: Retrofit,
        headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?
    ) {
        Timber.i("Init FamilyNetworkService with Retrofit")
        this.retrofit = retrofit
        api = retrofit.create(FamilyApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override suspend fun createFamily() = wrapRetrofitCall(headersInspectorsList) {
        this.api.createFamily()
    }

    override suspend fun joinFamily(code: String?) = wrapRetrofitCall(headersInspectorsList) {
        // A null code is sent as an empty string, so the body always carries the code key.
        val parameters = mapOf("code" to (code ?: ""))
        this.api.joinFamily(parameters)
    }

    override suspend fun updateFamilyAvatar(avatarMediaId: String?) = wrapRetrofitCall(headersInspectorsList) {
        val parameters = mapOf("avatar" to (avatarMediaId ?: ""))
        this.api.updateFamily(parameters)
    }

    override suspend fun updateFamilyPlaceholderFirstName(placeholderId: String?, firstName: String?) {
        // The body holds a members list with a single entry, and a null id or name stays null
        // instead of becoming an empty string.
        val membersArray = listOf(
            mapOf(
                "placeholderId" to placeholderId,
                "firstname" to firstName
            )
        )
        wrapRetrofitCall(headersInspectorsList) {
            this.api.updateFamily(mapOf("members" to membersArray))
        }
    }

    override suspend fun updateFamilyPlaceholderAvatar(placeholderId: String?, avatarMediaId: String?) {
        val membersArray = listOf(
            mapOf(
                "placeholderId" to placeholderId,
                "avatar" to avatarMediaId
            )
        )
        wrapRetrofitCall(headersInspectorsList) {
            this.api.updateFamily(mapOf("members" to membersArray))
        }
    }

    override suspend fun removeFromFamily(memberId: String?, isPlaceholder: Boolean) {
        // The flag picks the key, so true with "p1" sends {placeholderId: p1} and false sends
        // {memberId: p1}. The return stops a second request.
        if (isPlaceholder) {
            wrapRetrofitCall(headersInspectorsList) {
                val parameters = mapOf("placeholderId" to memberId)
                this.api.removeFromFamily(parameters)
            }
            return
        }
        wrapRetrofitCall(headersInspectorsList) {
            val parameters = mapOf("memberId" to memberId)
            this.api.removeFromFamily(parameters)
        }
    }

    /**
     * A null result becomes an empty list, and null entries are dropped, so [a, null, b] returns
     * [a, b].
     */
    override suspend fun getProfile(): List<ApiProfileField> {
        return wrapRetrofitCall(headersInspectorsList) {
            this.api.getProfile()
        }?.filterNotNull() ?: emptyList()
    }

}
