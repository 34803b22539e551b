/*
 * Converts a JSON object with optional contentHtml and mediaId strings to and from
 * ApiExerciceItemHtmlWithMedia. fromJson gathers values and presence flags first, then builds the
 * object with its no-argument constructor and assigns only the properties whose keys appeared.
 * toJson writes both names every time.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiExerciceItemHtmlWithMediaJsonAdapter(moshi: Moshi) :
  JsonAdapter<ApiExerciceItemHtmlWithMedia>() {

  /**
   * The index each name gets here is the branch number selectName returns in fromJson, so this
   * order and the when branches must match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contentHtml", "mediaId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "contentHtml")

  /**
   * Capacity 50 is exactly 21 prefix characters, 28 for the type name and one closing parenthesis.
   */
  override fun toString(): String = buildString(50) {
    append("GeneratedJsonAdapter(").append("ApiExerciceItemHtmlWithMedia").append(')')
  }

  override fun fromJson(reader: JsonReader): ApiExerciceItemHtmlWithMedia {
    var contentHtml: String? = null
    var mediaId: String? = null
    // The flags separate an absent key, which leaves the constructor default, from an explicit
    // JSON null, which overwrites the property with null.
    var contentHtml_Set = false
    var mediaId_Set = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contentHtml = nullableStringAdapter.fromJson(reader)
          contentHtml_Set = true
        }
        1 -> {
          mediaId = nullableStringAdapter.fromJson(reader)
          mediaId_Set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiExerciceItemHtmlWithMedia()
    if (contentHtml_Set) {
      result.contentHtml = contentHtml
    }
    if (mediaId_Set) {
      result.mediaId = mediaId
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value: ApiExerciceItemHtmlWithMedia?) {
    if(value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contentHtml")
    nullableStringAdapter.toJson(writer, value.contentHtml)
    writer.name("mediaId")
    nullableStringAdapter.toJson(writer, value.mediaId)
    writer.endObject()
  }
}
