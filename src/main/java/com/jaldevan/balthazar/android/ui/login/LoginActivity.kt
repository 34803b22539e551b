/*
 * Shows one of several sign-in, sign-up, profiling, forgotten-password or lead-confirmation
 * fragments in a single container. The fragment is chosen from an integer type code that the
 * companion's intent builders put into the launching intent. The activity owns a loading validate
 * button that the hosted fragments drive through the LoginFragmentActivityInterface methods. A
 * click on that button is forwarded to the current fragment when it is a LoginFragment. Back and
 * up navigation are first offered to the fragment's handleBackEvent, and the activity pops or
 * finishes only when the fragment does not consume the event.
 */
package com.jaldevan.balthazar.android.ui.login

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.github.leandroborgesferreira.loadingbutton.presentation.State
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.databinding.ActivityLoginBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.debug.DebugOptionsActivity
import com.jaldevan.balthazar.android.ui.login.password.ForgottenPasswordFragment
import com.jaldevan.balthazar.android.ui.login.profiling.ProfilingByStepFragment
import com.jaldevan.balthazar.android.ui.login.signin.SigninFragment
import com.jaldevan.balthazar.android.ui.login.signup.SignupFragment
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.edit.EditUserDataForLeadConfirmationFragment
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import timber.log.Timber

open class LoginActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), LoginFragmentActivityInterface {

    private lateinit var binding: ActivityLoginBinding

    /**
     * Type code read from the launching intent in onCreate; replaceContainerFragment checks it to
     * decide whether to show the validate button.
     */
    private var fragmentType = SIGNIN_FRAGMENT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.loginValidateButton.setOnClickListener { onValidateButtonClicked() }

