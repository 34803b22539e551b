/*
 * Shows the screen for a book with no content. It offers a button to email support, a retry button
 * and, when the arguments ask for it, a button to refresh the profile. Every click goes to the
 * presenter, which calls back one of the view methods here: openEmailForSupport,
 * launchProfileRefreshAllScreen or relaunchMainActivity. Each of these starts an activity. The
 * presenter gets the synchronization service from ServiceProvider when it is created.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError.noContent

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.databinding.FragmentErrorNoAppContentBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import timber.log.Timber

class BookNoContentErrorFragment : BaseMvpMainFragment<BookNoContentErrorMvp.IPresenter>(), BookNoContentErrorMvp.IView {

    /**
     * The binding is set in onCreateView and cleared in onDestroyView. The getter below throws
     * outside that window.
     */
    private var _binding: FragmentErrorNoAppContentBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentErrorNoAppContentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar("", false)

        binding.mainSynchronizationErrorview.apply {
            // Icon, text and button label are all set here, which replaces whatever the error view
            // shows by default.
            setErrorIcon(R.drawable.sad)
            setErrorText(getLabel(com.jaldevan.testsdefrancaisv2.R.string.courseAndQuizDisciplineListScreen_no_content_error_details))
            // This overload takes a custom button label. The anonymous listener sends the click to
            // the presenter rather than to the fragment.
            setErrorButtonListener(getLabel(com.jaldevan.testsdefrancaisv2.R.string.courseAndQuizDisciplineListScreen_no_content_error_contactButton_text),
                object : ErrorView.ErrorButtonListener {
                    override fun onErrorButtonClicked() {
                        presenter?.onSupportEmailButtonClicked()
                    }
                })
        }

        // When there are no arguments, the elvis falls back to false, the same as when the key is
        // missing.
        val withRefreshProfiling: Boolean = arguments?.getBoolean(EXTRA_WITH_REFRESH_PROFILING, false)
            ?: false
        // The profiling button is made visible and clickable only when the flag is true. Otherwise
        // its visibility stays as the layout sets it.
        if (withRefreshProfiling) {
            binding.btnProfiling.visibility = View.VISIBLE
            binding.btnProfiling.setOnClickListener {
                presenter?.onProfilingButtonClicked()
            }
        }

        // Retry always goes through the presenter, which clears the last synchronization before it
        // calls relaunchMainActivity.
        binding.btnRetry.setOnClickListener {
            presenter?.onRetryButtonClicked()
        }
    }

    override fun createPresenter(): BookNoContentErrorMvp.IPresenter {
        // The cast throws a ClassCastException if the service registered for SYNCHRONIZATION is
        // not a SynchronizationService.
        return BookNoContentErrorPresenter(ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION) as SynchronizationService)
    }

    override fun openEmailForSupport() {
        // The support intent is built from the current user session, which is looked up again on
        // every click.
        try {
            startActivity(
                IntentUtils.createEmailEmptyContentSupportIntent(
                    requireContext(),
                    ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager
                )
            )
        } catch (e: Exception) {
            // Any exception here, such as having no app that can send email, is logged and
            // otherwise ignored, so the screen stays as it is.
            Timber.e("Could not open email app")
        }
    }

    override fun launchProfileRefreshAllScreen() {
        // This opens the login flow with an intent that forces a refresh of the profile.
        startActivity(LoginActivity.getForceRefreshProfilingStartingIntent(requireContext()))
    }

    override fun relaunchMainActivity() {
        startActivity(MainActivity.getHomeStartingIntentAsNewNavigation(context))
    }

    companion object {
        private const val EXTRA_WITH_REFRESH_PROFILING = "EXTRA_WITH_REFRESH_PROFILING"

        /**
         * This flag decides whether onViewCreated shows the profiling button.
         */
        fun newInstance(withRefreshProfiling: Boolean): BookNoContentErrorFragment {
            val args = Bundle()
            val fragment =
                BookNoContentErrorFragment()
            args.putBoolean(EXTRA_WITH_REFRESH_PROFILING, withRefreshProfiling)
            fragment.arguments = args
            return fragment
        }
    }

}
