/*
 * Shows a profile and secondary menu screen as the view half of an MVP pair. The fragment builds a
 * ProfileAndSecondaryMenuPresenter from services looked up through ServiceProvider and forwards
 * each tap to it. The presenter then calls back into the IView methods to fill in user info, show
 * or hide cards, open dialogs and start other screens. All view access goes through a binding that
 * exists only between onCreateView and onDestroyView. Data is reloaded on every onResume and
 * whenever a child activity returns RESULT_OK, and the dynamic menu list is rebuilt from scratch
 * on each displayAdditionalEntries call.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.jaldevan.balthazar.android.BuildConfig
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.AppServiceProvider
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.BitmapUtils
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.FragmentProfileAndSecondaryMenuBinding
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.gamification.service.IChampionshipService
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import com.jaldevan.balthazar.android.gamification.service.ITrophyService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.SimpleFragmentActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.sharing.SharingType
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.AnimatorListener
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.about.AboutActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusVoucherDialogActivity
import com.jaldevan.balthazar.android.ui.main.trophies.TrophiesAndChallengesActivity
import com.jaldevan.balthazar.android.ui.main.webview.WebviewFullScreenActivity
import com.jaldevan.balthazar.android.ui.profile.UserProfileActivity
import com.jaldevan.balthazar.android.ui.profile.edit.EditUserActivity
import com.jaldevan.balthazar.android.ui.profile.menu.ProfileAndSecondaryMenuMvp.IPresenter
import com.jaldevan.balthazar.android.ui.profile.menu.ProfileAndSecondaryMenuMvp.IView
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.testsdefrancaisv2.R

import java.io.File

import timber.log.Timber

/**
 * Serves both as the MVP view and as the target fragment for SimpleDialogFragment callbacks; the
 * request-code fields below let the shared positive and negative callbacks tell which dialog
 * answered.
 */
