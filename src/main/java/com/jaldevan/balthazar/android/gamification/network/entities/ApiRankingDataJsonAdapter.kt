/*
 * Maps ApiRankingData to and from a JSON object with twelve keys. It reuses Moshi adapters for the
 * footer, the snapchatShare object and the two typed lists, plus one shared nullable String
 * adapter and one Int adapter for rank and total. Reading fills local variables and presence flags
 * as keys arrive in any order, then builds a fresh ApiRankingData and assigns only what the input
 * supplied. Writing emits every key in the order of the options list and passes each nested value
 * to its own adapter.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiRankingDataJsonAdapter(moshi: Moshi) : JsonAdapter<ApiRankingData>() {
    /**
     * The when in fromJson switches on indices 0 to 11 of this list, so inserting or reordering a
     * name means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "footer",
        "headerContent",
        "moreButtonLabel",
        "rank",
        "rankDisplay",
        "ranking",
        "rankingTypes",
        "schoolInstitutName",
        "shortSchoolInstitutName",
        "snapchatShare",
        "total",
        "type",
    )
    private val nullableApiRankingFooterAdapter: JsonAdapter<ApiRankingFooter?> =
        moshi.adapter(ApiRankingFooter::class.java, emptySet(), "footer")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "headerContent")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "rank")
    /**
     * Types.newParameterizedType builds the List<ApiRankingItem> type, so Moshi returns a list
     * adapter that decodes each element with the ApiRankingItem adapter.
     */
    private val nullableListOfApiRankingItemAdapter: JsonAdapter<List<ApiRankingItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiRankingItem::class.java), emptySet(), "ranking")
    private val nullableListOfApiRankingTypeAdapter: JsonAdapter<List<ApiRankingType>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiRankingType::class.java), emptySet(), "rankingTypes")
    private val nullableApiRankingSnapchatShareAdapter: JsonAdapter<ApiRankingSnapchatShare?> =
        moshi.adapter(ApiRankingSnapchatShare::class.java, emptySet(), "snapchatShare")

    override fun toString(): String = buildString(36) { append("GeneratedJsonAdapter(ApiRankingData)") }

    override fun fromJson(reader: JsonReader): ApiRankingData {
        // beginObject throws if the next token is not an object, so a JSON null in place of the
        // object fails here instead of returning null.
        reader.beginObject()
        var footer: ApiRankingFooter? = null
        var footerSet = false
        var headerContent: String? = null
        var headerContentSet = false
        var moreButtonLabel: String? = null
        var moreButtonLabelSet = false
        // rank and total use a nullable Int instead of a flag because a JSON null for either one
        // throws. Null here therefore only means the key was absent.
        var rank: Int? = null
        var rankDisplay: String? = null
        var rankDisplaySet = false
        var ranking: List<ApiRankingItem>? = null
        // ApiRankingData already starts ranking as null, so a missing ranking key and an explicit
        // null produce the same result.
        var rankingSet = false
        var rankingTypes: List<ApiRankingType>? = null
        var rankingTypesSet = false
        var schoolInstitutName: String? = null
        var schoolInstitutNameSet = false
        var shortSchoolInstitutName: String? = null
        var shortSchoolInstitutNameSet = false
        var snapchatShare: ApiRankingSnapchatShare? = null
        var snapchatShareSet = false
        var total: Int? = null
        var type: String? = null
        var typeSet = false
        // Duplicate keys are not rejected: each occurrence reassigns the local variable, so the
        // last value in the input wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    footer = nullableApiRankingFooterAdapter.fromJson(reader)
                    footerSet = true
                }
                1 -> {
                    headerContent = nullableStringAdapter.fromJson(reader)
                    headerContentSet = true
                }
                2 -> {
                    moreButtonLabel = nullableStringAdapter.fromJson(reader)
                    moreButtonLabelSet = true
                }
                // Example: "rank": 12 stores 12, "rank": null throws a JsonDataException with the
                // reader path, and a value such as 1.5 is rejected by the Int adapter.
                3 -> rank = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("rank", "rank", reader)
                4 -> {
                    rankDisplay = nullableStringAdapter.fromJson(reader)
                    rankDisplaySet = true
                }
                5 -> {
                    ranking = nullableListOfApiRankingItemAdapter.fromJson(reader)
                    rankingSet = true
                }
                6 -> {
                    rankingTypes = nullableListOfApiRankingTypeAdapter.fromJson(reader)
                    rankingTypesSet = true
                }
                7 -> {
                    schoolInstitutName = nullableStringAdapter.fromJson(reader)
                    schoolInstitutNameSet = true
                }
                8 -> {
                    shortSchoolInstitutName = nullableStringAdapter.fromJson(reader)
                    shortSchoolInstitutNameSet = true
                }
                9 -> {
                    snapchatShare = nullableApiRankingSnapchatShareAdapter.fromJson(reader)
                    snapchatShareSet = true
                }
                10 -> total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                11 -> {
                    type = nullableStringAdapter.fromJson(reader)
                    typeSet = true
                }
                -1 -> {
                    // selectName matches names exactly, so any key outside the options list,
                    // including one that differs only in case, is discarded here.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields are assigned only after the whole object has been read, so a failure partway
        // through never leaves a half-filled ApiRankingData.
        return ApiRankingData().also {
            if (footerSet) it.footer = footer
            if (headerContentSet) it.headerContent = headerContent
            if (moreButtonLabelSet) it.moreButtonLabel = moreButtonLabel
            // If the input had no rank key, the Elvis keeps the default 0; total below is handled
            // the same way.
            it.rank = rank ?: it.rank
            if (rankDisplaySet) it.rankDisplay = rankDisplay
            if (rankingSet) it.ranking = ranking
            if (rankingTypesSet) it.rankingTypes = rankingTypes
            if (schoolInstitutNameSet) it.schoolInstitutName = schoolInstitutName
            if (shortSchoolInstitutNameSet) it.shortSchoolInstitutName = shortSchoolInstitutName
            if (snapchatShareSet) it.snapchatShare = snapchatShare
            it.total = total ?: it.total
            if (typeSet) it.type = type
        }
    }

    override fun toJson(writer: JsonWriter, value: ApiRankingData?) {
        // Null is rejected; wrap this adapter with nullSafe() to write a nullable ApiRankingData
        // as JSON null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Each name is written even when its value is null; the writer's serializeNulls setting
        // decides whether that null is kept or dropped.
        writer.name("footer")
        nullableApiRankingFooterAdapter.toJson(writer, value.footer)
        writer.name("headerContent")
        nullableStringAdapter.toJson(writer, value.headerContent)
        writer.name("moreButtonLabel")
        nullableStringAdapter.toJson(writer, value.moreButtonLabel)
        writer.name("rank")
        intAdapter.toJson(writer, value.rank)
        writer.name("rankDisplay")
        nullableStringAdapter.toJson(writer, value.rankDisplay)
        writer.name("ranking")
        nullableListOfApiRankingItemAdapter.toJson(writer, value.ranking)
        writer.name("rankingTypes")
        nullableListOfApiRankingTypeAdapter.toJson(writer, value.rankingTypes)
        writer.name("schoolInstitutName")
        nullableStringAdapter.toJson(writer, value.schoolInstitutName)
        writer.name("shortSchoolInstitutName")
        nullableStringAdapter.toJson(writer, value.shortSchoolInstitutName)
        writer.name("snapchatShare")
        nullableApiRankingSnapchatShareAdapter.toJson(writer, value.snapchatShare)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value.type)
        writer.endObject()
    }
}
