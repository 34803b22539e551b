/*
 * Gives every fragment an activity-result launcher and the ad-redirect and sharing callbacks. Each
 * callback turns its request into a NavigableDestination and passes it to navigateTo. Every
 * navigation callback does nothing unless the fragment is attached, so a late ad or share callback
 * after detach is dropped. Result intents return through the launcher to
 * AppNavigation.handleActivityResult.
 */
package com.jaldevan.balthazar.android.ui.core.baseFragment

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.appEvents.model.AppEvent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.ads.IAdRedirectView
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType

abstract class BaseFragment : Fragment(), IAdRedirectView, ISharingView {

    /**
     * This launcher is registered as a property initializer, during construction, which the
     * Activity Result API requires before the fragment is created. Each result goes to
     * AppNavigation together with the current context, which can be null by then.
     */
    private val _startActivityForResult: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        AppNavigation.handleActivityResult(context, result)
    }

    /**
     * Subclasses launch intents through this read-only view so that their results reach the
     * handler above.
     */
    val startActivityForResult: ActivityResultLauncher<Intent>
        get() = _startActivityForResult

    override fun launchUrlIntent(redirectUrl: String?, openInExternalBrowser: Boolean) {
        // A null URL and the browser flag are passed through unchanged, and the Deeplink
        // destination decides how to open them.
        if (isAdded) navigateTo(NavigableDestination.Deeplink(url = redirectUrl, openInUrlExternalWebBrowser = openInExternalBrowser))
    }

    /**
     * This fragment shows no ad-click progress, so there is nothing to hide.
     */
    override fun hideAdClickedProgress() {}

    override fun launchSponsorScreen(
        sponsorInfoId: String?,
        content: SponsorInfoWithMedias?,
        sourceType: SponsorLeadEngagmentType?,
        customColorCode: String?
    ) {
        // A detached fragment silently ignores the request.
        if (isAdded) {
            navigateTo(NavigableDestination.SponsorInfoPage(sponsorInfoId = sponsorInfoId, sponsorInfo = content, sponsorInfoColor = customColorCode))
        }
    }

    override fun displayShareDialog(
        deepLinkType: SharingType,
        contentId: String?,
        onDoneAppEvent: AppEvent?,
        vararg contentInfos: Any?
    ) {
        if (isAdded) {
            // Every vararg entry is kept in order; a null stays in place as the "null" a format
            // would print for it.
            navigateTo(NavigableDestination.Sharing(deepLinkType, contentId, onDoneAppEvent, contentInfos.map { it ?: "null" }))
        }
    }

}
