/*
 * Helpers for sponsor and ad content: reordering sponsor lists so entries flagged to display first
 * lead in shuffled order, finding a box by id in a nested tree, setting and reading the school
 * contact acceptance profile field, and routing ad or sponsor clicks. Click routing fetches the
 * sponsor info with medias through an asynchronous callback. When a sponsor is returned its page
 * opens; otherwise the code falls back to a web link, a deeplink or the ad's own click action.
 * Services are either passed in or taken from ServiceProvider. The deprecated overloads act
 * through an IAdRedirectView instead of Context navigation.
 */
package com.jaldevan.balthazar.android.core.utils

import android.content.Context
import android.os.Parcelable
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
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
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService

object SponsorsUtils {
    /**
     * Flagged entries are removed from the caller's list in place, shuffled and placed before the
     * rest. Only the shuffle of the remaining entries is optional, and items that are not
     * SponsorInfoWithMedias are never moved to the front.
     */
    fun orderSponsorListDisplayFirstAndShuffle(list: MutableList<Parcelable>, shuffleSponsorInfos: Boolean): List<Parcelable> {
        val displayFirstSponsorInfos =list.filterIsInstance<SponsorInfoWithMedias>().filter { it.sponsorInfo?.displayFirstPosition == true }.toMutableList()
        list.removeAll(displayFirstSponsorInfos)

        if (shuffleSponsorInfos) list.shuffle()

        displayFirstSponsorInfos.shuffle()
        val sortedList = ArrayList<Parcelable>()
        sortedList.addAll(displayFirstSponsorInfos)
        sortedList.addAll(list)
        return sortedList
    }

    /**
     * This uses the same ordering as above for a typed list, except that the remaining entries are
     * always shuffled.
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
     * A fresh map of the whole tree is built on each call. A null service or an unknown id gives
     * null.
     */
    fun findMyFutureBoxById( boxId: String, contentDatasource: IBusinessService?): MyFutureBox? {
        val boxesMap = mutableMapOf<String, MyFutureBox>()
        transformMyFutureToMap(boxesMap, contentDatasource?.getMyFutureTree())
        return boxesMap.get(boxId)
    }

    /**
     * The tree is walked depth-first through box children only, so non-box items and anything
     * beneath them are skipped. A box with a null id throws at !!, and a later box with the same
     * id replaces an earlier one.
     */
    fun transformMyFutureToMap(mapResult: MutableMap<String, MyFutureBox>, rootBoxes: List<MyFutureItem>?) {
        rootBoxes?.filterIsInstance<MyFutureBox>()
                ?.forEach {
                    mapResult.put(it.id!!, it)
                    transformMyFutureToMap(mapResult, it.children)
                }
    }

    suspend fun acceptSchoolContact(profilingService: IProfilingService): NetworkResult<Unit> {
        // This writes true to the same profiling field that isSchoolContactAccepted reads back.
        val fields = mapOf("schoolContactAcceptance" to FormFieldValueBoolean(true))
        return profilingService.updateProfilingFields(fields)
    }

    fun isSchoolContactAccepted(userSessionManager: UserSessionManager): Boolean {
        // The safe cast treats a missing, null or non-Boolean value as not accepted.
        return UserProfileUtils.getValueForField(userSessionManager.loggedUser, "schoolContactAcceptance") as? Boolean == true
    }

    /**
     * This function is Deprecated ! Use the new onCustomerSponsorInfoRedirect function
     */
    @Deprecated("Use onCustomerSponsorInfoRedirect()")
    fun onSponsorRedirect(sponsorInfoId: String?, businessDatasource: IBusinessService?, view: IAdRedirectView?, fallbackUrl: String?, customColorCode: String?=null) {
        // With an empty id the progress indicator is hidden at once. Otherwise it is hidden inside
        // the fetch callback, after the sponsor screen or fallback URL has been chosen.
        if (!sponsorInfoId.isNullOrEmpty()) {
            businessDatasource?.fetchSponsorInfoWithMedias(sponsorInfoId) { sponsorWithMedias ->
                if (sponsorWithMedias != null) {
                    view?.launchSponsorScreen(sponsorInfoId, sponsorWithMedias, SponsorLeadEngagmentType.AD, customColorCode)
                } else if (!fallbackUrl.isNullOrEmpty()) {
                    view?.launchUrlIntent(fallbackUrl, false)
                }
                view?.hideAdClickedProgress()
            }
        } else {
            view?.hideAdClickedProgress()
        }
    }

