/*
 * Reads and writes ApiUser as a JSON object of twelve keys, using adapters resolved once from the
 * Moshi instance. One nullable String adapter is shared by the nine string fields, alongside a
 * primitive Boolean adapter, an ApiMember adapter and a List<ApiUser> adapter that routes nested
 * accounts back through Moshi. fromJson gathers recognised keys into locals, skips unknown ones,
 * and then copies only the present keys onto a fresh ApiUser. toJson writes all twelve names in
 * option-table order.
 */
package com.jaldevan.balthazar.android.user.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ApiUserJsonAdapter(moshi: Moshi) : JsonAdapter<ApiUser>() {
    /**
     * Indices 0 to 11 follow this order and drive the when branches in fromJson; the JSON key
     * memberId feeds the apiMemberId property.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("memberId", "birthdate", "createdAt", "email",
        "firstname", "id", "isFamilyPlaceholder", "lastname", "member", "otherAccounts",
        "updatedAt", "username")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "apiMemberId")

    /**
     * Built for the primitive boolean type, so isFamilyPlaceholder cannot take a null from JSON.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(),
        "isFamilyPlaceholder")

    private val nullableApiMemberAdapter: JsonAdapter<ApiMember?> = moshi.adapter(ApiMember::class.java, emptySet(),
        "member")

    /**
     * Parameterized as List<ApiUser>, so each nested account is decoded through an ApiUser adapter
     * from the same Moshi instance, as deep as the JSON nests.
     */
    private val nullableListOfApiUserAdapter: JsonAdapter<List<ApiUser>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
        ApiUser::class.java), emptySet(), "otherAccounts")

    override fun toString(): String = "GeneratedJsonAdapter(ApiUser)"

    /**
     * The reader must be positioned at an object: beginObject fails on any other JSON value.
     */
    override fun fromJson(reader: JsonReader): ApiUser {
        var apiMemberId: String? = null
        var birthdate: String? = null
        var createdAt: String? = null
        var email: String? = null
        var firstname: String? = null
        var id: String? = null
        // Kept as Boolean? with no separate flag. Null here means the key never appeared, because
        // a value that was read is never null.
        var isFamilyPlaceholder: Boolean? = null
        var lastname: String? = null
        var member: ApiMember? = null
        var otherAccounts: List<ApiUser>? = null
        var updatedAt: String? = null
        var username: String? = null
        var apiMemberIdSet = false
        var birthdateSet = false
        var createdAtSet = false
        var emailSet = false
        var firstnameSet = false
        var idSet = false
        var lastnameSet = false
        var memberSet = false
        var otherAccountsSet = false
        var updatedAtSet = false
        var usernameSet = false
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    apiMemberId = nullableStringAdapter.fromJson(reader)
                    apiMemberIdSet = true
                }
                1 -> {
                    birthdate = nullableStringAdapter.fromJson(reader)
                    birthdateSet = true
                }
                2 -> {
                    createdAt = nullableStringAdapter.fromJson(reader)
                    createdAtSet = true
                }
                3 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    emailSet = true
                }
                4 -> {
                    firstname = nullableStringAdapter.fromJson(reader)
                    firstnameSet = true
                }
                5 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    idSet = true
                }
                6 -> {
                    // A null from the boolean adapter becomes a JsonDataException naming the
                    // property and the reader's path, so {"isFamilyPlaceholder":null} fails the
                    // whole parse.
                    isFamilyPlaceholder = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isFamilyPlaceholder",
                            "isFamilyPlaceholder", reader)
                }
                7 -> {
                    lastname = nullableStringAdapter.fromJson(reader)
                    lastnameSet = true
                }
                8 -> {
                    member = nullableApiMemberAdapter.fromJson(reader)
                    memberSet = true
                }
                9 -> {
                    otherAccounts = nullableListOfApiUserAdapter.fromJson(reader)
                    otherAccountsSet = true
                }
                10 -> {
                    updatedAt = nullableStringAdapter.fromJson(reader)
                    updatedAtSet = true
                }
                11 -> {
                    username = nullableStringAdapter.fromJson(reader)
                    usernameSet = true
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields are assigned only when their flag is set. Absent keys keep the defaults from
        // ApiUser's initializers, and an explicit JSON null overwrites them.
        val result = ApiUser().apply {
            if (apiMemberIdSet) {
                this.apiMemberId = apiMemberId
            }
            if (birthdateSet) {
                this.birthdate = birthdate
            }
            if (createdAtSet) {
                this.createdAt = createdAt
            }
            if (emailSet) {
                this.email = email
            }
            if (firstnameSet) {
                this.firstname = firstname
            }
            if (idSet) {
                this.id = id
            }
            // The Elvis operator keeps the constructed default when the key was missing: no key
            // gives false, and true in the JSON gives true.
            this.isFamilyPlaceholder = isFamilyPlaceholder ?: this.isFamilyPlaceholder
            if (lastnameSet) {
                this.lastname = lastname
            }
            if (memberSet) {
                this.member = member
            }
            if (otherAccountsSet) {
                this.otherAccounts = otherAccounts
            }
            if (updatedAtSet) {
                this.updatedAt = updatedAt
            }
            if (usernameSet) {
                this.username = username
            }
        }
        return result
    }

    /**
     * Every key is emitted, including isFamilyPlaceholder as a literal boolean, while member and
     * otherAccounts are written by their own adapters.
     */
    override fun toJson(writer: JsonWriter, value_: ApiUser?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // apiMemberId goes out under memberId, mirroring what fromJson reads, so the value
        // survives a round trip.
        writer.name("memberId")
        nullableStringAdapter.toJson(writer, value_.apiMemberId)
        writer.name("birthdate")
        nullableStringAdapter.toJson(writer, value_.birthdate)
        writer.name("createdAt")
        nullableStringAdapter.toJson(writer, value_.createdAt)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("firstname")
        nullableStringAdapter.toJson(writer, value_.firstname)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("isFamilyPlaceholder")
        booleanAdapter.toJson(writer, value_.isFamilyPlaceholder)
        writer.name("lastname")
        nullableStringAdapter.toJson(writer, value_.lastname)
        writer.name("member")
        nullableApiMemberAdapter.toJson(writer, value_.member)
        writer.name("otherAccounts")
        // Each listed account passes through the ApiUser adapter again, so its own otherAccounts
        // nest one level deeper.
        nullableListOfApiUserAdapter.toJson(writer, value_.otherAccounts)
        writer.name("updatedAt")
        nullableStringAdapter.toJson(writer, value_.updatedAt)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.endObject()
    }
}
