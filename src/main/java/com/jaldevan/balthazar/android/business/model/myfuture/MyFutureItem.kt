package com.jaldevan.balthazar.android.business.model.myfuture

import android.os.Parcelable

/**
 * A node of the My Future tree: a MyFutureBox or a SponsorInfo.
 */
interface MyFutureItem : Parcelable
