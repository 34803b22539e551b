package com.jaldevan.balthazar.android.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcelable
import com.jaldevan.balthazar.android.ads.model.BannerAd
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.ads.model.PictureMedia
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.application.BalthazarApplication
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.business.model.sponsors.ISponsorDisplayPriority
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.BusinessAnalyticsUtils
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.service.MediaService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBoolean
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.ads.AdPrivilegeRedirectionActivity
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.webview.WebViewParams
import com.jaldevan.balthazar.android.ui.webview.navigateToWebView
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.model.ProfilingAnswers
import com.jaldevan.balthazar.user.service.IProfilingService
import com.squareup.picasso.Picasso
import kotlinx.coroutines.runBlocking
import timber.log.Timber

/**
 * Gets the bitmap corresponding to the received Media through the Picasso library
 * and returns it by invoking the corresponding callback function.
 */
fun fetchSponsorMedia(
    context: Context,
    media: Media,
    callback: ContentCallback<MediaWithFile>
    ) = runBlocking {
    var bitmap: Bitmap? = null

    // Gets bitmap from Picasso
    media.url?.let { imageUrl ->
        try {
            // This loads synchronously and blocks the calling thread. Any failure is logged and
            // leaves bitmap null.
            bitmap = Picasso
                .get()
                .load(imageUrl)
                .get()
        } catch (e: Exception) {
            Timber.e("Error fetching media with $imageUrl")
        }
    }

    val mediaWithFile = bitmap?.let {
        MediaWithFile(media = media, bitmapFile = it)
    }

    // The callback is always invoked, with null when the media has no URL or loading failed.
    callback.onContentRetrieved(mediaWithFile)
}

fun findMyFutureBoxById(id: String, businessService: IBusinessService): MyFutureBox? =
    runBlocking {
        // This blocks the caller until the response arrives. Null is returned for an unsuccessful
        // response or when no box has this id.
        val response = businessService.getMyFutureBoxes()
        if (response.isSuccessful) {
            val boxes = response.getResultCheckingNetwork()
            return@runBlocking boxes?.find { it.id == id }
        }
        return@runBlocking null
    }

fun transformMyFutureToMap(
    mapId: MutableMap<String, MyFutureBox>,
    myFutureItems: List<MyFutureItem>
) = runBlocking {
    // Only MyFutureBox items with a non-null id are stored, and a later item with the same id
    // overwrites an earlier one.
    myFutureItems.forEach { item ->
        if (item is MyFutureBox) {
            item.id?.let { id -> mapId[id] = item }
        }
    }
}

/**
 * Optionally shuffles the list, then orders it so that priority sponsors are first.
 */
fun orderSponsorListDisplayFirstAndShuffle(
    list: List<Parcelable>,
    shuffle: Boolean
): List<Parcelable> {
    // An empty input is returned as the same instance; otherwise a new list is built.
    if (list.isEmpty()) return list

    val listToShuffle = list.toMutableList()
    if (shuffle) {
        listToShuffle.shuffle()
    }

    // Items that do not implement ISponsorDisplayPriority count as normal. Shuffling before the
    // split keeps the shuffled order inside each group.
    val priorityList = listToShuffle.filter { (it as? ISponsorDisplayPriority)?.displayPriority == true }
    // minus compares with equals, so every element equal to a priority item is removed from the
    // rest.
    val normalList = listToShuffle.minus(priorityList)
    return arrayListOf<Parcelable>().apply {
        addAll(priorityList)
        addAll(normalList)
    }
}

/**
 * Shuffles and orders the list so that priority sponsors are first.
 */
fun orderSponsorWithMediaListDisplayFirstAndShuffle(list: List<SponsorInfoWithMedias>): List<SponsorInfoWithMedias> {
    if (list.isEmpty()) return list

    val listToShuffle = list.toMutableList()
    listToShuffle.shuffle()

    // A null sponsor counts as normal.
    val priorityList = listToShuffle.filter { it.sponsor?.displayPriority == true }
    val normalList = listToShuffle.minus(priorityList)
    return arrayListOf<SponsorInfoWithMedias>().apply {
        addAll(priorityList)
        addAll(normalList)
    }
}

