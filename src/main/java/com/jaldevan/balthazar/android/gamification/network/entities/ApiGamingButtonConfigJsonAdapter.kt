/*
 * Reads and writes ApiGamingButtonConfig as a JSON object with label and deeplink, sharing one
 * nullable string adapter for both. fromJson starts both fields at null, so a missing key and an
 * explicit JSON null give the same result. Unknown keys are skipped, and a repeated key keeps its
 * last value.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ApiGamingButtonConfigJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiGamingButtonConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("label", "deeplink")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "label")

  /**
   * Capacity 43 is the exact length: 21 characters of prefix, 21 of class name and the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ApiGamingButtonConfig").append(')') }

  public override fun fromJson(reader: JsonReader): ApiGamingButtonConfig {
    var label: String? = null
    var deeplink: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> label = nullableStringAdapter.fromJson(reader)
        1 -> deeplink = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ApiGamingButtonConfig(
        label = label,
        deeplink = deeplink,
    )
  }

  /**
   * A null value is rejected; callers that need null output must use the nullSafe wrapper named in
   * the message.
   */
  public override fun toJson(writer: JsonWriter, value: ApiGamingButtonConfig?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("label")
    nullableStringAdapter.toJson(writer, value.label)
    writer.name("deeplink")
    nullableStringAdapter.toJson(writer, value.deeplink)
    writer.endObject()
  }
}
