package com.jaldevan.balthazar.android.ui.core.utils

import androidx.annotation.DrawableRes

/**
 * A tip shown in compose by TipkitManager.withTipkitCompose. The state holds the balloon window
 * the tip is drawn in, once the composable has created it.
 */
class TipkitCompose(
    val tipkitId: TipkitID,
    val tipkitComposeState: ITipkitComposeState?,
    val title: String,
    val description: String,
    @DrawableRes val iconResId: Int
) : INomadTipkit {
    override fun id(): TipkitID = tipkitId
}
