/*
 * Shows the account menu: an activity hosts a Compose screen that renders a MyAccountUIState from
 * MyAccountViewModel and sends clicks back to that view model. The activity builds the view model,
 * reloads its data on each resume and takes part in NomadPlus purchase events between onStart and
 * onStop. MyAccountScreen lays out family member tiles, a user card, two grids of tiles and a
 * bottom section of account actions, each shown only when its flag in the state is set.
 * Destructive or heavy actions first raise remembered Boolean flags that open confirmations, and
 * their results come back as RemoteDataState values that drive result and retry dialogs.
 */
package com.jaldevan.balthazar.android.ui.profile.menu

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.core.nomadplus.NomadPlusPurchaseContext
import com.jaldevan.balthazar.android.family.model.FamilyMember
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.ButtonVerticalWithMediaIcon
import com.jaldevan.balthazar.android.ui.core.compose.components.CardBox
import com.jaldevan.balthazar.android.ui.core.compose.components.CardQuizAsParent
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogWithCloseButton
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenLoading
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedBackgroundButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedButtonVertical
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedSmallButton
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.EditValueDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.testsdefrancaisv2.R
import com.squareup.picasso.Transformation
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Activity that sets the Compose content under a title and also acts as the NomadPlus purchase
 * context, handing itself to the view model's observeNomadPlusPurchase in onCreate.
 */
class MyAccountActivity : BaseComposeActivity(), NomadPlusPurchaseContext {

    companion object {
        /**
         * Intent extra key for the screen title; when it is absent onCreate falls back to the
         * default profile title string.
         */
        const val EXTRA_TITLE = "EXTRA_TITLE"

        /**
         * Builds the launch intent; a null title is stored as a null extra, which getStringExtra
         * returns as null, so onCreate treats it like a missing one.
         */
        fun getStartingIntent(context: Context, title: String?): Intent {
            return Intent(context, MyAccountActivity::class.java).apply {
                putExtra(EXTRA_TITLE, title)
            }
        }
    }

    /**
     * Created lazily by the viewModels delegate through LoginViewModelsFactory, so the first
     * access in onCreate builds it; the activity's ViewModelStore keeps the instance across
     * configuration changes.
     */
    private val viewModel: MyAccountViewModel by viewModels(factoryProducer = { LoginViewModelsFactory(baseContext) })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title is the intent extra, or the profile title resource when the extra is missing
        // or null.
        setContentWithTitle(
                viewModel,
                intent?.getStringExtra(EXTRA_TITLE)
                        ?: getString(R.string.profileUserScreen_title_text)) {
            MyAccountScreen(viewModel = viewModel)
        }
        // Called after the content is set, passing this activity as the purchase context.
        viewModel.observeNomadPlusPurchase(this)
    }

    override fun isConnectedActivity(): Boolean = true

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only on create, so the menu state is requested again whenever
        // the user comes back to this screen.
        viewModel.loadData()
    }

    override fun onStart() {
        super.onStart()
        // Paired with onContextStopped in onStop, so the purchase context calls bracket the period
        // in which the activity is started.
        onContextStarted()
    }

    override fun onStop() {
        super.onStop()
        onContextStopped()
    }

    // Re-declared here so EventBus finds the subscriber methods on this class
    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onNomadPlusAfterPurchaseError(event: NomadPlusAfterPurchaseEvent) {
        // The body only forwards to the inherited implementation; ThreadMode.MAIN makes EventBus
        // call it on the main thread.
        super.onNomadPlusAfterPurchaseError(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent?) {
        // The event is nullable here and is passed through unchanged to the inherited handler,
        // also on the main thread.
        super.onNomadPlusSubscriptionStatusChanged(event)
    }

    /**
     * Satisfies the purchase context's getContext with the activity itself.
     */
    override fun getContext(): Context = this
}

/**
 * Reads the view model's LiveData streams as Compose state and keeps every dialog flag in
 * remember, so the flags survive recomposition but are reset when the activity is recreated. The
 * scrollable column renders nothing until dataState has its first value. Dialogs are declared
 * after the column, outside it, so each one is decided on every composition from its flag or from
 * a RemoteDataState.
 */