fun UserSessionManager.isSchoolContactAccepted(): Boolean {
    return runBlocking {
        val cachedProfilingAnswers = fetchCachedProfilingAnswers()
        // When no answers are cached, or the flag is null, school contact counts as accepted.
        return@runBlocking cachedProfilingAnswers?.isSchoolContactAccepted ?: true
    }
}

suspend fun IProfilingService.acceptSchoolContact(): NetworkResult<Unit> {
    // Only isSchoolContactAccepted is set; the other fields take their constructor defaults.
    val localProfilingAnswer = ProfilingAnswers(isSchoolContactAccepted = true)
    return patchProfilingAnswers(localProfilingAnswer)
}

/**
 * Use onCustomerSponsorInfoRedirect() with general sponsorId received from PictureMedia or AdBanner description.
 */
@Deprecated(message = "Use onCustomerSponsorInfoRedirect()")
fun onSponsorRedirect(
    sourceName: String? = null,
    businessService: IBusinessService,
    redirectView: IAdRedirectView,
    sponsorId: String?,
    campaign: String? = null
) = runBlocking {
    // A null or empty sponsorId does nothing, not even tracking. Tracking needs a sourceName, the
    // page URL prefers customerUrl, and the campaign falls back to sourceName.
    if (!sponsorId.isNullOrEmpty()) {
        sourceName?.let {
            businessService.onCustomerSponsorTracking(sponsorId = sponsorId, source = it)
        }
        val response = businessService.getCustomerSponsorInfo(sponsorId)
        if (response.isSuccessful) {
            response.getResultCheckingNetwork()?.let { sponsor ->
                redirectView.openAdvertiserLandingPage(
                    sponsorId,
                    sponsor.name.orEmpty(),
                    sponsor.customerUrl ?: sponsor.url.orEmpty(),
                    campaign ?: sourceName
                )
            }
        }
    }
}

/**
 * Removes the leading # of a customer sponsor tag.
 */
private val INomadAd.customerSponsorTag: String?
    get() = if (tag?.startsWith("#") == true) {
        // replace drops every #, not only the leading one, so "#a#b" becomes "ab".
        tag?.replace("#", "")
    } else tag

fun Context.onCustomerSponsorInfoRedirect(
    businessService: IBusinessService,
    sponsorId: String? = null,
    customerName: String? = null,
    customerUrl: String? = null
) {
    // Track it
    sponsorId?.let {
        // Tracking runs whenever sponsorId is non-null, even if the web view below is not opened.
        businessService.onCustomerSponsorTracking(
            sponsorId = sponsorId,
            source = null
        )
    }

    // Open its webView
    if (customerName != null && customerUrl != null) {
        // The web view opens only when both the name and the URL are non-null.
        val params = WebViewParams(
            title = customerName,
            url = customerUrl
        )
        val webViewIntent = AdPrivilegeRedirectionActivity.getStartingIntent(this, params, sponsorId)
        startActivity(webViewIntent)
    }
}

/**
 * Calls the required analytics and opens the adUrl, or invokes [openUrl] instead when it is provided.
 */
