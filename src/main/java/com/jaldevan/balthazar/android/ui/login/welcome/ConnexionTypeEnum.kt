/*
 * Describes each social sign-in option as one enum constant that bundles four things: its icon
 * composable, the feature flag tied to it, a string resource for the button label and a relative
 * SSO auth path. Callers read these properties per constant, and the icon lambda must be invoked
 * from a composable context.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jaldevan.balthazar.android.appConfiguration.network.service.AppConfigFeatureFlagType
import com.jaldevan.testsdefrancaisv2.R

/**
 * Drawables come from com.jaldevan.balthazar.android.R, while labelConnexionId values come from
 * com.jaldevan.testsdefrancaisv2.R, so each label id must exist in that second resource class.
 */
enum class ConnexionTypeEnum(
    val composableFun: @Composable () -> Unit,
    val featureFlag: AppConfigFeatureFlagType,
    val labelConnexionId: Int,
    val urlConnexion: String
) {
    /**
     * The 32dp box with 4dp padding leaves a 24dp logo. Because contentDescription is null, the
     * accessible text has to come from the button label.
     */
    GOOGLE(
        {
            Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_signin_google),
                contentDescription = null,
                modifier = Modifier
                    .size(32.dp)
                    .padding(4.dp),
                contentScale = ContentScale.Fit
            )
        }, AppConfigFeatureFlagType.GOOGLE_AUTH_KEY,
        R.string.signInScreen_google_button_text, "sso/auth/google"
    ),
    /**
     * The 6dp padding leaves a 20dp logo inside the 32dp box. Like TIKTOK, this entry carries
     * DISABLED rather than a provider-specific key.
     */
    FACEBOOK(
        {
            Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_signin_facebook),
                contentDescription = null,
                modifier = Modifier
                    .size(32.dp)
                    .padding(6.dp),
                contentScale = ContentScale.Fit
            )
        }, AppConfigFeatureFlagType.DISABLED,
        R.string.signInScreen_facebook_button_text,
        "sso/auth/facebook"
    ),
    TIKTOK(
        {
            Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_signin_tiktok),
                contentDescription = null,
                modifier = Modifier
                    .size(32.dp),
                contentScale = ContentScale.Fit
            )
        }, AppConfigFeatureFlagType.DISABLED,
        R.string.signInScreen_tiktok_button_text, "sso/auth/tiktok"
    ),
    APPLE(
        {
            Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_signin_apple),
                contentDescription = null,
                modifier = Modifier.size(32.dp),
                contentScale = ContentScale.Fit
            )
        },
        AppConfigFeatureFlagType.APPLE_AUTH_KEY,
        R.string.signInScreen_apple_button_text,
        "sso/auth/apple"
    )
}
