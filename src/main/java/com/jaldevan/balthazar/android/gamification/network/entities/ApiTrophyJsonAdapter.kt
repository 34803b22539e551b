/*
 * Turns an ApiTrophy JSON object into an ApiTrophy instance and back using Moshi. Reading walks
 * the object's keys once, matches each one by index against the options table, decodes the value
 * with one of three shared delegate adapters held in fields, and buffers it in a local. Only after
 * the object is closed is an ApiTrophy built with its no-argument constructor and the buffered
 * values copied in, so keys absent from the JSON leave that constructor's defaults untouched.
 * Writing emits all eighteen names in the same fixed order.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Needs the Moshi instance only to look up the delegate adapters once at construction; the adapter
 * keeps no per-call state in its fields, so one instance can read and write many trophies.
 */
class ApiTrophyJsonAdapter(moshi: Moshi) : JsonAdapter<ApiTrophy>() {

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this order. Inserting or reordering a name without renumbering the
     * branches would route values into the wrong property; for example, "order" is tenth, so it
     * arrives as index 9.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "appEventTypeTrigger",
        "buttonDeepLinkLabel",
        "buttonDeepLinkValue",
        "challengeGroup",
        "challengeId",
        "challengeTitle",
        "description",
        "icon",
        "id",
        "order",
        "progress",
        "shortTitle",
        "threshold",
        "title",
        "type",
        "typeTitle",
        "winDate",
        "winTextField"
    )

    /**
     * One nullable String adapter serves all fifteen string properties; the name passed to the
     * lookup does not restrict which keys it handles.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "appEventTypeTrigger")
    /**
     * Non-null numeric adapters: order uses the Int one, while progress and threshold share the
     * Long one.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "progress")

    override fun fromJson(reader: JsonReader): ApiTrophy {
        reader.beginObject()

        // Values are buffered in nullable locals because the whole object must be read before the
        // result is built; for order, progress and threshold, null here means the key never
        // appeared.
        var appEventTypeTrigger: String? = null
        var buttonDeepLinkLabel: String? = null
        var buttonDeepLinkValue: String? = null
        var challengeGroup: String? = null
        var challengeId: String? = null
        var challengeTitle: String? = null
        var description: String? = null
        var icon: String? = null
        var id: String? = null
        var order: Int? = null
        var progress: Long? = null
        var shortTitle: String? = null
        var threshold: Long? = null
        var title: String? = null
        var type: String? = null
        var typeTitle: String? = null
        var winDate: String? = null
        var winTextField: String? = null

        // The used flags tell an absent key apart from one present with an explicit JSON null.
        // Only present keys overwrite the ApiTrophy default, so {"title":null} sets title to null
        // while a missing title keeps the default. The numeric properties need no flag because a
        // read null throws instead of being stored.
        var usedAppEventTypeTrigger = false
        var usedButtonDeepLinkLabel = false
        var usedButtonDeepLinkValue = false
        var usedChallengeGroup = false
        var usedChallengeId = false
        var usedChallengeTitle = false
        var usedDescription = false
        var usedIcon = false
        var usedId = false
        var usedShortTitle = false
        var usedTitle = false
        var usedType = false
        var usedTypeTitle = false
        var usedWinDate = false
        var usedWinTextField = false

        while (reader.hasNext()) {
            // When a key repeats, each occurrence is decoded and the last one wins, including a
            // later null replacing an earlier string.
            when (reader.selectName(options)) {
                0 -> {
                    appEventTypeTrigger = nullableStringAdapter.fromJson(reader)
                    usedAppEventTypeTrigger = true
                }
                1 -> {
                    buttonDeepLinkLabel = nullableStringAdapter.fromJson(reader)
                    usedButtonDeepLinkLabel = true
                }
                2 -> {
                    buttonDeepLinkValue = nullableStringAdapter.fromJson(reader)
                    usedButtonDeepLinkValue = true
                }
                3 -> {
                    challengeGroup = nullableStringAdapter.fromJson(reader)
                    usedChallengeGroup = true
                }
                4 -> {
                    challengeId = nullableStringAdapter.fromJson(reader)
                    usedChallengeId = true
                }
                5 -> {
                    challengeTitle = nullableStringAdapter.fromJson(reader)
                    usedChallengeTitle = true
                }
                6 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    usedDescription = true
                }
                7 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    usedIcon = true
                }
                8 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    usedId = true
                }
                9 -> {
                    order = intAdapter.fromJson(reader)
                    if (order == null) {
                        // A present but null order fails the whole read with a JsonDataException
                        // naming the property and the reader path, unlike the string properties,
                        // which accept null.
                        throw Util.unexpectedNull("order", "order", reader)
                    }
                }
                10 -> {
                    progress = longAdapter.fromJson(reader)
                    if (progress == null) {
                        throw Util.unexpectedNull("progress", "progress", reader)
                    }
                }
                11 -> {
                    shortTitle = nullableStringAdapter.fromJson(reader)
                    usedShortTitle = true
                }
                12 -> {
                    threshold = longAdapter.fromJson(reader)
                    if (threshold == null) {
                        throw Util.unexpectedNull("threshold", "threshold", reader)
                    }
                }
                13 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    usedTitle = true
                }
                14 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    usedType = true
                }
                15 -> {
                    typeTitle = nullableStringAdapter.fromJson(reader)
                    usedTypeTitle = true
                }
                16 -> {
                    winDate = nullableStringAdapter.fromJson(reader)
                    usedWinDate = true
                }
                17 -> {
                    winTextField = nullableStringAdapter.fromJson(reader)
                    usedWinTextField = true
                }
                -1 -> {
                    // Names not in the options table are skipped together with their value, so
                    // extra fields in the payload are tolerated rather than failing the read.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        // endObject consumes the closing brace, leaving the reader positioned after this trophy,
        // which is needed when trophies are read in sequence from an array.
        reader.endObject()
        val result = ApiTrophy()
        if (usedAppEventTypeTrigger) {
            result.appEventTypeTrigger = appEventTypeTrigger
        }
        if (usedButtonDeepLinkLabel) {
            result.buttonDeepLinkLabel = buttonDeepLinkLabel
        }
        if (usedButtonDeepLinkValue) {
            result.buttonDeepLinkValue = buttonDeepLinkValue
        }
        if (usedChallengeGroup) {
            result.challengeGroup = challengeGroup
        }
        if (usedChallengeId) {
            result.challengeId = challengeId
        }
        if (usedChallengeTitle) {
            result.challengeTitle = challengeTitle
        }
        if (usedDescription) {
            result.description = description
        }
        if (usedIcon) {
            result.icon = icon
        }
        if (usedId) {
            result.id = id
        }
        // An absent order leaves whatever ApiTrophy() assigned: the elvis reassigns the current
        // default to itself instead of skipping the assignment.
        result.order = order ?: result.order
        result.progress = progress ?: result.progress
        if (usedShortTitle) {
            result.shortTitle = shortTitle
        }
        result.threshold = threshold ?: result.threshold
        if (usedTitle) {
            result.title = title
        }
        if (usedType) {
            result.type = type
        }
        if (usedTypeTitle) {
            result.typeTitle = typeTitle
        }
        if (usedWinDate) {
            result.winDate = winDate
        }
        if (usedWinTextField) {
            result.winTextField = winTextField
        }

        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiTrophy?) {
        // A null trophy is rejected rather than written as JSON null; callers that may hold null
        // wrap the adapter with nullSafe(), as the message says.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property is written in the same order as the options table. Null strings go
        // through the nullable adapter, and whether their names then appear in the output follows
        // the writer's serializeNulls setting.
        writer.name("appEventTypeTrigger")
        nullableStringAdapter.toJson(writer, value.appEventTypeTrigger)
        writer.name("buttonDeepLinkLabel")
        nullableStringAdapter.toJson(writer, value.buttonDeepLinkLabel)
        writer.name("buttonDeepLinkValue")
        nullableStringAdapter.toJson(writer, value.buttonDeepLinkValue)
        writer.name("challengeGroup")
        nullableStringAdapter.toJson(writer, value.challengeGroup)
        writer.name("challengeId")
        nullableStringAdapter.toJson(writer, value.challengeId)
        writer.name("challengeTitle")
        nullableStringAdapter.toJson(writer, value.challengeTitle)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value.description)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value.icon)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.name("order")
        // The numeric properties are written straight from the object, so defaults that fromJson
        // kept for missing keys are emitted as real numbers.
        intAdapter.toJson(writer, value.order)
        writer.name("progress")
        longAdapter.toJson(writer, value.progress)
        writer.name("shortTitle")
        nullableStringAdapter.toJson(writer, value.shortTitle)
        writer.name("threshold")
        longAdapter.toJson(writer, value.threshold)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.name("typeTitle")
        nullableStringAdapter.toJson(writer, value.typeTitle)
        writer.name("winDate")
        nullableStringAdapter.toJson(writer, value.winDate)
        writer.name("winTextField")
        nullableStringAdapter.toJson(writer, value.winTextField)
        writer.endObject()
    }

    /**
     * Gives a readable label when the adapter itself is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiTrophy)"
    }
}
