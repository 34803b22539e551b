/*
 * Reads and writes ApiExerciceItem, an exercise item with twenty JSON keys, one of which,
 * maxPoints, must not be null. Each property uses a nested Moshi adapter chosen by its type, and
 * one adapter serves every property of that type; for example, contentHtml, hintHtml, id,
 * itemType, mediaId, statementId and title all go through nullableStringAdapter. fromJson collects
 * values and presence flags in locals, then creates the object with its no-argument constructor
 * and copies over only what was present. toJson writes all twenty keys in the same order as
 * options, including the upper-case IRT key.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiExerciceItemJsonAdapter(moshi: Moshi) : JsonAdapter<ApiExerciceItem>() {
  /**
   * A name's position in this list is its branch number in fromJson: 0 is allowMultipleAnswers, 9
   * is IRT and 19 is title. The JSON key is upper-case IRT while the Kotlin property is irt, and
   * inserting or reordering a name shifts every later branch.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("allowMultipleAnswers", "blanks", "choices",
      "contentHtml", "explanation", "goalPairCount", "hintHtml", "id", "instruction", "IRT",
      "itemType", "maxPoints", "mediaId", "mixChoices", "numberOfPairsToComplete", "pairLabel",
      "pairs", "simultaneousDisplayedPairCount", "statementId", "title")

  /**
   * javaObjectType requests the boxed Boolean so that a JSON null can be read; this adapter also
   * reads mixChoices, and the third argument only labels the lookup in Moshi's error messages.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "allowMultipleAnswers")

  /**
   * Built with Types.newParameterizedType because the generic List of blanks cannot be named with
   * a plain class literal; choices and pairs below use the same pattern.
   */
  private val nullableListOfNullableApiExerciceItemBlankAdapter: JsonAdapter<List<ApiExerciceItemBlank?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiExerciceItemBlank::class.java), emptySet(), "blanks")

  private val nullableListOfNullableApiExerciceItemChoiceAdapter: JsonAdapter<List<ApiExerciceItemChoice?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiExerciceItemChoice::class.java), emptySet(), "choices")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "contentHtml")

  /**
   * Shared by explanation and instruction, which both hold an HTML-with-media object.
   */
  private val nullableApiExerciceItemHtmlWithMediaAdapter: JsonAdapter<ApiExerciceItemHtmlWithMedia?> =
      moshi.adapter(ApiExerciceItemHtmlWithMedia::class.java, emptySet(), "explanation")

  /**
   * Boxed Int for the three optional counts: goalPairCount, numberOfPairsToComplete and
   * simultaneousDisplayedPairCount.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "goalPairCount")

  private val nullableApiQuestionIRTAdapter: JsonAdapter<ApiQuestionIRT?> =
      moshi.adapter(ApiQuestionIRT::class.java, emptySet(), "irt")

  /**
   * Primitive int adapter, used only for maxPoints, the one property that is read without
   * accepting null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "maxPoints")

  /**
   * pairLabel is a single pair object, unlike pairs, which is a list of them.
   */
  private val nullableApiExerciceItemPairAdapter: JsonAdapter<ApiExerciceItemPair?> =
      moshi.adapter(ApiExerciceItemPair::class.java, emptySet(), "pairLabel")

  private val nullableListOfNullableApiExerciceItemPairAdapter: JsonAdapter<List<ApiExerciceItemPair?>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      ApiExerciceItemPair::class.java), emptySet(), "pairs")

  /**
   * Capacity 37 matches the result exactly: 21 characters of prefix, 15 of the type name and one
   * closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("ApiExerciceItem").append(')')
  }

  override fun fromJson(reader: JsonReader): ApiExerciceItem {
    var allowMultipleAnswers: Boolean? = null
    var blanks: List<ApiExerciceItemBlank?>? = null
    var choices: List<ApiExerciceItemChoice?>? = null
    var contentHtml: String? = null
    var explanation: ApiExerciceItemHtmlWithMedia? = null
    var goalPairCount: Int? = null
    var hintHtml: String? = null
    var id: String? = null
    var instruction: ApiExerciceItemHtmlWithMedia? = null
    var irt: ApiQuestionIRT? = null
    var itemType: String? = null
    var maxPoints: Int? = null
    var mediaId: String? = null
    var mixChoices: Boolean? = null
    var numberOfPairsToComplete: Int? = null
    var pairLabel: ApiExerciceItemPair? = null
    var pairs: List<ApiExerciceItemPair?>? = null
    var simultaneousDisplayedPairCount: Int? = null
    var statementId: String? = null
    var title: String? = null
    // Each flag records that its key appeared, even with a null value, so a present null
    // overwrites the constructor default while an absent key keeps it. maxPoints has no flag
    // because its local stays null only when the key is absent.
    var allowMultipleAnswers_Set = false
    var blanks_Set = false
    var choices_Set = false
    var contentHtml_Set = false
    var explanation_Set = false
    var goalPairCount_Set = false
    var hintHtml_Set = false
    var id_Set = false
    var instruction_Set = false
    var irt_Set = false
    var itemType_Set = false
    var mediaId_Set = false
    var mixChoices_Set = false
    var numberOfPairsToComplete_Set = false
    var pairLabel_Set = false
    var pairs_Set = false
    var simultaneousDisplayedPairCount_Set = false
    var statementId_Set = false
    var title_Set = false
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key is read again, and the last value wins.
      when (reader.selectName(options)) {
        0 -> {
          allowMultipleAnswers = nullableBooleanAdapter.fromJson(reader)
          allowMultipleAnswers_Set = true
        }
        1 -> {
          blanks = nullableListOfNullableApiExerciceItemBlankAdapter.fromJson(reader)
          blanks_Set = true
        }
        2 -> {
          choices = nullableListOfNullableApiExerciceItemChoiceAdapter.fromJson(reader)
          choices_Set = true
        }
        3 -> {
          contentHtml = nullableStringAdapter.fromJson(reader)
          contentHtml_Set = true
        }
        4 -> {
          explanation = nullableApiExerciceItemHtmlWithMediaAdapter.fromJson(reader)
          explanation_Set = true
        }
        5 -> {
          goalPairCount = nullableIntAdapter.fromJson(reader)
          goalPairCount_Set = true
        }
        6 -> {
          hintHtml = nullableStringAdapter.fromJson(reader)
          hintHtml_Set = true
        }
        7 -> {
          id = nullableStringAdapter.fromJson(reader)
          id_Set = true
        }
        8 -> {
          instruction = nullableApiExerciceItemHtmlWithMediaAdapter.fromJson(reader)
          instruction_Set = true
        }
        9 -> {
          irt = nullableApiQuestionIRTAdapter.fromJson(reader)
          irt_Set = true
        }
        10 -> {
          itemType = nullableStringAdapter.fromJson(reader)
          itemType_Set = true
        }
        11 -> {
          // A JSON null for maxPoints is rejected with an exception rather than stored, so a
          // non-null local here always means the key was present.
          maxPoints = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("maxPoints",
              "maxPoints", reader)
        }
        12 -> {
          mediaId = nullableStringAdapter.fromJson(reader)
          mediaId_Set = true
        }
        13 -> {
          mixChoices = nullableBooleanAdapter.fromJson(reader)
          mixChoices_Set = true
        }
        14 -> {
          numberOfPairsToComplete = nullableIntAdapter.fromJson(reader)
          numberOfPairsToComplete_Set = true
        }
        15 -> {
          pairLabel = nullableApiExerciceItemPairAdapter.fromJson(reader)
          pairLabel_Set = true
        }
        16 -> {
          pairs = nullableListOfNullableApiExerciceItemPairAdapter.fromJson(reader)
          pairs_Set = true
        }
        17 -> {
          simultaneousDisplayedPairCount = nullableIntAdapter.fromJson(reader)
          simultaneousDisplayedPairCount_Set = true
        }
        18 -> {
          statementId = nullableStringAdapter.fromJson(reader)
          statementId_Set = true
        }
        19 -> {
          title = nullableStringAdapter.fromJson(reader)
          title_Set = true
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value consumes it whole, including nested objects or arrays, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    // The result is built only after the whole JSON object has been consumed, so a malformed tail
    // fails before any object is returned.
    reader.endObject()
    // The no-argument constructor supplies the defaults that absent keys keep.
    val result = ApiExerciceItem()
    if (allowMultipleAnswers_Set) {
      result.allowMultipleAnswers = allowMultipleAnswers
    }
    if (blanks_Set) {
      result.blanks = blanks
    }
    if (choices_Set) {
      result.choices = choices
    }
    if (contentHtml_Set) {
      result.contentHtml = contentHtml
    }
    if (explanation_Set) {
      result.explanation = explanation
    }
    if (goalPairCount_Set) {
      result.goalPairCount = goalPairCount
    }
    if (hintHtml_Set) {
      result.hintHtml = hintHtml
    }
    if (id_Set) {
      result.id = id
    }
    if (instruction_Set) {
      result.instruction = instruction
    }
    if (irt_Set) {
      result.irt = irt
    }
    if (itemType_Set) {
      result.itemType = itemType
    }
    // When the key was absent, the local is null and the property is reassigned its own
    // constructor default, so a missing maxPoints keeps whatever ApiExerciceItem() set.
    result.maxPoints = maxPoints ?: result.maxPoints
    if (mediaId_Set) {
      result.mediaId = mediaId
    }
    if (mixChoices_Set) {
      result.mixChoices = mixChoices
    }
    if (numberOfPairsToComplete_Set) {
      result.numberOfPairsToComplete = numberOfPairsToComplete
    }
    if (pairLabel_Set) {
      result.pairLabel = pairLabel
    }
    if (pairs_Set) {
      result.pairs = pairs
    }
    if (simultaneousDisplayedPairCount_Set) {
      result.simultaneousDisplayedPairCount = simultaneousDisplayedPairCount
    }
    if (statementId_Set) {
      result.statementId = statementId
    }
    if (title_Set) {
      result.title = title
    }
    return result
  }

  /**
   * Writes keys in the same order as options and hands null properties to the nested adapters;
   * whether they appear as JSON null depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: ApiExerciceItem?) {
    // A null item is refused here; callers writing nullable items must go through nullSafe(), so
    // this method only ever sees a non-null value.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("allowMultipleAnswers")
    nullableBooleanAdapter.toJson(writer, value.allowMultipleAnswers)
    writer.name("blanks")
    nullableListOfNullableApiExerciceItemBlankAdapter.toJson(writer, value.blanks)
    writer.name("choices")
    nullableListOfNullableApiExerciceItemChoiceAdapter.toJson(writer, value.choices)
    writer.name("contentHtml")
    nullableStringAdapter.toJson(writer, value.contentHtml)
    writer.name("explanation")
    nullableApiExerciceItemHtmlWithMediaAdapter.toJson(writer, value.explanation)
    writer.name("goalPairCount")
    nullableIntAdapter.toJson(writer, value.goalPairCount)
    writer.name("hintHtml")
    nullableStringAdapter.toJson(writer, value.hintHtml)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("instruction")
    nullableApiExerciceItemHtmlWithMediaAdapter.toJson(writer, value.instruction)
    // Written under upper-case IRT, the same name fromJson accepts, so a round trip keeps the key.
    writer.name("IRT")
    nullableApiQuestionIRTAdapter.toJson(writer, value.irt)
    writer.name("itemType")
    nullableStringAdapter.toJson(writer, value.itemType)
    writer.name("maxPoints")
    // Written through the primitive int adapter, the same one that rejects null on read.
    intAdapter.toJson(writer, value.maxPoints)
    writer.name("mediaId")
    nullableStringAdapter.toJson(writer, value.mediaId)
    writer.name("mixChoices")
    nullableBooleanAdapter.toJson(writer, value.mixChoices)
    writer.name("numberOfPairsToComplete")
    nullableIntAdapter.toJson(writer, value.numberOfPairsToComplete)
    writer.name("pairLabel")
    nullableApiExerciceItemPairAdapter.toJson(writer, value.pairLabel)
    writer.name("pairs")
    nullableListOfNullableApiExerciceItemPairAdapter.toJson(writer, value.pairs)
    writer.name("simultaneousDisplayedPairCount")
    nullableIntAdapter.toJson(writer, value.simultaneousDisplayedPairCount)
    writer.name("statementId")
    nullableStringAdapter.toJson(writer, value.statementId)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.endObject()
  }
}
