/*
 * Shows an event agenda in Compose. The activity builds its launch intents, sets the titled
 * content, and passes an optional sponsor id and color from its extras to EventsListTabsScreen.
 * That composable starts one load on first composition, either all events or the sponsor's events,
 * then shows the loader or the list depending on the view model's dataState. EventsListScreen
 * picks the future or past items, or an empty-state error view, and the lazy column renders each
 * AgendaItem as a header row or an event row whose card click goes to viewModel.onEventClicked.
 */
package com.jaldevan.balthazar.android.ui.main.events.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.format.DateUtils
import androidx.activity.viewModels
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.business.model.events.Event
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRowCentered
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumnNoHorizontalPadding
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentLazyColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.veryLightBlue
import com.jaldevan.balthazar.android.ui.core.mvvm.DataState
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.testsdefrancaisv2.R
import java.util.Date

class EventsListActivity : BaseComposeActivity(), ColorableContext {

    companion object {

        /**
         * Carries no extras, so the screen falls into the all-events load.
         */
        fun getStartingIntent(context: Context?): Intent {
            return Intent(context, EventsListActivity::class.java)
        }

        /**
         * The color extra is put only when the string has at least one character; the elvis treats
         * a null color as length 0. A null or zero-length color therefore leaves the extra absent,
         * and reading it later yields null.
         */
        fun getStartingIntentForSponsorInfo(context: Context?, sponsorInfoId: String?, sponsorInfoDisplayColor: String?): Intent {
            val intent = Intent(context, EventsListActivity::class.java)
            // This key must match the one read in onCreate; a null or empty id makes the screen
            // load all events.
            intent.putExtra("EXTRA_ID", sponsorInfoId)
            if ((sponsorInfoDisplayColor?.length ?: 0) > 0) {
                intent.putExtra("EXTRA_CUSTOM_COLOR_CODE", sponsorInfoDisplayColor)
            }
            return intent
        }
    }

    /**
     * Resolved on first access by passing the library book content datasource from
     * ServiceProvider, which the type allows to be null, to initCustomColor.
     */
    override val customColorCode: String? by lazy {
        initCustomColor(
            ServiceProvider.getCoreService<ILibraryBookContentDatasource?>(FeatureCore.LIBRARY_BOOK_CONTENT)
        )
    }
    /**
     * Activity-scoped through the shared factory, so the same instance survives configuration
     * changes and keeps its loaded state.
     */
    private val viewModel: EventsListViewModel by viewModels { MyFutureViewModelsFactory() }

    /**
     * Returns true unconditionally for BaseComposeActivity.
     */
    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentWithTitle(
            viewModel = viewModel,
            title = getLabel(R.string.partnersScreen_tab_events_title)
        ) {
            // Missing extras read as null, and a null id selects the all-events load.
            EventsListTabsScreen(viewModel, intent?.getStringExtra("EXTRA_ID"), intent?.getStringExtra("EXTRA_CUSTOM_COLOR_CODE"))
        }
    }
}

/**
 * The default view model comes from the current ViewModelStoreOwner with the same factory, so a
 * caller can omit it.
 */
@Composable
fun EventsListTabsScreen(
    viewModel: EventsListViewModel = viewModel(factory = MyFutureViewModelsFactory()),
    forSponsorInfoId: String? = null,
    withSponsorInfoDisplayColor: String? = null,
) {
    // Keyed on Unit, so the load runs once when this enters composition and is not repeated on
    // recomposition, even if the id or color arguments change.
    LaunchedEffect(Unit) {
        // Null and empty ids both lead to the full list, and the color is forwarded only together
        // with a sponsor id.
        if (forSponsorInfoId.isNullOrEmpty()) {
            viewModel.loadAllEvents()
        } else {
            viewModel.loadEventsForSponsorInfo(forSponsorInfoId, withSponsorInfoDisplayColor)
        }
    }

    ScreenContentColumnNoHorizontalPadding {
        // Binding the state to a local lets the Completed branch pass the smart-cast value on; any
        // other state renders an empty column.
        when (val dataState = viewModel.dataState) {
            DataState.Loading -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    LoaderView()
                }
            }
            is DataState.Completed -> {
                // forFutureEvents is fixed to true, so this screen lists itemsInFuture.
                EventsListScreen(
                    viewModel = viewModel,
                    state = dataState,
                    forFutureEvents = true
                )
            }
            else -> {
                // Do nothing
            }
        }
    }
}

