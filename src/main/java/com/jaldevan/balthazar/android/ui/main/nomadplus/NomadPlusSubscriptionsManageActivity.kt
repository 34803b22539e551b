/*
 * A connected activity with no presenter that hosts the subscriptions page fragment provided by
 * the NOMAD_PLUS core service. The fragment goes into the single-fragment container and onto the
 * back stack. When the back stack empties, the activity finishes, so pressing back from the page
 * closes the whole screen.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.databinding.ActivitySingleFragmentBinding
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

import timber.log.Timber

class NomadPlusSubscriptionsManageActivity : BaseMvpActivity<Mvp.IPresenter<*>>(), SimpleDialogFragmentListener {

    private lateinit var binding : ActivitySingleFragmentBinding

    override fun createPresenter(): Mvp.IPresenter<*>? {
        return null
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    /**
     * If getting or casting the service throws, the error is only logged, and the activity stays
     * open with an empty container.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        try {
            (ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager).getPurchaseSubscriptionsPageFragment()?.let { fragment ->
                supportFragmentManager
                    .beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fragment_container, fragment, "SubscriptionsFragment")
                    .commitAllowingStateLoss()
            }
        } catch (ex : Exception) {
            Timber.e("Could not display PLY Subscription page")
        }

        // The fragment was added with addToBackStack, so popping it brings the count to 0 and
        // closes the activity instead of leaving an empty container.
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                finish()
            }
        }
    }

    companion object {
        /**
         * Returns an explicit intent with no extras, because the activity needs no arguments.
         */
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, NomadPlusSubscriptionsManageActivity::class.java)
        }
    }

}
