// Stand-in for the Batch push SDK (com.batch.android), which no registry serves here: the user data editor.
package com.batch.android;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** Changes to the installation's user data, applied in order by save() to the data kept in memory (Batch.User). */
public class BatchUserDataEditor {
    private interface Change { void apply(); }

    private final List<Change> mChanges = new ArrayList<>();

    BatchUserDataEditor() { }

    public BatchUserDataEditor setIdentifier(String identifier) {
        mChanges.add(() -> Batch.User.sIdentifier = identifier);
        return this;
    }

    public BatchUserDataEditor setAttribute(String key, String value) {
        mChanges.add(() -> Batch.User.sAttributes.put(key, value));
        return this;
    }

    public BatchUserDataEditor addTag(String collection, String tag) {
        mChanges.add(() -> {
            Set<String> tags = Batch.User.sTags.get(collection);
            if (tags == null) Batch.User.sTags.put(collection, tags = new LinkedHashSet<>());
            tags.add(tag);
        });
        return this;
    }

    public BatchUserDataEditor clearAttributes() {
        mChanges.add(Batch.User.sAttributes::clear);
        return this;
    }

    public BatchUserDataEditor clearTags() {
        mChanges.add(Batch.User.sTags::clear);
        return this;
    }

    public void save() {
        synchronized (Batch.User.class) {
            for (Change change : mChanges) change.apply();
        }
        mChanges.clear();
    }
}
