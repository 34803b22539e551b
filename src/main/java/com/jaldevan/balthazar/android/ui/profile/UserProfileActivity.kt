/*
 * Shows the logged-in user's profile as a Compose screen: one card with avatar, names, email and
 * birthdate, and a second card listing profiling answers. The activity hosts UserProfileScreen
 * under a title and asks the view model to reload the user on every resume; the screen observes
 * dataState and redraws whenever a new state is posted. Taps flow back into the view model:
 * editing the user calls onEditUserClicked directly, while editing profiling first opens a warning
 * dialog whose confirm button calls onEditProfilingButtonClicked. Nothing is drawn until the view
 * model has posted a state.
 */
package com.jaldevan.balthazar.android.ui.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.util.Pair
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.TextThemed
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedSmallButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBorder
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.testsdefrancaisv2.R
import java.text.SimpleDateFormat
import com.jaldevan.testsdefrancaisv2.R as AppR

class UserProfileActivity : BaseComposeActivity() {

    /**
     * The viewModels delegate keeps one instance across configuration changes; the factory builds
     * it from the base context.
     */
    private val viewModel: UserProfileViewModel by viewModels { LoginViewModelsFactory(baseContext) }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, UserProfileActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(
            viewModel,
            getString(R.string.menuScreen_profileCell_title)
        ) {
            UserProfileScreen(viewModel)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloading here, not only at creation, refreshes the screen each time the activity
        // returns to the foreground, including after coming back from one of the edit screens.
        viewModel.loadUser()
    }

    override fun isConnectedActivity(): Boolean = true
}

/**
 * Short date style for the default locale, created once and shared by every birthdate row.
 */
private val dateFormat = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT)

@Composable
fun UserProfileScreen(viewModel: UserProfileViewModel) {

    // With no initial value, observeAsState yields null until loadUser posts a state, so both
    // cards and the dialog are skipped until then.
    val dataState = viewModel.dataState.observeAsState().value

    // Show dialog when clicking on "Edit profiling info" button.
    val displayEditProfilingInfosWarningPopup = remember { mutableStateOf(false) }

    // The context is used only by the dialog below. Its cancel button only hides the popup; its
    // confirm button carries the validate label and is the path that starts profiling edit.
    val context = LocalContext.current

    dataState?.let {

        // The user card is clickable as a whole even when editing is off, so onEditClicked
        // re-checks editUserEnabled before reaching the view model.
        ScreenContentScrollableColumn {

            // User infos
            UserInfoSection(
                it.loggedUser,
                it.displayName,
                it.avatarId,
                it.editUserEnabled,
                onEditClicked = { if (it.editUserEnabled) viewModel.onEditUserClicked() },
                it.displayEmail
            )

            // Profiling infos
            ProfileFieldsSection(it.profileFieldsToDisplay, it.editProfilingEnabled, onEditProfilingButtonClicked = {
                // Show warning popup
                displayEditProfilingInfosWarningPopup.value = true
            })
        }

        // Warning popup when clicking on "Edit profiling info" button.
        SimpleDialog(
            context,
            showDialog = displayEditProfilingInfosWarningPopup,
            title = stringResource(AppR.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
            message = stringResource(AppR.string.profileUserScreen_profiling_infos_edit_warning_popup_message),
            cancelButtonLabel = stringResource(AppR.string.profileUserScreen_profiling_infos_edit_warning_popup_cancel_button),
            onCancelButtonClicked = {
                // Just hide the popup.
                displayEditProfilingInfosWarningPopup.value = false
            },
            confirmButtonLabel = stringResource(AppR.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button),
            onConfirmButtonClicked = {
                viewModel.onEditProfilingButtonClicked()
            }
        )

    }
}

/**
 * Builds the identity card: avatar with an optional pencil badge, an edit button when allowed,
 * then one row per known field. Tapping anywhere on the card and tapping the button both invoke
 * the same onEditClicked callback.
 */
@Composable
private fun UserInfoSection(user: User, displayName: String?, avatarId: String?, editUserEnabled: Boolean, onEditClicked: () -> Unit, displayEmail: Boolean) {
    Column(
        modifier = Modifier
            .padding(vertical = paddingSmall)
            .fillMaxWidth()
            .clickable { onEditClicked() }
            .cardBorder(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {

        Spacer(modifier = Modifier.size(paddingLarge))

        Box {

            // Avatar image if any, or default avatar drawable.
            avatarId?.takeIf { it.isNotEmpty() }?.let {
                // The composable returns Unit, so let yields a non-null result and the elvis
                // branch below runs only when avatarId is null or empty.
                MediaImage(
                    modifier = Modifier.size(90.dp),
                    mediaId = it
                )
            } ?: run {
                Icon(
                    painter = painterResource(id = R.drawable.ic_user),
                    contentDescription = null,
                    modifier = Modifier.size(90.dp),
                    tint = AppTheme.themedIconColor
                )
            }

            if (editUserEnabled) {
                // Box draws its children in order, so this white circle sits behind the pencil
                // icon drawn next at the same bottom-end corner, giving the icon a solid badge.
                Box(modifier = Modifier
                    .size(24.dp)
                    .align(alignment = Alignment.BottomEnd)
                    .background(
                        color = Color.White,
                        shape = CircleShape
                    )
                )

                Icon(
                    painter = painterResource(id = R.drawable.ic_pencil),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .align(alignment = Alignment.BottomEnd),
                    tint = AppTheme.themedComponentColor
                )
            }
        }

        Spacer(modifier = Modifier.size(paddingLarge))

        if (editUserEnabled) {

            ThemedSmallButton(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                label = stringResource(AppR.string.editUserProfileScreen_title_text),
                onClick = onEditClicked
            )

            Spacer(modifier = Modifier.size(paddingSmall))
        }

        // User infos.
        displayName?.takeIf { it.isNotEmpty() }?.let { UserInfoRow(stringResource(AppR.string.form_displayName), it) }
        // Rows whose name is null or empty are skipped entirely, divider included.
        user.lastname?.takeIf { it.isNotEmpty() }?.let { UserInfoRow(stringResource(AppR.string.form_lastname), user.lastname) }
        user.firstname?.takeIf { it.isNotEmpty() }?.let { UserInfoRow(stringResource(AppR.string.form_firstname), user.firstname) }
        if (displayEmail) {
            // The email row appears whenever the flag is on, even if the email is null;
            // UserInfoRow then shows an empty value.
            UserInfoRow(stringResource(AppR.string.form_email), user.email)
        }
        // Birthdate is the last row and is drawn without a divider; when it is absent, the last
        // row shown keeps its divider.
        user.birthdate?.let { UserInfoRow(stringResource(AppR.string.form_birthdate), dateFormat.format(it), false) }

    }
}

/**
 * Draws one label/value row, splitting the width equally via weight(1f) on both texts, with the
 * value right-aligned. A null or empty label suppresses the whole row and its divider; a null
 * value shows as empty text.
 */
@Composable
private fun UserInfoRow(label: String?, value: String?, displayBottomDivider: Boolean = true) {
    if (!label.isNullOrEmpty()) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // Label text
            Text(
                text = label,
                modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = paddingMedium, vertical = 12.dp),
                fontSize = 14.sp
            )

            // Value text
            TextThemed(
                text = value ?: "",
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
                    .padding(end = paddingMedium),
                fontSize = 14.sp,
                textAlign = TextAlign.End
            )
        }

        if (displayBottomDivider) {
            Divider(color = AppTheme.cardBorderColor, thickness = 2.dp)
        }
    }
}

