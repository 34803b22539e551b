/*
 * Reads and writes ApiLibraryBook as JSON through Moshi. Reading walks one object, matches each
 * key by its index in a fixed name table, and keeps each value in a local along with a flag that
 * says whether the key appeared. Only after that is a fresh ApiLibraryBook built, and only keys
 * that appeared are copied onto it, so missing keys keep the class defaults. Writing emits every
 * key in table order. The three delegate adapters are looked up once at construction and shared by
 * both directions.
 */
package com.jaldevan.balthazar.android.library.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiLibraryBookJsonAdapter(moshi: Moshi) : JsonAdapter<ApiLibraryBook>() {
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("ApiLibraryBook").append(')')
  }

  /**
   * selectName returns a key's position in this list, and the branches in fromJson depend on it:
   * "gift" gives 1 and "id" gives 14. Adding or reordering names means renumbering those branches
   * to match. contentType and id are not declared in ApiLibraryBook, so they are properties it
   * inherits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("extraContent",
      "gift",
      "gradeFormButtonLabel",
      "gradeFormConfig",
      "gradeFormConfigType",
      "metaColorCode",
      "metaContent",
      "metaDescription",
      "metaIcon",
      "metaShortTitle",
      "metaSubtitle",
      "metaTitle",
      "unlockedByProducts",
      "contentType",
      "id")

  /**
   * One primitive boolean adapter serves both extraContent and gift.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "extraContent")

  /**
   * Shared by every string key, including the inherited contentType and id.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "gradeFormButtonLabel")

  /**
   * newParameterizedType builds List<String> at runtime, because a class literal cannot carry the
   * String type argument.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "unlockedByProducts")

  override fun fromJson(reader: JsonReader): ApiLibraryBook? {
    // Booleans are held as nullable so a missing key can be told apart from false; strings need
    // separate Set flags because null is itself a valid value for them.
    var extraContent: Boolean? = null
    var gift: Boolean? = null
    var gradeFormButtonLabel: String? = null
    var gradeFormButtonLabelSet = false
    var gradeFormConfig: String? = null
    var gradeFormConfigSet = false
    var gradeFormConfigType: String? = null
    var gradeFormConfigTypeSet = false
    var metaColorCode: String? = null
    var metaColorCodeSet = false
    var metaContent: String? = null
    var metaContentSet = false
    var metaDescription: String? = null
    var metaDescriptionSet = false
    var metaIcon: String? = null
    var metaIconSet = false
    var metaShortTitle: String? = null
    var metaShortTitleSet = false
    var metaSubtitle: String? = null
    var metaSubtitleSet = false
    var metaTitle: String? = null
    var metaTitleSet = false
    var unlockedByProducts: List<String>? = null
    var unlockedByProductsSet = false
    var contentType: String? = null
    var contentTypeSet = false
    var id: String? = null
    var idSet = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that occurs twice is read twice, and the later value wins.
      when (reader.selectName(options)) {
        0 -> {
          extraContent = booleanAdapter.fromJson(reader)
          // A JSON null cannot fill a non-null Boolean, so it fails with a JsonDataException that
          // names the key instead of falling back to the default.
          if (extraContent == null) {
            throw Util.unexpectedNull("extraContent", "extraContent", reader)
          }
        }
        1 -> {
          gift = booleanAdapter.fromJson(reader)
          if (gift == null) {
            throw Util.unexpectedNull("gift", "gift", reader)
          }
        }
        2 -> {
          gradeFormButtonLabel = nullableStringAdapter.fromJson(reader)
          // The flag is set even when the value read is null, so an explicit null still counts as
          // present.
          gradeFormButtonLabelSet = true
        }
        3 -> {
          gradeFormConfig = nullableStringAdapter.fromJson(reader)
          gradeFormConfigSet = true
        }
        4 -> {
          gradeFormConfigType = nullableStringAdapter.fromJson(reader)
          gradeFormConfigTypeSet = true
        }
        5 -> {
          metaColorCode = nullableStringAdapter.fromJson(reader)
          metaColorCodeSet = true
        }
        6 -> {
          metaContent = nullableStringAdapter.fromJson(reader)
          metaContentSet = true
        }
        7 -> {
          metaDescription = nullableStringAdapter.fromJson(reader)
          metaDescriptionSet = true
        }
        8 -> {
          metaIcon = nullableStringAdapter.fromJson(reader)
          metaIconSet = true
        }
        9 -> {
          metaShortTitle = nullableStringAdapter.fromJson(reader)
          metaShortTitleSet = true
        }
        10 -> {
          metaSubtitle = nullableStringAdapter.fromJson(reader)
          metaSubtitleSet = true
        }
        11 -> {
          metaTitle = nullableStringAdapter.fromJson(reader)
          metaTitleSet = true
        }
        12 -> {
          unlockedByProducts = nullableListOfStringAdapter.fromJson(reader)
          unlockedByProductsSet = true
        }
        13 -> {
          contentType = nullableStringAdapter.fromJson(reader)
          contentTypeSet = true
        }
        14 -> {
          id = nullableStringAdapter.fromJson(reader)
          idSet = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, nested arrays and objects included, so unexpected
          // keys never make the read fail.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val result = ApiLibraryBook().apply {
      // The Elvis operator keeps the default false when the key was absent; for {"gift":true},
      // gift becomes true and extraContent stays false.
      this.extraContent = extraContent ?: this.extraContent
      this.gift = gift ?: this.gift
      // Unset keys are left alone; for {"id":"b1"} only id is assigned, and every other property
      // stays as constructed.
      if (gradeFormButtonLabelSet) this.gradeFormButtonLabel = gradeFormButtonLabel
      if (gradeFormConfigSet) this.gradeFormConfig = gradeFormConfig
      if (gradeFormConfigTypeSet) this.gradeFormConfigType = gradeFormConfigType
      if (metaColorCodeSet) this.metaColorCode = metaColorCode
      if (metaContentSet) this.metaContent = metaContent
      if (metaDescriptionSet) this.metaDescription = metaDescription
      if (metaIconSet) this.metaIcon = metaIcon
      if (metaShortTitleSet) this.metaShortTitle = metaShortTitle
      if (metaSubtitleSet) this.metaSubtitle = metaSubtitle
      if (metaTitleSet) this.metaTitle = metaTitle
      if (unlockedByProductsSet) this.unlockedByProducts = unlockedByProducts
      if (contentTypeSet) this.contentType = contentType
      if (idSet) this.id = id
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: ApiLibraryBook?) {
    // A null book is refused outright; to write JSON null, the adapter must be wrapped in
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("extraContent")
    booleanAdapter.toJson(writer, value_.extraContent)
    writer.name("gift")
    booleanAdapter.toJson(writer, value_.gift)
    writer.name("gradeFormButtonLabel")
    nullableStringAdapter.toJson(writer, value_.gradeFormButtonLabel)
    writer.name("gradeFormConfig")
    nullableStringAdapter.toJson(writer, value_.gradeFormConfig)
    writer.name("gradeFormConfigType")
    nullableStringAdapter.toJson(writer, value_.gradeFormConfigType)
    writer.name("metaColorCode")
    nullableStringAdapter.toJson(writer, value_.metaColorCode)
    writer.name("metaContent")
    nullableStringAdapter.toJson(writer, value_.metaContent)
    writer.name("metaDescription")
    nullableStringAdapter.toJson(writer, value_.metaDescription)
    writer.name("metaIcon")
    nullableStringAdapter.toJson(writer, value_.metaIcon)
    writer.name("metaShortTitle")
    nullableStringAdapter.toJson(writer, value_.metaShortTitle)
    writer.name("metaSubtitle")
    nullableStringAdapter.toJson(writer, value_.metaSubtitle)
    writer.name("metaTitle")
    nullableStringAdapter.toJson(writer, value_.metaTitle)
    writer.name("unlockedByProducts")
    nullableListOfStringAdapter.toJson(writer, value_.unlockedByProducts)
    writer.name("contentType")
    nullableStringAdapter.toJson(writer, value_.contentType)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.endObject()
  }
}
