/*
 * Shows a full-height bottom sheet for locked content, with two pages that slide between each
 * other inside CrossSlide. The first page offers subscribe, share and an invite-parent card, and
 * the second collects a parent email address and sends it. The outer composable owns the page
 * choice, the slide direction and the typed email, so they persist across page switches. It also
 * turns the caller's two LiveData values into Compose state and hands them down. Each edit to the
 * email calls checkEmail. The validity pair that comes back through emailValidState decides
 * whether the send button is given the posting state.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.MutableLiveData
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.compose.components.BTextFields
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.CrossSlide
import com.jaldevan.balthazar.android.ui.core.compose.utils.convertTextI18nHTML
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.pxToDp
import kotlin.Pair

/**
 * Entry point for the sheet. bottomPadding holds a pixel value that each page converts with pxToDp
 * into trailing space. The caller receives callbacks for dismiss, share, subscribe, invite (with
 * the typed email), each email edit, and opening the invite page.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContentLockedComposeView(displayInviteParent : Boolean
                             , postParentEmailState: MutableLiveData<RemoteDataState<Boolean>> // RemoteDataState
                             , bottomPadding : MutableState<Int>
                             , emailValidState : MutableLiveData<Pair<Boolean, Boolean>>
                             , onDismiss: () -> Unit
                             , onShare: () -> Unit
                             , onSubscribe: () -> Unit
                             , onInviteParent: (String) -> Unit
                             , checkEmail: (String
                             , Boolean) -> Unit
                             , onShareParentOpened : () -> Unit
) {
    // skipPartiallyExpanded = true removes the half-height stop, so the sheet opens and settles
    // fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // observeAsState yields null until the LiveData holds a value, so both observed values reach
    // the second page as nullable.
    val postParentEmailObserved by postParentEmailState.observeAsState()
    val emailValidObserved by emailValidState.observeAsState()
    // With no keys, remember keeps the MutableState instance from the first composition. Reading
    // it through the delegate still recomposes when the caller writes a new pixel value into that
    // same instance.
    val curBottomPadding by remember {
        bottomPadding
    }
    // Passed to CrossSlide as the slide direction. Each page switch sets it before changing
    // curPage in the same click: false when moving forward to the invite page, true when going
    // back.
    val reverseAnim = remember {
        mutableStateOf(false)
    }
    // The page keys are compared with ==, so rebuilding this array on every recomposition still
    // matches the remembered curPage. Index 0 is the first page and index 1 the second.
    val pageList = arrayOf("A","B")
    // Starts on the first page and survives recomposition, but resets when the sheet leaves the
    // composition.
    var curPage by remember {
        mutableStateOf(pageList[0])
    }
    // Read here in composable scope and passed to the first page as the share button's card
    // background.
    val cardBackColor = AppTheme.cardBackgroundColor
    // Holding the email at this level keeps the typed address when the user goes back to the first
    // page and returns, instead of it living only inside the second page.
    val mutableEmail = remember {
        mutableStateOf("")
    }
    // Tapping outside or swiping down calls onDismiss. A transparent scrim and zero tonal
    // elevation leave the content behind the sheet undimmed and untinted.
    ModalBottomSheet(onDismissRequest = onDismiss
        , sheetState = sheetState
        , tonalElevation = 0.dp
        , scrimColor = Color.Transparent
    ){
        Column(modifier = Modifier
            .padding(horizontal = paddingMedium)
            .verticalScroll(rememberScrollState())) {
            //Print header
            Box(modifier = Modifier.fillMaxWidth()) {
                // Flavor switch: the unique app shows a full-width header image, and other flavors
                // show a 200dp generic icon centred with vertical padding.
                if (FlavorUtils.isAppUnique())
                    Image(painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.img_revision_sheet)
                        , contentDescription = null
                        , modifier = Modifier.fillMaxWidth()
                        , contentScale = ContentScale.FillWidth)
                else Image(painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_content_locked_generic)
                    , contentDescription = null
                    , modifier = Modifier
                        .width(200.dp)
                        .padding(vertical = 12.dp)
                        .align(Alignment.Center)
                    , contentScale = ContentScale.FillWidth)
                // Declared after the header image, so it draws on top at the top-end corner. A tap
                // calls onDismiss directly, without animating sheetState.
                Image(painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_close_black_24dp)
                    , contentDescription = null
                    , modifier = Modifier
                        .padding(horizontal = 10.dp)
                        .padding(bottom = 10.dp)
                        .clickable(onClick = onDismiss)
                        .align(Alignment.TopEnd))
            }
            //Print content
            CrossSlide(targetState = curPage
                , reverseAnimation = reverseAnim
            ) { targetScreen->
                if (targetScreen == pageList[0]) {
                    // Moving to the invite page sets the forward direction, switches curPage, and
                    // only then tells the caller that the parent-sharing page opened.
                    ContentLockedFirstPage(backgroundColor = cardBackColor
                        , displayInviteParent = displayInviteParent
                        , bottomPadding = curBottomPadding
                        , onInviteParents = {
                            reverseAnim.value = false
                            curPage = pageList[1]
                            onShareParentOpened()
                        }
                        , onValidate = onSubscribe
                        , onShare = onShare)
                } else {
                    // The title comes from getLabel while the message and button label come from
                    // string resources. The observed nullable states are forwarded unchanged.
                    ContentLockedSecondPage(mutableEmail = mutableEmail
                        , postParentEmailState = postParentEmailObserved
                        , bottomPadding = curBottomPadding
                        , onBackPage = {
                            reverseAnim.value = true
                            curPage = pageList[0]
                        }
                        , onValidate = onInviteParent
                        , emailValidState = emailValidObserved
                        , checkEmail = checkEmail
                        , title = getLabel(LocalContext.current, R.string.courseAndQuiz_contentScreen_locked_sendParentInfo_title)
                        , message = stringResource(id = R.string.courseAndQuiz_contentScreen_locked_sendParentInfo_emailInfo)
                        , validateButtonLabel = stringResource(id = R.string.courseAndQuiz_contentScreen_locked_sendParentInfo_validateButton))
                }
            }
        }
    }
}

/**
 * The first page stacks the locked message, a subscribe button, an optional share button and an
 * optional invite-parent card. A bottom spacer sized from the caller's pixel padding closes it.
 */
