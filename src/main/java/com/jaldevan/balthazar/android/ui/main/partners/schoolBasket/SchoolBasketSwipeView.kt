/*
 * Shows a stack of sponsor school cards that the user swipes right to like or left to reject, with
 * matching heart and cross buttons, a progress bar and a campus chooser sheet.
 * SchoolBasketSwipeView pairs each sponsor from the view model with a swipe state and draws the
 * unswiped cards on top of each other. Every decision goes through its local onSwiped, which
 * reports to the view model, moves the progress bar and ends the flow once every sponsor is
 * handled. Drag callbacks set the button scale values, which SchoolBasketButton clamps between 1
 * and 2. SponsorCard pops the top card in and tells the view model it was seen, loading the media
 * at 90 percent of the size that getImageSize reads.
 */
package com.jaldevan.balthazar.android.ui.main.partners.schoolBasket

import android.graphics.BitmapFactory
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.alexstyl.swipeablecard.Direction
import com.alexstyl.swipeablecard.rememberSwipeableCardState
import com.alexstyl.swipeablecard.swipableCard
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorDomain
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.dpToPx
import com.jaldevan.testsdefrancaisv2.R
import java.io.File
import kotlin.math.abs
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun SchoolBasketSwipeView(
    viewModel: SchoolBasketViewModel,
    onClose: () -> Unit,
    showContactDialog: () -> Unit
) {
    val mapSponsors by remember { viewModel.mapSponsors }
    // The list is reversed so that the first sponsor is drawn last in the Box below and sits on
    // top. Each entry gets its own swipe state, and once that state has a swipedDirection its card
    // and buttons are no longer drawn.
    val mapSponsorsWithStates =
        mapSponsors.reversed().map { it to rememberSwipeableCardState() }
    // Read through property delegates, so each read in onSwiped and onDismiss returns the state's
    // current value rather than a copy taken at composition.
    val likedSponsorInfos by remember { viewModel.likedSponsorInfos }
    val unlikedSponsorInfos by remember { viewModel.unlikedSponsorInfos }
    val coroutineScope = rememberCoroutineScope()
    // The sponsor the campus chooser acts on. Both the swipe gate and the heart button set it
    // before opening the sheet.
    var currentSponsorInfo by remember { mutableStateOf<SponsorInfoWithMedias?>(null) }
    var showBottomSheet by remember { mutableStateOf(false) }
    // True while a card is being dragged. It makes the button scale animations last 0 ms so they
    // follow the finger, and it makes isCurrentShowing false for every card.
    var onDragging by remember { mutableStateOf(false) }
    // Fraction of sponsors already liked or rejected, from 0 to 1. Its 500 ms animation matches
    // the delay in onSwiped, so the bar can finish filling before the screen closes or the contact
    // dialog opens.
    var currentProgress by remember { mutableStateOf(0f) }
    val progressAnimation by animateFloatAsState(
        targetValue = currentProgress,
        animationSpec = tween(
            durationMillis = 500,
            easing = FastOutSlowInEasing
        )
    )
    // Target scale for the heart button. 0f here has the same effect as 1f, because
    // SchoolBasketButton clamps the scale to at least 1.
    var scaleHeartBtn by remember { mutableStateOf(1f) }
    val scaleHeartBtnAnimation by animateFloatAsState(
        targetValue = scaleHeartBtn,
        animationSpec = tween(
            durationMillis = if (!onDragging) 200 else 0,
            easing = FastOutSlowInEasing
        )
    )
    var scaleCrossBtn by remember { mutableStateOf(1f) }
    val scaleCrossBtnAnimation by animateFloatAsState(
        targetValue = scaleCrossBtn,
        animationSpec = tween(
            durationMillis = if (!onDragging) 200 else 0,
            easing = FastOutSlowInEasing
        )
    )
    // Width in pixels of the layout inside its horizontal padding, taken from the last layout
    // pass. Drag offsets are divided by it, so a button's growth depends on the share of the width
    // that has been dragged.
    var componentWidth by remember { mutableStateOf(0) }
    // Set just before a button or the campus chooser swipes a card, so the drag callback scales
    // the buttons from the reported progress instead of from the card offset. onSwiped clears it.
    var onSwipeByClickOnButton by remember { mutableStateOf(false) }

    // Used by both the back gesture and the background card's dismissal. It tells the view model
    // first, then opens the contact dialog only if at least one sponsor was liked, and otherwise
    // just closes.
    fun onDismiss() {
        viewModel.onDismiss()
        if (likedSponsorInfos.isNotEmpty()) {
            showContactDialog()
        } else {
            onClose()
        }
    }

    // Handles every finished decision, whether it came from a drag, a button or the campus
    // chooser. It resets the drag flags and both button scales to 1, records the choice and
    // recomputes progress.
    fun onSwiped(
        swipedLiked: Boolean,
        sponsorInfo: SponsorInfoWithMedias?,
        selectedCampus: List<SponsorCampus>? = null,
    ) {
        onSwipeByClickOnButton = false
        scaleCrossBtn = 1f
        scaleHeartBtn = 1f
        onDragging = false
        // With no explicit campus selection, the sponsor's own campus list is sent if it is
        // non-empty, and null is sent otherwise.
        viewModel.onSwipedSponsorInfo(
            isLiked = swipedLiked,
            sponsorInfo = sponsorInfo,
            selectedCampus = selectedCampus ?: sponsorInfo?.sponsorInfo?.campusList?.takeIf { it.isNotEmpty() },
        )
        // For example, with 4 sponsors where 1 is liked and 2 are rejected, progress becomes 3 / 4
        // = 0.75.
        currentProgress =
            (likedSponsorInfos.plus(unlikedSponsorInfos).size
                .toFloat()).div(mapSponsors.size.toFloat())
        // The all-rejected test has to come first: when every sponsor is rejected, the handled
        // count also reaches the total, and the contact dialog would open with nothing liked.
        if (unlikedSponsorInfos.size >= mapSponsors.size) {
            scope@ coroutineScope.launch {
                delay(500)
                onClose()
            }
        } else if (likedSponsorInfos
                .plus(unlikedSponsorInfos).size >= mapSponsors.size
        ) {
            coroutineScope.launch {
                delay(500)
                showContactDialog()
            }
        }
    }

    // The system back gesture leaves through the same path as the close button, so the view model
    // is told either way.
    BackHandler {
        onDismiss()
    }

    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = paddingMedium)
            .onGloballyPositioned {
                // Kept in state so the drag callback can turn a pixel offset into a share of the
                // width.
                componentWidth = it.size.width
            }
    ) {
        val (
            backgroundCardRef,
            cardsRef,
            headerRef,
            progressRef
        ) = createRefs()

        // Its dismiss callback goes through the same onDismiss as the back gesture.
        BackgroundCardWithCloseButton(
            modifier = Modifier.constrainAs(backgroundCardRef, ParentPaddedConstraints),
            onDismiss = {
                onDismiss()
            }) {}

        Text(
            modifier = Modifier
                .constrainAs(headerRef, ParentStartEndConstraints)
                .padding(vertical = paddingLarge),
            text = stringResource(id = R.string.schoolBasketScreen_header_label_text),
            fontWeight = FontWeight.ExtraBold,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )

        // Progression des cartes
        Row(
            modifier = Modifier
                .constrainAs(progressRef, TitleBelowConstraints(headerRef)),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // Fed with the animated value, so each decision slides the bar forward over 500 ms
            // instead of jumping.
            RoundedLinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                progress = progressAnimation,
                progressColor = AppTheme.alternateColor,
                backgroundColor = AppTheme.alternateLightColor,
                height = 9.dp,
            )
        }

        // Cartes
        Box(
            modifier = Modifier
                .constrainAs(cardsRef, ProgressBarBelowConstraints(progressRef, backgroundCardRef)),
            contentAlignment = Alignment.BottomCenter
        ) {
            // Iterates bottom card first. Cards that are already swiped are skipped entirely, so
            // they leave composition together with their button rows.
            mapSponsorsWithStates.forEach { (sponsorInfo, state) ->
                if (state.swipedDirection == null) {
                    Column(
                        modifier = Modifier
                            .padding(bottom = 62.dp + paddingLarge)
                            .padding(horizontal = paddingLarge)
                            .background(Color.White)
                    ) {
                        SponsorDomains(
                            modifier = Modifier,
                            domains = sponsorInfo.sponsorInfo?.domains
                        )
                        // isCurrentShowing is true only for the card whose state is the first, in
                        // the sponsors' own order, still at offset zero, and only while no drag is
                        // in progress. This is what drives SponsorCard's pop-in and its visibility
                        // report.
                        SponsorCard(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(top = paddingMedium)
                                .swipableCard(
                                    state = state,
                                    onSwiped = { direction ->
                                        onSwiped(
                                            swipedLiked = direction == Direction.Right,
                                            sponsorInfo = sponsorInfo
                                        )
                                    },
                                    { progress ->
                                        onDragging = true
                                        // Scales the heart button while the card moves right and
                                        // the cross button while it moves left. The other button
                                        // gets 0f, which the clamp turns into its normal size.
                                        when {
                                            // During a button-driven swipe the scale is taken from
                                            // the progress value reported by the card. For
                                            // example, 400 out of an 800 px width gives 400 / 800
                                            // * 1.5 + 1 = 1.75.
                                            onSwipeByClickOnButton -> {
                                                scaleHeartBtn = if (progress > 0) {
                                                    abs(progress / componentWidth)
                                                        .times(1.5f)
                                                        .plus(1f)
                                                } else {
                                                    0f
                                                }
                                                scaleCrossBtn = if (progress < 0) {
                                                    abs(progress / componentWidth)
                                                        .times(1.5f)
                                                        .plus(1f)
                                                } else {
                                                    0f
                                                }
                                            }

                                            // A card at rest leaves both buttons at normal size.
                                            state.offset.value.x == 0f -> {
                                                scaleCrossBtn = 1f
                                                scaleHeartBtn = 1f
                                            }

                                            // Dragging right: an offset of 600 px on an 800 px
                                            // width gives 600 / 800 * 1.5 + 1 = 2.125, which the
                                            // button clamps to 2.
                                            state.offset.value.x > 0f -> {
                                                scaleHeartBtn = if (progress > 0) {
                                                    state.offset.value.x
                                                        .div(componentWidth)
                                                        .times(1.5f)
                                                        .plus(1f)
                                                } else {
                                                    0f
                                                }
                                                scaleCrossBtn = 0f
                                            }

                                            else -> {
                                                // Dragging left: the offset is negative, so the
                                                // absolute value is taken before adding 1. An offset
                                                // of -200 on 800 gives 1.375.
                                                scaleCrossBtn = if (progress < 0) {
                                                    state.offset.value.x
                                                        .div(componentWidth)
                                                        .times(1.5f)
                                                        .absoluteValue
                                                        .plus(1f)
                                                } else {
                                                    0f
                                                }
                                                scaleHeartBtn = 0f
                                            }
                                        }
                                    },
                                    // Liking a school with several campuses opens the campus chooser instead of swiping
                                    { direction ->
                                        currentSponsorInfo = sponsorInfo
                                        // Returning false stops the right swipe so the card stays
                                        // in place while the chooser is open. The sponsor is
                                        // recorded for every attempt, so the chooser knows which
                                        // card to swipe after a campus is picked.
                                        if (direction == Direction.Right && (sponsorInfo.sponsorInfo?.campusList?.size ?: 0) > 1) {
                                            showBottomSheet = true
                                            false
                                        } else {
                                            true
                                        }
                                    },
                                    onSwipeCancel = {
                                        onDragging = false
                                        scaleCrossBtn = 1f
                                        scaleHeartBtn = 1f
                                    },
                                    blockedDirections = listOf(
                                        Direction.Down,
                                        Direction.Up
                                    )
                                ),
                            sponsorInfoWithMedias = sponsorInfo,
                            isCurrentShowing = state == mapSponsorsWithStates.reversed()
                                .firstOrNull { it.second.offset.value == Offset(0f, 0f) }?.second && !onDragging,
                            onItemVisible = {
                                viewModel.onItemVisible(sponsorInfo)
                            },
                        )
                    }

                    // Each visible card gets its own button row at the bottom of the Box. The top
                    // card's row is drawn last, so it sits above the rows of the cards underneath.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.Top,
                        horizontalArrangement = Arrangement.Start
                    ) {
                        Spacer(modifier = Modifier.weight(0.75f))
                        // Bouton X de rejet
                        SchoolBasketButton(
                            modifier = Modifier.weight(1f),
                            backgroundColor = AppTheme.alternateLightColor,
                            imageId = R.drawable.ic_dismiss,
                            paddingImage = 2.dp,
                            scaleBtnAnimation = scaleCrossBtnAnimation,
                            onBtnClick = {
                                coroutineScope.launch {
                                    // The flag must be set before the swipe animation starts, so
                                    // that the drag callbacks fired during the animation use the
                                    // progress branch. The decision is recorded only after swipe
                                    // returns.
                                    onSwipeByClickOnButton = true
                                    state.swipe(Direction.Left)
                                    onSwiped(swipedLiked = false, sponsorInfo = sponsorInfo)
                                }
                            }
                        )
                        Spacer(modifier = Modifier.width(paddingMedium))
                        // Bouton like
                        SchoolBasketButton(
                            modifier = Modifier.weight(1f),
                            backgroundColor = AppTheme.colors.errorContainer,
                            imageId = R.drawable.ic_heart,
                            scaleBtnAnimation = scaleHeartBtnAnimation,
                            onBtnClick = {
                                if ((sponsorInfo.sponsorInfo?.campusList?.size ?: 0) > 1) {
                                    // A school with more than one campus is not swiped here. The
                                    // chooser sheet swipes it once a campus is picked.
                                    currentSponsorInfo = sponsorInfo
                                    showBottomSheet = true
                                } else {
                                    coroutineScope.launch {
                                        onSwipeByClickOnButton = true
                                        state.swipe(Direction.Right)
                                        onSwiped(swipedLiked = true, sponsorInfo = sponsorInfo)
                                    }
                                }
                            }
                        )
                        Spacer(modifier = Modifier.weight(0.75f))
                    }
                }
            }
        }
    }

    // Picking campuses swipes the remembered card right and records it as liked with the chosen
    // campuses. The sheet is hidden at once, without waiting for the swipe animation, and
    // dismissing it leaves the card in the stack.
    if (showBottomSheet) {
        SchoolBasketSponsorCampusChooserBottomSheetView(
            sponsorId = currentSponsorInfo?.sponsorInfo?.id,
            campusList = currentSponsorInfo?.sponsorInfo?.campusList ?: emptyList(),
            engagementType = SponsorLeadEngagmentType.SCHOOL_BASKET,
            viewModel = viewModel,
            onCampusSelected = { selectedCampusList ->
                coroutineScope.launch {
                    // Swipe the current card as liked with the chosen campuses
                    mapSponsorsWithStates
                        .find { it.first == currentSponsorInfo }
                        ?.second
                        ?.apply {
                            // Runs inside apply on the found swipe state, so swipe here animates
                            // that sponsor's card. If the remembered sponsor matches no card, find
                            // returns null and nothing is swiped or recorded.
                            onSwipeByClickOnButton = true
                            swipe(Direction.Right)
                            onSwiped(
                                swipedLiked = true,
                                sponsorInfo = currentSponsorInfo,
                                selectedCampus = selectedCampusList.filterIsInstance<SponsorCampus>()
                            )
                        }
                }
                showBottomSheet = false
            },
            onDismiss = {
                showBottomSheet = false
            }
        )
    }
}

