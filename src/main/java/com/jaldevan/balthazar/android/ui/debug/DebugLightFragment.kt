/*
 * Builds a debug screen whose controls read and write developer switches held by DebugModeManager,
 * and whose buttons open other activities, dialogs and navigation destinations. All wiring happens
 * once in onViewCreated through initDebugOptions, which calls the smaller init helpers; services
 * are fetched on demand from ServiceProvider and cast to their concrete types. The environment
 * spinner and the custom-URL dialog form a loop: each accepted change stores a URL, rebuilds the
 * spinner and asks for a relaunch. The subscription switch and its reset button share one change
 * listener that is detached and reattached around programmatic updates.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.AdapterView.OnItemClickListener
import android.widget.AdapterView.OnItemSelectedListener
import android.widget.ArrayAdapter
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.jaldevan.balthazar.android.BuildConfig
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.business.storage.BusinessFileContentStorageModel
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorageModel
import com.jaldevan.balthazar.android.core.storage.file.IFileContentStorageModel
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.FragmentDebugLightBinding
import com.jaldevan.balthazar.android.gamification.database.RankingFileContentStorageModel
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.NomadPlusSubscriptionManager
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusSubscriptionsManageActivity
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService

import kotlinx.coroutines.launch

/**
 * Also acts as the listener for the sync warning dialog, receiving its positive and negative
 * button clicks.
 */
class DebugLightFragment : Fragment(), SimpleDialogFragmentListener {

