/*
 * Renders the welcome screen's two buttons, pinned to the bottom, and the two modal sheets they
 * open. The sign-up button opens a choice sheet when the view model's feature flags enable at
 * least one connexion type; otherwise it calls the sign-up callback directly. The sign-in button
 * always opens the sign-in sheet. Whether each sheet is visible is held in MutableState objects
 * passed in by the caller, so the caller and this view read and write the same flags. Both sheets
 * share one sheet state and forward the caller's dismiss, web view and Google callbacks.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.login.signin.SigninViewModel
import com.jaldevan.testsdefrancaisv2.R

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WelcomeView(
    signinViewModel: SigninViewModel,
    bottomPadding: Int,
    showBottomSheetSignUp: MutableState<Boolean>,
    showBottomSheetSignIn: MutableState<Boolean>,
    onSignUpButtonClicked: () -> Unit,
    onForgottenPassword: (String?) -> Unit,
    onShowWebView: (url: String) -> Unit,
    onGoogleConnect: () -> Unit
) {
    // skipPartiallyExpanded = true makes a sheet open straight to full height, with no half-open
    // stop; both sheets below use this one state.
    val modalBottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // remember with no keys keeps the first MutableState it receives, so a different object passed
    // in on a later recomposition is ignored and writes still go to the first one.
    val showBottomSheetSignUpLocal = remember() {
        showBottomSheetSignUp
    }
    val showBottomSheetSignInLocal = remember {
        showBottomSheetSignIn
    }

    // Holds the loading object itself rather than its value, so the sign-up sheet reads the
    // current value each time it composes.
    val googleIdTokenLoading = remember() {
        signinViewModel.googleIdTokenLoading
    }

    // The full-size Box with BottomCenter alignment pushes the button column to the bottom edge of
    // the screen.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // The navigation bar inset is applied before the fixed bottom padding, so paddingXLarge is
        // added above the system bar rather than overlapping it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(bottom = paddingXLarge)
                .padding(horizontal = paddingLarge),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            ColoredButton(
                modifier = Modifier
                    .supportWideScreen()
                    .fillMaxWidth()
                    .padding(bottom = paddingSmaller),
                label = stringResource(R.string.signUpScreen_navbar_title),
                onClick = {
                    // Offer the sign-up choice sheet only when at least one connexion type is enabled
                    var canAddChoices = false
                    for (connexionType in ConnexionTypeEnum.entries) {
                        // Comparing with == true treats a missing key (null) the same as false.
                        // For example, if only one type's flag maps to true, the loop stops at
                        // that entry and the sheet opens.
                        if (signinViewModel.getFeatureFlags().get(connexionType.featureFlag.key) == true) {
                            canAddChoices = true
                            break
                        }
                    }
                    if (canAddChoices) {
                        showBottomSheetSignUpLocal.value = true
                    } else {
                        // With no enabled connexion type there is nothing to choose from, so
                        // sign-up skips the sheet and goes straight to the caller's flow.
                        onSignUpButtonClicked()
                    }
                },
                color = AppTheme.alternateColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            // Sign-in checks no flags: its sheet opens on every click, and its colours are the
            // sign-up button's colours swapped.
            ColoredButton(
                modifier = Modifier
                    .supportWideScreen()
                    .fillMaxWidth(),
                label = stringResource(R.string.welcomeScreen_signin_button_text),
                onClick = {
                    showBottomSheetSignInLocal.value = true
                },
                color = Color.White,
                fontColor = AppTheme.alternateColor,
                fontWeight = FontWeight.Bold,
                fontSize = 16.sp,
            )
        }
    }


    if (showBottomSheetSignUpLocal.value) {
        // Zero window insets let the sheet draw under the system bars, and the sheet content adds
        // navigationBarsPadding itself.
        ModalBottomSheet(
            containerColor = Color.White,
            tonalElevation = 0.dp,
            onDismissRequest = {
                showBottomSheetSignUpLocal.value = false
            },
            windowInsets = WindowInsets(0, 0, 0, 0),
            sheetState = modalBottomSheetState
        ) {
            // onDismiss clears the same flag as a swipe or outside tap, so the content can close
            // its own sheet.
            BottomSheetSignUpChoice(
                modifier = Modifier
                    .navigationBarsPadding(),
                loading = googleIdTokenLoading.value,
                bottomPadding = bottomPadding,
                featureFlags = signinViewModel.getFeatureFlags(),
                onSignUpButtonClicked = onSignUpButtonClicked,
                onDismiss = {
                    showBottomSheetSignUpLocal.value = false
                },
                onShowWebView = onShowWebView,
                onGoogleConnect = onGoogleConnect
            )
        }
    }


    if (showBottomSheetSignInLocal.value) {
        ModalBottomSheet(
            containerColor = Color.White,
            tonalElevation = 0.dp,
            onDismissRequest = {
                showBottomSheetSignInLocal.value = false
            },
            windowInsets = WindowInsets(0, 0, 0, 0),
            sheetState = modalBottomSheetState
        ) {
            // Unlike the sign-up sheet, this one gets the whole view model, and the feature flags
            // are fetched again on each composition.
            BottomSheetSignIn(
                signinViewModel = signinViewModel,
                bottomPadding = bottomPadding,
                featureFlags = signinViewModel.getFeatureFlags(),
                modifier = Modifier
                    .navigationBarsPadding(),
                onDismiss = {
                    showBottomSheetSignInLocal.value = false
                },
                onForgottenPassword = onForgottenPassword,
                onShowWebView = onShowWebView,
                onGoogleConnect = onGoogleConnect
            )
        }
    }
}
