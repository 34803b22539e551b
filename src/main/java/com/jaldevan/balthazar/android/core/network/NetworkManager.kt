/*
 * Declares the app's remote API as one interface. It starts with session setup: installation id,
 * app and webview identifiers, response-header inspectors, data-module plugins and cancellation of
 * queued requests. It then lists per-feature requests for configuration, members, coaching,
 * progressions, favorites, content, app events, Google sign-in and parent email. Most requests
 * report through a nullable NetworkCallback and return nothing. The suspend ones return their
 * outcome directly, mostly as a NetworkResult.
 */
package com.jaldevan.balthazar.android.core.network

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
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
import java.io.File
import java.util.Date

interface NetworkManager {

    fun setApplicationInstallationId(applicationInstallationId: String?)

    /**
     * All four identifiers are nullable and are passed together in a single call.
     */
    fun setApplicationIdAndVersion(appId: String?, appVersion: String?, webviewPackageName: String?, webviewVersion: String?)

    fun cancelAllQueuedRequests()

    /**
     * IRetrofitCallbackResponseHeadersInspector is the type that wrapRetrofitCall and
     * wrapRetrofitCallWithResponseTime call with the headers of each successful response, in list
     * order.
     */
    fun addResponseHeadersInspector(headersInspector: IRetrofitCallbackResponseHeadersInspector)

    fun addDataModulePlugin(moduleRetrofitPlugin: DataModuleRetrofitPlugin)

    /**
     * AppConfiguration Module
     */
    fun appConfigurations(callback: NetworkCallback<AppConfigurations>?)

    /**
     * Takes a possibly null configuration as input, unlike appConfigurations above, which delivers
     * one through its callback.
     */
    fun onAppConfigurationChanged(appConfigurations: AppConfigurations?)

    /**
     * Member Data Module
     */
    fun getMember(memberId: String?, callback: NetworkCallback<ApiMember>?)
    /**
     * Calls with nothing to return use NetworkCallback<Void>; Void has no instances, so onSuccess
     * can only receive null.
     */
    fun updateMemberLibraryBookIds(libraryBookIds: List<String>?, callback: NetworkCallback<Void>?)

    fun getUser(memberId: String?, callback: NetworkCallback<User>?)
    fun activateVoucher(voucherCode: String?, callback: NetworkCallback<Void>?)

    /**
     * User
     */
    fun getUserProfile(callback: NetworkCallback<UserProfile>?)

    /**
     * Coaching, Achievements and Progressions
     */
    fun getCoachingObjectiveList(callback: NetworkCallback<List<CoachingObjective>>?)
    fun getCoachingStats(callback: NetworkCallback<List<CoachingDayStats>>?)
    /**
     * Overload for a whole, possibly null list; the next overload takes a single non-null
     * CoachingDayStats instead.
     */
    fun postCoachingStats(coachingDayStatsList: List<CoachingDayStats>?, callback: NetworkCallback<Void>?)
    fun postCoachingStats(toSynchronize: CoachingDayStats, callback: NetworkCallback<Void>?)
    fun getProgressionV2List(callback: NetworkCallback<List<ProgressionV2>>?)
    fun postProgressionV2List(progressionsList: List<ProgressionV2>?, networkCallback: NetworkCallback<Void>?)

    /**
     * Favorites
     */
    fun getFavorite(callback: NetworkCallback<List<Favorite>>?)
    /**
     * Adding reports the created ApiFavorite, while removing on the next line reports only success
     * or failure through Void.
     */
    fun addFavorite(item: FavoriteToSynchronize?, callback: NetworkCallback<ApiFavorite>?)
    fun removeFavorite(item: FavoriteToSynchronize?, callback: NetworkCallback<Void>?)

    /**
     * Exercises
     */
    suspend fun getExercisesList(libraryBookId: String?, segmented: Boolean, forAdaptive: Boolean): NetworkResult<Triple<List<Exercise>, List<ExerciseItem>, List<Media>>>

    /**
     * Here the callback comes first, and the libraryBookId, segmented and forAdaptive trio repeats
     * for posts and library-book media.
     */
    fun getCategoryList(callback: NetworkCallback<List<Category>>?, libraryBookId: String?, segmented: Boolean, forAdaptive: Boolean)

    fun getPostList(callback: NetworkCallback<List<Post>>?, libraryBookId: String?, segmented: Boolean, forAdaptive: Boolean)

    fun getPost(postId: String?, callback: NetworkCallback<Post>?)

    /**
     * Its callback is non-null, unlike the nullable callbacks taken by most other methods here.
     */
    fun getMediaListForAllExceptContent(networkCallback: NetworkCallback<List<Media>>)

    fun getMediaListForLibraryBook(callback: NetworkCallback<List<Media>>?, libraryBookId: String?, segmented: Boolean, forAdaptive: Boolean)

    fun getMedia(mediaId: String?, callback: NetworkCallback<Media>?)

    /**
     * downloadFile accepts a null destination file, while downloadFileNow below requires a
     * non-null one.
     */
    fun downloadFile(fileUrl: String?, destFile: File?, callback: NetworkCallback<Void>?)

    fun downloadFileNow(fileUrl: String?, destFile: File, callback: NetworkCallback<Void>?)

    /**
     * Takes separate, nullable last-sync dates for categories, posts and quizzes, and reports a
     * list of strings through the callback.
     */
    fun checkShouldSyncContent(
        callback: NetworkCallback<List<String>>?,
        libraryBookId: String?,
        lastCategoriesSyncDate: Date?,
        lastPostsSyncDate: Date?,
        lastQuizzesSyncDate: Date?,
        forAdaptive: Boolean
    )

    /**
     *
     * AppEvents
     */
    fun getMultiAppEventsLimit(): Int
    fun getAppEventsList(callback: NetworkCallback<List<AppEvent>>?)
    fun postAppEventsList(appEventList: List<AppEvent>?, networkCallback: NetworkCallback<Void>?)
    /**
     * Returns the profile fields directly, with no NetworkResult wrapper, unlike the other suspend
     * calls in this interface.
     */
    suspend fun getProfileAsSuspend(): List<ApiProfileField>

    /**
     *
     * Google
     */
    suspend fun postGoogleIdTokenCredential(googleIdTokenCredential: GoogleIdTokenCredential): NetworkResult<TokenCallbackResponse>

    /**
     *
     * ParentEmail
     */
    suspend fun sendParentEmail(parentEmail: String?, forTemplateSolo: Boolean, sourceLocation: String?, withProgression: ProgressionV2? = null): NetworkResult<Unit>
}