fun Context.onAdRedirect(
    ad: INomadAd,
    openUrl: (() -> Unit)? = null
) {
    // A customer-sponsor PictureMedia skips the analytics manager and ignores openUrl.
    if (ad is PictureMedia && ad.isCustomerSponsor()) {
        onCustomerSponsorInfoRedirect(
            businessService = BalthazarApplication.instance.businessService,
            sponsorId = ad.customerSponsorTag,
            customerName = ad.title,
            customerUrl = ad.url
        )
        return
    }

    // Tracking Part: Report advertising tracking for sponsor
    if (ad is BannerAd && ad.isCustomerSponsor()) {
        // A customer-sponsor BannerAd is reported only with a non-empty tag, and always before
        // anything is opened.
        if (!ad.tag.isNullOrEmpty()) {
            // BannerAd sent to Ad Manager SDK
            BalthazarApplication.instance.analyticsManager.onCustomerSponsorTracking(
                sponsorId = ad.customerSponsorTag,
                source = ad.analyticsSource,
                campaign = ad.analyticsCampaign,
            )

        }
    }

    // openUrl replaces only the opening step; tracking has already happened.
    if (openUrl != null) {
        openUrl()
    } else {
        openAdUrl(ad)
    }
}

/**
 * Calls the required analytics and opens the adUrl with onAdRedirectView.
 */
@Deprecated(message = "Use onSponsorRedirect(context, ad)")
fun IAnalyticsManager.onSponsorRedirect(
    businessService: IBusinessService,
    ad: INomadAd,
    onAdRedirectView: IAdRedirectView,
    businessTag: String?
) {
    // Tracking Part: Report advertising tracking for sponsor
    when (ad) {
        is PictureMedia -> {
            // Customer sponsors are reported to the analytics manager; other ads go to the
            // business service under businessTag.
            if (ad.isCustomerSponsor()) {
                // PictureMedia sent to Ad Manager SDK
                onCustomerSponsorTracking(
                    sponsorId = ad.customerSponsorTag,
                    source = ad.analyticsSource,
                    campaign = ad.analyticsCampaign,
                )
            } else {
                // PictureMedia provided in the API
                businessService.onCustomerSponsorTracking(
                    sponsorId = businessTag,
                    source = ad.analyticsSource,
                )
            }
        }
        is BannerAd -> {
            if (ad.isCustomerSponsor()) {
                // BannerAd sent to Ad Manager SDK
                onCustomerSponsorTracking(
                    sponsorId = ad.customerSponsorTag,
                    source = ad.analyticsSource,
                    campaign = ad.analyticsCampaign,
                )
            } else {
                // BannerAd provided in the API
                businessService.onCustomerSponsorTracking(
                    sponsorId = businessTag,
                    source = ad.analyticsSource,
                )
            }
        }
    }

    // Ad types other than PictureMedia and BannerAd are not tracked, but their URL is still
    // opened.
    openAdUrl(ad, onAdRedirectView)
}

/**
 * Opens the adUrl with the required analytics
 */
fun Context.openAdUrl(ad: INomadAd) {
    // This repeats the customer-sponsor check so that direct callers get the same redirect as
    // onAdRedirect.
    if(ad is PictureMedia && ad.isCustomerSponsor()) {
        onCustomerSponsorInfoRedirect(
            businessService = BalthazarApplication.instance.businessService,
            sponsorId = ad.customerSponsorTag,
            customerName = ad.title,
            customerUrl = ad.url
        )
    } else {
        // A urlTarget other than these two constants opens nothing.
        when (ad.urlTarget) {
            INomadAd.URL_TARGET_WEBVIEW -> {
                navigateToWebView(
                    ad.url,
                    null,
                    ad.analyticsSource,
                    ad.analyticsCampaign
                )
            }
            INomadAd.URL_TARGET_SYSTEM -> {
                // A system target with a null URL does nothing.
                ad.url?.let { url ->
                    ExternalIntent.openUrlInWebBrowser(this, url)
                }
            }
        }
    }
}

/**
 * Opens the adUrl with the received view.
 */
@Deprecated(message = "Use openAdUrl(context, ad)")
fun IAnalyticsManager.openAdUrl(ad: INomadAd, view: IAdRedirectView) {
    // A urlTarget other than these two constants opens nothing.
    when (ad.urlTarget) {
        INomadAd.URL_TARGET_WEBVIEW -> {
            view.openAdvertisingLandingPage(
                ad = ad,
                customerSponsorId = if(ad.isCustomerSponsor()) ad.analyticsSource else null
            )
        }
        INomadAd.URL_TARGET_SYSTEM -> {
            ad.url?.let {
                view.openExternalUri(it)
            }
        }
    }
}

