/*
 * Converts FileUser to and from JSON with Moshi's streaming reader and writer. The constructor
 * looks up one delegate adapter per value type from the given Moshi, and both directions reuse
 * them. fromJson collects values into locals while recording in a bit mask which keys appeared,
 * then copies only those onto a freshly constructed FileUser, so absent keys keep the class
 * defaults. toJson writes every property back out under the same keys, in the same alphabetical
 * order as the options table.
 */
package com.jaldevan.balthazar.android.user.storage.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * Moshi adapter for [FileUser]; only the properties present in the JSON are set on the new instance.
 */
class FileUserJsonAdapter(moshi: Moshi) : JsonAdapter<FileUser>() {
    /**
     * Key table for selectName; a key's index here is also its bit in mask0 (index 8 gives 0x100),
     * so the order must match the when branches and the apply block in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "birthdate",
        "email",
        "firstname",
        "gamingBestStreak",
        "gamingLevel",
        "gamingStreak",
        "gamingXp",
        "id",
        "isFamilyPlaceholder",
        "lastname",
        "memberId",
        "otherAccounts",
        "profileUpdatedAt",
        "profilingSubmitted",
        "refreshToken",
        "token",
        "userProfile",
        "username"
    )

    /**
     * Serves all nine String? properties, even though it is requested under the name birthdate.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter<String?>(String::class.java, emptySet<Annotation>(), "birthdate")

    /**
     * Shared by the four gaming Int? properties; javaObjectType asks for the boxed Integer rather
     * than primitive int, so null stays representable.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter<Int?>(Int::class.javaObjectType, emptySet<Annotation>(), "gamingBestStreak")

    /**
     * Boolean::class.java is the primitive type, used only for the non-null isFamilyPlaceholder;
     * profilingSubmitted gets the boxed variant below.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter<Boolean>(
            Boolean::class.java,
            emptySet<Annotation>(),
            "isFamilyPlaceholder"
        )

    /**
     * Element type FileUser makes each entry of otherAccounts go through a FileUser adapter, so
     * nested accounts decode with the same rules as the outer record.
     */
    private val nullableListOfFileUserAdapter: JsonAdapter<List<FileUser>?> =
        moshi.adapter<List<FileUser>?>(
            Types.newParameterizedType(
                MutableList::class.java,
                FileUser::class.java
            ), emptySet<Annotation>(), "otherAccounts"
        )

