// Stand-in for the purchase SDK io.fenteno, which no registry serves here: a stored subscription.
package io.fenteno.models

import io.fenteno.ext.PLYEnvironment
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/** A subscription as saved in the SDK's cache, as JSON: {"data": {"id", "plan_id", "environment", "expires_at"}}. */
data class PLYSubscriptionData(val data: PLYSubscription) {

    data class PLYSubscription(
        val id: String,
        val planId: String? = null,
        val environment: PLYEnvironment = PLYEnvironment.PRODUCTION,
        val expiresAt: Long? = null
    )

    companion object {
        fun serializer(): KSerializer<PLYSubscriptionData> = Serializer
    }

    /** Reads and writes the JSON form above (hand-written: the build runs no serialization plugin). */
    private object Serializer : KSerializer<PLYSubscriptionData> {
        override val descriptor: SerialDescriptor = JsonObject.serializer().descriptor

        override fun serialize(encoder: Encoder, value: PLYSubscriptionData) {
            val d = value.data
            encoder.encodeSerializableValue(JsonObject.serializer(), buildJsonObject {
                put("data", buildJsonObject {
                    put("id", d.id)
                    d.planId?.let { put("plan_id", it) }
                    put("environment", d.environment.name.lowercase())
                    d.expiresAt?.let { put("expires_at", it) }
                })
            })
        }

        override fun deserialize(decoder: Decoder): PLYSubscriptionData {
            val d = decoder.decodeSerializableValue(JsonObject.serializer()).getValue("data").jsonObject
            fun text(key: String) = (d[key] as? JsonPrimitive)?.contentOrNull
            return PLYSubscriptionData(
                PLYSubscription(
                    id = text("id") ?: "",
                    planId = text("plan_id"),
                    environment = PLYEnvironment.values().firstOrNull { it.name.equals(text("environment"), true) }
                        ?: PLYEnvironment.PRODUCTION,
                    expiresAt = d["expires_at"]?.jsonPrimitive?.longOrNull
                )
            )
        }
    }
}
