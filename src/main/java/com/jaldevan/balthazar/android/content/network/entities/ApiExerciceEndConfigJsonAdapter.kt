/*
 * Reads and writes ApiExerciceEndConfig as a JSON object with two keys, following Moshi's
 * generated-adapter layout. The string key is tracked with a seen flag. The boolean is held in a
 * nullable local, so an absent key falls back to the class default rather than to a parsed value.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ApiExerciceEndConfigJsonAdapter(
        moshi: Moshi
) : JsonAdapter<ApiExerciceEndConfig>() {

  private val options: JsonReader.Options = JsonReader.Options.of(
          "contentHtml",
          "openURLinExternalBrowser"
  )

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "contentHtml")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "openURLinExternalBrowser")

  /**
   * The capacity 42 is the exact length: 21 for the prefix, 20 for the class name and 1 for the
   * bracket.
   */
  override fun toString(): String = buildString(42) {
    append("GeneratedJsonAdapter(").append("ApiExerciceEndConfig").append(')')
  }

  override fun fromJson(reader: JsonReader): ApiExerciceEndConfig {
    var contentHtmlSet: Boolean = false

    var contentHtml: String? = null
    var openURLinExternalBrowser: Boolean? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contentHtml = nullableStringAdapter.fromJson(reader)
          contentHtmlSet = true
        }
        1 -> {
          // A JSON null is rejected here because the property is a non-null Boolean;
          // unexpectedNull builds the exception that is thrown, naming the property and the
          // reader's path.
          openURLinExternalBrowser = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("openURLinExternalBrowser", "openURLinExternalBrowser", reader)
        }
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    val result = ApiExerciceEndConfig()

    if (contentHtmlSet) {
      result.contentHtml = contentHtml
    }
    // If the key was absent the local is still null and the default stays, so {} yields false and
    // {"openURLinExternalBrowser":true} yields true.
    result.openURLinExternalBrowser = openURLinExternalBrowser ?: result.openURLinExternalBrowser

    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiExerciceEndConfig?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contentHtml")
    nullableStringAdapter.toJson(writer, value_.contentHtml)
    writer.name("openURLinExternalBrowser")
    booleanAdapter.toJson(writer, value_.openURLinExternalBrowser)

    writer.endObject()
  }
}