    /**
     * Primitive long adapter for the non-null profileUpdatedAt.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(
            Long::class.java,
            emptySet<Annotation>(),
            "profileUpdatedAt"
        )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet<Annotation>(), "profilingSubmitted")

    private val nullableFileUserProfileAdapter: JsonAdapter<FileUserProfile?> =
        moshi.adapter<FileUserProfile?>(
            FileUserProfile::class.java,
            emptySet<Annotation>(),
            "userProfile"
        )

    /**
     * Returns the fixed label GeneratedJsonAdapter(FileUser); 30 is only the builder's starting
     * capacity.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("FileUser").append(')')
    }

    override fun fromJson(reader: JsonReader): FileUser {
        // Locals stay null until their key is read; the two non-null properties use nullable
        // locals here so an absent key can be told apart from a read value.
        var birthdate: String? = null
        var email: String? = null
        var firstname: String? = null
        var gamingBestStreak: Int? = null
        var gamingLevel: Int? = null
        var gamingStreak: Int? = null
        var gamingXp: Int? = null
        var id: String? = null
        var isFamilyPlaceholder: Boolean? = null
        var lastname: String? = null
        var memberId: String? = null
        var otherAccounts: List<FileUser>? = null
        var profileUpdatedAt: Long? = null
        var profilingSubmitted: Boolean? = null
        var refreshToken: String? = null
        var token: String? = null
        var userProfile: FileUserProfile? = null
        var username: String? = null
        // All 32 bits start set; each branch clears the bit for the key it read, so a clear bit
        // later means the key was present, even when its value was null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in the table.
            when (reader.selectName(options)) {
                0 -> {
                    birthdate = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0001.inv()

                }

                1 -> {
                    email = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0002.inv()

                }

                2 -> {
                    firstname = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0004.inv()

                }

                3 -> {
                    gamingBestStreak = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0008.inv()

                }

                4 -> {
                    gamingLevel = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0010.inv()

                }

                5 -> {
                    gamingStreak = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0020.inv()

                }

                6 -> {
                    gamingXp = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0040.inv()
                }

                7 -> {
                    id = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0080.inv()
                }

                8 -> {
                    isFamilyPlaceholder = booleanAdapter.fromJson(reader)
                    // A null here fails the whole read via Util.unexpectedNull instead of storing
                    // null into a non-null property; no mask bit is cleared because the non-null
                    // local already marks presence.
                    if (isFamilyPlaceholder == null) {
                        throw Util.unexpectedNull(
                            "isFamilyPlaceholder", "isFamilyPlaceholder", reader
                        )
                    }
                }

                9 -> {
                    lastname = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0200.inv()
                }

                10 -> {
                    memberId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0400.inv()
                }

                11 -> {
                    otherAccounts = nullableListOfFileUserAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_0800.inv()
                }

                12 -> {
                    profileUpdatedAt = longAdapter.fromJson(reader)
                    // Same rule as isFamilyPlaceholder: a JSON null fails the read, and presence
                    // is tracked by the local rather than by mask0.
                    if (profileUpdatedAt == null) {
                        throw Util.unexpectedNull(
                            "profileUpdatedAt", "profileUpdatedAt", reader
                        )
                    }
                }

                13 -> {
                    profilingSubmitted = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_2000.inv()
                }

                14 -> {
                    refreshToken = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_4000.inv()
                }

                15 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0000_8000.inv()
                }

                16 -> {
                    userProfile = nullableFileUserProfileAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0001_0000.inv()
                }

                17 -> {
                    username = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0x0002_0000.inv()
                }

                -1 -> {
                    // Unknown keys are skipped name and value together, so extra fields in the
                    // JSON do not break decoding.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject checks that the reader is at the closing brace before the instance is built.
        reader.endObject()
        // A bit still set means the key never appeared, leaving FileUser's default. Example:
        // {"email":null} clears 0x2, so email is assigned null, while firstname's 0x4 bit stays
        // set and it is not touched.
        return FileUser().apply {
            if ((mask0 and 0x0000_0001) == 0) this.birthdate = birthdate
            if ((mask0 and 0x0000_0002) == 0) this.email = email
            if ((mask0 and 0x0000_0004) == 0) this.firstname = firstname
            if ((mask0 and 0x0000_0008) == 0) this.gamingBestStreak = gamingBestStreak
            if ((mask0 and 0x0000_0010) == 0) this.gamingLevel = gamingLevel
            if ((mask0 and 0x0000_0020) == 0) this.gamingStreak = gamingStreak
            if ((mask0 and 0x0000_0040) == 0) this.gamingXp = gamingXp
            if ((mask0 and 0x0000_0080) == 0) this.id = id
            // Keeps FileUser's default false when the key was absent; bit 0x100 is never
            // consulted.
            this.isFamilyPlaceholder = isFamilyPlaceholder ?: this.isFamilyPlaceholder
            if ((mask0 and 0x0000_0200) == 0) this.lastname = lastname
            if ((mask0 and 0x0000_0400) == 0) this.memberId = memberId
            if ((mask0 and 0x0000_0800) == 0) this.otherAccounts = otherAccounts
            // An absent key leaves profileUpdatedAt at 0; bit 0x1000 likewise goes unused.
            this.profileUpdatedAt = profileUpdatedAt ?: this.profileUpdatedAt
            if ((mask0 and 0x0000_2000) == 0) this.profilingSubmitted = profilingSubmitted
            if ((mask0 and 0x0000_4000) == 0) this.refreshToken = refreshToken
            if ((mask0 and 0x0000_8000) == 0) this.token = token
            if ((mask0 and 0x0001_0000) == 0) this.userProfile = userProfile
            if ((mask0 and 0x0002_0000) == 0) this.username = username
        }
    }

    /**
     * A null FileUser is rejected; callers wanting null output must wrap the adapter with
     * nullSafe, as the message says.
     */
    override fun toJson(writer: JsonWriter, value_: FileUser?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property is written, null or not, in the options order; whether null entries
        // appear in the output is decided by the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("birthdate")
        nullableStringAdapter.toJson(writer, value_.birthdate)
        writer.name("email")
        nullableStringAdapter.toJson(writer, value_.email)
        writer.name("firstname")
        nullableStringAdapter.toJson(writer, value_.firstname)
        writer.name("gamingBestStreak")
        nullableIntAdapter.toJson(writer, value_.gamingBestStreak)
        writer.name("gamingLevel")
        nullableIntAdapter.toJson(writer, value_.gamingLevel)
        writer.name("gamingStreak")
        nullableIntAdapter.toJson(writer, value_.gamingStreak)
        writer.name("gamingXp")
        nullableIntAdapter.toJson(writer, value_.gamingXp)
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("isFamilyPlaceholder")
        booleanAdapter.toJson(writer, value_.isFamilyPlaceholder)
        writer.name("lastname")
        nullableStringAdapter.toJson(writer, value_.lastname)
        writer.name("memberId")
        nullableStringAdapter.toJson(writer, value_.memberId)
        writer.name("otherAccounts")
        // Nested accounts are written by the list adapter, which delegates each element back to a
        // FileUser adapter.
        nullableListOfFileUserAdapter.toJson(writer, value_.otherAccounts)
        writer.name("profileUpdatedAt")
        longAdapter.toJson(writer, value_.profileUpdatedAt)
        writer.name("profilingSubmitted")
        nullableBooleanAdapter.toJson(writer, value_.profilingSubmitted)
        writer.name("refreshToken")
        nullableStringAdapter.toJson(writer, value_.refreshToken)
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.name("userProfile")
        nullableFileUserProfileAdapter.toJson(writer, value_.userProfile)
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.endObject()
    }
}
