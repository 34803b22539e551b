/*
 * Receives the email confirmed in an edit-value dialog for deleting user data. It stores the email
 * in shared Compose state and passes it to the account view model. It then closes the dialog and
 * clears the confirm-dialog flag.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.compose.runtime.MutableState

import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragmentListener

class DeleteUserDataEmailListener(
    private val currentDeleteUserDataEmailEntered: MutableState<String>,
    private val viewModel: MyAccountViewModel,
    private val fragment: EditValueDialogFragment,
    private val showDeleteUserDataConfirmDialog: MutableState<Boolean>
) : EditValueDialogFragmentListener {

    override fun onValueValidated(validatedValue: String) {
        currentDeleteUserDataEmailEntered.value = validatedValue
        viewModel.onDeleteUserDataValidated(validatedValue)
        // Dismissing while allowing state loss avoids a crash if the host's state is already
        // saved.
        fragment.dismissAllowingStateLoss()
        showDeleteUserDataConfirmDialog.value = false
    }

    /**
     * Cancelling leaves the entered value and the confirm flag unchanged.
     */
    override fun onCanceled() {}
}
