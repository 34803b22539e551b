/*
 * Converts ApiProgressionV2 to and from JSON by matching each of its five keys to a field. Reading
 * gathers values into locals with a flag per field, then builds the object once the whole JSON
 * object is consumed. Writing emits the five keys in alphabetical order, each through the shared
 * string adapter or the map adapter.
 */
package com.jaldevan.balthazar.android.progressionsV2.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Moshi adapter for [ApiProgressionV2]; only fields present in the JSON are assigned.
 */
class ApiProgressionV2JsonAdapter(moshi: Moshi) : JsonAdapter<ApiProgressionV2>() {

    /**
     * The position of each name is the index that selectName returns in fromJson, so reordering
     * this list means renumbering the when branches.
     */
    private val options = JsonReader.Options.of("contentId", "data", "member", "type", "userUpdatedAt")
    private val nullableStringAdapter = moshi.adapter<String?>(String::class.java, emptySet(), "contentId")
    /**
     * Requests Map<String, Any>, so the values inside come from Moshi's handling of Any, which
     * reads JSON numbers as Double and nested objects as maps.
     */
    private val nullableMapOfStringNullableAnyAdapter = moshi.adapter<Map<String, Any?>?>(Types.newParameterizedType(MutableMap::class.java, String::class.java, Any::class.java), emptySet(), "data")

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiProgressionV2)"
    }

    /**
     * Expects a JSON object at the reader's position; beginObject fails on anything else.
     */
    override fun fromJson(reader: JsonReader): ApiProgressionV2 {
        var contentId: String? = null
        var data: Map<String, Any?>? = null
        var member: String? = null
        var type: String? = null
        var userUpdatedAt: String? = null
        // The flags tell a key that was absent apart from one that was explicitly null, since both
        // leave the local null.
        var contentId_isSet = false
        var data_isSet = false
        var member_isSet = false
        var type_isSet = false
        var userUpdatedAt_isSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped along with its value so the loop stays
            // aligned; a repeated key overwrites the earlier value.
            when (reader.selectName(this.options)) {
                0 -> { contentId = this.nullableStringAdapter.fromJson(reader); contentId_isSet = true }
                1 -> { data = this.nullableMapOfStringNullableAnyAdapter.fromJson(reader); data_isSet = true }
                2 -> { member = this.nullableStringAdapter.fromJson(reader); member_isSet = true }
                3 -> { type = this.nullableStringAdapter.fromJson(reader); type_isSet = true }
                4 -> { userUpdatedAt = this.nullableStringAdapter.fromJson(reader); userUpdatedAt_isSet = true }
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return ApiProgressionV2().apply {
            if (contentId_isSet) { this.contentId = contentId }
            if (data_isSet) { this.data = data }
            if (member_isSet) { this.member = member }
            if (type_isSet) { this.type = type }
            if (userUpdatedAt_isSet) { this.userUpdatedAt = userUpdatedAt }
        }
    }

    /**
     * A null value throws instead of writing JSON null; nullable callers have to wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: ApiProgressionV2?) {
        value?.run {
            writer.beginObject()
            writer.name("contentId")
            this@ApiProgressionV2JsonAdapter.nullableStringAdapter.toJson(writer, contentId)
            writer.name("data")
            this@ApiProgressionV2JsonAdapter.nullableMapOfStringNullableAnyAdapter.toJson(writer, data)
            writer.name("member")
            this@ApiProgressionV2JsonAdapter.nullableStringAdapter.toJson(writer, member)
            writer.name("type")
            this@ApiProgressionV2JsonAdapter.nullableStringAdapter.toJson(writer, type)
            writer.name("userUpdatedAt")
            this@ApiProgressionV2JsonAdapter.nullableStringAdapter.toJson(writer, userUpdatedAt)
            writer.endObject()
        } ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
}
