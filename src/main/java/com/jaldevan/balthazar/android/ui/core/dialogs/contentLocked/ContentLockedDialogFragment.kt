/*
 * Shows a full-screen dialog for locked content, with Compose callbacks to subscribe, share or
 * invite a parent by email. The arguments written by newInstance are read in onCreateView, which
 * starts tracking and connects the Compose tree to two view models. The email view model's result
 * state opens either an error dialog or a confirmation dialog. A global layout listener writes the
 * keyboard-based bottom padding into a MutableState that the Compose tree reads. Between onStart
 * and onStop the fragment listens on EventBus for subscription changes, and dismissing it either
 * finishes the host activity or closes only the dialog, depending on content type.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.navigateTo
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.dialogs.BaseMvvmDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.DialogsViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.ui.core.utils.dpToPx
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.sendEmailParent.ChildSendEmailToParentViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class ContentLockedDialogFragment : BaseMvvmDialogFragment() {

    companion object {
        private const val EXTRA_FROM_CONTENT_ID = "EXTRA_FROM_CONTENT_ID"
        private const val EXTRA_PRODUCT_VENDOR_ID = "EXTRA_PRODUCT_VENDOR_ID"
        fun display(
            fragmentManager: FragmentManager,
            contentType: ContentType,
            productVendorId: String?,
            fromContentId: String?
        ) {
            // The lookup uses the same simple-name tag that show uses below, so calling display
            // while one of these dialogs is already attached does nothing.
            val existingFragment = fragmentManager.findFragmentByTag(ContentLockedDialogFragment::class.java.simpleName)
            if (existingFragment == null) {
                // Any exception from creating or showing the dialog is logged and swallowed, so
                // the caller gets neither a dialog nor an error.
                try {
                    newInstance(contentType, productVendorId, fromContentId).show(
                        fragmentManager,
                        ContentLockedDialogFragment::class.java.simpleName
                    )
                } catch (e: Exception) {
                    Timber.e("Error displaying Adaptive locked dialog")
                }

            }
        }

        private fun newInstance(
            contentType: ContentType,
            productVendorId: String?,
            fromContentId: String?
        ): ContentLockedDialogFragment {
            val fragment = ContentLockedDialogFragment()
            val args = Bundle()
            // This key is a literal rather than a constant, so it must match the literal read back
            // in onCreateView.
            args.putSerializable("EXTRA_CONTENT_TYPE", contentType)
            args.putString(EXTRA_PRODUCT_VENDOR_ID, productVendorId)
            args.putString(EXTRA_FROM_CONTENT_ID, fromContentId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This field stays null until onCreateView reads the arguments. isEmbeddedDialog counts null
     * as embedded because null matches none of its four types.
     */
    private var contentType: ContentType? = null

    private val viewModel by viewModels<ContentLockedDialogViewModel> { DialogsViewModelsFactory() }
    private val emailViewModel by viewModels<ChildSendEmailToParentViewModel> { DialogsViewModelsFactory() }

    /**
     * The layout listener writes this value and the Compose view reads it. It is 0 until the first
     * layout pass runs the listener.
     */
    private val bottomPadding: MutableState<Int> = mutableStateOf(0)

    // Pads the bottom of the content by the soft keyboard height, with a minimum padding
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val r = Rect()
        activity?.window?.decorView?.getWindowVisibleDisplayFrame(r)
        // If the fragment has no view, the height is 0 and the keyboard height below comes out
        // negative, so the minimum padding is used.
        val screenHeight = view?.rootView?.height ?: 0
        // The keyboard height is the root height minus the visible frame. For example, a root of
        // 2000 px with a 1200 px visible frame gives 800 px. That replaces the minimum padding
        // unless the minimum is larger, for example when a small difference of 30 px is below a 40
        // px minimum.
        val keypadHeight = screenHeight - r.height()
        val minBottomPadding = dpToPx(context, paddingMedium)
        bottomPadding.value = if (keypadHeight > minBottomPadding) keypadHeight else minBottomPadding
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener sits on the root view's observer, and dismiss removes it from there again.
        view.rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Tracking starts only when a content type was passed. The two ids may be null and are
        // passed through as they are.
        contentType = arguments?.getSerializable("EXTRA_CONTENT_TYPE") as? ContentType
        val fromContentId = arguments?.getString(EXTRA_FROM_CONTENT_ID)
        val contentId = arguments?.getString(EXTRA_PRODUCT_VENDOR_ID)
        contentType?.let { safeContentType ->
            viewModel.initializeAppEvent(safeContentType, contentId, fromContentId)
            viewModel.trackEventStarted()
        }

        // The layout is inflated without a parent, which the SuppressLint above allows, so its
        // root layout params are not applied.
        val dialogView = activity?.layoutInflater?.inflate(R.layout.dialog_content_locked_fullscreen, null)

        dialogView?.findViewById<ComposeView>(R.id.content_locked_compose_view)?.let { composeView ->
            composeView.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            composeView.setContent {
            AppTheme {
                ContentLockedComposeView(
                    displayInviteParent = viewModel.displayInviteParents,
                    postParentEmailState = emailViewModel.postParentEmailState,
                    bottomPadding = bottomPadding,
                    emailValidState = emailViewModel.emailValidState,
                    onDismiss = { this@ContentLockedDialogFragment.dismiss() },
                    onShare = { viewModel.onShareClicked() },
                    onSubscribe = {
                        activity?.let { activity ->
                            viewModel.launchSubscriptionPage(
                                activity,
                                contentType,
                                contentId,
                                fromContentId
                            )
                        }
                        navigateTo(NavigableDestination.NomadPlusPaywallForLockScreen(contentId, fromContentId, contentType))
                    },
                    onInviteParent = { email: String ->
                        viewModel.trackEventSentParent()
                        emailViewModel.onValidateButtonClicked(
                            email, forTemplateSolo = true, withSourceLocation = "content"
                        )
                    },
                    checkEmail = { email, isValid -> emailViewModel.checkEmail(email, isValid) },
                    onShareParentOpened = { viewModel.trackEventOpenSendParent() }
                )
                }
            }
        }

        // The fragment itself is the lifecycle owner here, and states other than Failure and
        // Success are ignored.
        emailViewModel.postParentEmailState.observe(this) { validationData ->
            when (validationData) {
                is RemoteDataState.Failure -> {
                    displayInviteError(validationData.error)
                }
                is RemoteDataState.Success<*> -> {
                    displayConfirmationSuccess()
                }
                else -> {}
            }
        }

        subscribeCommonObservers(viewModel)

        return dialogView
    }

    private fun displayInviteError(error: Error?) {
        // The error dialog is a child of this fragment. If showing it fails, the failure is only
        // logged.
        try {
            BigDialogFragment.newInstanceSimple(
                title = getLabel(R.string.common_errorView_title_text),
                message = ErrorUtils.getErrorMessage(context, error),
                confirmButtonText = getLabel(R.string.common_alert_OkButton_text)
            ).show(childFragmentManager, "error-dialog")
        } catch (e: Exception) {
            Timber.e("Error displaying error dialog")
        }
    }

    private fun displayConfirmationSuccess() {
        val dialog = BigDialogFragment.newInstanceSimple(
            title = null,
            message = getLabel(R.string.family_childParentInvitation_validation),
            confirmButtonText = getLabel(R.string.common_alert_OkButton_text)
        )
        // Closing the confirmation also dismisses this dialog through the overridden dismiss,
        // which may finish the activity.
        dialog.setDismissListener {
            this@ContentLockedDialogFragment.dismiss()
        }
        try {
            dialog.show(childFragmentManager, "confirm-dialog")
        } catch (e: Exception) {
            Timber.e("Error displaying confirmation dialog")
        }
    }

    /**
     * The layout listener is removed before closing, while the root view can still be reached.
     * Embedded dialogs close by finishing the whole activity.
     */
    override fun dismiss() {
        view?.rootView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        // The state-loss variant lets the dialog close even after its state has been saved.
        if (isEmbeddedDialog()) {
            activity?.finish()
        } else {
            dismissAllowingStateLoss()
        }
    }

    private fun isEmbeddedDialog(): Boolean {
        // Only these four content types are treated as non-embedded. Every other type, and a null
        // type, finishes the activity on dismiss.
        return !(this.contentType == ContentType.ADAPTIVE ||
        this.contentType == ContentType.CHALLENGE ||
        this.contentType == ContentType.ADVENTURE ||
        this.contentType == ContentType.EXERCISE_RETRY)
    }

    override fun onStart() {
        super.onStart()

        // onStart can run again after onStop, and registering an already registered subscriber
        // with EventBus throws, hence this check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // The window fills the screen and both of its backgrounds are cleared, so only the
        // inflated layout is visible.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
    }

    override fun onStop() {
        super.onStop()

        // This pairs with the registration in onStart, so subscription events are delivered only
        // while the dialog is started.
        EventBus.getDefault().unregister(this)
    }


    /**
     * MAIN mode delivers the event on the main thread, which starting an activity and dismissing
     * the dialog require.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNomadPlusSubscriptionStatusChanged(event: NomadPlusSubcriptionStatusChangedEvent?) {
        event?.let {
            // Only TRUE leads to a restart. A null event or any other state is ignored.
            if (it.subscribed == BooleanThreeState.TRUE) {
                launchNewMainActivity()
            }
        }
    }

    private fun launchNewMainActivity() {
        // A fresh home navigation starts before the current activity finishes and the dialog
        // closes.
        val nextIntent = MainActivity.getHomeStartingIntentAsNewNavigation(requireContext())
        startActivity(nextIntent)
        activity?.finish()
        this.dismissAllowingStateLoss()
    }

}
