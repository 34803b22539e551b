/*
 * Renders one of two pages of the content-locked dialog from a page name. pageNames[0] selects the
 * subscribe page, and pageNames[1] selects the parent-email page. The shared state holders are
 * read only when the matching page is composed. The navigation actions built here write
 * reverseAnim and currentPage, the same holders passed in, and that is how the two pages switch
 * between each other.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState

import kotlin.Pair

internal class ContentLockedPageContent(
    private val pageNames: Array<String>,
    private val backgroundColor: Color,
    private val displayInviteParent: Boolean,
    private val onSubscribe: () -> Unit,
    private val onShare: () -> Unit,
    private val email: MutableState<String>,
    private val onInviteParent: (email: String) -> Unit,
    private val checkEmail: ((email: String, localCheck: Boolean) -> Unit),
    private val curBottomPadding: MutableState<Int>,
    private val onShareParentOpened: () -> Unit,
    private val reverseAnim: MutableState<Boolean>,
    private val currentPage: MutableState<String>,
    private val parentEmailState: State<RemoteDataState<Boolean>>,
    private val curEmailValidState: State<Pair<Boolean, Boolean>>
) : @Composable (String) -> Unit {

    @Composable
    override fun invoke(screen: String) {

        // Matching uses string equality. A screen name that equals neither entry composes nothing.
        if(screen == pageNames[0]) {

            // First screen => "Subscribe Content" zone
            val curBottomPaddingVal = curBottomPadding.value
            // onInviteParents first runs onShareParentOpened, then moves forward to the second
            // page with reverseAnim cleared.
            ContentLockedFirstPage(

                backgroundColor = backgroundColor,
                displayInviteParent = displayInviteParent,
                bottomPadding = curBottomPaddingVal,
                onInviteParents = ShareParentOpenedAction(
                    onShareParentOpened,
                    reverseAnim,
                    pageNames,
                    currentPage
                ),
                onValidate = onSubscribe,
                onShare = onShare
            )
        }
        else if(screen == pageNames[1]) {

            // Second screen => "Send email to parent" zone
            val curBottomPaddingVal = curBottomPadding.value
            // Reading .value inside this composable subscribes it to the state, so a new remote
            // result or validation pair recomposes the second page.
            val parentEmailStateVal = parentEmailState.value
            val curEmailValid = curEmailValidState.value
            // The email is passed as the MutableState itself, so the page can edit it in place.
            // The back action sets reverseAnim to true and currentPage to pageNames[0].
            ContentLockedSecondPage(

                mutableEmail = email,
                bottomPadding = curBottomPaddingVal,
                postParentEmailState = parentEmailStateVal,
                emailValidState = curEmailValid,
                onBackPage = ReturnToFirstPageAction(reverseAnim, pageNames, currentPage),
                onValidate = onInviteParent,
                checkEmail = checkEmail,
                title = stringResource(id = R.string.family_childParentInvitation_parentEmail_title),
                message = stringResource(id = R.string.family_childParentInvitation_parentEmail_description),
                validateButtonLabel = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.common_validate),
            )
        }

    }

}
