/*
 * Holds a statement item: an optional title, HTML content and media id.
 */
package com.jaldevan.balthazar.android.content.model

/**
 * Defaults give zero maxPoints and no statementId, so it scores nothing.
 */
data class ExerciseItemStatement(
    override val id: String,
    override val itemType: ExerciseItemType = ExerciseItemType.STATEMENT,
    override val maxPoints: Int = 0,
    override val statementId: String? = null,
    val title: String?,
    val contentHTML: String?,
    val mediaId: String?
) : ExerciseItem()