object SponsorsUtils {
    /**
     * Mutates the given list: display-first sponsors are removed from it and, if asked, the rest is
     * shuffled in place. Only SponsorInfoWithMedias entries can be moved to the front. Other types
     * stay in the remaining part.
     */
    fun orderSponsorListDisplayFirstAndShuffle(list: MutableList<Parcelable>, shuffleSponsorInfos: Boolean): List<Parcelable> {
        val displayFirstSponsorInfos =list.filterIsInstance<SponsorInfoWithMedias>().filter { it.sponsorInfo?.displayFirstPosition == true }.toMutableList()
        list.removeAll(displayFirstSponsorInfos)

        // The flag only affects the remaining entries. The display-first group below is always
        // shuffled.
        if (shuffleSponsorInfos) list.shuffle()

        displayFirstSponsorInfos.shuffle()
        val sortedList = ArrayList<Parcelable>()
        sortedList.addAll(displayFirstSponsorInfos)
        sortedList.addAll(list)
        return sortedList
    }

    /**
     * Same ordering, but both groups are always shuffled. The caller's list loses its display-first
     * entries.
     */
    fun orderSponsorWithMediaListDisplayFirstAndShuffle(list: MutableList<SponsorInfoWithMedias>): List<SponsorInfoWithMedias> {
        val displayFirstSponsorInfos = list.filter { it.sponsorInfo?.displayFirstPosition == true }.toMutableList()
        list.removeAll(displayFirstSponsorInfos)

        list.shuffle()
        displayFirstSponsorInfos.shuffle()
        val sortedList = ArrayList<SponsorInfoWithMedias>()
        sortedList.addAll(displayFirstSponsorInfos)
        sortedList.addAll(list)
        return sortedList
    }

    /**
     * Rebuilds the whole id map on every call. Returns null when the service or tree is null or no box
     * has this id.
     */
    fun findMyFutureBoxById( boxId: String, contentDatasource: IBusinessService?): MyFutureBox? {
        val boxesMap = mutableMapOf<String, MyFutureBox>()
        transformMyFutureToMap(boxesMap, contentDatasource?.myFutureTree)
        return boxesMap.get(boxId)
    }

    /**
     * Depth-first walk. Items that are not MyFutureBox are skipped together with their subtrees. A box
     * with a null id throws. With duplicate ids, the box visited last wins.
     */
    fun transformMyFutureToMap(mapResult: MutableMap<String, MyFutureBox>, rootBoxes: List<MyFutureItem>?) {
        rootBoxes?.filterIsInstance<MyFutureBox>()
                ?.forEach {
                    mapResult.put(it.id!!, it)
                    transformMyFutureToMap(mapResult, it.children)
                }
    }

    suspend fun acceptSchoolContact(profilingService: IProfilingService): NetworkResult<Unit> {
        // Same key that isSchoolContactAccepted reads back.
        val fields = mapOf("schoolContactAcceptance" to FormFieldValueBoolean(true))
        return profilingService.updateProfilingFields(fields)
    }

    fun isSchoolContactAccepted(userSessionManager: UserSessionManager): Boolean {
        // False when the field is missing or not a Boolean.
        return UserProfileUtils.getValueForField(userSessionManager.loggedUser, "schoolContactAcceptance") as? Boolean == true
    }

