/*
 * Converts between JSON objects and ApiExercice for Moshi, sending each key through the options
 * table to a delegate adapter for that property. fromJson reads values into local variables, plus
 * a flag for each nullable property. It then builds a default ApiExercice and overwrites only the
 * properties whose key appeared, so absent keys keep the class defaults while explicit nulls
 * replace them. toJson writes all fifteen keys in a fixed order, using the same delegate adapters.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@Suppress(
  "UNCHECKED_CAST",
  "DEPRECATION",
  "unused",
  "ClassName",
  "REDUNDANT_PROJECTION",
  "RedundantExplicitType",
  "LocalVariableName",
  "RedundantVisibilityModifier",
  "PLATFORM_CLASS_MAPPED_TO_KOTLIN",
)
public class ApiExerciceJsonAdapter(moshi: Moshi) : JsonAdapter<ApiExercice>() {
  /**
   * The order of these keys fixes the indices that selectName returns and that the when branches
   * in fromJson match, so adding or reordering a name means renumbering those branches. The JSON
   * key is spelled IRT while the property is irt.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("chapterId", "dimensionTest",
      "disciplineId", "endOfExercise", "gameplayOptions", "id", "introduction", "IRT", "items",
      "itemsType", "maxPoints", "mode", "parentId", "relationships", "title")

  /**
   * One String adapter serves all seven string properties; the chapterId label is only the name
   * handed to Moshi when the adapter is created.
   */
  private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "chapterId")

  private val dimensionTestAdapter: JsonAdapter<ApiExerciceDimensionTestConfig?> =
      moshi.adapter(ApiExerciceDimensionTestConfig::class.java, emptySet(), "dimensionTest")

  private val endOfExerciseAdapter: JsonAdapter<ApiExerciceEndConfig?> =
      moshi.adapter(ApiExerciceEndConfig::class.java, emptySet(), "endOfExercise")

  private val gameplayOptionsAdapter: JsonAdapter<ApiExerciceGameplayConfig?> =
      moshi.adapter(ApiExerciceGameplayConfig::class.java, emptySet(), "gameplayOptions")

  private val introductionAdapter: JsonAdapter<ApiExerciceItemHtmlWithMedia?> =
      moshi.adapter(ApiExerciceItemHtmlWithMedia::class.java, emptySet(), "introduction")

  private val irtAdapter: JsonAdapter<ApiQuizIRT?> = moshi.adapter(ApiQuizIRT::class.java,
      emptySet(), "irt")

  /**
   * Built from a parameterized List<ApiExerciseItemId> type, so Moshi supplies a list adapter that
   * sends each element through the ApiExerciseItemId adapter.
   */
  private val itemsAdapter: JsonAdapter<List<ApiExerciseItemId>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ApiExerciseItemId::class.java),
      emptySet(), "items")

  /**
   * Typed as non-null Int, unlike the other delegates; fromJson turns a JSON null for maxPoints
   * into an error instead of storing it.
   */
  private val maxPointsAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "maxPoints")

  private val relationshipsAdapter: JsonAdapter<ApiExerciceRelationships?> =
      moshi.adapter(ApiExerciceRelationships::class.java, emptySet(), "relationships")

  /**
   * The capacity 33 is the exact length of the result: 21 for GeneratedJsonAdapter(, 11 for
   * ApiExercice and 1 for the closing parenthesis.
   */
  public override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("ApiExercice").append(')') }

  /**
   * Reads one JSON object; if a key repeats, the later value wins because each branch simply
   * reassigns its local. Malformed input or a null maxPoints ends reading with an exception, so
   * the caller never receives a partly filled ApiExercice.
   */
  public override fun fromJson(reader: JsonReader): ApiExercice {
    var chapterId: String? = null
    var chapterId_set = false
    var dimensionTest: ApiExerciceDimensionTestConfig? = null
    var dimensionTest_set = false
    var disciplineId: String? = null
    var disciplineId_set = false
    var endOfExercise: ApiExerciceEndConfig? = null
    var endOfExercise_set = false
    var gameplayOptions: ApiExerciceGameplayConfig? = null
    var gameplayOptions_set = false
    var id: String? = null
    var id_set = false
    var introduction: ApiExerciceItemHtmlWithMedia? = null
    var introduction_set = false
    var irt: ApiQuizIRT? = null
    var irt_set = false
    var items: List<ApiExerciseItemId>? = null
    var items_set = false
    var itemsType: String? = null
    var itemsType_set = false
    // maxPoints needs no separate flag: null is rejected while reading, so a non-null local
    // already means the key was present.
    var maxPoints: Int? = null
    var mode: String? = null
    var mode_set = false
    var parentId: String? = null
    var parentId_set = false
    var relationships: ApiExerciceRelationships? = null
    var relationships_set = false
    var title: String? = null
    var title_set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any name not listed, which is
      // then skipped together with its value.
      when (reader.selectName(options)) {
        0 -> {
          chapterId = stringAdapter.fromJson(reader)
          chapterId_set = true
        }
        1 -> {
          dimensionTest = dimensionTestAdapter.fromJson(reader)
          dimensionTest_set = true
        }
        2 -> {
          disciplineId = stringAdapter.fromJson(reader)
          disciplineId_set = true
        }
        3 -> {
          endOfExercise = endOfExerciseAdapter.fromJson(reader)
          endOfExercise_set = true
        }
        4 -> {
          gameplayOptions = gameplayOptionsAdapter.fromJson(reader)
          gameplayOptions_set = true
        }
        5 -> {
          id = stringAdapter.fromJson(reader)
          id_set = true
        }
        6 -> {
          introduction = introductionAdapter.fromJson(reader)
          introduction_set = true
        }
        7 -> {
          irt = irtAdapter.fromJson(reader)
          irt_set = true
        }
        8 -> {
          items = itemsAdapter.fromJson(reader)
          items_set = true
        }
        9 -> {
          itemsType = stringAdapter.fromJson(reader)
          itemsType_set = true
        }
        10 -> {
          // Example: {"maxPoints": null} throws a JsonDataException naming maxPoints and the
          // reader path, while omitting the key leaves the default value.
          maxPoints = maxPointsAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("maxPoints", "maxPoints", reader)
        }
        11 -> {
          mode = stringAdapter.fromJson(reader)
          mode_set = true
        }
        12 -> {
          parentId = stringAdapter.fromJson(reader)
          parentId_set = true
        }
        13 -> {
          relationships = relationshipsAdapter.fromJson(reader)
          relationships_set = true
        }
        14 -> {
          title = stringAdapter.fromJson(reader)
          title_set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Creating the object with its no-argument constructor first means any default set in
    // ApiExercice survives for keys the JSON omitted. Example: {"title": null} sets title to null,
    // while {} leaves title at its default.
    var result = ApiExercice()
    if (chapterId_set) {
      result.chapterId = chapterId
    }
    if (dimensionTest_set) {
      result.dimensionTest = dimensionTest
    }
    if (disciplineId_set) {
      result.disciplineId = disciplineId
    }
    if (endOfExercise_set) {
      result.endOfExercise = endOfExercise
    }
    if (gameplayOptions_set) {
      result.gameplayOptions = gameplayOptions
    }
    if (id_set) {
      result.id = id
    }
    if (introduction_set) {
      result.introduction = introduction
    }
    if (irt_set) {
      result.irt = irt
    }
    if (items_set) {
      result.items = items
    }
    if (itemsType_set) {
      result.itemsType = itemsType
    }
    if (maxPoints != null) {
      result.maxPoints = maxPoints
    }
    if (mode_set) {
      result.mode = mode
    }
    if (parentId_set) {
      result.parentId = parentId
    }
    if (relationships_set) {
      result.relationships = relationships
    }
    if (title_set) {
      result.title = title
    }
    return result
  }

  /**
   * Emits the fifteen keys in the same order as options, passing each value to the same delegate
   * adapter used for reading it, so fromJson can read back what this writes.
   */
  public override fun toJson(writer: JsonWriter, value: ApiExercice?) {
    // Rejects a null root before anything is written, so the writer is never left with an opened
    // object.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("chapterId")
    stringAdapter.toJson(writer, value.chapterId)
    writer.name("dimensionTest")
    dimensionTestAdapter.toJson(writer, value.dimensionTest)
    writer.name("disciplineId")
    stringAdapter.toJson(writer, value.disciplineId)
    writer.name("endOfExercise")
    endOfExerciseAdapter.toJson(writer, value.endOfExercise)
    writer.name("gameplayOptions")
    gameplayOptionsAdapter.toJson(writer, value.gameplayOptions)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("introduction")
    introductionAdapter.toJson(writer, value.introduction)
    // Written as IRT to match the key fromJson accepts; selectName matches names exactly, so a key
    // written as irt would be skipped as unknown on the next read.
    writer.name("IRT")
    irtAdapter.toJson(writer, value.irt)
    writer.name("items")
    itemsAdapter.toJson(writer, value.items)
    writer.name("itemsType")
    stringAdapter.toJson(writer, value.itemsType)
    writer.name("maxPoints")
    maxPointsAdapter.toJson(writer, value.maxPoints)
    writer.name("mode")
    stringAdapter.toJson(writer, value.mode)
    writer.name("parentId")
    stringAdapter.toJson(writer, value.parentId)
    writer.name("relationships")
    relationshipsAdapter.toJson(writer, value.relationships)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.endObject()
  }
}
