/*
 * Declares the contract between the main screen's presenter and its view. IPresenter takes
 * lifecycle, tab, ad, sync and deeplink events and exposes getters for current state. IView
 * inherits the sharing, main, rating and synchronization view contracts, and adds the navigation,
 * tab, dialog and error calls the presenter drives. Because the presenter is typed to IView
 * through Mvp.IPresenter, it can call any of these view methods directly.
 */
package com.jaldevan.balthazar.android.ui.main

import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.ui.core.dialogs.ratingDialog.IRatingView
import com.jaldevan.balthazar.android.ui.core.mvp.ISharingView
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBarTab

interface MainMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        /**
         * Deeplink origin, a nullable menu configuration string and demo mode arrive together in
         * one call.
         */
        fun setupScreen(fromDeepLink: Boolean, menuConfigValue: String?, isDemoMode: Boolean)
        fun onAvatarClicked()
        fun onLogoutButtonClicked()
        /**
         * Selection and reselection both carry fromTabClicked, so implementations can treat a user
         * tap differently from a selection made in code.
         */
        fun onTabSelected(position: Int, fromTabClicked: Boolean)
        fun onTabReSelected(position: Int, fromTabClicked: Boolean)
        /**
         * The ad is nullable, with the same type displayInterstitial takes, so a loaded ad can be
         * passed to the view unchanged.
         */
        fun onInterstitialAdLoaded(customTemplateAd: INomadAd?)
        fun onFreeLibraryBookDownloaded()
        fun onActivityResumed()
        fun retrySynchronization()
        fun reloadGamingData(fromActivityResume: Boolean)

        fun selectMainBottomTab(categoryToSelect: Category?)
        /**
         * contentId defaults to null, so callers that select only by content type can leave it
         * out.
         */
        fun selectMainBottomTab(bottomTabContentCategory: ContentType?, contentId: String? = null)
        fun selectFirstContentBottomTab()
        fun selectSecondContentBottomTab()
        fun autoLog()
        fun onActivityResumedFromBackground()
        fun onActivityStart()
        fun loadInterstitialAdAsync(fromTabClicked: Boolean)
        fun shouldDisplayPlayGameDisplayDialog()
        fun processGiftCodeFromDeeplink(giftCode: String)

        /**
         * These getters let the view read the current state at any time without a callback.
         */
        fun getUserName(): String?
        fun getAvatarMediaId(): String?
        fun isGamingEnabled(): Boolean
        fun getCategoryTabSelected(): Category?
        fun forceForegroundSynchronizationForDeeplink(synchroType : String?)
        /**
         * Same as the deeplink variant but also names one content id, and both arguments may be
         * null.
         */
        fun forceForegroundSynchronizationForContentId(synchroType : String?, contentIdToSync : String?)
        fun redirectToExercise(exerciseId: String?)
        fun isParentAccessType(): Boolean
    }

    /**
     * Implementers must satisfy ISharingView, IMainView, IRatingView and ISynchronizationView as
     * well as the methods declared here.
     */
    interface IView : Mvp.IView, ISharingView, IMainView, IRatingView, ISynchronizationView {

        fun isDeviceOnline(): Boolean
        fun isAppUpdateAvailable(): Boolean

        //navigation
        fun showSignupAndProfilingForm()
        fun navigateToDestination(destination: NavigableDestination?)
        fun selectBottomTab(bottomTabPosition: Int)
        fun redirectToWelcomeScreen()

        //main view
        fun setTabItems(vararg tabs: BottomBarTab)
        fun toggleTabBadgeVisiblity(tabTitle: String?, visible: Boolean)
        /**
         * Gaming info arrives as two counts and a badge flag, not as a model object.
         */
        fun refreshGamingInfo(playGameStreakCount: Int, playGameLevel: Int, showGamingRoomBadge: Boolean)

        //synchro view
        fun setSynchronizationFinishedSuccess()
        fun displaySchoolBasket()

        //dialogs
        fun showRGPDDialog()
        fun displayRefreshProfilingDialog()
        fun displayRefreshDisplayNameAndAvatarDialog()
        fun displayErrorViewOnEmptyAppContent(displayLaunchProfilingButton: Boolean)
        /**
         * The retry callback defaults to null, and any () -> Unit fits it. For example,
         * GiftCodeDeeplinkRetry resubmits the same gift code when it is invoked.
         */
        fun displayErrorDialog(error: Error?, onRetryButtonClicked: (() -> Unit)? = null)
        fun displaySynchronizationError(error: Error?)
        fun displayForcedSynchroError(error: Error?)
        fun displayFamilyJoinedDialogIfNecessary()
        fun displayAppUpdatePopup()

        //interstitial view
        fun displayInterstitial(customTemplateAd: INomadAd?)
        fun displayInterstitialVideo(introVideoFilename: String?)

        //nomad plus
        fun displayNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent?)
        /**
         * placement defaults to null, so the subscription page can be opened without naming where
         * the purchase started.
         */
        fun launchNomadPlusSubscriptionPage(placement: PurchasePlacement? = null)

        //free library book
        fun displayFreeLibraryBookPicker()
        fun showLibraryBookNoContentError()
        /**
         * Receives the position of the tab that was selected before, so the view knows which tab
         * preceded the purchase page.
         */
        fun displayPurchasePageForTabNomadPlus(previousTabSelectedPosition: Int)

        //anti 409 scenario
        fun launchProfilingScreenOnEmptyAppContent()
        fun launchForceRefreshProfilingAfter409()
        fun launchAppUpdatePage()
        fun processPendingDeeplink()
        fun displayTabAsSelected(position: Int)

        //secondary menu
        fun openSecondaryMenuPage(title: String?)

        /**
         * Called every time the main section is selected, with the ContentType being selected
         */
        fun onTabSelectionChanged(bottomTabContentType: ContentType?)
        fun onAutoLogged()
    }
}
