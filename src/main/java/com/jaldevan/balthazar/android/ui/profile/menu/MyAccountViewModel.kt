/*
 * ViewModel for an account menu screen: it assembles one MyAccountUIState from the session, remote
 * feature flags, app configuration, library categories, subscription service and family data.
 * Button and card callbacks either post navigation destinations or start actions such as logout,
 * account or data deletion, content resync, purchase restore and token login. loadData emits a
 * state at once from what the session already holds, then rebuilds it after a successful profile
 * fetch. The deletion and purchase-error LiveData hold a state until the matching "closed"
 * callback sets them back to null.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.BuildConfig
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.datastore.DataStorage
import com.jaldevan.balthazar.android.core.events.AppSynchronizationInvalidated
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthToken
import com.jaldevan.balthazar.android.ui.core.mvvm.delegates.ViewModelLoginAuthTokenDelegate
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.user.model.FamilyMemberType
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Every family step is skipped when familyService is null, because each use goes through a safe
 * call.
 */
class MyAccountViewModel(private val userSessionManager: UserSessionManager,
                         private val appConfigurationService: IAppConfigurationService,
                         private val libraryBookContentDatasource: ILibraryBookContentDatasource,
                         private val libraryService: LibraryService,
                         private val nomadPlusService: INomadPlusManager,
                         private val loginService: ILoginService,
                         private val profilingService: IProfilingService,
                         private val dataStorage: DataStorage,
                         private val familyService: IFamilyService?,
                         private val preferencesService: UserPreferencesService,
                         private val exerciseProgressionsService: ExerciseProgressionsService,
                         private val sharedPreferencesUtils: SharedPreferencesUtils)
    : BaseViewModel(), ViewModelLoginAuthToken, IViewModelWithRemoteDataState {

    /**
     * Set during a state build when a matching parent member is found, and sent as the originating
     * account token when logging into a child card. Nothing here clears it, so it keeps the value
     * from the last build that found a parent.
     */
    var currentParentLoginToken: String? = null

    /**
     * Holds postAuthTokenState and performs the token login that loginWithToken forwards to.
     */
    private val authTokenDelegate = ViewModelLoginAuthTokenDelegate()

    /**
     * Replaced with a whole new state each time onProfileDataLoaded finishes a build.
     */
    private val _dataState = MutableLiveData<MyAccountUIState>()
    val dataState: MutableLiveData<MyAccountUIState>
        get() = _dataState

    /**
     * nomadPlus purchase state
     */
    private val _errorNomadPlusPurchaseState = MutableLiveData<String>()
    /**
     * Holds the restore failure message; null means no error is shown.
     */
    val errorNomadPlusPurchaseState: MutableLiveData<String>
        get() = _errorNomadPlusPurchaseState

    /**
     * post DeleteAccount
     */
    private val _postDeleteAccountState = MutableLiveData<RemoteDataState<String>>()
    /**
     * Moves to Loading, then Success or Failure during deletion, and back to null when the error
     * is closed.
     */
    val postDeleteAccountState: MutableLiveData<RemoteDataState<String>>
        get() = _postDeleteAccountState

    /**
     * Follows the same Loading, Success or Failure, then null pattern for the user data deletion.
     */
    private val _postDeleteUserDataState = MutableLiveData<RemoteDataState<String>>()
    val postDeleteUserDataState: MutableLiveData<RemoteDataState<String>>
        get() = _postDeleteUserDataState

    /**
     * Written on every state build and copied into the state.
     */
    private var userHasNomadPlusProducts: Boolean = false

    /**
     * Last confirm value sent for account deletion, so a retry passing null resends it.
     */
    private var deleteAccountConfirmValue: String? = null

    /**
     * The first build uses cached session data. A second build runs only when fetchProfile
     * succeeds, so on failure the first state stays. Each build runs in its own coroutine, and the
     * later one overwrites the LiveData.
     */
    fun loadData() {
        onProfileDataLoaded()
        viewModelScope.launch {
            val result = profilingService.fetchProfile()
            if (result is NetworkResult.Success) {
                onProfileDataLoaded()
            }
            familyService?.getFamilyInformation(false)?.code
        }
    }

    /**
     * All reads happen inside a viewModelScope coroutine, so the LiveData value is set on the main
     * thread.
     */
    private fun onProfileDataLoaded() {
        viewModelScope.launch {
            val loggedUser = userSessionManager.loggedUser

            // Logout is offered only when no auto-login credentials are configured. The same flag
            // fills two positions of the state below.
            val showLogout = FlavorUtils.getAutoLoginCredentials() == null
            val appVersion = BuildConfig.VERSION_NAME

            val userAvatarId = userSessionManager.userAvatarId

            // When the session name is empty, first and last names are joined with a space. A
            // firstname with a null lastname gives the firstname plus a trailing space; both null
            // give a single space.
            var userDisplayName = userSessionManager.userDisplayName.orEmpty()
            if (userDisplayName.isEmpty()) {
                // Note: We force empty strings to avoid displaying "null"
                userDisplayName = (loggedUser?.firstname ?: "") + " " + (loggedUser?.lastname ?: "")
            }

            //Display user's email
            val displayEmail: String? = if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DISPLAY_EMAIL)) {
                // The email is exposed only while the DISPLAY_EMAIL flag is on, and is null
                // otherwise.
                loggedUser?.email
            } else {
                null
            }

            //Enable user-referrer screen
            val enableReferral = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.REFERRAL)

            //Enable family management for student access type only
            val enableFamily = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FAMILY) &&
                    userSessionManager.isStudentAccessType

            //Enable Stats
            val statsEnabled = false

            // delete account
            val enableDeleteAccount = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DELETE_ACCOUNT)

            // Both the FAMILY flag and student access type are required for enableFamily.
            val preferencesEnabled = preferencesService.isPreferencesEnabled()

            // nomadpuissance alpha specific
            val enableOnboarding = userSessionManager.isStudentAccessType && !FlavorUtils.isAppPuissanceAlpha()

            // suggestions
            val appConfig = appConfigurationService.getAppConfiguration()
            // A null configuration makes isNullOrEmpty true, so suggestions stay disabled unless a
            // non-empty support email exists.
            val enableSuggestion = !appConfig?.emailSupport.isNullOrEmpty()

            val canResetProgressions = FlavorUtils.canResetProgressions()

            // Retrieve about pages and share content

            var aboutCategories = listOf<CategoryWithIcon>()

            // These defaults stand when no secondary menu category exists, leaving share and
            // rating off and the about list empty.
            var shareContentEnabled = false
            var appRatingEnabled = false

            // Subcategory entries whose category is null match none of the three checks below.
            val secondaryMenuCategory = libraryBookContentDatasource.getFirstCategoryForContentType(ContentType.SECONDARY_MENU)
            if (secondaryMenuCategory != null) {
                val categories = libraryBookContentDatasource.getCategorySubcategoriesWithIcon(secondaryMenuCategory)

                // Sharing needs a SHARE subcategory and is hidden from educator access types.
                shareContentEnabled =
                    categories.any { it.category?.contentType == ContentType.SHARE } &&
                            !userSessionManager.isEducatorAccessType
                appRatingEnabled = categories.any { it.category?.contentType == ContentType.APPLICATION_RATING }
                aboutCategories = categories.filter { it.category?.contentType == ContentType.ABOUT }
            }

            // All three conditions must hold; the checks stop at the first false one.
            val buyNomadPlusEnabled = nomadPlusService.isNomadPlusPurchasable() &&
                    nomadPlusService.isSingleProductConfigured() &&
                    nomadPlusService.isProductPurchasableForMemberAccessType()
            userHasNomadPlusProducts = nomadPlusService.isUserSubscribed()
            val enableVersionMenu = !FlavorUtils.isAppUnique()

            // Only these two flavors can report the form as submitted; the email value below is
            // read for every flavor.
            val nomadPuissanceFormSubmitted =
                (FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir()) && sharedPreferencesUtils.isMixedFormSubmitted
            val nomadPuissanceFormEmailSubmitted = sharedPreferencesUtils.mixedFormEmailSubmitted

            var familyMembers = listOf<FamilyMember>()
            var canAddPlaceholderMember = false
            // Runs for parents, including sessions that hold a previous account token, and only
            // while a member id is logged.
            if (isParentAccessType() && userSessionManager.loggedMemberId != null) {
                familyMembers = familyService?.getFamilyMembers(true) ?: listOf()
                val familyInformation = familyService?.getFamilyInformation(false)
                // Capacity is compared against the unfiltered list, before hidden members are
                // removed. For example, 3 members with a maximum of 4 allow adding; missing family
                // information gives a maximum of 0, so adding is never allowed then.
                canAddPlaceholderMember = familyMembers.size < (familyInformation?.maxMemberCount ?: 0)
                // Keeps members that have a login token, the logged user, and members whose
                // shareResultsWithFamily is explicitly false; a null value does not match.
                familyMembers = familyMembers.filter {
                    it.loginToken != null ||
                            it.id == loggedUser?.memberId ||
                            it.shareResultsWithFamily == false
                }
                // The parent shown is the logged user, or the account whose token equals the
                // previous account token when the session came from switching accounts.
                val parentFamilyMember = familyMembers.firstOrNull { member ->
                    member.status == FamilyMemberType.PARENT && (member.id == loggedUser?.memberId || member.loginToken == loginService.getPreviousAccountToken())
                }
                if (parentFamilyMember != null) {
                    // Only the chosen parent stays among PARENT members. If none was found, every
                    // parent in the filtered list is kept.
                    familyMembers = familyMembers.filter { member ->
                        member.id == parentFamilyMember.id || member.status != FamilyMemberType.PARENT
                    }
                    currentParentLoginToken = parentFamilyMember.loginToken
                }
            }

            // Most arguments are positional, so their order must match the MyAccountUIState
            // constructor. The TOS and RGPD flags depend on non-empty post ids from the
            // configuration.
            val currentState = MyAccountUIState(
                appVersion,
                showLogout,
                userAvatarId,
                userDisplayName,
                userSessionManager.loggedMemberId,
                displayEmail,
                enableReferral,
                enableFamily,
                statsEnabled,
                enableDeleteAccount,
                enableOnboarding,
                enableSuggestion,
                shareContentEnabled,
                appRatingEnabled,
                buyNomadPlusEnabled,
                userHasNomadPlusProducts,
                aboutCategories,
                enableVersionMenu,
                preferencesEnabled,
                canResetProgressions,
                nomadPuissanceFormSubmitted,
                nomadPuissanceFormEmailSubmitted,
                showLogout,
                false, // user cannot change his/her email anymore
                tosPostEnabled = !getTosPostId().isNullOrEmpty(),
                rgpdPostEnabled = !getRgpdPostId().isNullOrEmpty(),
                displayAddMemberButton = canAddPlaceholderMember,
                familyMembers = familyMembers,
            )

            _dataState.value = currentState
        }
    }

    /**
     * Registers only when a purchase is possible at all. Null product ids are ignored; others go
     * to onPurchaseReady through onPurchaseRestored.
     */
    fun observeNomadPlusPurchase(lifecycleOwner: LifecycleOwner) {
        if (nomadPlusService.isNomadPlusPurchasable()) {
            nomadPlusService.addLiveObserverForPurchase(lifecycleOwner) {
                if (it != null) {
                    Timber.i("User live purchased from MyAccount screen : $it")
                    onPurchaseRestored(it)
                }
            }
        }
    }

    /**
     * Most types only post a destination, but restore, logout, sync and reset run their action
     * directly from here. Types not listed do nothing.
     */
    fun onButtonClicked(type: MyAccountButtonType) {
        when (type) {
            MyAccountButtonType.REFERRAL -> postNavigationDestination(
                NavigableDestination.ReferralPresentation
            )
            MyAccountButtonType.FAMILY -> postNavigationDestination(
                NavigableDestination.Family()
            )
            MyAccountButtonType.SETTINGS -> postNavigationDestination(
                NavigableDestination.UserPreferences()
            )
            MyAccountButtonType.STATS -> postNavigationDestination(
                NavigableDestination.Results()
            )
            MyAccountButtonType.FAVORITES -> postNavigationDestination(
                NavigableDestination.Favorites
            )
            MyAccountButtonType.PROFILE -> postNavigationDestination(
                NavigableDestination.UserProfile
            )
            MyAccountButtonType.SHARE_APP -> {
                // Uses the session's own parent flag, not isParentAccessType below, so a previous
                // account token alone does not choose the parent sharing type.
                val invitationSharingType = if (userSessionManager.isParentAccessType) SharingType.APPLICATION_AS_PARENT else SharingType.APPLICATION
                postNavigationDestination(
                    NavigableDestination.Sharing(invitationSharingType, null, null, null)
                )
            }
            MyAccountButtonType.RATING -> postNavigationDestination(
                NavigableDestination.AppRating
            )
            MyAccountButtonType.SUPPORT -> {
                // A non-empty FAQ URL in the configuration wins; otherwise the support screen
                // opens with the logged member id.
                val faqUrl: String? = appConfigurationService.getAppConfiguration()?.faqUrl
                if(!faqUrl.isNullOrEmpty()) {
                    postNavigationDestination(
                        NavigableDestination.FAQ(faqUrl)
                    )
                } else {
                    postNavigationDestination(
                        NavigableDestination.Support(userSessionManager.loggedMemberId)
                    )
                }
            }
            // The MY_ACCOUNT placement and its own analytics source are both passed.
            MyAccountButtonType.NOMADPLUS_SUBSCRIBE -> postNavigationDestination(
                NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.MY_ACCOUNT, PurchasePlacement.MY_ACCOUNT.analyticsSource)
            )
            MyAccountButtonType.NOMADPLUS_RESTORE -> doRestorePurchase()
            MyAccountButtonType.NOMADPLUS_VOUCHER -> postNavigationDestination(
                NavigableDestination.NomadPlusVoucher
            )
            MyAccountButtonType.LOGOUT -> onLogoutConfirmed()
            MyAccountButtonType.SYNC_CONTENT -> onReSyncContentConfirmed()
            MyAccountButtonType.SURVEY -> postNavigationDestination(
                NavigableDestination.SurveysList
            )
            // The post id is read from the configuration again at click time and may be null.
            MyAccountButtonType.TOS -> postNavigationDestination(
                NavigableDestination.PostById(getTosPostId())
            )
            MyAccountButtonType.RGPD -> postNavigationDestination(
                NavigableDestination.PostById(getRgpdPostId())
            )
            MyAccountButtonType.RESET_PROGRESSIONS -> onResetProgressionsConfirmed()
            else -> {}
        }
    }

    /**
     * A null category posts nothing.
     */
    fun onAboutButtonClicked(category: Category?) {
        category?.let {
            postNavigationDestination(
                NavigableDestination.AboutPage(it)
            )
        }
    }

    /**
     * Behaves exactly like the PROFILE button.
     */
    fun onUserCardClicked() {
        onButtonClicked(MyAccountButtonType.PROFILE)
    }

    fun onNomadPlusSubscriptionDetailsClicked(buttonLabel: String) {
        postNavigationDestination(NavigableDestination.NomadPlusSubscriptionDetails(buttonLabel))
    }

    /**
     * A successful restore needs nothing here. A failure is shown until
     * onErrorNomadPlusPurchaseErrorClosed clears it.
     */
    private fun doRestorePurchase() {
        nomadPlusService.restorePurchases(
            onRestoreWithSuccess = {},
            onRestoreFailed = {
                _errorNomadPlusPurchaseState.value = it
            }
        )
    }

    /**
     * Hands the product id to the subscription service.
     */
    fun onPurchaseRestored(productVendorId: String) {
        nomadPlusService.onPurchaseReady(productVendorId)
    }

    /**
     * Setting null hides the restore error.
     */
    fun onErrorNomadPlusPurchaseErrorClosed() {
        _errorNomadPlusPurchaseState.value = null
    }

    /**
     * Local data is reset before logout, and navigation to the welcome screen is posted only after
     * both finish.
     */
    private fun onLogoutConfirmed() {
        viewModelScope.launch {
            // Delete existing user data
            dataStorage.resetDataStorage()

            // Logout
            loginService.logout(false, true)

            // Display Welcome screen
            postNavigationDestination(
                NavigableDestination.Welcome(true)
            )
        }
    }

    /**
     * Local data is reset before the server call, so it is gone whatever the result. A value v
     * stays stored, and a later call with null sends v again; with nothing stored, an empty string
     * is sent.
     */
    fun onDeleteAccountConfirmed(confirmValue: String?) {
        viewModelScope.launch {
            _postDeleteAccountState.value = RemoteDataState.Loading

            // Delete existing user data
            dataStorage.resetDataStorage()

            // Delete account; the value is kept so that a retry (null) resends it
            val value = confirmValue ?: deleteAccountConfirmValue
            deleteAccountConfirmValue = value
            // Success records the server value and logs out, but the welcome screen opens only
            // from onDeleteAccountSuccessClosed. Results other than Success or GenericError leave
            // the state at Loading.
            when (val result = loginService.deleteAccount(value.orEmpty())) {
                is NetworkResult.Success -> {
                    _postDeleteAccountState.value = RemoteDataState.Success(result.value)
                    // Logout
                    loginService.logout(true, false)
                }
                is NetworkResult.GenericError -> _postDeleteAccountState.value = RemoteDataState.Failure(result.error)
                else -> {}
            }
        }
    }

    /**
     * Navigation after a successful deletion waits for this callback.
     */
    fun onDeleteAccountSuccessClosed() {
        postNavigationDestination(
            NavigableDestination.Welcome(true)
        )
    }

    /**
     * Clears the failure so the dialog can close; a retry then goes through
     * onDeleteAccountConfirmed with null.
     */
    fun onDeleteAccountErrorClosed() {
        _postDeleteAccountState.value = null
    }

    /**
     * Like account deletion, local data is reset first, but there is no logout and the email is
     * not stored, so a null argument always sends an empty string.
     */
    fun onDeleteUserDataValidated(emailValue: String?) {
        viewModelScope.launch {
            _postDeleteUserDataState.value = RemoteDataState.Loading

            // Delete existing user data
            dataStorage.resetDataStorage()

            // Delete user data
            when (val result = loginService.deleteUserData(emailValue.orEmpty())) {
                is NetworkResult.Success -> {
                    _postDeleteUserDataState.value = RemoteDataState.Success(result.value)
                }
                is NetworkResult.GenericError -> _postDeleteUserDataState.value = RemoteDataState.Failure(result.error)
                else -> {}
            }
        }
    }

    /**
     * Setting null hides the failure.
     */
    fun onDeleteUserDataErrorClosed() {
        _postDeleteUserDataState.value = null
    }

    /**
     * Setting null also ends the success state; nothing else is posted.
     */
    fun onDeleteUserDataSuccessClosed() {
        _postDeleteUserDataState.value = null
    }

    /**
     * Subscribers on the default EventBus receive the invalidation before the main screen is
     * posted with true.
     */
    private fun onReSyncContentConfirmed() {
        // Invalidate the app synchronization
        EventBus.getDefault().post(AppSynchronizationInvalidated())

        postNavigationDestination(
            NavigableDestination.Main(true)
        )
    }

    /**
     * Resets local progressions only; the displayed state is not rebuilt here.
     */
    private fun onResetProgressionsConfirmed() {
        exerciseProgressionsService.resetLocalProgressions()
    }

    /**
     * True for parent sessions, and also whenever a non-empty previous account token exists.
     */
    private fun isParentAccessType() : Boolean{
        return userSessionManager.isParentAccessType || loginService.getPreviousAccountToken()?.isNotEmpty() == true
    }

    /**
     * Returns false when the click is handled here, which happens when the member's token equals
     * the previous account token. A null token never matches, so the caller handles such members.
     */
    fun onMemberClicked(member: FamilyMember): Boolean {
        val isPreviousAccountToken = member.loginToken != null && member.loginToken == loginService.getPreviousAccountToken()
        return if (isPreviousAccountToken) {
            loginBackAsParentMember()
            false
        } else {
            true
        }
    }

    /**
     * Reads the token again inside the coroutine and does nothing if it is null. Passes no
     * originating token, and posts the main screen only through the success callback.
     */
    private fun loginBackAsParentMember() {
        viewModelScope.launch {
            loginService.getPreviousAccountToken()?.let { token ->
                loginWithToken(token, null) {
                    postNavigationDestination(
                        NavigableDestination.Main(true)
                    )
                }
            }
        }
    }

    /**
     * Uses the global default placement without an explicit analytics source, unlike the menu
     * subscribe button.
     */
    fun onNomadPlusCardClicked() {
        postNavigationDestination(
            NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.DEFAULT_GLOBAL)
        )
    }

    /**
     * Wraps the child's first name in a one-element list for the share-results request.
     */
    fun onNoShareCardClicked(childFirstName: String) {
        postNavigationDestination(
            NavigableDestination.Sharing(
                SharingType.FAMILY_REQUEST_SHARE_RESULTS,
                null,
                null,
                listOf(childFirstName)
            )
        )
    }

    /**
     * Opens placeholder member creation; whether it is offered comes from the capacity check in
     * the state build.
     */
    fun onAddPlaceholderMemberButtonClicked() {
        postNavigationDestination(
            NavigableDestination.FamilyCreatePlaceholder()
        )
    }

    /**
     * Needs both a member and its login token. The originating token comes from the last state
     * build and may be null.
     */
    fun onCardLoginToMemberAccountClicked(member: FamilyMember?) {
        viewModelScope.launch {
            member?.let { theMember ->
                theMember.loginToken?.let { token ->
                    loginWithToken(token, currentParentLoginToken) {
                        postNavigationDestination(
                            NavigableDestination.Main(true)
                        )
                    }
                }
            }
        }
    }

    /**
     * Clears the delegate's LiveData, since postAuthTokenState reads through to it.
     */
    override fun onPostDataErrorDialogDismissed() {
        postAuthTokenState.value = null
    }

    /**
     * Observers get the delegate's own LiveData, so its updates reach this screen directly.
     */
    override val postAuthTokenState: MutableLiveData<RemoteDataState<User>>
        get() = authTokenDelegate.postAuthTokenState

    /**
     * Forwards to the delegate, which runs afterSuccess only on a successful login.
     */
    override suspend fun loginWithToken(
        token: String,
        fromAnotherAccountToken: String?,
        afterSuccess: () -> Unit
    ) {
        authTokenDelegate.loginWithToken(token, fromAnotherAccountToken, afterSuccess)
    }

    /**
     * Reads the configuration each call; a null configuration gives null.
     */
    private fun getTosPostId(): String? {
        return appConfigurationService.getAppConfiguration()?.tosPostId
    }

    /**
     * Same lookup as the TOS id. The state's rgpd flag and the RGPD button both depend on it.
     */
    private fun getRgpdPostId(): String? {
        return appConfigurationService.getAppConfiguration()?.rgpdPostId
    }

}