    fun onCustomerSponsorInfoRedirect(context: Context?, businessService: IBusinessService?, customerSponsorInfoId: String?, customerWebLink: String?, customerColor: String? = null) {
        // Without an id, the web link opens directly. With an id, the web link is only used when
        // the fetch returns no sponsor. Nothing happens when both are empty.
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

    fun onAdRedirect(context: Context?, customAd: INomadAd?, onRedirectionSuccess: () -> Unit = {}) {
        if (context != null && customAd != null) {

            val sponsorInfoId = customAd.sponsorInfoId
            // The business feature is optional, hence the nullable cast, while the analytics
            // service is cast as always present.
            val businessService = ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?
            val analyticsService = ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager

            if (!sponsorInfoId.isNullOrEmpty()) {
                businessService?.fetchSponsorInfoWithMedias(sponsorInfoId) { sponsorWithMedias ->
                    if (sponsorWithMedias != null) {
                        context.navigateTo(NavigableDestination.SponsorInfoPage(sponsorInfoId, sponsorWithMedias))
                        // A click event is tracked only when the sponsor page opens. Fallback
                        // redirects are tracked in openAdUrl, by redirect URL.
                        sponsorWithMedias.let { BusinessAnalyticsUtils.trackAdClickedEvent(analyticsService, customAd.adType.analyticsValue, it.sponsorInfo) }
                    } else {
                        openAdUrl(context, customAd)
                    }
                    // This runs after either branch, so it signals that the click was handled, not
                    // that a sponsor was found.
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

            // The targets are tried in priority order: website URL, then deeplink, then the ad's
            // own click handler. Only the first non-empty one is used.
            if (!websiteUrlIfNoSponsorInfo.isNullOrEmpty()) {
                context.navigateTo(NavigableDestination.Deeplink(websiteUrlIfNoSponsorInfo,shouldOpenUrlInExternalWebBrowser))
            } else if (!deeplink.isNullOrEmpty()) {
                context.navigateTo(NavigableDestination.Deeplink(deeplink, shouldOpenUrlInExternalWebBrowser))
            } else if (!clickedAsset.isNullOrEmpty()) {
                customAd.performClick {}
            }

            // Tracking does not depend on which branch ran. It requires both a clicked asset and
            // its value, even when a URL was opened instead.
            if (!clickedAsset.isNullOrEmpty() && !customAd.clickedAssetValue.isNullOrEmpty())
                AnalyticsUtils.trackAdRedirectUrl(analyticsService, customAd.clickedAssetValue)
        }
    }

    /**
     * This function is Deprecated ! Use the onSponsorRedirect(context, ad) function instead
     */
    @Deprecated("Use onSponsorRedirect(context, ad)")
    fun onSponsorRedirect(analyticsManager: IAnalyticsManager?, businessDatasource: IBusinessService?, templateAd: INomadAd?, view: IAdRedirectView?, adFormat: String?) {
        // This mirrors onAdRedirect, but opens screens through the view and hides its progress
        // indicator instead of invoking a callback.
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
        // With a null ad, the browser flag is false, every branch below is skipped and nothing is
        // tracked.
        val shouldOpenUrlInExternalWebBrowser = templateAd?.isShouldOpenUrlInExternalWebBrowser ?: false
        if (!websiteUrlIfNoSponsorInfo.isNullOrEmpty()) {
            view?.launchUrlIntent(websiteUrlIfNoSponsorInfo, shouldOpenUrlInExternalWebBrowser)
        } else if (!deeplink.isNullOrEmpty()) {
            view?.launchUrlIntent(deeplink, shouldOpenUrlInExternalWebBrowser)
        } else if (!clickedAsset.isNullOrEmpty()) {
            templateAd?.performClick {

            }
        }
        if (!clickedAsset.isNullOrEmpty() && !templateAd?.clickedAssetValue.isNullOrEmpty())
            AnalyticsUtils.trackAdRedirectUrl(analyticsManager, templateAd?.clickedAssetValue)
    }

    fun fetchSponsorMedia(context: Context?, media: Media?, callback: ContentCallback<MediaWithFile?>) {
        // A null context returns without fetching or invoking the callback. A null media passes a
        // null id on to the media service.
        if (context != null) {
            (ServiceProvider.getCoreService(FeatureCore.MEDIAS) as MediaService).fetchMediaFile(media?.id, null, null, callback)
        }
    }
}
