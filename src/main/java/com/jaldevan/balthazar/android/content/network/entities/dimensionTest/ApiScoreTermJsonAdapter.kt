/*
 * Converts JSON objects to and from ApiScoreTerm with Moshi, covering three string keys. Each key
 * read is recorded by a flag, so an explicit null overwrites the property and a missing key keeps
 * ApiScoreTerm's default. Unknown keys are skipped. toJson always writes all three keys and
 * rejects a null root.
 */
package com.jaldevan.balthazar.android.content.network.entities.dimensionTest

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiScoreTermJsonAdapter(moshi: Moshi) : JsonAdapter<ApiScoreTerm>() {

    /**
     * The JSON key "case" maps to the property caseAorB. Renaming either side means changing both
     * this list and the name written in toJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("case", "dimension", "sign")

    /**
     * One nullable string adapter serves all three keys.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "caseAorB")

    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("ApiScoreTerm").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiScoreTerm {
        var caseAorB: String? = null
        var dimension: String? = null
        var sign: String? = null
        // For example, {"sign":null} sets only sign, to null, and caseAorB and dimension stay at
        // their defaults.
        var caseSet = false
        var dimensionSet = false
        var signSet = false
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    caseAorB = nullableStringAdapter.fromJson(reader)
                    caseSet = true
                }
                1 -> {
                    dimension = nullableStringAdapter.fromJson(reader)
                    dimensionSet = true
                }
                2 -> {
                    sign = nullableStringAdapter.fromJson(reader)
                    signSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return ApiScoreTerm().also {
            if (caseSet) {
                it.caseAorB = caseAorB
            }
            if (dimensionSet) {
                it.dimension = dimension
            }
            if (signSet) {
                it.sign = sign
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiScoreTerm?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Written under the JSON name "case", not the property name, so the output can be read
        // back by fromJson.
        writer.name("case")
        nullableStringAdapter.toJson(writer, value_.caseAorB)
        writer.name("dimension")
        nullableStringAdapter.toJson(writer, value_.dimension)
        writer.name("sign")
        nullableStringAdapter.toJson(writer, value_.sign)
        writer.endObject()
    }
}
