/*
 * Converts ApiSponsorInfoFigure to and from JSON. fromJson records in a bitmask which of the three
 * keys arrived. If all three arrived, it calls the primary constructor. Otherwise it calls
 * Kotlin's synthetic defaults constructor, which is found by reflection once and then cached, so
 * each missing parameter takes its declared default. toJson writes all three keys even when their
 * values are null.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiSponsorInfoFigureJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSponsorInfoFigure>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type", "value", "label")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "type")

    private val nullableAnyAdapter: JsonAdapter<Any?> =
        moshi.adapter(Any::class.java, emptySet(), "value")
    @Volatile private var constructorRef: Constructor<ApiSponsorInfoFigure>? = null

    override fun toString(): String {
        return "GeneratedJsonAdapter(ApiSponsorInfoFigure)"
    }

    override fun fromJson(reader: JsonReader): ApiSponsorInfoFigure {
        var type: String? = null
        var value: Any? = null
        var label: String? = null
        // Every bit starts set, and clearing bit n marks parameter n as supplied. For example,
        // when only type and label are present, bits 0 and 2 are cleared, giving 0xfffffffa.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    value = nullableAnyAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    label = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All three properties present: use the primary constructor, otherwise the defaults constructor
        if (mask0 == 0xfffffff8.toInt()) {
            return ApiSponsorInfoFigure(type, value, label)
        } else {
            // In the defaults constructor, a set bit makes Kotlin substitute the declared default
            // for that argument. With 0xfffffffa, value takes its default while type and label
            // keep the values that were read.
            var localConstructor = constructorRef
            if (localConstructor == null) {
                // The signature is the three properties, then the Int mask, then
                // DefaultConstructorMarker. The trailing null passed to newInstance fills the
                // marker slot.
                localConstructor = ApiSponsorInfoFigure::class.java.getDeclaredConstructor(String::class.java,
                        Any::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            return localConstructor.newInstance(
                    type,
                    value,
                    label,
                    mask0,
                    null
            )
        }
    }

    /**
     * All three keys are written even when their values are null.
     */
    override fun toJson(writer: JsonWriter, value_: ApiSponsorInfoFigure?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("value")
        nullableAnyAdapter.toJson(writer, value_.value)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.endObject()
    }
}