@OptIn(ExperimentalLayoutApi::class)
@Composable
private fun SponsorDomains(
    modifier: Modifier,
    domains: List<SponsorDomain>?,
) {
    // The top padding is added only when there is at least one domain, so a sponsor with no
    // domains takes no extra space above its card.
    FlowRow(
        modifier = if (domains?.isNotEmpty() == true) {
            modifier.padding(top = paddingLarge)
        } else {
            modifier
        },
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // At most the first three domains are shown as chips, and they wrap onto further rows when
        // the width runs out.
        domains?.take(3)?.forEach { domain ->
            Box(
                modifier = Modifier
                    .background(
                        AppTheme.alternateColor,
                        CircleShape
                    )
                    .padding(horizontal = paddingMedium, vertical = paddingSmall),
                contentAlignment = Alignment.Center
            ) {
                // A domain without a name still produces a chip, with empty text.
                Text(modifier = Modifier,
                    text = domain.name ?: "",
                    fontSize = 10.sp,
                    color = Color.White
                )
            }
        }
    }
}

@Composable
private fun SchoolBasketButton(
    modifier: Modifier,
    backgroundColor: Color,
    imageId: Int,
    paddingImage: Dp? = null,
    scaleBtnAnimation: Float,
    onBtnClick: () -> Unit
) {
    // The background and clip come before graphicsLayer and stay outside the scaled layer. The
    // icon can grow up to twice its size while the rounded box keeps its size and still clips it.
    Box(
        modifier = modifier
            .background(
                backgroundColor,
                RoundedCornerShape(16.dp)
            )
            .clip(RoundedCornerShape(16.dp))
            .graphicsLayer(
                scaleX = max(1f, min(2f, scaleBtnAnimation)),
                scaleY = max(1f, min(2f, scaleBtnAnimation)),
            )
            .clickable(onClick = onBtnClick),
        contentAlignment = Alignment.Center
    ) {
        // The icon area is 30 dp. The optional padding goes inside that size, so it shrinks the
        // drawn icon rather than the button.
        Image(
            modifier = Modifier
                .padding(vertical = paddingMedium)
                .size(30.dp).let {
                    if (paddingImage != null) {
                        it.padding(paddingImage)
                    } else {
                        it
                    }
                },
            painter = painterResource(id = imageId),
            contentDescription = null
        )
    }
}

