/*
 * Implements NetworkManager on top of one OkHttp client, one Moshi instance and one Retrofit
 * instance, built together while the object is constructed. Callback-style methods build a call on
 * one of three web service interfaces and enqueue it with a RetrofitCallbak (with a mapper) or a
 * RetrofitRawCallbak. Suspend methods go through safeApiCall and wrapRetrofitCall and return a
 * NetworkResult instead. The headersInspectorsList is shared: the same list object is handed to
 * every callback, every wrapped suspend call and every data module plugin. The two limits change
 * only through onAppConfigurationChanged. Callers reach the single instance through getInstance,
 * which replaces it when the base URL changes.
 */
package com.jaldevan.balthazar.android.core.network.retrofit

import android.content.Context
import android.os.AsyncTask
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.PRDownloaderConfig
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.jaldevan.balthazar.android.appConfiguration.network.mappers.ApiAppConfigurationMapper
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.appEvents.network.mappers.ApiAppEventInverseMapper
import com.jaldevan.balthazar.android.appEvents.network.mappers.ApiAppEventMapper
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.network.mappers.ApiCategoryMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciceItemMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiExerciseMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiMediaMapper
import com.jaldevan.balthazar.android.content.network.mappers.ApiPostMapper
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCallWithResponseTime
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.ApiKeyInterceptor
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.RetrofitAuthenticator
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.UserAgentAndLocaleInterceptor
import com.jaldevan.balthazar.android.core.network.retrofit.moshi.ApiMemberMoshiAdapter
import com.jaldevan.balthazar.android.core.network.webservices.ContentApiWebService
import com.jaldevan.balthazar.android.core.network.webservices.MemberDataApiWebService
import com.jaldevan.balthazar.android.core.network.webservices.UserSessionApiWebService
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import com.jaldevan.balthazar.android.memberData.coaching.network.mappers.ApiCoachingObjectiveMapper
import com.jaldevan.balthazar.android.memberData.coaching.network.mappers.ApiCoachingStatsInverseMapper
import com.jaldevan.balthazar.android.memberData.coaching.network.mappers.ApiCoachingStatsListMapper
import com.jaldevan.balthazar.android.memberData.favorites.model.Favorite
import com.jaldevan.balthazar.android.memberData.favorites.model.FavoriteToSynchronize
import com.jaldevan.balthazar.android.memberData.favorites.network.entities.ApiFavorite
import com.jaldevan.balthazar.android.memberData.favorites.network.mappers.ApiFavoriteMapper
import com.jaldevan.balthazar.android.memberData.favorites.network.mappers.ApiFavoriteToSynchronizeInverseMapper
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.network.mappers.ApiProgressionV2InverseMapper
import com.jaldevan.balthazar.android.progressionsV2.network.mappers.ApiProgressionV2Mapper
import com.jaldevan.balthazar.android.user.model.TokenCallbackResponse
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.network.entities.ApiMember
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import com.jaldevan.balthazar.android.user.network.mappers.ApiProfileFieldListMapper
import com.jaldevan.balthazar.android.user.network.mappers.ApiUserMapper
import com.jaldevan.balthazar.android.user.network.mappers.TokenCallbackResponseMapper
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.io.File
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import timber.log.Timber

/**
 * The constructor is private, so getInstance in the companion object is the only place an instance
 * is created.
 */
