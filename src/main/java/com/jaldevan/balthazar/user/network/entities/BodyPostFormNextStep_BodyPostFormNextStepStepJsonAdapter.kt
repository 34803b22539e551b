/*
 * Converts the nested step object to and from JSON with Moshi, using one delegate adapter for each
 * of its three optional properties. fromJson matches each key by its position in the options list
 * and sends it to the matching adapter. A per-field flag records whether the key was present, and
 * only keys that were seen are copied onto an object built by the no-argument constructor. toJson
 * writes all three names in a fixed order and rejects a null root value.
 */
package com.jaldevan.balthazar.user.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class BodyPostFormNextStep_BodyPostFormNextStepStepJsonAdapter(moshi: Moshi) : JsonAdapter<BodyPostFormNextStep.BodyPostFormNextStepStep>() {
    /**
     * The order of these names fixes the indexes 0, 1 and 2 that selectName returns in fromJson,
     * so reordering them would send values to the wrong adapter.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", 
        "index", "memberValues")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "index")

    /**
     * Values are typed Any, so nested JSON arrives as generic Moshi structures: objects as maps,
     * arrays as lists, and numbers as Double.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
            moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            Any::class.javaObjectType), emptySet(), "memberValues")

    override fun toString(): String = "GeneratedJsonAdapter(" +
            "BodyPostFormNextStep.BodyPostFormNextStepStep)"

    override fun fromJson(reader: JsonReader): BodyPostFormNextStep.BodyPostFormNextStepStep {
        reader.beginObject()
        var id: String? = null
        var index: Int? = null
        var memberValues: Map<String, Any?>? = null
        // These flags tell an absent key from an explicit null: the locals start as null either
        // way, and only the flag shows whether the JSON supplied the value.
        var id_set = false
        var index_set = false
        var memberValues_set = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                1 -> {
                    index = nullableIntAdapter.fromJson(reader)
                    index_set = true
                }
                2 -> {
                    memberValues = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    memberValues_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped along with the name, or the next
                    // hasNext/selectName would read it as a key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"index":null} sets index to null, while {} leaves index at whatever the
        // constructor assigned.
        val result = BodyPostFormNextStep.BodyPostFormNextStepStep()
        if (id_set) {
            result.id = id
        }
        if (index_set) {
            result.index = index
        }
        if (memberValues_set) {
            result.memberValues = memberValues
        }
        return result
    }

    /**
     * Nulls are refused here rather than written, so callers that can hold a null step must use
     * the nullSafe wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: BodyPostFormNextStep.BodyPostFormNextStepStep?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("index")
        nullableIntAdapter.toJson(writer, value_.index)
        writer.name("memberValues")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.memberValues)
        writer.endObject()
    }
}
