/*
 * Describes a profiling refresh; every field is nullable, so readers must handle absent values.
 */
package com.jaldevan.balthazar.android.family.model

import java.util.Date

data class RefreshProfiling(
    val step: String?,
    val profilingId: String?,
    val placeholderId: String?,
    val enforcedAt: Date?,
    val mandatory: Boolean?
)
