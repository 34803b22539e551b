package com.jaldevan.balthazar.user.model

/**
 * Profiling answers read from, or patched into, the member's profile. A null answer is one the
 * member has not given (and is left out of a patch).
 */
data class ProfilingAnswers(
    val isSchoolContactAccepted: Boolean? = null
) {
    /**
     * The profile fields these answers are stored in, keyed by field name; null answers are left
     * out.
     */
    fun toProfileFields(): Map<String, Any> {
        val fields = mutableMapOf<String, Any>()
        isSchoolContactAccepted?.let { fields[SCHOOL_CONTACT_ACCEPTED_FIELD] = it }
        return fields
    }

    companion object {
        const val SCHOOL_CONTACT_ACCEPTED_FIELD = "schoolContactAccepted"
    }
}
