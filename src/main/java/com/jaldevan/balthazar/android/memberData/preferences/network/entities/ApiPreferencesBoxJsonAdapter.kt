/*
 * Reads and writes ApiPreferencesBox as a JSON object with Moshi, covering the keys children,
 * isMasterBoolean, name and title. Value adapters for each field type are fetched from the Moshi
 * instance once, at construction, and reused on every call. Reading matches each key against a
 * prebuilt options table and hands the value to the matching adapter. It also records which keys
 * appeared, so only those overwrite the properties of a newly constructed box. Writing emits all
 * four keys in a fixed order.
 */
package com.jaldevan.balthazar.android.memberData.preferences.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class ApiPreferencesBoxJsonAdapter(
  moshi: Moshi
) : JsonAdapter<ApiPreferencesBox>() {
  /**
   * selectName returns the position of a key in this list, and that position must match the
   * numbered branches in fromJson. Reordering these strings without renumbering the branches would
   * route values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("children", "isMasterBoolean",
      "name", "title")

  private val nullableListOfNullableApiPreferenceBoxChildAdapter:
      JsonAdapter<List<ApiPreferenceBoxChild?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiPreferenceBoxChild::class.java), emptySet(), "children")

  /**
   * javaObjectType requests the boxed Boolean, so a JSON null can be read into the nullable field.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isMasterBoolean")

  /**
   * This adapter is reused for title, since both fields are nullable strings.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("ApiPreferencesBox").append(')') }

  public override fun fromJson(reader: JsonReader): ApiPreferencesBox {
    var children: List<ApiPreferenceBoxChild?>? = null
    var childrenSet = false
    var isMasterBoolean: Boolean? = null
    var isMasterBooleanSet = false
    var name: String? = null
    var nameSet = false
    var title: String? = null
    var titleSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // If a key appears twice, the later value wins. A key not in options yields -1 and is
      // skipped along with its value, so parsing continues at the next key instead of failing.
      when (reader.selectName(options)) {
        0 -> {
          // children
          children = nullableListOfNullableApiPreferenceBoxChildAdapter.fromJson(reader)
          childrenSet = true
        }
        1 -> {
          // isMasterBoolean
          isMasterBoolean = nullableBooleanAdapter.fromJson(reader)
          isMasterBooleanSet = true
        }
        2 -> {
          // name
          name = nullableStringAdapter.fromJson(reader)
          nameSet = true
        }
        3 -> {
          // title
          title = nullableStringAdapter.fromJson(reader)
          titleSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only properties present in the JSON override the defaults
    val result = ApiPreferencesBox(
        ).apply {
        // The flags separate a missing key from an explicit null. For example, {"name":null} sets
        // name to null, while {} keeps whatever value ApiPreferencesBox starts with.
        if (childrenSet) this.children = children
        if (isMasterBooleanSet) this.isMasterBoolean = isMasterBoolean
        if (nameSet) this.name = name
        if (titleSet) this.title = title
    }
    return result
  }

  public override fun toJson(writer: JsonWriter, value_: ApiPreferencesBox?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("children")
    nullableListOfNullableApiPreferenceBoxChildAdapter.toJson(writer, value_.children)
    writer.name("isMasterBoolean")
    nullableBooleanAdapter.toJson(writer, value_.isMasterBoolean)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
