/*
 * Converts between JSON objects and ApiSponsorInfo instances with Moshi. fromJson reads the object
 * once, matches each name against a fixed table of 32 names, and decodes each value with a
 * per-type adapter that Moshi supplies when this adapter is built. It then copies the collected
 * values onto a new ApiSponsorInfo made with its no-argument constructor. A property the JSON
 * leaves out keeps that constructor's default, and a 32-bit mask lets an explicit JSON null still
 * overwrite the default for nullable properties. toJson writes all 32 properties back in the
 * table's order.
 */
package com.jaldevan.balthazar.android.business.network.entities

import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Every nested adapter is looked up from the given Moshi in the field initializers. A missing
 * adapter for any referenced type therefore fails when this class is constructed, not when the
 * first value is read.
 */
class ApiSponsorInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiSponsorInfo>() {

    /**
     * The position of each name here is the branch number that selectName returns in fromJson. For
     * nullable properties it is also the mask bit that branch clears, so "campusArray" at index 2
     * clears bit 2 (value 4). Reordering or inserting names means renumbering both the when
     * branches and every mask constant.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("brochureActivated",
                "callActivated",
                "campusArray", "contents", "displayColor", "displayFirstPosition",
                "displayUrlLabel", "domains", "emailDeliverableCheckEnabled", "excerpt", "exercise",
                "exerciseTitle", "figures", "forceDisplayOfUrl", "form", "medias", "messengerUrl",
                "name", "openURLinExternalBrowser", "publishState", "schoolBasketMedia",
                "shareButtonLabel", "shareText", "sponsorInfoType", "sponsorsArray", "tags",
                "title", "type", "url", "whatsappUrl", "contentType", "id")

    /**
     * One Boolean adapter serves all six boolean properties. The property name passed as the last
     * argument only labels a failed adapter lookup.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "brochureActivated")

    private val nullableListOfNullableApiCampusAdapter: JsonAdapter<List<ApiCampus?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiCampus::class.java), emptySet(), "campusArray")

    private val nullableListOfNullableApiSponsorInfoContentAdapter: JsonAdapter<List<ApiSponsorInfoContent?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiSponsorInfoContent::class.java), emptySet(), "contents")

    /**
     * Shared by every nullable String property, not only displayColor.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "displayColor")

    private val nullableListOfApiDomainAdapter: JsonAdapter<List<ApiDomain>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiDomain::class.java), emptySet(), "domains")

    private val nullableListOfNullableApiSponsorInfoFigureAdapter: JsonAdapter<List<ApiSponsorInfoFigure?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiSponsorInfoFigure::class.java), emptySet(), "figures")

    /**
     * The declared type is a non-null list, which is why fromJson rejects a JSON null for "medias"
     * instead of storing it.
     */
    private val listOfApiChildAdapter: JsonAdapter<List<ApiChild>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiChild::class.java), emptySet(), "medias")

    private val nullableApiMediaAdapter: JsonAdapter<ApiMedia?> =
        moshi.adapter(ApiMedia::class.java, emptySet(), "schoolBasketMedia")

    private val nullableListOfNullableApiSponsorIdAdapter: JsonAdapter<List<ApiSponsorId?>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiSponsorId::class.java), emptySet(), "sponsorsArray")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tags")

    override fun toString(): String {
        // The capacity of 36 equals the length of the fixed label, so the builder never grows.
        return buildString(36) { append("GeneratedJsonAdapter(ApiSponsorInfo)") }
    }

    /**
     * Duplicate keys are not rejected: each branch simply reassigns its local, so the last
     * occurrence in the JSON wins. An adapter error or unexpectedNull aborts the whole read, and
     * no partially filled object is returned.
     */
    override fun fromJson(reader: JsonReader): ApiSponsorInfo {
        // Each local starts null so that, after the loop, null means "name not seen" for the
        // non-null properties. For nullable ones a decoded null is indistinguishable from absence,
        // so the mask keeps track of presence instead.
        var brochureActivated: Boolean? = null
        var callActivated: Boolean? = null
        var campusArray: List<ApiCampus?>? = null
        var contents: List<ApiSponsorInfoContent?>? = null
        var displayColor: String? = null
        var displayFirstPosition: Boolean? = null
        var displayUrlLabel: String? = null
        var domains: List<ApiDomain>? = null
        var emailDeliverableCheckEnabled: Boolean? = null
        var excerpt: String? = null
        var exercise: String? = null
        var exerciseTitle: String? = null
        var figures: List<ApiSponsorInfoFigure?>? = null
        var forceDisplayOfUrl: Boolean? = null
        var form: String? = null
        var medias: List<ApiChild>? = null
        var messengerUrl: String? = null
        var name: String? = null
        var openURLinExternalBrowser: Boolean? = null
        var publishState: String? = null
        var schoolBasketMedia: ApiMedia? = null
        var shareButtonLabel: String? = null
        var shareText: String? = null
        var sponsorInfoType: String? = null
        var sponsorsArray: List<ApiSponsorId?>? = null
        var tags: List<String>? = null
        var title: String? = null
        var type: String? = null
        var url: String? = null
        var whatsappUrl: String? = null
        var contentType: String? = null
        var id: String? = null

        // A cleared bit marks a nullable property that was present in the JSON.
        var mask0 = -1

        // The mask starts at -1 with all bits set. Bits 0, 1, 5, 8, 13, 15 and 18 belong to
        // non-null properties and are never cleared, since those properties use null-coalescing in
        // the apply block instead.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for a name outside the table, otherwise the table index.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its whole value, including any nested object or array, are
                    // consumed so the next loop turn starts at a fresh name.
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for a non-null property throws via Util.unexpectedNull, which
                    // reports the property name, the JSON name and the reader's path.
                    brochureActivated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "brochureActivated", "brochureActivated", reader)
                }
                1 -> {
                    callActivated = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "callActivated", "callActivated", reader)
                }
                // The bit is cleared even when the decoded list is null. "campusArray": null
                // therefore still counts as present and will overwrite the default.
                2 -> {
                    campusArray = nullableListOfNullableApiCampusAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    contents = nullableListOfNullableApiSponsorInfoContentAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    displayColor = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    displayFirstPosition = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "displayFirstPosition", "displayFirstPosition", reader)
                }
                6 -> {
                    displayUrlLabel = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    domains = nullableListOfApiDomainAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    emailDeliverableCheckEnabled = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "emailDeliverableCheckEnabled", "emailDeliverableCheckEnabled", reader)
                }
                9 -> {
                    excerpt = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    exercise = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    exerciseTitle = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                12 -> {
                    figures = nullableListOfNullableApiSponsorInfoFigureAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    forceDisplayOfUrl = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "forceDisplayOfUrl", "forceDisplayOfUrl", reader)
                }
                14 -> {
                    form = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }

                15 -> {
                    // Same null rejection as the booleans; an absent "medias" is allowed and keeps
                    // the default.
                    medias = listOfApiChildAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "medias", "medias", reader)
                }
                16 -> {
                    messengerUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }

                17 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }

                18 -> {
                    openURLinExternalBrowser = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "openURLinExternalBrowser", "openURLinExternalBrowser", reader)
                }
                19 -> {
                    publishState = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }

                20 -> {
                    schoolBasketMedia = nullableApiMediaAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }

                21 -> {
                    shareButtonLabel = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }

                22 -> {
                    shareText = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }

                23 -> {
                    sponsorInfoType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xff7fffff.toInt()
                }

                24 -> {
                    sponsorsArray = nullableListOfNullableApiSponsorIdAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfeffffff.toInt()
                }

                25 -> {
                    tags = nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfdffffff.toInt()
                }

                26 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfbffffff.toInt()
                }

                27 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xf7ffffff.toInt()
                }

                28 -> {
                    url = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xefffffff.toInt()
                }

                29 -> {
                    whatsappUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xdfffffff.toInt()
                }

                30 -> {
                    contentType = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xbfffffff.toInt()
                }

                31 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    // Index 31 is the sign bit, so clearing it needs 0x7fffffff with no toInt
                    // conversion, and the later test uses -0x80000000, which is that same bit as
                    // an Int.
                    mask0 = mask0 and 0x7fffffff
                }

            }
        }
        // Closing the object here leaves the reader positioned after it, as Moshi expects when
        // this adapter is nested inside another.
        reader.endObject()
        // Values are assigned onto a default-constructed instance rather than passed to a
        // constructor. ApiSponsorInfo therefore needs a no-argument constructor and mutable
        // properties. For example, {"title":null,"callActivated":true} sets callActivated to true,
        // clears bit 26 (mask 0xfbffffff) so title becomes null, and leaves every other property
        // at its default.
        return ApiSponsorInfo().apply {
            // A null local here can only mean the name was absent, since a present null already
            // threw. The elvis therefore keeps the constructor's default.
            this.brochureActivated = brochureActivated ?: this.brochureActivated
            this.callActivated = callActivated ?: this.callActivated
            // A zero result means branch 2 ran and cleared bit 2. With the bit still set the name
            // was absent, and campusArray keeps its default.
            if (mask0 and 0x00000004 == 0) {
                this.campusArray = campusArray
            }
            if (mask0 and 0x00000008 == 0) {
                this.contents = contents
            }
            if (mask0 and 0x00000010 == 0) {
                this.displayColor = displayColor
            }
            this.displayFirstPosition = displayFirstPosition ?: this.displayFirstPosition
            if (mask0 and 0x00000040 == 0) {
                this.displayUrlLabel = displayUrlLabel
            }
            if (mask0 and 0x00000080 == 0) {
                this.domains = domains
            }
            this.emailDeliverableCheckEnabled = emailDeliverableCheckEnabled ?: this.emailDeliverableCheckEnabled
            if (mask0 and 0x00000200 == 0) {
                this.excerpt = excerpt
            }
            if (mask0 and 0x00000400 == 0) {
                this.exercise = exercise
            }
            if (mask0 and 0x00000800 == 0) {
                this.exerciseTitle = exerciseTitle
            }
            if (mask0 and 0x00001000 == 0) {
                this.figures = figures
            }
            this.forceDisplayOfUrl = forceDisplayOfUrl ?: this.forceDisplayOfUrl
            if (mask0 and 0x00004000 == 0) {
                this.form = form
            }
            // A null here can only mean "medias" was absent, because a JSON null threw in branch
            // 15. The elvis keeps the constructor's list.
            this.medias = medias ?: this.medias
            if (mask0 and 0x00010000 == 0) {
                this.messengerUrl = messengerUrl
            }
            if (mask0 and 0x00020000 == 0) {
                this.name = name
            }
            this.openURLinExternalBrowser = openURLinExternalBrowser ?: this.openURLinExternalBrowser
            if (mask0 and 0x00080000 == 0) {
                this.publishState = publishState
            }
            if (mask0 and 0x00100000 == 0) {
                this.schoolBasketMedia = schoolBasketMedia
            }
            if (mask0 and 0x00200000 == 0) {
                this.shareButtonLabel = shareButtonLabel
            }
            if (mask0 and 0x00400000 == 0) {
                this.shareText = shareText
            }
            if (mask0 and 0x00800000 == 0) {
                this.sponsorInfoType = sponsorInfoType
            }
            if (mask0 and 0x01000000 == 0) {
                this.sponsorsArray = sponsorsArray
            }
            if (mask0 and 0x02000000 == 0) {
                this.tags = tags
            }
            if (mask0 and 0x04000000 == 0) {
                this.title = title
            }
            if (mask0 and 0x08000000 == 0) {
                this.type = type
            }
            if (mask0 and 0x10000000 == 0) {
                this.url = url
            }
            if (mask0 and 0x20000000 == 0) {
                this.whatsappUrl = whatsappUrl
            }
            if (mask0 and 0x40000000 == 0) {
                this.contentType = contentType
            }
            // -0x80000000 is Int.MIN_VALUE, the single sign bit, matching the bit cleared in
            // branch 31.
            if (mask0 and -0x80000000 == 0) {
                this.id = id
            }
        }
    }

    /**
     * Only non-null values are accepted. A nullable ApiSponsorInfo must go through nullSafe(), as
     * the exception message says.
     */
    override fun toJson(writer: JsonWriter, value_: ApiSponsorInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property name is written unconditionally, in the same order as the options table.
        // Null values are passed to the nested adapters as nulls, so whether they appear in the
        // output depends on the writer's serializeNulls setting.
        writer.name("brochureActivated")
        booleanAdapter.toJson(writer, value_.brochureActivated)
        writer.name("callActivated")
        booleanAdapter.toJson(writer, value_.callActivated)
        writer.name("campusArray")
        nullableListOfNullableApiCampusAdapter.toJson(writer, value_.campusArray)
        writer.name("contents")
        nullableListOfNullableApiSponsorInfoContentAdapter.toJson(writer, value_.contents)
        writer.name("displayColor")
        nullableStringAdapter.toJson(writer, value_.displayColor)
        writer.name("displayFirstPosition")
        booleanAdapter.toJson(writer, value_.displayFirstPosition)
        writer.name("displayUrlLabel")
        nullableStringAdapter.toJson(writer, value_.displayUrlLabel)
        writer.name("domains")
        nullableListOfApiDomainAdapter.toJson(writer, value_.domains)
        writer.name("emailDeliverableCheckEnabled")
        booleanAdapter.toJson(writer, value_.emailDeliverableCheckEnabled)
        writer.name("excerpt")
        nullableStringAdapter.toJson(writer, value_.excerpt)
        writer.name("exercise")
        nullableStringAdapter.toJson(writer, value_.exercise)
        writer.name("exerciseTitle")
        nullableStringAdapter.toJson(writer, value_.exerciseTitle)
        writer.name("figures")
        nullableListOfNullableApiSponsorInfoFigureAdapter.toJson(writer, value_.figures)
        writer.name("forceDisplayOfUrl")
        booleanAdapter.toJson(writer, value_.forceDisplayOfUrl)
        writer.name("form")
        nullableStringAdapter.toJson(writer, value_.form)
        writer.name("medias")
        // medias is written with the non-null list adapter, matching the null rejection in
        // fromJson.
        listOfApiChildAdapter.toJson(writer, value_.medias)
        writer.name("messengerUrl")
        nullableStringAdapter.toJson(writer, value_.messengerUrl)
        writer.name("name")
        nullableStringAdapter.toJson(writer, value_.name)
        writer.name("openURLinExternalBrowser")
        booleanAdapter.toJson(writer, value_.openURLinExternalBrowser)
        writer.name("publishState")
        nullableStringAdapter.toJson(writer, value_.publishState)
        writer.name("schoolBasketMedia")
        nullableApiMediaAdapter.toJson(writer, value_.schoolBasketMedia)
        writer.name("shareButtonLabel")
        nullableStringAdapter.toJson(writer, value_.shareButtonLabel)
        writer.name("shareText")
        nullableStringAdapter.toJson(writer, value_.shareText)
        writer.name("sponsorInfoType")
        nullableStringAdapter.toJson(writer, value_.sponsorInfoType)
        writer.name("sponsorsArray")
        nullableListOfNullableApiSponsorIdAdapter.toJson(writer, value_.sponsorsArray)
        writer.name("tags")
        nullableListOfStringAdapter.toJson(writer, value_.tags)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("whatsappUrl")
        nullableStringAdapter.toJson(writer, value_.whatsappUrl)
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        // Closing the object balances beginObject; an exception from any nested adapter before
        // this leaves the writer mid-object.
        writer.endObject()
    }
}
