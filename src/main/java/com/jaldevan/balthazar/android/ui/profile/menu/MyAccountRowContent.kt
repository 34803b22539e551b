/*
 * Fills a lazy list with one row per family member, plus an add-member row when the state allows
 * it. A tap records that member as the current selection. Only if the view model accepts the click
 * does it then raise the no-share dialog, log into the member's account, or raise the child-login
 * dialog, all through the shared mutable flags.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.jaldevan.balthazar.android.family.model.FamilyMember

internal class MyAccountRowContent(
    private val uiState: MyAccountUIState,
    private val currentClickedFamilyMember: MutableState<FamilyMember?>,
    private val viewModel: MyAccountViewModel,
    private val showNoShareResultDialog: MutableState<Boolean>,
    private val showLoginToChildAccountDialog: MutableState<Boolean>,
    private val dataState: State<MyAccountUIState?>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        val familyMembers = uiState.familyMembers
        scope.items(familyMembers, itemContent = { member ->
            FamilyMemberItem(
                member,
                member.id == uiState.userId,
                {
                    // This is set before the view model call, so the dialogs and the later login
                    // call know which member was tapped.
                    currentClickedFamilyMember.value = member
                    if (viewModel.onMemberClicked(member)) {
                        // Members who don't share their results can't be opened
                        if (member.shareResultsWithFamily == false) {
                            showNoShareResultDialog.value = true
                        } else {
                            // This reads the live state rather than the captured uiState, and a
                            // null state counts as lacking the product.
                            if (dataState.value?.userHasNomadPlusProduct == true) {
                                viewModel.onCardLoginToMemberAccountClicked(currentClickedFamilyMember.value)
                            } else {
                                showLoginToChildAccountDialog.value = true
                            }
                        }
                    }
                },
            )
        })
        if (uiState.displayAddMemberButton) {
            scope.item {
                AddMemberItem {
                    viewModel.onAddPlaceholderMemberButtonClicked()
                }
            }
        }
    }
}