    /**
     * This function is Deprecated ! Use the new onCustomerSponsorInfoRedirect function
     */
    @Deprecated("Use onCustomerSponsorInfoRedirect()")
    fun onSponsorRedirect(sponsorInfoId: String?, businessDatasource: IBusinessService?, view: IAdRedirectView?, fallbackUrl: String?, customColorCode: String?=null) {
        // An empty id only hides the progress. The fallback URL is used only when the fetch returns
        // nothing.
        if (!sponsorInfoId.isNullOrEmpty()) {
            businessDatasource?.fetchSponsorInfoWithMedias(sponsorInfoId) { sponsorWithMedias ->
                if (sponsorWithMedias != null) {
                    view?.launchSponsorScreen(sponsorInfoId, sponsorWithMedias, SponsorLeadEngagmentType.AD, customColorCode)
                } else if (!fallbackUrl.isNullOrEmpty()) {
                    view?.launchUrlIntent(fallbackUrl, false)
                }
                // Runs after the fetch, whether or not a screen or URL was launched.
                view?.hideAdClickedProgress()
            }
        } else {
            view?.hideAdClickedProgress()
        }
    }

    /**
     * Unlike the deprecated variant, the fallback URL is also opened when the id is empty. A null
     * service with a non-empty id does nothing.
     */
    fun onCustomerSponsorInfoRedirect(context: Context?, businessService: IBusinessService?, customerSponsorInfoId: String?, customerWebLink: String?, customerColor: String? = null) {
        if (!customerSponsorInfoId.isNullOrEmpty()) {
            businessService?.fetchSponsorInfoWithMedias(customerSponsorInfoId) { sponsorWithMedias ->
                if (sponsorWithMedias != null) {
                    context?.navigateTo(NavigableDestination.SponsorInfoPage(customerSponsorInfoId, sponsorWithMedias, customerColor))
                } else if (!customerWebLink.isNullOrEmpty()) {
                    context?.navigateTo(NavigableDestination.Deeplink(customerWebLink, false))
                }
            }
        } else if (!customerWebLink.isNullOrEmpty()) {
            context?.navigateTo(NavigableDestination.Deeplink(customerWebLink, false))
        }
    }

    /**
     * onRedirectionSuccess is never invoked when the context or ad is null. It is also never invoked
     * when the business service is null and the ad has a sponsor id.
     */
    fun onAdRedirect(context: Context?, customAd: INomadAd?, onRedirectionSuccess: () -> Unit = {}) {
        if (context != null && customAd != null) {

            val sponsorInfoId = customAd.sponsorInfoId
            val businessService = ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?
            val analyticsService = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager

            if (!sponsorInfoId.isNullOrEmpty()) {
                businessService?.fetchSponsorInfoWithMedias(sponsorInfoId) { sponsorWithMedias ->
                    if (sponsorWithMedias != null) {
                        context.navigateTo(NavigableDestination.SponsorInfoPage(sponsorInfoId, sponsorWithMedias))
                        // The ad click is tracked here only on the sponsor-page path. The URL path's
                        // tracking is done in openAdUrl.
                        sponsorWithMedias.let { BusinessAnalyticsUtils.trackAdClickedEvent(analyticsService, customAd.adType.analyticsValue, it.sponsorInfo) }
                    } else {
                        openAdUrl(context, customAd)
                    }
                    onRedirectionSuccess.invoke()
                }
            } else {
                openAdUrl(context, customAd)
                onRedirectionSuccess.invoke()
            }
        }
    }

