/*
 * Ranks options by how much of a typed query their titles contain. The query and each title are
 * decomposed with NFD, stripped of combining marks and lowercased. The query is then split on
 * whitespace into terms, each trimmed of one leading or trailing comma or dot. An option's score
 * is the sum of the lengths of the terms found in its title. Options with no match are dropped,
 * and the rest are returned by descending score.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.FormFieldOption

import java.text.Normalizer

object SelectListFilterUtils {

    @JvmStatic
    fun filter(valueEntered: String, originalList: List<FormFieldOption>?): List<FormFieldOption>{
        val matchingItemMap = HashMap<FormFieldOption, Int>()
        if (!TextUtils.isEmpty(valueEntered) && originalList != null){

            // Strip diacritics and lowercase before comparing
            val searchTerms : List<String> = Normalizer.normalize(valueEntered, Normalizer.Form.NFD)
                .replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "")
                .lowercase()
                .trim { it <= ' ' }
                .split(Regex("\\s+")) // Split by one or more whitespace characters
                .map { term -> term.replace(Regex("^[,\\.]|[,\\.]$"), "") }  // Remove any comma or dot at the beginning or end of the query term

            // Example: the query "Saint Ét." gives the terms "saint" and "et". The title
            // "Saint-Étienne" becomes "saint-etienne" and scores 5 + 2 = 7, while "Paris" matches
            // neither term and is left out.
            for (fieldOption in originalList) {
                val label : String = Normalizer.normalize(fieldOption.title, Normalizer.Form.NFD)
                    .replace(Regex("\\p{InCombiningDiacriticalMarks}+"), "")
                    .lowercase()

                for (searchTerm in searchTerms) {
                    if(label.contains(searchTerm)){
                        // A term that appears twice in the query adds its length twice.
                        matchingItemMap[fieldOption] = matchingItemMap[fieldOption]?.plus(searchTerm.length) ?: searchTerm.length
                    }
                }
            }

            if(matchingItemMap.isNotEmpty()){
                // Ties are ordered by title using case-sensitive string comparison. toMap keeps
                // this order, so its keys come out ranked.
                val descendentEntries = matchingItemMap.toList().sortedWith(compareBy({ -it.second }, { it.first.title }))
                return descendentEntries.toMap().keys.toList()
            }
        }

        return emptyList()
    }
}
