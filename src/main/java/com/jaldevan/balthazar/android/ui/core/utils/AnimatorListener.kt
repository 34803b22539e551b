package com.jaldevan.balthazar.android.ui.core.utils

import android.animation.AnimatorListenerAdapter

/**
 * An animator listener whose callbacks all do nothing: override only the ones needed.
 */
open class AnimatorListener : AnimatorListenerAdapter()
