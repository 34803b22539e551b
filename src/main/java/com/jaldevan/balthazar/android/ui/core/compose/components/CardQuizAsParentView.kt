/*
 * Renders a quiz card: an uppercase title and a message sit above a strip in another colour that
 * holds one action button, while an icon is drawn over the card's bottom-right corner. The icon
 * width also sets the right-hand padding of the message row and of the button, so that neither
 * runs under the icon. A flag picks either a progress button that reads a RemoteDataState of User
 * or a plain button, and both call the same click callback.
 */
package com.jaldevan.balthazar.android.ui.core.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorTextDefault
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.user.model.User

/**
 * imageWidthInDp is used in three places: as the icon box width, as the message row's end padding
 * (width minus 10) and as the button's end padding (width plus 20). With the default of 110 these
 * are 110, 100 and 130 dp. buttonActionState is read only when btnWithLoader is true.
 */
@Composable
fun CardQuizAsParent(
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    buttonLabel: String,
    @DrawableRes iconResId: Int,
    imageWidthInDp: Int = 110,
    border: BorderStroke? = null,
    btnWithLoader: Boolean = false,
    onCardClicked: () -> Unit,
    buttonActionState: RemoteDataState<User>? = null
) {
    // The CardBox content scope supplies the align modifier that pins the Image below. The zero
    // elevation and the light alternate background set the card apart from the button strip.
    CardBox(
        null,
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        border = border,
        backgroundColor = AppTheme.alternateLightColor,
        elevation = 0.dp
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                modifier = Modifier.padding(
                    start = 20.dp, end = 40.dp, top = 18.dp, bottom = 11.dp
                ),
                text = title.uppercase(),
                color = AppTheme.alternateColor,
                fontSize = 17.sp,
                fontWeight = FontWeight.ExtraBold
            )
            // The end padding leaves a gap for the icon, so the message wraps before it reaches
            // the image. weight(1F) lets the message take whatever width the row has left after
            // padding.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 0.dp, end = (imageWidthInDp - 10).dp, top = 0.dp, bottom = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                TextI18NWithStrongAsExtraBold(
                    modifier = Modifier.padding(
                        start = 20.dp,
                        end = 12.dp,
                        top = 0.dp,
                        bottom = 5.dp
                    ).weight(1F),
                    text = message,
                    color = colorTextDefault,
                    fontSize = 16.sp
                )
            }

            // The strip's cardBackgroundColor spans the full width and frames the button with 18
            // dp spacers above and below.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = AppTheme.cardBackgroundColor
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(modifier = Modifier.size(18.dp))
                // Both branches use the same label, callback and padding, so only the button type
                // changes.
                if (btnWithLoader) {
                    GamingCircularProgressButton(
                        modifier = Modifier
                            .padding(
                                start = 16.dp,
                                end = (imageWidthInDp + 20).dp,
                                top = 0.dp,
                                bottom = 0.dp
                            ),
                        label = buttonLabel,
                        onClick = onCardClicked,
                        state = buttonActionState
                    )
                } else {
                    AlternateColorIntermediateButon(
                        modifier = Modifier
                            .padding(start = 16.dp, end = (imageWidthInDp + 20).dp, top = 0.dp, bottom = 0.dp),
                        label = buttonLabel,
                        onClick = onCardClicked
                    )
                }
                Spacer(modifier = Modifier.size(18.dp))
            }
        }
        // The Image is declared after the Column, so it is drawn on top of it. Because padding
        // follows width(110), the picture itself gets 90 dp. It sits 20 dp from the right edge and
        // 55 dp up from the bottom. With a null contentDescription, accessibility services treat
        // it as decoration.
        Image(
            modifier = Modifier
                .width(imageWidthInDp.dp)
                .align(Alignment.BottomEnd)
                .padding(start = 0.dp, end = 20.dp, top = 0.dp, bottom = 55.dp),
            painter = painterResource(iconResId),
            contentDescription = null,
            contentScale = ContentScale.Fit
        )
    }
}