@Composable
private fun SponsorCard(
    modifier: Modifier,
    sponsorInfoWithMedias: SponsorInfoWithMedias?,
    isCurrentShowing: Boolean,
    onItemVisible: () -> Unit,
) {
    val context = LocalContext.current
    // Start at scale 0, so cards that have not yet become current are drawn at zero size and do
    // not show behind the top card.
    var animated by remember { mutableStateOf(false) }
    var scale by remember { mutableStateOf(0f) }
    val scaleAnimation by animateFloatAsState(
        targetValue = scale,
        animationSpec = tween(
            durationMillis = if (animated) 250 else 0,
            easing = LinearEasing
        )
    )
    // The last sponsor this card reacted to. Comparing against it keeps the pop-in and
    // onItemVisible to once per sponsor instead of firing every time isCurrentShowing turns true
    // again after a drag.
    var currentSponsorInfo by rememberSaveable { mutableStateOf<SponsorInfoWithMedias?>(null) }

    // Keyed on isCurrentShowing, so the effect runs again each time the card gains or loses the
    // current slot, for example at the end of a cancelled drag.
    LaunchedEffect(key1 = isCurrentShowing) {
        if (isCurrentShowing && currentSponsorInfo != sponsorInfoWithMedias) {
            currentSponsorInfo = sponsorInfoWithMedias
            animated = false
            scale = 0f
            // Both writes happen in the same effect before the next recomposition, so the
            // animation that follows uses the 250 ms linear spec and goes toward a scale of 1.
            animated = true
            scale = 1f
            // Reported after the scale change, once per sponsor that becomes the current card.
            onItemVisible()
        }
    }

    // The whole card, including its media, is scaled by the animated value.
    Row(
        modifier = modifier
            .fillMaxSize()
            .scale(scaleAnimation),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // Without a basket media file the card is an empty row. Without a local file the media is
        // loaded with no target size.
        sponsorInfoWithMedias?.schoolBasketMediaFile?.let { mediaFile ->
            val (width, height) = mediaFile.mediaFile?.let { getImageSize(it) } ?: Pair(null, null)

            // The requested size is 90 percent of the file's pixel size. For example, a 1000 x 600
            // image is requested at 900 x 540, with corners rounded by 8 dp converted to pixels.
            MediaImage(
                modifier = Modifier.fillMaxSize(),
                file = mediaFile,
                resizeToTargetWidth = width?.let { it * 0.9 }?.toInt(),
                resizeToTargetHeight = height?.let { it * 0.9 }?.toInt(),
                picassoTransformations = *arrayOf(
                    ImageTransformations.roundedCornersTransformation(dpToPx(context, 8f))
                )
            )
        }
    }
}

/**
 * Decodes only the image header. With inJustDecodeBounds no bitmap is allocated and only outWidth
 * and outHeight are filled in; Android sets them to -1 when the file cannot be decoded.
 */
private fun getImageSize(file: File): Pair<Int, Int> {
    val options = BitmapFactory.Options()
    options.inJustDecodeBounds = true
    BitmapFactory.decodeFile(file.absolutePath, options)
    return Pair(options.outWidth, options.outHeight)
}
