/*
 * Reads and writes a FileUserProfile as a JSON object with a single key holding its list of
 * profile fields, and hands the list itself to a Moshi adapter for List<FileUserProfileField>.
 * Reading builds a fresh FileUserProfile and copies the list in only when the key appeared.
 * Writing always emits the key and refuses a null profile.
 */
package com.jaldevan.balthazar.android.user.storage.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class FileUserProfileJsonAdapter(moshi: Moshi) : JsonAdapter<FileUserProfile>() {
    // The profile field list is serialized under the "id" key.
    private val options: JsonReader.Options = JsonReader.Options.of("id")
    private val nullableListOfFileUserProfileFieldAdapter: JsonAdapter<List<FileUserProfileField>?> =
                    moshi.adapter(Types.newParameterizedType(List::class.java,
                            FileUserProfileField::class.java), emptySet(), "profileFieldList")

    /**
     * The capacity of 37 is the exact length of "GeneratedJsonAdapter(FileUserProfile)", which is
     * 21 + 15 + 1 characters.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("FileUserProfile").append(')') }

    override fun fromJson(reader: JsonReader): FileUserProfile {
        reader.beginObject()
        var profileFieldList: List<FileUserProfileField>? = null
        // Presence is tracked apart from the value, so {"id": null} sets the list to null while {}
        // leaves the list FileUserProfile starts with.
        var profileFieldListSet = false
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    profileFieldList = nullableListOfFileUserProfileFieldAdapter.fromJson(reader)
                    profileFieldListSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return FileUserProfile().apply {
            if (profileFieldListSet) {
                this.profileFieldList = profileFieldList
            }
        }
    }

    /**
     * Null profiles must be handled by a nullSafe() wrapper, and inside the object the list
     * adapter writes either the list or its null.
     */
    override fun toJson(writer: JsonWriter, value_: FileUserProfile?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableListOfFileUserProfileFieldAdapter.toJson(writer, value_.profileFieldList)
        writer.endObject()
    }
}
