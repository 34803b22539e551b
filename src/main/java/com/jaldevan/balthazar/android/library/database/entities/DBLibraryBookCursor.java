/*
 * Writes DBLibraryBook objects into the object store through a native cursor. put reads each field
 * through the entity's getters and passes the values to the store in batched collect calls. The
 * batch starts with the string list and ends with the call carrying the object id, and the
 * returned id is written back onto the entity. Property ids come from the static Property fields
 * in DBLibraryBook_, and the nested Factory lets the store create this cursor for a transaction.
 */
package com.jaldevan.balthazar.android.library.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import java.util.List;

public final class DBLibraryBookCursor extends Cursor<DBLibraryBook> {
    /**
     * Shares the id getter of DBLibraryBook_, so getId returns the entity's objectId.
     */
    private static final DBLibraryBook_.DBLibraryBookIdGetter ID_GETTER = DBLibraryBook_.__ID_GETTER;


    /**
     * Property ids are read once from DBLibraryBook_; for example __ID_isGift is 18 and
     * __ID_unlockedByProducts is 12. An id of 0 passed in a collect call marks an empty slot.
     */
    private final static int __ID_id = DBLibraryBook_.id.id;
    private final static int __ID_title = DBLibraryBook_.title.id;
    private final static int __ID_icon = DBLibraryBook_.icon.id;
    private final static int __ID_colorCode = DBLibraryBook_.colorCode.id;
    private final static int __ID_description = DBLibraryBook_.description.id;
    private final static int __ID_content = DBLibraryBook_.content.id;
    private final static int __ID_subtitle = DBLibraryBook_.subtitle.id;
    private final static int __ID_shortTitle = DBLibraryBook_.shortTitle.id;
    private final static int __ID_isExtraContent = DBLibraryBook_.isExtraContent.id;
    private final static int __ID_isGift = DBLibraryBook_.isGift.id;
    private final static int __ID_unlockedByProducts = DBLibraryBook_.unlockedByProducts.id;
    private final static int __ID_gradeSimulatorFormId = DBLibraryBook_.gradeSimulatorFormId.id;
    private final static int __ID_gradeSimulatorConfigType = DBLibraryBook_.gradeSimulatorConfigType.id;
    private final static int __ID_gradeSimulatorButtonLabel = DBLibraryBook_.gradeSimulatorButtonLabel.id;

    public DBLibraryBookCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBLibraryBook_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBLibraryBook entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Builds the record over four collect calls on the same native cursor. The first carries
     * PUT_FLAG_FIRST, the middle two pass 0, and the last carries PUT_FLAG_COMPLETE together with
     * the object id, so the order of the calls must stay as it is.
     */
    @Override
    public long put(DBLibraryBook entity) {
        List<String> unlockedByProducts = entity.getUnlockedByProducts();
        // A null value is sent with property id 0 instead of its own id, so the field is left out;
        // a null unlockedByProducts gives __id11 = 0.
        int __id11 = unlockedByProducts != null ? __ID_unlockedByProducts : 0;

        collectStringList(cursor, 0, PUT_FLAG_FIRST, __id11, unlockedByProducts);

        String id = entity.getId();
        int __id = id != null ? __ID_id : 0;
        String title = entity.getTitle();
        int __id2 = title != null ? __ID_title : 0;
        String icon = entity.getIcon();
        int __id3 = icon != null ? __ID_icon : 0;
        String colorCode = entity.getColorCode();
        int __id4 = colorCode != null ? __ID_colorCode : 0;
        // Each call takes four string pairs; a null title, for example, makes __id2 0, and that
        // pair is skipped.
        collect400000(cursor, 0, 0,
                __id, id, __id2, title, __id3, icon, __id4, colorCode);

        String description = entity.getDescription();
        int __id5 = description != null ? __ID_description : 0;
        String content = entity.getContent();
        int __id6 = content != null ? __ID_content : 0;
        String subtitle = entity.getSubtitle();
        int __id8 = subtitle != null ? __ID_subtitle : 0;
        String shortTitle = entity.getShortTitle();
        int __id9 = shortTitle != null ? __ID_shortTitle : 0;
        collect400000(cursor, 0, 0,
                __id5, description, __id6, content, __id8, subtitle, __id9, shortTitle);

        String gradeSimulatorFormId = entity.getGradeSimulatorFormId();
        int __id12 = gradeSimulatorFormId != null ? __ID_gradeSimulatorFormId : 0;
        String gradeSimulatorConfigType = entity.getGradeSimulatorConfigType();
        int __id13 = gradeSimulatorConfigType != null ? __ID_gradeSimulatorConfigType : 0;
        String gradeSimulatorButtonLabel = entity.getGradeSimulatorButtonLabel();
        int __id14 = gradeSimulatorButtonLabel != null ? __ID_gradeSimulatorButtonLabel : 0;

        // The unused array slot and the remaining number slots are filled with id 0. Booleans are
        // sent as 1L or 0L, so isGift true is written as 1 under id 18. The call returns the
        // object's id in the store.
        long id14 = collect313311(cursor, entity.getObjectId(),
                PUT_FLAG_COMPLETE,
                __id12, gradeSimulatorFormId, __id13, gradeSimulatorConfigType, __id14, gradeSimulatorButtonLabel,
                0, null,
                __ID_isExtraContent, entity.isExtraContent() ? 1L : 0L,
                __ID_isGift, entity.isGift() ? 1L : 0L,
                0, 0L, 0, 0, 0, 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing the id back ties the entity to the stored object for later puts and getId calls.
        entity.setObjectId(id14);
        return id14;
    }

    /**
     * Referenced by DBLibraryBook_.__CURSOR_FACTORY; the store calls createCursor with a
     * transaction and a native cursor handle.
     */
    static final class Factory implements CursorFactory<DBLibraryBook> {
        @Override
        public Cursor<DBLibraryBook> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBLibraryBookCursor(tx, cursor, boxStore);
        }
    }
}
