/*
 * Shows the member's family: a centred loader until FamilyViewModel.dataState is Completed, then
 * the last error, the family code with one row per member (or a create button when there is no
 * family), a code field with a join button, and a confirmation dialog for removing a member. The
 * activity reads the invitation code from its intent and uses it as the field's first value. Each
 * button calls one FamilyViewModel method, which sets the state to Loading and later to Completed
 * again, so the screen goes back through the loader after every action. Removing takes two steps:
 * the row stores the member and opens the dialog, and the dialog's confirm hands that stored
 * member to the view model.
 */
package com.jaldevan.balthazar.android.ui.main.family

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.compose.components.BTextFields
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedButton
import androidx.compose.material3.MaterialTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.utils.cardBorder
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.user.model.FamilyMemberType
import com.jaldevan.testsdefrancaisv2.R

/**
 * "Ma famille" (NavigableDestination.Family): the family's code and members; without a family, creating one; joining
 * one with its code (the invitation link's code filled in); a parent removes the other members.
 */
class FamilyActivity : BaseComposeActivity() {

    /**
     * Built by FamilyViewModelsFactory and kept across configuration changes, so its data state
     * outlives a recreated activity.
     */
    private val viewModel: FamilyViewModel by viewModels { FamilyViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or null extra gives an empty string, so the join field starts blank.
        val invitationCode = intent.getStringExtra(EXTRA_INVITATION_CODE).orEmpty()
        setContentWithTitle(viewModel, getString(R.string.menuScreen_familyCell_title)) {
            FamilyScreen(viewModel, invitationCode)
        }
        // Loads on first creation. On recreation it loads only when the view model has no state
        // yet, as after process death, when a new view model is made even though
        // savedInstanceState is non-null.
        if (savedInstanceState == null || viewModel.dataState.value == null) viewModel.loadData()
    }

    companion object {
        /**
         * Key of the invitation code in the starting intent.
         */
        private const val EXTRA_INVITATION_CODE = "EXTRA_INVITATION_CODE"

        /**
         * invitationCode may be null; onCreate then reads it back as an empty code.
         */
        fun getStartingIntent(context: Context, invitationCode: String?): Intent =
            Intent(context, FamilyActivity::class.java).putExtra(EXTRA_INVITATION_CODE, invitationCode)
    }
}

@Composable
private fun FamilyScreen(viewModel: FamilyViewModel, invitationCode: String) {
    // A state that has never been set (null) is not Completed, so the loader shows until the first
    // call ends.
    val state = viewModel.dataState.observeAsState().value
    // Declared before the early return, so it stays in the composition while the loader shows and
    // the typed code survives the Loading state set by every call. rememberSaveable also keeps it
    // over recreation.
    val code = rememberSaveable { mutableStateOf(invitationCode) }
    // Loading and every other non-Completed state show only the loader. The return also skips the
    // removal dialog.
    if (state !is DataState.Completed) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { LoaderView() }
        return
    }
    val data = state.result
    // These two sit after the early return, so they leave the composition whenever the loader
    // shows: any reload drops a pending removal choice.
    val memberToRemove = remember { mutableStateOf<FamilyMember?>(null) }
    val showRemoveDialog = remember { mutableStateOf(false) }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(paddingMedium),
        verticalArrangement = Arrangement.spacedBy(paddingMedium)
    ) {
        // The last call's error is drawn above everything else; a null message is drawn as an
        // empty text.
        data.error?.let { Text(ErrorUtils.getErrorMessage(LocalContext.current, it).orEmpty(), color = MaterialTheme.colorScheme.error) }
        if (data.family != null) {
            Text(stringResource(R.string.family_code_text, data.family.code.orEmpty()), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // A row gets a remove button only when the logged member may remove members, and never
            // for the logged member's own row.
            data.members.forEach { member ->
                FamilyMemberRow(member, data.canRemoveMembers && member.id != data.loggedMemberId) {
                    memberToRemove.value = member
                    showRemoveDialog.value = true
                }
            }
        } else {
            // Without a family the only action besides joining is creating one; the join field
            // below shows in both cases.
            ThemedButton(stringResource(R.string.family_create_button), viewModel::onCreateFamilyClicked, modifier = Modifier.fillMaxWidth())
        }
        BTextFields(
            currentValue = code.value,
            onValueChange = { code.value = it },
            modifier = Modifier.testTag("family_code"),
            label = stringResource(R.string.family_join_label)
        )
        // Disabled while the code is blank or spaces only. The view model trims the code before
        // the call.
        ThemedButton(
            stringResource(R.string.family_join_button),
            { viewModel.onJoinFamilyClicked(code.value) },
            enabled = code.value.isNotBlank(),
            modifier = Modifier.fillMaxWidth()
        )
    }
    // Opens when a row sets showRemoveDialog. Confirming does nothing if no member was stored.
    SimpleDialog(
        showDialog = showRemoveDialog,
        message = stringResource(R.string.family_removeFromFamilyConfirmPopup_message),
        cancelButtonLabel = stringResource(R.string.common_alert_cancelButton_text),
        confirmButtonLabel = stringResource(R.string.family_remove_button),
        onConfirmButtonClicked = { memberToRemove.value?.let(viewModel::onRemoveMemberConfirmed) }
    )
}

@Composable
private fun FamilyMemberRow(member: FamilyMember, removable: Boolean, onRemoveClicked: () -> Unit) {
    Row(Modifier.fillMaxWidth().cardBorder().padding(paddingSmall), verticalAlignment = Alignment.CenterVertically) {
        Column(Modifier.weight(1f)) {
            Text(member.firstName.orEmpty(), fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // Any status other than PARENT, null included, is labelled as a child.
            Text(stringResource(if (member.status == FamilyMemberType.PARENT) R.string.family_status_parent else R.string.family_status_child))
        }
        if (removable) ThemedButton(stringResource(R.string.family_remove_button), onRemoveClicked)
    }
}
