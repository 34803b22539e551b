/*
 * Renders a scrollable sign-up bottom sheet and reports each user choice to the caller through
 * callbacks, so it holds no sign-up logic itself. The only state it keeps is the measured pixel
 * height of its content. That height is written after layout and then used to size a dimming
 * overlay while `loading` is true. Connection rows come from `ConnexionTypeEnum` and are shown
 * only when `featureFlags` enables them, followed by a separator, a fixed email row and bottom
 * space that depends on the Android version.
 */
package com.jaldevan.balthazar.android.ui.login.welcome

import android.os.Build
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager

@Composable
fun BottomSheetSignUpChoice(
    modifier: Modifier = Modifier,
    loading: Boolean,
    bottomPadding: Int, // In pixels, used as bottom space below Android R
    featureFlags: Map<String, Boolean>,
    onSignUpButtonClicked: () -> Unit,
    onDismiss: () -> Unit,
    onShowWebView: (url: String) -> Unit,
    onGoogleConnect: () -> Unit,
) {
    // Holds the Column's laid-out height in pixels. It is 0 until the first layout pass, so an
    // overlay drawn before then has zero height.
    var contentHeight by remember {
        mutableStateOf(0)
    }
    // Read here in composable scope because a CompositionLocal cannot be read inside the
    // non-composable click lambda that builds the web URL.
    val enrichedContext = LocalContext.current

    // The outer Box lets the loading overlay be stacked over the Column instead of being placed
    // below it.
    Box() {
        // `verticalScroll` keeps every row reachable when the sheet is shorter than its content.
        Column(
            modifier = modifier
                .padding(horizontal = paddingMedium)
                .verticalScroll(rememberScrollState())
                .onGloballyPositioned {
                    // Writing state during layout triggers recomposition, so the overlay's height
                    // follows the content when rows appear or the text size changes.
                    contentHeight = it.size.height
                },
        ) {

            // Header
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = paddingLarge)) {
                // The title fills the whole width so it stays centred. The close icon is drawn
                // over its right edge rather than taking space from it.
                Text(
                    stringResource(com.jaldevan.testsdefrancaisv2.R.string.signUpScreen_navbar_title),
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.ExtraBold,
                    textAlign = TextAlign.Center,
                )
                // The close icon has no content description, so accessibility services read it as
                // unlabelled.
                Image(
                    painter = painterResource(R.drawable.ic_close_black_24dp),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .padding(bottom = 10.dp)
                        .clickable {
                            // Only reports the dismissal; hiding the sheet is left to the caller.
                            onDismiss()
                        }
                        .align(Alignment.TopEnd)
                )
            }

            // Buttons
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(paddingMedium),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // CONNEXIONS QUICK ACCESS
                ConnexionTypeEnum.values()
                    .filter { connexionType -> featureFlags[connexionType.featureFlag.key] == true }
                    .forEach { // For each available connexion type
                        // A type is shown only when its flag key maps to `true`. A missing key or
                        // `false` hides it, and the shown rows keep the enum's declaration order.
                        // For example, flags `{GOOGLE key: true}` show only the Google row. The
                        // row clips before `clickable` so the press ripple stays inside the pill
                        // outline.
                        Row(
                            modifier = Modifier
                                .border(BorderStroke(2.dp, AppTheme.cardBorderColor), shape = CircleShape)
                                .clip(CircleShape)
                                .clickable(onClick = {
                                    when (it) {
                                        // Google sign-in is handed to its own callback; every
                                        // other type opens a web page instead.
                                        ConnexionTypeEnum.GOOGLE -> {
                                            onGoogleConnect()
                                        }
                                        else -> {
                                            // The URL is the environment base from
                                            // `DebugModeManager` joined to the type's
                                            // `urlConnexion` by plain string concatenation. Any
                                            // slash between them must therefore already be in one
                                            // of the two values.
                                            onShowWebView(
                                                DebugModeManager.getInstance(enrichedContext).getAdamEnvironmentUrl() + it.urlConnexion
                                            )
                                        }
                                    }
                                })
                                .fillMaxWidth(0.9f)
                                .padding(vertical = paddingSmall)
                                .align(Alignment.CenterHorizontally),
                            verticalAlignment = Alignment.CenterVertically,
                            horizontalArrangement = Arrangement.Center,
                        ) {
                            // A fixed 36 dp slot keeps labels lined up whatever size each type's
                            // icon draws at.
                            Box(
                                modifier = Modifier
                                    .size(36.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                // Each enum constant supplies its own icon composable, drawn
                                // centred in the slot.
                                it.composableFun()
                            }
                            // The label comes from the constant's string resource id, so it
                            // follows the app's locale.
                            Text(
                                stringResource(it.labelConnexionId),
                                modifier = Modifier.padding(start = paddingMedium),
                                fontSize = 18.sp,
                            )
                        }
                    }

                // SEPARATOR
                Text(
                    stringResource(com.jaldevan.testsdefrancaisv2.R.string.signInScreen_emailSsoSeparator_text),
                    modifier = Modifier
                        .padding(vertical = 20.dp)
                        .fillMaxWidth(),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center,
                )
            }

            // EMAIL QUICK ACCESS
            Row(
                Modifier
                    .padding(bottom = paddingMedium)
                    .clickable {
                        // Unlike the connection rows, the email path always shows and does not
                        // depend on any feature flag.
                        onSignUpButtonClicked()
                    }
                    .border(BorderStroke(2.dp, AppTheme.cardBorderColor), shape = CircleShape)
                    .fillMaxWidth(0.9f)
                    .padding(vertical = paddingSmall)
                    .align(Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center,
            ) {
                // Uses the same 36 dp slot as the connection rows so the email label lines up with
                // theirs.
                Box(
                    modifier = Modifier
                        .size(36.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The 20 dp mail icon sits centred in the 36 dp slot.
                    Image(
                        painter = painterResource(R.drawable.ic_mail),
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp)
                    )
                }
                // Same text size and start padding as the connection labels, so the rows read as
                // one list.
                Text(
                    stringResource(com.jaldevan.testsdefrancaisv2.R.string.signInScreen_email_button_text),
                    modifier = Modifier.padding(start = paddingMedium),
                    fontSize = 18.sp,
                )
            }

            // Bottom space: given padding below Android R, default padding otherwise
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) Spacer(Modifier.height(pxToDp(bottomPadding))) else Spacer(Modifier.height(paddingMedium))
        }

        // Loading indicator
        if (loading) {
            // Drawn after the Column inside the same Box, so it stacks on top and covers exactly
            // the measured content height, converted from pixels to dp. The half-transparent white
            // dims the buttons under the loader. Its pointer input takes the touches, so no row
            // under it starts a second sign-up while loading.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(pxToDp(contentHeight))
                    .background(Color.White.copy(alpha = 0.5f))
                    .pointerInput(Unit) {},
                contentAlignment = Alignment.Center
            ) {
                // The loader sits centred in the overlay, so its position depends on the measured
                // content height.
                LoaderView()
            }
        }
    }
}
