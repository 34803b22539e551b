/*
 * Builds the sign-in form shown in a bottom sheet, with e-mail and password fields, a
 * forgotten-password link, a validate button and optional social sign-in buttons. The form reads
 * its field values, validity and request state from SigninViewModel and sends each edit and the
 * validate tap back to it, so the view model holds all form state. The screen-level actions
 * (dismiss, forgotten password, Google sign-in and web-view sign-in) go out through callbacks.
 * While a Google token is loading, an overlay sized to the measured form covers it and blocks
 * touches.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import android.os.Build
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.LabelTextField
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.PasswordTextField
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.login.signin.SigninViewModel
import com.jaldevan.testsdefrancaisv2.R

/**
 * Renders the form and tries a saved-credential sign-in once when it first appears. featureFlags
 * decides which social buttons show. bottomPadding, in pixels, is only used for the bottom space
 * below API 30.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun BottomSheetSignIn(
    signinViewModel: SigninViewModel,
    bottomPadding: Int,
    featureFlags: Map<String, Boolean>,
    modifier: Modifier = Modifier,
    onDismiss: () -> Unit,
    onForgottenPassword: (String) -> Unit,
    onShowWebView: (String) -> Unit,
    onGoogleConnect: () -> Unit
) {
    // The view model's holder is remembered and read through delegation, so the field shows the
    // view model's current value. Edits go back through onEmailEditTextChanged, and the field
    // never keeps local text of its own.
    val emailValue by remember {
        signinViewModel.emailValue
    }
    // Read the same way as the e-mail, and changed only through onPasswordEditTextChanged.
    val passwordValue by remember {
        signinViewModel.passwordValue
    }
    // Both are read through .value inside the button call below, so a change in request state or
    // validity redraws the button.
    val remoteDataState = signinViewModel.remoteDataState
    val isFormValid = signinViewModel.isFormValidState

    val context = LocalContext.current

    // Drives the loading overlay at the end of the outer Box; it is true while the Google token is
    // being fetched.
    val googleLoading by remember { signinViewModel.googleIdTokenLoading }

    // Height of the form in pixels, set by onGloballyPositioned on each layout. It stays 0 until
    // the first layout, so until then the overlay has no height.
    var contentHeight by remember { mutableStateOf(0) }

    // The Unit key makes this run once when the sheet enters composition, not on each
    // recomposition. It runs again only if the sheet leaves composition and comes back.
    LaunchedEffect(Unit) { signinViewModel.trySignInWithSavedCredential() }

    Box {
        // The measured height is stored in contentHeight for the overlay. imePadding moves the
        // content above the on-screen keyboard, and the vertical scroll keeps the lower fields
        // reachable when space is short.
        Column(
            modifier = modifier
                .padding(horizontal = paddingMedium)
                .verticalScroll(rememberScrollState())
                .onGloballyPositioned { contentHeight = it.size.height }
                .imePadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title fills the row and is centered, and the close icon sits on top of it at the
            // top-end corner, so the icon doesn't push the title off center.
            Box(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = stringResource(id = R.string.welcomeScreen_signin_button_text),
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center
                )

                // Tapping the icon only calls onDismiss; closing the sheet is left to the caller.
                // With no content description, screen readers announce nothing for it.
                Image(
                    painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_close_black_24dp),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .padding(bottom = 10.dp)
                        .clickable { onDismiss() }
                        .align(Alignment.TopEnd)
                )
            }
            //Email
            LabelTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                label = "E-mail",
                value = emailValue,
                placeHolder = "name@mail.example",
                onValueChange = {
                    signinViewModel.onEmailEditTextChanged(it)
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next
                )
            )

            // Groups the password field and the forgotten-password link so both share the 8dp side
            // and top padding.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                    .padding(top = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                //Password
                PasswordTextField(
                    modifier = Modifier.fillMaxWidth(),
                    label = stringResource(id = R.string.signInScreen_password_label_text),
                    password = passwordValue,
                    placeholder = "*********",
                    onValueChange = {
                        signinViewModel.onPasswordEditTextChanged(it)
                    }
                )

                //Forgotten Password Button
                val fontSyle =
                    SpanStyle(fontSize = 14.sp, textDecoration = TextDecoration.Underline)

                // Applies the underlined 14sp style to the whole localized label, so it reads as a
                // link.
                val annotatedForgottenPw = buildAnnotatedString {
                    withStyle(style = fontSyle) {
                        append(stringResource(R.string.signInScreen_forgotten_password_button_text))
                    }
                }

                // The callback receives the e-mail as currently typed, which may be empty. Because
                // padding comes after clickable, the top padding is part of the touch area.
                Text(
                    text = annotatedForgottenPw,
                    modifier = Modifier
                        .clickable { onForgottenPassword(emailValue) }
                        .padding(top = paddingSmall)
                )
            }

            //Validate button
            val validateText = stringResource(id = R.string.common_validate)
            // Enabled only while the view model reports the form as valid. remoteDataState is
            // passed in so the button can reflect the sign-in request's progress; before any
            // request (null) the plain button shows.
            ColoredCircularProgressButton(
                text = validateText,
                onClick = { signinViewModel.onFormValidated() },
                isEnabled = isFormValid.value,
                backgroundColor = AppTheme.alternateColor,
                remoteDataState = remoteDataState.value ?: RemoteDataState.Failure(null),
                modifier = supportWideScreen(Modifier)
                    .fillMaxWidth()
                    .padding(top = paddingMedium)
                    .padding(bottom = paddingSmaller)
            )

            // Keeps only the entries whose flag is exactly true; a missing key counts as off. For
            // example, if the Google key maps to true and every other key is false or absent, the
            // list holds GOOGLE alone.
            val enabledConnexionTypes = ConnexionTypeEnum.values()
                .filter { connexionTypeEnum ->
                    featureFlags[connexionTypeEnum.featureFlag.key] == true
                }

            // The separator text and the button row are skipped entirely when no sign-in type is
            // enabled.
            if (enabledConnexionTypes.isNotEmpty()) {

                val orSigninWithText =
                    stringResource(id = R.string.signInScreen_emailSsoSeparator_text)

                Text(
                    text = orSigninWithText,
                    modifier = Modifier
                        .padding(vertical = 20.dp)
                        .fillMaxWidth(),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )

                // The buttons wrap onto new lines when they don't fit the width. Each line is
                // centered with 16dp between buttons and between lines.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterHorizontally),
                    verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically)
                ) {
                    // Buttons keep the order of ConnexionTypeEnum.values(), since the filter above
                    // preserves that order. Each one is a 52dp circle drawn by its own
                    // composableFun.
                    enabledConnexionTypes.forEach { connexionType ->
                        Box(
                            modifier = Modifier
                                .background(AppTheme.cardBorderColor, CircleShape)
                                .size(52.dp)
                                .clickable {
                                    // GOOGLE goes through the native onGoogleConnect flow. Every
                                    // other type opens a web view instead.
                                    when (connexionType) {
                                        ConnexionTypeEnum.GOOGLE -> {
                                            onGoogleConnect()
                                        }
                                        else -> {
                                            // The URL is the environment base URL from
                                            // DebugModeManager with the type's urlConnexion
                                            // appended directly, with no separator added between
                                            // them.
                                            onShowWebView.invoke(
                                                DebugModeManager.getInstance(context).getAdamEnvironmentUrl() + connexionType.urlConnexion
                                            )
                                        }
                                    }
                                },
                            contentAlignment = Alignment.Center
                        ) { connexionType.composableFun() }
                    }
                }
            }

            // Build.VERSION_CODES.R is API 30. pxToDp turns the pixel padding into a height the
            // Spacer can take.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Below API 30, the bottom space is the given bottom padding (in px)
                Spacer(Modifier.height(pxToDp(bottomPadding)))
            } else {
                // From API 30, a fixed bottom space is used
                Spacer(Modifier.height(paddingMedium))
            }
        }

        // Declared after the Column in the same Box, so it is drawn on top of the form. It is a
        // half-transparent white layer that is shown while the Google token is loading, and its
        // pointer input takes the touches, so the form under it can't be used meanwhile.
        if (googleLoading) {
            // Its height comes from the measured form height converted to dp, so it covers the
            // form as laid out. The empty pointerInput handler takes the touches without acting on
            // them.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(pxToDp(contentHeight))
                    .background(Color.White.copy(alpha = 0.5f))
                    .pointerInput(Unit) {},
                contentAlignment = Alignment.Center
            ) {
                // The loader is centered in the overlay by the Box's contentAlignment.
                LoaderView()
            }
        }
    }
}
