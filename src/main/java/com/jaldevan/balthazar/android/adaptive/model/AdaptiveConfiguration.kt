/*
 * Immutable bundle of three float weights, two integer time constants, an optional version and a
 * flag.
 */
package com.jaldevan.balthazar.android.adaptive.model

data class AdaptiveConfiguration(
    val wPedago: Float,
    val wHist: Float,
    val wNew: Float,
    val timeConstant1: Int,
    val timeConstant2: Int,
    val version: String?,
    val irtSwitchEnabled: Boolean
)
