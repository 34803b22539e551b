/*
 * Renders a sponsor's details from the view model's LiveData state as a scrolling column: header
 * image with an overlapping logo, an optional excerpt, an optional quiz button and one card per
 * content section. A toolbar and bottom contact tabs are drawn over that column. Two alpha values
 * derived from the scroll position cross-fade the header icons and the toolbar. The parsed sponsor
 * color tints the quiz button and each section card, and the raw color string is handed back to
 * the caller through a callback.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details

import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.compose.components.CardRow
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImage
import com.jaldevan.balthazar.android.ui.core.compose.components.MediaImageWithWhiteRoundedBackground
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.compose.theme.parseColor
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView
import kotlin.math.min

@Composable
fun SponsorInfoOpeSpeScreen(viewModel: SponsorInfoViewModel,
                               onSponsorInfoColorReady: (String) -> Unit,
                               onBackClicked: () -> Unit,
                               onShareButtonClicked: (String?) -> Unit) {
	// The state is null until the LiveData emits, and the let below then renders nothing at all.
	val state = viewModel.dataState.observeAsState().value
	val scrollState = rememberScrollState()

	// The limits are remembered so the getAsPx conversion runs once instead of on every
	// recomposition.
	val toolbarScrollLimit = remember { 170.getAsPx() }
	val headerIconsScrollLimit = remember { 35.getAsPx() }
	// Wrapping the value in derivedStateOf means readers recompose only when the computed alpha
	// changes, not on every scroll pixel.
	val headerIconsAlphaValue by remember {
		derivedStateOf {
			// The scroll is clamped to the limit, so alpha goes from 1 to 0. For example, a scroll
			// of half the limit gives 0.5, and anything at or past the limit gives 0.
			val scrollValue = min(scrollState.value, headerIconsScrollLimit)
			1 - scrollValue.toFloat() / headerIconsScrollLimit
		}
	}
	// This is the mirror of the header alpha: the toolbar fades in from 0 and stays fully opaque
	// (1) once the scroll reaches the limit.
	val toolbarAlphaValue by remember {
		derivedStateOf {
			val scrollValue = min(scrollState.value, toolbarScrollLimit)
			scrollValue.toFloat() / toolbarScrollLimit
		}
	}

	state?.let {

		val sponsorInfo = state.sponsorInfoWithMedias?.sponsorInfo
		// An Unspecified parse result falls back to AppTheme.alternateColor, so the buttons and
		// cards always get a usable tint.
		val sponsorColor =
			Color.parseColor(sponsorInfo?.displayColor).takeIf { it != Color.Unspecified }
				?: AppTheme.alternateColor
		// The raw string is passed on whenever it is non-null, even if it did not parse. The
		// callback runs on every recomposition of this block.
		sponsorInfo?.displayColor?.let {
			onSponsorInfoColorReady(it)
		}

		// Box draws its children in order, so the toolbar and the tabs declared after the column
		// appear on top of the scrolling content.
		Box(modifier = Modifier.supportWideScreen(), contentAlignment = Alignment.TopStart) {

			// Content
			Column(modifier = Modifier.verticalScroll(scrollState), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
				// The header uses the second media entry. With fewer than two entries, getOrNull
				// returns null and no header image is shown.
				val headerMedia = state.sponsorInfoWithMedias?.medias?.getOrNull(1)
				val sponsorLogoMedia = state.sponsorInfoWithMedias?.logoMediaFile

				SponsorHeaderWithImageAndLogo(
					headerMedia,
					sponsorLogoMedia,
					headerIconsAlphaValue,
					onBackClicked,
					state.showShareButton,
					sponsorInfo?.shareText,
					onShareButtonClicked
				)
				// The 70dp (top padding or spacer) clears the logo, which hangs 50dp below the
				// header. With an excerpt, a further 10dp spacer follows the text.
				sponsorInfo?.excerpt?.takeIf { it.isNotEmpty() }?.let { excerpt ->
					Text(text = excerpt,
						 modifier = Modifier
							 .padding(
								 start = paddingMedium,
								 top = 70.dp,
								 end = paddingMedium,
								 bottom = paddingMedium
							 )
							 .fillMaxWidth(),
						 fontSize = 20.sp,
						 fontWeight = FontWeight.ExtraBold,
						 textAlign = TextAlign.Center)
					Spacer(Modifier.size(10.dp))
				} ?: Spacer(Modifier.size(70.dp))

				// The label falls back to an empty string when state.quizButtonLabel is null.
				if (state.showQuizButton) {
					ColoredLargeButton(modifier = Modifier.padding(start = 24.dp, end = 24.dp, bottom = 20.dp),
									   label = state.quizButtonLabel.orEmpty(),
									   color = sponsorColor,
									   onClick = viewModel::onQuizButtonClicked)
				}

				// Each card takes the media at the same index, so a non-null media list needs at
				// least as many entries as the content list. A null media list gives every card
				// null media.
				state.sponsorInfoContentList?.forEachIndexed { index, sponsorContent ->
					val mediaFile = state.sponsorContentMediaList?.get(index)
					CardSponsorInfoSectionContent(sponsorColor, sponsorContent, mediaFile) {
						viewModel.onSponsorInfoSectionClicked(sponsorContent)
					}
				}

				// This bottom space lets the last card scroll up past the contact tabs drawn over
				// the column.
				Spacer(Modifier.size(110.dp))
			}

			// Top bar
			SponsorInfoToolbar(
				sponsorInfo?.title,
				toolbarAlphaValue,
				onBackClicked,
				state.showShareButton,
				sponsorInfo?.shareText,
				onShareButtonClicked
			)

			// Bottom tabs
			sponsorInfo?.let { info ->
				ContactBottomTabs(
					sponsorInfo = info,
					viewModel = viewModel,
					state.showCallButton,
					state.showWhatsappButton,
					state.showBrochureButton,
					state.showWebsiteButton
				)
			}

		}


	}
}

/**
 * Stacks the full-width header image and the bottom-centered logo, then overlays the back and
 * share actions. Their alpha comes from the caller's scroll-derived value.
 */
