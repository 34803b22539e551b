/*
 * Stand-in for ObjectBox's native library on machines where none is served (Linux Arm64): PropertyQuery's natives
 * for findStrings, findInts and max.
 */
package com.jaldevan.balthazar.android.objectbox;

import com.jaldevan.balthazar.android.objectbox.ShadowQueryBuilder.Built;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.IntStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow for PropertyQuery; every method reads one property's values over the rows
 * that ShadowQuery.matches selects.
 */
@Implements(className = "io.objectbox.query.PropertyQuery", isInAndroidSdk = false)
public class ShadowPropertyQuery {
    /** The property's values over the matching rows by id (as the library, whatever the query's order); nulls as nullValue, or left out. */
    private static List<Object> values(long query, int propertyId, boolean enableNull, Object nullValue) {
        Built q = InMemoryStore.get(query);
        List<Object> values = new ArrayList<>();
        // The TreeSet re-sorts the matching ids ascending, dropping the query's order.
        for (Long id : new TreeSet<>(ShadowQuery.matches(query))) {
            Map<Integer, Object> row = q.table.rows.get(id);
            // A row no longer in the table counts as a null value.
            Object v = row == null ? null : row.get(propertyId);
            // For values "a", null, "b": with enableNull off the result is [a, b]; with it on and
            // nullValue "-" it is [a, -, b].
            if (v != null || enableNull) values.add(v != null ? v : nullValue);
        }
        return values;
    }

    @Implementation
    protected String[] nativeFindStrings(long query, long cursor, int propertyId, boolean distinct,
                                         boolean distinctNoCase, boolean enableNull, String nullValue) {
        List<Object> values = values(query, propertyId, enableNull, nullValue);
        if (!distinct) return values.toArray(new String[0]);
        Set<String> seen = new LinkedHashSet<>();
        List<String> out = new ArrayList<>();
        for (Object v : values) {
            String s = (String) v;
            // The first spelling seen is kept: with distinctNoCase, "Nom" then "nom" gives just
            // ["Nom"], because both map to the key "nom".
            if (seen.add(distinctNoCase && s != null ? s.toLowerCase() : s)) out.add(s);
        }
        return out.toArray(new String[0]);
    }

    @Implementation
    protected int[] nativeFindInts(long query, long cursor, int propertyId, boolean distinct, boolean enableNull,
                                   int nullValue) {
        // nullValue is boxed as a Long so the Number cast below also covers substituted nulls;
        // intValue truncates long values to 32 bits.
        IntStream ints = values(query, propertyId, enableNull, (long) nullValue).stream()
                .mapToInt(v -> ((Number) v).intValue());
        // IntStream.distinct on this sequential stream keeps the first occurrence of each value,
        // in id order.
        return (distinct ? ints.distinct() : ints).toArray();
    }

    @Implementation
    protected long nativeMax(long query, long cursor, int propertyId) {
        // Nulls are left out; with no values the result is Long.MIN_VALUE.
        return values(query, propertyId, false, null).stream()
                .mapToLong(v -> ((Number) v).longValue()).max().orElse(Long.MIN_VALUE);
    }
}