/**
 * Builds the profiling card: an optional edit button, then each field's title stacked above its
 * value. The button only reports the click; showing the warning dialog is up to the caller.
 */
@Composable
private fun ProfileFieldsSection(
    profileFieldsToDisplay: List<Pair<String, String>>,
    editProfilingEnabled: Boolean,
    onEditProfilingButtonClicked: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = paddingSmall)
            .cardBorder(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        Spacer(modifier = Modifier.size(paddingLarge))

        if (editProfilingEnabled) {

            // Edit profiling infos button.
            ThemedSmallButton(
                modifier = Modifier.align(Alignment.CenterHorizontally),
                label = stringResource(AppR.string.profileUserScreen_profiling_infos_edit_button_text),
                onClick = { onEditProfilingButtonClicked() }
            )

            Spacer(modifier = Modifier.size(paddingSmall))
        }

        // Profile fields.
        profileFieldsToDisplay.forEachIndexed { index, field ->

            Text(
                text = field.first,
                modifier = Modifier.padding(start = paddingMedium, top = 12.dp, end = paddingMedium, bottom = 4.dp),
                fontSize = 14.sp
            )
            TextThemed(
                text = field.second,
                modifier = Modifier.padding(start = paddingMedium, end = paddingMedium, top = 0.dp, bottom = 12.dp),
                fontSize = 14.sp
            )

            // Dividers go only between fields: with three fields, one follows index 0 and one
            // follows index 1, none after the last. An empty list leaves just the spacer and, if
            // enabled, the button.
            if (index < profileFieldsToDisplay.lastIndex) {
                Divider(color = AppTheme.cardBorderColor, thickness = 2.dp)
            }
        }
    }
}