@Composable
fun MyAccountScreen(viewModel: MyAccountViewModel) {

    val dataState: MyAccountUIState? by viewModel.dataState.observeAsState()
    val postDeleteAccountState: RemoteDataState<String?>? by viewModel.postDeleteAccountState.observeAsState()
    val errorNomadPlusPurchaseState: String? by viewModel.errorNomadPlusPurchaseState.observeAsState()
    val postAuthTokenState = viewModel.postAuthTokenState.observeAsState()
    val postDeleteUserDataState = viewModel.postDeleteUserDataState.observeAsState()
    val showLogoutConfirmDialog = remember { mutableStateOf(false) }
    val showDeleteAccountConfirmDialog = remember { mutableStateOf(false) }
    val showDeleteUserDataConfirmDialog = remember { mutableStateOf(false) }
    val showDeleteAccountResultDialog = remember { mutableStateOf(false) }
    val showDeleteUserDataResultDialog = remember { mutableStateOf(false) }
    val showErrorNomadPlusPurchaseDialog = remember { mutableStateOf(false) }
    val showSyncContentConfirmDialog = remember { mutableStateOf(false) }
    val showResetProgressionsConfirmDialog = remember { mutableStateOf(false) }
    val showNomadPlusSubscriptionDialog = remember { mutableStateOf(false) }
    val showNoShareResultDialog = remember { mutableStateOf(false) }
    // Member whose tile was clicked last; its first name is put into the NomadPlus and no-share
    // dialogs, and an empty name is used while it is null.
    val currentClickedFamilyMember: MutableState<FamilyMember?> = remember { mutableStateOf(null) }
    val postAuthTokenDialogState = viewModel.postAuthTokenState.observeAsState()
    // Last email the user validated in the delete-data dialog; it prefills that dialog when
    // reopened and is sent again by the retry button.
    val currentDeleteUserDataEmail: MutableState<String?> = remember { mutableStateOf(null) }
    val context = LocalContext.current

    ScreenContentScrollableColumn {

        // Inside this block the shadowing dataState is non-null, so every section below reads its
        // flags directly.
        dataState?.let { dataState ->

            if (dataState.familyMembers.isNotEmpty()) {
                TextTitle(
                    text = stringResource(id = R.string.menuScreen_switchProfile_title),
                    modifier = Modifier.padding(top = paddingMedium, bottom = 12.dp)
                )
                // Member tiles scroll horizontally; familyMemberItems produces them and decides
                // which dialog flag a click raises.
                LazyRow {
                    familyMemberItems(
                        dataState,
                        currentClickedFamilyMember,
                        viewModel,
                        showNoShareResultDialog,
                        showNomadPlusSubscriptionDialog
                    )
                }
                Spacer(modifier = Modifier.size(paddingSmall))
            }

            // The header logo depends only on these two app flavors, not on any flag in the state.
            if (FlavorUtils.isAppPuissanceAlpha() || FlavorUtils.isAppConcoursAvenir()) {
                Spacer(modifier = Modifier.size(16.dp))
                Image(
                    painter = painterResource(id = R.drawable.alias_header_logo),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(paddingMedium)
                )
            }

            if (dataState.displayMemberInfo) {
                // Section
                TextTitle(
                    text = stringResource(id = R.string.menuScreen_mainSection_title),
                    modifier = Modifier.padding(top = paddingMedium, bottom = 12.dp)
                )
                // Both the card and its small button call onUserCardClicked.
                CardUser(
                    dataState.appVersionName,
                    dataState.userAvatarId,
                    dataState.userName,
                    dataState.userEmail,
                    viewModel::onUserCardClicked
                )
            }

            //  Colored buttons section
            Spacer(modifier = Modifier.size(paddingSmall))
            // Sync and reset clicks only raise confirmation flags here; the view model receives
            // SYNC_CONTENT or RESET_PROGRESSIONS only when the matching dialog below is confirmed.
            SectionColoredButtons(
                onButtonClicked = viewModel::onButtonClicked,
                referralEnabled = dataState.referralEnabled,
                familyEnabled = dataState.familyEnabled,
                quizResultsEnabled = dataState.quizResultsEnabled,
                favoriteEnabled = dataState.favoritesEnabled,
                nomadPlusPurchasable = dataState.nomadPlusPurchaseEnabled,
                userHasNomadPlusProduct = dataState.userHasNomadPlusProduct,
                onNomadPlusSubscriptionDetailsButtonClicked = viewModel::onNomadPlusSubscriptionDetailsClicked,
                resyncContentEnabled = dataState.resyncContentEnabled,
                onResyncContentClicked = {
                    showSyncContentConfirmDialog.value = true
                },
                userPreferencesEnabled = dataState.userPreferencesEnabled,
                surveyEnabled = dataState.surveyEnabled,
                resetProgressionsEnabled = dataState.resetProgressionsEnabled,
                onResetProgressionsClicked = {
                    showResetProgressionsConfirmDialog.value = true
                }
            )

            // Black buttons section
            val aboutButtons = dataState.aboutCategories.mapIndexed { index, _ ->
                Triple(MyAccountButtonType.ABOUT, dataState.aboutCategories[index].category?.title ?: "", index)
            }
            // Each about entry is a Triple whose third value is its index in aboutCategories, not
            // a drawable; SectionBlackButtons uses it to find the category again, and a missing
            // category gives an empty title. Other entries carry a drawable id. Example: two about
            // categories and only sharing enabled give (ABOUT, title0, 0), (ABOUT, title1, 1),
            // (SHARE_APP, label, ic_quiz_share), laid out as a row of two and a row of one.
            val blackButtons = buildList {
                addAll(aboutButtons)
                if (dataState.sharingEnabled) {
                    add(
                        Triple(
                            MyAccountButtonType.SHARE_APP,
                            stringResource(id = R.string.family_profileButton_shareApp),
                            R.drawable.ic_quiz_share
                        )
                    )
                }
                if (dataState.ratingEnabled) {
                    add(
                        Triple(
                            MyAccountButtonType.RATING,
                            stringResource(id = R.string.family_profileButton_rateApp),
                            R.drawable.ic_menu_rating
                        )
                    )
                }
                if (dataState.supportEnabled) {
                    add(
                        Triple(
                            MyAccountButtonType.SUPPORT,
                            stringResource(id = R.string.common_alert_support_text),
                            R.drawable.ic_menu_support
                        )
                    )
                }
                if (dataState.tosPostEnabled) {
                    add(
                        Triple(
                            MyAccountButtonType.TOS,
                            stringResource(
                                id = R.string.alias_menuScreen_tos_title
                            ),
                            R.drawable.contract
                        )
                    )
                }
                if (dataState.rgpdPostEnabled) {
                    add(
                        Triple(
                            MyAccountButtonType.RGPD,
                            stringResource(id = R.string.alias_menuScreen_rgpd_title),
                            R.drawable.contract
                        )
                    )
                }
                // Restore is left out on the GAR flavor even when NomadPlus purchase is enabled,
                // the same rule as the subscribe tile in SectionColoredButtons.
                if (!FlavorUtils.isAppGAR() && dataState.nomadPlusPurchaseEnabled) {
                    add(
                        Triple(
                            MyAccountButtonType.NOMADPLUS_RESTORE,
                            stringResource(id = R.string.menuScreen_restoreNomadPlusCell_title),
                            R.drawable.ic_n_plus_orange
                        )
                    )
                }
            }
            // The section title is shown only when at least one tile was added above.
            if (blackButtons.isNotEmpty()) {
                TextTitle(
                    text = stringResource(id = R.string.menuScreen_secondarySection_title),
                    modifier = Modifier.padding(top = paddingMedium, bottom = 5.dp)
                )
                SectionBlackButtons(
                    blackButtons, viewModel::onButtonClicked,
                    dataState.aboutCategories, viewModel::onAboutButtonClicked
                )
            }

            // Logout cell
            if (dataState.logoutEnabled || dataState.deleteAccountEnabled || dataState.deleteUserDataEnabled) {
                // The title appears when any one of the three actions is enabled; each button
                // below then checks its own flag.
                TextTitle(
                    text = stringResource(id = R.string.menuScreen_logoutSection_title),
                    modifier = Modifier.padding(top = paddingMedium, bottom = 12.dp)
                )
                if (dataState.logoutEnabled) {
                    BottomButton(
                        stringResource(id = R.string.common_logout_action_title),
                        R.drawable.ic_menu_logout,
                        MyAccountButtonType.LOGOUT
                    ) {
                        // Only opens the confirmation; logout itself is sent from the dialog's
                        // confirm action.
                        showLogoutConfirmDialog.value = true
                    }
                }
                if (dataState.deleteAccountEnabled) {
                    Spacer(modifier = Modifier.size(paddingMedium))
                    BottomButton(
                        stringResource(id = R.string.menuScreen_deleteaccount_title),
                        R.drawable.ic_menu_delete_account,
                        MyAccountButtonType.DELETE_ACCOUNT
                    ) {
                        // Raises the flag that makes the confirmation fragment further down show.
                        showDeleteAccountConfirmDialog.value = true
                    }
                }
                if (dataState.deleteUserDataEnabled) {
                    Spacer(modifier = Modifier.size(paddingMedium))
                    BottomButton(
                        stringResource(id = R.string.menuScreen_deleteuserdata_title),
                        R.drawable.ic_menu_delete_account,
                        MyAccountButtonType.DELETE_USER_DATA
                    ) {
                        // Raises the flag for the delete-data input fragment, which asks for an
                        // email before anything is sent.
                        showDeleteUserDataConfirmDialog.value = true
                    }
                }
            }

        }

    }

    // Error nomadPlus dialog
    if (!errorNomadPlusPurchaseState.isNullOrEmpty()) {
        // Shown only while the view model holds a non-empty purchase error; closing it reports
        // back through onErrorNomadPlusPurchaseErrorClosed.
        SimpleDialog(
            context = context,
            showDialog = showErrorNomadPlusPurchaseDialog,
            message = errorNomadPlusPurchaseState ?: "",
        ) {
            viewModel.onErrorNomadPlusPurchaseErrorClosed()
        }
    }

    // Logout confirmation dialog
    SimpleDialog(
        context = context,
        showDialog = showLogoutConfirmDialog,
        message = stringResource(id = R.string.profileUserScreen_logout_warning_popup_message),
        cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
    ) {
        // The flag is handed to SimpleDialog as its visibility state; confirming sends LOGOUT to
        // the view model.
        viewModel.onButtonClicked(MyAccountButtonType.LOGOUT)
    }

    // Synchronise content confirmation dialog
    SimpleDialog(
        context = context,
        showDialog = showSyncContentConfirmDialog,
        title = stringResource(id = R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
        message = stringResource(id = R.string.profileUserScreen_profiling_infos_edit_warning_popup_message),
        cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
        confirmButtonLabel = stringResource(id = R.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button),
    ) {
        // Confirming sends SYNC_CONTENT to the view model, the only path by which the resync tile
        // reaches it.
        viewModel.onButtonClicked(MyAccountButtonType.SYNC_CONTENT)
    }

    // Reset Progresssions confirmation dialog
    SimpleDialog(
        context = context,
        showDialog = showResetProgressionsConfirmDialog,
        title = "",
        message = stringResource(id = R.string.menuScreen_reset_popup_message_text),
        cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
        confirmButtonLabel = stringResource(id = R.string.common_reset)
    ) {
        // Same pattern for progressions: the tile only opened this dialog, and confirming sends
        // RESET_PROGRESSIONS.
        viewModel.onButtonClicked(MyAccountButtonType.RESET_PROGRESSIONS)
    }

    // Delete account confirmation dialog
    if (showDeleteAccountConfirmDialog.value) {
        // The as? cast yields null when the context is not a BaseActivity; then the fragment
        // manager is null, no dialog is shown and the flag stays true.
        val baseActivity = context as? BaseActivity
        val fragmentManager = baseActivity?.supportFragmentManager
        val tag = "dialog-delete"
        // This block runs on every composition while the flag is true; looking the tag up first
        // keeps a second copy from being shown while one is already attached.
        if (fragmentManager != null && fragmentManager.findFragmentByTag(tag) == null) {
            val activity = context as Activity
            // The localized confirmation keyword is passed as expectedValue, and the title,
            // subtitle and button label come from the same label lookup.
            val dialogFragment = EditValueDialogFragment.newInstanceForConfirmation(
                title = activity.getLabel(R.string.menuScreen_deleteaccount_title),
                subtitle = activity.getLabel(R.string.menuScreen_deleteaccount_alert_message),
                validateButtonTitle = activity.getLabel(R.string.menuScreen_deleteaccount_alert_confirm),
                expectedValue = activity.getLabel(R.string.menuScreen_deleteaccount_alert_keyword_confirm)
            )
            // Both callbacks clear the flag so later compositions stop trying to show the
            // fragment; only validation goes on to the view model with the entered value.
            dialogFragment.setListener(object : EditValueDialogFragmentListener {
                override fun onValueValidated(value: String) {
                    showDeleteAccountConfirmDialog.value = false
                    viewModel.onDeleteAccountConfirmed(value)
                }

                override fun onCanceled() {
                    showDeleteAccountConfirmDialog.value = false
                }
            })
            dialogFragment.show(fragmentManager, tag)
        }
    }

    // postDeleteAccountState is a delegated property, so Kotlin cannot smart-cast it inside the
    // branches; hence the explicit casts below.
    when (postDeleteAccountState) {
        null -> {
            // No request yet, or one in flight: the result dialog stays hidden.
            showDeleteAccountResultDialog.value = false
        }

        RemoteDataState.Loading -> {
            showDeleteAccountResultDialog.value = false
        }

        is RemoteDataState.Success -> {
            // Forced true on each composition while the state is Success, so the dialog keeps
            // coming back until the view model moves the state away from Success.
            showDeleteAccountResultDialog.value = true
            SimpleDialog(
                context = context,
                showDialog = showDeleteAccountResultDialog,
                message = (postDeleteAccountState as RemoteDataState.Success<String?>).result ?: "",
            ) {
                viewModel.onDeleteAccountSuccessClosed()
            }
        }

        is RemoteDataState.Failure -> {
            // Same forcing as Success; the message is the error turned into text by ErrorUtils,
            // empty when that yields null.
            showDeleteAccountResultDialog.value = true
            SimpleDialog(
                context = context,
                showDialog = showDeleteAccountResultDialog,
                message = ErrorUtils.getErrorMessage(
                    context,
                    (postDeleteAccountState as RemoteDataState.Failure).error
                ) ?: "",
                cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
                onCancelButtonClicked = {
                    viewModel.onDeleteAccountErrorClosed()
                },
                confirmButtonLabel = stringResource(id = R.string.common_alert_retryButton_text),
            ) {
                // Retry calls the confirm handler again, with null in place of the typed keyword.
                viewModel.onDeleteAccountConfirmed(null)
            }
        }
    }

    // NomadPlus subscription dialog
    if (showNomadPlusSubscriptionDialog.value) {
        // The member's first name fills the message; the card button calls onNomadPlusCardClicked
        // and receives the auth token request state.
        MyAccountDialog(
            showNomadPlusSubscriptionDialog,
            currentClickedFamilyMember.value?.firstName ?: "",
            MyAccountDialogType.NOMADPLUS_SUBSCRIPTION,
            viewModel::onNomadPlusCardClicked,
            postAuthTokenDialogState.value
        )
    }

    // No Share Results dialog
    if (showNoShareResultDialog.value) {
        // The name is captured once so the click sends the same name that the dialog displays.
        val childName = currentClickedFamilyMember.value?.firstName ?: ""
        MyAccountDialog(
            showNoShareResultDialog,
            childName,
            MyAccountDialogType.NO_SHARE_RESULTS,
            {
                viewModel.onNoShareCardClicked(childFirstName = childName)
            },
            postAuthTokenDialogState.value
        )
    }

    // Loading Dialog
    if (postAuthTokenDialogState.value is RemoteDataState.Loading) {
        // Declared after the other content, this Box covers the screen with a 20% black layer and
        // the loading indicator while the auth token request is Loading.
        Box(
            modifier = Modifier
                .background(Color.Black.copy(alpha = 0.2f))
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            ScreenLoading()
        }
    }

    // Error dialog
    DialogError(
        fromContext = context,
        state = postAuthTokenState.value,
        viewModel = viewModel,
        onRetryButtonClicked = null
    )

    // Delete user data confirmation dialog
    if (showDeleteUserDataConfirmDialog.value) {
        // Same guarded pattern as the delete-account confirmation, with its own tag so the two
        // fragments are tracked apart.
        val baseActivity = context as? BaseActivity
        val fragmentManager = baseActivity?.supportFragmentManager
        val tag = "dialog-delete-data"
        if (fragmentManager != null && fragmentManager.findFragmentByTag(tag) == null) {
            // The subtitle variant depends on whether the state offers a default email; a null
            // state counts as no email.
            val message = if (dataState?.deleteUserDataDefaultEmail.isNullOrEmpty()) {
                (context as Activity).getLabel(R.string.menuScreen_deleteaccount_alert_message_withoutemail)
            } else {
                (context as Activity).getLabel(R.string.menuScreen_deleteaccount_alert_message_withemail)
            }
            // Prefill order is the last validated email, then the state's default email, then an
            // empty string. Example: after a failed attempt the dialog reopens with the address
            // the user typed, not the default one.
            val dialogFragment = EditValueDialogFragment.newInstance(
                title = null,
                subtitle = message,
                defaultValue = currentDeleteUserDataEmail.value ?: (dataState?.deleteUserDataDefaultEmail?: ""),
                validateButtonLabel = stringResource(id = R.string.menuScreen_deleteuserdata_title)
            )
            // The entered value is stored before the view model call, so the Failure retry below
            // resends exactly that value.
            dialogFragment.setListener(object : EditValueDialogFragmentListener {
                override fun onValueValidated(value: String) {
                    currentDeleteUserDataEmail.value = value
                    showDeleteUserDataConfirmDialog.value = false
                    viewModel.onDeleteUserDataValidated(value)
                }

                override fun onCanceled() {
                    showDeleteUserDataConfirmDialog.value = false
                }
            })
            dialogFragment.show(fragmentManager, tag)
        }
    }

    // Same state handling as account deletion; State.value is read each time and cannot be
    // smart-cast, so the branches cast it again.
    when (postDeleteUserDataState.value) {
        null -> {
            showDeleteUserDataResultDialog.value = false
        }

        RemoteDataState.Loading -> {
            showDeleteUserDataResultDialog.value = false
        }

        is RemoteDataState.Success -> {
            // Success also clears the confirmation flag, so the input fragment is not opened again
            // behind the result.
            showDeleteUserDataConfirmDialog.value = false
            showDeleteUserDataResultDialog.value = true
            SimpleDialog(
                context = context,
                showDialog = showDeleteUserDataResultDialog,
                message = (postDeleteUserDataState.value as RemoteDataState.Success<String?>).result ?: "",
            ) {
                viewModel.onDeleteUserDataSuccessClosed()
                showDeleteUserDataConfirmDialog.value = false
            }
        }

        is RemoteDataState.Failure -> {
            showDeleteUserDataResultDialog.value = true
            SimpleDialog(
                context = context,
                showDialog = showDeleteUserDataResultDialog,
                message = ErrorUtils.getErrorMessage(
                    context,
                    (postDeleteUserDataState.value as RemoteDataState.Failure).error
                ) ?: "",
                cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
                onCancelButtonClicked = {
                    viewModel.onDeleteUserDataErrorClosed()
                },
                confirmButtonLabel = stringResource(id = R.string.common_alert_retryButton_text),
            ) {
                // Retry reuses the last validated email; it is null only if nothing was validated
                // since this composition was created.
                viewModel.onDeleteUserDataValidated(currentDeleteUserDataEmail.value)
            }
        }
    }
}

/**
 * Profile card: avatar on the left, name, email and a profile button on the right, with the app
 * version drawn over the top-end corner of the card box.
 */
@Composable
private fun CardUser(
    appVersionName: String?,
    userAvatarId: String?,
    userName: String?,
    userEmail: String?,
    onCardClicked: () -> Unit
) {
    CardBox(onCardClicked,
        modifier = Modifier.fillMaxWidth(),
        elevation = 9.dp,
        content = {
            Row(
                Modifier,
                Arrangement.Start,
                Alignment.Top
            ) {
                Column(
                    Modifier
                        .wrapContentSize()
                        .padding(start = 24.dp, top = 12.dp, end = 24.dp, bottom = 12.dp),
                    Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // A null or empty avatar id falls back to the generic user icon tinted with
                    // the theme colour, at the same 80dp size.
                    if (userAvatarId?.isNotEmpty() == true) {
                        MediaImage(
                            modifier = Modifier.size(80.dp),
                            mediaId = userAvatarId
                        )
                    } else {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_user),
                            contentDescription = null,
                            modifier = Modifier.size(80.dp),
                            tint = AppTheme.themedComponentColor
                        )
                    }
                }
                Column(
                    Modifier
                        .fillMaxWidth()
                        .padding(top = 20.dp, end = 24.dp),
                    Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Name and email lines are skipped when null or empty, while the spacer and
                    // button below always stay.
                    if (!userName.isNullOrEmpty()) {
                        Text(
                            text = userName,
                            fontSize = 16.sp, fontWeight = FontWeight.ExtraBold
                        )
                    }
                    if (!userEmail.isNullOrEmpty()) {
                        Text(
                            text = userEmail,
                            modifier = Modifier.padding(top = 3.dp),
                            color = AppTheme.textLighterColor,
                            fontSize = 11.sp,
                            textAlign = TextAlign.Center
                        )
                    }
                    Spacer(modifier = Modifier.size(10.dp))
                    // The button uses the card's own click handler, so both trigger the same
                    // callback.
                    ThemedSmallButton(
                        label = stringResource(id = R.string.menuScreen_profileCell_title),
                        buttonBackgroundColor = AppTheme.alternateColor,
                        onClick = onCardClicked
                    )
                }
            }
            Text(
                text = "v.${appVersionName}",
                color = AppTheme.textLighterColor,
                fontSize = 10.sp,
                modifier = Modifier.align(Alignment.TopEnd)
            )
        })
}

