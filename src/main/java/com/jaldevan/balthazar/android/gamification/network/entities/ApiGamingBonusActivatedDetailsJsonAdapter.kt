/*
 * Reads and writes ApiGamingBonusActivatedDetails as JSON. fromJson collects each known key into
 * locals. A bit mask records whether enabled, the only parameter with a default, was present. If
 * it was, the public constructor is called directly. Otherwise a synthetic constructor that takes
 * the mask is looked up by reflection once and cached, and Kotlin fills in the default false.
 * toJson writes all six keys.
 */
package com.jaldevan.balthazar.android.gamification.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class ApiGamingBonusActivatedDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiGamingBonusActivatedDetails>() {
    /**
     * The position in this list is the index selectName returns, so it must match the numbered
     * when branches below.
     */
    private val options = JsonReader.Options.of(
        "enabled",
        "buttonLabel",
        "activatedTitle",
        "activatedLabel",
        "activatedButton",
        "alreadyActivatedBonusTypeLabel",
    )

    /**
     * Primitive boolean adapter, so a JSON null for enabled is rejected by the unexpectedNull
     * check instead of becoming false.
     */
    private val booleanAdapter = moshi.adapter<Boolean>(
        Boolean::class.javaPrimitiveType,
        emptySet(),
        "enabled",
    )

    /**
     * One nullable string adapter is reused for all four string keys, not just buttonLabel.
     */
    private val nullableStringAdapter = moshi.adapter<String?>(
        String::class.java,
        emptySet(),
        "buttonLabel",
    )

    private val nullableApiGamingButtonConfigAdapter = moshi.adapter<ApiGamingButtonConfig?>(
        ApiGamingButtonConfig::class.java,
        emptySet(),
        "activatedButton",
    )

    @Volatile
    private var constructorRef: Constructor<ApiGamingBonusActivatedDetails>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ApiGamingBonusActivatedDetails)"

    override fun fromJson(reader: JsonReader): ApiGamingBonusActivatedDetails {
        var enabled = false
        var buttonLabel: String? = null
        var activatedTitle: String? = null
        var activatedLabel: String? = null
        var activatedButton: ApiGamingButtonConfig? = null
        var alreadyActivatedBonusTypeLabel: String? = null
        // A set bit means the parameter with a default value was absent from the JSON
        var initializationMask = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    val value = booleanAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                    enabled = value
                    // Clears bit 0: the mask goes from -1 (all bits set) to -2, marking enabled as
                    // supplied.
                    initializationMask = initializationMask and 1.inv()
                }

                1 -> {
                    // Nullable fields without defaults need no mask bit, because an absent key and
                    // a JSON null both leave null.
                    buttonLabel = nullableStringAdapter.fromJson(reader)
                }

                2 -> {
                    activatedTitle = nullableStringAdapter.fromJson(reader)
                }

                3 -> {
                    activatedLabel = nullableStringAdapter.fromJson(reader)
                }

                4 -> {
                    activatedButton = nullableApiGamingButtonConfigAdapter.fromJson(reader)
                }

                5 -> {
                    alreadyActivatedBonusTypeLabel = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()

        // -2 means only bit 0 was cleared, so enabled was present and no default has to be
        // applied.
        if (initializationMask == -2) {
            return ApiGamingBonusActivatedDetails(
                enabled,
                buttonLabel,
                activatedTitle,
                activatedLabel,
                activatedButton,
                alreadyActivatedBonusTypeLabel,
            )
        }

        // The signature is the six fields, then an Int mask and a marker. The lookup runs only the
        // first time enabled is missing.
        val localConstructor = constructorRef ?: ApiGamingBonusActivatedDetails::class.java
            .getDeclaredConstructor(
                Boolean::class.javaPrimitiveType,
                String::class.java,
                String::class.java,
                String::class.java,
                ApiGamingButtonConfig::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER,
            ).also { constructor ->
                constructorRef = constructor
            }

        // With bit 0 still set (mask -1), the constructor ignores the passed enabled and uses
        // false. The trailing null fills the marker slot.
        return localConstructor.newInstance(
            enabled,
            buttonLabel,
            activatedTitle,
            activatedLabel,
            activatedButton,
            alreadyActivatedBonusTypeLabel,
            initializationMask,
            null,
        )
    }

    override fun toJson(writer: JsonWriter, value_: ApiGamingBonusActivatedDetails?) {
        // A null value throws; use nullSafe to allow one.
        val nonNullValue = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("enabled")
        booleanAdapter.toJson(writer, nonNullValue.enabled)
        writer.name("buttonLabel")
        nullableStringAdapter.toJson(writer, nonNullValue.buttonLabel)
        writer.name("activatedTitle")
        nullableStringAdapter.toJson(writer, nonNullValue.activatedTitle)
        writer.name("activatedLabel")
        nullableStringAdapter.toJson(writer, nonNullValue.activatedLabel)
        writer.name("activatedButton")
        nullableApiGamingButtonConfigAdapter.toJson(writer, nonNullValue.activatedButton)
        writer.name("alreadyActivatedBonusTypeLabel")
        nullableStringAdapter.toJson(writer, nonNullValue.alreadyActivatedBonusTypeLabel)
        writer.endObject()
    }
}
