/*
 * Stand-in for ObjectBox's native library on machines where none is served (Linux Arm64): the data behind the
 * shadows of this package, kept in memory. Only what the app's own ObjectBox code reaches.
 */
package com.jaldevan.balthazar.android.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.converter.PropertyConverter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

/** Stores by directory, their tables, and the objects the native handles stand for. */
final class InMemoryStore {
    private InMemoryStore() {}

    /**
     * Handles start at 1 and each register takes the next one, so 0 is never handed out.
     */
    private static final Map<Long, Object> handles = new ConcurrentHashMap<>();
    private static final AtomicLong nextHandle = new AtomicLong(1);
    /** Stores by canonical directory: data outlives close() like files do, until the files are removed. */
    static final Map<String, Db> byDirectory = new HashMap<>();

    /**
     * The same object registered twice gets two handles, and each is removed separately by
     * release.
     */
    static long register(Object o) {
        long h = nextHandle.getAndIncrement();
        handles.put(h, o);
        return h;
    }

    /**
     * The cast is unchecked: a wrong T shows up only where the caller uses the result.
     */
    @SuppressWarnings("unchecked")
    static <T> T get(long handle) {
        Object o = handles.get(handle);
        // An unknown or released handle throws rather than returning null.
        if (o == null) throw new IllegalStateException("ObjectBox stand-in: no object for handle " + handle);
        return (T) o;
    }

    static boolean has(long handle) {
        return handles.containsKey(handle);
    }

    static void release(long handle) {
        handles.remove(handle);
    }

    static final class Db {
        final Map<String, Table> tables = new ConcurrentHashMap<>();
    }

    /** Rows by id; a row maps property ids to values (Long for integers and booleans, Float, Double, String, byte[], List). */
    static final class Table {
        final int typeId;
        final NavigableMap<Long, Map<Integer, Object>> rows = new ConcurrentSkipListMap<>();
        /**
         * This is the highest id handed out or written. New ids continue from it, and neither
         * removals nor rollback lower it.
         */
        long lastId;

        Table(int typeId) {
            this.typeId = typeId;
        }
    }

    static final class Tx {
        final Db db;
        final boolean readOnly;
        boolean active = true;
        boolean recycled;
        /**
         * Writes go straight into the table rows; undo keeps one step per write, and changed
         * collects the type id of each table touched.
         */
        final List<Runnable> undo = new ArrayList<>();
        final Set<Integer> changed = new TreeSet<>();

        Tx(Db db, boolean readOnly) {
            this.db = db;
            this.readOnly = readOnly;
        }

        /** Sets (or with null removes) a row, remembering how to undo it if the transaction is aborted. */
        void write(Table table, long id, Map<Integer, Object> row) {
            // Both put and remove return the previous row, or null when there was none, which is
            // what the undo step restores.
            Map<Integer, Object> before = row == null ? table.rows.remove(id) : table.rows.put(id, row);
            undo.add(() -> {
                // A null previous row means undo removes the id. For example, inserting id 5 and
                // rolling back leaves no row 5.
                if (before == null) table.rows.remove(id); else table.rows.put(id, before);
            });
            changed.add(table.typeId);
        }

        void rollback() {
            // Undo runs newest first, so two writes to one id end with the row from before the
            // first write.
            for (int i = undo.size() - 1; i >= 0; i--) undo.get(i).run();
            // Clearing makes a second rollback do nothing.
            undo.clear();
            changed.clear();
        }
    }

    static final class Cur {
        final Tx tx;
        final Table table;
        final EntityInfo<?> info;
        Map<Integer, Object> pending;
        Long position;

        Cur(Tx tx, Table table, EntityInfo<?> info) {
            this.tx = tx;
            this.table = table;
            this.info = info;
        }