/**
 * Renders nothing for a null or non-Completed state; if the selected list is empty, it shows the
 * no-content view instead of the column.
 */
@Composable
fun EventsListScreen(
    viewModel: EventsListViewModel,
    state: DataState<EventsUIState>?,
    forFutureEvents: Boolean
) {
    if (state is DataState.Completed) {
        val items = if (forFutureEvents) state.result.itemsInFuture else state.result.itemsInPast
        if (items.isEmpty()) {
            EmptyStateLayout()
        } else {
            EventsLazyColumn(items) { event -> viewModel.onEventClicked(event) }
        }
    }
}

@Composable
private fun EmptyStateLayout() {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        ErrorView(
            title = stringResource(com.jaldevan.testsdefrancaisv2.R.string.common_errorView_noContentError_title),
            message = stringResource(com.jaldevan.testsdefrancaisv2.R.string.common_errorView_noContentError_detailText)
        )
    }
}


/**
 * Rows are keyed by position. Keys stay unique even if an event appears twice, but inserting a row
 * shifts the key of every row after it.
 */
@Composable
private fun EventsLazyColumn(
    items: List<AgendaItem>,
    onItemClicked: (event: Event) -> Unit
) {
    ScreenContentLazyColumn(
        modifier = Modifier.fillMaxHeight(),
        content = {
            itemsIndexed(items, key = { index, _ -> index }) { index, item ->
                eventsLazyColumnItem(index, item, onItemClicked)
            }
        }
    )
}

/**
 * The date is formatted for the device locale with weekday, date and year, and its first letter is
 * capitalised. A time tag is added at the end when firstEventDate is set.
 */
