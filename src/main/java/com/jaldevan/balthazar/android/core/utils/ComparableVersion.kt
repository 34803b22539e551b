package com.jaldevan.balthazar.android.core.utils

/**
 * A dotted version name ("6.14.3", "7.0.5-beta") compared number by number: "6.14.3" < "7.0.0"
 * and "7.0" == "7.0.0". Each part is read up to its first non-digit, so "5-beta" counts as 5.
 * Throws IllegalArgumentException when a part does not start with a digit.
 */
class ComparableVersion(val version: String) : Comparable<ComparableVersion> {

    private val parts: List<Int> = version.trim().split(".").map { part ->
        val digits = part.takeWhile { it.isDigit() }
        require(digits.isNotEmpty()) { "Invalid version: $version" }
        digits.toInt()
    }

    override fun compareTo(other: ComparableVersion): Int {
        for (index in 0 until maxOf(parts.size, other.parts.size)) {
            val diff = parts.getOrElse(index) { 0 }.compareTo(other.parts.getOrElse(index) { 0 })
            if (diff != 0) {
                return diff
            }
        }
        return 0
    }

    override fun equals(other: Any?): Boolean = other is ComparableVersion && compareTo(other) == 0

    override fun hashCode(): Int = parts.dropLastWhile { it == 0 }.hashCode()

    override fun toString(): String = version
}
