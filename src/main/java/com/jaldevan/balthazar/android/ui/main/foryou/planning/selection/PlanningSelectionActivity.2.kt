package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

/**
 * One view model is shared by every step, so selections carry across navigation.
 */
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
        // The close button is shown only beyond step1. Next shows it and Back from step2 hides it
        // again. Close finishes the host only when the context is an Activity.
        composable("planning/step1") {
            StepDisciplineSelectionScreen(
                viewModel = viewModel,
                onClickNext = {
                    viewModel.trackStepSelectDisciplinesCompleted()
                    setCloseButtonVisibility(true)
                    navController.navigate("planning/step2")
                },
                onClickClose = {
                    (context as? Activity)?.finish()
                },
            )
        }
        composable("planning/step2") {
            StepChaptersSelectionScreen(
                viewModel = viewModel,
                onClickNext = {
                    viewModel.trackStepSelectChaptersCompleted()
                    navController.navigate("planning/step3")
                },
                onClickBack = {
                    setCloseButtonVisibility(false)
                    navController.popBackStack("planning/step1", inclusive = false)
                }
            )
        }
        // The date picker state is saved on both Next and Back, so the chosen date is kept
        // whichever way the user leaves this step.
        composable("planning/step3") {
            StepDateSelectionScreen(
                viewModel = viewModel,
                onClickNext = {
                    viewModel.trackStepSelectDateCompleted()
                    viewModel.saveDatePickerState()
                    navController.navigate("planning/step4")
                },
                onClickBack = {
                    viewModel.saveDatePickerState()
                    navController.popBackStack("planning/step2", inclusive = false)
                },
            )
        }
        // The back button is hidden before the success screen, so the user cannot return to the
        // steps from there.
        composable("planning/step4") {
            StepNotificationScreen(
                viewModel = viewModel,
                onClickActivationNotif = {
                    onActivateNotif()
                },
                onClickNext = {
                    viewModel.trackStepSelectNotifCompleted(it)
                    setBackButtonVisibility(false)
                    navController.navigate("planning/success")
                },
                onClickBack = {
                    navController.popBackStack("planning/step3", inclusive = false)
                }
            )
        }
        // Adding another assessment clears the view model, then pops back to step1 while keeping
        // it on the stack. It also restores the back and close button states that step1 starts
        // with.
        composable("planning/success") {
            SuccessScreen(
                viewModel = viewModel,
                onClose = onFinished,
                onAddAssessmentPlanning = {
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
