package com.jaldevan.balthazar.android.ui.core.utils

import android.view.View
import androidx.annotation.DrawableRes

/**
 * A tip shown in a balloon under the anchor view. Without an anchor the tip is skipped.
 */
class TipkitXML(
    val tipTargetId: TipkitID,
    val anchorView: View?,
    val tipTitle: String,
    val tipDescription: String,
    @DrawableRes val tipImageResId: Int
) : INomadTipkit {
    override fun id(): TipkitID = tipTargetId
}
