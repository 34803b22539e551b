/*
 * Shows one event's details as a Compose screen hosted in a fragment. The fragment reads an event
 * id and an optional color code from its arguments and asks EventsDetailsViewModel to load them on
 * every resume. EventDetailsScreen then observes the view model's LiveData for the data state, the
 * button flags and two dialog flags. Taps go back either as view model calls or as three callbacks
 * the fragment supplies, which start the map, calendar and registration web view activities. Local
 * remembered flags mirror or extend the view model's dialog flags and drive the campus bottom
 * sheet.
 */
package com.jaldevan.balthazar.android.ui.main.events.details

import android.app.Activity.RESULT_OK
import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.app.BaseApplication
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.core.utils.IntentUtils
import com.jaldevan.balthazar.android.core.utils.WordUtils
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageRoundedCorners
import com.jaldevan.balthazar.android.ui.core.compose.components.NomadWebView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentScrollableColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.partners.details.contact.BaseSponsorInfoWithContactMvvmFragment
import com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.SchoolBasketSponsorCampusChooserBottomSheetView
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity
import com.jaldevan.testsdefrancaisv2.R
import java.time.temporal.ChronoUnit
import java.util.Locale
import timber.log.Timber

/**
 * Bridges the Compose screen to Android activities: it owns the view model, turns screen callbacks
 * into intents, and reports the result of the registration web view back to the view model.
 */
class EventsDetailsFragment : BaseSponsorInfoWithContactMvvmFragment() {

    /**
     * Scoped to this fragment and created through MyFutureViewModelsFactory, so the observers
     * subscribed in onCreate and the screen built in onCreateView share one instance that outlives
     * view recreation.
     */
    private val viewModel: EventsDetailsViewModel by viewModels { MyFutureViewModelsFactory() }

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches STARTED; registering later, for example inside a click handler,
     * throws IllegalStateException.
     */
    private val launchRegistrationExternalUrlActivityResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (RESULT_OK == result.resultCode) {
            // Only a RESULT_OK close reaches the view model; any other result code, such as
            // RESULT_CANCELED, is ignored.
            viewModel.afterRegistrationExternalUrlClosed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both subscriptions go to base-class helpers and run in onCreate rather than
        // onCreateView, so recreating only the view does not subscribe again.
        subscribeCommonObservers(viewModel)
        subscribeSponsorInfoContactObservers(viewModel)
    }

    /**
     * The whole view is a ComposeView whose content is handed to the init extension; each screen
     * callback is mapped onto one of the launcher methods below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            ComposeView(requireContext()).apply { init {
                EventDetailsScreen(viewModel = viewModel,
                        onLocationClicked = { address ->
                            launchViewLocationIntent(address)
                        }, onAddToCalendarClicked = { event ->
                    launchAddToCalendarIntent(event)
                }, onLaunchRegistrationExternalUrl = { externalUrl ->
                    externalUrl?.let {
                        // Reached only with a non-null URL; a null one is dropped here, so the
                        // registration button and dialog start no activity when the event has no
                        // external URL.
                        launchRegistrationExternalUrl(it)
                    }
                })
            } }

    /**
     * Runs on every resume, not only after creation, so returning from the map, calendar or web
     * view calls loadEvent again with the same id and color code.
     */
    override fun onResume() {
        super.onResume()

        // The color code may be null, either absent or stored as null by newInstance, and is
        // passed through as is; without EXTRA_ID nothing is loaded and the view model keeps its
        // current state.
        val customColorCode = arguments?.getString(EXTRA_CUSTOM_COLOR_CODE)
        arguments?.let {
            it.getString(EXTRA_ID)?.let { eventId ->
                viewModel.loadEvent(eventId, customColorCode)
            }
        }
    }

    /**
     * Builds a maps intent from the address text; any failure to start it, such as no app handling
     * the intent, is only logged, so the screen stays open.
     */
    private fun launchViewLocationIntent(address: String?) {
        val geolocationIntent = IntentUtils.createGeolocationIntent(address)
        try {
            startActivity(geolocationIntent)
        } catch (e: Exception) {
            Timber.e("Could not open maps for $address")
        }
    }