        // The fragment is built only on first creation. On recreation the fragment manager
        // restores the container's fragment, and replacing it here would discard that restored
        // state.
        if (savedInstanceState == null) {
            // A missing extra falls back to SIGNIN_FRAGMENT (0).
            fragmentType = intent.getIntExtra(
                FRAGMENT_TYPE_EXTRA_KEY,
                SIGNIN_FRAGMENT
            )
            // Any code not listed, e.g. 12, falls to the else branch and shows sign-in. Several
            // codes share a factory: 2 and 4 both call newInstance(), 3 and 7 both call
            // newInstanceForEdit(), and 5 and 8 both call newInstanceForForceRefreshAll().
            val fragment = when (fragmentType) {
                SIGNIN_FRAGMENT -> SigninFragment.newInstance()
                // Each builder sets only its own extras. An intent from
                // getSignupStartingIntentForAccessType therefore yields null codes here, and one
                // from getSignupStartingIntent yields a null access type.
                SIGNUP_CHOICE_FRAGMENT -> SignupFragment.newInstance(
                    intent.getSerializableExtra(EXTRA_ACCESS_TYPE),
                    intent.getStringExtra(EXTRA_REFERRAL_CODE),
                    intent.getStringExtra(EXTRA_FAMILY_CODE),
                    intent.getStringExtra(EXTRA_FIRSTNAME),
                    intent.getStringExtra(EXTRA_GIFTCODE)
                )
                SIGNUP_CHOICE_FRAGMENT_FROM_WEBVIEW -> {
                    val userId = intent.getStringExtra(EXTRA_USER_ID)
                    val provider = intent.getStringExtra(EXTRA_PROVIDER)
                    SignupFragment.newInstance(userId, provider)
                }
                PROFILING_FRAGMENT -> ProfilingByStepFragment.newInstance()
                PROFILING_FRAGMENT_AFTER_SIGNUP -> ProfilingByStepFragment.newInstance()
                EDIT_PROFILING_FRAGMENT_BY_STEP -> ProfilingByStepFragment.newInstanceForEdit()
                EDIT_PROFILING_FOR_LEAD_CONFIRMATION -> EditUserDataForLeadConfirmationFragment.newInstance(
                    intent?.getStringExtra(EXTRA_SOURCE)
                )
                FORCE_REFRESH_PROFILING_FRAGMENT_BY_STEP -> ProfilingByStepFragment.newInstanceForForceRefreshAll()
                EDIT_PROFILING_FRAGMENT -> ProfilingByStepFragment.newInstanceForEdit()
                REFRESH_PROFILING_ALL_STEPS_FRAGMENT -> ProfilingByStepFragment.newInstanceForForceRefreshAll()
                PROFILING_FRAGMENT_FORGOTTEN_PASSWORD -> ForgottenPasswordFragment.newInstance(
                    intent.getStringExtra(EXTRA_EMAIL)
                )
                // Code 20 is the only path that passes true to newInstanceForForceRefreshAll; it
                // is set when the force-refresh intent is built with fromDebug.
                REFRESH_PROFILING_ALL_STEPS_FRAGMENT_FOR_TESTING -> ProfilingByStepFragment.newInstanceForForceRefreshAll(
                    true
                )
                // A mandatory refresh cannot be dismissed.
                FAMILY_REFRESH_PROFILING_FRAGMENT_BY_STEP -> ProfilingByStepFragment.newInstanceForForceRefreshStep(
                    intent.getStringExtra(EXTRA_REFRESH_STEP).orEmpty(),
                    intent.getStringExtra(EXTRA_REFRESH_PROFILING_ID),
                    intent.getStringExtra(EXTRA_REFRESH_PLACEHOLDER_ID),
                    isDismissable = !intent.getBooleanExtra(EXTRA_REFRESH_MANDATORY, false)
                )
                else -> SigninFragment.newInstance()
            }
            // Added without back stack or animation, so this fragment is the root and back from it
            // reaches the activity itself.
            replaceContainerFragment(fragment, false, false)
        }
        initToolbar()
    }

    override fun onBackPressed() {
        // If the fragment consumes back, the activity neither pops the back stack nor finishes.
        if (!handleBackInFragment()) {
            super.onBackPressed()
        }
        // Runs after either path, so a spinning or checked button does not carry over to the
        // screen shown next. The reset is skipped while the button is still in its BEFORE_DRAW
        // state.
        if (State.BEFORE_DRAW != binding.loginValidateButton.state) {
            binding.loginValidateButton.resetState()
        }
    }

    /**
     * No presenter; the hosted fragments hold the logic.
     */
    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    override fun isConnectedActivity(): Boolean {
        return false
    }

    override fun isHighPriorityActivity(): Boolean {
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The settings entry is inflated only when debug mode is allowed. Returning true
        // regardless still lets the (possibly empty) menu be shown.
        if (DebugModeManager.getInstance(this).isDebugModeAllowed()) {
            val inflater = menuInflater
            inflater.inflate(R.menu.menu_settings, menu)
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Only action_settings is handled here, by opening the debug options screen; other items
        // go to the default handling.
        return if (id == R.id.action_settings) {
            DebugOptionsActivity.start(this)
            true
        } else super.onOptionsItemSelected(item)
    }

    private fun initToolbar() {
        setSupportActionBar(binding.loginToolbar)
        //Toolbar
        val actionBar = supportActionBar
        // Shows the navigation icon, whose clicks are routed below to onUpNavigationClicked rather
        // than default up handling.
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setDisplayShowTitleEnabled(false)
        binding.loginToolbar.setNavigationOnClickListener {
            onUpNavigationClicked()
        }
    }

    /**
     * If the container fragment is not a LoginFragment, the click is ignored.
     */
    private fun onValidateButtonClicked() {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.login_fragment_container)
        if (fragment is LoginFragment) {
            fragment.onValidateButtonClicked()
        }
    }

    override fun setActivityTitle(title: String?) {
        // An empty title in a flavor with a toolbar logo shows the logo as a start drawable with
        // no text. Otherwise the text is shown and all compound drawables are cleared, since 0
        // means no drawable.
        if (TextUtils.isEmpty(title) && FlavorUtils.showToolbarLogo()) {
            binding.activityToolbarTitle.text = ""
            binding.activityToolbarTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.logo_nomad_baseline_blanc, 0, 0, 0
            )
        } else {
            binding.activityToolbarTitle.text = title
            binding.activityToolbarTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                0,
                0
            )
        }
        // Failures are only logged, so the title stays set even if the staging check throws.
        // Assigning paintFlags replaces any existing flags with the underline flag alone.
        try {
            if (DebugModeManager.getInstance(this).displayStagingIndicator()) {
                binding.activityToolbarTitle.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            }
        } catch (e: Exception) {
            Timber.e("Error underlining Toolbar title for Staging")
        }
    }

    /**
     * Swaps the container's fragment for the one passed in, for onCreate and for fragments moving
     * between screens through the interface.
     */
    override fun replaceContainerFragment(
        fragment: Fragment,
        addToBackStack: Boolean,
        animated: Boolean
    ) {
        // Resets the button before the swap so the incoming fragment starts with an idle validate
        // button.
        if (State.BEFORE_DRAW != binding.loginValidateButton.state) {
            binding.loginValidateButton.resetState()
        }
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (animated) {
            // The four fades cover enter, exit, pop-enter and pop-exit, so going back animates the
            // same way.
            transaction.setCustomAnimations(
                android.R.anim.fade_in, android.R.anim.fade_out,
                android.R.anim.fade_in, android.R.anim.fade_out
            )
        }
        transaction.replace(R.id.login_fragment_container, fragment)
        if (addToBackStack) {
            // With a null name the entry can only be popped in order, which popBackStack in
            // onUpNavigationClicked relies on.
            transaction.addToBackStack(null)
        }
        // Allowing state loss lets the swap happen even after state is saved, at the cost that it
        // may not survive a restore.
        transaction.commitAllowingStateLoss()
        // Only the sign-in flow gets the button shown automatically; other flows depend on their
        // fragments calling displayValidateButton.
        if (fragmentType == SIGNIN_FRAGMENT) {
            displayValidateButton()
        }
    }

    override fun setValidateButtonEnabled(enabled: Boolean) {
        binding.loginValidateButton.isEnabled = enabled
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button takes no layout space.
     */
    override fun displayValidateButton() {
        binding.loginValidateButton.visibility = View.VISIBLE
    }

    override fun hideValidateButton() {
        binding.loginValidateButton.visibility = View.GONE
    }

    override fun resetValidateButtonState() {
        binding.loginValidateButton.resetState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the loading button's resources once the activity is destroyed.
        binding.loginValidateButton.release()
    }

    override fun hideValidateProgress(successful: Boolean) {
        // Ends the progress animation in a checked state that reflects whether the action
        // succeeded.
        binding.loginValidateButton.stopProgressAsChecked(successful)
    }

    override fun showValidateProgress() {
        binding.loginValidateButton.startProgress()
    }

    /**
     * Up tries the fragment first, then pops one back-stack entry, and finishes only when the
     * stack is empty. Back instead delegates to super.onBackPressed.
     */
    private fun onUpNavigationClicked() {
        if (!handleBackInFragment()) {
            if (supportFragmentManager.backStackEntryCount > 0) {
                supportFragmentManager.popBackStack()
            } else {
                finish()
            }
        }
    }

    private fun handleBackInFragment(): Boolean {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.login_fragment_container)
        return if (fragment is LoginFragment) {
            fragment.handleBackEvent()
        } else {
            false
        }
    }

    /**
     * Only the icon changes; a click still goes to onUpNavigationClicked with either icon.
     */
    fun refreshNavigationIcon(showLogout: Boolean) {
        if (showLogout) {
            binding.loginToolbar.setNavigationIcon(R.drawable.ic_power_settings_new_white_24dp)
        } else {
            binding.loginToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }
    }

    /**
     * Type codes 0–11 and 20 select the fragment in onCreate. PROFILING_FRAGMENT is public and
     * FAMILY_REFRESH_PROFILING_FRAGMENT_BY_STEP internal, so code outside this class can build
     * those intents directly; the private codes are reachable only through the builders below.
     */
    companion object {

        /**
         * Intent extra key whose int value is one of the type codes below.
         */
        const val FRAGMENT_TYPE_EXTRA_KEY =
            "com.jaldevan.balthazar.android.ui.login.LoginActivity.FragmentType"

        private const val SIGNIN_FRAGMENT = 0
        private const val SIGNUP_CHOICE_FRAGMENT = 1
        const val PROFILING_FRAGMENT = 2
        private const val EDIT_PROFILING_FRAGMENT = 3
        private const val PROFILING_FRAGMENT_AFTER_SIGNUP = 4
        private const val REFRESH_PROFILING_ALL_STEPS_FRAGMENT = 5
        private const val PROFILING_FRAGMENT_FORGOTTEN_PASSWORD = 6
        private const val EDIT_PROFILING_FRAGMENT_BY_STEP = 7
        private const val FORCE_REFRESH_PROFILING_FRAGMENT_BY_STEP = 8
        private const val EDIT_PROFILING_FOR_LEAD_CONFIRMATION = 9
        private const val SIGNUP_CHOICE_FRAGMENT_FROM_WEBVIEW = 10
        internal const val FAMILY_REFRESH_PROFILING_FRAGMENT_BY_STEP = 11
        private const val REFRESH_PROFILING_ALL_STEPS_FRAGMENT_FOR_TESTING = 20

        const val EXTRA_ACCESS_TYPE = "accessType"
        const val EXTRA_REFERRAL_CODE = "referralCode"
        const val EXTRA_FAMILY_CODE = "familyCode"
        const val EXTRA_FIRSTNAME = "firstName"
        const val EXTRA_GIFTCODE = "giftCode"
        const val EXTRA_EMAIL = "email"
        /**
         * Private because only getEditLeadUserInformationIntent writes it and onCreate reads it.
         */
        private const val EXTRA_SOURCE = "source"
        const val EXTRA_USER_ID = "userId"
        const val EXTRA_PROVIDER = "provider"
        /**
         * The step extra is read with orEmpty(), so a missing step reaches the fragment as an
         * empty string, not null.
         */
        const val EXTRA_REFRESH_STEP = "refreshStep"
        const val EXTRA_REFRESH_PROFILING_ID = "refreshProfilingId"
        const val EXTRA_REFRESH_PLACEHOLDER_ID = "refreshPlaceholderId"
        /**
         * Read with default false, so an intent without this extra builds a dismissable refresh
         * fragment.
         */
        const val EXTRA_REFRESH_MANDATORY = "refreshMandatory"

        /**
         * Each builder targets this activity and sets one type code plus only the extras that
         * code's branch in onCreate reads.
         */
        fun getSigninStartingIntent(context: Context): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, SIGNIN_FRAGMENT)
            return intent
        }

        /**
         * Any of these codes may be null; onCreate passes them to SignupFragment unchanged.
         */
        fun getSignupStartingIntent(
            context: Context,
            referralCode: String?,
            familyCode: String?,
            firstName: String?,
            giftCode: String?
        ): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, SIGNUP_CHOICE_FRAGMENT)
            intent.putExtra(EXTRA_REFERRAL_CODE, referralCode)
            intent.putExtra(EXTRA_FAMILY_CODE, familyCode)
            intent.putExtra(EXTRA_FIRSTNAME, firstName)
            intent.putExtra(EXTRA_GIFTCODE, giftCode)
            return intent
        }

        /**
         * The access type is stored as a Serializable extra and read back with
         * getSerializableExtra; a null access type is allowed.
         */
        fun getSignupStartingIntentForAccessType(
            context: Context,
            accessType: MemberAccessType?
        ): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, SIGNUP_CHOICE_FRAGMENT)
            intent.putExtra(EXTRA_ACCESS_TYPE, accessType)
            return intent
        }

        /**
         * Code 10 reads only the user id and provider, so the other sign-up extras are not set.
         */
        fun getSignUpStartingIntentWithUserId(
            context: Context,
            userId: String?,
            provider: String?
        ): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, SIGNUP_CHOICE_FRAGMENT_FROM_WEBVIEW)
            intent.putExtra(EXTRA_USER_ID, userId)
            intent.putExtra(EXTRA_PROVIDER, provider)
            return intent
        }

        @JvmStatic
        fun getProfilingStartingIntent(context: Context): Intent {
            // The type code is chosen by FlavorUtils, so the profiling screen shown depends on the
            // build flavor.
            return FlavorUtils.getProfilingStartingIntent(context)
        }

        @JvmStatic
        fun getFirstProfilingStartingIntent(context: Context): Intent {
            // Code 4 builds the same ProfilingByStepFragment.newInstance() as code 2.
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, PROFILING_FRAGMENT_AFTER_SIGNUP)
            return intent
        }

        @JvmStatic
        fun getEditProfilingStartingIntent(context: Context): Intent {
            // Code 3 builds the same edit fragment as code 7.
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(FRAGMENT_TYPE_EXTRA_KEY, EDIT_PROFILING_FRAGMENT)
            return intent
        }

        /**
         * Get an Intent for Starting the LoginActivity and force refresh profiling
         *
         * @param context the context to apply
         * @param fromDebug indicate if the profiling is requested from debug activity
         *
         * @return [Intent]: the Intent to send
         */
        @JvmStatic
        fun getForceRefreshProfilingStartingIntent(
            context: Context,
            fromDebug: Boolean = false
        ): Intent {
            // With fromDebug set, code 20 passes true to the fragment factory. Otherwise code 5
            // calls it with no argument.
            val intent = Intent(context, LoginActivity::class.java)
            if (fromDebug) {
                intent.putExtra(
                    FRAGMENT_TYPE_EXTRA_KEY,
                    REFRESH_PROFILING_ALL_STEPS_FRAGMENT_FOR_TESTING
                )
            } else {
                intent.putExtra(
                    FRAGMENT_TYPE_EXTRA_KEY,
                    REFRESH_PROFILING_ALL_STEPS_FRAGMENT
                )
            }
            return intent
        }

        fun getForgottenPasswordStartingIntent(
            context: Context,
            email: String? = null
        ): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(
                FRAGMENT_TYPE_EXTRA_KEY,
                PROFILING_FRAGMENT_FORGOTTEN_PASSWORD
            )
            // The email extra is added only when given. In either case ForgottenPasswordFragment
            // receives null when no email is given, since the read returns null for a missing key.
            if (null != email) {
                intent.putExtra(EXTRA_EMAIL, email)
            }
            return intent
        }

        /**
         * The source may be null and is passed as-is to EditUserDataForLeadConfirmationFragment.
         */
        fun getEditLeadUserInformationIntent(context: Context, source: String?): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            intent.putExtra(
                FRAGMENT_TYPE_EXTRA_KEY, EDIT_PROFILING_FOR_LEAD_CONFIRMATION
            )
            intent.putExtra(EXTRA_SOURCE, source)
            return intent
        }
    }
}
