/*
 * Stand-in for ObjectBox's native library on machines where none is served (Linux Arm64): Query's natives for
 * find, findFirst, count and remove, run over the table of the query's box within the cursor's transaction.
 */
package com.jaldevan.balthazar.android.objectbox;

import com.jaldevan.balthazar.android.objectbox.InMemoryStore.Cur;
import com.jaldevan.balthazar.android.objectbox.ShadowQueryBuilder.Built;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "io.objectbox.query.Query", isInAndroidSdk = false)
public class ShadowQuery {
    /** The ids of the matching rows, in the query's order (ties by id). */
    static List<Long> matches(long query) {
        Built q = InMemoryStore.get(query);
        return q.table.rows.entrySet().stream()
                .filter(e -> q.where.test(e.getValue()))
                .sorted((x, y) -> q.order.compare(x.getValue(), y.getValue()))
                .map(Map.Entry::getKey)
                .collect(Collectors.toList());
    }

    @Implementation
    protected void nativeDestroy(long query) {
        InMemoryStore.release(query);
    }

    @Implementation
    protected List<Object> nativeFind(long query, long cursor, long offset, long limit) {
        Cur c = InMemoryStore.get(cursor);
        List<Object> found = new ArrayList<>();
        for (Long id : matches(query).stream().skip(offset).limit(limit > 0 ? limit : Long.MAX_VALUE)
                .collect(Collectors.toList())) {
            Object e = c.entity(id);
            if (e != null) found.add(e);
        }
        return found;
    }

    @Implementation
    protected Object nativeFindFirst(long query, long cursor) {
        List<Long> ids = matches(query);
        return ids.isEmpty() ? null : InMemoryStore.<Cur>get(cursor).entity(ids.get(0));
    }

    @Implementation
    protected long nativeCount(long query, long cursor) {
        return matches(query).size();
    }

    @Implementation
    protected long nativeRemove(long query, long cursor) {
        Cur c = InMemoryStore.get(cursor);
        List<Long> ids = matches(query);
        for (Long id : ids) c.tx.write(c.table, id, null);
        return ids.size();
    }
}