    /**
     * Maps the event onto calendar insert fields; a null event yields null title and dates, and
     * any exception from startActivity is only logged.
     */
    private fun launchAddToCalendarIntent(event: Event?) {
        try {
            // The address is sent only when a city name is present and non-empty; a street with an
            // empty city gives "" rather than addressAsString. The comparison entireDays == true
            // turns a null flag into false.
            startActivity(IntentUtils.createInsertCalendarIntent(
                    title = event?.title,
                    startDate = event?.dateStart,
                    endDate = event?.dateEnd,
                    address = if (event != null && event.address != null && event.address?.cityName?.isNotEmpty() == true) event.addressAsString else "",
                    entireDays = event?.entireDays == true)
            )
        } catch (e: Exception) {
            Timber.e("Could not open calendar")
        }
    }

    /**
     * Opens the URL in WebviewDialogActivity through the result launcher, so a RESULT_OK close
     * reaches afterRegistrationExternalUrlClosed.
     */
    private fun launchRegistrationExternalUrl(registrationExternalUrl: String?) {
        launchRegistrationExternalUrlActivityResult.launch(WebviewDialogActivity.getStartingIntent(requireContext(), registrationExternalUrl))
    }

    /**
     * Goes straight to onLeadSentConfirmed, so the base class's confirmation step ends in the view
     * model's post-lead check; sponsorInfoColor is not used.
     */
    override fun showLeadSentConfirmationMessage(sponsorInfoColor: String?) {
        // Not shown for now
        onLeadSentConfirmed()
    }

    /**
     * Hands the post-confirmation step to the view model; it is reached through the override above
     * as well as any base-class call.
     */
    override fun onLeadSentConfirmed() {
        viewModel.checkAfterLeadSentConfirmed()
    }

