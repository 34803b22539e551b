/*
 * Implements NetworkManager mostly from local data: the app configuration, category and media
 * reads go through ReadJsonRXTask with JSON files under the jsonMocks asset folder, while many
 * other calls report success at once with null, Unit or empty lists and ignore their arguments.
 * Each JSON-backed method pairs an asset path from getJsonMockAssetPath with the Moshi type to
 * parse and a mapper from API entities to domain models, then starts the task and passes it the
 * callback to deliver to. Only downloadFile can reach the network, through the optional
 * retrofitManager and only for URLs ending in png. Nothing is stored between calls.
 */
package com.jaldevan.balthazar.android.core.network.mocks

import android.content.Context
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiAppConfigurations
import com.jaldevan.balthazar.android.appConfiguration.network.mappers.ApiAppConfigurationMapper
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.content.network.mappers.ApiCategoryMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.core.network.retrofit.ReadJsonRXTask
import com.jaldevan.balthazar.android.core.network.retrofit.RetrofitManager
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.user.model.TokenCallbackResponse
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.network.entities.ApiMember
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.squareup.moshi.Types
import java.io.File
import java.util.Date

/**
 * retrofitManager may be null, in which case downloadFile reports success instead of delegating
 * the download.
 */
class MockManager(
    private val context: Context,
    private val retrofitManager: RetrofitManager?
) : NetworkManager {

    /**
     * Prefixes the asset folder, so "categories.json" becomes "jsonMocks/categories.json"; a null
     * name yields "jsonMocks/null" through string templating.
     */
    private fun getJsonMockAssetPath(fileName: String?): String {
        return "jsonMocks/$fileName"
    }

    // -- AppConfigurations --

    override fun appConfigurations(callback: NetworkCallback<AppConfigurations>?) {
        val mapper = ApiAppConfigurationMapper()
        // ApiAppConfigurations is not generic, so its Class object is passed as the type to parse,
        // unlike the list readers below.
        ReadJsonRXTask(
            context,
            callback,
            getJsonMockAssetPath("appConfigurations.json"),
            ApiAppConfigurations::class.java,
            mapper
        ).start()
    }

    // -- Invoices --

    override fun activateVoucher(voucherCode: String?, callback: NetworkCallback<Void>?) {
        // Reports success with a null payload for any voucher code, including null.
        callback?.onSuccess(null)
    }

    // -- MemberData --

    override fun getMember(memberId: String?, callback: NetworkCallback<ApiMember>?) {

    }

    override fun updateMemberLibraryBookIds(libraryBookIds: List<String>?, callback: NetworkCallback<Void>?) {
        callback?.onSuccess(null)
    }

    override fun checkShouldSyncContent(callback: NetworkCallback<List<String>>?, libraryBookId: String?, lastCategoriesSyncDate: Date?, lastPostsSyncDate: Date?, lastQuizzesSyncDate: Date?, forAdaptive: Boolean) {
        // Reports an empty list whatever the sync dates and flags are, so callers receive no ids.
        callback?.onSuccess(emptyList())
    }

    // -- Content --

    override fun getCategoryList(callback: NetworkCallback<List<Category>>?, libraryBookId: String?, segmented: Boolean, forAdaptive: Boolean) {
        val mapper = ListMapper(ApiCategoryMapper())
        // Generics are erased at runtime, so Moshi needs this parameterized List<ApiCategory>
        // type; a plain List class would lose the element type.
        val type = Types.newParameterizedType(List::class.java, ApiCategory::class.java)
        // The explicit type argument ties the callback's List<Category> to what the ListMapper
        // built around ApiCategoryMapper produces.
        ReadJsonRXTask<List<Category>>(
            context,
            callback,
            getJsonMockAssetPath("categories.json"),
            type,
            mapper
        ).start()
    }

    override fun getPostList(callback: NetworkCallback<List<Post>>?, libraryBookId: String?, segmented: Boolean, forAdaptive: Boolean) {

    }

    override fun getMediaListForLibraryBook(callback: NetworkCallback<List<Media>>?, libraryBookId: String?, segmented: Boolean, forAdaptive: Boolean) {
        // libraryBookId, segmented and forAdaptive are ignored; this reads the same medias.json as
        // getMediaListForAllExceptContent.
        val mapper = ListMapper(ApiMediaMapper())
        val type = Types.newParameterizedType(List::class.java, ApiMedia::class.java)
        ReadJsonRXTask<List<Media>>(
            context,
            callback,
            getJsonMockAssetPath("medias.json"),
            type,
            mapper
        ).start()
    }

    override fun getMediaListForAllExceptContent(networkCallback: NetworkCallback<List<Media>>) {
        val mapper = ListMapper(ApiMediaMapper())
        val type = Types.newParameterizedType(List::class.java, ApiMedia::class.java)
        // Same file, type and mapper as getMediaListForLibraryBook, but here the callback
        // parameter is non-null.
        ReadJsonRXTask<List<Media>>(context, networkCallback, getJsonMockAssetPath("medias.json"), type, mapper).start()
    }

    override fun getMedia(mediaId: String?, callback: NetworkCallback<Media>?) {
        // Reports success with null media for any id.
        callback?.onSuccess(null)
    }

    override fun getPost(postId: String?, callback: NetworkCallback<Post>?) {
    }

    override fun downloadFile(
        fileUrl: String?,
        destFile: File?,
        callback: NetworkCallback<Void>?
    ) {
        // A case-sensitive suffix match: "a.png" passes, "a.PNG" does not, and a null fileUrl
        // makes the safe call yield null, which is not equal to true, so it takes the else branch.
        if (fileUrl?.endsWith("png") == true) {
            // When retrofitManager is null, the elvis branch reports success without writing
            // destFile.
            retrofitManager?.downloadFile(fileUrl, destFile, callback) ?: callback?.onSuccess(null)
        } else {
            // Non-png URLs succeed without writing anything to destFile.
            callback?.onSuccess(null)
        }
    }

    override fun downloadFileNow(
        fileUrl: String?,
        destFile: File,
        callback: NetworkCallback<Void>?
    ) {
    }

    override suspend fun getExercisesList(
        libraryBookId: String?,
        segmented: Boolean,
        forAdaptive: Boolean
    ): NetworkResult<Triple<List<Exercise>, List<ExerciseItem>, List<Media>>> {
        // All three lists are empty, whatever the library book and flags.
        return NetworkResult.Success(Triple(emptyList(), emptyList(), emptyList()))
    }

    // -- AppEvents --

    override fun getAppEventsList(callback: NetworkCallback<List<AppEvent>>?) {
        // Empty event list, so callers see no app events.
        callback?.onSuccess(emptyList())
    }

    override fun postAppEventsList(appEventList: List<AppEvent>?, networkCallback: NetworkCallback<Void>?) {
        // Succeeds for any list, including null or empty, without sending it.
        networkCallback?.onSuccess(null)
    }

    override fun getMultiAppEventsLimit(): Int {
        // Returns the limit constant declared on RetrofitManager, so callers that batch app events
        // get the same value whichever manager they hold.
        return RetrofitManager.MAX_MULTI_APP_EVENTS_LIMIT
    }

    // -- ProgressionV2 --

    override fun getProgressionV2List(callback: NetworkCallback<List<ProgressionV2>>?) {
        // Empty progression list, whatever was posted before, since nothing is stored.
        callback?.onSuccess(emptyList())
    }

    override fun postProgressionV2List(progressionsList: List<ProgressionV2>?, networkCallback: NetworkCallback<Void>?) {
        // Posted progressions are not kept, so a later getProgressionV2List still returns an empty
        // list.
        networkCallback?.onSuccess(null)
    }

    // -- UserProfile --

    override fun getUserProfile(callback: NetworkCallback<UserProfile>?) {

    }

    /**
     * Always an empty profile field list.
     */
    override suspend fun getProfileAsSuspend(): List<ApiProfileField> = emptyList()


    // -- CoachingStats --
    override fun getCoachingObjectiveList(callback: NetworkCallback<List<CoachingObjective>>?) {

    }

    override fun postCoachingStats(coachingDayStatsList: List<CoachingDayStats>?, callback: NetworkCallback<Void>?) {
        // This overload, for a whole list, succeeds with null and sends nothing.
        callback?.onSuccess(null)
    }

    override fun postCoachingStats(toSynchronize: CoachingDayStats, callback: NetworkCallback<Void>?) {
        // The single-day overload behaves like the list one: immediate success with a null
        // payload.
        callback?.onSuccess(null)
    }

    override fun getCoachingStats(callback: NetworkCallback<List<CoachingDayStats>>?) {
        // Empty list, so stats posted through either overload are not read back.
        callback?.onSuccess(emptyList())
    }

    // -- Favorite --
    override fun getFavorite(callback: NetworkCallback<List<Favorite>>?) {
    }

    override fun addFavorite(item: FavoriteToSynchronize?, callback: NetworkCallback<ApiFavorite>?) {
        // The callback receives a null ApiFavorite, so callers that read the created favorite get
        // nothing back.
        callback?.onSuccess(null)
    }

    override fun removeFavorite(item: FavoriteToSynchronize?, callback: NetworkCallback<Void>?) {
        // Succeeds for any item, including null.
        callback?.onSuccess(null)
    }

    // -- EnsembleNoteAParent --
    override suspend fun sendParentEmail(
        parentEmail: String?,
        forTemplateSolo: Boolean,
        sourceLocation: String?,
        withProgression: ProgressionV2?
    ): NetworkResult<Unit> {
        // Success for any email, template flag, source and progression; nothing is sent.
        return NetworkResult.Success(Unit)
    }

    // -- User Authentication --

    override fun getUser(memberId: String?, callback: NetworkCallback<User>?) {

    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun postGoogleIdTokenCredential(googleIdTokenCredential: GoogleIdTokenCredential): NetworkResult<TokenCallbackResponse> {
        return NetworkResult.Success(null) as NetworkResult<TokenCallbackResponse>
    }

    // -- NetworkManager common methods --

    override fun setApplicationInstallationId(applicationInstallationId: String?) {

    }

    override fun addDataModulePlugin(moduleRetrofitPlugin: DataModuleRetrofitPlugin) {
    }

    override fun setApplicationIdAndVersion(
        appId: String?,
        appVersion: String?,
        webviewPackageName: String?,
        webviewVersion: String?
    ) {
    }

    override fun onAppConfigurationChanged(appConfigurations: AppConfigurations?) {

    }

    override fun addResponseHeadersInspector(headersInspector: IRetrofitCallbackResponseHeadersInspector) {

    }

    override fun cancelAllQueuedRequests() {

    }
}
