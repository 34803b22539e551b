/*
 * Converts ApiAppEvent objects to and from JSON with Moshi, covering nine named properties.
 * fromJson reads the object once and matches each key against a fixed options table. It decodes
 * each value with either a nullable string adapter or a nullable map adapter, then copies only the
 * properties that were present onto a new ApiAppEvent. toJson writes all nine names in a fixed
 * order through the same two delegate adapters. Both delegates are built once, from the Moshi
 * instance given to the constructor.
 */
package com.jaldevan.balthazar.android.appEvents.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiAppEventJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAppEvent>() {

    /**
     * Each name's position here is the index that selectName returns, and the when branches in
     * fromJson are numbered to match. Adding or reordering a name means renumbering those
     * branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("appId", "appVersion", "associatedModel", "contentId", "eventData", "eventDate", "eventType", "libraryBookId", "member")

    /**
     * Shared by all eight string properties, so any of them may be a JSON null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet<Annotation>(), "appId")

    /**
     * Handles eventData, a JSON object with string keys and untyped values; the object itself may
     * also be null.
     */
    private val nullableMapOfStringNullableAnyAdapter: JsonAdapter<Map<String, Any?>?> =
        moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet<Annotation>(), "eventData")

    @Suppress("ConvertToStringTemplate", "DEPRECATION")
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("ApiAppEvent").append(')') }

    /**
     * An absent key and a key with an explicit null are handled differently. Each property has a
     * value and a Set flag, and only flagged properties are assigned. So an absent key keeps
     * whatever ApiAppEvent() starts with, while "appId": null overwrites it with null. A repeated
     * key is decoded twice and the later value wins.
     */
    override fun fromJson(reader: JsonReader): ApiAppEvent? {
        reader.beginObject()
        var appId: String? = null
        var appVersion: String? = null
        var associatedModel: String? = null
        var contentId: String? = null
        var eventData: Map<String, Any?>? = null
        var eventDate: String? = null
        var eventType: String? = null
        var libraryBookId: String? = null
        var member: String? = null

        var appIdSet = false
        var appVersionSet = false
        var associatedModelSet = false
        var contentIdSet = false
        var eventDataSet = false
        var eventDateSet = false
        var eventTypeSet = false
        var libraryBookIdSet = false
        var memberSet = false

        while (reader.hasNext()) {
            // selectName compares the next name with options and returns its index, or -1 when
            // nothing matches; for example "eventType" gives 6.
            when (reader.selectName(options)) {
                0 -> {
                    appId = nullableStringAdapter.fromJson(reader)
                    appIdSet = true
                }
                1 -> {
                    appVersion = nullableStringAdapter.fromJson(reader)
                    appVersionSet = true
                }
                2 -> {
                    associatedModel = nullableStringAdapter.fromJson(reader)
                    associatedModelSet = true
                }
                3 -> {
                    contentId = nullableStringAdapter.fromJson(reader)
                    contentIdSet = true
                }
                4 -> {
                    eventData = nullableMapOfStringNullableAnyAdapter.fromJson(reader)
                    eventDataSet = true
                }
                5 -> {
                    eventDate = nullableStringAdapter.fromJson(reader)
                    eventDateSet = true
                }
                6 -> {
                    eventType = nullableStringAdapter.fromJson(reader)
                    eventTypeSet = true
                }
                7 -> {
                    libraryBookId = nullableStringAdapter.fromJson(reader)
                    libraryBookIdSet = true
                }
                8 -> {
                    member = nullableStringAdapter.fromJson(reader)
                    memberSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is built with its no-argument constructor and then filled in, so ApiAppEvent
        // needs a constructor without parameters and mutable properties.
        val result = ApiAppEvent()
        if (appIdSet) result.appId = appId
        if (appVersionSet) result.appVersion = appVersion
        if (associatedModelSet) result.associatedModel = associatedModel
        if (contentIdSet) result.contentId = contentId
        if (eventDataSet) result.eventData = eventData
        if (eventDateSet) result.eventDate = eventDate
        if (eventTypeSet) result.eventType = eventType
        if (libraryBookIdSet) result.libraryBookId = libraryBookId
        if (memberSet) result.member = member
        return result
    }

    /**
     * A null event throws instead of being written as JSON null; wrapping this adapter with
     * nullSafe() adds that handling. All nine names are always emitted. Whether a null property
     * appears as null or is dropped depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ApiAppEvent?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value_.appId)
        writer.name("appVersion")
        nullableStringAdapter.toJson(writer, value_.appVersion)
        writer.name("associatedModel")
        nullableStringAdapter.toJson(writer, value_.associatedModel)
        writer.name("contentId")
        nullableStringAdapter.toJson(writer, value_.contentId)
        writer.name("eventData")
        nullableMapOfStringNullableAnyAdapter.toJson(writer, value_.eventData)
        writer.name("eventDate")
        nullableStringAdapter.toJson(writer, value_.eventDate)
        writer.name("eventType")
        nullableStringAdapter.toJson(writer, value_.eventType)
        writer.name("libraryBookId")
        nullableStringAdapter.toJson(writer, value_.libraryBookId)
        writer.name("member")
        nullableStringAdapter.toJson(writer, value_.member)
        writer.endObject()
    }
}
