/*
 * Converts ResAppInfo to and from a JSON object with Moshi. Reading matches each key against a
 * fixed options table, decodes its value with a shared nullable string or boolean adapter, and
 * collects the results in locals that become the constructor arguments. Writing always emits all
 * four keys in a fixed order, including those whose value is null.
 */
package com.jaldevan.balthazar.android.search.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ResAppInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ResAppInfo>() {

    /**
     * The index of each name here is the number the when branches in fromJson test, so the order
     * must stay in step with them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("metaShortTitle", "appId", "parentId", "parentIsSegmented")


    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "shortTitle")

    /**
     * javaObjectType gives the boxed Boolean class, matching the nullable property type.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "parentIsSegmented")

    override fun toString(): String = "GeneratedJsonAdapter(ResAppInfo)"

    override fun fromJson(reader: JsonReader): ResAppInfo {

        reader.beginObject()

        // A key missing from the input leaves its value null, and a key given twice keeps its last
        // value.
        var shortTitle: String? = null
        var lbId: String? = null
        var parentId: String? = null
        var parentIsSegmented: Boolean? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> shortTitle = nullableStringAdapter.fromJson(reader)

                1 -> lbId = nullableStringAdapter.fromJson(reader)

                2 -> parentId = nullableStringAdapter.fromJson(reader)

                3 -> parentIsSegmented = nullableBooleanAdapter.fromJson(reader)
                else -> {
                    // selectName returns -1 for any key outside the options, so the name and its
                    // whole value are skipped and reading goes on with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }

        reader.endObject()

        return ResAppInfo(shortTitle, lbId, parentId, parentIsSegmented)
    }

    override fun toJson(writer: JsonWriter, value_: ResAppInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("metaShortTitle")
        nullableStringAdapter.toJson(writer, value_.shortTitle)

        writer.name("appId")
        nullableStringAdapter.toJson(writer, value_.lbId)

        writer.name("parentId")
        nullableStringAdapter.toJson(writer, value_.parentId)

        writer.name("parentIsSegmented")
        nullableBooleanAdapter.toJson(writer, value_.parentIsSegmented)

        writer.endObject()
    }

}
