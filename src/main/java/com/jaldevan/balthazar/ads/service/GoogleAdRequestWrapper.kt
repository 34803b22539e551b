/*
 * Loads Ad Manager custom native format ads through the Google Mobile Ads SDK, and reads the
 * device advertising ID. loadAd turns an AdType into a GoogleAdConfig and picks the phone or
 * tablet template. It then builds a request whose custom targeting comes from the app ID, the
 * package name and the user's profile fields, and starts an AdLoader. Loaded ads are wrapped in
 * GoogleAd and handed to the given callbacks. Load failures and setup exceptions both go to
 * onAdFailedToLoad with a readable error code.
 */
package com.jaldevan.balthazar.ads.service

import android.content.Context
import android.text.TextUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import com.jaldevan.balthazar.ads.model.GoogleAd
import com.jaldevan.balthazar.android.ads.IAdsSDKWrapper
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProperties
import timber.log.Timber

class GoogleAdRequestWrapper(private val appContext: Context) : IAdsSDKWrapper {

    /**
     * Built once on first use and shared by every loader this instance creates. With image URLs
     * returned, the SDK hands back image URIs instead of fetching the images itself.
     */
    private val loaderOptions: NativeAdOptions by lazy {
        NativeAdOptions.Builder()
                .setReturnUrlsForImageAssets(true)
                .build()
    }

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and throws if called on the main thread, so
     * callers must run this on a background thread. Any exception is swallowed and the method
     * returns null.
     */
    override fun getAdvertisingId(): String? {
        var advertisingIdInfo : AdvertisingIdClient.Info?
        var result : String? = null
        try {
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext)
            result = advertisingIdInfo.id
            Timber.i("Google Advertising ID (gaid) : $result")
        } catch (e: Exception) {
            Timber.e("Error retrieving Google Advertising ID from device")
        }
        return result
    }

    /**
     * onAdReadyInternal runs only when the SDK supplies a non-null ad. onAdLoaded runs only when
     * invokeCallbackOnAdLoaded is true. If both apply, each receives its own GoogleAd wrapper.
     */
    override fun loadAd(appID: String?, user: User?, adsType: AdType, isTablet: Boolean,
                        onAdLoaded: (INomadAd) -> Unit,
                        onAdFailedToLoad: ((String, String, String) -> Unit)?,
                        invokeCallbackOnAdLoaded: Boolean,
                        onAdReadyInternal: ((INomadAd) -> Unit)?) {
        try {
            //get templateid
            val templateId: String = if (isTablet) getGoogleAdConfigForType(adsType).tabletTemplateId
            else getGoogleAdConfigForType(adsType).phoneTemplateId

            //get ad unit id
            val adUnitId = getGoogleAdConfigForType(adsType).adUnitId

            log("do load ad for type = $adsType")

            // The request is built before the loader, so the failure listener can report the
            // custom targeting that was actually sent.
            val request = buildAdRequest( appID, user)
            val loader = AdLoader.Builder(appContext, adUnitId)
                    .forCustomFormatAd(templateId, NativeCustomFormatAd.OnCustomFormatAdLoadedListener { ad: NativeCustomFormatAd? ->
                        if (ad != null && onAdReadyInternal != null) {
                            onAdReadyInternal.invoke(GoogleAd(ad, adsType))
                        }
                        if (invokeCallbackOnAdLoaded) {
                            onAdLoaded.invoke(GoogleAd(ad, adsType))
                        }
                    }, NativeCustomFormatAd.OnCustomClickListener { _: NativeCustomFormatAd, _: String ->
                        log("Clicked on ad $adsType")
                    })
                    .withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            super.onAdFailedToLoad(loadAdError)
                            // Sends three strings: the mapped error code, the SDK's full error
                            // text, and the targeting bundle as a string, so that no-fill cases
                            // can be traced back to their targeting.
                            onAdFailedToLoad?.invoke(toReadableErrorCode(loadAdError.code), loadAdError.toString(), request.customTargeting.toString())
                        }
                    })
                    .withNativeAdOptions(loaderOptions)
                    .build()

            // Loading is asynchronous, so the callbacks above fire after this method has returned.
            loader.loadAd(request)
        } catch (e: Exception) {
            // -1 is not a case in toReadableErrorCode, so it reports UNKNOWN_ERROR_CODE.
            onAdFailedToLoad?.invoke(toReadableErrorCode(-1), "UNKNOWN error", "UNKNOWN Custom Targeting")
            log("Error loading Ad of type $adsType")
        }
    }

    /**
     * Targeting keys are added in a fixed order: appId when present, then bundleId, then one key
     * per profile field that is not blacklisted. A null user, profile or item list leaves only the
     * first two.
     */
    private fun buildAdRequest(appID: String?, user: User?): AdManagerAdRequest {
        val builder = AdManagerAdRequest.Builder()
        if (appID != null) {
            builder.addCustomTargeting("appId", appID)
            log("appId = $appID")
        }
        // the package name is sent as bundle identifier
        val bundleId = appContext.packageName
        builder.addCustomTargeting("bundleId", bundleId)
        log("bundleId = $bundleId")
        user?.userProfile?.let { userProfile ->
            userProfile.profileItemList?.let {
                for (profileField in it) {
                    // A null field name becomes an empty key. It is still checked against the
                    // blacklist and may be sent.
                    val fieldName = profileField.name ?: ""
                    if (UserProperties.BLACKLISTED_FIELDS_FOR_SERVICES.contains(fieldName)) {
                        continue
                    }
                    var idList: MutableList<String>? = null
                    var id: String? = null
                    var subfieldIdList: MutableList<String>? = null
                    val profileFieldIds = profileField.valueId
                    // valueId takes one of two shapes. A non-empty String gives a single id. A
                    // List contributes every map entry's non-empty "id" and every String in its
                    // "subfieldIds". For example, [{id:"a", subfieldIds:["x"]}, {id:"b"}] gives
                    // field=[a,b] and fieldSubfield=[x].
                    if (profileFieldIds is String && !TextUtils.isEmpty(profileFieldIds)) {
                        id = profileFieldIds
                    } else if (profileFieldIds is List<*>) {
                        val foundIds: MutableList<String> = ArrayList()
                        val foundSubfieldIds: MutableList<String> = ArrayList()
                        idList = foundIds
                        subfieldIdList = foundSubfieldIds
                        profileFieldIds.filterIsInstance<Map<*, *>>().forEach { map ->
                            map["id"]?.let { idFromMap ->
                                if (idFromMap is String && !TextUtils.isEmpty(idFromMap)) {
                                    foundIds.add(idFromMap)
                                }
                            }
                            map["subfieldIds"]?.let { subfieldIds ->
                                if (subfieldIds is List<*>) {
                                    foundSubfieldIds.addAll(subfieldIds.filterIsInstance<String>())
                                }
                            }
                        }
                    }
                    // The fallback to value applies whenever valueId yielded no single id,
                    // including when valueId is an empty String or a List.
                    if (id == null && profileField.value is String) {
                        id = profileField.value.toString()
                    }
                    // A non-empty single id takes priority over the list. If neither yields
                    // anything, no key is added for this field.
                    if (TextUtils.isEmpty(id)) {
                        if (idList != null && idList.isNotEmpty()) {
                            builder.addCustomTargeting(fieldName, idList)
                            log("$fieldName = ${TextUtils.join(",", idList)}")
                        }
                    } else {
                        id?.let { singleId -> builder.addCustomTargeting(fieldName, singleId) }
                        log("$fieldName = $id")
                    }
                    subfieldIdList?.let { subfields ->
                        if (subfields.isNotEmpty()) {
                            // Subfields go under the field name with "Subfield" appended, e.g.
                            // "jobSubfield". This happens only on the List path.
                            builder.addCustomTargeting("${fieldName}Subfield", subfields)
                            log("$fieldName" + "Subfield = ${TextUtils.join(",", subfields)}")
                        }
                    }
                }
            }
        }
        return builder.build()
    }

    /**
     * The when has no else branch, so the compiler requires a case for every AdType value. A new
     * AdType cannot compile until it is mapped here.
     */
    private fun getGoogleAdConfigForType(adsType: AdType): GoogleAdConfig {
        return when (adsType) {
            AdType.INTERSTITIAL -> GoogleAdConfig.INTERSTITIAL
            AdType.QUIZ_QUESTION_BANNER -> GoogleAdConfig.QUIZ_QUESTION_BANNER
            AdType.QUIZ -> GoogleAdConfig.QUIZ
            AdType.AUTO_PROMO -> GoogleAdConfig.AUTO_PROMO
            AdType.AUTO_PROMO_NOMAD_PLUS -> GoogleAdConfig.AUTO_PROMO_NOMAD_PLUS
            AdType.HOME_AUTO_PROMO -> GoogleAdConfig.HOME_AUTO_PROMO
            AdType.AUTO_PROMO_SALON_VIRTUEL -> GoogleAdConfig.AUTO_PROMO_SALON_VIRTUEL
        }
    }

    // logging is disabled
    private fun log(message: String) {
    }

    /**
     * Maps the SDK's numeric load error codes to names for reporting. Any code not listed here,
     * including 4 to 7 and the -1 used by loadAd's exception path, gives UNKNOWN_ERROR_CODE.
     */
    internal fun toReadableErrorCode(errorCode: Int): String {
        when (errorCode) {
            0 -> return "ERROR_CODE_INTERNAL_ERROR"
            1 -> return "ERROR_CODE_INVALID_REQUEST"
            2 -> return "ERROR_CODE_NETWORK_ERROR"
            3 -> return "ERROR_CODE_NO_FILL"
            8 -> return "ERROR_CODE_APP_ID_MISSING"
            9 -> return "ERROR_CODE_MEDIATION_NO_FILL"
            10 -> return "ERROR_CODE_REQUEST_ID_MISMATCH"
            11 -> return "ERROR_CODE_INVALID_AD_STRING"
            else -> return "UNKNOWN_ERROR_CODE"
        }
    }
}
