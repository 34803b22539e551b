/*
 * Converts ApiFormNextStep to and from JSON with Moshi, using delegate adapters fetched once in
 * the constructor. fromJson matches each key against the options table and buffers decoded values
 * in locals. It then copies them onto a newly built object, so absent keys keep the class
 * defaults. toJson writes the five properties in a fixed order.
 */
package com.jaldevan.balthazar.user.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiFormNextStepJsonAdapter(moshi: Moshi) : JsonAdapter<ApiFormNextStep>() {

    /**
     * The positions in this list are the indices matched by the when branches in fromJson, so
     * reordering or inserting names here means changing those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "isEnd", "numberOfSteps", "previousStep", "profilingId", "step"
    )

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isEnd")
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "numberOfSteps")
    /**
     * The last argument only labels error messages; this one adapter serves both previousStep and
     * profilingId.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "previousStep")
    private val nullableApiFormStepAdapter: JsonAdapter<ApiFormNextStep.ApiFormStep?> =
        moshi.adapter(ApiFormNextStep.ApiFormStep::class.java, emptySet(), "step")

    override fun toString(): String = "GeneratedJsonAdapter(ApiFormNextStep)"

    override fun fromJson(reader: JsonReader): ApiFormNextStep {
        var isEnd: Boolean? = null
        var numberOfSteps: Int? = null
        var previousStep: String? = null
        var profilingId: String? = null
        var step: ApiFormNextStep.ApiFormStep? = null
        // Nullable properties are only assigned when present in the JSON
        var previousStepDeclared = false
        var profilingIdDeclared = false
        var stepDeclared = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> { reader.skipName(); reader.skipValue() }
                0 -> {
                    // An explicit null for isEnd throws an exception naming both the property and
                    // the JSON key, rather than falling back to false.
                    isEnd = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "isEnd", "isEnd", reader
                    )
                }
                1 -> {
                    numberOfSteps = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "numberOfSteps", "numberOfSteps", reader
                    )
                }
                2 -> {
                    previousStep = nullableStringAdapter.fromJson(reader)
                    previousStepDeclared = true
                }
                3 -> {
                    profilingId = nullableStringAdapter.fromJson(reader)
                    profilingIdDeclared = true
                }
                4 -> {
                    step = nullableApiFormStepAdapter.fromJson(reader)
                    stepDeclared = true
                }
            }
        }
        reader.endObject()

        val result = ApiFormNextStep()
        // Example: {"isEnd": true} yields isEnd true, numberOfSteps 0 from the constructor
        // default, and the three nullable properties left null.
        result.isEnd = isEnd ?: result.isEnd
        result.numberOfSteps = numberOfSteps ?: result.numberOfSteps
        if (previousStepDeclared) result.previousStep = previousStep
        if (profilingIdDeclared) result.profilingId = profilingId
        if (stepDeclared) result.step = step
        return result
    }

    override fun toJson(writer: JsonWriter, value: ApiFormNextStep?) {
        // Null input is rejected; callers that need nullable output must use this adapter's
        // nullSafe() wrapper.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("isEnd")
        booleanAdapter.toJson(writer, value.isEnd)
        writer.name("numberOfSteps")
        intAdapter.toJson(writer, value.numberOfSteps)
        writer.name("previousStep")
        nullableStringAdapter.toJson(writer, value.previousStep)
        writer.name("profilingId")
        nullableStringAdapter.toJson(writer, value.profilingId)
        writer.name("step")
        nullableApiFormStepAdapter.toJson(writer, value.step)
        writer.endObject()
    }
}
