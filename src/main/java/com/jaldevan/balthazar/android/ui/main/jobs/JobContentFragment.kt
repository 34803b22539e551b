/*
 * Shows one job sponsor-info item as a Compose screen, built from the SponsorInfoContent that
 * newInstance stores in the fragment arguments. onCreate subscribes the inherited contact and
 * common observers to the fragment-scoped view model before any view exists. onCreateView reads
 * the content back and passes it, the child fragment manager, the view model and three callbacks
 * to JobContentScreen.
 */
package com.jaldevan.balthazar.android.ui.main.jobs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactMvvmFragment

class JobContentFragment : BaseSponsorInfoWithContactMvvmFragment() {

    /**
     * Scoped to this fragment and built by MyFutureViewModelsFactory, so it survives configuration
     * changes.
     */
    private val viewModel: JobContentViewModel by viewModels { MyFutureViewModelsFactory() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeSponsorInfoContactObservers(viewModel)
        subscribeCommonObservers(viewModel)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            init {
                // Null when the fragment was created without newInstance, so JobContentScreen must
                // accept null content.
                val content = arguments?.getParcelable<SponsorInfoContent>(EXTRA_CONTENT)
                JobContentScreen(
                    content,
                    childFragmentManager,
                    viewModel,
                    { sponsorInfoId -> super.onShareSponsorInfoClicked(sponsorInfoId) },
                    { requireActivity().finish() },
                    fun(content: SponsorInfoContent) {
                        // Opens the selected item in a new JobContentActivity rather than
                        // replacing this screen.
                        JobContentActivity.newInstance(requireContext(), content)
                            .run { startActivity(this) }
                    }
                )
            }
        }
    }

    override fun onLeadSentConfirmed() {

    }

    companion object {
        const val EXTRA_CONTENT = "EXTRA_CONTENT"

        /**
         * Stores jobContent under EXTRA_CONTENT so it can be read again after the fragment is
         * recreated.
         */
        fun newInstance(jobContent: SponsorInfoContent): JobContentFragment {
            val bundle = Bundle().apply {
                putParcelable(EXTRA_CONTENT, jobContent)
            }
            return JobContentFragment().apply {
                arguments = bundle
            }
        }
    }

}