/**
 * Collects the enabled primary tiles in a fixed order and lays them out two per row, routing some
 * clicks to the caller's confirmation handlers.
 */
@Composable
private fun SectionColoredButtons(
    onButtonClicked: (MyAccountButtonType) -> Unit,
    referralEnabled: Boolean,
    familyEnabled: Boolean,
    quizResultsEnabled: Boolean,
    favoriteEnabled: Boolean,
    nomadPlusPurchasable: Boolean,
    userHasNomadPlusProduct: Boolean,
    onNomadPlusSubscriptionDetailsButtonClicked: (String) -> Unit,
    resyncContentEnabled: Boolean,
    onResyncContentClicked: () -> Unit,
    userPreferencesEnabled: Boolean,
    surveyEnabled: Boolean,
    resetProgressionsEnabled: Boolean,
    onResetProgressionsClicked: () -> Unit
) {
    // Order is survey, referral, family, settings, stats, favorites, reset, sync, then NomadPlus;
    // disabled entries are left out, so later tiles move up.
    val coloredButtons = buildList {
        if (surveyEnabled)
            add(
                Triple(
                    MyAccountButtonType.SURVEY,
                    stringResource(id = R.string.menuScreen_survey_title),
                    R.drawable.ic_menu_surveys
                )
            )
        if (referralEnabled)
            add(
                Triple(
                    MyAccountButtonType.REFERRAL,
                    stringResource(id = R.string.menuScreen_referral_title),
                    R.drawable.ic_menu_referral
                )
            )
        if (familyEnabled)
            add(
                Triple(
                    MyAccountButtonType.FAMILY,
                    stringResource(id = R.string.menuScreen_familyCell_title),
                    R.drawable.ic_menu_family
                )
            )
        if (userPreferencesEnabled)
            add(
                Triple(
                    MyAccountButtonType.SETTINGS,
                    stringResource(id = R.string.settings_title),
                    R.drawable.ic_menu_settings
                )
            )
        if (quizResultsEnabled)
            add(
                Triple(
                    MyAccountButtonType.STATS,
                    stringResource(id = R.string.menuScreen_results_title),
                    R.drawable.ic_menu_stats
                )
            )
        if (favoriteEnabled)
            add(
                Triple(
                    MyAccountButtonType.FAVORITES,
                    stringResource(id = R.string.menuScreen_favorite_title),
                    R.drawable.ic_menu_favorites
                )
            )
        if (resetProgressionsEnabled)
            add(
                Triple(
                    MyAccountButtonType.RESET_PROGRESSIONS,
                    stringResource(id = R.string.common_reset),
                    R.drawable.ic_menu_reset
                )
            )
        if (resyncContentEnabled)
            add(
                Triple(
                    MyAccountButtonType.SYNC_CONTENT,
                    stringResource(id = R.string.menuScreen_resync_title),
                    R.drawable.ic_menu_sync
                )
            )
        // NomadPlus is never listed on the GAR flavor; its title changes with whether the user
        // already has the product.
        if (!FlavorUtils.isAppGAR() && nomadPlusPurchasable) {
            add(
                Triple(
                    MyAccountButtonType.NOMADPLUS_SUBSCRIBE,
                    stringResource(id = if (userHasNomadPlusProduct) R.string.menuScreen_subscription_single_title else R.string.menuScreen_subscription_none_title),
                    R.drawable.ic_n_plus_orange
                )
            )
        }
    }
    // chunked(2) pairs tiles per row; an odd count leaves a last row with one tile, which
    // weight(1f) stretches to full width. IntrinsicSize.Min with fillMaxHeight gives both tiles in
    // a row the height of the taller one, at least 100dp.
    coloredButtons.chunked(2).forEach { rowButtons ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(vertical = paddingSmall),
            horizontalArrangement = Arrangement.spacedBy(paddingMedium),
            verticalAlignment = Alignment.Top
        ) {

            rowButtons.forEach { button ->

                val modifier = Modifier
                    .defaultMinSize(minHeight = 100.dp)
                    .weight(1f)
                    .fillMaxHeight()
                val buttonType = button.first
                val buttonTitle = button.second
                val iconResourceId = button.third
                // Without the product the subscribe tile uses the themed background style and goes
                // through onButtonClicked; with it, the plain style opens the subscription details
                // and passes the tile's title.
                if (buttonType == MyAccountButtonType.NOMADPLUS_SUBSCRIBE && !userHasNomadPlusProduct) {
                    ThemedBackgroundButtonVertical(
                        modifier = modifier,
                        pictureResourceId = iconResourceId,
                        title = buttonTitle,
                        clickListener = {
                            onButtonClicked(buttonType)
                        }
                    )
                } else {
                    ThemedButtonVertical(
                        modifier = modifier,
                        pictureResourceId = iconResourceId,
                        title = buttonTitle,
                        clickListener = {
                            when (buttonType) {
                                MyAccountButtonType.NOMADPLUS_SUBSCRIBE -> onNomadPlusSubscriptionDetailsButtonClicked(
                                    buttonTitle
                                )

                                // Sync and reset go to the confirmation handlers instead of
                                // onButtonClicked.
                                MyAccountButtonType.SYNC_CONTENT -> onResyncContentClicked()
                                MyAccountButtonType.RESET_PROGRESSIONS -> onResetProgressionsClicked()
                                else -> onButtonClicked(buttonType)
                            }
                        }
                    )
                }
            }
        }
    }
}

