/*
 * Adds String overloads of equal and notEqual to ObjectBox query builders. They always compare
 * case-insensitively and treat a null value as the empty string.
 */
package com.jaldevan.balthazar.android.core.storage.objectbox

import io.objectbox.Property
import io.objectbox.query.QueryBuilder

fun <T> QueryBuilder<T>.equal(property: Property<T>, value: String?):QueryBuilder<T> {
    return this.equal(property, value ?: "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
}

fun <T> QueryBuilder<T>.notEqual(property: Property<T>, value: String?):QueryBuilder<T> {
    return this.notEqual(property, value ?: "", QueryBuilder.StringOrder.CASE_INSENSITIVE)
}
