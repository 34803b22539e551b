package com.jaldevan.balthazar.android.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Parcelable
import com.jaldevan.balthazar.android.ads.model.BannerAd
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.ads.model.PictureMedia
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.application.BalthazarApplication
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.business.model.sponsors.ISponsorDisplayPriority
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.ui.ads.AdPrivilegeRedirectionActivity
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.webview.WebViewParams
import com.jaldevan.balthazar.android.ui.webview.navigateToWebView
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
                customerSponsorId = if(ad.isCustomerSponsor()) ad.customerSponsorTag else null
            )
        }
        INomadAd.URL_TARGET_SYSTEM -> {
            ad.url?.let {
                view.openExternalUri(it)
            }
        }
    }
}
