/*
 * Reads and writes ApiLibraryBox objects as JSON through Moshi, handing each field's value to a
 * per-type adapter that is fetched once from the Moshi instance at construction. Reading walks the
 * object's keys and matches each against a fixed name table. It keeps each value in a local
 * together with a flag saying the key appeared, and only after the closing brace builds an
 * ApiLibraryBox and copies over the fields that were present. Writing names all sixteen keys in a
 * fixed order. Besides these adapters the class holds no state between calls.
 */
package com.jaldevan.balthazar.android.library.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiLibraryBoxJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiLibraryBox>() {
    /**
     * Index order here is the contract with the when branches in fromJson: selectName returns a
     * position in this list, so "hidden" yields 7 and "id" yields 15, and inserting or reordering
     * a name means renumbering every branch after it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("appEventSectionId",
            "children", "colorCode", "content", "deeplink", "description",
            "freeLibraryDescription", "hidden", "homeNomadPlusLibraryButton", "icon",
            "media", "subtitle", "title", "type", "contentType", "id")

    /**
     * Shared by all thirteen string fields; the last argument names the property that Moshi
     * reports in lookup errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "appEventSectionId")

    /**
     * Parses the whole children array into ApiChild objects through whatever adapter Moshi
     * resolves for ApiChild.
     */
    private val nullableListOfApiChildAdapter: JsonAdapter<List<ApiChild>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiChild::class.java),
            emptySet(), "children")

    /**
     * Non-nullable, so "hidden" is the one field whose JSON null is rejected instead of stored.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
            "hidden")

    private val nullableApiLibraryButtonAdapter: JsonAdapter<ApiLibraryButton?> =
            moshi.adapter(ApiLibraryButton::class.java, emptySet(), "homeNomadPlusLibraryButton")

    /**
     * Capacity 35 is the exact length of the text built below.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("ApiLibraryBox").append(')')
    }

    /**
     * The reader must be positioned at an object. If a key repeats, the later value overwrites the
     * earlier one, so the last occurrence wins.
     */
    override fun fromJson(reader: JsonReader): ApiLibraryBox {
        reader.beginObject()
        var appEventSectionId: String? = null
        var children: List<ApiChild>? = null
        var colorCode: String? = null
        var content: String? = null
        var deeplink: String? = null
        var description: String? = null
        var freeLibraryDescription: String? = null
        var hidden: Boolean? = null
        var homeNomadPlusLibraryButton: ApiLibraryButton? = null
        var icon: String? = null
        var media: String? = null
        var subtitle: String? = null
        var title: String? = null
        var type: String? = null
        var contentType: String? = null
        var id: String? = null
        // Each flag stays 0 until its key is read, which tells an absent key from one sent as
        // null: both leave the local null, but only the present one is copied onto the result,
        // e.g. {"title":null} clears title while {} leaves it as ApiLibraryBox() set it.
        var appEventSectionIdSet = 0
        var childrenSet = 0
        var colorCodeSet = 0
        var contentSet = 0
        var deeplinkSet = 0
        var descriptionSet = 0
        var freeLibraryDescriptionSet = 0
        var homeNomadPlusLibraryButtonSet = 0
        var iconSet = 0
        var mediaSet = 0
        var subtitleSet = 0
        var titleSet = 0
        var typeSet = 0
        var contentTypeSet = 0
        var idSet = 0
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    appEventSectionId = nullableStringAdapter.fromJson(reader)
                    appEventSectionIdSet = 0x1
                }

                1 -> {
                    children = nullableListOfApiChildAdapter.fromJson(reader)
                    childrenSet = 0x1
                }

                2 -> {
                    colorCode = nullableStringAdapter.fromJson(reader)
                    colorCodeSet = 0x1
                }

                3 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    contentSet = 0x1
                }

                4 -> {
                    deeplink = nullableStringAdapter.fromJson(reader)
                    deeplinkSet = 0x1
                }

                5 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    descriptionSet = 0x1
                }

                6 -> {
                    freeLibraryDescription = nullableStringAdapter.fromJson(reader)
                    freeLibraryDescriptionSet = 0x1
                }

                7 -> {
                    // No flag is needed here: a non-null local already proves the key was seen,
                    // and a JSON null throws a JsonDataException naming "hidden".
                    hidden = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hidden",
                        "hidden", reader)
                }

                8 -> {
                    homeNomadPlusLibraryButton = nullableApiLibraryButtonAdapter.fromJson(reader)
                    homeNomadPlusLibraryButtonSet = 0x1
                }

                9 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    iconSet = 0x1
                }

                10 -> {
                    media = nullableStringAdapter.fromJson(reader)
                    mediaSet = 0x1
                }

                11 -> {
                    subtitle = nullableStringAdapter.fromJson(reader)
                    subtitleSet = 0x1
                }

                12 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    titleSet = 0x1
                }

                13 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = 0x1
                }

                14 -> {
                    contentType = nullableStringAdapter.fromJson(reader)
                    contentTypeSet = 0x1
                }

                15 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = 0x1
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consuming both the name and its whole value, including nested objects or
                    // arrays, keeps the reader aligned on the next key, so extra fields are
                    // tolerated.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace, leaving the reader after this object for the caller.
        reader.endObject()
        // Built with the no-argument constructor and then mutated, so any field not flagged as
        // present keeps its constructor value.
        return ApiLibraryBox().apply {
            if (appEventSectionIdSet == 0x1) {
                this.appEventSectionId = appEventSectionId
            }
            if (childrenSet == 0x1) {
                this.children = children
            }
            if (colorCodeSet == 0x1) {
                this.colorCode = colorCode
            }
            if (contentSet == 0x1) {
                this.content = content
            }
            if (deeplinkSet == 0x1) {
                this.deeplink = deeplink
            }
            if (descriptionSet == 0x1) {
                this.description = description
            }
            if (freeLibraryDescriptionSet == 0x1) {
                this.freeLibraryDescription = freeLibraryDescription
            }
            // Assigned only when non-null, which has the same effect as the flag checks because a
            // read hidden value cannot be null.
            hidden?.let {
                this.hidden = it
            }
            if (homeNomadPlusLibraryButtonSet == 0x1) {
                this.homeNomadPlusLibraryButton = homeNomadPlusLibraryButton
            }
            if (iconSet == 0x1) {
                this.icon = icon
            }
            if (mediaSet == 0x1) {
                this.media = media
            }
            if (subtitleSet == 0x1) {
                this.subtitle = subtitle
            }
            if (titleSet == 0x1) {
                this.title = title
            }
            if (typeSet == 0x1) {
                this.type = type
            }
            if (contentTypeSet == 0x1) {
                this.contentType = contentType
            }
            if (idSet == 0x1) {
                this.id = id
            }
        }
    }

    /**
     * Null input throws instead of writing JSON null; callers that need null support wrap this
     * adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: ApiLibraryBox?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // A null field reaches its adapter as null, and whether its key then appears depends on
        // the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("appEventSectionId")
        nullableStringAdapter.toJson(writer, value_.appEventSectionId)
        writer.name("children")
        nullableListOfApiChildAdapter.toJson(writer, value_.children)
        writer.name("colorCode")
        nullableStringAdapter.toJson(writer, value_.colorCode)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("deeplink")
        nullableStringAdapter.toJson(writer, value_.deeplink)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("freeLibraryDescription")
        nullableStringAdapter.toJson(writer, value_.freeLibraryDescription)
        writer.name("hidden")
        booleanAdapter.toJson(writer, value_.hidden)
        writer.name("homeNomadPlusLibraryButton")
        nullableApiLibraryButtonAdapter.toJson(writer, value_.homeNomadPlusLibraryButton)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("media")
        nullableStringAdapter.toJson(writer, value_.media)
        writer.name("subtitle")
        nullableStringAdapter.toJson(writer, value_.subtitle)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.endObject()
    }
}
