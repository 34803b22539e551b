/*
 * Holds a timebomb's icon, title, description, url, version and optional start and end dates.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.model

import java.util.Date

data class Timebomb(
    val cloudinaryIcon: String?,
    val title: String?,
    val description: String?,
    val url: String?,
    val version: String?,
    val startDate: Date?,
    val endDate: Date?
)