    companion object {
        /**
         * Attaches an empty arguments bundle, so the fragment is created with non-null arguments.
         */
        fun newInstance(): DebugLightFragment{
            val args = Bundle()
            val fragment = DebugLightFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Warning request codes
         */
        const val WARNING_REQUEST_CODE = 10
    }

    /**
     * Backing field for the view binding; non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentDebugLightBinding? = null
    /**
     * Throws if read outside the view's lifetime, so every listener that touches it must only run
     * while the view exists.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in onViewCreated before initDebugOptions runs; reading it earlier throws.
     */
    private lateinit var debugModeManager: DebugModeManager

    /**
     * Resolved on first access, which happens during initDebugOptions when the library, school
     * basket or sponsor options check their feature flags.
     */
    private val userSessionManager by lazy {
        ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
    }

    /**
     * Guard used by the environment spinner so the first selection callback after the listener is
     * installed is ignored rather than treated as a user choice.
     */
    private var spinnerUrlInitialized = false

    /**
     * Inflates without attaching to the container; the fragment manager adds the returned root
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentDebugLightBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding here releases the view hierarchy while the fragment instance may
        // live on.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come before initDebugOptions, which reads and writes every switch through this
        // manager.
        debugModeManager = DebugModeManager.getInstance(requireContext())
        // Each setting below is wired in turn; most toggles follow the pattern of a listener that
        // writes to DebugModeManager plus an initial state read from it.
        initDebugOptions(view)
    }

    /**
     * Initialize the debug options.
     */
    @SuppressLint("SetTextI18n")
    private fun initDebugOptions(view: View?) {
        //App build info
        binding.txtBuild.text = "Version ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})"

        //Sync button
        binding.btnSync.setOnClickListener {
            // Sync is not started directly: the user must first confirm the warning dialog, whose
            // positive button invalidates the last synchronization and restarts the home screen.
            displayConnectionNeededWarningDialog()
        }

        //Environment selection
        initEnvironmentSpinner()

        //Fenteno environment
        initFentenoEnvinronnements()

        //Force remote profiling
        if (FlavorUtils.getAutoLoginCredentials() == null) {
            // The forced profiling button is offered only when the flavor has no auto-login
            // credentials.
            binding.btnProfiling.visibility = View.VISIBLE
            // The true flag asks the login flow to refresh profiling.
            binding.btnProfiling.setOnClickListener(View.OnClickListener {
                startActivity(LoginActivity.getForceRefreshProfilingStartingIntent(requireContext(), true))
            })
        } else {
            // Flavors with auto-login credentials never see this button.
            binding.btnProfiling.visibility = View.GONE
        }

        //Dark mode
        binding.switchDarkMode.isChecked = debugModeManager.isDarkModeEnabled()
        // The listener is installed after the initial state is set, so restoring the stored value
        // does not write it back.
        binding.switchDarkMode.setOnCheckedChangeListener { _, isChecked -> debugModeManager.setDarkModeEnabled(isChecked) }

        //Library book search
        if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.LIBRARY)) {
            // Shown only when the remote LIBRARY flag is on; otherwise the field keeps its layout
            // visibility.
            binding.autoCompleteLibrarybook.visibility = View.VISIBLE
            // The book list is loaded each time the field gains focus, so it reflects the library
            // content at that moment.
            binding.autoCompleteLibrarybook.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    // Nullable cast: when no library service is registered, focusing the field
                    // does nothing.
                    val libraryService = ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService?
                    if (libraryService != null) {
                        // Titles are the map keys, so two books with the same title appear once
                        // and resolve to whichever book the map holds.
                        val libraryBooksByTitle = libraryService.getAllLibraryBooksByTitle()
                        // The dropdown shows only titles; the book object is recovered from the
                        // map when an item is clicked.
                        val libraryBookAdapter: ArrayAdapter<String> = ArrayAdapter<String>(requireContext(), android.R.layout.simple_dropdown_item_1line, libraryBooksByTitle.keys.toList())
                        binding.autoCompleteLibrarybook.setAdapter(libraryBookAdapter)
                        // The selected text is looked up in the map captured at focus time; a
                        // title that is not a key leaves the field untouched.
                        binding.autoCompleteLibrarybook.onItemClickListener = OnItemClickListener { _, _, _, _ ->
                            binding.autoCompleteLibrarybook.text?.let {
                                libraryBooksByTitle[it.toString()]?.let { book ->
                                    binding.autoCompleteLibrarybook.setText("")
                                    UIUtils.closeKeyboard(binding.autoCompleteLibrarybook)
                                    navigateTo(NavigableDestination.LibraryBookFromOutsideOfLibrary(book))
                                }
                            }
                        }
                    }
                }
            }
        }

        //Quiz readonly
        binding.checkboxQuizReadOnly.visibility = View.VISIBLE
        // The listener is set before the initial value, so when the stored value is true,
        // restoring it fires the listener and writes the same value back.
        binding.checkboxQuizReadOnly.setOnCheckedChangeListener { _, isChecked ->
            debugModeManager.setIsQuizReadOnlyModeEnabled(isChecked)
        }
        // A false stored value matches the default unchecked state and fires nothing.
        binding.checkboxQuizReadOnly.isChecked = debugModeManager.isQuizReadOnlyModeEnabled()

        //cheat mode
        binding.checkboxCheatMode.visibility = View.VISIBLE
        // Same order as the quiz option: listener first, then the stored value, which may be
        // written back once.
        binding.checkboxCheatMode.setOnCheckedChangeListener { _, isChecked ->
            debugModeManager.setCheatModeEnabled(isChecked)
        }
        // Read as a property of the manager, unlike the function getters used by most other
        // switches.
        binding.checkboxCheatMode.isChecked = debugModeManager.isCheatModeEnabled

        //Screenshot mode
        binding.checkboxScreenshotMode.setOnCheckedChangeListener { _, isChecked ->
            debugModeManager.setScreenshotModeEnabled(isChecked)
        }
        // Follows the listener-first order of the checkboxes above.
        binding.checkboxScreenshotMode.isChecked = debugModeManager.isScreenshotModeEnabled()

        //Logs
        binding.btnLogs.setOnClickListener {
            // Any exception while building or sending logs is only printed, so the screen stays
            // usable.
            try {
                // Sends logs labelled with the app name and an empty extra list.
                val debugLogInfoService = DebugLogInfoService(getString(R.string.app_name), listOf())
                debugLogInfoService.sendLogs(requireContext())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        //Nomad +
        initSubscriptionForceSwitch()

        //School basket
        initSchoolBasketButton()

        //Force active sponsor in "My future"
        initSponsorInfoSearch()

        //Apps Events
        if (FlavorUtils.sendAppsEvents()) {
            // The apps-events option exists only for flavors that send apps events; elsewhere the
            // checkbox is removed from the layout.
            binding.checkboxSyncAppsEvents.setOnCheckedChangeListener { _, isChecked ->
                debugModeManager.setDebugSendAppsEventEnabled(isChecked)
            }
            // Listener-first order again, so a stored true value is written back once.
            binding.checkboxSyncAppsEvents.isChecked = debugModeManager.isDebugSendAppsEventEnabled
        } else {
            // GONE rather than INVISIBLE, so the row takes no space.
            binding.checkboxSyncAppsEvents.visibility = View.GONE
        }

        //PrintFileContent
        initPrintFilesOptions()

        //Mixed form
        if (FlavorUtils.isAppConcoursAvenir() || FlavorUtils.isAppPuissanceAlpha()) {
            // Shown only for these two flavors; other flavors keep the button's layout visibility.
            binding.btnMixedForm.visibility = View.VISIBLE
            binding.btnMixedForm.setOnClickListener {
                navigateTo(NavigableDestination.ExternalAppForm)
            }
        }

        //Batch installation id
        val deviceInstallationId = (ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?)?.deviceInstallationId
        // The nullable cast and safe call leave the id null when no push service is registered,
        // and the label then shows that null.
        binding.btnBatch.text = "Batch Installation ID : $deviceInstallationId"
        // The button shares the same installation id shown in its label.
        binding.btnBatch.setOnClickListener { startActivity(IntentUtils.createShareIntent(deviceInstallationId)) }

        //Apps Flyer
        val appsflyerInstallData: String? = SharedPreferencesUtils.getInstance(requireContext()).getAppsflyerInstallData()
        // The install data row is revealed only when stored data is non-null and non-empty.
        if (!TextUtils.isEmpty(appsflyerInstallData)) {
            binding.txtAppsflyerInstallData.visibility = View.VISIBLE
            binding.txtAppsflyerInstallData.setText("Apps Flyer Install data : $appsflyerInstallData")
        }

        //PLY Screens
        listPurchasePages()

        //Adaptive
        val adaptiveService = if (FlavorUtils.isAppUnique()) ServiceProvider.getOptionalFeatureService(FeatureOptional.ADAPTIVE) as IAdaptiveService? else null
        // Adaptive exists only on the unique-app flavor and only when the member has it unlocked;
        // the == true check maps a null service to the hidden branch.
        if (adaptiveService?.isAdaptiveUnlockedForMember() == true) {
            binding.checkboxAdaptive.setOnCheckedChangeListener { _, isChecked ->
                debugModeManager.setDebugAdaptiveEnabled(isChecked)
            }
            binding.checkboxAdaptive.isChecked = debugModeManager.isDebugAdaptiveEnabled
        } else {
            binding.checkboxAdaptive.visibility = View.GONE
        }

        //Disconnect
        binding.btnLogout.setOnClickListener {
            // Runs in the fragment's lifecycle scope, so the work is cancelled if the fragment is
            // destroyed before it finishes.
            lifecycleScope.launch {
                // Both false flags are passed unchanged to the login service's logout.
                val loginService = ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
                loginService.logout(false, false)
                // The welcome screen is started only after logout returns, then the host activity
                // is finished so back does not lead into the logged-out screens.
                WelcomeActivity.start(requireContext(), true)
                activity?.finish()
            }
        }

        // Opens the library-book media file debug activity with no extras.
        binding.btnDownloadLibrarybook.setOnClickListener {
            val intent = Intent(context, DebugLibraryBookMediaFileActivity::class.java)
            startActivity(intent)
        }

        //Disable staging indicator
        binding.checkboxStagingIndicator.setOnCheckedChangeListener { _, isChecked ->
            debugModeManager.setDisabledStagingIndicator(isChecked)
        }
        // Listener-first order; a stored true value is written back once.
        binding.checkboxStagingIndicator.isChecked = debugModeManager.isDisabledStagingIndicator()

        //Disable ads
        binding.checkboxDisableAds.setOnCheckedChangeListener { _, isChecked ->
            debugModeManager.setAdsDisabled(isChecked)
        }
        // Listener-first order, as for the staging indicator.
        binding.checkboxDisableAds.isChecked = debugModeManager.isAdsDisabled()

        //Force background sync
        binding.checkboxForceBackgroundSync.setOnClickListener {
            (ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService).apply {
                // Invalidation comes first, so the following start call does not see the previous
                // background sync as the latest one.
                invalidateLastBackgroundSynchronization()
                // The content to sync is taken from the library service at click time; this cast
                // is non-nullable, so a missing library service throws here.
                startBackgroundSynchronizationIfNeeded((ServiceProvider.getCoreService(FeatureCore.LIBRARY) as LibraryService).getUserContentToSync(), null)
            }
        }

        // Here the state is restored before the listener is attached, so restoring it never writes
        // back.
        binding.checkboxCoachingMultiplier.isChecked = debugModeManager.isDebugCoachingOptionsMultiplierEnabled()
        // Only user changes after this point reach the manager.
        binding.checkboxCoachingMultiplier.setOnCheckedChangeListener { _, checked ->
            debugModeManager.setDebugCoachingOptionsMultiplierEnabled(checked)
        }
    }

    /**
     * Wires the subscription switch and the reset button, which share
     * initSwitchNomadPlusCheckedChangeListener and refreshSubscriptionForcedText.
     */
    private fun initSubscriptionForceSwitch() {
        val subscriptionManager = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as NomadPlusSubscriptionManager
        subscriptionManager.isNomadPlusPurchasable()
        binding.groupNomadplus.visibility = View.VISIBLE
        // Reflects the current subscription state, forced or real, before any listener exists, so
        // it does not trigger a forced change.
        binding.switchNomadPlus.isChecked = subscriptionManager.isUserSubscribed()
        initSwitchNomadPlusCheckedChangeListener(subscriptionManager)
        // The label and reset button depend on whether a test override is active, not on the
        // switch position.
        val isSubscriptionForced = subscriptionManager.isSubscriptionForcedForTesting()
        refreshSubscriptionForcedText(subscriptionManager, isSubscriptionForced)
        // Reset clears the override, then shows the real subscription state.
        binding.btnResetForceNomadPlus.setOnClickListener {
            subscriptionManager.resetForceSubcription()
            // Detaching the listener first stops the programmatic isChecked update from calling
            // testForceSubscription and forcing a state again.
            binding.switchNomadPlus.setOnCheckedChangeListener(null)
            binding.switchNomadPlus.isChecked = subscriptionManager.isUserSubscribed()
            // Reattached only after the switch matches the real state.
            initSwitchNomadPlusCheckedChangeListener(subscriptionManager)
            // False is passed directly because the override was just cleared, restoring the
            // neutral label and hiding the reset button.
            refreshSubscriptionForcedText(subscriptionManager, false)
        }
    }

    /**
     * Each user toggle forces the subscription to the new position, then rereads whether a force
     * is active to update the label.
     */
    private fun initSwitchNomadPlusCheckedChangeListener(nomadPlusManager: NomadPlusSubscriptionManager) {
        binding.switchNomadPlus.setOnCheckedChangeListener { _, isChecked ->
            nomadPlusManager.testForceSubscription(isChecked)
            // The force flag is reread from the manager rather than assumed from isChecked.
            val isSubscriptionForced = nomadPlusManager.isSubscriptionForcedForTesting()
            refreshSubscriptionForcedText(nomadPlusManager, isSubscriptionForced)
        }
    }

    /**
     * Forced mode shows the current state in magenta and reveals reset; otherwise it shows the
     * neutral label in the theme text color.
     */
    private fun refreshSubscriptionForcedText(nomadPlusManager: NomadPlusSubscriptionManager, isSubscriptionForced: Boolean) {
        if (isSubscriptionForced) {
            // For example, a forced, subscribed user gets "ÉTAT actuellement FORCÉ : Abonné".
            val etat = if (nomadPlusManager.isUserSubscribed()) "Abonné" else "Désabonné"
            binding.switchNomadPlus.text = "ÉTAT actuellement FORCÉ : $etat"
            binding.switchNomadPlus.setTextColor(Color.MAGENTA)
            binding.btnResetForceNomadPlus.visibility = View.VISIBLE
        } else {
            binding.switchNomadPlus.text = "Forcer abonnement(s) (Nomad+, CRPE...)"
            binding.switchNomadPlus.setTextColor(ContextCompat.getColor(requireContext(), R.color.colorText))
            binding.btnResetForceNomadPlus.visibility = View.GONE
        }
    }

    /**
     * Adds one entry per listed storage model, in this order, to the files group.
     */
    private fun initPrintFilesOptions() {
        addPrintFileContentButton(FileContentStorageModel.APP_CONFIGURATION)
        addPrintFileContentButton(FileContentStorageModel.USER)
        addPrintFileContentButton(RankingFileContentStorageModel.RANKING_DEFAULT)
        addPrintFileContentButton(BusinessFileContentStorageModel.MY_FUTURE)
        addPrintFileContentButton(BusinessFileContentStorageModel.EVENT)
    }

    /**
     * Each entry is a padded TextView appended to groupFiles; clicking opens
     * DebugFileContentActivity for that model.
     */
    private fun addPrintFileContentButton(fileContentStorageModel: IFileContentStorageModel) {
        val textView = TextView(requireContext())
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_small)
        textView.setPadding(padding, padding, padding, padding)
        // The label is the storage file name with every ".json" removed and a leading slash:
        // "user.json" becomes "/user".
        textView.text = "/" + fileContentStorageModel.storageFileName().replace(".json", "")
        textView.setOnClickListener {
            DebugFileContentActivity.start(requireContext(), fileContentStorageModel)
        }
        // Entries are appended, so calling this again adds duplicates rather than replacing them.
        binding.groupFiles.addView(textView)
    }

    /**
     * Fills the purchase section: an optional placement button, one entry per product id, and a
     * final link to subscription management.
     */
    private fun listPurchasePages() {
        val plyPlacementId = resources.getString(R.string.fenteno_placement_id)
        // The placement button appears only when the placement id resource is non-empty.
        if (plyPlacementId.isNotEmpty()) {
            binding.txtTitlePurchase.visibility = View.VISIBLE
            binding.btnPlyPlacement.visibility = View.VISIBLE
            binding.btnPlyPlacement.setOnClickListener {
                startActivity(NomadPlusPurchaseActivity.getStartingIntentForPlacementId(
                    requireContext(),
                    "debug_menu",
                    null)
                )
            }
        }

        // The purchase pages group is always shown, because it at least holds the subscription
        // management link.
        binding.groupPurchasePages.visibility = View.VISIBLE
        val productIds = getString(R.string.fenteno_product_ids)
        // The literal "null" is treated like an empty value, so no list parsing is attempted.
        if (!TextUtils.isEmpty(productIds) && productIds != "null") {
            // A list-like string is split by hand: "[a, b]" loses its brackets, splits on commas
            // and trims, giving buttons for "a" and "b".
            productIds
                .removePrefix("[")
                .removeSuffix("]")
                .split(",")
                .forEach { productId -> addPurchasePageButton(productId.trim()) }
        } else if (!TextUtils.isEmpty(getString(R.string.fenteno_product_id))) {
            // Fallback used only when the list resource is empty or "null": a single product id,
            // if non-empty.
            val productId = getString(R.string.fenteno_product_id)
            addPurchasePageButton(productId)
        }

        // Lien vers la page de gestion des abonnements
        val textView = TextView(requireContext())
        // The management link uses the same small padding as the product entries.
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_small)
        textView.setPadding(padding, padding, padding, padding)
        textView.setText(R.string.menuScreen_subscriptionsNomadPlusCell_title)
        textView.setOnClickListener {
            startActivity(NomadPlusSubscriptionsManageActivity.getStartingIntent(requireContext()))
        }
        // Added last, so it follows any product entries in the group.
        binding.groupPurchasePages.addView(textView)
    }

    /**
     * The product id is captured by the click listener, so each entry opens the purchase screen
     * for its own product.
     */
    private fun addPurchasePageButton(productId: String) {
        val textView = TextView(requireContext())
        val padding = resources.getDimensionPixelSize(R.dimen.spacing_small)
        textView.setPadding(padding, padding, padding, padding)
        // For product id "a" the label reads "Page Fenteno : a".
        textView.text = "Page Fenteno : $productId"
        textView.setOnClickListener {
            startActivity(NomadPlusPurchaseActivity.getStartingIntent(requireContext(), productId))
        }
        binding.groupPurchasePages.addView(textView)
    }

    /**
     * Shows the confirmation dialog that guards the sync action.
     */
    private fun displayConnectionNeededWarningDialog() {
        val fragment = SimpleDialogFragment.newInstance(
            getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
            getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_message),
            getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button),
            getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
            WARNING_REQUEST_CODE
        )
        // Registers this fragment as the dialog's target under the same request code used in
        // newInstance.
        fragment.setTargetFragment(this, WARNING_REQUEST_CODE)
        fragment.show(requireFragmentManager(), "SimpleDialogFragment")
    }

    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        // Dismissed before invalidating and restarting, whatever the request code.
        dialog.dismiss()
        (ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService).invalidateLastSynchronization()
        // Starts the home screen as a new navigation after the last synchronization is
        // invalidated.
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(context))
    }

    /**
     * Cancel only closes the dialog and leaves synchronization state as is.
     */
    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()
    }

    /**
     * Rebuilds the spinner from the stored URL each time it is called, including after every
     * accepted change and after a cancelled custom-URL dialog.
     */
    private fun initEnvironmentSpinner() {
        binding.spinnerUrl.visibility = View.VISIBLE
        val url = debugModeManager.getAdamEnvironmentUrl()

        // The last entry stands for a custom URL; the entries before it are meant to line up with
        // the known URL list by position.
        var spinnerOptionList = listOf("STAGING", "PREPROD", "PROD", "CUSTOM (à définir)")

        // A stored URL that is non-empty and not a known URL replaces the custom label with that
        // URL, so the current value is visible.
        if (url.isNotEmpty() && !DebugModeManager.getADAM_ENV_URLS().contains(url)) {
            spinnerOptionList = listOf("STAGING", "PREPROD", "PROD", "CUSTOM : $url")
        }

        // A new adapter is created on each rebuild, replacing the old options.
        val adapter: ArrayAdapter<String> = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, spinnerOptionList)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerUrl.adapter = adapter

        // Reset on each rebuild, so the selection made below does not count as a user choice.
        spinnerUrlInitialized = false

        // Maps the stored URL to a position: a known URL selects its own index.
        val calculatedIndexInLIst = DebugModeManager.getADAM_ENV_URLS().indexOf(url)
        if (calculatedIndexInLIst >= 0) {
            binding.spinnerUrl.setSelection(calculatedIndexInLIst)
        } else {
            // An unknown or empty URL selects the position just past the known URLs, the custom
            // entry.
            binding.spinnerUrl.setSelection(DebugModeManager.getADAM_ENV_URLS().size)
        }

        // Spinners report the current selection to a newly set listener, which is why the first
        // callback is consumed by the guard below.
        binding.spinnerUrl.onItemSelectedListener = object : OnItemSelectedListener {
            @SuppressLint("SetTextI18n")
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Only callbacks after the first one are handled as user choices.
                if (spinnerUrlInitialized) {
                    // Positions within the known URL list store that URL; any later position opens
                    // the custom-URL dialog.
                    if (position < DebugModeManager.getADAM_ENV_URLS().size) {
                        try {
                            // Stores the chosen URL, rebuilds the spinner, then warns that a
                            // relaunch is needed.
                            DebugModeManager.getInstance(requireContext()).setAdamEnvinronmentUrl(DebugModeManager.getADAM_ENV_URLS()[position])
                            // The rebuild resets the guard, so the selection it makes is again
                            // ignored.
                            initEnvironmentSpinner()
                            showWarningMustRelaunchApp()
                        } catch (e: Exception) {
                        }
                    } else {
                        // Reselecting the custom entry opens the dialog again even when a custom
                        // URL is already stored.
                        openChangeEnvUrlDialog()
                    }
                } else {
                    // The first callback only arms the guard and leaves the stored URL unchanged.
                    spinnerUrlInitialized = true
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    /**
     * The dialog's result feeds back into the environment spinner: a non-empty value is stored,
     * cancel just restores the spinner.
     */
    private fun openChangeEnvUrlDialog() {
        val fragment = EditValueDialogFragment.newInstance("ADAM BASE URL", "Définir url personnalisée :")

        fragment.setListener(object : EditValueDialogFragmentListener {
            override fun onValueValidated(value: String?) {
                // Null or empty input is ignored, leaving both the stored URL and the spinner
                // unchanged.
                if (value != null && value.isNotEmpty()) {
                    var finalValue = value
                    // A trailing slash is enforced: "abc" is stored as "abc/", while "abc/" is
                    // stored unchanged.
                    if (!finalValue.endsWith("/")) {
                        finalValue += "/"
                        debugModeManager.setAdamEnvinronmentUrl(finalValue)
                    } else {
                        debugModeManager.setAdamEnvinronmentUrl(value)
                    }
                    // Rebuilding shows the new value as the custom entry label.
                    initEnvironmentSpinner()
                    showWarningMustRelaunchApp()
                }
            }

            // Cancelling rebuilds the spinner so its selection returns to the stored URL instead
            // of staying on the custom entry.
            override fun onCanceled() {
                initEnvironmentSpinner()
            }
        })

        // Shown with the child fragment manager, unlike the sync warning, which uses the parent
        // manager.
        fragment.show(childFragmentManager, "dialog-env")
    }

    @SuppressLint("SetTextI18n")
    private fun initFentenoEnvinronnements() {
        // Clé de debug Fenteno vide : le choix d'environnement reste masqué
        if (!TextUtils.isEmpty("")) {
            binding.radioGroupPly.visibility = View.VISIBLE
            val isStaging = debugModeManager.getFentenoKey() == ""
            binding.radioPlyStaging.isChecked = isStaging
            binding.radioPlyProd.isChecked = !isStaging
            binding.radioGroupPly.setOnCheckedChangeListener { _, checkedId ->
                debugModeManager.overrideFentenoEnvironnement(checkedId == R.id.radio_ply_staging)
                showWarningMustRelaunchApp()
            }
        }
    }

    /**
     * Plain warning dialog with only a title and message, shown after every environment change.
     */
    private fun showWarningMustRelaunchApp() {
        val dialogFragment =
            SimpleDialogFragment.newInstance("ATTENTION", "Killer et relancer l'application pour que le changement soit pris en compte.")
        dialogFragment.show(childFragmentManager, "SimpleDialogFragment")
    }

    /**
     * The button and the "My future" title appear only when the SCHOOL_BASKET flag is on.
     */
    private fun initSchoolBasketButton() {
        // The title is shared with the sponsor search, so either flag reveals it.
        if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.SCHOOL_BASKET)) {
            binding.txtTitleMyfuture.visibility = View.VISIBLE
            binding.btnSchoolBasket.visibility = View.VISIBLE
            binding.btnSchoolBasket.setOnClickListener {
                navigateTo(NavigableDestination.SchoolBasket)
            }
        }
    }

    /**
     * Same focus-load pattern as the library search, but for sponsor infos from the optional
     * business service.
     */
    private fun initSponsorInfoSearch() {
        if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.MY_FUTURE)) {
            binding.txtTitleMyfuture.visibility = View.VISIBLE
            binding.autoCompleteSponsorinfo.visibility = View.VISIBLE
            // Sponsor names are loaded each time the field gains focus; with no business service
            // registered, nothing happens.
            binding.autoCompleteSponsorinfo.onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    val businessService = ServiceProvider.getOptionalFeatureService(FeatureOptional.BUSINESS) as IBusinessService?
                    businessService?.let {
                        // Names are the map keys, so duplicate names collapse to one entry.
                        val sponsorInfosByNames = it.getAllSponsorInfosByNames()
                        val sponsorInfoAdapter: ArrayAdapter<String> = ArrayAdapter<String>(requireContext(), android.R.layout.simple_dropdown_item_1line, sponsorInfosByNames.keys.toList())
                        binding.autoCompleteSponsorinfo.setAdapter(sponsorInfoAdapter)
                        // Navigation needs both a matching name and a non-null sponsor id;
                        // otherwise the click leaves the field as it is.
                        binding.autoCompleteSponsorinfo.onItemClickListener = OnItemClickListener { _, _, _, _ ->
                            binding.autoCompleteSponsorinfo.text?.let { text ->
                                sponsorInfosByNames[text.toString()]?.let { sponsorInfo ->
                                    sponsorInfo.id?.let {
                                        binding.autoCompleteSponsorinfo.setText("")
                                        UIUtils.closeKeyboard(binding.autoCompleteSponsorinfo)
                                        // The field is cleared and the keyboard closed before
                                        // opening the sponsor page by id.
                                        navigateTo(NavigableDestination.SponsorInfoPageById(it))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
