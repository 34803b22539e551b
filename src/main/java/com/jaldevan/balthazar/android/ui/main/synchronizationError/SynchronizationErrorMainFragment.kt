/*
 * Shows the screen for a failed synchronization: an error message, a retry button and a logout
 * link. Retry goes from the error view to this fragment, then to the presenter, then back to
 * retrySynchronization, which hands it to the activity listener. Logout skips the presenter and
 * goes straight to the activity listener. The error message arrives only through the arguments
 * Bundle that newInstance builds.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.jaldevan.balthazar.android.databinding.FragmentMainSynchronizationErrorBinding
import com.jaldevan.balthazar.android.ui.core.mvp.BaseMvpMainFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView
import com.jaldevan.testsdefrancaisv2.R

class SynchronizationErrorMainFragment : BaseMvpMainFragment<SynchronizationErrorMvp.IPresenter>(), SynchronizationErrorMvp.IView, ErrorView.ErrorButtonListener {

    /**
     * Holds the binding only between onCreateView and onDestroyView, so the view hierarchy is not
     * kept alive while the fragment sits on the back stack.
     */
    private var _binding: FragmentMainSynchronizationErrorBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so use it only while the view
     * exists.
     */
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMainSynchronizationErrorBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupToolbar("", false)

        // This is null when no arguments were set, or when newInstance was passed a null message.
        val errorArg = arguments?.getString(EXTRA_ERROR)

        // The generic webservice error is replaced by the synchronization-specific message
        binding.mainSynchronizationErrorview.setErrorText(
            if (!errorArg.isNullOrEmpty() && getLabel(R.string.common_webserviceError_text) != errorArg) {
                errorArg
            } else {
                getLabel(R.string.synchronizationScreen_error_text)
            }
        )

        // The fragment itself is the listener, so a click on the error view's button reaches
        // onErrorButtonClicked.
        binding.mainSynchronizationErrorview.setErrorButtonListener(this)

        binding.mainSynchronizationLogoutTextview.setOnClickListener {
            activityListener?.onLogoutButtonClicked()
        }
    }

    override fun createPresenter(): SynchronizationErrorMvp.IPresenter {
        return SynchronizationErrorPresenter()
    }

    /**
     * Retry goes through the presenter, which calls back retrySynchronization on this view.
     */
    override fun onErrorButtonClicked() {
        presenter?.onRetryButtonClicked()
    }

    override fun retrySynchronization() {
        activityListener?.retrySynchronization()
    }

    companion object {
        private const val EXTRA_ERROR = "EXTRA_ERROR"

        /**
         * A null message is stored as it is and leads onViewCreated to the default synchronization
         * text.
         */
        fun newInstance(errorMessage: String?): SynchronizationErrorMainFragment {
            val fragment = SynchronizationErrorMainFragment()
            val args = Bundle()
            args.putString(EXTRA_ERROR, errorMessage)
            fragment.arguments = args
            return fragment
        }
    }

}
