/*
 * Converts JSON objects to and from ApiDimension with Moshi, using the keys id, max, min and name.
 * The two string keys follow the present-or-absent rule with flags, so an explicit null overwrites
 * the default. max and min go through a non-null Int adapter: a null value raises an error, and a
 * missing key keeps ApiDimension's default. toJson writes all four keys and rejects a null root.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiDimensionJsonAdapter(moshi: Moshi) : JsonAdapter<ApiDimension>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "max", "min", "name")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Int::class.java requests the primitive int adapter, which reads a number and does not
     * produce null for max or min.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "max")

    /**
     * Capacity 34 is 21 for "GeneratedJsonAdapter(", 12 for "ApiDimension" and 1 for ")".
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ApiDimension").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiDimension {
        var id: String? = null
        var max: Int? = null
        var min: Int? = null
        var name: String? = null
        // max and min need no flag, because a null local for them can only mean the key was
        // absent.
        var idSet = false
        var nameSet = false
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                1 -> {
                    max = intAdapter.fromJson(reader)
                    if (max == null) {
                        throw Util.unexpectedNull("max", "max", reader)
                    }
                }
                2 -> {
                    min = intAdapter.fromJson(reader)
                    if (min == null) {
                        throw Util.unexpectedNull("min", "min", reader)
                    }
                }
                3 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    nameSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiDimension().also {
            if (idSet) {
                it.id = id
            }
            // For example, {"min":2} sets min to 2 and leaves max at ApiDimension's default value.
            it.max = max ?: it.max
            it.min = min ?: it.min
            if (nameSet) {
                it.name = name
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiDimension?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("max")
        intAdapter.toJson(writer, value_.max)
        writer.name("min")
        intAdapter.toJson(writer, value_.min)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.endObject()
    }
}