@Composable
fun SponsorHeaderWithImageAndLogo(
	imageMediaFile: MediaWithFile?,
	logoMediaFile: MediaWithFile?,
	headerIconsAlphaValue: Float,
	onBackClicked: () -> Unit,
	showShareButton: Boolean,
	shareText: String?,
	onShareButtonClicked: (String?) -> Unit
) {
	Box {
		Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.BottomCenter) {
			imageMediaFile?.let {
				SponsorInfoHeaderImageFullWidth(
					modifier = Modifier.fillMaxWidth(), it
				)
			}

			logoMediaFile?.let {
				// The 50dp offset is half of the 100dp logo height, so the logo straddles the
				// bottom edge of the image.
				MediaImageWithWhiteRoundedBackground(
					modifier = Modifier
						.height(100.dp)
						.wrapContentWidth()
						.offset(y = 50.dp)
						.shadow(
							elevation = 3.dp, shape = RoundedCornerShape(22.dp)
						), file = it, internalPaddingDp = 16, maxWidthInDp = 300, heightInDp = 100
				)
			}
		}
		// Declared after the inner Box so the actions draw over the image and logo.
		SponsorInfoHeaderActions(
			headerIconsAlphaValue,
			onBackClicked,
			showShareButton,
			shareText,
			onShareButtonClicked
		)
	}
}

/**
 * Hosts a MediaImageView inside Compose. The update block is empty, so the media is set only when
 * the view is created, and later changes to mediaWithFile are not applied.
 */
@Composable
private fun SponsorInfoHeaderImageFullWidth(
	modifier: Modifier = Modifier, mediaWithFile: MediaWithFile?
) {
	AndroidView(factory = { context ->
		MediaImageView(context).apply {
			// Full width with wrap-content height, together with adjustViewBounds, lets the view's
			// height follow the image's aspect ratio.
			layoutParams = ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
			)
			adjustViewBounds = true
			// A fixed color filter is applied through the image transformations so the header
			// actions stay readable over the picture.
			setMediaWithFile(
				mediaWithFile = mediaWithFile, picassoTransformations = *arrayOf(
					ImageTransformations.colorFilterTransformation(
						android.graphics.Color.parseColor(
							"#64000000"
						)
					)
				)
			)
		}
	}, modifier = modifier, update = { })
}

/**
 * A fixed-height 125dp card with the section title and a "more" link on the left and a 90dp
 * center-cropped image on the right; clicking anywhere calls onClicked.
 */
@Composable
private fun CardSponsorInfoSectionContent(
	sponsorColor: Color,
	content: SponsorInfoContent,
	contentMedia: MediaWithFile?,
	onClicked: () -> Unit
) {
	CardRow(
		onClick = onClicked,
		modifier = Modifier
			.height(125.dp)
			.padding(horizontal = paddingScreen, vertical = 7.dp),
		elevation = 0.dp
	) {
		// weight(1f) gives the text column whatever width remains after the fixed 90dp image.
		Column(
			modifier = Modifier
				.fillMaxHeight()
				.fillMaxWidth()
				.weight(1f)
				.padding(horizontal = 14.dp, vertical = 10.dp),
			verticalArrangement = Arrangement.Center,
			horizontalAlignment = Alignment.Start
		) {
			// A missing title shows as empty text, and long titles are cut to two lines with an
			// ellipsis.
			Text(
				text = content.title.orEmpty(),
				modifier = Modifier.padding(top = 3.dp),
				fontSize = 14.sp,
				fontWeight = FontWeight.Bold,
				textAlign = TextAlign.Start,
				overflow = TextOverflow.Ellipsis,
				maxLines = 2
			)

			TextMoreInfo(
				modifier = Modifier.padding(top = 14.dp, bottom = 14.dp), sponsorColor = sponsorColor
			)

		}
		MediaImage(
			modifier = Modifier
				.width(90.dp)
				.fillMaxHeight(), file = contentMedia,
			imageScaleType = ImageView.ScaleType.CENTER_CROP
		)
	}
}

/**
 * Draws a label and a right arrow side by side, both tinted with the sponsor color so the link
 * matches the screen's accent.
 */
@Composable
private fun TextMoreInfo(modifier: Modifier, sponsorColor: Color) {
	Row(
		modifier = modifier,
		horizontalArrangement = Arrangement.Start,
		verticalAlignment = Alignment.CenterVertically
	) {
		Text(
			text = stringResource(com.jaldevan.testsdefrancaisv2.R.string.common_more),
			modifier = Modifier.padding(top = 0.dp),
			color = sponsorColor,
			fontSize = 12.sp
		)
		Spacer(Modifier.size(8.dp))
		Icon(
			painter = painterResource(R.drawable.ic_arrow_right),
			modifier = Modifier
				.height(9.dp)
				.padding(top = 3.dp),
			contentDescription = null,
			tint = sponsorColor
		)
	}
}