    fun openAdUrl(context: Context?, customAd: INomadAd?) {
        if (context != null && customAd != null) {

            val analyticsService = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager

            val websiteUrlIfNoSponsorInfo = customAd.websiteUrlIfNoSponsorInfo
            val clickedAsset = customAd.clickedAsset
            val deeplink = customAd.deeplink
            val shouldOpenUrlInExternalWebBrowser = customAd.isShouldOpenUrlInExternalWebBrowser

            // Priority is website URL, then deeplink, then the clicked asset's own click.
            if (!websiteUrlIfNoSponsorInfo.isNullOrEmpty()) {
                context.navigateTo(NavigableDestination.Deeplink(websiteUrlIfNoSponsorInfo,shouldOpenUrlInExternalWebBrowser))
            } else if (!deeplink.isNullOrEmpty()) {
                context.navigateTo(NavigableDestination.Deeplink(deeplink, shouldOpenUrlInExternalWebBrowser))
            } else if (!clickedAsset.isNullOrEmpty()) {
                customAd.performClick {}
            }

            // Tracking is independent of the branch above, so it also fires when a URL or deeplink was
            // opened.
            if (!clickedAsset.isNullOrEmpty() && !customAd.clickedAssetValue.isNullOrEmpty())
                AnalyticsUtils.trackAdRedirectUrl(analyticsService, customAd.clickedAssetValue)
        }
    }

    /**
     * This function is Deprecated ! Use the onSponsorRedirect(context, ad) function instead
     */
    @Deprecated("Use onSponsorRedirect(context, ad)")
    fun onSponsorRedirect(analyticsManager: IAnalyticsManager?, businessDatasource: IBusinessService?, templateAd: INomadAd?, view: IAdRedirectView?, adFormat: String?) {
        // Same flow as onAdRedirect, but routed through the view. Progress is hidden on every path
        // except a null datasource with a non-empty id.
        val sponsorInfoId = templateAd?.sponsorInfoId
        if (!sponsorInfoId.isNullOrEmpty()) {
            businessDatasource?.fetchSponsorInfoWithMedias(sponsorInfoId) { sponsorWithMedias ->
                if (sponsorWithMedias != null) {
                    view?.launchSponsorScreen(sponsorInfoId, sponsorWithMedias, SponsorLeadEngagmentType.AD)
                    sponsorWithMedias.let { BusinessAnalyticsUtils.trackAdClickedEvent(analyticsManager, adFormat, it.sponsorInfo) }
                } else {
                    openAdUrl(analyticsManager, templateAd, view)
                }
                view?.hideAdClickedProgress()
            }
        } else {
            openAdUrl(analyticsManager, templateAd, view)
            view?.hideAdClickedProgress()
        }
    }

    /**
     * This function is Deprecated ! Use the openAdUrl(context, ad) function instead
     */
    @Deprecated("Use openAdUrl(context, ad)")
    fun openAdUrl(analyticsManager: IAnalyticsManager?, templateAd: INomadAd?, view: IAdRedirectView?) {
        val websiteUrlIfNoSponsorInfo = templateAd?.websiteUrlIfNoSponsorInfo
        val clickedAsset = templateAd?.clickedAsset
        val deeplink = templateAd?.deeplink
        // A null ad opens nothing externally.
        val shouldOpenUrlInExternalWebBrowser = templateAd?.isShouldOpenUrlInExternalWebBrowser ?: false
        if (!websiteUrlIfNoSponsorInfo.isNullOrEmpty()) {
            view?.launchUrlIntent(websiteUrlIfNoSponsorInfo, shouldOpenUrlInExternalWebBrowser)
        } else if (!deeplink.isNullOrEmpty()) {
            view?.launchUrlIntent(deeplink, shouldOpenUrlInExternalWebBrowser)
        } else if (!clickedAsset.isNullOrEmpty()) {
            templateAd?.performClick {

            }
        }
        // Fires even when a URL was launched, as long as both asset fields are non-empty.
        if (!clickedAsset.isNullOrEmpty() && !templateAd?.clickedAssetValue.isNullOrEmpty())
            AnalyticsUtils.trackAdRedirectUrl(analyticsManager, templateAd?.clickedAssetValue)
    }

    fun fetchSponsorMedia(context: Context?, media: Media?, callback: ContentCallback<MediaWithFile?>) {
        // The context only gates the call. A null media passes a null id.
        if (context != null) {
            (ServiceProvider.getCoreService(FeatureCore.MEDIAS) as MediaService).fetchMediaFile(media?.id, null, null, callback)
        }
    }
}
