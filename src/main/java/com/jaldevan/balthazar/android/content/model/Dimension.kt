package com.jaldevan.balthazar.android.content.model

/**
 * A dimension of a dimension test and the range of its score.
 */
data class Dimension(
    val id: String,
    val name: String,
    val min: Int,
    val max: Int
)