/**
 * Lays out secondary tiles two per row with the same sizing rules as the coloured grid, but a 72dp
 * minimum height.
 */
@Composable
private fun SectionBlackButtons(
    blackButtons: List<Triple<MyAccountButtonType, String, Int>>,
    onButtonClicked: (MyAccountButtonType) -> Unit,
    aboutCategories: List<CategoryWithIcon>,
    onAboutButtonClicked: (Category?) -> Unit
) {
    blackButtons.chunked(2).forEach { rowButtons ->
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Min)
                .padding(vertical = paddingSmall),
            horizontalArrangement = Arrangement.spacedBy(paddingMedium),
            verticalAlignment = Alignment.Top
        ) {

            rowButtons.forEach { button ->

                val modifier = Modifier
                    .defaultMinSize(minHeight = 72.dp)
                    .weight(1f)
                    .fillMaxHeight()
                // For ABOUT the third value is an index; getOrNull gives null when it is out of
                // range, so the tile gets no media id and the click passes a null category.
                if (button.first == MyAccountButtonType.ABOUT) {
                    val aboutCategory = aboutCategories.getOrNull(button.third)
                    ButtonVerticalWithMediaIcon(
                        modifier = modifier,
                        mediaId = aboutCategory?.icon?.media?.id,
                        title = button.second,
                        clickListener = {
                            onAboutButtonClicked(aboutCategory?.category)
                        }
                    )
                } else {
                    // Every other tile uses the third value as its drawable id and reports its
                    // type on click.
                    ButtonVertical(
                        modifier = modifier,
                        icon = button.third,
                        text = button.second,
                        onClick = {
                            onButtonClicked(button.first)
                        }
                    )
                }
            }
        }
    }
}

