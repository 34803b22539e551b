/*
 * Stores a string-keyed map in an ObjectBox entity as a JSON string, using a Moshi map adapter in
 * both directions. Writing serializes the map directly. Reading parses the JSON and turns numbers
 * that come back as whole-valued Doubles into integer types: top-level values and values in nested
 * maps become Long, while list elements become Int. doConvertDoubleInMap handles maps one level
 * down. Maps inside those maps keep their Doubles. Null values are dropped from the top-level map
 * and from lists.
 */
package com.jaldevan.balthazar.android.core.storage.objectbox

import com.jaldevan.balthazar.android.core.network.retrofit.moshi.MoshiUtils
import com.squareup.moshi.JsonAdapter
import io.objectbox.converter.PropertyConverter
import timber.log.Timber

class DataMapConverter: PropertyConverter<Map<String, Any?>?, String> {

    // The map adapter reads JSON null values as null, so the values are Any? at run time.
    @Suppress("UNCHECKED_CAST")
    private val moshiJsonAdapter: JsonAdapter<Map<String, Any?>> =
        MoshiUtils.moshiMapAdapter() as JsonAdapter<Map<String, Any?>>

    /**
     * A null column gives null, a JSON literal null gives an empty map, and a parse failure is
     * logged and gives null.
     */
    @Suppress("UNCHECKED_CAST")
    override fun convertToEntityProperty(databaseValue: String?): Map<String, Any?>? {
        return if (databaseValue != null) {
            try {
                moshiJsonAdapter.fromJson(databaseValue)?.let { valueMap ->
                    valueMap.toMutableMap().let { mutableValueMap ->
                        for (entry in mutableValueMap) {
                            val key: String = entry.key
                            val value: Any? = entry.value
                            when (value) {
                                is Double -> {
                                    // E.g. 42.0 becomes Long 42. 2.5 truncates to 2, fails the
                                    // comparison and stays a Double.
                                    if (value.toLong().toDouble() == value) {
                                        mutableValueMap[key] = value.toLong()
                                    } else if (value.toLong().toDouble() == value) {
                                        mutableValueMap[key] = value.toInt()
                                    }
                                }
                                // Handle nested map
                                is Map<*, *> -> {
                                    // The nested map is copied, converted, then stored back under
                                    // the same key.
                                    val valueAsMap = (value as Map<String, Any?>).toMutableMap()
                                    doConvertDoubleInMap(valueAsMap)
                                    mutableValueMap[key] = valueAsMap
                                }
                                is List<*> -> {
                                    try {
                                        // An empty list is left as it is. A non-empty one is
                                        // rebuilt without its null elements.
                                        if (value.isNotEmpty()) {
                                            val newListValue: MutableList<Any?> = mutableListOf()
                                            value.filterNotNull().let { listValue ->
                                                for (element in listValue) {
                                                    if (element is Double) {
                                                        // List elements become Int, not Long: 3.0 becomes 3.
                                                        // A whole number beyond the Int range fails the
                                                        // check, because toInt clamps it, and stays a
                                                        // Double.
                                                        if (element == element.toInt().toDouble()) {
                                                            newListValue.add(element.toInt())
                                                        } else {
                                                            newListValue.add(element)
                                                        }
                                                    } else if (element is Map<*, *>) {
                                                        val elementAsMap =
                                                            (element as Map<String, Any?>).toMutableMap()
                                                        // Maps inside a list get the same one-level
                                                        // conversion as nested map values.
                                                        doConvertDoubleInMap(elementAsMap)
                                                        newListValue.add(elementAsMap)
                                                    } else {
                                                        newListValue.add(element)
                                                    }
                                                }
                                                mutableValueMap[key] = newListValue
                                            }
                                        }
                                    } catch (ex: Exception) {
                                        Timber.e("Error transforming List of double to List of int")
                                        // On any failure while rebuilding, the original list is
                                        // kept, nulls included.
                                        mutableValueMap[key] = value
                                    }
                                }
                            }
                        } // end for
                        // Only top-level null values are removed here. Nulls inside nested maps
                        // stay.
                        mutableValueMap.filterValues { it != null }
                    }
                } ?: mutableMapOf()
            } catch (ex: Exception) {
                Timber.e("Error mapping 'eventData' value")
                null
            }
        } else {
            null
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun doConvertDoubleInMap(valueMap: MutableMap<String, Any?>?) {
        try {
            valueMap?.let {
                for (entry in valueMap) {
                    val key: String = entry.key
                    val value: Any? = entry.value
                    when (value) {
                        is Double -> {
                            if (value.toLong().toDouble() == value) {
                                valueMap[key] = value.toLong()
                            } else if (value.toInt().toDouble() == value) {
                                valueMap[key] = value.toInt()
                            }
                        }
                        is List<*> -> {
                            try {
                                if (value.isNotEmpty()) {
                                    val newListValue: MutableList<Any?> = mutableListOf()
                                    value.filterNotNull().let { listValue ->
                                        for (element in listValue) {
                                            if (element is Double) {
                                                if (element == element.toInt().toDouble()) {
                                                    newListValue.add(element.toInt())
                                                } else {
                                                    newListValue.add(element)
                                                }
                                            } else {
                                                newListValue.add(element)
                                            }
                                        }
                                        valueMap[key] = newListValue
                                    }
                                }
                            } catch (ex: java.lang.Exception) {
                                Timber.e("Error transforming List of double to List of int")
                                valueMap[key] = value
                            }
                        }
                    }
                } // end for
            }
        } catch (ex: java.lang.Exception) {
            // An error outside the per-list handling is logged, and the map keeps the conversions
            // made so far. The caller still stores it.
            Timber.e("Error Double in value Map into long or int")
        }
    }

    /**
     * A null map is stored as a null column rather than as JSON text.
     */
    override fun convertToDatabaseValue(entityProperty: Map<String, Any?>?): String? {
        return entityProperty?.let { moshiJsonAdapter.toJson(it) }
    }
}