@Composable
fun ContentLockedFirstPage(backgroundColor : Color
    , displayInviteParent : Boolean
    , bottomPadding : Int
    , onInviteParents: () -> Unit
    , onValidate: () -> Unit
    , onShare: () -> Unit
) {
    Column(modifier = Modifier.fillMaxWidth()
        , verticalArrangement = Arrangement.Top
        , horizontalAlignment = Alignment.Start) {
        // Captured once so getLabel below can resolve the invite title.
        val localContext = LocalContext.current
        Spacer(modifier = Modifier.height(paddingSmall))
        // The locked message resource passes through convertTextI18nHTML before it is shown.
        Text(text = convertTextI18nHTML(stringResource(id = R.string.courseAndQuiz_contentScreen_locked_label))
            , fontSize = 18.sp
            , textAlign = TextAlign.Center)
        Spacer(modifier = Modifier.height(paddingLarge))
        // The centred inner column spaces its buttons by paddingSmall. The subscribe button gets
        // an extra paddingSmaller below it.
        Column(horizontalAlignment = Alignment.CenterHorizontally
            , verticalArrangement = Arrangement.spacedBy(paddingSmall)) {
            //Print "Subscribe" button
            ColoredLargeButton(label = stringResource(id = R.string.courseAndQuiz_contentScreen_locked_subscribeButton)
                , color = AppTheme.alternateColor
                , onClick = onValidate
                , modifier = Modifier
                    .supportWideScreen()
                    .fillMaxWidth()
                    .padding(horizontal = 12.dp)
                    .padding(bottom = paddingSmaller))
            //Print the "share" button only if parents can be invited
            if (displayInviteParent) {
                // Share is offered only alongside the parent invite, so both appear or neither
                // does.
                ColoredBorderButton(label = stringResource(id = R.string.courseAndQuiz_contentScreen_locked_shareButton)
                    , color = AppTheme.alternateColor
                    , iconResourceId = com.jaldevan.balthazar.android.R.drawable.ic_share_locked
                    , onClick = onShare
                    , cardBackgroundColor = backgroundColor
                    , modifier = Modifier
                        .supportWideScreen()
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp))
            }
        }
        //Display the "invite parent" thing only if we should
        if (displayInviteParent) {
            Spacer(modifier = Modifier.height(paddingLarge))
            // Same title label as the second page, so the card and the page it opens read alike.
            Text(text = getLabel(localContext, R.string.courseAndQuiz_contentScreen_locked_sendParentInfo_title)
                , modifier = Modifier
                    .supportWideScreen()
                    .fillMaxWidth()
                , color = AppTheme.alternateColor
                , textAlign = TextAlign.Center
                , fontSize = 18.sp
                , fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(paddingSmall))
            //Ask parent for email
            CardRow(parentModifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Max),
                cardColor = Color.White,
                verticalAlignment = Alignment.CenterVertically,
                onCardClick = onInviteParents,
                content = {
                    contentLockedFirstPageCardContent()
                })
        }
        // Converts the caller's pixel value to dp. A value of 0 adds no space.
        Spacer(modifier = Modifier.height(pxToDp(bottomPadding)))
    }
}

