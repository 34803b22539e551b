/*
 * Converts JSON objects to and from ApiPost with Moshi, reading and writing sixteen keys. The
 * constructor asks the given Moshi for one delegate adapter per value type, and each delegate is
 * reused for every key of that type. fromJson reads the object once and matches each name to a
 * position in options. It then copies only the keys that appeared onto a new ApiPost(), so missing
 * keys keep the object's own defaults. toJson writes the same keys in the same order and rejects a
 * null root value.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestsSphere
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ApiPostJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPost>() {
    /**
     * The position of each name here is the number selectName returns, and fromJson's when
     * branches depend on it. For example, "content" is 0 and "title" is 15. Inserting or
     * reordering a name means renumbering every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "content", "contentType", "displayType", "excerpt",
            "exercisesWithDimensions", "id", "maxAnalysisMessagesDisplay", "medias",
            "nbBestSpheresDisplay", "nbWorstSpheresDisplay", "needRefresh", "onDemand",
            "testAnalysisMessages", "testSpheres", "textToSpeech", "title")

    /**
     * Shared by all six string keys: content, contentType, displayType, excerpt, id and title. The
     * last argument is only a label Moshi can show in lookup errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "content")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
                    "exercisesWithDimensions")

    /**
     * Int::class.javaObjectType asks for the boxed Integer, so a JSON null reads as null instead
     * of failing. It is shared by maxAnalysisMessagesDisplay, nbBestSpheresDisplay and
     * nbWorstSpheresDisplay.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "maxAnalysisMessagesDisplay")

    private val nullableListOfApiChildAdapter: JsonAdapter<List<ApiChild>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiChild::class.java),
                    emptySet(), "medias")

    /**
     * Boxed Boolean for the same reason, shared by needRefresh, onDemand and textToSpeech.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "needRefresh")

    private val nullableListOfApiTestAnalysisMessageAdapter: JsonAdapter<List<ApiTestAnalysisMessage>?> = moshi.adapter<List<ApiTestAnalysisMessage>?>(Types.newParameterizedType(List::class.java, ApiTestAnalysisMessage::class.java),
            emptySet(), "testAnalysisMessages")

    private val nullableListOfApiTestsSphereAdapter: JsonAdapter<List<ApiTestsSphere>?> = moshi.adapter<List<ApiTestsSphere>?>(Types.newParameterizedType(List::class.java, ApiTestsSphere::class.java),
            emptySet(), "testSpheres")

    /**
     * The capacity is the exact label length: "GeneratedJsonAdapter(" is 21 characters, plus
     * "ApiPost" at 7 and ")" at 1, which gives 29.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("ApiPost").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiPost {
        var content: String? = null
        var contentType: String? = null
        var displayType: String? = null
        var excerpt: String? = null
        var exercisesWithDimensions: List<String>? = null
        var id: String? = null
        var maxAnalysisMessagesDisplay: Int? = null
        var medias: List<ApiChild>? = null
        var nbBestSpheresDisplay: Int? = null
        var nbWorstSpheresDisplay: Int? = null
        var needRefresh: Boolean? = null
        var onDemand: Boolean? = null
        var testAnalysisMessages: List<ApiTestAnalysisMessage>? = null
        var testSpheres: List<ApiTestsSphere>? = null
        var textToSpeech: Boolean? = null
        var title: String? = null
        // Each flag records that its key was present, even with a null value. This separates an
        // explicit null, which overwrites the property with null, from a missing key, which leaves
        // the ApiPost default alone.
        var contentSet = false
        var contentTypeSet = false
        var displayTypeSet = false
        var excerptSet = false
        var exercisesWithDimensionsSet = false
        var idSet = false
        var maxAnalysisMessagesDisplaySet = false
        var mediasSet = false
        var nbBestSpheresDisplaySet = false
        var nbWorstSpheresDisplaySet = false
        var needRefreshSet = false
        var onDemandSet = false
        var testAnalysisMessagesSet = false
        var testSpheresSet = false
        var textToSpeechSet = false
        var titleSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is read twice, and the later value replaces the earlier
            // one.
            when (reader.selectName(options)) {
                0 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    contentSet = true
                }
                1 -> {
                    contentType = nullableStringAdapter.fromJson(reader)
                    contentTypeSet = true
                }
                2 -> {
                    displayType = nullableStringAdapter.fromJson(reader)
                    displayTypeSet = true
                }
                3 -> {
                    excerpt = nullableStringAdapter.fromJson(reader)
                    excerptSet = true
                }
                4 -> {
                    exercisesWithDimensions = nullableListOfStringAdapter.fromJson(reader)
                    exercisesWithDimensionsSet = true
                }
                5 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                6 -> {
                    maxAnalysisMessagesDisplay = nullableIntAdapter.fromJson(reader)
                    maxAnalysisMessagesDisplaySet = true
                }
                7 -> {
                    medias = nullableListOfApiChildAdapter.fromJson(reader)
                    mediasSet = true
                }
                8 -> {
                    nbBestSpheresDisplay = nullableIntAdapter.fromJson(reader)
                    nbBestSpheresDisplaySet = true
                }
                9 -> {
                    nbWorstSpheresDisplay = nullableIntAdapter.fromJson(reader)
                    nbWorstSpheresDisplaySet = true
                }
                10 -> {
                    needRefresh = nullableBooleanAdapter.fromJson(reader)
                    needRefreshSet = true
                }
                11 -> {
                    onDemand = nullableBooleanAdapter.fromJson(reader)
                    onDemandSet = true
                }
                12 -> {
                    testAnalysisMessages = nullableListOfApiTestAnalysisMessageAdapter.fromJson(reader)
                    testAnalysisMessagesSet = true
                }
                13 -> {
                    testSpheres = nullableListOfApiTestsSphereAdapter.fromJson(reader)
                    testSpheresSet = true
                }
                14 -> {
                    textToSpeech = nullableBooleanAdapter.fromJson(reader)
                    textToSpeechSet = true
                }
                15 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = true
                }
                -1 -> {
                    // selectName returned -1 without consuming the name, so both the name and its
                    // whole value, including nested objects or arrays, are skipped before the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // Reading must stop on the closing brace here; a malformed or truncated object makes the
        // reader throw instead of returning a partial ApiPost.
        reader.endObject()
        // Built with the no-argument constructor and then patched. For example, input
        // {"title":null,"id":"7"} sets id to "7" and title to null, while all fourteen other
        // properties keep whatever ApiPost() gives them.
        return ApiPost().also {
            if (contentSet) {
                it.content = content
            }
            if (contentTypeSet) {
                it.contentType = contentType
            }
            if (displayTypeSet) {
                it.displayType = displayType
            }
            if (excerptSet) {
                it.excerpt = excerpt
            }
            if (exercisesWithDimensionsSet) {
                it.exercisesWithDimensions = exercisesWithDimensions
            }
            if (idSet) {
                it.id = id
            }
            if (maxAnalysisMessagesDisplaySet) {
                it.maxAnalysisMessagesDisplay = maxAnalysisMessagesDisplay
            }
            if (mediasSet) {
                it.medias = medias
            }
            if (nbBestSpheresDisplaySet) {
                it.nbBestSpheresDisplay = nbBestSpheresDisplay
            }
            if (nbWorstSpheresDisplaySet) {
                it.nbWorstSpheresDisplay = nbWorstSpheresDisplay
            }
            if (needRefreshSet) {
                it.needRefresh = needRefresh
            }
            if (onDemandSet) {
                it.onDemand = onDemand
            }
            if (testAnalysisMessagesSet) {
                it.testAnalysisMessages = testAnalysisMessages
            }
            if (testSpheresSet) {
                it.testSpheres = testSpheres
            }
            if (textToSpeechSet) {
                it.textToSpeech = textToSpeech
            }
            if (titleSet) {
                it.title = title
            }
        }
    }

    override fun toJson(writer: JsonWriter, value_: ApiPost?) {
        // This adapter does not accept a null root; callers that may pass null need the nullSafe()
        // wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written on every call, whatever its value. Whether null-valued entries
        // actually appear in the output depends on the writer's serializeNulls setting, not on
        // this adapter.
        writer.beginObject()
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("displayType")
        nullableStringAdapter.toJson(writer, value_.displayType)
        writer.name("excerpt")
        nullableStringAdapter.toJson(writer, value_.excerpt)
        writer.name("exercisesWithDimensions")
        nullableListOfStringAdapter.toJson(writer, value_.exercisesWithDimensions)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("maxAnalysisMessagesDisplay")
        nullableIntAdapter.toJson(writer, value_.maxAnalysisMessagesDisplay)
        writer.name("medias")
        nullableListOfApiChildAdapter.toJson(writer, value_.medias)
        writer.name("nbBestSpheresDisplay")
        nullableIntAdapter.toJson(writer, value_.nbBestSpheresDisplay)
        writer.name("nbWorstSpheresDisplay")
        nullableIntAdapter.toJson(writer, value_.nbWorstSpheresDisplay)
        writer.name("needRefresh")
        nullableBooleanAdapter.toJson(writer, value_.needRefresh)
        writer.name("onDemand")
        nullableBooleanAdapter.toJson(writer, value_.onDemand)
        writer.name("testAnalysisMessages")
        nullableListOfApiTestAnalysisMessageAdapter.toJson(writer, value_.testAnalysisMessages)
        writer.name("testSpheres")
        nullableListOfApiTestsSphereAdapter.toJson(writer, value_.testSpheres)
        writer.name("textToSpeech")
        nullableBooleanAdapter.toJson(writer, value_.textToSpeech)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.endObject()
    }
}