@Composable
internal fun RowHeader(
    date: Date, firstEventDate: Date?
) {
    val context = LocalContext.current
    Row(
        modifier = Modifier.padding(end = paddingMedium, top = 32.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // weight(1f) gives the date all the width left after the tag, which keeps the tag at the
        // row's end; a long date wraps instead of pushing the tag out.
        Text(
            text = DateUtils.formatDateTime(context, date.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_YEAR).capitalize(),
            modifier = Modifier
                .padding(start = paddingMedium, end = paddingMedium)
                .weight(1f),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        if (firstEventDate != null) {
            TagTime(firstEventDate, Modifier)
        }
    }
}

/**
 * Draws a vertical timeline line at the left and, beside it, an optional start-time tag above a
 * clickable card. showTime controls both the tag and the divider's top inset.
 */
@Composable
internal fun RowEvent(event: Event,
                      domains: List<String>,
                      hasLeads: Boolean,
                      showTime: Boolean,
                      onItemClicked: (event: Event) -> Unit) {

    ConstraintLayout(
        modifier = Modifier.fillMaxWidth().padding(start = paddingMedium, end = paddingMedium)
    ) {
        val (divider, content) = createRefs()
        // The top inset is 0.dp when the time tag is drawn and 5.dp when it is not.
        VerticalDivider(
            modifier = Modifier.padding(
                start = 15.dp,
                end = 19.dp,
                top = if (showTime) 0.dp else 5.dp
            ).constrainAs(divider) {
                // The divider spans the full height of the event content
                start.linkTo(parent.start)
                top.linkTo(parent.top)
                bottom.linkTo(content.bottom)
                // Makes the top and bottom links set the divider's height, so it stretches instead
                // of using its own measured size.
                height = Dimension.fillToConstraints
            },
            thickness = 2.dp,
            color = AppTheme.cardBorderColor
        )

        // The 36.dp start padding equals the divider's 15.dp start inset plus its 2.dp thickness
        // plus its 19.dp end inset, so the content begins just past the line's space.
        Column(
            modifier = Modifier
                .constrainAs(content) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                }
                .wrapContentHeight()
                .padding(start = 36.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null dateStart draws no tag even when showTime is true.
            if (showTime) {
                event.dateStart?.let { TagTime(it, modifier = Modifier
                .align(Alignment.End)
                .padding(top = 24.dp)
                ) }
            }

            // The whole card is the click target and passes the event unchanged to the callback
            // given by the lazy column.
            CardRowCentered(
                padding = paddingSmall,
                onClick = { onItemClicked(event) },
                modifier = Modifier
                    .padding(top = 20.dp)
                    .fillMaxWidth()
            ) {
                rowEventCardContent(event, domains, hasLeads)
            }
        }
    }
}

/**
 * The badge shows a timer icon and the time of date on a rounded light-blue background. The
 * caller's modifier is applied before background, so its padding, such as RowEvent's 24.dp top
 * padding, lies outside the badge.
 */
@Composable
private fun TagTime(
    date: Date,
    modifier: Modifier
) {
    val context = LocalContext.current
    Row(
        modifier = modifier
            .background(veryLightBlue, RoundedCornerShape(5.dp)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.size(paddingSmall))
        Icon(
            painter = painterResource(id = R.drawable.ic_timer),
            contentDescription = null,
            modifier = Modifier.size(13.dp),
            tint = AppTheme.alternateColor
        )
        // FORMAT_SHOW_TIME yields only the time, in 12- or 24-hour form per the device setting;
        // uppercase changes only letters such as AM/PM markers.
        Text(
            text = DateUtils.formatDateTime(context,
                date.time,
                DateUtils.FORMAT_SHOW_TIME).uppercase(),
            modifier = Modifier.padding(horizontal = paddingSmall, vertical = 4.dp),
            color = AppTheme.alternateColor,
            fontSize = 14.sp
        )
    }
}

/**
 * One row of the agenda: a day header, or an event. The first event of a day shows no time tag,
 * since its header already shows the time.
 */
@Composable
private fun eventsLazyColumnItem(index: Int, item: AgendaItem, onItemClicked: (event: Event) -> Unit) {
    // Any new AgendaItem subtype needs its own branch here to be shown.
    when (item) {
        is AgendaItem.HeaderItem -> RowHeader(item.date, item.firstEventDate)
        is AgendaItem.EventItem -> RowEvent(
            event = item.event,
            domains = item.domains,
            hasLeads = item.hasLeads,
            showTime = !item.isFirstEventForDate,
            onItemClicked = onItemClicked
        )
    }
}

/**
 * Content of an event card: the logo, the title with the sponsor's domains, and a check when the
 * user already registered to the event.
 */
@Composable
private fun RowScope.rowEventCardContent(event: Event, domains: List<String>, hasLeads: Boolean) {
    // Without a logo, both the image and its spacer are dropped, so the title starts at the card's
    // inner edge.
    event.logo?.let {
        MediaImage(
            modifier = Modifier.size(56.dp),
            file = it,
            imageScaleType = ImageView.ScaleType.FIT_CENTER
        )
        Spacer(modifier = Modifier.size(paddingSmall))
    }
    // weight(1f) lets the text take the width left after the logo and the optional check icon.
    Column(
        modifier = Modifier.weight(1f),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = event.title.orEmpty(),
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 3,
            overflow = TextOverflow.Ellipsis
        )
        // Domains are joined with a middle dot and cut to one line; for example, listOf("Law",
        // "Health") becomes "Law · Health".
        if (domains.isNotEmpty()) {
            Text(
                modifier = Modifier.padding(top = 4.dp),
                text = domains.joinToString(" · "),
                fontSize = 12.sp,
                color = AppTheme.textLighterColor,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
    // Drawn only when hasLeads is true, at the card's end.
    if (hasLeads) {
        Icon(
            painter = painterResource(id = R.drawable.ic_check_orange_24dp),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = AppTheme.alternateColor
        )
    }
}
