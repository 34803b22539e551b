package com.jaldevan.balthazar.android.core.utils

import java.util.Locale

object WordUtils {

    /**
     * Upper-cases the first letter of every space-separated word and leaves the rest as it is:
     * "lundi 3 mars" gives "Lundi 3 Mars". Null gives "".
     */
    @JvmStatic
    fun upperCaseFirstLetters(text: String?): String {
        return text?.split(" ")?.joinToString(" ") { word ->
            word.replaceFirstChar { if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString() }
        } ?: ""
    }
}
