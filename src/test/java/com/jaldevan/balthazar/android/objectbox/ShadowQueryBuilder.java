/*
 * Stand-in for ObjectBox's native library on machines where none is served (Linux Arm64): QueryBuilder's natives
 * for the conditions and orders the app builds. Conditions are kept as predicates on a row (property id -> value).
 */
package com.jaldevan.balthazar.android.objectbox;

import com.jaldevan.balthazar.android.objectbox.InMemoryStore.Db;
import com.jaldevan.balthazar.android.objectbox.InMemoryStore.Table;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow for QueryBuilder; each condition native appends a predicate and returns its
 * 1-based handle, nativeCombine replaces two top-level handles with their combination, and
 * nativeBuild turns the builder into a Built that ShadowQuery runs.
 */
@Implements(className = "io.objectbox.query.QueryBuilder", isInAndroidSdk = false)
public class ShadowQueryBuilder {
    /**
     * State behind a builder handle, filled by the condition and order natives and read by
     * nativeBuild.
     */
    static final class Builder {
        /**
         * Looked up by entity name in nativeCreate.
         */
        final Table table;
        /** Every condition made, by handle - 1; the top-level ones (not yet combined) are ANDed at build. */
        final List<Predicate<Map<Integer, Object>>> conditions = new ArrayList<>();
        /**
         * Handles of the conditions not yet used in a combination, in creation order.
         */
        final List<Integer> topLevel = new ArrayList<>();
        /**
         * Applied in the order added: the first is the primary sort key.
         */
        final List<Comparator<Map<Integer, Object>>> orders = new ArrayList<>();

        Builder(Table table) {
            this.table = table;
        }

        /**
         * The handle is the list size after the append, so the first condition gets 1, the second
         * 2, and topLevel becomes [1, 2].
         */
        long add(Predicate<Map<Integer, Object>> p) {
            conditions.add(p);
            topLevel.add(conditions.size());
            return conditions.size();
        }
    }

    /** A built query: the table, the AND of the top-level conditions, and the orders (then by id). */
    static final class Built {
        final Table table;
        final Predicate<Map<Integer, Object>> where;
        final Comparator<Map<Integer, Object>> order;

        Built(Table table, Predicate<Map<Integer, Object>> where, Comparator<Map<Integer, Object>> order) {
            this.table = table;
            this.where = where;
            this.order = order;
        }
    }

    private static Builder b(long builder) {
        return InMemoryStore.get(builder);
    }

    @Implementation
    protected long nativeCreate(long store, String entityName) {
        // The builder's table is the store's table for that entity name.
        return InMemoryStore.register(new Builder(InMemoryStore.<Db>get(store).tables.get(entityName)));
    }

    @Implementation
    protected void nativeDestroy(long builder) {
        InMemoryStore.release(builder);
    }

    @Implementation
    protected long nativeBuild(long builder) {
        Builder b = b(builder);
        // A snapshot of the top-level predicates, so combining more conditions on the builder
        // afterwards does not change this built query.
        List<Predicate<Map<Integer, Object>>> all = new ArrayList<>();
        for (int h : b.topLevel) all.add(b.conditions.get(h - 1));
        // Starts with every pair equal; thenComparing chains the orders, and rows still tied keep
        // the id order of the table's sorted entries, since ShadowQuery's stream sort is stable.
        Comparator<Map<Integer, Object>> order = (x, y) -> 0;
        for (Comparator<Map<Integer, Object>> c : b.orders) order = order.thenComparing(c);
        // With no conditions allMatch is true for every row, so the query returns the whole table.
        return InMemoryStore.register(new Built(b.table, row -> all.stream().allMatch(p -> p.test(row)), order));
    }

    @Implementation
    protected long nativeCombine(long builder, long condition1, long condition2, boolean combineUsingOr) {
        Builder b = b(builder);
        // Handles are 1-based, hence the minus one.
        Predicate<Map<Integer, Object>> c1 = b.conditions.get((int) condition1 - 1);
        Predicate<Map<Integer, Object>> c2 = b.conditions.get((int) condition2 - 1);
        // remove(Integer.valueOf) removes by value, not by index; e.g. with topLevel [1, 2, 3],
        // combining 1 and 3 leaves [2], and add makes it [2, 4].
        b.topLevel.remove(Integer.valueOf((int) condition1));
        b.topLevel.remove(Integer.valueOf((int) condition2));
        return b.add(combineUsingOr ? c1.or(c2) : c1.and(c2));
    }

