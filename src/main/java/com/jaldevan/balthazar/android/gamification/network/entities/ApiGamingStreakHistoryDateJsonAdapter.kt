/*
 * Reads and writes ApiGamingStreakHistoryDate as a JSON object with the optional string keys
 * "date" and "bonus", both handled by one nullable string adapter. fromJson records in a bit mask
 * which keys appeared. If both appeared it calls the plain constructor; otherwise it calls a
 * reflective constructor that takes the mask, cached in constructorRef. toJson always emits both
 * keys.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiGamingStreakHistoryDateJsonAdapter(moshi: Moshi) : JsonAdapter<ApiGamingStreakHistoryDate>() {

    private val options: JsonReader.Options = JsonReader.Options.of("date", "bonus")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(), "date"
    )

    /**
     * Filled by the first read that lacks a key. It is volatile so other threads see the stored
     * constructor and can skip the reflective lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ApiGamingStreakHistoryDate>? = null

    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("ApiGamingStreakHistoryDate").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiGamingStreakHistoryDate {
        var date: String? = null
        var bonus: String? = null
        // Starts with every bit set. Bit 0 is cleared when "date" is read and bit 1 when "bonus"
        // is read, even if the JSON value is null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    date = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 1.inv()
                }

                1 -> {
                    bonus = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // -1 with bits 0 and 1 cleared equals 0xfffffffc, so this branch means both keys were
        // present. For example, {"date":"x"} leaves mask0 at 0xfffffffe and takes the reflective
        // path instead.
        if (mask0 == 0xfffffffc.toInt()) {
            return ApiGamingStreakHistoryDate(
                date = date,
                bonus = bonus
            )
        } else {
            // Kotlin's default-arguments constructor takes the arguments, the mask and a marker. A
            // set bit makes it use the property's default instead of the null passed for it.
            val localConstructor: Constructor<ApiGamingStreakHistoryDate> =
                this.constructorRef ?:
                ApiGamingStreakHistoryDate::class.java.getDeclaredConstructor(
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also {
                    this.constructorRef = it
                }
            return localConstructor.newInstance(
                date,
                bonus,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiGamingStreakHistoryDate?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("date")
        nullableStringAdapter.toJson(writer, value_.date)

        writer.name("bonus")
        nullableStringAdapter.toJson(writer, value_.bonus)

        writer.endObject()
    }
}
