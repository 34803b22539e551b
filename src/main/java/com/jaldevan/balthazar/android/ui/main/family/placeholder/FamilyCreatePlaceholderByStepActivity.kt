package com.jaldevan.balthazar.android.ui.main.family.placeholder

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentInDialogBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity

/**
 * "Activity class to handle placeholder profile creation by steps, using fragments"
 */
class FamilyCreatePlaceholderByStepActivity : BaseActivity() {

    private lateinit var binding: ActivitySingleFragmentInDialogBinding

    /**
     * "Build the intent that starts the activity"
     */
    companion object {
        fun getStartingIntent(context: Context) = Intent(
            context,
            FamilyCreatePlaceholderByStepActivity::class.java
        )
    }

    /**
     * "Create the activity"
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window.statusBarColor = getColor(android.R.color.transparent)
        binding = ActivitySingleFragmentInDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Import the fragment to display in the container
        if (savedInstanceState == null) {
            // After recreation the fragment manager restores the existing fragment, so replacing
            // it again would drop its progress.
            init()
        } else {
            setUpControls()
        }
    }

    /**
     * "Import the fragment to display in the container"
     */
    private fun init() {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, FamilyCreatePlaceholderByStepFragment.newInstance())
            .commit()

        setUpControls()
    }

    /**
     * "Set up the dialog controls"
     */
    private fun setUpControls() {
        // Finish the activity when tapping outside the dialog
        setFinishOnTouchOutside(true)

        // Set up the back button
        binding.btnBack.setOnClickListener {
            onBackPressed()
        }

        // Show and set up the close button
        binding.btnClose.visibility = View.VISIBLE
        binding.btnClose.setOnClickListener {
            // Closes at any step, unlike back.
            finish()
        }
    }

    override fun isConnectedActivity(): Boolean { return true }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Keep the new intent as the activity's intent
        setIntent(intent)

        // Replaces the shown fragment with a fresh instance, so a new intent restarts the steps
        // from the beginning.
        init()
    }

    /**
     * "Delegate the back button logic to the fragment"
     */
    override fun onBackPressed() {
        // super is never called, so back never closes the activity by default; only the fragment's
        // handleBackEvent decides what happens, and its result is ignored here.
        handleBackInFragment()
    }

    /**
     * "Handle the back button behaviour in the fragment"
     */
    private fun handleBackInFragment(): Boolean {
        val currentFragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        return if (currentFragment is FamilyCreatePlaceholderByStepFragment) {
            // Yields false when the container is empty or holds another fragment.
            currentFragment.handleBackEvent()
        } else {
            false
        }
    }
}
