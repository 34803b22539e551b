package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.app.NotificationManagerCompat
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningViewModelsFactory

class PlanningSelectionActivity : BaseComposeActivity(), ColorableContext {
    private val REQUEST_CODE_NOTIFS = 6545645
    private val viewModel by viewModels<PlanningSelectionViewModel> { PlanningViewModelsFactory() }

    companion object {
        fun getStartingIntent(context: Context) = Intent(context, PlanningSelectionActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshToolbarAndStatusBarColor(this, null)
        setContentWithTitle(
            viewModel,
            getLabel(this, R.string.forYou_assessments_add_title),
            backButtonAction = { viewModel.onBackPressedFromActivity() }
        ) {
            PlanningSelectionScreen(
                viewModel = viewModel,
                onAllowNotificationClicked = {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // POST_NOTIFICATIONS is a runtime permission only from API 33. Older
                        // versions can only have notifications enabled from the app details
                        // settings.
                        requestPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
                    } else {
                        openSettingsLauncher.launch(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", packageName, null)
                            )
                        )
                    }
                },
                onSkipNotificationsDeactivationClicked = {
                    this.finish()
                },
                onToolbarFullOpacityChange = { isFullOpacity ->
                    if (isFullOpacity) {
                        // The title and up arrow appear only when the toolbar is fully opaque.
                        title = getLabel(this, R.string.forYou_assessments_add_title)
                    } else {
                        title = null
                    }
                    supportActionBar?.setDisplayHomeAsUpEnabled(isFullOpacity)
                },
                onCloseButtonVisibilityChange = { isFullOpacity ->
                    closeButton?.isVisible = isFullOpacity
                }
            )
        }
    }

    // region Menu of toolbar

    var closeButton: MenuItem? = null
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_close, menu)
        closeButton = menu?.findItem(R.id.common_close_action)
        // The close item stays hidden until the screen reports the toolbar at full opacity.
        closeButton?.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.common_close_action -> finish()
        }
        // Every item is reported as handled, so the superclass handler is never reached.
        return true
    }
    // endregion

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first grant result is checked. An empty array, which happens when the request
        // is cancelled, is ignored.
        if (requestCode == REQUEST_CODE_NOTIFS && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            viewModel.doCreateEvaluation()
        }
    }

    /**
     * Launchers are registered as property initializers because AndroidX requires registration
     * before the activity reaches STARTED. A later call would throw.
     */
    val requestPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            viewModel.doCreateEvaluation()
        } else {
            // When the request is refused, the user is sent to the app settings to enable
            // notifications manually.
            openSettingsLauncher.launch(Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)
            ))
        }
    }

    /**
     * The settings screen returns no meaningful result code, so the real notification state is
     * read again when the user comes back. The evaluation is created only if notifications are now
     * on.
     */
    private val openSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val isNotificationEnabled = NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()
        if (isNotificationEnabled) {
            viewModel.doCreateEvaluation()
        }
    }


    override val customColorCode: String by lazy { AppThemeManager.getAlternateColorCode() }

    override fun isConnectedActivity(): Boolean = true
}
