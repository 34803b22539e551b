/*
 * Moshi adapter for ApiMember that reads two JSON shapes. A full object fills five string fields,
 * and a bare string becomes just the member's id. Any other token is consumed and yields null.
 * Writing always produces the object form, so a member read from a bare id is written back as an
 * object whose other fields are null.
 */
package com.jaldevan.balthazar.android.core.network.retrofit.moshi

import com.jaldevan.balthazar.android.user.network.entities.ApiMember
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson

class ApiMemberMoshiAdapter : JsonAdapter<ApiMember>() {

    /**
     * Private Moshi instance, used only to obtain a String adapter for writing the fields.
     */
    private val moshi: Moshi = Moshi.Builder().build()
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java)


    @FromJson
    override fun fromJson(reader: JsonReader): ApiMember? {
        val token = reader.peek()

        //Case when the member is a real ApiMember object
        if (token == JsonReader.Token.BEGIN_OBJECT) {
            // readJsonValue consumes the whole object into a map. Unknown keys are ignored, and
            // non-string values such as a numeric id 42 (read as Double) become null through the
            // safe casts.
            val value = reader.readJsonValue()
            if (value is Map<*, *>) {
                val member = ApiMember()
                member.id = value["id"] as? String
                member.token = value["token"] as? String
                member.refreshToken = value["refreshToken"] as? String
                member.avatar  = value["avatar"]  as? String
                member.displayName  = value["displayName"]  as? String
                return member
            }
        }
        //Case when the member is only its id as a String
        else if (token == JsonReader.Token.STRING) {
            val member = ApiMember()
            member.id = reader.nextString()
            return member
        }
        else {
            // Skipping consumes the value, including a JSON null, so the reader stays positioned
            // on the next value.
            reader.skipValue()
        }

        return null
    }

    @ToJson
    override fun toJson(writer: JsonWriter, value: ApiMember?) {
        if (value != null) {
            writer.beginObject()
            writer.name("id")
            nullableStringAdapter.toJson(writer, value.id)
            writer.name("token")
            nullableStringAdapter.toJson(writer, value.token)
            writer.name("refreshToken")
            nullableStringAdapter.toJson(writer, value.refreshToken)
            writer.name("avatar")
            nullableStringAdapter.toJson(writer, value.avatar)
            writer.name("displayName")
            nullableStringAdapter.toJson(writer, value.displayName)
            writer.endObject()
        } else {
            writer.nullValue()
        }
    }
}