        /** One collect call of a put: FIRST starts the row, COMPLETE stores it and returns its id. */
        long collect(long key, int flags, Object... idValuePairs) {
            // A FIRST flag, or no row in progress, starts a fresh pending map.
            if ((flags & 1) != 0 || pending == null) pending = new HashMap<>();
            for (int i = 0; i < idValuePairs.length; i += 2) {
                int id = (Integer) idValuePairs[i];
                // Pairs whose property id is 0 are skipped.
                if (id != 0) pending.put(id, idValuePairs[i + 1]);
            }
            // Without the COMPLETE bit, the call only gathers values and returns 0.
            if ((flags & 2) == 0) return 0;
            long id;
            synchronized (table) {
                // Key 0 asks for a new id: with lastId 7 the row gets 8. A given key such as 20 is
                // kept and raises lastId to 20. The table lock stops two cursors taking the same
                // new id.
                id = key != 0 ? key : table.lastId + 1;
                table.lastId = Math.max(table.lastId, id);
            }
            // Storing the id in the row lets build set the entity's id field.
            pending.put(info.getIdProperty().id, id);
            tx.write(table, id, pending);
            pending = null;
            return id;
        }

        Object entity(long id) {
            Map<Integer, Object> row = table.rows.get(id);
            // An absent id yields null.
            return row == null ? null : build(info, row);
        }
    }

    /**
     * One converter instance per converter class is shared by every build.
     */
    private static final Map<Class<?>, PropertyConverter<?, ?>> converters = new ConcurrentHashMap<>();

    /** The entity rebuilt from a row: its no-arg constructor, then every property's field by its Java name. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static Object build(EntityInfo<?> info, Map<Integer, Object> row) {
        try {
            Constructor<?> c = info.getEntityClass().getDeclaredConstructor();
            c.setAccessible(true);
            Object entity = c.newInstance();
            for (Property<?> p : info.getAllProperties()) {
                // Virtual properties have no field to set.
                if (p.isVirtual) continue;
                Field f = field(info.getEntityClass(), p.name);
                Object value = row.get(p.id);
                // Converted values are set as the converter returns them; all others are adapted
                // to the field's type below.
                if (p.converterClass != null && value != null) {
                    PropertyConverter conv = converters.computeIfAbsent(p.converterClass, k -> newInstance(k));
                    value = conv.convertToEntityProperty(value);
                }
                f.set(entity, p.converterClass != null ? value : toFieldType(value, f.getType()));
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ObjectBox stand-in: cannot rebuild " + info.getEntityName(), e);
        }
    }

    private static PropertyConverter<?, ?> newInstance(Class<?> k) {
        try {
            Constructor<?> c = k.getDeclaredConstructor();
            c.setAccessible(true);
            return (PropertyConverter<?, ?>) c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> cls, String name) throws NoSuchFieldException {
        // The search walks up from the entity class, so a field declared lower shadows a
        // same-named one higher up.
        for (Class<?> k = cls; k != null; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // a superclass may declare it
            }
        }
        throw new NoSuchFieldException(cls.getName() + "." + name);
    }

    private static Object toFieldType(Object v, Class<?> t) {
        // Reflection cannot set a primitive to null, so a missing value becomes false, char 0 or
        // numeric zero.
        if (v == null) {
            if (!t.isPrimitive()) return null;
            if (t == boolean.class) return false;
            if (t == char.class) return (char) 0;
            v = 0L;
        }
        // Lists are copied, so changing the entity's list does not change the stored row.
        if (!(v instanceof Number)) return v instanceof List ? new ArrayList<>((List<?>) v) : v;
        Number n = (Number) v;
        if (t == long.class || t == Long.class) return n.longValue();
        if (t == int.class || t == Integer.class) return n.intValue();
        // Booleans are stored as Long: 0 gives false and any other value true.
        if (t == boolean.class || t == Boolean.class) return n.longValue() != 0;
        if (t == short.class || t == Short.class) return n.shortValue();
        if (t == byte.class || t == Byte.class) return n.byteValue();
        if (t == char.class || t == Character.class) return (char) n.intValue();
        if (t == float.class || t == Float.class) return n.floatValue();
        if (t == double.class || t == Double.class) return n.doubleValue();
        // The stored number is read as milliseconds since the epoch.
        if (t == Date.class) return new Date(n.longValue());
        // Other field types receive the stored number unchanged.
        return v;
    }
}
