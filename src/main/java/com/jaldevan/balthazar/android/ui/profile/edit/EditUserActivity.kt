/*
 * Hosts EditUserFragment in the fragment container under a toolbar titled from a shared label. It
 * offers three starting intents: a plain one that can open a new task, one that marks the
 * profiling route and one that marks the filters route. The two marks travel as boolean intent
 * extras and reach the fragment through newInstance.
 */
package com.jaldevan.balthazar.android.ui.profile.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentWithLoaderAndErrorBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

/**
 * Hosts [EditUserFragment]. The two extras say whether it was opened at the end of the profiling
 * or from the filters (email confirmation); the fragment reads them as its arguments.
 */
class EditUserActivity : BaseFragmentActivity() {

    private lateinit var binding: ActivitySingleFragmentWithLoaderAndErrorBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentWithLoaderAndErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(getLabel(com.jaldevan.testsdefrancaisv2.R.string.editUserProfileScreen_title_text))

        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // Both flags are read only on a first creation; a restored fragment keeps the
            // arguments it was built with.
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, EditUserFragment.newInstance(
                    intent?.getBooleanExtra(EditUserFragment.EXTRA_FROM_PROFILING, false) ?: false,
                    intent?.getBooleanExtra(EditUserFragment.EXTRA_FROM_FITERS, false) ?: false))
                .commit()
        }
    }

    companion object {

        fun getStartingIntent(context: Context, createNewTask: Boolean): Intent =
            Intent(context, EditUserActivity::class.java).apply {
                if (createNewTask) {
                    // Starting an activity from a Context that is not an activity requires this
                    // flag.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }

        fun getStartingIntentFromProfiling(context: Context): Intent =
            Intent(context, EditUserActivity::class.java)
                .putExtra(EditUserFragment.EXTRA_FROM_PROFILING, true)

        fun getStartingIntentFromFiters(context: Context?): Intent =
            Intent().apply {
                // With a null context the intent gets no target class, but the extra is still set.
                context?.let { setClass(it, EditUserActivity::class.java) }
                putExtra(EditUserFragment.EXTRA_FROM_FITERS, true)
            }
    }
}
