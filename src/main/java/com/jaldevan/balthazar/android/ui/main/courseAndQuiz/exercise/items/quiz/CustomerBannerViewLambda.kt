/*
 * A function object that takes a CustomerBannerView and does nothing with it, usable as a no-op
 * callback.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.items.quiz

import com.jaldevan.balthazar.android.ui.core.views.CustomerBannerView

import kotlin.jvm.internal.Lambda

private object CustomerBannerViewLambda : Lambda<Unit>(1), (CustomerBannerView) -> Unit {
    override fun invoke(view: CustomerBannerView) {}
}
