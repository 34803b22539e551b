/*
 * Converts between JSON objects and ApiCategory with Moshi. The constructor looks up one delegate
 * adapter per value type from the given Moshi, and both directions reuse them. fromJson streams
 * the object key by key, matching names through options into local variables and flags, then
 * copies only the keys that were present onto a freshly constructed ApiCategory. toJson writes the
 * names of all 42 properties back in a fixed order. Keys outside options are skipped, so extra
 * fields in a response are ignored, and a value of the wrong JSON type makes the matching delegate
 * throw.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Keeps only the options table and the delegate adapters in its fields, and none of them change
 * after construction. The Moshi passed in is used only to look up those delegates.
 */
class ApiCategoryJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ApiCategory>() {
    /**
     * Positions here are the indices matched in fromJson; reorder both together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "appId", "content",
            "contentType", "title", "deeplink", "children", "medias", "lockState", "libraryType",
            "displayType", "highlightTag", "displayColorCode", "seeAllButtonText", "mediaIcon",
            "description", "locked", "customerSecondaryMedia", "customerWebLink",
            "cornerBannerText", "cornerBannerColor", "childrenType", "customerRankingType",
            "groupLabel", "autoVisibility", "visibilityStartDate", "visibilityEndDate",
            "customerMedia", "customerColor", "customerBaseline", "customerSponsorInfo",
            "customerSponsorId", "lockedContent", "parentId", "customerShare", "customerPopup",
            "studyContent", "disciplineId", "chapterId", "annalsArray", "essentialsArray",
            "displayHome")

    /**
     * Shared by every String property, not only id. The third argument only labels the lookup and
     * does not tie the adapter to that key. Its declared type allows a JSON null to be read as
     * null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Serves both children and medias, each a JSON array of ApiChild objects. How each element is
     * parsed is left to whatever adapter moshi resolves for ApiChild.
     */
    private val nullableListOfApiChildAdapter: JsonAdapter<List<ApiChild>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, ApiChild::class.java),
            emptySet(), "children")
    /**
     * seeAllButtonText is typed Any?, so Moshi's general object adapter takes whatever JSON it
     * finds. A string stays a String, a number such as 3 becomes the Double 3.0, an object becomes
     * a Map and an array becomes a List.
     */
    private val nullableAnyAdapter: JsonAdapter<Any?> =
            moshi.adapter(Any::class.java, emptySet(), "seeAllButtonText")
    /**
     * Boolean::class.javaObjectType asks for the boxed java.lang.Boolean, whose adapter accepts a
     * JSON null. It is used for locked, autoVisibility, studyContent and displayHome. A value that
     * is not a boolean, such as "yes", makes it throw a JsonDataException.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "locked")
    /**
     * customerShare and customerPopup are nested JSON objects. Their field rules live in the
     * ApiCustomerShare and ApiCustomerPopup adapters that moshi resolves, not in this class.
     */
    private val nullableApiCustomerShareAdapter: JsonAdapter<ApiCustomerShare?> =
            moshi.adapter(ApiCustomerShare::class.java, emptySet(), "customerShare")
    private val nullableApiCustomerPopupAdapter: JsonAdapter<ApiCustomerPopup?> =
            moshi.adapter(ApiCustomerPopup::class.java, emptySet(), "customerPopup")
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
            moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java),
            emptySet(), "annalsArray")

    /**
     * Label returned when the adapter itself is printed.
     */
    override fun toString(): String = "GeneratedJsonAdapter(ApiCategory)"

    /**
     * Expects the reader to be positioned at the start of a JSON object; anything else makes
     * beginObject throw. It fills 42 locals and 42 flags in one pass and builds the ApiCategory
     * only after endObject, so a failure partway through the object hands no partly filled result
     * to the caller.
     */
    override fun fromJson(reader: JsonReader): ApiCategory {
        // Each local keeps the last value read for its key. For example, "title":"A" followed
        // later by "title":"B" leaves title as "B".
        var id: String? = null
        var appId: String? = null
        var content: String? = null
        var contentType: String? = null
        var title: String? = null
        var deeplink: String? = null
        var children: List<ApiChild>? = null
        var medias: List<ApiChild>? = null
        var lockState: String? = null
        var libraryType: String? = null
        var displayType: String? = null
        var highlightTag: String? = null
        var displayColorCode: String? = null
        var seeAllButtonText: Any? = null
        var mediaIcon: String? = null
        var description: String? = null
        var locked: Boolean? = null
        var customerSecondaryMedia: String? = null
        var customerWebLink: String? = null
        var cornerBannerText: String? = null
        var cornerBannerColor: String? = null
        var childrenType: String? = null
        var customerRankingType: String? = null
        var groupLabel: String? = null
        var autoVisibility: Boolean? = null
        var visibilityStartDate: String? = null
        var visibilityEndDate: String? = null
        var customerMedia: String? = null
        var customerColor: String? = null
        var customerBaseline: String? = null
        var customerSponsorInfo: String? = null
        var customerSponsorId: String? = null
        var lockedContent: String? = null
        var parentId: String? = null
        var customerShare: ApiCustomerShare? = null
        var customerPopup: ApiCustomerPopup? = null
        var studyContent: Boolean? = null
        var disciplineId: String? = null
        var chapterId: String? = null
        var annalsArray: List<String>? = null
        var essentialsArray: List<String>? = null
        var displayHome: Boolean? = null
        // The _set flags tell an absent key, which keeps the default (studyContent is true), from an
        // explicit null, which overwrites it.
        var id_set = false
        var appId_set = false
        var content_set = false
        var contentType_set = false
        var title_set = false
        var deeplink_set = false
        var children_set = false
        var medias_set = false
        var lockState_set = false
        var libraryType_set = false
        var displayType_set = false
        var highlightTag_set = false
        var displayColorCode_set = false
        var seeAllButtonText_set = false
        var mediaIcon_set = false
        var description_set = false
        var locked_set = false
        var customerSecondaryMedia_set = false
        var customerWebLink_set = false
        var cornerBannerText_set = false
        var cornerBannerColor_set = false
        var childrenType_set = false
        var customerRankingType_set = false
        var groupLabel_set = false
        var autoVisibility_set = false
        var visibilityStartDate_set = false
        var visibilityEndDate_set = false
        var customerMedia_set = false
        var customerColor_set = false
        var customerBaseline_set = false
        var customerSponsorInfo_set = false
        var customerSponsorId_set = false
        var lockedContent_set = false
        var parentId_set = false
        var customerShare_set = false
        var customerPopup_set = false
        var studyContent_set = false
        var disciplineId_set = false
        var chapterId_set = false
        var annalsArray_set = false
        var essentialsArray_set = false
        var displayHome_set = false
        // Consumes the opening brace. It pairs with endObject after the loop.
        reader.beginObject()
        // hasNext becomes false at the closing brace, so an empty object {} runs no iterations and
        // returns an ApiCategory with nothing assigned.
        while (reader.hasNext()) {
            // selectName consumes the next name and returns its position in options, or returns -1
            // without consuming the name when it is not listed. No other value comes back, so no
            // else branch is needed. For example, "locked" sits at position 16, so its value goes
            // through nullableBooleanAdapter.
            when (reader.selectName(options)) {
                // Each branch reads exactly one value with the adapter for that property's type,
                // then sets the flag, even when the value read is null.
                0 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    id_set = true
                }
                1 -> {
                    appId = nullableStringAdapter.fromJson(reader)
                    appId_set = true
                }
                2 -> {
                    content = nullableStringAdapter.fromJson(reader)
                    content_set = true
                }
                3 -> {
                    contentType = nullableStringAdapter.fromJson(reader)
                    contentType_set = true
                }
                4 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    title_set = true
                }
                5 -> {
                    deeplink = nullableStringAdapter.fromJson(reader)
                    deeplink_set = true
                }
                // A JSON array is expected here; a single object in place of the array makes the
                // list adapter throw.
                6 -> {
                    children = nullableListOfApiChildAdapter.fromJson(reader)
                    children_set = true
                }
                7 -> {
                    medias = nullableListOfApiChildAdapter.fromJson(reader)
                    medias_set = true
                }
                8 -> {
                    lockState = nullableStringAdapter.fromJson(reader)
                    lockState_set = true
                }
                9 -> {
                    libraryType = nullableStringAdapter.fromJson(reader)
                    libraryType_set = true
                }
                10 -> {
                    displayType = nullableStringAdapter.fromJson(reader)
                    displayType_set = true
                }
                11 -> {
                    highlightTag = nullableStringAdapter.fromJson(reader)
                    highlightTag_set = true
                }
                12 -> {
                    displayColorCode = nullableStringAdapter.fromJson(reader)
                    displayColorCode_set = true
                }
                // The value is kept in whatever form the JSON gave it, so code that reads
                // seeAllButtonText has to check its runtime type before using it.
                13 -> {
                    seeAllButtonText = nullableAnyAdapter.fromJson(reader)
                    seeAllButtonText_set = true
                }
                14 -> {
                    mediaIcon = nullableStringAdapter.fromJson(reader)
                    mediaIcon_set = true
                }
                15 -> {
                    description = nullableStringAdapter.fromJson(reader)
                    description_set = true
                }
                16 -> {
                    locked = nullableBooleanAdapter.fromJson(reader)
                    locked_set = true
                }
                17 -> {
                    customerSecondaryMedia = nullableStringAdapter.fromJson(reader)
                    customerSecondaryMedia_set = true
                }
                18 -> {
                    customerWebLink = nullableStringAdapter.fromJson(reader)
                    customerWebLink_set = true
                }
                19 -> {
                    cornerBannerText = nullableStringAdapter.fromJson(reader)
                    cornerBannerText_set = true
                }
                20 -> {
                    cornerBannerColor = nullableStringAdapter.fromJson(reader)
                    cornerBannerColor_set = true
                }
                21 -> {
                    childrenType = nullableStringAdapter.fromJson(reader)
                    childrenType_set = true
                }
                22 -> {
                    customerRankingType = nullableStringAdapter.fromJson(reader)
                    customerRankingType_set = true
                }
                23 -> {
                    groupLabel = nullableStringAdapter.fromJson(reader)
                    groupLabel_set = true
                }
                24 -> {
                    autoVisibility = nullableBooleanAdapter.fromJson(reader)
                    autoVisibility_set = true
                }
                25 -> {
                    visibilityStartDate = nullableStringAdapter.fromJson(reader)
                    visibilityStartDate_set = true
                }
                26 -> {
                    visibilityEndDate = nullableStringAdapter.fromJson(reader)
                    visibilityEndDate_set = true
                }
                27 -> {
                    customerMedia = nullableStringAdapter.fromJson(reader)
                    customerMedia_set = true
                }
                28 -> {
                    customerColor = nullableStringAdapter.fromJson(reader)
                    customerColor_set = true
                }
                29 -> {
                    customerBaseline = nullableStringAdapter.fromJson(reader)
                    customerBaseline_set = true
                }
                30 -> {
                    customerSponsorInfo = nullableStringAdapter.fromJson(reader)
                    customerSponsorInfo_set = true
                }
                31 -> {
                    customerSponsorId = nullableStringAdapter.fromJson(reader)
                    customerSponsorId_set = true
                }
                32 -> {
                    lockedContent = nullableStringAdapter.fromJson(reader)
                    lockedContent_set = true
                }
                33 -> {
                    parentId = nullableStringAdapter.fromJson(reader)
                    parentId_set = true
                }
                // The delegate parses the whole nested object before control returns to this loop,
                // which leaves the reader at the next name.
                34 -> {
                    customerShare = nullableApiCustomerShareAdapter.fromJson(reader)
                    customerShare_set = true
                }
                35 -> {
                    customerPopup = nullableApiCustomerPopupAdapter.fromJson(reader)
                    customerPopup_set = true
                }
                36 -> {
                    studyContent = nullableBooleanAdapter.fromJson(reader)
                    studyContent_set = true
                }
                37 -> {
                    disciplineId = nullableStringAdapter.fromJson(reader)
                    disciplineId_set = true
                }
                38 -> {
                    chapterId = nullableStringAdapter.fromJson(reader)
                    chapterId_set = true
                }
                39 -> {
                    annalsArray = nullableListOfStringAdapter.fromJson(reader)
                    annalsArray_set = true
                }
                40 -> {
                    essentialsArray = nullableListOfStringAdapter.fromJson(reader)
                    essentialsArray_set = true
                }
                41 -> {
                    displayHome = nullableBooleanAdapter.fromJson(reader)
                    displayHome_set = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName alone would leave the value behind, to be read as the next name,
                    // and fail. skipValue consumes a nested value whole, for example an unknown
                    // "extra": {"a": [1, 2]}.
                    reader.skipValue()
                }
            }
        }
        // Throws if the object has not been fully consumed. After it, the reader sits past the
        // closing brace and is ready for the caller's next token.
        reader.endObject()
        // Built with the no-argument constructor and then changed, so a property whose key was
        // absent keeps whatever value ApiCategory's own initializer gives it.
        val result = ApiCategory()
        // Every property follows this pattern. Adding a field therefore needs a new options entry,
        // a local, a flag, a when branch at its new index, a guarded copy here and a write in
        // toJson.
        if (id_set) {
            result.id = id
        }
        if (appId_set) {
            result.appId = appId
        }
        if (content_set) {
            result.content = content
        }
        if (contentType_set) {
            result.contentType = contentType
        }
        if (title_set) {
            result.title = title
        }
        if (deeplink_set) {
            result.deeplink = deeplink
        }
        if (children_set) {
            result.children = children
        }
        if (medias_set) {
            result.medias = medias
        }
        if (lockState_set) {
            result.lockState = lockState
        }
        if (libraryType_set) {
            result.libraryType = libraryType
        }
        if (displayType_set) {
            result.displayType = displayType
        }
        if (highlightTag_set) {
            result.highlightTag = highlightTag
        }
        if (displayColorCode_set) {
            result.displayColorCode = displayColorCode
        }
        if (seeAllButtonText_set) {
            result.seeAllButtonText = seeAllButtonText
        }
        if (mediaIcon_set) {
            result.mediaIcon = mediaIcon
        }
        if (description_set) {
            result.description = description
        }
        if (locked_set) {
            result.locked = locked
        }
        if (customerSecondaryMedia_set) {
            result.customerSecondaryMedia = customerSecondaryMedia
        }
        if (customerWebLink_set) {
            result.customerWebLink = customerWebLink
        }
        if (cornerBannerText_set) {
            result.cornerBannerText = cornerBannerText
        }
        if (cornerBannerColor_set) {
            result.cornerBannerColor = cornerBannerColor
        }
        if (childrenType_set) {
            result.childrenType = childrenType
        }
        if (customerRankingType_set) {
            result.customerRankingType = customerRankingType
        }
        if (groupLabel_set) {
            result.groupLabel = groupLabel
        }
        if (autoVisibility_set) {
            result.autoVisibility = autoVisibility
        }
        if (visibilityStartDate_set) {
            result.visibilityStartDate = visibilityStartDate
        }
        if (visibilityEndDate_set) {
            result.visibilityEndDate = visibilityEndDate
        }
        if (customerMedia_set) {
            result.customerMedia = customerMedia
        }
        if (customerColor_set) {
            result.customerColor = customerColor
        }
        if (customerBaseline_set) {
            result.customerBaseline = customerBaseline
        }
        if (customerSponsorInfo_set) {
            result.customerSponsorInfo = customerSponsorInfo
        }
        if (customerSponsorId_set) {
            result.customerSponsorId = customerSponsorId
        }
        if (lockedContent_set) {
            result.lockedContent = lockedContent
        }
        if (parentId_set) {
            result.parentId = parentId
        }
        if (customerShare_set) {
            result.customerShare = customerShare
        }
        if (customerPopup_set) {
            result.customerPopup = customerPopup
        }
        if (studyContent_set) {
            result.studyContent = studyContent
        }
        if (disciplineId_set) {
            result.disciplineId = disciplineId
        }
        if (chapterId_set) {
            result.chapterId = chapterId
        }
        if (annalsArray_set) {
            result.annalsArray = annalsArray
        }
        if (essentialsArray_set) {
            result.essentialsArray = essentialsArray
        }
        if (displayHome_set) {
            result.displayHome = displayHome
        }
        return result
    }

    /**
     * Writes every property as a name followed by its value, in the same order as options. Under
     * the writer's default null handling, a null value drops its name as well, so only non-null
     * properties appear in the output. Reading that output back leaves those properties at
     * ApiCategory's initial value rather than null.
     */
    override fun toJson(writer: JsonWriter, value_: ApiCategory?) {
        // Rejects a null category before beginObject, so nothing at all is written to the writer
        // in that case.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Names are written as literal strings and must match the entries in options; otherwise a
        // value written here would be skipped as unknown when it is read back.
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("appId")
        nullableStringAdapter.toJson(writer, value_.appId)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("contentType")
        nullableStringAdapter.toJson(writer, value_.contentType)
        writer.name("title")
        nullableStringAdapter.toJson(writer, value_.title)
        writer.name("deeplink")
        nullableStringAdapter.toJson(writer, value_.deeplink)
        writer.name("children")
        nullableListOfApiChildAdapter.toJson(writer, value_.children)
        writer.name("medias")
        nullableListOfApiChildAdapter.toJson(writer, value_.medias)
        writer.name("lockState")
        nullableStringAdapter.toJson(writer, value_.lockState)
        writer.name("libraryType")
        nullableStringAdapter.toJson(writer, value_.libraryType)
        writer.name("displayType")
        nullableStringAdapter.toJson(writer, value_.displayType)
        writer.name("highlightTag")
        nullableStringAdapter.toJson(writer, value_.highlightTag)
        writer.name("displayColorCode")
        nullableStringAdapter.toJson(writer, value_.displayColorCode)
        writer.name("seeAllButtonText")
        // An Any value is written by its runtime type, so a Map or List read earlier goes back out
        // as an object or array. A Double read from 3 is written as 3.0.
        nullableAnyAdapter.toJson(writer, value_.seeAllButtonText)
        writer.name("mediaIcon")
        nullableStringAdapter.toJson(writer, value_.mediaIcon)
        writer.name("description")
        nullableStringAdapter.toJson(writer, value_.description)
        writer.name("locked")
        nullableBooleanAdapter.toJson(writer, value_.locked)
        writer.name("customerSecondaryMedia")
        nullableStringAdapter.toJson(writer, value_.customerSecondaryMedia)
        writer.name("customerWebLink")
        nullableStringAdapter.toJson(writer, value_.customerWebLink)
        writer.name("cornerBannerText")
        nullableStringAdapter.toJson(writer, value_.cornerBannerText)
        writer.name("cornerBannerColor")
        nullableStringAdapter.toJson(writer, value_.cornerBannerColor)
        writer.name("childrenType")
        nullableStringAdapter.toJson(writer, value_.childrenType)
        writer.name("customerRankingType")
        nullableStringAdapter.toJson(writer, value_.customerRankingType)
        writer.name("groupLabel")
        nullableStringAdapter.toJson(writer, value_.groupLabel)
        writer.name("autoVisibility")
        nullableBooleanAdapter.toJson(writer, value_.autoVisibility)
        writer.name("visibilityStartDate")
        nullableStringAdapter.toJson(writer, value_.visibilityStartDate)
        writer.name("visibilityEndDate")
        nullableStringAdapter.toJson(writer, value_.visibilityEndDate)
        writer.name("customerMedia")
        nullableStringAdapter.toJson(writer, value_.customerMedia)
        writer.name("customerColor")
        nullableStringAdapter.toJson(writer, value_.customerColor)
        writer.name("customerBaseline")
        nullableStringAdapter.toJson(writer, value_.customerBaseline)
        writer.name("customerSponsorInfo")
        nullableStringAdapter.toJson(writer, value_.customerSponsorInfo)
        writer.name("customerSponsorId")
        nullableStringAdapter.toJson(writer, value_.customerSponsorId)
        writer.name("lockedContent")
        nullableStringAdapter.toJson(writer, value_.lockedContent)
        writer.name("parentId")
        nullableStringAdapter.toJson(writer, value_.parentId)
        writer.name("customerShare")
        // The same delegates used for reading write these nested objects, so reading and writing
        // share one JSON shape for them.
        nullableApiCustomerShareAdapter.toJson(writer, value_.customerShare)
        writer.name("customerPopup")
        nullableApiCustomerPopupAdapter.toJson(writer, value_.customerPopup)
        writer.name("studyContent")
        nullableBooleanAdapter.toJson(writer, value_.studyContent)
        writer.name("disciplineId")
        nullableStringAdapter.toJson(writer, value_.disciplineId)
        writer.name("chapterId")
        nullableStringAdapter.toJson(writer, value_.chapterId)
        writer.name("annalsArray")
        nullableListOfStringAdapter.toJson(writer, value_.annalsArray)
        writer.name("essentialsArray")
        nullableListOfStringAdapter.toJson(writer, value_.essentialsArray)
        writer.name("displayHome")
        nullableBooleanAdapter.toJson(writer, value_.displayHome)
        writer.endObject()
    }
}