/**
 * Full-width card row with icon and label; the click reports this button's own type, which callers
 * receive as the lambda argument.
 */
@Composable
private fun BottomButton(
    title: String,
    resIconId: Int,
    buttonType: MyAccountButtonType,
    onButtonClicked: (MyAccountButtonType) -> Unit,
) {
    CardRow(
        onCardClicked = { onButtonClicked(buttonType) },
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        content = {
            Icon(
                painter = painterResource(id = resIconId),
                contentDescription = null,
                modifier = Modifier.size(34.dp),
                tint = AppTheme.themedComponentColor
            )
            Spacer(modifier = Modifier.size(27.dp))
            Text(text = title, fontSize = 15.sp, fontWeight = FontWeight.Bold)
        }
    )
}

/**
 * One tile per family member, then the add tile when another member may be added. Clicking a
 * member other than the current one switches to its account when it can be opened (it has a
 * login token and shares its results, and the user holds NomadPlus); otherwise the matching
 * dialog is shown. Going back to the parent account is handled by the view model.
 */
private fun LazyListScope.familyMemberItems(
    dataState: MyAccountUIState,
    currentClickedFamilyMember: MutableState<FamilyMember?>,
    viewModel: MyAccountViewModel,
    showNoShareResultDialog: MutableState<Boolean>,
    showNomadPlusSubscriptionDialog: MutableState<Boolean>
) {
    // A tile counts as the current user only when both ids are non-null and equal, so a member
    // without id is never marked selected.
    items(dataState.familyMembers) { member ->
        FamilyMemberItem(
            member = member,
            isSelectedUser = member.id != null && member.id == dataState.userId
        ) {
            // The view model decides first whether the click goes on; when it returns false
            // nothing else happens here.
            if (viewModel.onMemberClicked(member)) {
                currentClickedFamilyMember.value = member
                when {
                    // Checked in order: a missing token or an explicit false share setting wins
                    // over the NomadPlus check, and a null share setting counts as allowed.
                    // Example: token set, share null and no product lead to the NomadPlus dialog;
                    // token set, share true and product held log into the member's account.
                    member.loginToken == null || member.shareResultsWithFamily == false ->
                        showNoShareResultDialog.value = true
                    !dataState.userHasNomadPlusProduct -> showNomadPlusSubscriptionDialog.value = true
                    else -> viewModel.onCardLoginToMemberAccountClicked(member)
                }
            }
        }
    }
    // The add tile comes after all member tiles, only when the state allows it.
    if (dataState.displayAddMemberButton) {
        item {
            AddMemberItem(viewModel::onAddPlaceholderMemberButtonClicked)
        }
    }
}

