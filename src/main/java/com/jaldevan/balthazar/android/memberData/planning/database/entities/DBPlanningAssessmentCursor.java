/*
 * ObjectBox cursor that writes DBPlanningAssessment entities to the store. put sends the entity in
 * three native calls: the chapter id list opens the put with PUT_FLAG_FIRST, four strings follow,
 * and a last call with PUT_FLAG_COMPLETE finishes it. That last call returns the object id, which
 * is written back to the entity. Property ids are read once from DBPlanningAssessment_, and the
 * nested Factory lets ObjectBox build a cursor for each transaction.
 */
package com.jaldevan.balthazar.android.memberData.planning.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

/**
 * Cursor for DBPlanningAssessment. Property ids come from DBPlanningAssessment_.
 */
public final class DBPlanningAssessmentCursor extends Cursor<DBPlanningAssessment> {
    private static final DBPlanningAssessment_.DBPlanningAssessmentIdGetter ID_GETTER = DBPlanningAssessment_.__ID_GETTER;

    /**
     * Cached property ids; put passes 0 instead of an id when the value is null, so that slot
     * carries no value.
     */
    private final static int __ID_uuid = DBPlanningAssessment_.uuid.id;
    private final static int __ID_member = DBPlanningAssessment_.member.id;
    private final static int __ID_disciplineId = DBPlanningAssessment_.disciplineId.id;
    private final static int __ID_libraryBookId = DBPlanningAssessment_.libraryBookId.id;
    private final static int __ID_chaptersIds = DBPlanningAssessment_.chaptersIds.id;
    private final static int __ID_assessmentDate = DBPlanningAssessment_.assessmentDate.id;
    private final static int __ID_toSyncType = DBPlanningAssessment_.toSyncType.id;

    public DBPlanningAssessmentCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBPlanningAssessment_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBPlanningAssessment entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBPlanningAssessment entity) {
        List<String> chaptersIds = entity.getChaptersIds();
        // The list goes first because it opens the put with PUT_FLAG_FIRST; the key argument stays
        // 0 here, since the object id is only given in the final call.
        int __id6 = chaptersIds != null ? __ID_chaptersIds : 0;
        collectStringList(cursor, 0, PUT_FLAG_FIRST, __id6, chaptersIds);

        String uuid = entity.getUuid();
        int __id2 = uuid != null ? __ID_uuid : 0;
        String member = entity.getMember();
        int __id3 = member != null ? __ID_member : 0;
        String disciplineId = entity.getDisciplineId();
        int __id4 = disciplineId != null ? __ID_disciplineId : 0;
        String libraryBookId = entity.getLibraryBookId();
        int __id5 = libraryBookId != null ? __ID_libraryBookId : 0;
        collect400000(cursor, 0, 0, __id2, uuid, __id3, member, __id4, disciplineId, __id5, libraryBookId);

        String assessmentDate = entity.getAssessmentDate();
        int __id7 = assessmentDate != null ? __ID_assessmentDate : 0;
        String toSyncType = entity.toSyncType;
        int __id9 = toSyncType != null ? __ID_toSyncType : 0;
        // Closing call: an objectId of 0 makes ObjectBox assign a new id, and any other value
        // replaces that stored object. The unused slots are zeroed, and toSyncType is read from
        // the field directly.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id7, assessmentDate, __id9, toSyncType, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, 0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Writing the id back makes a later put of the same instance update it rather than insert
        // a second record.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<DBPlanningAssessment> {
        @Override
        public Cursor<DBPlanningAssessment> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBPlanningAssessmentCursor(tx, cursor, boxStore);
        }
    }
}
