/*
 * Stored row pairing a category id with its raw JSON text.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities

class DBAdaptiveNextCategory {
    var objectId: Long = 0
    var categoryId: String? = null
    var rawJson: String? = null
}