class RetrofitManager private constructor(
    context: Context,
    private val userSessionManager: UserSessionManager,
    private val baseUrl: String,
    originalAdamApiKey: String,
    private val modulesMoshiCustomAdapters: Array<out JsonAdapter<*>>,
) : NetworkManager {

    /**
     * Dispatcher passed to every safeApiCall and safeApiCallMapped below, so suspend requests and
     * their mapping run on the IO pool rather than on the caller's dispatcher.
     */
    private val dispatcherNetworkCalls = Dispatchers.IO
    /**
     * Keeps the application context rather than the context the caller passed, because the
     * instance is held in a static field and outlives any single screen.
     */
    private val context: Context = context.applicationContext

    /**
     * Nullable, but it starts as an empty list, and addResponseHeadersInspector recreates it if it
     * is ever null. Callers receive this same list object, not a new list per request.
     */
    private var headersInspectorsList: ArrayList<IRetrofitCallbackResponseHeadersInspector>? = ArrayList()

    /**
     * These fields are declared with their null initializers before the retrofit property on
     * purpose. Kotlin runs property initializers top to bottom, so createRetrofitClient assigns
     * them after they have been set to null. If they were moved below the retrofit property, their
     * null initializers would overwrite the client and interceptors.
     */
    private var okHttpClient: OkHttpClient? = null
    private var apiKeyInterceptor: ApiKeyInterceptor? = null
    private var userAgentInterceptor: UserAgentAndLocaleInterceptor? = null
    private var batchToProcessCount = 0

    /**
     * Built during property initialization. It relies on userSessionManager and
     * modulesMoshiCustomAdapters, which are constructor properties and so are already set. The web
     * service fields below are still unassigned while this runs.
     */
    private val retrofit = createRetrofitClient(baseUrl, originalAdamApiKey)

    /**
     * Each service interface becomes a Retrofit proxy, so all three share the client,
     * interceptors, authenticator and Moshi converter configured in createRetrofitClient.
     */
    private val contentApiWebService: ContentApiWebService =
        retrofit.create(ContentApiWebService::class.java)

    private val memberDataApiWebService: MemberDataApiWebService =
        retrofit.create(MemberDataApiWebService::class.java)

    /**
     * Internal rather than private, so code elsewhere in this module can reach the session
     * endpoints directly.
     */
    internal val userSessionApiWebService: UserSessionApiWebService =
        retrofit.create(UserSessionApiWebService::class.java)

    /**
     * Both limits start at the 500 ceiling from the companion object and are replaced only by
     * positive values from onAppConfigurationChanged.
     */
    private var multiProgressionsLimit = MAX_MULTI_PROGRESSIONS_LIMIT
    private var multiAppEventsLimit = MAX_MULTI_APP_EVENTS_LIMIT

    /**
     * OkHttp client configuration.
     */
    private fun createRetrofitClient(baseUrl: String, originalAdamApiKey: String): Retrofit {
        // Sets okHttpClient, apiKeyInterceptor and userAgentInterceptor as side effects, then
        // returns the Retrofit instance that wraps the new client.
        val okHttpClientBuilder = OkHttpClient.Builder()

        apiKeyInterceptor = ApiKeyInterceptor(userSessionManager, originalAdamApiKey)
        // OkHttp runs application interceptors in the order they are added. This one is added
        // before the API key interceptor, so it sees each outgoing request first.
        userAgentInterceptor = UserAgentAndLocaleInterceptor().also {
            okHttpClientBuilder.addInterceptor(it)
        }
        okHttpClientBuilder.addInterceptor(apiKeyInterceptor!!)
        // OkHttp consults the authenticator when a response asks for authentication (HTTP 401). It
        // receives this manager while construction is still in progress, before the web service
        // fields are assigned.
        okHttpClientBuilder.authenticator(RetrofitAuthenticator(this, userSessionManager))

        // Read and connect timeouts are both 30 seconds; the write timeout keeps OkHttp's default.
        // The pool keeps up to 10 idle connections and evicts each after 3 minutes without use.
        okHttpClientBuilder.readTimeout(OK_HTTP_TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)
            .connectTimeout(OK_HTTP_TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)
            .connectionPool(ConnectionPool(OK_HTTP_MAX_IDLE_CONNECTIONS, 3, TimeUnit.MINUTES))

        // build newly configured OkHttpClient
        okHttpClient = okHttpClientBuilder.build()

        // Moshi tries adapters in the order they were added. ApiMemberMoshiAdapter therefore takes
        // precedence over any module adapter for the same type, and module adapters keep the order
        // they were passed to getInstance.
        val moshiBuilder = Moshi.Builder()
        moshiBuilder.add(ApiMemberMoshiAdapter())
        modulesMoshiCustomAdapters.forEach {
            moshiBuilder.add(it)
        }

        // Retrofit rejects a base URL that has a path not ending in a slash. For example, a base
        // URL with the path "/api" throws during construction, while one ending in "/api/" is
        // accepted.
        return Retrofit.Builder().baseUrl(baseUrl)
            .addConverterFactory(MoshiConverterFactory.create(moshiBuilder.build()))
            .client(okHttpClient!!)
            .build()
    }

    /**
     * When the service returns no call, nothing is enqueued and the callback is never invoked. The
     * same holds for every other method here that uses call?.enqueue.
     */
    override fun appConfigurations(callback: NetworkCallback<AppConfigurations>?) {
        val call = userSessionApiWebService.appConfigurations()
        call?.enqueue(
            RetrofitCallbak(
                retrofit = retrofit,
                callback = callback,
                mapper = ApiAppConfigurationMapper(),
                headerInspectors = headersInspectorsList
            )
        )
    }

    /**
     * Sends the body {"code": voucherCode}. The ApiUser response is not mapped (the mapper is
     * null), so the callback is typed Void and only success or failure matters.
     */
    override fun activateVoucher(voucherCode: String?, callback: NetworkCallback<Void>?) {
        val requestBodyMap = mapOf(Pair("code", voucherCode))
        val call = userSessionApiWebService.activateVoucher(requestBodyMap)
        call?.enqueue(
            RetrofitCallbak<ApiUser, Void>(
                retrofit = retrofit,
                callback = callback,
                mapper = null,
                headerInspectors = headersInspectorsList
            )
        )
    }

    /**
     * Null ids are dropped and a null list becomes an empty one, so the body always carries
     * addedAppIds. For example, ["a", null, "b"] is sent as ["a", "b"], and null is sent as [].
     */
    override fun updateMemberLibraryBookIds(libraryBookIds: List<String>?, callback: NetworkCallback<Void>?) {
        val requestBodyMap: MutableMap<String, Any> = HashMap()
        requestBodyMap["addedAppIds"] = libraryBookIds?.filterNotNull() ?: emptyList<String>()

        val call = userSessionApiWebService.updateMemberAddedLibraryBooks(requestBodyMap)
        call?.enqueue(
            RetrofitCallbak<ApiMember, Void>(
                retrofit = retrofit,
                callback = callback,
                mapper = null,
                headerInspectors = headersInspectorsList
            )
        )
    }

    /**
     * A null result from wrapRetrofitCall becomes an empty list, and null fields are removed. This
     * call is not wrapped in safeApiCall itself; sendParentEmail wraps it when refreshing the
     * profile.
     */
    override suspend fun getProfileAsSuspend(): List<ApiProfileField> = wrapRetrofitCall(headersInspectorsList) {
        userSessionApiWebService.getProfileAsSuspend()
    }?.filterNotNull() ?: emptyList()

    override fun checkShouldSyncContent(
        callback: NetworkCallback<List<String>>?,
        libraryBookId: String?,
        lastCategoriesSyncDate: Date?,
        lastPostsSyncDate: Date?,
        lastExercisesSyncDate: Date?,
        forAdaptive: Boolean
    ) {
        // Without a library book id, no request is made and the callback receives an empty list
        // synchronously on the calling thread.
        if (libraryBookId != null) {
            // Each sync date is formatted with ISO8601DateFormatter, and absent dates are passed
            // as null. Boolean flags follow the same encoding used across this class: true becomes
            // 1, false becomes null.
            val call = contentApiWebService.shouldSyncContent(
                libraryBookId = libraryBookId,
                lastCategoriesSyncDate = if (lastCategoriesSyncDate != null) ISO8601DateFormatter.formatDate(lastCategoriesSyncDate) else null,
                lastPostsSyncDate = if (lastPostsSyncDate != null) ISO8601DateFormatter.formatDate(lastPostsSyncDate) else null,
                lastExercicesSyncDate = if (lastExercisesSyncDate  != null) ISO8601DateFormatter.formatDate(lastExercisesSyncDate) else null,
                forAdaptive = if (forAdaptive) 1 else null
            )
            // The raw callback also gets userSessionManager, unlike the mapped RetrofitCallbak,
            // and delivers the decoded list of strings without a mapper.
            call?.enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectorsList))
        } else {
            callback?.onSuccess(emptyList())
        }
    }

    override fun getCategoryList(callback: NetworkCallback<List<Category>>?, libraryBookId: String?, segmented: Boolean, forAdaptive : Boolean) {
        // segmented = true and forAdaptive = false produce segmented = 1 and forAdaptive = null.
        // Each category in the response is converted by ApiCategoryMapper through ListMapper.
        val call = contentApiWebService.listCategories(
            libraryBookId = libraryBookId,
            segmented = if (segmented) 1 else null,
            forAdaptive = if (forAdaptive) 1 else null
        )

        call?.enqueue(
            RetrofitCallbak(
                retrofit,
                callback,
                ListMapper(ApiCategoryMapper()),
                headerInspectors = headersInspectorsList
            )
        )
    }

    override fun getMediaListForLibraryBook(
        callback: NetworkCallback<List<Media>>?,
        libraryBookId: String?,
        segmented: Boolean,
        forAdaptive : Boolean
    ) {
        // Requests only media whose purpose is "content" for the given library book.
        // getMediaListForAllExceptContent asks for the "allExceptContent" purpose instead.
        val call = contentApiWebService.listMediasForLibraryBook(
            libraryBookId = libraryBookId,
            segmented = if (segmented) 1 else null,
            forAdaptive = if (forAdaptive) 1 else null,
            purpose = "content"
        )

        call?.enqueue(
            RetrofitCallbak(
                retrofit,
                callback,
                ListMapper(ApiMediaMapper()),
                headerInspectors = headersInspectorsList
            )
        )
    }

    override fun getMediaListForAllExceptContent(networkCallback: NetworkCallback<List<Media>>) {
        // No library book or segmentation filters apply here; only the purpose value selects the
        // media.
        val call = contentApiWebService.listMediasForPurpose("allExceptContent")

        call?.enqueue(
            RetrofitCallbak(
                retrofit,
                networkCallback,
                ListMapper(ApiMediaMapper()),
                headerInspectors = headersInspectorsList
            )
        )
    }

    override fun getMedia(mediaId: String?, callback: NetworkCallback<Media>?) {
        // The media id is passed as given, even when null. Unlike getMember and getUser, there is
        // no empty-id guard.
        val call = contentApiWebService.getMedia(mediaId)

        call?.enqueue(RetrofitCallbak(retrofit, callback, ApiMediaMapper(), headersInspectorsList))
    }

    override fun downloadFile(fileUrl: String?, destFile: File?, callback: NetworkCallback<Void>?) {
        val directory = destFile?.parent
        val filename = destFile?.name

        // When destFile is null or has no parent directory, the method returns without starting a
        // download and without calling the callback.
        if (directory != null) {
            try {
                // PRDownloader writes to the parent directory under the destination file's own
                // name. Completion reports success with a null value.
                PRDownloader.download(fileUrl, directory, filename).build()
                    .start(object : OnDownloadListener{
                        override fun onDownloadComplete() {
                            callback?.onSuccess(null);
                        }

                        override fun onError(error: com.downloader.Error?) {
                            // The callback gets a generic Error; the downloader's server message
                            // is written only to the log.
                            callback?.onError(Error("", ""));
                            Timber.w("Download failed for $fileUrl, ${error?.serverErrorMessage ?: "?"}")
                        }
                    })

            } catch (e : Exception) {
                // Could happen if PRDownloader was not properly initialized
                callback?.onError(Error("", ""));
                Timber.e("Could not start download request for failed for %s", fileUrl)
            }
        }
    }

    override fun downloadFileNow(fileUrl: String?, destFile: File, callback: NetworkCallback<Void>?) {
        // A null fileUrl is given to the task as an empty string. The fallback below, however,
        // receives the original nullable fileUrl.
        val task = DownloadFileAsyncTask(contentApiWebService, fileUrl ?: "", destFile,
            {
                Timber.i("downloadFileNow() success for $fileUrl")
                callback?.onSuccess(null)
            }, {
                // On failure, the same arguments are retried through downloadFile. The callback
                // then receives the outcome of that second attempt, not of this task.
                Timber.e("downloadFileNow() failed, try with downloadFile() instead for $fileUrl")
                downloadFile(fileUrl, destFile, callback)
            })
        // THREAD_POOL_EXECUTOR lets several of these downloads run in parallel, instead of queuing
        // behind one another on AsyncTask's default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun getPost(postId: String?, callback: NetworkCallback<Post>?) {
        val call = contentApiWebService.getPost(postId)

        call?.enqueue(RetrofitCallbak(retrofit, callback, ApiPostMapper(), headersInspectorsList))
    }

    override fun getPostList(callback: NetworkCallback<List<Post>>?, libraryBookId: String?, segmented: Boolean, forAdaptive : Boolean) {
        // Uses the same 1-or-null flag encoding as getCategoryList. Each post is converted through
        // ListMapper with ApiPostMapper.
        val call = contentApiWebService.listPosts(
            libraryBookId = libraryBookId,
            segmented = if (segmented) 1 else null,
            forAdaptive = if (forAdaptive) 1 else null
        )

        call?.enqueue(
            RetrofitCallbak(
                retrofit,
                callback,
                ListMapper(ApiPostMapper()),
                headerInspectors = headersInspectorsList
            )
        )
    }

    override suspend fun getExercisesList(libraryBookId: String?, segmented: Boolean, forAdaptive: Boolean):
            NetworkResult<Triple<List<Exercise>, List<ExerciseItem>, List<Media>>> {
        // The response is fetched on the IO dispatcher, with its response time recorded by
        // wrapRetrofitCallWithResponseTime.
        return when (val networkResult = safeApiCall(dispatcherNetworkCalls) {
            wrapRetrofitCallWithResponseTime {
                contentApiWebService.getExercices(
                    libraryBookId = libraryBookId,
                    segmented = if (segmented) 1 else null,
                    forAdaptive = if (forAdaptive) 1 else null
                )
            }
        }) {
            is NetworkResult.GenericError -> networkResult
            is NetworkResult.Success -> {
                // The three lists of the one response are mapped separately, and nulls are dropped
                // from each result. A missing body passes null into each ListMapper. The measured
                // responseTime is copied onto the new Success.
                NetworkResult.Success(value = Triple(
                    first = ListMapper(ApiExerciseMapper()).map(networkResult.value.value?.exercises)
                        .filterNotNull(),
                    second = ListMapper(ApiExerciceItemMapper()).map(networkResult.value.value?.exerciseItems)
                        .filterNotNull(),
                    third = ListMapper(ApiMediaMapper()).map(networkResult.value.value?.medias)
                        .filterNotNull(),
                ), responseTime = networkResult.responseTime)
            }
        }
    }

    override fun getAppEventsList(callback: NetworkCallback<List<AppEvent>>?) {
        val call = memberDataApiWebService.listAppEvents()
        // The raw event list is converted to AppEvent models by ListMapper with ApiAppEventMapper.
        call?.enqueue(RetrofitCallbak(retrofit, callback, ListMapper(ApiAppEventMapper()), headersInspectorsList))
    }

    override fun postAppEventsList(appEventList: List<AppEvent>?, networkCallback: NetworkCallback<Void>?) {
        val apiMapper = ListMapper(ApiAppEventInverseMapper())
        // Null events are dropped and a null list becomes empty before
        // AppEvent.getDistinctAppEvents runs. Even an empty input still sends a request.
        val items = apiMapper.map(AppEvent.getDistinctAppEvents(appEventList?.filterNotNull() ?: emptyList()))
        val call = memberDataApiWebService.postAppEvents(items)
        call?.enqueue(RetrofitCallbak<Void, Void>(retrofit, networkCallback, null, headersInspectorsList))
    }

    override fun getProgressionV2List(callback: NetworkCallback<List<ProgressionV2>>?) {
        // Fetches the member's V2 progressions and converts each through ApiProgressionV2Mapper.
        val call = memberDataApiWebService.listProgressionsV2()
        call?.enqueue(RetrofitCallbak(retrofit, callback, ListMapper(ApiProgressionV2Mapper()), headersInspectorsList))
    }

    override fun postProgressionV2List(progressionsList: List<ProgressionV2>?, networkCallback: NetworkCallback<Void>?) {
        val inverseMapper = ApiProgressionV2InverseMapper()
        val apiMapper = ListMapper(inverseMapper)
        // Unlike postAppEventsList, the list goes straight to ListMapper, so null list and null
        // element handling are left to the mapper.
        val items = apiMapper.map(progressionsList)
        val call = memberDataApiWebService.postProgressionV2List(items)
        call?.enqueue(RetrofitCallbak<Void, Void>(retrofit, networkCallback, null, headersInspectorsList))
    }

    override fun getMember(memberId: String?, callback: NetworkCallback<ApiMember>?) {
        // When TextUtils.isEmpty reports the id as empty, the callback gets an error right away
        // and no request is made.
        if (TextUtils.isEmpty(memberId)) {
            callback?.onError(Error("", ""))
            return
        }
        val call = userSessionApiWebService.getMember(memberId)

        // The raw callback returns the ApiMember entity itself, with no mapping into a domain
        // model.
        call?.enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectorsList))
    }

    override fun getUser(memberId: String?, callback: NetworkCallback<User>?) {
        if (TextUtils.isEmpty(memberId)) {
            callback?.onError(Error("", ""))
            return
        }

        val call = userSessionApiWebService.getUser(memberId)

        // Same empty-id guard as getMember, but the response is converted into a User by
        // ApiUserMapper.
        call?.enqueue(RetrofitCallbak(retrofit, callback, ApiUserMapper(), headersInspectorsList))
    }

    override fun getCoachingObjectiveList(callback: NetworkCallback<List<CoachingObjective>>?) {
        val call = memberDataApiWebService.listObjectives()
        // Fetches the member's coaching objectives and converts each through
        // ApiCoachingObjectiveMapper.
        call?.enqueue(RetrofitCallbak(retrofit, callback, ListMapper(ApiCoachingObjectiveMapper()), headersInspectorsList))
    }

    override fun getUserProfile(callback: NetworkCallback<UserProfile>?) {
        val call = userSessionApiWebService.getProfile()
        // ApiProfileFieldListMapper turns the whole list of profile fields into one UserProfile,
        // rather than mapping field by field.
        call?.enqueue(RetrofitCallbak(retrofit, callback, ApiProfileFieldListMapper(), headersInspectorsList))
    }

    override fun getCoachingStats(callback: NetworkCallback<List<CoachingDayStats>>?) {
        val call = memberDataApiWebService.getCoachingStats()
        // This mapper converts the whole response into the list of CoachingDayStats, rather than
        // going through ListMapper.
        call?.enqueue(RetrofitCallbak(retrofit, callback, ApiCoachingStatsListMapper(), headersInspectorsList))
    }

    override fun postCoachingStats(toSynchronize: CoachingDayStats, callback: NetworkCallback<Void>?) {
        // The logged member id is read from userSessionManager at call time and given to the
        // inverse mapper. Stats are therefore posted for whoever is logged in when this runs.
        val itemToPost = ApiCoachingStatsInverseMapper(userSessionManager.getLoggedMemberId()).map(toSynchronize)
        val call = memberDataApiWebService.postCoachingStats(itemToPost)
        call?.enqueue(RetrofitCallbak<Void, Void>(retrofit, callback, null, headersInspectorsList))
    }

    override fun postCoachingStats(coachingDayStatsList: List<CoachingDayStats>?, callback: NetworkCallback<Void>?) {
        // List overload of the method above. It reads the member id once and applies the same
        // inverse mapper to every item.
        val inverseMapper = ApiCoachingStatsInverseMapper(userSessionManager.getLoggedMemberId())
        val apiMapper = ListMapper(inverseMapper)
        val items = apiMapper.map(coachingDayStatsList)
        val call = memberDataApiWebService.postCoachingStats(items)
        call?.enqueue(RetrofitCallbak<Void, Void>(retrofit, callback, null, headersInspectorsList))
    }

    override fun getFavorite(callback: NetworkCallback<List<Favorite>>?) {
        val call = memberDataApiWebService.getFavorites()
        // Fetches the member's favorites and converts each through ApiFavoriteMapper.
        call?.enqueue(RetrofitCallbak(retrofit, callback, ListMapper(ApiFavoriteMapper()), headersInspectorsList))
    }

    override fun addFavorite(item: FavoriteToSynchronize?, callback: NetworkCallback<ApiFavorite>?) {
        // The outgoing favorite is built by ApiFavoriteToSynchronizeInverseMapper. The server's
        // ApiFavorite reply is passed to the callback unmapped by the raw callback.
        val apiFavorite = ApiFavoriteToSynchronizeInverseMapper().map(item)
        val call = memberDataApiWebService.postFavorite(apiFavorite)
        call?.enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectorsList))
    }

    override fun removeFavorite(item: FavoriteToSynchronize?, callback: NetworkCallback<Void>?) {
        // A null item sends a delete request with a null id; no guard stops it.
        val call = memberDataApiWebService.deleteFavorite(item?.id);
        call?.enqueue(RetrofitRawCallbak(retrofit, userSessionManager, callback, headersInspectorsList));
    }

    override suspend fun sendParentEmail(
        parentEmail: String?,
        forTemplateSolo: Boolean,
        sourceLocation: String?,
        withProgression: ProgressionV2?
    ): NetworkResult<Unit> = safeApiCall(dispatcherNetworkCalls) {
        // Null email and source location are sent as empty strings. The template is "solo" or
        // "family", chosen by forTemplateSolo.
        wrapRetrofitCall(headerInspectors = headersInspectorsList) {
            val requestBodyMap = mutableMapOf<String, Any>()
            requestBodyMap["email"] = parentEmail ?: ""
            requestBodyMap["template"] = if (forTemplateSolo) "solo" else "family"
            requestBodyMap["sourceLocation"] = sourceLocation ?: ""

            // The progression is attached as data.progression only when one is given and the
            // inverse mapper returns non-null. Otherwise the data key is left out of the body.
            if (withProgression != null) {
                val apiCurrentProgression = ApiProgressionV2InverseMapper().map(withProgression)
                if (apiCurrentProgression != null) {
                    requestBodyMap["data"] = mapOf("progression" to apiCurrentProgression)
                }
            }

            userSessionApiWebService.sendParentEmail(requestBodyMap)
        } ?: Unit
    }.also {
        // Runs after the email call has finished. Only a successful send triggers a profile
        // refresh. The refresh result is ignored on error and never changes the NetworkResult
        // returned to the caller.
        if (it is NetworkResult.Success) {
            // Refresh the user profile
            when (val result = safeApiCallMapped(
                mapper = ApiProfileFieldListMapper(),
                dispatcher = dispatcherNetworkCalls
            ) {
                // The fetched profile fields are mapped into a UserProfile by safeApiCallMapped
                // and then stored in the session.
                getProfileAsSuspend()
            }) {
                is NetworkResult.GenericError -> {}
                is NetworkResult.Success -> userSessionManager.updatedUserProfile(result.value)
            }
        }
    }

    override fun setApplicationIdAndVersion(appId: String?, appVersion: String?,webviewPackageName: String?,webviewVersion: String?) {
        // The interceptor object stays in the shared client, so the new values apply to every
        // request sent after this call.
        userAgentInterceptor?.setAppNameAndVersion(
            appId,
            appVersion,
            webviewPackageName,
            webviewVersion
        )
    }

    override fun setApplicationInstallationId(applicationInstallationId: String?) {
        // Stored on the same user agent interceptor, so it applies to every request made through
        // the shared client afterwards.
        userAgentInterceptor?.setApplicationInstallationID(applicationInstallationId)
    }

    override fun onAppConfigurationChanged(appConfigurations: AppConfigurations?) {
        // Only positive values replace a limit; null, zero or negative values keep the current
        // one. For example, 200 sets the limit to 200, and a later 0 leaves it at 200 rather than
        // restoring 500.
        if (appConfigurations != null && appConfigurations.multiProgressionLimit > 0) {
            multiProgressionsLimit = appConfigurations.multiProgressionLimit
        }
        if (appConfigurations != null && appConfigurations.multiAppEventsLimit > 0) {
            multiAppEventsLimit = appConfigurations.multiAppEventsLimit
        }
    }

    override fun addDataModulePlugin(moduleRetrofitPlugin: DataModuleRetrofitPlugin) {
        // The plugin receives the shared Retrofit instance, so its services use the same client,
        // interceptors, authenticator and Moshi adapters. It also gets the same inspector list
        // object.
        moduleRetrofitPlugin.initWithRetrofit(retrofit, headersInspectorsList)
    }

    override fun addResponseHeadersInspector(headersInspector: IRetrofitCallbackResponseHeadersInspector) {
        // Recreates the list if it is null. Inspectors are appended in call order, and the same
        // inspector can be added more than once.
        if (headersInspectorsList == null) {
            headersInspectorsList = ArrayList()
        }
        headersInspectorsList?.add(headersInspector)
    }

    /**
     * OkHttp's queuedCalls holds only calls still waiting to run, so requests already in flight
     * continue. Each cancellation block has its own try, so a failure in one does not skip the
     * other.
     */
    override fun cancelAllQueuedRequests() {
        if (okHttpClient != null) {
            try {
                Timber.w("Cancelling all requests in queue : %s", okHttpClient?.dispatcher?.queuedCallsCount())
                okHttpClient?.dispatcher?.queuedCalls()?.forEach {
                    it.cancel();
                }
            } catch (e : Exception) {
                Timber.e("Error canceling all HTTP requests in queue")
            }
        }
        try {
            PRDownloader.cancelAll()
        } catch (e : Exception) {
            Timber.e("Error canceling all medias files download requests")
        }
    }

    override fun getMultiAppEventsLimit(): Int {
        // Returns the current events limit: 500 until a positive value arrives through
        // onAppConfigurationChanged.
        return multiAppEventsLimit;
    }

    override suspend fun postGoogleIdTokenCredential(googleIdTokenCredential: GoogleIdTokenCredential): NetworkResult<TokenCallbackResponse> {
        return when (val result = safeApiCall(dispatcherNetworkCalls) {
            wrapRetrofitCall(headerInspectors = headersInspectorsList) {
                // Every credential field is sent, null values included, because the map accepts
                // Any?. This differs from sendParentEmail, which replaces nulls with empty
                // strings.
                val requestBodyMap = mutableMapOf<String, Any?>()
                requestBodyMap["idToken"] = googleIdTokenCredential.idToken
                requestBodyMap["id"] = googleIdTokenCredential.id
                requestBodyMap["displayName"] = googleIdTokenCredential.displayName
                requestBodyMap["familyName"] = googleIdTokenCredential.familyName
                requestBodyMap["givenName"] = googleIdTokenCredential.givenName
                requestBodyMap["phoneNumber"] = googleIdTokenCredential.phoneNumber
                requestBodyMap["type"] = googleIdTokenCredential.type

                userSessionApiWebService.postGoogleIdTokenCredential(
                    requestBodyMap
                )
            }
        }) {
            is NetworkResult.Success -> NetworkResult.Success(TokenCallbackResponseMapper().map(result.value) ?: TokenCallbackResponse())
            is NetworkResult.GenericError -> result
        }
    }

    companion object {

        private const val DEBUG = false
        private const val MAX_MULTI_PROGRESSIONS_LIMIT = 500

        /**
         * Public, unlike the progressions limit, so other code can read the default events limit.
         */
        const val MAX_MULTI_APP_EVENTS_LIMIT = 500
        const val OK_HTTP_TIMEOUT_IN_SECONDS = 30
        const val OK_HTTP_MAX_IDLE_CONNECTIONS = 10

        /**
         * Volatile, so a thread reading instance sees the most recent assignment made under the
         * lock.
         */
        @Volatile
        private var instance: RetrofitManager? = null

        @JvmStatic
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            baseUrl: String,
            originalAdamApiKey: String,
            vararg modulesMoshiCustomAdapters: JsonAdapter<*>
        ): RetrofitManager? {
            val existingInstance = instance
            // A new instance replaces the old one when none exists yet, or when baseUrl differs
            // from the Retrofit base URL in OkHttp's normalized string form. Changing only the
            // key, session manager or adapters reuses the existing instance with its original
            // settings.
            if (existingInstance == null ||
                baseUrl != existingInstance.retrofit.baseUrl().toUrl().toString()) {
                synchronized(RetrofitManager::class.java) {
                    // Each new instance builds its own client and reinitializes PRDownloader in
                    // its init block. The previous instance is not shut down here.
                    instance = RetrofitManager(
                        context,
                        userSessionManager,
                        baseUrl,
                        originalAdamApiKey,
                        modulesMoshiCustomAdapters
                    )
                }
            }
            return instance
        }
    }

    /**
     * Declared last in the class body, so it runs after every property initializer, including the
     * Retrofit setup. Inside this block the name context resolves to the constructor parameter,
     * which shadows the property.
     */
    init {
        // init PRDownloader for files downloads
        try {
            // Download progress is not stored in a database because it is disabled. A failure here
            // is only logged; downloadFile then reports its own start failures to the callback.
            PRDownloader.initialize(
                context,
                PRDownloaderConfig.newBuilder()
                    .setDatabaseEnabled(false)
                    .build()
            )
        } catch (e : Exception) {
            Timber.e("Could not init PRDownloader")
        }
    }

}
