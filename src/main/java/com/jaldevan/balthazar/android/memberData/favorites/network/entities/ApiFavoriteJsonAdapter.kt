/*
 * Reads and writes ApiFavorite as a JSON object with Moshi, using one nullable String adapter for
 * all three fields. Reading matches names against a fixed options table, records which keys
 * appeared and skips unknown ones. Then it builds an ApiFavorite and sets only the fields whose
 * key was present. Writing always emits contentType, contextId and id in that order, and it
 * refuses a null value.
 */
package com.jaldevan.balthazar.android.memberData.favorites.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiFavoriteJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFavorite>() {
    /**
     * selectName returns the index of a name in this list: 0 for contentType, 1 for contextId and
     * 2 for id. The when branches below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contentType",
            "contextId",
            "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "contentType")

    override fun toString(): String {
        // 33 is only a starting capacity for the builder; the text stays
        // GeneratedJsonAdapter(ApiFavorite).
        return buildString(33) {
            append("GeneratedJsonAdapter(").append("ApiFavorite").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): ApiFavorite {
        reader.beginObject()
        var contentType: String? = null
        var contextId: String? = null
        var id: String? = null
        // These flags tell "key absent" apart from "key present with a null value".
        var contentType_set = false
        var contextId_set = false
        var id_set = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    contentType = nullableStringAdapter.fromJson(reader)
                    contentType_set = true
                }
                1 -> {
                    contextId = nullableStringAdapter.fromJson(reader)
                    contextId_set = true
                }
                2 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                -1 -> {
                    // An unknown name returns -1, and both its name and its value are consumed so
                    // the loop can move on to the next key. For example, {"id":"a","extra":1}
                    // yields id "a" with extra ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields whose key never appeared keep the ApiFavorite default instead of being assigned.
        return ApiFavorite().apply {
            if (contentType_set) {
                this.contentType = contentType
            }
            if (contextId_set) {
                this.contextId = contextId
            }
            if (id_set) {
                this.id = id
            }
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiFavorite?) {
        // This adapter does not accept null; the message points callers to nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value.contentType)
        writer.name("contextId")
        nullableStringAdapter.toJson(writer, value.contextId)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value.id)
        writer.endObject()
    }
}
