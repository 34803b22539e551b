/*
 * Converts ApiPoolRank to and from a JSON object with seven keys. A shared nullable String adapter
 * reads the five text fields, and primitive Int and Boolean adapters read displayPosition and
 * isLastOfMove. fromJson stores each key in a local variable, then applies the locals to a new
 * ApiPoolRank. A string is applied only when its key was present, and a primitive only when a
 * value was read, so missing keys keep the class defaults. toJson always writes all seven names in
 * declaration order.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiPoolRankJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPoolRank>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "avatarId",
        "displayName",
        "displayPosition",
        "isLastOfMove",
        "memberId",
        "move",
        "statLabel",
    )
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "avatarId")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "displayPosition")
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "isLastOfMove")

    override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(ApiPoolRank)") }

    override fun fromJson(reader: JsonReader): ApiPoolRank {
        reader.beginObject()
        var avatarId: String? = null
        var avatarIdSet = false
        var displayName: String? = null
        var displayNameSet = false
        // The nullable Int acts as its own presence flag: null means the key never appeared,
        // because a JSON null for this key throws instead of being stored.
        var displayPosition: Int? = null
        var isLastOfMove: Boolean? = null
        var memberId: String? = null
        var memberIdSet = false
        var move: String? = null
        var moveSet = false
        var statLabel: String? = null
        var statLabelSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    avatarId = nullableStringAdapter.fromJson(reader)
                    avatarIdSet = true
                }
                1 -> {
                    displayName = nullableStringAdapter.fromJson(reader)
                    displayNameSet = true
                }
                // Example: "displayPosition": 3 stores 3, and "displayPosition": null throws a
                // JsonDataException that names the field and the reader path. If the key is
                // missing, the default of 1 stays.
                2 -> displayPosition = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("displayPosition", "displayPosition", reader)
                3 -> isLastOfMove = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isLastOfMove", "isLastOfMove", reader)
                4 -> {
                    memberId = nullableStringAdapter.fromJson(reader)
                    memberIdSet = true
                }
                5 -> {
                    move = nullableStringAdapter.fromJson(reader)
                    moveSet = true
                }
                6 -> {
                    statLabel = nullableStringAdapter.fromJson(reader)
                    statLabelSet = true
                }
                -1 -> {
                    // selectName returns -1 without consuming an unrecognised name, so both the
                    // name and its whole value must be skipped to leave the reader at the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiPoolRank().also {
            if (avatarIdSet) it.avatarId = avatarId
            if (displayNameSet) it.displayName = displayName
            // When the key was absent, the Elvis falls back to it.displayPosition, which keeps the
            // constructor's 1.
            it.displayPosition = displayPosition ?: it.displayPosition
            it.isLastOfMove = isLastOfMove ?: it.isLastOfMove
            if (memberIdSet) it.memberId = memberId
            if (moveSet) it.move = move
            if (statLabelSet) it.statLabel = statLabel
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiPoolRank?) {
        // Only non-null values are accepted; a caller holding a possibly null ApiPoolRank must
        // wrap this adapter with nullSafe().
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("avatarId")
        nullableStringAdapter.toJson(writer, value.avatarId)
        writer.name("displayName")
        nullableStringAdapter.toJson(writer, value.displayName)
        writer.name("displayPosition")
        intAdapter.toJson(writer, value.displayPosition)
        writer.name("isLastOfMove")
        booleanAdapter.toJson(writer, value.isLastOfMove)
        writer.name("memberId")
        nullableStringAdapter.toJson(writer, value.memberId)
        writer.name("move")
        nullableStringAdapter.toJson(writer, value.move)
        writer.name("statLabel")
        nullableStringAdapter.toJson(writer, value.statLabel)
        writer.endObject()
    }
}