/**
 * One 90dp-wide tile with avatar and first name; the selected tile gets a light rounded background
 * and ignores clicks.
 */
@Composable
fun FamilyMemberItem(
    member: FamilyMember,
    isSelectedUser: Boolean,
    onFamilyMemberClicked: () -> Unit
) {
    val modifier = Modifier
    Box(
        modifier,
        contentAlignment = Alignment.Center
    ) {
        // Clip comes before clickable, so the press feedback follows the rounded corners.
        Column(modifier = modifier
            .width(90.dp)
            .let {
                // Anyway, if clicked on an other item, we should show now that this one (if it is logged) is rather an icon with background color
                if (isSelectedUser) {
                    it.background(AppTheme.alternateLightColor, RoundedCornerShape(8.dp))
                } else {
                    it
                }
            }
            .clip(RoundedCornerShape(8.dp))
            .clickable {
                // Clicks on the selected tile are dropped here, so the callback only runs for
                // other members.
                if (!isSelectedUser) {
                    onFamilyMemberClicked()
                }
            }
            .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Local avatar files are cropped to a circle by a Picasso transformation, remote ones
            // get none; the chosen array is spread into the vararg parameter.
            if (member.avatarMediaFile != null) {
                MediaImage(
                    modifier = Modifier.size(40.dp),
                    file = member.avatarMediaFile,
                    picassoTransformations = *if (member.avatarMediaFile!!.isLocalMedia) {
                        arrayOf(
                            ImageTransformations.cropCircleTransformation()
                        )
                    } else {
                        arrayOf<Transformation>()
                    }
                )
            } else {
                // Without an avatar file the default user drawable is drawn at the same 40dp size.
                Image(
                    painter = painterResource(id = R.drawable.ic_user),
                    contentDescription = null,
                    Modifier.size(40.dp),
                )
            }
            // A null first name shows as empty, and long names are cut to one ellipsized line
            // within the tile width.
            Text(
                text = member.firstName ?: "",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = paddingMedium),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}

/**
 * Tile with a plus sign in a filled circle and the add label; minWidth 90dp keeps it at least as
 * wide as the member tiles.
 */
@Composable
fun AddMemberItem(
    onAddMemberClicked: () -> Unit
) {
    Column(modifier = Modifier
        .defaultMinSize(minWidth = 90.dp)
        .clip(RoundedCornerShape(8.dp))
        .clickable {
            onAddMemberClicked()
        }
        .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .background(
                    AppTheme.alternateColor,
                    CircleShape
                )
                .size(40.dp), contentAlignment = Alignment.Center
        ) {
            Text(
                text = "+",
                color = Color.White,
                fontSize = 18.sp,
                fontWeight = FontWeight.ExtraBold
            )
        }
        Text(
            text = stringResource(id = R.string.common_add),
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = paddingMedium),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

/**
 * Closable dialog whose description, button label and image are chosen by dialogType, while the
 * title is the same for both types.
 */
@Composable
private fun MyAccountDialog(
    showDialog: MutableState<Boolean>,
    childName: String,
    dialogType: MyAccountDialogType,
    onButtonClicked: () -> Unit,
    buttonActionState: RemoteDataState<User>?
) {
    val context = LocalContext.current
    DialogWithCloseButton(context = context, showDialog = showDialog) {
        val title = stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.family_popin_quizAsParent_loginAsChild_title)
        // The child's name is formatted into the chosen description string.
        val description = when (dialogType) {
            MyAccountDialogType.NOMADPLUS_SUBSCRIPTION -> stringResource(
                id = com.jaldevan.testsdefrancaisv2.R.string.family_childMember_card_loginWithoutNomadPlus_description,
                childName
            )
            MyAccountDialogType.NO_SHARE_RESULTS -> stringResource(
                id = com.jaldevan.testsdefrancaisv2.R.string.family_menu_popup_noShareResultsWithFamilyToSwitchAccount_description,
                childName
            )
        }
        val buttonText = when (dialogType) {
            MyAccountDialogType.NOMADPLUS_SUBSCRIPTION -> stringResource(id = R.string.common_card_nomadPlusSubscribe_button)
            MyAccountDialogType.NO_SHARE_RESULTS -> stringResource(id = com.jaldevan.testsdefrancaisv2.R.string.family_popin_quizAsParent_noShareResultsWithFamily_button)
        }
        val contentImageResourceId = when (dialogType) {
            MyAccountDialogType.NOMADPLUS_SUBSCRIPTION -> com.jaldevan.testsdefrancaisv2.R.drawable.ic_family_heart
            MyAccountDialogType.NO_SHARE_RESULTS -> com.jaldevan.testsdefrancaisv2.R.drawable.ic_family_results
        }
        // The click callback and the request state are passed unchanged to the card.
        CardQuizAsParent(
            title = title,
            message = description,
            buttonLabel = buttonText,
            iconResId = contentImageResourceId,
            onCardClicked = onButtonClicked,
            buttonActionState = buttonActionState
        )
    }
}
