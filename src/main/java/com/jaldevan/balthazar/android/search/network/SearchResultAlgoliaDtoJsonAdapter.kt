/*
 * Converts SearchResultAlgoliaDto to and from JSON with Moshi, using one delegate adapter per
 * field type. fromJson reads keys in any order into locals, and a bit mask records whether type
 * and parentLockState appeared. It then builds the object through the plain constructor, or
 * through the Kotlin defaults constructor when either key is missing. That constructor is found by
 * reflection and cached in constructorRef. toJson writes all twelve properties in declaration
 * order under the same key names as fromJson reads.
 */
package com.jaldevan.balthazar.android.search.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class SearchResultAlgoliaDtoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SearchResultAlgoliaDto>() {
  /**
   * Key order must match the when branches in fromJson. selectName returns the position of a
   * matched key here (title is 0, isPremiumContent is 11), or -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "type", "isSegmented",
      "contentType", "contentTypeTitle", "contentId", "parentTitle", "parentLockState", "appInfos",
      "appIds", "disciplineFieldTitle", "isPremiumContent")

  /**
   * This single adapter serves all six String fields, not only title.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "title")

  private val nullableSearchAllowedTypeAdapter: JsonAdapter<SearchAllowedType?> =
      moshi.adapter(SearchAllowedType::class.java, emptySet(), "type")

  /**
   * javaObjectType asks for the boxed Boolean, so a JSON null can be held as null. The adapter is
   * shared by isSegmented and isPremiumContent.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isSegmented")

  private val nullableSearchParentLockStateAdapter: JsonAdapter<SearchParentLockState?> =
      moshi.adapter(SearchParentLockState::class.java, emptySet(), "parentLockState")

  /**
   * The parameterized type carries the element type, so list items are decoded as ResAppInfo.
   */
  private val nullableListOfResAppInfoAdapter: JsonAdapter<List<ResAppInfo>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ResAppInfo::class.java),
      emptySet(), "appInfos")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "appIds")

  @Volatile
  private var constructorRef: Constructor<SearchResultAlgoliaDto>? = null

  /**
   * 44 is the initial buffer capacity for the fixed text.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("SearchResultAlgoliaDto").append(')')
    }

  override fun fromJson(reader: JsonReader): SearchResultAlgoliaDto? {
    var result: SearchResultAlgoliaDto? = null
    // Every bit starts set. A set bit tells the defaults constructor to use that parameter's
    // default, so reading a key clears its bit.
    var mask0 = -1
    var title: String? = null
    // Locals start as null, so a key absent from the JSON leaves its field null unless the
    // constructor supplies a default.
    var type: SearchAllowedType? = null
    var isSegmented: Boolean? = null
    var contentType: String? = null
    var contentTypeTitle: String? = null
    var contentId: String? = null
    var parentTitle: String? = null
    var parentLockState: SearchParentLockState? = null
    var appInfos: List<ResAppInfo>? = null
    var appIds: List<String>? = null
    var disciplineTitle: String? = null
    var isPremiumContent: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> title = nullableStringAdapter.fromJson(reader)
        1 -> {
          type = nullableSearchAllowedTypeAdapter.fromJson(reader)
          // Clears bit 1 (0x2), which is type's position among the constructor parameters. An
          // explicit JSON null still clears the bit, so type then ends up null rather than
          // UNKNOWN.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> isSegmented = nullableBooleanAdapter.fromJson(reader)
        3 -> contentType = nullableStringAdapter.fromJson(reader)
        4 -> contentTypeTitle = nullableStringAdapter.fromJson(reader)
        5 -> contentId = nullableStringAdapter.fromJson(reader)
        6 -> parentTitle = nullableStringAdapter.fromJson(reader)
        7 -> {
          parentLockState = nullableSearchParentLockStateAdapter.fromJson(reader)
          // Clears bit 7 (0x80), which is parentLockState's position as the eighth parameter.
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> appInfos = nullableListOfResAppInfoAdapter.fromJson(reader)
        9 -> appIds = nullableListOfStringAdapter.fromJson(reader)
        10 -> disciplineTitle = nullableStringAdapter.fromJson(reader)
        11 -> isPremiumContent = nullableBooleanAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff7d is -1 with bits 1 and 7 cleared, so this branch runs only when both keys were
    // read. For example, JSON with type but no parentLockState leaves mask0 at 0xfffffffd. That
    // takes the reflective path, and parentLockState becomes UNKNOWN.
    if (mask0 == 0xffffff7d.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      result = SearchResultAlgoliaDto(
          title = title,
          type = type,
          isSegmented = isSegmented,
          contentType = contentType,
          contentTypeTitle = contentTypeTitle,
          contentId = contentId,
          parentTitle = parentTitle,
          parentLockState = parentLockState,
          appInfos = appInfos,
          appIds = appIds,
          disciplineTitle = disciplineTitle,
          isPremiumContent = isPremiumContent
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = this.constructorRef ?:
          SearchResultAlgoliaDto::class.java.getDeclaredConstructor(String::class.java,
          SearchAllowedType::class.java, Boolean::class.javaObjectType, String::class.java,
          String::class.java, String::class.java,
          String::class.java, SearchParentLockState::class.java,
          List::class.java, List::class.java, String::class.java,
              Boolean::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
              .also {
        this.constructorRef = it
      }
      // Arguments follow the lookup's parameter list: the twelve fields, then the mask, then a
      // null marker. Only type and parentLockState have defaults, so other missing fields stay
      // null.
      result = localConstructor.newInstance(
          title,
          type,
          isSegmented,
          contentType,
          contentTypeTitle,
          contentId,
          parentTitle,
          parentLockState,
          appInfos,
          appIds,
          disciplineTitle,
          isPremiumContent,
          mask0,
          /* DefaultConstructorMarker */ null
      )
    }
    return result
  }

  override fun toJson(writer: JsonWriter, value_: SearchResultAlgoliaDto?) {
    // A null value is rejected here, and the nullSafe() wrapper handles nulls before this method
    // is reached.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The names written match the options keys, so fromJson can read back what toJson writes.
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.name("type")
    nullableSearchAllowedTypeAdapter.toJson(writer, value_.type)
    writer.name("isSegmented")
    nullableBooleanAdapter.toJson(writer, value_.isSegmented)
    writer.name("contentType")
    nullableStringAdapter.toJson(writer, value_.contentType)
    writer.name("contentTypeTitle")
    nullableStringAdapter.toJson(writer, value_.contentTypeTitle)
    writer.name("contentId")
    nullableStringAdapter.toJson(writer, value_.contentId)
    writer.name("parentTitle")
    nullableStringAdapter.toJson(writer, value_.parentTitle)
    writer.name("parentLockState")
    nullableSearchParentLockStateAdapter.toJson(writer, value_.parentLockState)
    writer.name("appInfos")
    nullableListOfResAppInfoAdapter.toJson(writer, value_.appInfos)
    writer.name("appIds")
    nullableListOfStringAdapter.toJson(writer, value_.appIds)
    // disciplineTitle is written under its JSON name, matching the @Json annotation and the
    // options entry.
    writer.name("disciplineFieldTitle")
    nullableStringAdapter.toJson(writer, value_.disciplineTitle)
    writer.name("isPremiumContent")
    nullableBooleanAdapter.toJson(writer, value_.isPremiumContent)
    writer.endObject()
  }
}
