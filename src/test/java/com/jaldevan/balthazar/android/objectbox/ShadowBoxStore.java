/*
 * Stand-in for ObjectBox's native library on machines where none is served (Linux Arm64): BoxStore's natives.
 */
package com.jaldevan.balthazar.android.objectbox;

import com.jaldevan.balthazar.android.objectbox.InMemoryStore.Db;
import com.jaldevan.balthazar.android.objectbox.InMemoryStore.Table;
import com.jaldevan.balthazar.android.objectbox.InMemoryStore.Tx;
import io.objectbox.config.FlatStoreOptions;
import java.io.File;
import java.nio.ByteBuffer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric shadow for BoxStore's natives; a store handle stands for the Db kept under its
 * directory path, so stores opened on the same directory share one set of tables until
 * nativeRemoveDbFiles drops that entry.
 */
@Implements(className = "io.objectbox.BoxStore", isInAndroidSdk = false)
public class ShadowBoxStore {
    @Implementation
    protected static long nativeCreateWithFlatOptions(byte[] options, byte[] model) {
        // Only the directory is read from the FlatBuffers options; the model bytes are not used,
        // since tables are made as entities register.
        String dir = FlatStoreOptions.getRootAsFlatStoreOptions(ByteBuffer.wrap(options)).directoryPath();
        // Same lock as nativeRemoveDbFiles, so a create and a removal for one directory cannot
        // interleave.
        synchronized (InMemoryStore.byDirectory) {
            // computeIfAbsent reuses the directory's existing Db, which is how data outlives a
            // closed store; the registered handle is what BoxStore keeps as its native pointer.
            return InMemoryStore.register(InMemoryStore.byDirectory.computeIfAbsent(dir, d -> new Db()));
        }
    }

    @Implementation
    protected static int nativeRegisterEntityClass(long store, String dbName, Class<?> entityClass) {
        Db db = InMemoryStore.get(store);
        // The new type id comes from the table count, so the lookup and the insert must run under
        // one lock.
        synchronized (db) {
            // Ids follow registration order, from 1: a first entity gets 1, a second 2;
            // registering a known dbName again returns its existing id and adds nothing.
            return db.tables.computeIfAbsent(dbName, n -> new Table(db.tables.size() + 1)).typeId;
        }
    }

    /** Converters are read from each Property when an entity is rebuilt. */
    @Implementation
    protected static void nativeRegisterCustomType(long store, int entityId, int propertyId, String propertyName,
                                                   Class<?> converterClass, Class<?> customType) {}

    @Implementation
    protected static long nativeBeginTx(long store) {
        // A writable transaction on the store's Db.
        return InMemoryStore.register(new Tx(InMemoryStore.get(store), false));
    }

    @Implementation
    protected static long nativeBeginReadTx(long store) {
        // Same as nativeBeginTx, but marked read-only.
        return InMemoryStore.register(new Tx(InMemoryStore.get(store), true));
    }

    @Implementation
    protected static void nativeDelete(long store) {
        // Only the handle is released; the Db stays in byDirectory, so reopening the same
        // directory finds the earlier data.
        InMemoryStore.release(store);
    }

    /** Drops the directory's data and deletes what files it has, as deleteAllFiles() expects. */
    @Implementation
    protected static boolean nativeRemoveDbFiles(String directory, boolean removeDir) {
        synchronized (InMemoryStore.byDirectory) {
            // Without this entry the next nativeCreateWithFlatOptions for the directory starts
            // from an empty Db.
            InMemoryStore.byDirectory.remove(directory);
        }
        // File.delete returns false instead of throwing when the file is absent; the results are
        // ignored.
        new File(directory, "data.mdb").delete();
        new File(directory, "lock.mdb").delete();
        if (removeDir) new File(directory).delete();
        // Success is reported whatever the deletes returned.
        return true;
    }
}
