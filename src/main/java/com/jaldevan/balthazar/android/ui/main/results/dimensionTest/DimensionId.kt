package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

/**
 * Id of a dimension as the analysis criteria and the question counts name it.
 */
typealias DimensionId = String