    companion object {
        /**
         * These keys are shared by newInstance and onResume; if only one side is renamed, onResume
         * reads null and skips loading.
         */
        private const val EXTRA_ID = "EXTRA_ID"
        private const val EXTRA_CUSTOM_COLOR_CODE = "EXTRA_CUSTOM_COLOR_CODE"

        /**
         * Stores both values in the arguments Bundle so they survive fragment recreation by the
         * system; either may be null, and a null eventId means onResume never loads.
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

/**
 * Draws nothing until dataState has its first value, because observeAsState starts at null. After
 * that it renders a loader, an error view for a completed result without an event, or the full
 * details with overlaid action buttons, a bottom sheet and dialogs.
 */
@Composable
fun EventDetailsScreen(
    viewModel: EventsDetailsViewModel,
    onLocationClicked: (String) -> Unit,
    onAddToCalendarClicked: (event: Event) -> Unit,
    onLaunchRegistrationExternalUrl: (url: String?) -> Unit
) {
    // Each view model stream is read as Compose state, so a new value recomposes the screen.
    // buttonsState can still be null while dataState is Completed; then the action bar is skipped
    // and the date row falls back to adding to the calendar.
    val dataState by viewModel.dataState.observeAsState()
    val buttonsState by viewModel.buttonsState.observeAsState()
    val showRegisterExternalDialogState by viewModel.showRegisterExternalDialogState.observeAsState()
    val showAddToCalendarDialogState by viewModel.showAddToCalendarDialogState.observeAsState()

    // Plain remember, not rememberSaveable, so these flags reset to false on a configuration
    // change or when the screen leaves composition. The bottom sheet flag is purely local, and the
    // two dialog flags are written from the view model flags below.
    val showCampusListBottomSheet = remember { mutableStateOf(false) }
    val showRegisterExternalDialog = remember { mutableStateOf(false) }
    val showAddToCalendarDialog = remember { mutableStateOf(false) }

    // Needed because DateUtils.formatDateTime takes a Context.
    val context: Context = LocalContext.current

    BaseApplication.applicationLocale
    dataState?.let { state ->
        when (state) {
            // Loading fills the screen with a centered loader; any DataState other than Loading
            // and Completed falls to the empty else branch and draws nothing.
            DataState.Loading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    LoaderView()
                }
            }

            is DataState.Completed -> {
                val result = state.result
                val event: Event? = result.event
                // A completed load without an event is shown as a no-content error rather than an
                // empty details page.
                if (event == null) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        ErrorView(
                            modifier = Modifier.fillMaxSize(),
                            title = stringResource(R.string.common_errorView_noContentError_title),
                            message = stringResource(R.string.common_errorView_noContentError_detailText)
                        )
                    }
                } else {
                    // Single accent for icons, labels and buttons on this screen; because it
                    // equals the theme's alternate color, EventButtonLeftIcon uses its
                    // full-opacity light background.
                    val eventColor: Color = AppTheme.alternateColor
                    // This box layers the scrolling content and, over it, the action column
                    // aligned to BottomCenter.
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.TopStart
                    ) {
                        ScreenContentScrollableColumn {
                            Column(
                                modifier = Modifier.padding(vertical = paddingMedium)
                            ) {
                                // The header area exists only if at least one image is present.
                                // The logo is drawn after the header image, so it sits on top of
                                // it, centered, and the area is capped at 250dp of height.
                                if (result.headerMedia != null || result.logoMedia != null) {
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(bottom = 20.dp)
                                            .heightIn(max = 250.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // Header Media
                                        result.headerMedia?.let {
                                            MediaImageRoundedCorners(
                                                modifier = Modifier
                                                    .fillMaxWidth()
                                                    .wrapContentHeight(),
                                                mediaId = result.headerMedia?.media?.id
                                            )
                                        }

                                        // Logo Media
                                        result.logoMedia?.let {
                                            // The logo is skipped when its file is not on disk,
                                            // while the header image is requested by media id with
                                            // no such check.
                                            if (it.isFileExists()) {
                                                // White rounded plate, 40% of the header width and
                                                // at most 70dp tall, behind the logo image.
                                                Box(
                                                    modifier = Modifier
                                                        .background(
                                                            Color.White,
                                                            shape = RoundedCornerShape(22.dp)
                                                        )
                                                        .heightIn(max = 70.dp)
                                                        .fillMaxWidth(0.4f),
                                                    contentAlignment = Alignment.TopStart
                                                ) {
                                                    MediaImage(
                                                        modifier = Modifier
                                                            .padding(12.dp)
                                                            .fillMaxSize(),
                                                        file = result.logoMedia
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }

                                // Event Title
                                TextTitle(
                                    modifier = Modifier
                                        .padding(bottom = 30.dp),
                                    text = event.title ?: ""
                                )

                                // Date
                                event.dateStart?.let { dateStart ->
                                    Row(
                                        modifier = Modifier.clickable(
                                            onClick = {
                                                if (buttonsState?.showRegisterForLeadButton == true) {
                                                    // While the lead button is visible, tapping the date
                                                    // opens campus selection instead of the calendar;
                                                    // true marks this entry point, while the lead button
                                                    // passes false.
                                                    viewModel.onRegisterForLeadButtonClicked(true)
                                                    showCampusListBottomSheet.value = true
                                                } else {
                                                    // Otherwise the date row adds the event straight to
                                                    // the calendar, with no confirmation dialog.
                                                    onAddToCalendarClicked(event)
                                                }
                                            }
                                        ),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // The icon comes from the library's own R class, not from
                                        // the app R imported above.
                                        EventButtonLeftIcon(
                                            drawableResId = com.jaldevan.balthazar.android.R.drawable.ic_calendar,
                                            eventColor = eventColor
                                        )
                                        Column(
                                            modifier = Modifier.padding(
                                                start = paddingMedium
                                            )
                                        ) {
                                            // DAYS.between counts whole 24-hour periods between
                                            // the instants, not calendar days. Start 10:00 on day
                                            // 1 and end 09:00 on day 2 gives 0 and takes the
                                            // single-day branch; end 10:00 on day 2 gives 1 and
                                            // takes this range branch.
                                            if (event.dateEnd != null && ChronoUnit.DAYS.between(
                                                    dateStart.toInstant(),
                                                    event.dateEnd!!.toInstant()
                                                ) >= 1
                                            ) {
                                                // The start is formatted without its year and the
                                                // end with it, and the pair fills the two format
                                                // arguments of the several-days string resource.
                                                val startDay = DateUtils.formatDateTime(
                                                    context,
                                                    event.dateStart?.time ?: 0L,
                                                    DateUtils.FORMAT_NO_YEAR
                                                )
                                                val endDay = DateUtils.formatDateTime(
                                                    context,
                                                    event.dateEnd?.time ?: 0L,
                                                    DateUtils.FORMAT_SHOW_YEAR
                                                )

                                                Text(
                                                    text = stringResource(
                                                        id = R.string.eventDetail_severalDaysWithStartAndEndDate_text,
                                                        startDay,
                                                        endDay
                                                    ),
                                                    fontSize = 16.sp
                                                )
                                                Row(
                                                    modifier = Modifier.padding(top = 4.dp),
                                                    verticalAlignment = Alignment.Top
                                                ) {
                                                    // Second line of a multi-day event: start weekday
                                                    // and time, then end weekday and time, with the
                                                    // weekdays passed through upperCaseFirstLetters. The
                                                    // 0L fallback would format the epoch if a date were
                                                    // null.
                                                    Text(
                                                        text = "${
                                                            WordUtils.upperCaseFirstLetters(
                                                                DateUtils.formatDateTime(
                                                                    context,
                                                                    event.dateStart?.time ?: 0L,
                                                                    DateUtils.FORMAT_SHOW_WEEKDAY
                                                                )
                                                            )
                                                        }, ${
                                                            DateUtils.formatDateTime(
                                                                context,
                                                                event.dateStart?.time ?: 0L,
                                                                DateUtils.FORMAT_SHOW_TIME
                                                            )
                                                        } - ${
                                                            WordUtils.upperCaseFirstLetters(
                                                                DateUtils.formatDateTime(
                                                                    context,
                                                                    event.dateEnd?.time ?: 0L,
                                                                    DateUtils.FORMAT_SHOW_WEEKDAY
                                                                )
                                                            )
                                                        }, ${
                                                            DateUtils.formatDateTime(
                                                                context,
                                                                event.dateEnd?.time ?: 0L,
                                                                DateUtils.FORMAT_SHOW_TIME
                                                            )
                                                        }",
                                                        modifier = Modifier
                                                            .weight(1f, true)
                                                            .padding(end = paddingSmall),
                                                        color = AppTheme.textLighterColor,
                                                        fontSize = 13.sp
                                                    )
                                                    // Label and arrow only; the whole row is the click
                                                    // target, so this marks the calendar action without
                                                    // handling taps itself.
                                                    EventButtonRightAction(
                                                        label = stringResource(R.string.sponsorEventScreen_button_agenda),
                                                        eventColor = eventColor
                                                    )
                                                }
                                            } else {
                                                // For a single-day or open-ended event, the first
                                                // line is the start date with its year.
                                                Text(
                                                    text = DateUtils.formatDateTime(
                                                        context,
                                                        event.dateStart?.time ?: 0L,
                                                        DateUtils.FORMAT_SHOW_YEAR
                                                    ),
                                                    fontSize = 16.sp
                                                )
                                                Row(
                                                    modifier = Modifier.padding(top = 4.dp),
                                                    verticalAlignment = Alignment.Top
                                                ) {
                                                    // With an end date this reads "weekday, start time -
                                                    // end time"; without one only the start time is
                                                    // shown. No end weekday is shown because this branch
                                                    // is taken only when the end is less than a full 24
                                                    // hours after the start.
                                                    val dateText = if (event.dateEnd != null)
                                                        WordUtils.upperCaseFirstLetters(
                                                            DateUtils.formatDateTime(
                                                                context,
                                                                event.dateStart?.time ?: 0L,
                                                                DateUtils.FORMAT_SHOW_WEEKDAY
                                                            )
                                                        ) + ", " + DateUtils.formatDateTime(
                                                            context,
                                                            event.dateStart?.time ?: 0L,
                                                            DateUtils.FORMAT_SHOW_TIME
                                                        ) + " - " + DateUtils.formatDateTime(
                                                            context,
                                                            event.dateEnd?.time ?: 0L,
                                                            DateUtils.FORMAT_SHOW_TIME
                                                        )
                                                    else
                                                        DateUtils.formatDateTime(
                                                            context,
                                                            event.dateStart?.time ?: 0L,
                                                            DateUtils.FORMAT_SHOW_TIME
                                                        )
                                                    Text(
                                                        text = dateText,
                                                        modifier = Modifier
                                                            .weight(1f, true)
                                                            .padding(end = paddingSmall),
                                                        color = AppTheme.textLighterColor,
                                                        fontSize = 13.sp
                                                    )
                                                    EventButtonRightAction(
                                                        label = stringResource(R.string.sponsorEventScreen_button_agenda),
                                                        eventColor = eventColor
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }

                                // Address
                                event.address?.let { address ->
                                    Spacer(Modifier.size(14.dp))
                                    // A non-empty city name decides both whether the row reacts to
                                    // taps and whether the second line is drawn; without one the
                                    // row shows only the street.
                                    val hasCity = !event.address?.cityName.isNullOrEmpty()
                                    // A tap notifies the view model first, then sends street, zip
                                    // and city joined by single spaces with nulls dropped; street
                                    // "1 Main St", zip null and city "Lyon" give "1 Main St Lyon".
                                    Row(
                                        modifier = if (hasCity)
                                            Modifier.clickable(
                                                onClick = {
                                                    viewModel.onAddressClicked()
                                                    onLocationClicked(
                                                        listOfNotNull(
                                                            event.address?.streetAddress,
                                                            event.address?.zipCode,
                                                            event.address?.cityName
                                                        ).joinToString(" ")
                                                    )
                                                }
                                            )
                                        else
                                            Modifier,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        EventButtonLeftIcon(
                                            drawableResId = com.jaldevan.balthazar.android.R.drawable.ic_location,
                                            eventColor = eventColor
                                        )
                                        Column(
                                            modifier = Modifier.padding(
                                                start = 12.dp
                                            )
                                        ) {
                                            // The street line is always drawn and is empty when
                                            // the street is null.
                                            Text(
                                                text = address.streetAddress ?: "",
                                                fontSize = 16.sp
                                            )
                                            if (!event.address?.cityName.isNullOrEmpty()) {
                                                Row(
                                                    verticalAlignment = Alignment.Top
                                                ) {
                                                    // Zip and city each fall back to empty, so zip null
                                                    // and city "Lyon" render as " Lyon " with the spaces
                                                    // kept.
                                                    Text(
                                                        text = "${address.zipCode ?: ""} ${
                                                            address.cityName ?: ""
                                                        } ",
                                                        modifier = Modifier
                                                            .padding(top = 4.dp, end = paddingSmall)
                                                            .weight(1f, true),
                                                        color = AppTheme.textLighterColor,
                                                        fontSize = 13.sp
                                                    )
                                                    EventButtonRightAction(
                                                        label = stringResource(R.string.sponsorEventScreen_button_map),
                                                        eventColor = eventColor
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }

                                // Content
                                if (!result.eventContentCleaned.isNullOrEmpty()) {
                                    // Rendered only for non-empty cleaned HTML; the 100dp bottom
                                    // padding lets the end of the content scroll clear of the
                                    // action buttons overlaid at the bottom of the box.
                                    val template = BalthazarWebViewTemplate.EVENT_DETAILS
                                    NomadWebView(
                                        htmlContent = result.eventContentCleaned,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight()
                                            .padding(top = 40.dp, bottom = 100.dp),
                                        template = template
                                    )
                                }
                            }
                        }
                        // Actions
                        buttonsState?.let { buttonsState ->
                            Column(
                                modifier = Modifier.align(Alignment.BottomCenter),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // Share button
                                if (buttonsState.showShareButton) {
                                    // Shown independently of the registration buttons and placed
                                    // above them in the column.
                                    ColoredBorderButton(
                                        modifier = Modifier
                                            .fillMaxWidth(0.8f)
                                            .padding(top = 6.dp, bottom = 10.dp),
                                        color = eventColor,
                                        label = stringResource(id = R.string.common_share_text).uppercase(Locale.getDefault()),
                                        onClick = { viewModel.onShareButtonClicked() },
                                        iconResourceId = com.jaldevan.balthazar.android.R.drawable.ic_share_sponsorinfo,
                                        fontWeight = FontWeight.Bold
                                    )
                                }

                                // At most one of the three buttons below appears, chosen in the
                                // order lead registration, external URL, details; once an earlier
                                // flag is true, the later ones are ignored.
                                Row(
                                    modifier = Modifier
                                        .padding(bottom = paddingLarge)
                                        .fillMaxWidth(0.8f),
                                    horizontalArrangement = Arrangement.spacedBy(
                                        paddingMedium,
                                        alignment = Alignment.CenterHorizontally
                                    ),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // Register for lead button (campus selection)
                                    if (buttonsState.showRegisterForLeadButton) {
                                        // The label changes to the web registration text when a
                                        // registration URL exists, but a tap still opens campus
                                        // selection, with false marking the button entry point.
                                        // The view model can disable the button without hiding it.
                                        ColoredButton(
                                            modifier = Modifier
                                                .weight(1f, true)
                                                .defaultMinSize(minHeight = 44.dp),
                                            label = (if (buttonsState.registrationUrlExists)
                                                stringResource(id = R.string.sponsorEventScreen_button_withWebRegistration)
                                            else
                                                stringResource(id = R.string.eventDetail_leadRegistrationButton_title)
                                                    ).uppercase(Locale.getDefault()),
                                            onClick = {
                                                viewModel.onRegisterForLeadButtonClicked(false)
                                                showCampusListBottomSheet.value = true
                                            },
                                            color = eventColor,
                                            enabled = !buttonsState.disableRegisterForLeadButton,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                    // Register by sponsor website button
                                    else if (buttonsState.showRegisterExternalUrlButton) {
                                        // The URL is launched before the view model learns of the
                                        // click; with a null URL the fragment's callback starts
                                        // nothing, but the view model call still runs.
                                        ColoredButton(
                                            modifier = Modifier
                                                .weight(1f, true)
                                                .defaultMinSize(minHeight = 44.dp),
                                            label = stringResource(id = R.string.sponsorEventScreen_button_withWebRegistration)
                                                .uppercase(Locale.getDefault()),
                                            onClick = {
                                                onLaunchRegistrationExternalUrl(event.registrationExternalUrl)
                                                viewModel.onRegisterExternalUrlButtonClicked()
                                            },
                                            color = eventColor,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                    // Show details button
                                    else if (buttonsState.showDetailsButton) {
                                        // Passes the view model method reference directly, since
                                        // the action needs no state from the UI side.
                                        ColoredButton(
                                            modifier = Modifier
                                                .weight(1f, true)
                                                .defaultMinSize(minHeight = 44.dp),
                                            label = stringResource(id = R.string.eventDetail_detailsButton_title).uppercase(Locale.getDefault()),
                                            onClick = viewModel::onDetailsButtonClicked,
                                            color = eventColor,
                                            fontWeight = FontWeight.Bold
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // Dialog

                    // Campues bottom sheet
                    val sponsor = event.sponsor
                    // Shown while the local flag is set; the date row and the lead button set it,
                    // and a selection or a dismiss clears it.
                    if (showCampusListBottomSheet.value) {
                        // onDismiss is remembered and keyed on the state object, so the same
                        // lambda instance is reused across recompositions.
                        SchoolBasketSponsorCampusChooserBottomSheetView(
                            sponsorId = sponsor?.id,
                            campusList = event.campusList,
                            engagementType = SponsorLeadEngagmentType.EVENT,
                            viewModel = viewModel,
                            onCampusSelected = { campusList ->
                                // An event without sponsor id cannot be registered to.
                                sponsor?.let {
                                    // Only the SponsorCampus elements of the selection are
                                    // forwarded, and the sheet closes whether or not a lead was
                                    // sent.
                                    viewModel.onContactSponsorInfoCampusListSelected(
                                        leadType = SponsorLeadEngagmentType.EVENT,
                                        sponsorId = it,
                                        campusList = campusList.filterIsInstance<SponsorCampus>()
                                    )
                                }
                                showCampusListBottomSheet.value = false
                            },
                            onDismiss = remember(showCampusListBottomSheet) {
                                { showCampusListBottomSheet.value = false }
                            }
                        )
                    }

                    // Register Ext. dialog
                    if (showRegisterExternalDialogState == true) {
                        // While the view model flag is true, it is copied into local state on each
                        // composition, because SimpleDialog is given the MutableState itself; when
                        // the flag turns false, the else branch resets it.
                        showRegisterExternalDialog.value = true
                        val message = stringResource(id = R.string.eventDetail_registrationUrlConfirmPopup_message)
                        val confirmText = stringResource(id = R.string.eventDetail_externalRegistrationUrlButton_title)
                        // Declining dismisses this dialog in the view model and raises the local
                        // calendar flag, so the add-to-calendar prompt follows. Confirming
                        // launches the URL, records the click, and then dismisses.
                        SimpleDialog(
                            showDialog = showRegisterExternalDialog,
                            message = message,
                            cancelButtonLabel = stringResource(id = R.string.common_alert_closeButton_text),
                            onCancelButtonClicked = {
                                viewModel.onRegisterExternalDialogDismissed()
                                showAddToCalendarDialog.value = true
                            },
                            confirmButtonLabel = confirmText,
                            onConfirmButtonClicked = {
                                onLaunchRegistrationExternalUrl(event.registrationExternalUrl)
                                viewModel.onRegisterExternalUrlButtonClicked()
                                viewModel.onRegisterExternalDialogDismissed()
                            }
                        )
                    } else {
                        showRegisterExternalDialog.value = false
                    }

                    // Add to Calendar dialog
                    if (showAddToCalendarDialog.value || showAddToCalendarDialogState == true) {
                        // Shown when either the local flag, set by declining the external dialog,
                        // or the view model flag is true. Writing the local flag true keeps this
                        // block composing after the view model flag clears; the else branch runs
                        // only once both are false.
                        showAddToCalendarDialog.value = true
                        val message = stringResource(id = R.string.eventDetail_addCalendarConfirmPopup_message)
                        val dismissText = stringResource(id = R.string.eventDetail_addCalendarConfirmPopup_cancel)
                        val confirmText = stringResource(id = R.string.eventDetail_addCalendarConfirmPopup_confirm)
                        // Both buttons report the dismissal to the view model, but only confirm
                        // calls onAddToCalendarClicked, which the fragment turns into a calendar
                        // insert intent.
                        SimpleDialog(
                            showDialog = showAddToCalendarDialog,
                            message = message,
                            cancelButtonLabel = dismissText,
                            onCancelButtonClicked = { viewModel.onAddToCalendarDialogDismissed() },
                            confirmButtonLabel = confirmText,
                            onConfirmButtonClicked = {
                                onAddToCalendarClicked(event)
                                viewModel.onAddToCalendarDialogDismissed()
                            }
                        )
                    } else {
                        showAddToCalendarDialog.value = false
                    }
                }
            }

            else -> {}
        }
    }
}

/**
 * Draws a 48dp rounded square behind a 24dp icon tinted with eventColor. With the theme's
 * alternate color the square uses alternateLightColor at full opacity; any other color is used as
 * is at 20% alpha. The alpha modifier sits only on the background box, so the icon stays fully
 * opaque.
 */
@Composable
@Suppress("sameparamvalue")
private fun EventButtonLeftIcon(
    drawableResId: Int,
    eventColor: Color
) {
    val eventLightColor = if (eventColor == AppTheme.alternateColor) AppTheme.alternateLightColor else eventColor
    Box(contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .size(48.dp)
                .then(
                    if (AppTheme.alternateColor == eventColor) Modifier
                    else Modifier.alpha(.2f)
                )
                .drawBehind {
                    // The rounded rect is painted in the box's draw scope at a fixed 48dp size
                    // with 8dp corners, both converted to pixels, matching the box size set above.
                    drawRoundRect(
                        color = eventLightColor,
                        size = Size(48.dp.toPx(), 48.dp.toPx()),
                        cornerRadius = CornerRadius(8.dp.toPx())
                    )
                }
        )
        Icon(
            painter = painterResource(id = drawableResId),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = eventColor
        )
    }
}

/**
 * Written as a RowScope extension so its children can use Modifier.align(Alignment.Bottom) to sit
 * at the bottom of the calling row. The label uses eventColor, while the 6dp arrow is always
 * tinted with the theme's alternate color.
 */
@Composable
private fun RowScope.EventButtonRightAction(
    label: String,
    eventColor: Color
) {
    Text(
        text = label,
        modifier = Modifier.align(Alignment.Bottom),
        color = eventColor,
        fontSize = 13.sp
    )
    Icon(
        painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_arrow_right),
        contentDescription = null,
        modifier = Modifier
            .padding(start = 4.dp, bottom = 3.dp)
            .size(6.dp)
            .align(Alignment.Bottom),
        tint = AppTheme.alternateColor
    )
}
