/*
 * Converts ApiGamingBonusDetails to and from JSON objects with Moshi, using the eight names in
 * options. fromJson reads each known name into a local through a nullable delegate adapter and
 * skips any other name. It records in mask0 whether count was present. When count was present, the
 * primary constructor runs. When it was absent, a reflective constructor that takes the mask is
 * looked up once, cached in constructorRef, and supplies count's default. toJson writes all eight
 * names in a fixed order.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class ApiGamingBonusDetailsJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ApiGamingBonusDetails>() {
  /**
   * Volatile so that a constructor cached by one thread is visible to others; two racing first
   * calls may each look it up, and the later store wins.
   */
  @Volatile
  private var constructorRef: Constructor<ApiGamingBonusDetails>? = null

  /**
   * Order matters: selectName returns the index of the matching name, so index 5 is count and must
   * stay aligned with both the when branches and the mask bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "id", "type", "title", "description", "icon", "count", "expiresAt", "trigger")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * javaObjectType asks for the boxed Integer adapter, so a JSON null reads as null instead of
   * failing.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "count")

  private val nullableApiGamingBonusActivatedDetailsAdapter:
      JsonAdapter<ApiGamingBonusActivatedDetails?> = moshi.adapter(ApiGamingBonusActivatedDetails::class.java,
      emptySet(), "trigger")

  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ApiGamingBonusDetails").append(')') }

  public override fun fromJson(reader: JsonReader): ApiGamingBonusDetails {
    var id: String? = null
    var type: String? = null
    var title: String? = null
    var description: String? = null
    var icon: String? = null
    var count: Int? = null
    var expiresAt: String? = null
    var trigger: ApiGamingBonusActivatedDetails? = null
    // All 32 bits start set; a set bit tells the defaults constructor to use that parameter's
    // default, and only bit 5, for count, is ever cleared here.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = nullableStringAdapter.fromJson(reader)
        1 -> type = nullableStringAdapter.fromJson(reader)
        2 -> title = nullableStringAdapter.fromJson(reader)
        3 -> description = nullableStringAdapter.fromJson(reader)
        4 -> icon = nullableStringAdapter.fromJson(reader)
        5 -> {
          count = nullableIntAdapter.fromJson(reader)
          // The bit is cleared even when the JSON value is null, so an explicit null is passed on
          // as null rather than replaced by the default; -1 and 0xffffffdf gives 0xffffffdf, which
          // is -33.
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> expiresAt = nullableStringAdapter.fromJson(reader)
        7 -> trigger = nullableApiGamingBonusActivatedDetailsAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xffffffdf.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      ApiGamingBonusDetails(
          id = id,
          type = type,
          title = title,
          description = description,
          icon = icon,
          count = count,
          expiresAt = expiresAt,
          trigger = trigger
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      val localConstructor: Constructor<ApiGamingBonusDetails> = this.constructorRef ?:
          ApiGamingBonusDetails::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaObjectType,
          String::class.java, ApiGamingBonusActivatedDetails::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // The last two arguments are the mask, as a primitive int, and a null for the marker
      // parameter that keeps this constructor's signature distinct.
      localConstructor.newInstance(
          id,
          type,
          title,
          description,
          icon,
          count,
          expiresAt,
          trigger,
          mask0,
          null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: ApiGamingBonusDetails?): Unit {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("icon")
    nullableStringAdapter.toJson(writer, value.icon)
    writer.name("count")
    nullableIntAdapter.toJson(writer, value.count)
    writer.name("expiresAt")
    nullableStringAdapter.toJson(writer, value.expiresAt)
    writer.name("trigger")
    nullableApiGamingBonusActivatedDetailsAdapter.toJson(writer, value.trigger)
    writer.endObject()
  }
}
