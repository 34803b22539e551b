package com.jaldevan.balthazar.android.ui.main.events.details

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactMvvmFragment
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity
import timber.log.Timber

class EventsDetailsFragment : BaseSponsorInfoWithContactMvvmFragment() {

    private val viewModel: EventsDetailsViewModel by viewModels { MyFutureViewModelsFactory() }

    /**
     * The launcher is registered as a property initializer because an activity-result callback
     * must be registered before the fragment is created. Closing the webview without an OK result
     * does nothing.
     */
    private val launchRegistrationExternalUrlActivityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (RESULT_OK == result.resultCode) {
            viewModel.afterRegistrationExternalUrlClosed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        subscribeCommonObservers(viewModel)
        subscribeSponsorInfoContactObservers(viewModel)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ComposeView(requireContext()).init {
                EventDetailsScreen(viewModel = viewModel,
                        onLaunchViewLocationIntent = { address ->
                            launchViewLocationIntent(address)
                        }, onLaunchAddToCalendarIntent = { event ->
                    launchAddToCalendarIntent(event)
                }, onLaunchRegistrationExternalUrl = { externalUrl ->
                    externalUrl?.let {
                        launchRegistrationExternalUrl(it)
                    }
                })
            }

    /**
     * The event is reloaded on every resume, so returning from another screen refreshes it. If
     * there is no id argument, nothing is loaded.
     */
    override fun onResume() {
        super.onResume()

        val customColorCode = arguments?.getString(EXTRA_CUSTOM_COLOR_CODE)
        arguments?.let {
            val id = it.getString(EXTRA_ID)
            id?.let { eventId ->
                viewModel.loadEvent(eventId, customColorCode)
            }
        }
    }

    private fun launchViewLocationIntent(address: String?) {
        val geolocationIntent = IntentUtils.createGeolocationIntent(address)
        // startActivity throws when no installed app handles the intent. The failure is only
        // logged, so the tap silently does nothing.
        try {
            startActivity(geolocationIntent)
        } catch (e: Exception) {
            Timber.e("Could not open maps for $address")
        }
    }

    private fun launchAddToCalendarIntent(event: Event?) {
        try {
            startActivity(IntentUtils.createInsertCalendarIntent(
                    eventTitle = event?.title,
                    eventDateTimeStart = event?.dateStart,
                    eventDateTimeEnd = event?.dateEnd,
                    eventAddress = if (event != null && event.address != null && event.address?.cityName?.isNotEmpty() == true) event.getAddressAsString() else "",
                    isAllDayEvent = event?.entireDays == true)
            )
        } catch (e: Exception) {
            Timber.e("Could not open calendar")
        }
    }

    private fun launchRegistrationExternalUrl(registrationExternalUrl: String?) {
        launchRegistrationExternalUrlActivityResult.launch(WebviewDialogActivity.getStartingIntent(requireContext(), registrationExternalUrl))
    }

    /**
     * No message is displayed here. The flow goes straight to the post-confirmation check.
     */
    override fun showLeadSentConfirmationMessage(sponsorInfoColor: String?) {
        // Not shown for now
        onLeadSentConfirmed()
    }

    override fun onLeadSentConfirmed() {
        viewModel.checkAfterLeadSentConfirmed()
    }

    companion object {
        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_CUSTOM_COLOR_CODE = "EXTRA_CUSTOM_COLOR_CODE"

        /**
         * Both arguments may be null. A null id means onResume never loads an event.
         */
        fun newInstance(eventId: String?, displayColorCode: String?): EventsDetailsFragment {
            val fragment = EventsDetailsFragment()
            val args = Bundle().apply {
                putString(EXTRA_ID, eventId)
                putString(EXTRA_CUSTOM_COLOR_CODE, displayColorCode)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
