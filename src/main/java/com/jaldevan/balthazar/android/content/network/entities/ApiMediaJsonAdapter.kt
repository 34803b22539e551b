/*
 * Serializes ApiMedia to and from a JSON object for Moshi. fromJson keeps one local and one
 * presence flag per property and fills them while it scans keys matched by index against options,
 * skipping unknown keys. After endObject it copies into a new ApiMedia only the values whose keys
 * were seen. toJson writes all seventeen properties in options order. Both directions use four
 * delegate adapters fetched once in the constructor, one each for String, Boolean, Int and
 * ApiMedia.ApiMediaGroup.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ApiMediaJsonAdapter(moshi: Moshi) : JsonAdapter<ApiMedia>() {
    /**
     * Position in this list is the index that selectName returns and that the when in fromJson
     * switches on, from "appThumbnailUrl" at 0 through "width" at 16; adding or moving a key means
     * renumbering the branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appThumbnailUrl","doNotForceColorization","expirationDays","forceSync","group",
    "groupName",
    "height",
    "id",
    "mime",
    "onDemand",
    "scaleToFit",
    "title",
    "type",
    "url",
    "urlCompressed",
    "urlCompressedFallback",
    "width")
    /**
     * One adapter serves all nine String properties; the field name passed is only the first
     * property that needs it.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
    moshi.adapter(String::class.java, emptySet(), "appThumbnailUrl")
    /**
     * javaObjectType requests the boxed java.lang.Boolean, whose Moshi adapter accepts JSON null
     * and so fits the four Boolean? properties; the primitive boolean adapter would fail on a null
     * value.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
    moshi.adapter(Boolean::class.javaObjectType, emptySet(), "doNotForceColorization")
    /**
     * The same boxed lookup covers the three Int? properties expirationDays, height and width.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
    moshi.adapter(Int::class.javaObjectType, emptySet(), "expirationDays")
    /**
     * Reads and writes the deprecated nested group object as a whole.
     */
    private val nullableApiMediaGroupAdapter: JsonAdapter<ApiMedia.ApiMediaGroup?> =
    moshi.adapter(ApiMedia.ApiMediaGroup::class.java, emptySet(), "group")
    override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(").append("ApiMedia").append(')') }
    override fun fromJson(reader: JsonReader): ApiMedia {
        var appThumbnailUrl: String? = null
        var doNotForceColorization: Boolean? = null
        var expirationDays: Int? = null
        var forceSync: Boolean? = null
        var group: ApiMedia.ApiMediaGroup? = null
        var groupName: String? = null
        var height: Int? = null
        var id: String? = null
        var mime: String? = null
        var onDemand: Boolean? = null
        var scaleToFit: Boolean? = null
        var title: String? = null
        var type: String? = null
        var url: String? = null
        var urlCompressed: String? = null
        var urlCompressedFallback: String? = null
        var width: Int? = null
        // Each flag records that its key occurred even when the value was null, so a JSON null and
        // a missing key can be told apart when the result is filled in.
        var appThumbnailUrl_set = false
        var doNotForceColorization_set = false
        var expirationDays_set = false
        var forceSync_set = false
        var group_set = false
        var groupName_set = false
        var height_set = false
        var id_set = false
        var mime_set = false
        var onDemand_set = false
        var scaleToFit_set = false
        var title_set = false
        var type_set = false
        var url_set = false
        var urlCompressed_set = false
        var urlCompressedFallback_set = false
        var width_set = false
        // beginObject throws if the next token is not an object, so a JSON array or string in
        // place of an ApiMedia fails here.
        reader.beginObject()
        while (reader.hasNext()) {
            // Worked case: {"id":"a","width":null,"extra":[1]} gives index 7, so id becomes "a";
            // then index 16, so width stays null but width_set turns true; then -1 for "extra",
            // whose name and whole array are skipped. A repeated key overwrites the earlier local,
            // so its last occurrence wins.
            when (reader.selectName(this.options)) {
                0 -> {
                    appThumbnailUrl = this.nullableStringAdapter.fromJson(reader)
                    appThumbnailUrl_set = true
                }
                1 -> {
                    doNotForceColorization = this.nullableBooleanAdapter.fromJson(reader)
                    doNotForceColorization_set = true
                }
                2 -> {
                    expirationDays = this.nullableIntAdapter.fromJson(reader)
                    expirationDays_set = true
                }
                3 -> {
                    forceSync = this.nullableBooleanAdapter.fromJson(reader)
                    forceSync_set = true
                }
                4 -> {
                    group = this.nullableApiMediaGroupAdapter.fromJson(reader)
                    group_set = true
                }
                5 -> {
                    groupName = this.nullableStringAdapter.fromJson(reader)
                    groupName_set = true
                }
                6 -> {
                    height = this.nullableIntAdapter.fromJson(reader)
                    height_set = true
                }
                7 -> {
                    id = this.nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                8 -> {
                    mime = this.nullableStringAdapter.fromJson(reader)
                    mime_set = true
                }
                9 -> {
                    onDemand = this.nullableBooleanAdapter.fromJson(reader)
                    onDemand_set = true
                }
                10 -> {
                    scaleToFit = this.nullableBooleanAdapter.fromJson(reader)
                    scaleToFit_set = true
                }
                11 -> {
                    title = this.nullableStringAdapter.fromJson(reader)
                    title_set = true
                }
                12 -> {
                    type = this.nullableStringAdapter.fromJson(reader)
                    type_set = true
                }
                13 -> {
                    url = this.nullableStringAdapter.fromJson(reader)
                    url_set = true
                }
                14 -> {
                    urlCompressed = this.nullableStringAdapter.fromJson(reader)
                    urlCompressed_set = true
                }
                15 -> {
                    urlCompressedFallback = this.nullableStringAdapter.fromJson(reader)
                    urlCompressedFallback_set = true
                }
                16 -> {
                    width = this.nullableIntAdapter.fromJson(reader)
                    width_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The object is built only after the whole JSON object has been consumed, so a parse error
        // midway throws before any ApiMedia exists.
        val result = ApiMedia()
        // Each guarded assignment leaves the constructor's null in place for an absent key; in the
        // example above, only id and width are assigned and every other property is never touched.
        if (appThumbnailUrl_set) {
            result.appThumbnailUrl = appThumbnailUrl
        }
        if (doNotForceColorization_set) {
            result.doNotForceColorization = doNotForceColorization
        }
        if (expirationDays_set) {
            result.expirationDays = expirationDays
        }
        if (forceSync_set) {
            result.forceSync = forceSync
        }
        if (group_set) {
            result.group = group
        }
        if (groupName_set) {
            result.groupName = groupName
        }
        if (height_set) {
            result.height = height
        }
        if (id_set) {
            result.id = id
        }
        if (mime_set) {
            result.mime = mime
        }
        if (onDemand_set) {
            result.onDemand = onDemand
        }
        if (scaleToFit_set) {
            result.scaleToFit = scaleToFit
        }
        if (title_set) {
            result.title = title
        }
        if (type_set) {
            result.type = type
        }
        if (url_set) {
            result.url = url
        }
        if (urlCompressed_set) {
            result.urlCompressed = urlCompressed
        }
        if (urlCompressedFallback_set) {
            result.urlCompressedFallback = urlCompressedFallback
        }
        if (width_set) {
            result.width = width
        }
        return result
    }
    /**
     * Emits every property, nulls included; whether a null property appears as a key with null or
     * is dropped depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ApiMedia?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("appThumbnailUrl")
        this.nullableStringAdapter.toJson(writer, value_.appThumbnailUrl)
        writer.name("doNotForceColorization")
        this.nullableBooleanAdapter.toJson(writer, value_.doNotForceColorization)
        writer.name("expirationDays")
        this.nullableIntAdapter.toJson(writer, value_.expirationDays)
        writer.name("forceSync")
        this.nullableBooleanAdapter.toJson(writer, value_.forceSync)
        // group is still written next to groupName, so a round trip keeps both the deprecated
        // object and its replacement.
        writer.name("group")
        this.nullableApiMediaGroupAdapter.toJson(writer, value_.group)
        writer.name("groupName")
        this.nullableStringAdapter.toJson(writer, value_.groupName)
        writer.name("height")
        this.nullableIntAdapter.toJson(writer, value_.height)
        writer.name("id")
        this.nullableStringAdapter.toJson(writer, value_.id)
        writer.name("mime")
        this.nullableStringAdapter.toJson(writer, value_.mime)
        writer.name("onDemand")
        this.nullableBooleanAdapter.toJson(writer, value_.onDemand)
        writer.name("scaleToFit")
        this.nullableBooleanAdapter.toJson(writer, value_.scaleToFit)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        this.nullableStringAdapter.toJson(writer, value_.type)
        writer.name("url")
        this.nullableStringAdapter.toJson(writer, value_.url)
        writer.name("urlCompressed")
        this.nullableStringAdapter.toJson(writer, value_.urlCompressed)
        writer.name("urlCompressedFallback")
        this.nullableStringAdapter.toJson(writer, value_.urlCompressedFallback)
        writer.name("width")
        this.nullableIntAdapter.toJson(writer, value_.width)
        writer.endObject()
    }
}
