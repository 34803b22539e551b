package com.jaldevan.balthazar.android.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.jaldevan.balthazar.android.core.migration.AppUpdateManager
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentWithLoaderAndErrorBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.main.DeeplinkToMainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shown while the local data of an older version is migrated (AppUpdateManager.migrateData), off
 * the main thread. Then the launch request it received (deeplink data and extras) goes on to
 * DeeplinkToMainActivity, which routes it as usual.
 */
class AppUpdateActivity : BaseActivity() {

    private lateinit var binding: ActivitySingleFragmentWithLoaderAndErrorBinding

    override fun isConnectedActivity(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentWithLoaderAndErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.activityToolbar.visibility = View.GONE
        binding.progressBar.visibility = View.VISIBLE

        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                AppUpdateManager(applicationContext, APP_DATA_VERSION).migrateData()
            }
            val nextIntent = Intent(this@AppUpdateActivity, DeeplinkToMainActivity::class.java).apply {
                data = intent?.data
                intent?.extras?.let { putExtras(it) }
            }
            startActivity(nextIntent)
            finish()
        }
    }

    companion object {
        /** The data version the callers check the migration against. */
        private const val APP_DATA_VERSION = "7.0.5"

        fun getStartingIntent(context: Context): Intent = Intent(context, AppUpdateActivity::class.java)
    }
}