    /**
     * Flags of QueryBuilder.order: DESCENDING 1, CASE_SENSITIVE 2, NULLS_LAST 8, NULLS_ZERO 16. As the library does,
     * a null string comes first in both directions, and a null number sorts as 0.
     */
    @Implementation
    protected void nativeOrder(long builder, int propertyId, int flags) {
        // Flags 9, for example, mean descending with nulls last.
        boolean descending = (flags & 1) != 0, caseSensitive = (flags & 2) != 0;
        boolean nullsLast = (flags & 8) != 0, nullsZero = (flags & 16) != 0;
        b(builder).orders.add((x, y) -> {
            Object a = x.get(propertyId), c = y.get(propertyId);
            // Once either side is a number, or under NULLS_ZERO, a null becomes 0L; a null string
            // stays null.
            if (nullsZero || a instanceof Number || c instanceof Number) {  // a missing number sorts as 0
                if (a == null) a = 0L;
                if (c == null) c = 0L;
            }
            // Both null compare equal; otherwise the null side sorts after under NULLS_LAST and
            // before without it, and this is decided before the descending negation, so the null's
            // place does not depend on direction.
            if (a == null || c == null) return a == c ? 0 : (a == null) == nullsLast ? 1 : -1;
            int r = compare(a, c, caseSensitive);
            return descending ? -r : r;
        });
    }

    /**
     * Strings compare with or without case, numbers by value; any other pair counts as equal.
     */
    static int compare(Object a, Object b, boolean caseSensitive) {
        if (a instanceof String && b instanceof String) {
            return caseSensitive ? ((String) a).compareTo((String) b) : ((String) a).compareToIgnoreCase((String) b);
        }
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a, y = (Number) b;
            // Two Longs compare exactly; any other number pair compares as doubles, e.g. a Float
            // 2.5 against a Long 2.
            return x instanceof Long && y instanceof Long ? Long.compare(x.longValue(), y.longValue())
                    : Double.compare(x.doubleValue(), y.doubleValue());
        }
        return 0;
    }

    /**
     * False for null and for any non-String value.
     */
    private static boolean sameString(Object v, String value, boolean caseSensitive) {
        return v instanceof String && (caseSensitive ? v.equals(value) : ((String) v).equalsIgnoreCase(value));
    }

    @Implementation
    protected long nativeNull(long builder, int propertyId) {
        return b(builder).add(row -> row.get(propertyId) == null);
    }

    @Implementation
    protected long nativeNotNull(long builder, int propertyId) {
        return b(builder).add(row -> row.get(propertyId) != null);
    }

    @Implementation
    protected long nativeEqual(long builder, int propertyId, long value) {
        // Non-numbers never match; longValue truncates, so a stored 2.7f equals 2.
        return b(builder).add(row -> row.get(propertyId) instanceof Number
                && ((Number) row.get(propertyId)).longValue() == value);
    }

    @Implementation
    protected long nativeLess(long builder, int propertyId, long value, boolean withEqual) {
        // Same numeric rule as nativeEqual, with withEqual picking <= over <.
        return b(builder).add(row -> row.get(propertyId) instanceof Number
                && (withEqual ? ((Number) row.get(propertyId)).longValue() <= value
                              : ((Number) row.get(propertyId)).longValue() < value));
    }

    @Implementation
    protected long nativeIn(long builder, int propertyId, long[] values, boolean negate) {
        // Sorted on a clone, so the caller's array keeps its order; binarySearch needs the sorted
        // copy.
        long[] sorted = values.clone();
        Arrays.sort(sorted);
        // The membership result is XORed with negate, but a row without a number never matches,
        // even when negated.
        return b(builder).add(row -> row.get(propertyId) instanceof Number
                && (Arrays.binarySearch(sorted, ((Number) row.get(propertyId)).longValue()) >= 0) != negate);
    }

    @Implementation
    protected long nativeEqual(long builder, int propertyId, String value, boolean caseSensitive) {
        return b(builder).add(row -> sameString(row.get(propertyId), value, caseSensitive));
    }

    @Implementation
    protected long nativeNotEqual(long builder, int propertyId, String value, boolean caseSensitive) {
        // A null or non-String value matches neither equal nor not-equal.
        return b(builder).add(row -> row.get(propertyId) instanceof String
                && !sameString(row.get(propertyId), value, caseSensitive));
    }

    @Implementation
    protected long nativeIn(long builder, int propertyId, String[] values, boolean caseSensitive) {
        // An empty values array matches no row.
        return b(builder).add(row -> Arrays.stream(values).anyMatch(v -> sameString(row.get(propertyId), v, caseSensitive)));
    }

    /** A String property containing the text, or a string list with an element equal to it. */
    @Implementation
    protected long nativeContains(long builder, int propertyId, String value, boolean caseSensitive) {
        return b(builder).add(row -> {
            Object v = row.get(propertyId);
            // List properties match on an element equal to the text (per sameString), not on a
            // substring of an element.
            if (v instanceof List) return ((List<?>) v).stream().anyMatch(e -> sameString(e, value, caseSensitive));
            // Case-insensitive search lowercases both sides before the substring test.
            return v instanceof String && (caseSensitive ? ((String) v).contains(value)
                    : ((String) v).toLowerCase().contains(value.toLowerCase()));
        });
    }
}