@Deprecated(message ="Use MyAccountActivity instead")
class ProfileAndSecondaryMenuFragment : BaseMvpMainFragment<IPresenter>(), IView,
    SimpleDialogFragmentListener {

    companion object {
        fun newInstance(): ProfileAndSecondaryMenuFragment = ProfileAndSecondaryMenuFragment()
        /**
         * Stores the category under "EXTRA_CATEGORY", which onViewCreated reads back to set up the
         * toolbar; passing null stores null, and then no toolbar setup happens.
         */
        fun newInstance(secondaryMenuCategory: Category?): ProfileAndSecondaryMenuFragment {
            val bundle = Bundle().apply {
                putParcelable("EXTRA_CATEGORY", secondaryMenuCategory)
            }
            return newInstance().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Nullable backing field for the view binding, set in onCreateView and cleared in
     * onDestroyView.
     */
    private var _binding: FragmentProfileAndSecondaryMenuBinding? = null
    /**
     * Throws a NullPointerException if used outside the view's lifetime, for example by a
     * presenter callback that arrives after onDestroyView.
     */
    private val binding: FragmentProfileAndSecondaryMenuBinding
        get() = _binding!!

    /**
     * These three codes must stay distinct, because onPositiveButtonClicked and
     * onNegativeButtonClicked dispatch on them; each is also passed to setTargetFragment for its
     * dialog.
     */
    private val LOGOUT_WARNING_DIALOG_REQUEST_CODE = 71
    private val SYNC_CONTENT_REQUEST_CODE = 72
    private val RESET_PROGRESSIONS_REQUEST_CODE = 73

    /**
     * Holds the running pop animation of the favorites icon so that it can be cancelled before a
     * restart or when the new tag is hidden.
     */
    private var animatorFavorite: AnimatorSet? = null

    /**
     * Kept so that the delete-user-data confirmation can also dismiss the edit dialog that led to
     * it.
     */
    private var deleteDialog: EditValueDialogFragment? = null

    /**
     * Used when starting EditUserActivity; onActivityResult does not check it, so any child
     * activity that returns RESULT_OK triggers a reload.
     */
    private val REQUEST_CODE_EDIT = 105

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // root itself.
        _binding = FragmentProfileAndSecondaryMenuBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the destroyed view hierarchy from being retained by the
        // fragment; any later use of binding throws.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tapping the name area lets the presenter decide what happens; hideEditUser later removes
        // this listener.
        binding.userProfileInfosNameContainer.setOnClickListener { presenter?.onImageClicked() }
        binding.txtVersion.text = "v${BuildConfig.VERSION_NAME}"
        binding.familyProfileInfo.setOnClickListener { presenter?.informationButtonClicked() }
        binding.cardGamecenter.setOnClickListener { presenter?.gameCardClicked() }
        binding.cardSubscriptionCode.setOnClickListener { presenter?.subscriptionClicked() }
        binding.cardShareApp.setOnClickListener { presenter?.shareAppClicked() }
        binding.cardLogout.setOnClickListener { presenter?.onLogoutButtonClicked() }
        binding.cardSupport.setOnClickListener { presenter?.supporButtontClicked() }
        binding.cardRateApp.setOnClickListener { presenter?.onAppRatingButtonClicked() }

        // For these two flavors the static settings button is hidden but still gets its click
        // listener below; displayAdditionalEntries can also hide it when it adds a dynamic
        // settings entry instead.
        if (FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir()) {
            binding.btnSettings.visibility = View.GONE
        }
        binding.btnSettings.setOnClickListener { launchSettingsPage() }

        initRestorePurchasesButton()

        // Registers a touch-duration callback on the user name; when it fires, scrolling is turned
        // off and the name container is passed to initUnlockableForView.
        DebugModeManager.getInstance(requireContext()).apply {
            setupAfterTouchDuration(binding.userName) {
                binding.scrollView.setScrollingEnabled(false)
                DebugModeManager.getInstance(requireContext()).initUnlockableForView(
                    binding.userProfileInfosNameContainer, false
                )
            }
        }

        // A toolbar is set up only when the fragment was created with a non-null category; a null
        // title becomes an empty string.
        arguments?.getParcelable<Category>("EXTRA_CATEGORY")?.let {
            setupToolbar(it.title ?: "", true)
        }

        // Hide sharing card for educator accounts
        val userSessionManager = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
        if (userSessionManager.isEducatorAccessType) {
            binding.cardShareApp.visibility = View.GONE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any child activity that returns OK causes a reload, whatever its request code; the flag
        // tells the presenter whether the favorites list exists in this flavor.
        if (Activity.RESULT_OK == resultCode) {
            presenter?.loadData(FlavorUtils.isFavoriteListAvailable())
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume lets changes made on other screens show up when the user comes
        // back.
        presenter?.loadData(FlavorUtils.isFavoriteListAvailable())
    }

    /**
     * Core services are cast directly to their types. Optional feature services are forced
     * non-null with !!, so if FAMILY, CHAMPIONSHIP, RANKING, TROPHIES or CHALLENGE returns null,
     * this throws a NullPointerException while the presenter is being created.
     */
    override fun createPresenter(): IPresenter {
        val userSessionManager =
            ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
        val loginService =
            ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
        val authenticationService =
            ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
        val familyService = ServiceProvider.getOptionalFeatureService<IFamilyService?>(FeatureOptional.FAMILY)!!
        return ProfileAndSecondaryMenuPresenter(
            userSessionManager = userSessionManager,
            loginService = loginService,
            userLoginService = authenticationService,
            familyManager = familyService,
            nomadPlusManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager,
            appEventsManager = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
            libraryBookContentDatasource = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
            appConfigurationDatasource = ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService,
            championshipService = ServiceProvider.getOptionalFeatureService<IChampionshipService?>(FeatureOptional.CHAMPIONSHIP)!!,
            rankingService = ServiceProvider.getOptionalFeatureService<IRankingService?>(FeatureOptional.RANKING)!!,
            trophyService = ServiceProvider.getOptionalFeatureService<ITrophyService?>(FeatureOptional.TROPHIES)!!,
            challengeService = ServiceProvider.getOptionalFeatureService<IChallengeService?>(FeatureOptional.CHALLENGE)!!,
            sharedPreferencesUtils = SharedPreferencesUtils.getInstance(requireContext()),
            appMenuBuilder = AppServiceProvider.appMenuBuilder()
        )
    }

    /**
     * The name comes first from userDisplayName, otherwise from "first last" with a missing part
     * replaced by an empty string. For example, firstname "Ana" with a null lastname gives "Ana "
     * with a trailing space. If neither source has text, the previous name text stays. The email
     * is filled in only when it is non-empty and both flavor checks are false.
     */
    override fun displayUserInfo(currentUser: User?, userDisplayName: String?, userAvatar: File?) {
        userAvatar?.length()

        // User name
        if (!userDisplayName.isNullOrEmpty()) {
            binding.userName.text = userDisplayName
        } else if (currentUser != null && (!currentUser.firstname.isNullOrEmpty() || !currentUser.lastname.isNullOrEmpty())) {
            binding.userName.text = String.format(
                "%s %s",
                currentUser.firstname ?: "",
                currentUser.lastname ?: ""
            )
        }

        // Email
        if (currentUser != null && !currentUser.email.isNullOrEmpty() && !FlavorUtils.isAppCNED() && !FlavorUtils.isAppGAR()) {
            binding.txtEmail.text = currentUser.email.toString()
        }
    }

    /**
     * The request code routes a yes tap to onConfirmLogoutWarningDialog and a cancel tap to
     * onCancelLogoutWarningDialog; if the fragment has no fragmentManager, the dialog is not shown
     * at all.
     */
    override fun displayLogoutWarningDialog() {
        val dialog = SimpleDialogFragment.newInstance(
            null,
            getLabel(R.string.profileUserScreen_logout_warning_popup_message),
            getLabel(R.string.common_alert_yesButton_text),
            getLabel(R.string.common_alert_cancelButton_text),
            LOGOUT_WARNING_DIALOG_REQUEST_CODE
        )
        dialog.setTargetFragment(this, LOGOUT_WARNING_DIALOG_REQUEST_CODE)

        fragmentManager?.let {
            dialog.show(it, "SimpleDialogFragment")
        }
    }

    /**
     * The school card is shown only when schoolName, userRank and schoolRank are all present. For
     * example, userRank "12" with schoolRank 340 displays "12 / 340". The click listener is
     * attached only in that visible case.
     */
    override fun displayRankingInfo(schoolName: String?, userRank: String?, schoolRank: Int?) {
        if (TextUtils.isEmpty(schoolName)) {
            binding.schoolView.visibility = View.GONE
        } else if (!userRank.isNullOrEmpty() && schoolRank != null) {
            binding.schoolView.visibility = View.VISIBLE
            binding.userSchool.text = schoolName
            binding.userRanking.text = "$userRank / $schoolRank"
            binding.schoolView.setOnClickListener { presenter?.onSchoolRankingViewClicked() }
        } else {
            binding.schoolView.visibility = View.GONE
        }
    }

    /**
     * The app label comes from the package manager. With no context, appName is null and
     * toString() yields "null". The app name and memberID are formatted into both the subject and
     * the body of the support email.
     */
    override fun launchSupportEmail(memberID: String?) {
        val appName: CharSequence? = context?.applicationInfo?.let {
            context?.packageManager?.getApplicationLabel(it)
        }
        val appNameString = appName.toString()

        val supportAddress = IntentUtils.getEmailSupportAddress(requireContext())
        val emailIntent = IntentUtils.createEmailIntent(
            supportAddress,
            getLabel(R.string.support_menu_subject, appNameString, memberID),
            getLabel(R.string.support_menu_message, appNameString, memberID)
        )
        startActivity(emailIntent)
    }

    override fun toInformationSection() {
        startActivity(UserProfileActivity.getStartingIntent(requireContext()))
    }

    /**
     * Does nothing in this view, so the presenter's call has no visible effect here.
     */
    override fun toFamilySection() = Unit

    override fun toNomadPlusSection() {
        startActivity(NomadPlusVoucherDialogActivity.getStartingIntent(requireContext()))
    }

    /**
     * Does nothing in this view.
     */
    override fun toGameCenterSection() = Unit

    /**
     * Parents get the parent-specific sharing type; everyone else gets the plain application
     * share.
     */
    override fun toShareSection(isParent: Boolean) {
        if (isParent) {
            displayShareDialog(SharingType.APPLICATION_AS_PARENT, null, null)
        } else {
            displayShareDialog(SharingType.APPLICATION, null, null)
        }
    }

    /**
     * Started for a result so that a RESULT_OK from the edit screen reloads the data through
     * onActivityResult.
     */
    override fun editProfile() {
        startActivityForResult(
            EditUserActivity.getStartingIntent(requireContext(), true),
            REQUEST_CODE_EDIT
        )
    }

    /**
     * The dialog is dismissed before dispatch; a code that matches none of the three branches is
     * only dismissed.
     */
    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()
        when (requestCode) {
            LOGOUT_WARNING_DIALOG_REQUEST_CODE -> presenter?.onConfirmLogoutWarningDialog()
            SYNC_CONTENT_REQUEST_CODE -> presenter?.onSyncContentConfirmed()
            RESET_PROGRESSIONS_REQUEST_CODE -> presenter?.onResetProgressionsConfirmed()
        }
    }

    /**
     * Only the logout dialog reacts to cancel. The reset dialog has no negative button, and
     * cancelling the sync dialog just dismisses it.
     */
    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()
        when (requestCode) {
            LOGOUT_WARNING_DIALOG_REQUEST_CODE -> {
                presenter?.onCancelLogoutWarningDialog()
            }
        }
    }

    /**
     * The hosting activity is finished after the welcome screen starts, so back navigation does
     * not return to this menu.
     */
    override fun redirectToWelcomeScreen() {
        WelcomeActivity.start(requireContext(), true)
        activity?.finish()
    }

    /**
     * The family button is shown and wired only when the presenter asks for it.
     */
    override fun displayFamilyButton() {
        binding.familyProfileFamily.visibility = View.VISIBLE
        binding.familyProfileFamily.setOnClickListener {
            presenter?.familyButtonClicked()
        }
    }

    /**
     * Navigates to the ranking destination through the shared navigation helper.
     */
    override fun openRakingPage() {
        navigateTo(NavigableDestination.Ranking(),)
    }

    /**
     * The card's click listener is already set in onViewCreated, so this only makes it visible.
     */
    override fun displayGooglePlayGamesButton() {
        binding.cardGamecenter.visibility = View.VISIBLE
    }

    /**
     * Opens the store page for this app's own package name.
     */
    override fun openAppRatingPage() {
        val context = requireContext()
        startActivity(
            IntentUtils.createStoreIntent(
                context,
                context.packageName
            )
        )
    }

    /**
     * The restore button always forwards to the presenter. A live purchase observer is registered
     * only when purchases are configured for the app, and it forwards product IDs to onPurchased.
     * Any exception during registration is logged and swallowed, so the screen still opens without
     * the observer.
     */
    private fun initRestorePurchasesButton() {
        val nomadPlusManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager
        binding.cardRestoreSubscription.setOnClickListener {
            presenter?.onRestorePurchasesButtonClicked()
        }
        if (nomadPlusManager.isPurchaseConfiguredForApp()) {
            try {
                nomadPlusManager.addLiveObserverForPurchase(this) { vendorProductId ->
                    onPurchased(vendorProductId)
                }
            } catch (e: Exception) {
                Timber.e("Could not init Fenteno.livePurchase")
            }
        }
    }

    /**
     * Shows the presenter's message as a short toast.
     */
    override fun displayRestorePurchaseErrorMessage(errorMessage: String) {
        Toast.makeText(requireContext(), errorMessage, Toast.LENGTH_SHORT).show()
    }

    /**
     * Handles three states. A subscribed user gets the default text color, a drawable tinted with
     * the main color, no background tint, and a tap that opens subscription details. A user who is
     * not subscribed but has several products sees no button. Otherwise the button shows white
     * text on the main color background and opens the paywall with the MY_ACCOUNT placement.
     */
    override fun displayNomadPlusButtonWithSubscribedStatus(
        isSubscribed: Boolean,
        multipleProducts: Boolean
    ) {
        if (isSubscribed) {
            val nomadPlusTitle = getLabel(R.string.menuScreen_subscription_single_title)
            binding.btnNomadplus.text = nomadPlusTitle
            binding.btnNomadplus.setTextColor(
                ColorStateList.valueOf(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.defaultTextColor
                    )
                )
            )
            TextViewCompat.setCompoundDrawableTintList(binding.btnNomadplus, AppThemeManager.getMainColorStateList())
            // Clearing the background tint undoes a tint the unsubscribed branch may have set on
            // an earlier call, because the same button is reused.
            binding.btnNomadplus.backgroundTintList = null

            binding.btnNomadplus.setOnClickListener {
                navigateTo(
                    NavigableDestination.NomadPlusSubscriptionDetails(
                        title = nomadPlusTitle
                    ),
                )
            }
            binding.btnNomadplus.visibility = View.VISIBLE
        } else if (multipleProducts) {
            binding.btnNomadplus.visibility = View.GONE
        } else {
            binding.btnNomadplus.text =
                getLabel(R.string.menuScreen_subscription_none_title)
            binding.btnNomadplus.setTextColor(ColorStateList.valueOf(Color.WHITE))
            TextViewCompat.setCompoundDrawableTintList(binding.btnNomadplus, ColorStateList.valueOf(Color.WHITE))
            binding.btnNomadplus.backgroundTintList = AppThemeManager.getMainColorStateList()
            binding.btnNomadplus.visibility = View.VISIBLE

            binding.btnNomadplus.setOnClickListener {
                navigateTo(
                    NavigableDestination.NomadPlusPaywallForPlacement(
                        placement = PurchasePlacement.MY_ACCOUNT
                    ),
                )
            }
        }
    }

    /**
     * Null product IDs are ignored; any other ID is handed to the presenter as a restored
     * purchase.
     */
    private fun onPurchased(vendorProductId: String?) {
        if (vendorProductId != null) {
            Timber.i("User live purchased from FamilyProfile fragment : $vendorProductId")
            presenter?.onPurchaseRestored(vendorProductId)
        }
    }

    /**
     * Hides the user info, school card, profile info card and logout card together.
     */
    override fun hideUserInfoAndLogout() {
        binding.userProfileInfosNameContainer.visibility = View.GONE
        binding.schoolView.visibility = View.GONE
        binding.familyProfileInfo.visibility = View.GONE
        binding.cardLogout.visibility = View.GONE
    }

    /**
     * Championship division callbacks are no-ops in this view.
     */
    override fun displayChampionshipNoDivisionYet() = Unit
    override fun displayMemberDivisionView(divisionName: String?, divisionIconMediaId: String?, secondsLeft: Long) = Unit

    /**
     * Hides all three purchase-related controls together.
     */
    override fun hidePurchaseButtons() {
        binding.cardRestoreSubscription.visibility = View.GONE
        binding.cardSubscriptionCode.visibility = View.GONE
        binding.btnNomadplus.visibility = View.GONE
    }

    /**
     * Rebuilds the dynamic list in a fixed order: about categories, settings, share, reset, sync,
     * support. removeAllViews runs first so that repeated calls, such as one per onResume, do not
     * duplicate entries. When a dynamic entry replaces a static card (settings, share or support),
     * that static card is hidden.
     */
    override fun displayAdditionalEntries(
        aboutCategories: List<CategoryWithIcon>,
        displayShareButtonWithTitle: String?,
        displayResetProgressionsButton: Boolean,
        displaySyncContentButton: Boolean,
        displaySupportButton: Boolean,
        displaySettingsButton: Boolean
    ) {
        binding.groupDynamicEntries.removeAllViews()
        // Icons are sized to 32dp, converted to pixels for the current density.
        val iconDefaultSize = UIUtils.dpToPx(requireContext(), 32)
        // This single arrow drawable, with its intrinsic bounds, is shared by every entry built in
        // this call.
        val iconArrowRight =
            ContextCompat.getDrawable(requireContext(), com.jaldevan.balthazar.android.R.drawable.ic_arrow_right)?.apply {
                setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            }
        for (categoryWithIcon in aboutCategories) {
            // staticIconResId 0 makes addDynamicEntry skip its icon block. A category entry
            // therefore gets the left icon and right arrow only through the media-file branch
            // below, and an entry without a media file shows neither.
            val textView = addDynamicEntry(
                title = categoryWithIcon.category?.title ?: "",
                staticIconResId = 0,
                iconSize = iconDefaultSize,
                drawableRight = iconArrowRight
            )
            // The bitmap is read at the 32dp size, and bounds are set explicitly because compound
            // drawables are drawn only within their bounds.
            categoryWithIcon.icon?.mediaFile?.let { mediaFile ->
                val bitmap = BitmapUtils.readBitmapFromFile(
                    mediaFile,
                    iconDefaultSize,
                    iconDefaultSize
                )
                val drawable = BitmapDrawable(resources, bitmap)
                drawable.setBounds(0, 0, iconDefaultSize, iconDefaultSize)
                TextViewCompat.setCompoundDrawablesRelative(
                    textView,
                    getTintedDrawable(drawable),
                    null,
                    iconArrowRight,
                    null
                )
            }

            // Passes the entry's category, which may be null, to the presenter.
            textView.setOnClickListener { presenter?.onAboutPageButtonClicked(categoryWithIcon.category) }
        }

        // The dynamic settings entry replaces the static button and opens the same settings page.
        if (displaySettingsButton) {
            binding.btnSettings.visibility = View.GONE
            val textView = addDynamicEntry(
                title = getLabel(R.string.settings_title),
                staticIconResId = com.jaldevan.balthazar.android.R.drawable.ic_menu_settings,
                iconSize = iconDefaultSize,
                drawableRight = iconArrowRight
            )
            textView.setOnClickListener { launchSettingsPage() }
        }

        // A non-empty title both enables the share entry and labels it; null or empty keeps the
        // static share card as it was.
        if (!displayShareButtonWithTitle.isNullOrEmpty()) {
            binding.cardShareApp.visibility = View.GONE
            val textView = addDynamicEntry(
                title = displayShareButtonWithTitle,
                staticIconResId = com.jaldevan.balthazar.android.R.drawable.ic_share_white_24dp,
                iconSize = iconDefaultSize,
                drawableRight = iconArrowRight
            )
            textView.setOnClickListener {
                presenter?.shareAppClicked()
            }
        }

        // Reset opens a confirmation dialog first; the presenter acts only after the positive
        // button is tapped.
        if (displayResetProgressionsButton) {
            val textView = addDynamicEntry(
                title = getLabel(R.string.common_reset),
                staticIconResId = com.jaldevan.balthazar.android.R.drawable.ic_resync_content,
                iconSize = iconDefaultSize,
                drawableRight = iconArrowRight
            )
            textView.setOnClickListener {
                showResetProgressionsConfirmationDialog()
            }
        }

        // Sync uses the same icon as reset and also asks for confirmation before the presenter is
        // called.
        if (displaySyncContentButton) {
            val textView = addDynamicEntry(
                title = getLabel(R.string.menuScreen_resync_title),
                staticIconResId = com.jaldevan.balthazar.android.R.drawable.ic_resync_content,
                iconSize = iconDefaultSize,
                drawableRight = iconArrowRight
            )
            textView.setOnClickListener {
                showSyncContentConfirmDialog()
            }
        }

        // The dynamic support entry replaces the static support card and calls the same presenter
        // method.
        if (displaySupportButton) {
            binding.cardSupport.visibility = View.GONE
            val textView = addDynamicEntry(
                title = getLabel(R.string.common_alert_support_text),
                staticIconResId = com.jaldevan.balthazar.android.R.drawable.ic_menu_support,
                iconSize = iconDefaultSize,
                drawableRight = iconArrowRight
            )
            textView.setOnClickListener {
                presenter?.supporButtontClicked()
            }
        }
    }

    /**
     * Opens the about screen for the chosen category.
     */
    override fun openAboutPage(category: Category) {
        startActivity(
            AboutActivity.getStartingIntent(
                requireContext(),
                category
            )
        )
    }

    /**
     * Starts the main screen as a new navigation.
     */
    override fun launchMainScreen() {
        startActivity(
            MainActivity.getHomeStartingIntentAsNewNavigation(
                requireContext()
            )
        )
    }

    /**
     * Hides the rating card when the presenter asks.
     */
    override fun hideAppRatingButton() {
        binding.cardRateApp.visibility = View.GONE
    }

    /**
     * Inflates with the list as parent so that layout params apply, but without attaching, and
     * then adds the view explicitly. The cast requires the layout root to be a TextView. Icons are
     * applied only when staticIconResId is positive, and drawableRight is ignored otherwise.
     */
    private fun addDynamicEntry(
        title: String,
        @DrawableRes staticIconResId: Int,
        iconSize: Int,
        drawableRight: Drawable?
    ): TextView {
        val textView =
            LayoutInflater.from(requireContext()).inflate(
                com.jaldevan.balthazar.android.R.layout.item_secondary_menu_horizontal,
                binding.groupDynamicEntries,
                false
            )
                    as TextView
        textView.text = title
        if (staticIconResId > 0) {
            val drawable =
                ContextCompat.getDrawable(requireContext(), staticIconResId)?.apply {
                    setBounds(0, 0, iconSize, iconSize)
                }
            TextViewCompat.setCompoundDrawablesRelative(
                textView,
                getTintedDrawable(drawable),
                null,
                drawableRight,
                null
            )
        }
        binding.groupDynamicEntries.addView(textView)
        return textView
    }

    /**
     * Tints the drawable with the theme only for the same two flavors that hide the static
     * settings button; every other flavor gets the drawable unchanged.
     */
    private fun getTintedDrawable(originalDrawable: Drawable?): Drawable? {
        return if (FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir()) {
            AppThemeManager.getThemeTintedDrawable(requireContext(), originalDrawable)
        } else {
            originalDrawable
        }
    }

    /**
     * Has no title and no negative button, so the dialog offers only reset or dismissal; a
     * positive tap reaches onResetProgressionsConfirmed.
     */
    private fun showResetProgressionsConfirmationDialog() {
        val dialog = SimpleDialogFragment.newInstance(
            title = null,
            message = getLabel(R.string.menuScreen_reset_popup_message_text),
            positiveButtonValue = getLabel(R.string.common_reset),
            negativeButtonValue = null,
            requestCode = RESET_PROGRESSIONS_REQUEST_CODE
        )
        dialog.setTargetFragment(this, RESET_PROGRESSIONS_REQUEST_CODE)
        fragmentManager?.let {
            dialog.show(it, "SimpleDialogFragment")
        }
    }

    /**
     * Uses the profile-edit warning strings; a positive tap reaches onSyncContentConfirmed.
     */
    private fun showSyncContentConfirmDialog() {
        val dialog = SimpleDialogFragment.newInstance(
            title = getLabel(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
            message = getLabel(R.string.profileUserScreen_profiling_infos_edit_warning_popup_message),
            positiveButtonValue = getLabel(R.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button),
            negativeButtonValue = getLabel(R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
            requestCode = SYNC_CONTENT_REQUEST_CODE
        )
        dialog.setTargetFragment(this, SYNC_CONTENT_REQUEST_CODE)
        fragmentManager?.let {
            dialog.show(it, "SimpleDialogFragment")
        }
    }

    /**
     * The value the user types is passed unchanged to onDeleteAccountConfirmed, and cancelling
     * does nothing. This dialog uses a direct listener and parentFragmentManager instead of the
     * target-fragment mechanism.
     */
    override fun displayDeleteAccountWarningDialog() {
        val dialog = EditValueDialogFragment.newInstanceForConfirmation(
            getLabel(R.string.menuScreen_deleteaccount_title),
            getLabel(R.string.menuScreen_deleteaccount_alert_message),
            getLabel(R.string.menuScreen_deleteaccount_alert_confirm),
            getLabel(R.string.menuScreen_deleteaccount_alert_keyword_confirm)
        )
        dialog.setListener(object : EditValueDialogFragmentListener {
            override fun onValueValidated(value: String) {
                presenter?.onDeleteAccountConfirmed(value)
            }

            override fun onCanceled() {
            }
        })
        dialog.show(parentFragmentManager, "dialog-delete")
    }

    override fun hideSupportButton() {
        binding.cardSupport.visibility = View.GONE
    }

    /**
     * Removes both the tap action and the edit icon, so the name area becomes display-only.
     */
    override fun hideEditUser() {
        binding.userProfileInfosNameContainer.setOnClickListener(null)
        binding.iconEdit.visibility = View.GONE
    }

    /**
     * An empty or null message falls back to the OK label. Closing the dialog in any way notifies
     * the presenter. Exceptions while showing, such as showing after state has been saved, are
     * logged and not rethrown.
     */
    override fun displayDeleteAccountConfirmation(deleteAccountConfirmationMessage: String?) {
        try {
            val dialog = BigDialogFragment.newInstanceSimple(
                null,
                if (deleteAccountConfirmationMessage?.isNotEmpty() == true) deleteAccountConfirmationMessage else getLabel(
                    R.string.common_alert_OkButton_text
                ),
                getLabel(R.string.common_alert_OkButton_text)
            )
            dialog.setDismissListener {
                presenter?.onDeleteAccountSuccessClosed()
            }
            dialog.show(childFragmentManager, "confirm-dialog")
        } catch (e: Exception) {
            Timber.e("Error displaying delete account confirm")
        }
    }

    /**
     * The message comes from ErrorUtils for the given error; a failure to show is logged only.
     */
    override fun displayError(error: Error?) {
        try {
            val dialog = BigDialogFragment.newInstanceSimple(
                getLabel(
                    R.string.common_errorView_title_text
                ),
                ErrorUtils.getErrorMessage(context, error),
                getLabel(R.string.common_alert_OkButton_text)
            )
            dialog.show(childFragmentManager, "error-dialog")
        } catch (e: Exception) {
            Timber.e("Error displaying delete account error")
        }
    }

    /**
     * The guideline is set to the middle before the button is shown. The title prefers the
     * combined label when both are available; if neither is available, the title keeps its
     * previous text but the button is still shown and wired.
     */
    override fun displayTrophyAndChallengeButton(
        trophiesAvailable: Boolean,
        challengesAvailable: Boolean
    ) {
        binding.guidelineVertical.setGuidelinePercent(0.5f)
        if (trophiesAvailable && challengesAvailable) {
            binding.btnTrophyTitle.text = getLabel(R.string.trophiesAndChallenges_title)
        } else if (trophiesAvailable) {
            binding.btnTrophyTitle.text = getLabel(R.string.trophyList_title)
        } else if (challengesAvailable) {
            binding.btnTrophyTitle.text = getLabel(R.string.challengeList_title)
        }

        binding.btnTrophy.visibility = View.VISIBLE
        binding.btnTrophy.setOnClickListener { presenter?.onTrophyAndChallengeButtonClicked() }
    }

    override fun launchTrophyListPage() {
        startActivity(TrophiesAndChallengesActivity.getStartingIntent(requireContext()))
    }

    /**
     * Opens the FAQ URL in a full-screen web view titled with the support label.
     */
    override fun launchFAQPage(faqUrl: String) {
        WebviewFullScreenActivity.startForSupport(
            requireContext(),
            faqUrl,
            getLabel(R.string.common_alert_support_text)
        )
    }

    /**
     * Opens the main screen on the championship tab and then finishes this activity.
     */
    override fun launchChampionshipPage() {
        startActivity(
            MainActivity.getHomeStartingIntentToTab(
                requireContext(),
                ContentType.CHAMPIONSHIP
            )
        )
        activity?.finish()
    }

    /**
     * The visibility of txtNewTag is set before any cancel. Cancelling an AnimatorSet also fires
     * onAnimationEnd, which calls animateFavoriteIcon, and that call restarts only while the tag
     * is visible. In the hide branch the tag is already GONE, so the loop stops. In the show
     * branch, listeners are removed first so the old set cannot start a second loop.
     */
    override fun displayFavoritesButton(displayNewIndicator: Boolean) {
        binding.groupFavorite.setOnClickListener { presenter?.onFavoriteButtonClicked() }
        binding.groupFavorite.visibility = View.VISIBLE
        binding.txtNewTag.visibility = if (displayNewIndicator) View.VISIBLE else View.GONE
        if (displayNewIndicator) {
            animatorFavorite?.removeAllListeners()
            animatorFavorite?.cancel()
            animateFavoriteIcon()
        } else {
            animatorFavorite?.cancel()
        }
    }

    /**
     * Loops by restarting from its own end callback while the new tag is visible: a 1.2 scale pop
     * lasting 600 ms with a bounce. If the view is gone, the binding access throws, and the catch
     * ends the loop quietly.
     */
    private fun animateFavoriteIcon() {
        try {
            if (binding.txtNewTag.visibility == View.VISIBLE) {
                animatorFavorite = AnimateUtils.createPopAnimation(
                    binding.iconFavorite,
                    1.2f,
                    object : AnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            animateFavoriteIcon()
                        }
                    })
                animatorFavorite?.interpolator = BounceInterpolator()
                animatorFavorite?.duration = 600
                animatorFavorite?.start()
            }
        } catch (e: Exception) {
            Timber.e("Error animating")
        }
    }

    /**
     * Opens the favorites page in a simple fragment host titled with the favorites label.
     */
    override fun launchFavoritesPage() {
        startActivity(
            SimpleFragmentActivity.getStartingIntent(
                requireContext(),
                getLabel(R.string.favoritesScreen_navBar_title)
            )
        )
    }

    /**
     * Sets a 28dp error icon on the left and the arrow at its intrinsic size on the right of the
     * delete-account card, and wires it to the presenter.
     */
    override fun displayDeleteAccountButton() {
        val iconSize = UIUtils.dpToPx(requireContext(), 28)
        val drawableLeft =
            ContextCompat.getDrawable(requireContext(), R.drawable.img_error)?.apply {
                setBounds(0, 0, iconSize, iconSize)
            }
        val drawableRight = ContextCompat.getDrawable(requireContext(), com.jaldevan.balthazar.android.R.drawable.ic_arrow_right)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        TextViewCompat.setCompoundDrawablesRelative(
            binding.cardDeleteAccount,
            drawableLeft,
            null,
            drawableRight,
            null
        )
        binding.cardDeleteAccount.setOnClickListener { presenter?.onDeleteAccountClicked() }
        binding.cardDeleteAccount.visibility = View.VISIBLE
    }

    /**
     * Shared by the static settings button and the dynamic settings entry.
     */
    private fun launchSettingsPage() {
        startActivity(
            SimpleFragmentActivity.getStartingIntent(
                requireContext(),
                getLabel(R.string.settings_title)
            )
        )
    }

    /**
     * Reuses the delete-account card with a new text, tint and click action, so whichever of this
     * method and displayDeleteAccountButton runs last decides what the card does.
     */
    override fun displayDeleteUserDataButton(emailPreviouslySubmitted: String?) {
        val iconSize = UIUtils.dpToPx(requireContext(), 28)
        val drawableLeft =
            ContextCompat.getDrawable(requireContext(), R.drawable.img_error)?.apply {
                setBounds(0, 0, iconSize, iconSize)
            }
        val drawableRight = ContextCompat.getDrawable(requireContext(), com.jaldevan.balthazar.android.R.drawable.ic_arrow_right)?.apply {
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        }
        TextViewCompat.setCompoundDrawablesRelative(
            binding.cardDeleteAccount,
            drawableLeft,
            null,
            drawableRight,
            null
        )
        TextViewCompat.setCompoundDrawableTintList(
            binding.cardDeleteAccount,
            AppThemeManager.getMainColorStateList()
        )
        binding.cardDeleteAccount.text = getLabel(R.string.menuScreen_deleteuserdata_title)
        binding.cardDeleteAccount.setOnClickListener { displayDeleteUserDataDialog(emailPreviouslySubmitted) }
        binding.cardDeleteAccount.visibility = View.VISIBLE
    }

    /**
     * The description depends on whether an email was already submitted, which is then prefilled
     * and left editable. The dialog is stored in deleteDialog so that the confirmation can close
     * it later.
     */
    private fun displayDeleteUserDataDialog(emailPreviouslySubmitted: String?) {
        val descriptionText = if (!emailPreviouslySubmitted.isNullOrEmpty()) {
            getLabel(R.string.menuScreen_deleteaccount_alert_message_withemail)
        } else {
            getLabel(R.string.menuScreen_deleteaccount_alert_message_withoutemail)
        }
        val dialog = EditValueDialogFragment.newInstance(
            title = null,
            subtitle = descriptionText,
            defaultValue = emailPreviouslySubmitted,
            isDefaultValueEditable = true,
            validateButtonLabel = getLabel(R.string.menuScreen_deleteuserdata_title)
        )
        dialog.setListener(object : EditValueDialogFragmentListener {
            override fun onValueValidated(value: String) {
                presenter?.onDeleteUserDataValidated(value)
            }

            override fun onCanceled() {
            }
        })
        deleteDialog = dialog
        dialog.show(parentFragmentManager, "EditValueDialogFragment")
    }

    /**
     * An empty message falls back to the OK label. Dismissing the confirmation also closes the
     * stored edit dialog with dismissAllowingStateLoss, so it does not throw if state was already
     * saved.
     */
    override fun displayDeleteUserDataConfirmation(message: String) {
        try {
            val dialog = BigDialogFragment.newInstanceSimple(
                null,
                message.ifEmpty { getLabel(R.string.common_alert_OkButton_text) },
                getLabel(R.string.common_alert_OkButton_text)
            )
            dialog.setDismissListener {
                deleteDialog?.dismissAllowingStateLoss()
            }
            dialog.show(childFragmentManager, "confirm-dialog")
        } catch (e: Exception) {
            Timber.e("Error displaying delete user data confirm")
        }
    }
}
