/*
 * Stand-in for ObjectBox's native library on machines where none is served (Linux Arm64): Transaction's natives.
 * Writes go straight to the tables and are undone on abort; reads see the tables as they are.
 */
package com.jaldevan.balthazar.android.objectbox;

import com.jaldevan.balthazar.android.objectbox.InMemoryStore.Cur;
import com.jaldevan.balthazar.android.objectbox.InMemoryStore.Tx;
import io.objectbox.BoxStore;
import io.objectbox.EntityInfo;
import io.objectbox.Transaction;
import java.lang.reflect.Method;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Robolectric shadow for Transaction; a transaction handle resolves to a Tx, and these natives
 * switch its active and recycled flags, commit or roll back its recorded changes, and make cursors
 * bound to it.
 */
@Implements(className = "io.objectbox.Transaction", isInAndroidSdk = false)
public class ShadowTransaction {
    /**
     * Gives access to the transaction's BoxStore for nativeCreateCursor.
     */
    @RealObject private Transaction real;

    @Implementation
    protected boolean nativeIsReadOnly(long tx) {
        return InMemoryStore.<Tx>get(tx).readOnly;
    }

    @Implementation
    protected int[] nativeCommit(long tx) {
        Tx t = InMemoryStore.get(tx);
        // The changed type ids are copied out before the clears below, so the returned array keeps
        // them.
        int[] changed = t.changed.stream().mapToInt(Integer::intValue).toArray();
        // With undo cleared, a later abort or destroy has nothing left to roll back, which is what
        // makes the commit stick.
        t.undo.clear();
        t.changed.clear();
        t.active = false;
        return changed;
    }

    @Implementation
    protected void nativeAbort(long tx) {
        Tx t = InMemoryStore.get(tx);
        t.rollback();
        t.active = false;
    }

    @Implementation
    protected void nativeDestroy(long tx) {
        // An unknown or already released handle is ignored, so a second destroy does nothing.
        if (!InMemoryStore.has(tx)) return;
        Tx t = InMemoryStore.get(tx);
        // Destroying a transaction that is still active rolls it back: closing without commit
        // discards its writes.
        if (t.active) t.rollback();
        InMemoryStore.release(tx);
    }

    @Implementation
    protected boolean nativeIsActive(long tx) {
        return InMemoryStore.has(tx) && InMemoryStore.<Tx>get(tx).active;
    }

    @Implementation
    protected boolean nativeIsOwnerThread(long tx) {
        // Always true, so the library's owner-thread checks pass on any thread.
        return true;
    }

    @Implementation
    protected boolean nativeIsRecycled(long tx) {
        return InMemoryStore.has(tx) && InMemoryStore.<Tx>get(tx).recycled;
    }

    @Implementation
    protected void nativeRecycle(long tx) {
        Tx t = InMemoryStore.get(tx);
        // A recycled Tx stays registered and can be reactivated by nativeRenew.
        t.recycled = true;
        t.active = false;
    }

    @Implementation
    protected void nativeRenew(long tx) {
        Tx t = InMemoryStore.get(tx);
        t.recycled = false;
        // The same Tx is reactivated; its undo and changed lists are left as they were.
        t.active = true;
    }

    @Implementation
    protected long nativeCreateCursor(long tx, String entityDbName, Class<?> entityClass) {
        Tx t = InMemoryStore.get(tx);
        // The cursor gets this transaction, the table named by the entity's db name, and the
        // entity's EntityInfo.
        return InMemoryStore.register(new Cur(t, t.db.tables.get(entityDbName), entityInfo(real.getStore(), entityClass)));
    }

    /** BoxStore.getEntityInfo(Class), package-private (Box.getEntityInfo() would open a reader, hence a cursor). */
    private static EntityInfo<?> entityInfo(BoxStore store, Class<?> entityClass) {
        try {
            // The method is looked up again on every call.
            Method m = BoxStore.class.getDeclaredMethod("getEntityInfo", Class.class);
            m.setAccessible(true);
            return (EntityInfo<?>) m.invoke(store, entityClass);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
