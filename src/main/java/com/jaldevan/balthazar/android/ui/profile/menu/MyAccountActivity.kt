package com.jaldevan.balthazar.android.ui.profile.menu

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseContext
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyAccountActivity : BaseComposeActivity(), NomadPlusPurchaseContext {

    companion object {
        const val EXTRA_TITLE = "EXTRA_TITLE"

        fun getStartingIntent(context: Context, title: String?): Intent {
            return Intent(context, MyAccountActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
            }
        }
    }

    private val viewModel: MyAccountViewModel by viewModels(factoryProducer = { LoginViewModelsFactory(baseContext) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null or missing title extra falls back to the profile screen title, so callers may
        // pass null.
        setContentWithTitle(
                viewModel,
                intent?.getStringExtra(EXTRA_TITLE)
                        ?: getString(R.string.profileUserScreen_title_text)) {
            MyAccountScreen(viewModel = viewModel)
        }
        // Called once per activity instance, after the content is set.
        viewModel.observeNomadPlusPurchase(this)
    }

    override val isConnectedActivity: Boolean
        get() = true

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on creation, so the account data reloads whenever the
        // user comes back to this screen.
        viewModel.loadData()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onContextStopped in onStop, so the purchase context is active only while the
        // screen is visible.
        onContextStarted()
    }

    override fun onStop() {
        super.onStop()
        onContextStopped()
    }

    // Re-declared here so EventBus finds the subscriber methods on this class
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent) {
        super.onNomadPlusAfterPurchaseError(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent) {
        super.onNomadPlusSubscriptionStatusChanged(event)
    }

    /**
     * The activity itself serves as the purchase context's Context.
     */
    override fun getContext(): Context = this
}
