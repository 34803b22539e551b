/*
 * Runs a multi-step flow for adding an assessment. The activity sets up the toolbar and the
 * notification permission handling, then renders PlanningSelectionScreen. That screen moves
 * through discipline, chapter, date and notification steps and ends on a success screen. All five
 * destinations receive the same activity-scoped PlanningSelectionViewModel, so selections survive
 * moving between steps. Steps report toolbar changes back through callbacks that toggle the title,
 * the up arrow and the close menu item. Once notifications are allowed, either through the Android
 * 13+ prompt or after returning from app settings, the activity calls doCreateEvaluation.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import android.Manifest
import android.app.Activity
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
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.core.app.NotificationManagerCompat
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningViewModelsFactory

class PlanningSelectionActivity : BaseComposeActivity(), ColorableContext {
    /**
     * Request code that onRequestPermissionsResult compares against to recognise the notification
     * permission result.
     */
    private val REQUEST_CODE_NOTIFS = 6545645
    /**
     * Scoped to the activity and built by PlanningViewModelsFactory, so every composable step sees
     * the same state across configuration changes.
     */
    private val viewModel by viewModels<PlanningSelectionViewModel> { PlanningViewModelsFactory() }

    companion object {
        fun getStartingIntent(context: Context) = Intent(context, PlanningSelectionActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshToolbarAndStatusBarColor(this, null)
        // The title bar's back action is delegated to the view model instead of finishing the
        // activity directly.
        setContentWithTitle(
            viewModel,
            getLabel(this, R.string.forYou_assessments_add_title),
            onClickAction = { viewModel.onBackPressedFromActivity() }
        ) {
            PlanningSelectionScreen(
                viewModel = viewModel,
                onActivateNotif = {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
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
                onFinished = {
                    this.finish()
                },
                setBackButtonVisibility = { isFullOpacity ->
                    if (isFullOpacity) {
                        // The title and the up arrow are shown or hidden together; the step 4
                        // screen passes false before opening the success screen.
                        title = getLabel(this, R.string.forYou_assessments_add_title)
                    } else {
                        title = null
                    }
                    supportActionBar?.setDisplayHomeAsUpEnabled(isFullOpacity)
                },
                setCloseButtonVisibility = { isFullOpacity ->
                    closeButton?.isVisible = isFullOpacity
                }
            )
        }
    }

    // region Menu of toolbar

    var closeButton: MenuItem? = null
    /**
     * The menu can be built after setContent, so closeButton may still be null when a step toggles
     * it; the safe call turns that into a no-op. The button starts hidden, and validating step 1
     * reveals it.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_close, menu)
        closeButton = menu?.findItem(R.id.common_close_action)
        closeButton?.isVisible = false
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Returns true for any item, so every selection counts as handled, but only the close action
     * does something: it finishes the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.common_close_action -> finish()
        }
        return true
    }
    // endregion

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Only the first result is checked because a single permission is requested.
        if (requestCode == REQUEST_CODE_NOTIFS && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            viewModel.doCreateEvaluation()
        }
    }

    /**
     * Registered as a field initializer so registration happens before the activity starts, as the
     * Activity Result API requires. If the user denies, it falls back to the settings page.
     */
    val requestPermission = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
        if (isGranted) {
            viewModel.doCreateEvaluation()
        } else {
            openSettingsLauncher.launch(Intent(
                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)
            ))
        }
    }

    /**
     * The settings screen returns no usable result, so notification state is read again on return
     * and the evaluation is created only if notifications are now enabled. The requestPermission
     * callback can reference this later-declared field because the callback only runs after
     * construction.
     */
    private val openSettingsLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        val isNotificationEnabled = NotificationManagerCompat.from(applicationContext).areNotificationsEnabled()
        if (isNotificationEnabled) {
            viewModel.doCreateEvaluation()
        }
    }


    /**
     * Computed on first access and then cached.
     */
    override val customColorCode: String by lazy { AppThemeManager.getAlternateColorCode() }

    override fun isConnectedActivity(): Boolean = true
}

@Composable
fun PlanningSelectionScreen(
    viewModel: PlanningSelectionViewModel,
    onActivateNotif: () -> Unit,
    onFinished: () -> Unit,
    setBackButtonVisibility: (Boolean) -> Unit,
    setCloseButtonVisibility: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    val navController = rememberNavController()

    NavHost(
        navController = navController,
        startDestination = "planning/step1",
    ) {
        // Back from the first step finishes the host activity when the context is an Activity;
        // otherwise nothing happens.
        composable("planning/step1") {
            StepDisciplineSelectionScreen(
                viewModel = viewModel,
                onStepValidated = {
                    viewModel.trackStepSelectDisciplinesCompleted()
                    setCloseButtonVisibility(true)
                    navController.navigate("planning/step2")
                },
                onBackPressed = {
                    (context as? Activity)?.finish()
                },
            )
        }
        // Back here hides the close button again, undoing what validating step 1 did. The
        // non-inclusive pop keeps step 1 on the stack.
        composable("planning/step2") {
            StepChaptersSelectionScreen(
                viewModel = viewModel,
                onStepValidated = {
                    viewModel.trackStepSelectChaptersCompleted()
                    navController.navigate("planning/step3")
                },
                onBackPressed = {
                    setCloseButtonVisibility(false)
                    navController.popBackStack("planning/step1", inclusive = false)
                }
            )
        }
        composable("planning/step3") {
            // The picker state is saved on both forward and back navigation, so returning to step
            // 3 restores the chosen date.
            StepDateSelectionScreen(
                viewModel = viewModel,
                onStepValidated = {
                    viewModel.trackStepSelectDateCompleted()
                    viewModel.saveDatePickerState()
                    navController.navigate("planning/step4")
                },
                onBackPressed = {
                    viewModel.saveDatePickerState()
                    navController.popBackStack("planning/step2", inclusive = false)
                },
            )
        }
        composable("planning/step4") {
            // The value passed to onStepValidated is forwarded to tracking. Hiding the title and
            // up arrow leaves the success screen without back navigation in the toolbar.
            StepNotificationScreen(
                viewModel = viewModel,
                onActivateNotif = {
                    onActivateNotif()
                },
                onStepValidated = {
                    viewModel.trackStepSelectNotifCompleted(it)
                    setBackButtonVisibility(false)
                    navController.navigate("planning/success")
                },
                onBackPressed = {
                    navController.popBackStack("planning/step3", inclusive = false)
                }
            )
        }
        // Adding another assessment resets the view model, restores the title and up arrow, and
        // hides close. It then pops back to step 1, which removes steps 2 to 4 and the success
        // screen from the back stack.
        composable("planning/success") {
            SuccessScreen(
                viewModel = viewModel,
                onFinished = onFinished,
                onAddAssessment = {
                    viewModel.reset()
                    viewModel.trackAddAssessment()
                    setBackButtonVisibility(true)
                    setCloseButtonVisibility(false)
                    navController.popBackStack("planning/step1", inclusive = false)
                }
            )
        }
    }
}
