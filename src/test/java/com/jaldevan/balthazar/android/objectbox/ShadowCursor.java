/*
 * Stand-in for ObjectBox's native library on machines where none is served (Linux Arm64): Cursor's natives, the
 * collect calls of the generated cursors' put() and the reads by id.
 */
package com.jaldevan.balthazar.android.objectbox;

import com.jaldevan.balthazar.android.objectbox.InMemoryStore.Cur;
import io.objectbox.Property;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow for Cursor; a cursor handle resolves to a Cur, which holds its transaction,
 * table and EntityInfo. Puts go through Cur.collect, deletes through the transaction's write with
 * a null value, and reads rebuild entities from row maps keyed by property id.
 */
@Implements(className = "io.objectbox.Cursor", isInAndroidSdk = false)
public class ShadowCursor {
    /**
     * Generic lookup, typed by the return type.
     */
    private static Cur cur(long cursor) {
        return InMemoryStore.get(cursor);
    }

    @Implementation
    protected void nativeDestroy(long cursor) {
        InMemoryStore.release(cursor);
    }

    /** The model's property id, which the first cursor of an entity checks against its Property ids. */
    @Implementation
    protected int nativePropertyId(long cursor, String propertyDbName) {
        // Linear scan of the entity's properties; an unknown name yields 0.
        for (Property<?> p : cur(cursor).info.getAllProperties()) if (p.dbName.equals(propertyDbName)) return p.id;
        return 0;
    }

    @Implementation
    protected long nativeRenew(long cursor) {
        // The same handle is returned, so the existing Cur, still tied to the transaction it was
        // made with, stays in use.
        return cursor;
    }

    /**
     * The digits follow the parameter groups: 3 strings, 1 byte array, 3 longs, 3 ints, 1 float, 1
     * double.
     */
    @Implementation
    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        // Ints are widened to long before being passed on, so int and long properties reach
        // collect as one numeric type.
        return cur(cursor).collect(keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2, idStr3, valueStr3,
                idBA1, valueBA1, idLong1, valueLong1, idLong2, valueLong2, idLong3, valueLong3,
                idInt1, (long) valueInt1, idInt2, (long) valueInt2, idInt3, (long) valueInt3,
                idFloat1, valueFloat1, idDouble1, valueDouble1);
    }

    /**
     * Four strings, nothing else.
     */
    @Implementation
    protected static long collect400000(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idStr4, String valueStr4) {
        return cur(cursor).collect(keyIfComplete, flags, idStr1, valueStr1, idStr2, valueStr2,
                idStr3, valueStr3, idStr4, valueStr4);
    }

    /**
     * Two longs, three floats and three doubles.
     */
    @Implementation
    protected static long collect002033(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idFloat1, float valueFloat1, int idFloat2, float valueFloat2,
                                        int idFloat3, float valueFloat3, int idDouble1, double valueDouble1,
                                        int idDouble2, double valueDouble2, int idDouble3, double valueDouble3) {
        return cur(cursor).collect(keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2,
                idFloat1, valueFloat1, idFloat2, valueFloat2, idFloat3, valueFloat3,
                idDouble1, valueDouble1, idDouble2, valueDouble2, idDouble3, valueDouble3);
    }

    /**
     * Four longs.
     */
    @Implementation
    protected static long collect004000(long cursor, long keyIfComplete, int flags,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idLong4, long valueLong4) {
        return cur(cursor).collect(keyIfComplete, flags, idLong1, valueLong1, idLong2, valueLong2,
                idLong3, valueLong3, idLong4, valueLong4);
    }

    @Implementation
    protected static long collectStringList(long cursor, long keyIfComplete, int flags, int idStringList,
                                            List<String> stringList) {
        // The list is copied so later changes to the entity's list leave the stored row as it was;
        // null stays null.
        return cur(cursor).collect(keyIfComplete, flags, idStringList,
                stringList == null ? null : new ArrayList<>(stringList));
    }

    @Implementation
    protected static Object nativeGetEntity(long cursor, long key) {
        return cur(cursor).entity(key);
    }

    @Implementation
    protected List<Object> nativeGetAllEntities(long cursor) {
        Cur c = cur(cursor);
        List<Object> all = new ArrayList<>();
        // Iterates the live rows in the table map's key order (rows is sorted, as
        // firstKey/higherKey show), building each entity straight from its row.
        for (Map<Integer, Object> row : c.table.rows.values()) all.add(InMemoryStore.build(c.info, row));
        return all;
    }

    @Implementation
    protected static Object nativeFirstEntity(long cursor) {
        Cur c = cur(cursor);
        // Iteration restarts at the lowest id; an empty table leaves the position null and returns
        // null.
        c.position = c.table.rows.isEmpty() ? null : c.table.rows.firstKey();
        return c.position == null ? null : c.entity(c.position);
    }

    @Implementation
    protected static Object nativeNextEntity(long cursor) {
        Cur c = cur(cursor);
        // higherKey finds the next id after the current one even if that row was deleted
        // meanwhile; once the position is null it stays null.
        c.position = c.position == null ? null : c.table.rows.higherKey(c.position);
        return c.position == null ? null : c.entity(c.position);
    }

    @Implementation
    protected long nativeCount(long cursor, long maxCount) {
        long n = cur(cursor).table.rows.size();
        // A maxCount of 0 or less means no limit; with 5 rows and maxCount 3 the result is 3.
        return maxCount > 0 ? Math.min(n, maxCount) : n;
    }

    @Implementation
    protected static boolean nativeDeleteEntity(long cursor, long key) {
        Cur c = cur(cursor);
        // A missing key returns false with no write.
        if (!c.table.rows.containsKey(key)) return false;
        c.tx.write(c.table, key, null);
        return true;
    }

    @Implementation
    protected void nativeDeleteAll(long cursor) {
        Cur c = cur(cursor);
        // The ids are copied first so the loop does not walk the live key set while the deletes
        // run.
        for (Long id : new ArrayList<>(c.table.rows.keySet())) c.tx.write(c.table, id, null);
    }
}
