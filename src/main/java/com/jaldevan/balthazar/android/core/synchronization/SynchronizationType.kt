/*
 * Lists the kinds of synchronization, each carrying the string value used to find it by name.
 */
package com.jaldevan.balthazar.android.core.synchronization

enum class SynchronizationType(val value: String) {

    SYNCHRO_TYPE_ALL("all"),

    SYNCHRO_TYPE_MEDIAS_ALL("mediasAll"),

    SYNCHRO_TYPE_MEDIAS_PARTIAL("mediasPartial"),

    SYNCHRO_TYPE_EDITO("edito"),

    SYNCHRO_TYPE_SHOULD_SYNC("shouldSync"),

    SYNCHRO_TYPE_EVENTS("events"),

    SYNCHRO_TYPE_BUSINESS("business"),

    SYNCHRO_TYPE_SINGLE_LIBRARY_BOOK("libraryBook"),

    SYNCHRO_TYPE_SINGLE_FEATURE("feature"),

    SYNCHRO_TYPE_NOMAD_PLUS_LIBRARY("library"),

    SYNCHRO_TYPE_AUTO_UPDATE_PROFILING("autoUpdateProfiling"),

    SYNCHRO_TYPE_MEMBER_DATA("memberData"),

    SYNCHRO_TYPE_MEDIA_ALL_EXCEPT_CONTENT("mediasAllExceptContent");

    companion object {
        /**
         * Searches all constants in a linear pass; an unknown string, including one that differs
         * only in case, gives null rather than throwing.
         */
        fun fromValue(value: String): SynchronizationType? {
            for (myType in values()) {
                if (myType.value == value) {
                    return myType
                }
            }
            return null
        }
    }
}
