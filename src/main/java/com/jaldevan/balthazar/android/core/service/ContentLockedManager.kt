package com.jaldevan.balthazar.android.core.service

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.widget.TextView
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.jaldevan.balthazar.android.ui.core.sharedRes.asPx
import com.jaldevan.testsdefrancaisv2.R

@Composable
fun PremiumIndicators(lockStatus: ContentLockStatus?, iconSizeInDp: Int = 18) {
    // The diamond shows for every status except UNLOCKED_ALWAYS_FREE. A null status matches none
    // of these checks, so nothing is drawn.
    if (ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION == lockStatus || ContentLockStatus.LOCKED == lockStatus || ContentLockStatus.UNLOCKED_IS_FIRST_TRY == lockStatus || ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET == lockStatus) {
        Image(
            painterResource(R.drawable.ic_nomadplus_diamant), "",
            modifier = Modifier
                .size(iconSizeInDp.dp)
                .padding(end = 8.dp)
        )
        // Only the first-try state adds the extra marker text after the icon.
        if (ContentLockStatus.UNLOCKED_IS_FIRST_TRY == lockStatus) Text(text = "\uD83C\uDF81  ")
    }
}

fun setTextWithPremiumIndicators(
    textView: TextView?,
    text: String?,
    lockStatus: ContentLockStatus?,
    iconSizeInDp: Int = 18
) {
    textView?.let {
        if (ContentLockStatus.UNLOCKED_BY_SUBSCRIPTION == lockStatus || ContentLockStatus.LOCKED == lockStatus || ContentLockStatus.UNLOCKED_IS_FIRST_TRY == lockStatus || ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET == lockStatus) {
            // Force left padding + diamond
            ContextCompat.getDrawable(
                textView.context,
                R.drawable.ic_nomadplus_diamant
            )?.let {

                val resize = iconSizeInDp.asPx
                // The bounds are square: iconSizeInDp converted to pixels, 18dp by default.
                it.setBounds(0, 0, resize, resize)
                val imageSpan = ImageSpan(it, ImageSpan.ALIGN_CENTER)
                // force left padding
                val ssb = SpannableStringBuilder()
                if (ContentLockStatus.UNLOCKED_IS_FIRST_TRY == lockStatus)
                    ssb.append("   " + "\uD83C\uDF81  " + text)
                else
                    ssb.append("   " + text)
                // The span covers only index 0, so the icon replaces the first of the three
                // leading spaces. The other two spaces act as padding before the text.
                ssb.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                textView.text = ssb
            }

        } else {
            // When no indicator applies, the text is set as-is and any earlier span is replaced.
            textView.text = text
        }
    }
}
