/*
 * Converts ApiPool to and from a JSON object with fourteen keys, sharing one adapter per value
 * type, so the eight string fields all use the same string adapter. fromJson reads the keys in any
 * order into locals and flags each nullable field it sees. It then builds a default ApiPool and
 * overwrites only the fields whose keys appeared, keeping the class's initial values for the rest.
 * secondsLeft is the one non-nullable value: a null read for it fails, while its absence leaves 0.
 * toJson writes all fourteen keys in the same alphabetical order used for reading.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiPoolJsonAdapter(moshi: Moshi) : JsonAdapter<ApiPool>() {

    /**
     * selectName returns a key's index in this list, and each when branch in fromJson is tied to
     * one index. For example, "positionInPool" is 10 and "secondsLeft" is 13, so adding or
     * reordering keys means renumbering the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("divisionName", "divisions", "emptyIcon", "emptyTitle", "icon", "labels", "memberId", "poolUpdateDescription", "poolUpdateIcon", "poolUpdateTitle", "positionInPool", "positionIndicator", "ranks", "secondsLeft")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "divisionName")

    private val nullableListOfApiChampionshipDivisionAdapter: JsonAdapter<List<ApiChampionshipDivision>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiChampionshipDivision::class.java), emptySet(), "divisions")

    private val nullableApiPoolLabelsAdapter: JsonAdapter<ApiPoolLabels?> =
        moshi.adapter(ApiPoolLabels::class.java, emptySet(), "labels")

    /**
     * The boxed Integer type lets a JSON null through as null rather than failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "positionInPool")

    private val nullableListOfApiPoolRankAdapter: JsonAdapter<List<ApiPoolRank>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, ApiPoolRank::class.java), emptySet(), "ranks")

    /**
     * Reads secondsLeft. Any null it returns is turned into an error in fromJson, so the non-null
     * property never receives one.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "secondsLeft")

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("ApiPool").append(')')
    }

    override fun fromJson(reader: JsonReader): ApiPool {
        var divisionName: String? = null
        var divisions: List<ApiChampionshipDivision>? = null
        var emptyIcon: String? = null
        var emptyTitle: String? = null
        var icon: String? = null
        var labels: ApiPoolLabels? = null
        var memberId: String? = null
        var poolUpdateDescription: String? = null
        var poolUpdateIcon: String? = null
        var poolUpdateTitle: String? = null
        var positionInPool: Int? = null
        var positionIndicator: String? = null
        var ranks: List<ApiPoolRank>? = null
        // Nullable here so that null can mean the key never appeared; this field needs no separate
        // flag.
        var secondsLeft: Long? = null
        reader.beginObject()
        // One flag per nullable field records presence, because null is a valid value for these
        // fields and cannot signal absence. For example, {"positionInPool":null} must store null
        // over the initial 0.
        var divisionNameSet = false
        var divisionsSet = false
        var emptyIconSet = false
        var emptyTitleSet = false
        var iconSet = false
        var labelsSet = false
        var memberIdSet = false
        var poolUpdateDescriptionSet = false
        var poolUpdateIconSet = false
        var poolUpdateTitleSet = false
        var positionInPoolSet = false
        var positionIndicatorSet = false
        var ranksSet = false
        // Keys can arrive in any order, and a key given twice keeps its last value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    divisionName = nullableStringAdapter.fromJson(reader)
                    divisionNameSet = true
                }

                1 -> {
                    divisions = nullableListOfApiChampionshipDivisionAdapter.fromJson(reader)
                    divisionsSet = true
                }

                2 -> {
                    emptyIcon = nullableStringAdapter.fromJson(reader)
                    emptyIconSet = true
                }

                3 -> {
                    emptyTitle = nullableStringAdapter.fromJson(reader)
                    emptyTitleSet = true
                }

                4 -> {
                    icon = nullableStringAdapter.fromJson(reader)
                    iconSet = true
                }

                5 -> {
                    labels = nullableApiPoolLabelsAdapter.fromJson(reader)
                    labelsSet = true
                }

                6 -> {
                    memberId = nullableStringAdapter.fromJson(reader)
                    memberIdSet = true
                }

                7 -> {
                    poolUpdateDescription = nullableStringAdapter.fromJson(reader)
                    poolUpdateDescriptionSet = true
                }

                8 -> {
                    poolUpdateIcon = nullableStringAdapter.fromJson(reader)
                    poolUpdateIconSet = true
                }

                9 -> {
                    poolUpdateTitle = nullableStringAdapter.fromJson(reader)
                    poolUpdateTitleSet = true
                }

                10 -> {
                    positionInPool = nullableIntAdapter.fromJson(reader)
                    positionInPoolSet = true
                }

                11 -> {
                    positionIndicator = nullableStringAdapter.fromJson(reader)
                    positionIndicatorSet = true
                }

                12 -> {
                    ranks = nullableListOfApiPoolRankAdapter.fromJson(reader)
                    ranksSet = true
                }

                // A null result throws a JsonDataException naming the field and the reader path,
                // so the whole read aborts.
                13 -> secondsLeft = longAdapter.fromJson(reader)
                    ?:
                    throw Util.unexpectedNull("secondsLeft", "secondsLeft", reader)

                -1 -> {
                    // Unknown keys are dropped together with their whole value, including nested
                    // objects or arrays.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields start at ApiPool's initializers, so a missing key keeps them. For example, an
        // empty object gives positionInPool 0, empty ranks and divisions, and secondsLeft 0.
        return ApiPool().apply {
            if (divisionNameSet) this.divisionName = divisionName
            if (divisionsSet) this.divisions = divisions
            if (emptyIconSet) this.emptyIcon = emptyIcon
            if (emptyTitleSet) this.emptyTitle = emptyTitle
            if (iconSet) this.icon = icon
            if (labelsSet) this.labels = labels
            if (memberIdSet) this.memberId = memberId
            if (poolUpdateDescriptionSet) this.poolUpdateDescription = poolUpdateDescription
            if (poolUpdateIconSet) this.poolUpdateIcon = poolUpdateIcon
            if (poolUpdateTitleSet) this.poolUpdateTitle = poolUpdateTitle
            if (positionInPoolSet) this.positionInPool = positionInPool
            if (positionIndicatorSet) this.positionIndicator = positionIndicator
            if (ranksSet) this.ranks = ranks
            if (secondsLeft != null) this.secondsLeft = secondsLeft
        }
    }

    /**
     * Every key is written in options order. A null field goes out as JSON null, which the writer
     * may omit when it does not serialize nulls.
     */
    override fun toJson(writer: JsonWriter, value_: ApiPool?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("divisionName")
        nullableStringAdapter.toJson(writer, value_.divisionName)
        writer.name("divisions")
        nullableListOfApiChampionshipDivisionAdapter.toJson(writer, value_.divisions)
        writer.name("emptyIcon")
        nullableStringAdapter.toJson(writer, value_.emptyIcon)
        writer.name("emptyTitle")
        nullableStringAdapter.toJson(writer, value_.emptyTitle)
        writer.name("icon")
        nullableStringAdapter.toJson(writer, value_.icon)
        writer.name("labels")
        nullableApiPoolLabelsAdapter.toJson(writer, value_.labels)
        writer.name("memberId")
        nullableStringAdapter.toJson(writer, value_.memberId)
        writer.name("poolUpdateDescription")
        nullableStringAdapter.toJson(writer, value_.poolUpdateDescription)
        writer.name("poolUpdateIcon")
        nullableStringAdapter.toJson(writer, value_.poolUpdateIcon)
        writer.name("poolUpdateTitle")
        nullableStringAdapter.toJson(writer, value_.poolUpdateTitle)
        writer.name("positionInPool")
        nullableIntAdapter.toJson(writer, value_.positionInPool)
        writer.name("positionIndicator")
        nullableStringAdapter.toJson(writer, value_.positionIndicator)
        writer.name("ranks")
        nullableListOfApiPoolRankAdapter.toJson(writer, value_.ranks)
        writer.name("secondsLeft")
        longAdapter.toJson(writer, value_.secondsLeft)
        writer.endObject()
    }
}
