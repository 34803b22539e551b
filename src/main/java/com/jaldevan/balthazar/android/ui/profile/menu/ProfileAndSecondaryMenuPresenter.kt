/*
 * Presenter for a profile and secondary menu screen. loadData reads the session, ranking, family,
 * purchase, configuration, content and gamification services and tells the view which sections to
 * show or hide; addDynamicEntries adds the entries driven by content categories. The remaining
 * methods are click handlers, most of which forward to a view navigation call. Logout, account
 * deletion and user-data deletion run in uiScope coroutines and send NetworkResult outcomes back
 * to the view. Every view call goes through the nullable view, so nothing is shown while no view
 * is attached.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.appEvents.createSimplePageViewedEvent
import com.jaldevan.balthazar.android.core.events.AppSynchronizationInvalidated
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.main.AppMenuBuilder
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * Keeps no mutable state of its own. Everything shown is read fresh from the injected services on
 * each loadData call. Logout goes through loginService, while the two deletion calls go through
 * userLoginService.
 */
@Deprecated("Use MyAccountActivity instead")
class ProfileAndSecondaryMenuPresenter(
    private val userSessionManager: UserSessionManager,
    private val loginService: ILoginService,
    private val userLoginService: ILoginService,
    private val familyManager: IFamilyService,
    private val nomadPlusManager: INomadPlusManager,
    private val appEventsManager: AppEventsService,
    private val libraryBookContentDatasource: ILibraryBookContentDatasource,
    private val appConfigurationDatasource: IAppConfigurationService,
    private val championshipService: IChampionshipService,
    private val rankingService: IRankingService,
    private val trophyService: ITrophyService,
    private val challengeService: IChallengeService,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val appMenuBuilder: AppMenuBuilder
) : BaseCoroutinePresenter<ProfileAndSecondaryMenuMvp.IView>(), ProfileAndSecondaryMenuMvp.IPresenter {

    /**
     * When auto-login credentials exist, the user info, ranking and family sections are skipped
     * and logout is hidden. Every later section is still evaluated in both cases.
     */
    override fun loadData(favoritesEnabledForApp: Boolean) {
        val autoLoginCredentials = FlavorUtils.getAutoLoginCredentials()
        if (autoLoginCredentials != null) {
            view?.hideUserInfoAndLogout()
        } else {
            view?.displayUserInfo(
                userSessionManager.loggedUser,
                userSessionManager.userDisplayName,
                userSessionManager.userAvatar
            )
            // rankingData may be null; rank and total are then passed to the view as null, but the
            // school name is still shown.
            val rankingData = rankingService.getRankingData()
            view?.displayRankingInfo(
                rankingService.getUserSchoolNameForRanking(),
                rankingData?.rankDisplay,
                rankingData?.total
            )

            // The family button needs two things: family information that is not null, and a
            // student access type. For any other access type, existing family information shows
            // nothing.
            familyManager.getFamilyInformation(false)?.let {
                if (userSessionManager.isStudentAccessType) {
                    view?.displayFamilyButton()
                }
            }
        }
        if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.UPDATE_USER_FORM).not()) {
            view?.hideEditUser()
        }

        // Favorites gets its own button only when the app enables favorites and FAVORITES is not
        // already a tab in the menu configuration. This keeps the entry from appearing in two
        // places.
        if (favoritesEnabledForApp && appMenuBuilder.isTabExistsInConfiguration(
                ContentType.FAVORITES
            ).not()
        ) {
            view?.displayFavoritesButton(displayNewIndicator = false)
        }
        // If either check is false, hidePurchaseButtons is called. A single configured product
        // shows the real subscription state in the full style.
        if (nomadPlusManager.isPurchaseConfiguredForApp() && nomadPlusManager.isProductPurchasableForMemberAccessType()) {
            if (nomadPlusManager.isSingleProductConfigured()) {
                view?.displayNomadPlusButtonWithSubscribedStatus(
                    nomadPlusManager.isUserSubscribed(),
                    showSmallStyle = false
                )
            } else if (nomadPlusManager.isPurchaseConfiguredForApp() && !nomadPlusManager.isSingleProductConfigured()) {
                // With several products, the profile field "products" decides. A non-empty String
                // such as "abc" shows the button as subscribed in the small style. Null, an empty
                // string or a non-String value shows nothing and makes no hide call.
                val loggedUserProducts =
                    UserProfileUtils.getValueForField(userSessionManager.loggedUser, "products")
                if (!(loggedUserProducts as? String).isNullOrEmpty()) {
                    view?.displayNomadPlusButtonWithSubscribedStatus(
                        userSubscribed = true,
                        showSmallStyle = true
                    )
                }
            }
        } else {
            view?.hidePurchaseButtons()
        }

        addDynamicEntries()

        //hide supportButton if not defined
        val appConfiguration = appConfigurationDatasource.getAppConfiguration()
        // The support button is hidden when there is no configuration or when emailSupport is null
        // or empty.
        if (appConfiguration?.emailSupport.isNullOrEmpty() || appConfiguration == null) {
            view?.hideSupportButton()
        }
        // These two flavors always get the delete-user-data button, together with whether an email
        // was already submitted. The delete-account flag is checked only for other flavors, so
        // those two flavors never show delete account.
        if (FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha()) {
            view?.displayDeleteUserDataButton(
                emailPreviouslySubmitted = sharedPreferencesUtils.mixedFormEmailSubmitted
            )
        } else if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DELETE_ACCOUNT)) {
            view?.displayDeleteAccountButton()
        }

        // The button appears when at least one count is positive. For example, 0 trophies and 2
        // challenges give displayTrophyAndChallengeButton(false, true).
        val hasTrophies = (trophyService.getAllTrophiesCount() > 0)
        val hasChallenges = (challengeService.getAvailableChallengesCount() > 0)
        if (hasTrophies || hasChallenges) {
            view?.displayTrophyAndChallengeButton(hasTrophies, hasChallenges)
        }

        // When championships are enabled, a null info result shows the no-division state instead
        // of a division view.
        if (championshipService.isChampionshipEnabled()) {
            val championshipInfo = championshipService.getMemberChampionshipInfo()
            if (championshipInfo != null) {
                view?.displayMemberDivisionView(
                    championshipInfo.divisionName,
                    championshipInfo.divisionMediaId,
                    championshipInfo.secondsLeft
                )
            } else {
                view?.displayChampionshipNoDivisionYet()
            }
        }
    }

    /**
     * Uses the first SECONDARY_MENU category. Only its ABOUT subcategories are passed on as menu
     * categories. With no such category, the list stays empty, shareTitle stays null and the
     * rating button depends on the flavor alone.
     */
    private fun addDynamicEntries() {
        var displayRateAppButton = FlavorUtils.isRatingDialogEnabled()
        var secondaryMenuCategories = listOf<CategoryWithIcon>()
        var shareTitle: String? = null
        val secondaryMenuContentTypeCategory =
            libraryBookContentDatasource.getFirstCategoryForContentType(ContentType.SECONDARY_MENU)
        if (secondaryMenuContentTypeCategory != null) {
            val secondaryMenuItemsWithIcon =
                libraryBookContentDatasource.getCategorySubcategoriesWithIcon(
                    secondaryMenuContentTypeCategory
                )
            secondaryMenuCategories = secondaryMenuItemsWithIcon.filter { categoryItem ->
                ContentType.ABOUT == categoryItem.category?.contentType
            }
            // Rating needs both the flavor flag and an APPLICATION_RATING subcategory. For
            // example, if the flag is enabled but there is no rating item, the button is hidden.
            displayRateAppButton =
                displayRateAppButton && secondaryMenuItemsWithIcon.any { it.category?.contentType == ContentType.APPLICATION_RATING }
            // Only this flavor gets a share title, taken from the first SHARE subcategory. If
            // there is none, the title stays null.
            if (FlavorUtils.isAppConcoursAvenir()) {
                shareTitle =
                    secondaryMenuItemsWithIcon.firstOrNull { it.category?.contentType == ContentType.SHARE }?.category?.title
            }
        }
        val resetEnabled = FlavorUtils.canResetProgressions()
        val syncContentEnabled =
            FlavorUtils.isAppNomadSchool() || FlavorUtils.isAppGAR() || FlavorUtils.isAppCNED() || FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha()
        val launchFAQEnabled = FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir()
        // This is separate from hideSupportButton in loadData. It needs one of the two flavors
        // plus a non-empty emailSupport.
        val displaySupportAppButton = (FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir()) &&
                !appConfigurationDatasource.getAppConfiguration()?.emailSupport.isNullOrEmpty()
        view?.displayAdditionalEntries(
            secondaryMenuCategories,
            shareTitle,
            resetEnabled,
            syncContentEnabled,
            displaySupportAppButton,
            launchFAQEnabled
        )
        // Hiding happens after displayAdditionalEntries, so the view must already have created the
        // rating entry by then.
        if (!displayRateAppButton) {
            view?.hideAppRatingButton()
        }
    }

    override fun familyButtonClicked() {
        view?.toFamilySection()
    }

    /**
     * A non-empty FAQ URL takes priority. Otherwise the support email is launched with the logged
     * member id.
     */
    override fun supporButtontClicked() {
        val faqUrl = appConfigurationDatasource.getAppConfiguration()?.faqUrl
        if (!faqUrl.isNullOrEmpty()) {
            view?.launchFAQPage(faqUrl)
        } else {
            val userId = userSessionManager.loggedMemberId
            view?.launchSupportEmail(userId)
        }
    }

    override fun informationButtonClicked() {
        view?.toInformationSection()
    }

    override fun gameCardClicked() {
        view?.toGameCenterSection()
    }

    override fun subscriptionClicked() {
        view?.toNomadPlusSection()
    }

    override fun shareAppClicked() {
        // The view receives whether the account is a parent access type, which decides how it
        // presents sharing.
        view?.toShareSection(userSessionManager.isParentAccessType)
    }

    override fun onImageClicked() {
        view?.editProfile()
    }

    override fun onLogoutButtonClicked() {
        view?.displayLogoutWarningDialog()
    }

    override fun onConfirmLogoutWarningDialog() {
        // The redirect runs only after the suspending logout returns. If uiScope is null, neither
        // the logout nor the redirect happens.
        uiScope?.launch {
            loginService.logout(
                afterDeleteAccount = false,
                callLogoutPost = true
            )
            view?.redirectToWelcomeScreen()
        }
    }

    override fun onCancelLogoutWarningDialog() {
        // do nothing
    }

    /**
     * Success needs no handling here because the restored product arrives through
     * onPurchaseRestored. Null or empty error codes fail silently.
     */
    override fun onRestorePurchasesButtonClicked() {
        nomadPlusManager.restorePurchases(
            onRestoreWithSuccess = {
                // Do nothing
            },
            onRestoreFailed = { errorCode ->
                if (!errorCode.isNullOrEmpty()) {
                    view?.displayRestorePurchaseErrorMessage(errorCode)
                }
            }
        )
    }

    override fun onPurchaseRestored(productVendorId: String) {
        nomadPlusManager.onPurchaseReady(productVendorId)
    }

    override fun onSchoolRankingViewClicked() {
        // The "ranking" page-viewed event is tracked before the page opens.
        appEventsManager.trackAppEvent(appEventsManager.createSimplePageViewedEvent("ranking", null))
        view?.openRakingPage()
    }

    override fun onAppRatingButtonClicked() {
        view?.openAppRatingPage()
    }

    override fun onResetProgressionsConfirmed() {
        // do nothing
    }

    override fun onSyncContentConfirmed() {
        // On trigger l'event de synchronisation du contenu
        EventBus.getDefault().post(AppSynchronizationInvalidated())
        view?.launchMainScreen()
    }

    override fun onAboutPageButtonClicked(category: Category?) {
        // A null category is ignored, so no about page opens.
        category?.let {
            view?.openAboutPage(it)
        }
    }

    override fun onDeleteAccountClicked() {
        view?.displayDeleteAccountWarningDialog()
    }

    /**
     * Shows the confirmation before logging out. Logout here passes afterDeleteAccount = true and
     * makes no logout call. The redirect to the welcome screen waits until onDeleteAccountSuccessClosed.
     * Results other than Success or GenericError are ignored without telling the user.
     */
    override fun onDeleteAccountConfirmed(confirmValue: String) {
        uiScope?.launch {
            // The confirmation is displayed before logout starts, so the dialog stays up while
            // local logout runs. The view later calls onDeleteAccountSuccessClosed to finish.
            when (val deleteAccountResult = userLoginService.deleteAccount(confirmValue)) {
                is NetworkResult.Success -> {
                    view?.displayDeleteAccountConfirmation(deleteAccountResult.value)
                    loginService.logout(
                        afterDeleteAccount = true,
                        callLogoutPost = false
                    )
                }
                is NetworkResult.GenericError -> view?.displayError(deleteAccountResult.error)
                else -> {
                    // Nothing to do
                }
            }
        }
    }

    override fun onDeleteUserDataValidated(emailValue: String) {
        uiScope?.launch {
            // Unlike account deletion, a successful data deletion does not log out or redirect; it
            // only shows the returned confirmation value.
            when (val deleteUserDataResult = userLoginService.deleteUserData(emailValue)) {
                is NetworkResult.Success -> {
                    view?.displayDeleteUserDataConfirmation(deleteUserDataResult.value)
                }
                is NetworkResult.GenericError -> view?.displayError(deleteUserDataResult.error)
                else -> {
                    // Nothing to do
                }
            }
        }
    }

    /**
     * Ends the account-deletion flow started in onDeleteAccountConfirmed; by this point logout has
     * already been requested.
     */
    override fun onDeleteAccountSuccessClosed() {
        view?.redirectToWelcomeScreen()
    }

    override fun onTrophyAndChallengeButtonClicked() {
        view?.launchTrophyListPage()
    }

    override fun onChampionshipButtonClicked() {
        view?.launchChampionshipPage()
    }

    override fun onFavoriteButtonClicked() {
        view?.launchFavoritesPage()
    }
}
