/*
 * Reads and writes BodyPostFormNextStep with Moshi. The constructor resolves three delegates:
 * strings, boxed booleans and the nested step type. fromJson matches names against the seven-entry
 * options table and buffers each value with a presence flag. It then copies only the keys that
 * appeared onto a new instance. toJson writes all seven names in the same order as the table, and
 * the nested step is written by its own adapter.
 */
package com.jaldevan.balthazar.user.network.entities

import com.jaldevan.balthazar.user.network.entities.BodyPostFormNextStep.BodyPostFormNextStepStep
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class BodyPostFormNextStepJsonAdapter(moshi: Moshi) : JsonAdapter<BodyPostFormNextStep>() {
    /**
     * selectName maps these names to indexes 0 to 6 in this order, and each when branch below is
     * keyed to one index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("goBackFrom", "goBackTo", "isEnd",
      "placeholderId", "profilingId", "refreshProfiling", "step")

    /**
     * This one delegate handles all five string properties: goBackFrom, goBackTo, placeholderId,
     * profilingId and refreshProfiling.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
          emptySet(), "goBackFrom")

    /**
     * Asking for the boxed Boolean type gives a null-tolerant adapter, so "isEnd": null is read as
     * null instead of failing.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
          emptySet(), "isEnd")

    /**
     * The nested step's id, index and memberValues are read and written by the adapter Moshi
     * resolves for BodyPostFormNextStepStep, not here.
     */
    private val nullableBodyPostFormNextStepStepAdapter: JsonAdapter<BodyPostFormNextStepStep?> =
          moshi.adapter(BodyPostFormNextStepStep::class.java, emptySet(), "step")

    /**
     * 42 is 21 for the prefix, 20 for BodyPostFormNextStep and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("BodyPostFormNextStep").append(')')
    }

    /**
     * Example: {"isEnd":true,"goBackTo":null,"foo":[1]} sets isEnd to true, assigns null to
     * goBackTo, skips foo, and leaves the other five properties as the constructor set them.
     */
    override fun fromJson(reader: JsonReader): BodyPostFormNextStep {
        var goBackFrom: String? = null
        var goBackTo: String? = null
        var isEnd: Boolean? = null
        var placeholderId: String? = null
        var profilingId: String? = null
        var refreshProfiling: String? = null
        var step: BodyPostFormNextStepStep? = null

        // Each flag records that its key appeared, so a JSON null is assigned but a missing key
        // never calls the setter.
        var goBackFrom_set = false
        var goBackTo_set = false
        var isEnd_set = false
        var placeholderId_set = false
        var profilingId_set = false
        var refreshProfiling_set = false
        var step_set = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                  goBackFrom = nullableStringAdapter.fromJson(reader)
                  goBackFrom_set = true
                }
                1 -> {
                  goBackTo = nullableStringAdapter.fromJson(reader)
                  goBackTo_set = true
                }
                2 -> {
                  isEnd = nullableBooleanAdapter.fromJson(reader)
                  isEnd_set = true
                }
                3 -> {
                  placeholderId = nullableStringAdapter.fromJson(reader)
                  placeholderId_set = true
                }
                4 -> {
                  profilingId = nullableStringAdapter.fromJson(reader)
                  profilingId_set = true
                }
                5 -> {
                  refreshProfiling = nullableStringAdapter.fromJson(reader)
                  refreshProfiling_set = true
                }
                6 -> {
                  step = nullableBodyPostFormNextStepStepAdapter.fromJson(reader)
                  step_set = true
                }
                -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  // The value under the unknown name is consumed in full, so nested arrays or
                  // objects do not disturb the next name.
                  reader.skipValue()
                }
            }
        }
        // The loop exits only when no names remain, so this consumes the closing brace.
        reader.endObject()
        val bodyPostFormNextStep = BodyPostFormNextStep()
        if (goBackFrom_set) {
          bodyPostFormNextStep.goBackFrom = goBackFrom
        }
        if (goBackTo_set) {
          bodyPostFormNextStep.goBackTo = goBackTo
        }
        if (isEnd_set) {
          bodyPostFormNextStep.isEnd = isEnd
        }
        if (placeholderId_set) {
          bodyPostFormNextStep.placeholderId = placeholderId
        }
        if (profilingId_set) {
          bodyPostFormNextStep.profilingId = profilingId
        }
        if (refreshProfiling_set) {
          bodyPostFormNextStep.refreshProfiling = refreshProfiling
        }
        if (step_set) {
          bodyPostFormNextStep.step = step
        }
        return bodyPostFormNextStep
    }

    /**
     * A null body throws at once and nothing is written.
     */
    override fun toJson(writer: JsonWriter, value: BodyPostFormNextStep?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names are written in the same order as the options table; null properties still go to
        // their delegate, and the writer's serializeNulls setting decides whether the name
        // appears.
        writer.name("goBackFrom")
        nullableStringAdapter.toJson(writer, value.goBackFrom)
        writer.name("goBackTo")
        nullableStringAdapter.toJson(writer, value.goBackTo)
        writer.name("isEnd")
        nullableBooleanAdapter.toJson(writer, value.isEnd)
        writer.name("placeholderId")
        nullableStringAdapter.toJson(writer, value.placeholderId)
        writer.name("profilingId")
        nullableStringAdapter.toJson(writer, value.profilingId)
        writer.name("refreshProfiling")
        nullableStringAdapter.toJson(writer, value.refreshProfiling)
        writer.name("step")
        nullableBodyPostFormNextStepStepAdapter.toJson(writer, value.step)
        writer.endObject()
    }
}
