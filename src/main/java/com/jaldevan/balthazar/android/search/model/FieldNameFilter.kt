/*
 * Maps an Algolia attribute's raw name onto one of a fixed set of filter fields.
 */
package com.jaldevan.balthazar.android.search.model

import com.algolia.search.model.Attribute

enum class FieldNameFilter(val fieldName: String) {
    CONTENT_TYPE("contentTypeTitle"),
    DISCIPLINE_FIELD("disciplineFieldTitle"),
    CATEGORY_SHORT_TITLE("appInfos.metaShortTitle"),
    UNKNOWN("unknown");

    companion object {
        fun getFieldNameFilter(attribute: Attribute): FieldNameFilter {
            // Scans entries in declaration order and returns the first whose fieldName exactly
            // equals attribute.raw, e.g. "contentTypeTitle" gives CONTENT_TYPE.
            for (fieldNameFilter in values()) {
                if (fieldNameFilter.fieldName == attribute.raw) {
                    return fieldNameFilter
                }
            }
            // Names that match no entry fall back to UNKNOWN rather than null.
            return UNKNOWN
        }
    }
}