/**
 * The second page shows a title, a message, an email field, a send button that can show progress,
 * and a back button. It takes the shared email state and the observed nullable states as plain
 * values.
 */
@Composable
fun ContentLockedSecondPage(mutableEmail : MutableState<String>
                            , postParentEmailState: RemoteDataState<Boolean>? // RemoteDataState
                            , bottomPadding : Int
                            , onBackPage: () -> Unit
                            , onValidate: (String) -> Unit
                            , emailValidState: Pair<Boolean, Boolean>?
                            , checkEmail: (String
                            , Boolean) -> Unit
                            , title : String
                            , message : String
                            , validateButtonLabel : String
) {
    // Remembers the same MutableState passed from the outer composable, so edits here write
    // straight into the state that outlives page switches.
    val mutableEmailState = remember {
        mutableEmail
    }
    Column(modifier = Modifier.fillMaxWidth()
        , verticalArrangement = Arrangement.Top
        , horizontalAlignment = Alignment.Start) {
        Spacer(modifier = Modifier.height(paddingLarge))
        Text(text = title
            , modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.ExtraBold,
            fontSize = 18.sp)
        Spacer(modifier = Modifier.height(paddingMedium))
        Text(text = message
            , modifier = Modifier.padding(top = 4.dp, bottom = 6.dp)
            , textAlign = TextAlign.Center
            , fontSize = 16.sp)
        Spacer(modifier = Modifier.height(paddingMedium))
        //Display Email Text field
        BTextFields(currentValue = mutableEmailState.value
            , onValueChange = {
                mutableEmailState.value = it
                checkEmail(mutableEmailState.value, false)
            }
            , isMobile = true
            , label = stringResource(R.string.form_email)
            , keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email)
            , topColor = Color.parseColor(AppThemeManager.mainColorCode))
        Spacer(modifier = Modifier.height(paddingLarge))
        //Print button
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp)
            , horizontalAlignment = Alignment.CenterHorizontally
            , verticalArrangement = Arrangement.spacedBy(paddingSmall)) {
            // The spinner only shows when the first flag of the email check is true. A null pair,
            // before any check has posted, counts as false. The observed loading state may also be
            // null, which shows the button.
            ColoredCircularProgressButton(Modifier.supportWideScreen().fillMaxWidth(),
                validateButtonLabel, {
                    // Sends the current text as typed. Nothing here blocks the call when the email
                    // check has not passed.
                    onValidate(mutableEmailState.value)
                }, backgroundColor = AppTheme.alternateColor,
                remoteDataState = if (emailValidState?.first == true) postParentEmailState else null)
            // Always enabled. Its onBackPage sets the reverse direction and returns to the first
            // page, and the typed email stays in the outer state.
            Button(onClick = onBackPage,
                modifier = Modifier.supportWideScreen().fillMaxWidth(),
                enabled = true,
                colors = ButtonDefaults.textButtonColors(containerColor = Color.Transparent,
                    contentColor = AppTheme.alternateColor,
                    disabledContainerColor = AppTheme.colorGrayWhite,
                    disabledContentColor = Color.White),
                contentPadding = ButtonDefaults.ContentPadding) {
                        contentLockedSecondPageBackLabel()
            }
        }
        // Same pixel-to-dp trailing space as the first page, so both pages reserve equal room at
        // the bottom.
        Spacer(modifier = Modifier.height(pxToDp(bottomPadding)))
    }
}
