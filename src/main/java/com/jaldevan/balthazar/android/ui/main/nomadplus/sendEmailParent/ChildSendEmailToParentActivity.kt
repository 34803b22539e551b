/*
 * Shows one fragment inside a dialog-styled activity and passes it the two extras written by
 * getStartingIntent. The activity finishes when the fragment reports success through its listener,
 * when the close button is tapped, or when the user touches outside the dialog. On recreation the
 * fragment is not added again.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentInDialogBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity

/**
 * Dialog hosting [ChildSendEmailToParentFragment], where a child sends a parent's email address.
 * It closes once the confirmation of the sent email is dismissed.
 */
class ChildSendEmailToParentActivity : BaseActivity(),
    ChildSendEmailToParentFragment.ChildSendEmailToParentFragmentListener {

    companion object {
        /**
         * The keys are private, so intents carrying these extras are built with getStartingIntent.
         */
        private const val EXTRA_TEMPLATE_SOLO = "EXTRA_TEMPLATE_SOLO"
        private const val EXTRA_SOURCE_LOCATION = "EXTRA_SOURCE_LOCATION"

        fun getStartingIntent(
            context: Context,
            forTemplateSolo: Boolean,
            sourceLocation: String?
        ): Intent {
            return Intent(context, ChildSendEmailToParentActivity::class.java).apply {
                putExtra(EXTRA_TEMPLATE_SOLO, forTemplateSolo)
                // A null sourceLocation is stored as-is; getStringExtra later returns null and the
                // fragment receives null.
                putExtra(EXTRA_SOURCE_LOCATION, sourceLocation)
            }
        }
    }

    private lateinit var binding: ActivitySingleFragmentInDialogBinding

    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentInDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // A touch outside the dialog window finishes the activity, just as the close button does.
        setFinishOnTouchOutside(true)

        // The shared layout offers back and close buttons; only close is shown here, and it
        // finishes the activity.
        binding.btnBack.visibility = View.GONE
        binding.btnClose.visibility = View.VISIBLE
        binding.btnClose.setOnClickListener { finish() }

        // After recreation the fragment manager restores the fragment with what was typed.
        if (savedInstanceState == null) {
            // forTemplateSolo falls back to true when the intent lacks the extra, for example when
            // the intent was not built by getStartingIntent.
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.fragment_container,
                    ChildSendEmailToParentFragment.newInstance(
                        forTemplateSolo = intent.getBooleanExtra(EXTRA_TEMPLATE_SOLO, true),
                        sourceLocation = intent.getStringExtra(EXTRA_SOURCE_LOCATION)
                    )
                )
                .commit()
        }
    }

    /**
     * The hosted fragment calls this as its listener; finishing the activity also removes the
     * fragment.
     */
    override fun onEmailSentWithSuccess() {
        finish()
    }
}
