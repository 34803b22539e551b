/*
 * Writes DBGamingBonus objects to ObjectBox. put sends the twelve string properties four at a time
 * through three collect400000 calls. It finishes with a collect313311 call that adds count and the
 * activableByUser flag and commits the object under its id. The first call opens the write with
 * PUT_FLAG_FIRST and only the last carries PUT_FLAG_COMPLETE, so the calls must stay in this order
 * within one put. The id ObjectBox returns is written back onto the entity.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBGamingBonus. Property ids come from DBGamingBonus_.
 */
public final class DBGamingBonusCursor extends Cursor<DBGamingBonus> {
    private static final DBGamingBonus_.DBGamingBonusIdGetter ID_GETTER = DBGamingBonus_.__ID_GETTER;

    /**
     * Ids of each property in the DBGamingBonus_ metadata, read once and passed with every value
     * in put.
     */
    private final static int __ID_id = DBGamingBonus_.id.id;
    private final static int __ID_type = DBGamingBonus_.type.id;
    private final static int __ID_title = DBGamingBonus_.title.id;
    private final static int __ID_description = DBGamingBonus_.description.id;
    private final static int __ID_icon = DBGamingBonus_.icon.id;
    private final static int __ID_count = DBGamingBonus_.count.id;
    private final static int __ID_expiresAt = DBGamingBonus_.expiresAt.id;
    private final static int __ID_activableByUser = DBGamingBonus_.activableByUser.id;
    private final static int __ID_activateButtonLabel = DBGamingBonus_.activateButtonLabel.id;
    private final static int __ID_activatedLabel = DBGamingBonus_.activatedLabel.id;
    private final static int __ID_activatedTitle = DBGamingBonus_.activatedTitle.id;
    private final static int __ID_activatedButtonLabel = DBGamingBonus_.activatedButtonLabel.id;
    private final static int __ID_activatedButtonDeeplink = DBGamingBonus_.activatedButtonDeeplink.id;
    private final static int __ID_alreadyActivatedBonusTypeLabel = DBGamingBonus_.alreadyActivatedBonusTypeLabel.id;

    public DBGamingBonusCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBGamingBonus_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBGamingBonus entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBGamingBonus entity) {
        String id = entity.getId();
        // A null string is paired with id 0 so the collect call skips it; for example, a null
        // description sends id 0 with null and description is left unset.
        int __id2 = id != null ? __ID_id : 0;
        String type = entity.getType();
        int __id3 = type != null ? __ID_type : 0;
        String title = entity.getTitle();
        int __id4 = title != null ? __ID_title : 0;
        String description = entity.getDescription();
        int __id5 = description != null ? __ID_description : 0;
        // Key 0 here, because the object id is only given to the completing call at the end.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, id, __id3, type, __id4, title, __id5, description);

        String icon = entity.getIcon();
        int __id6 = icon != null ? __ID_icon : 0;
        String expiresAt = entity.getExpiresAt();
        int __id8 = expiresAt != null ? __ID_expiresAt : 0;
        String activateButtonLabel = entity.getActivateButtonLabel();
        int __id10 = activateButtonLabel != null ? __ID_activateButtonLabel : 0;
        String activatedLabel = entity.getActivatedLabel();
        int __id11 = activatedLabel != null ? __ID_activatedLabel : 0;
        collect400000(cursor, 0, 0, __id6, icon, __id8, expiresAt, __id10, activateButtonLabel, __id11, activatedLabel);

        String activatedTitle = entity.getActivatedTitle();
        int __id12 = activatedTitle != null ? __ID_activatedTitle : 0;
        String activatedButtonLabel = entity.getActivatedButtonLabel();
        int __id13 = activatedButtonLabel != null ? __ID_activatedButtonLabel : 0;
        String activatedButtonDeeplink = entity.getActivatedButtonDeeplink();
        int __id14 = activatedButtonDeeplink != null ? __ID_activatedButtonDeeplink : 0;
        String alreadyActivatedBonusTypeLabel = entity.getAlreadyActivatedBonusTypeLabel();
        int __id15 = alreadyActivatedBonusTypeLabel != null ? __ID_alreadyActivatedBonusTypeLabel : 0;
        collect400000(cursor, 0, 0, __id12, activatedTitle, __id13, activatedButtonLabel, __id14, activatedButtonDeeplink, __id15, alreadyActivatedBonusTypeLabel);

        // The string and byte-array slots are all 0 because every string went in the earlier
        // calls. count uses the first int slot, and the boolean activableByUser is sent as 1 or 0
        // in the second.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                0, null, 0, null, 0, null, 0, null, 0, 0L, 0, 0L, 0, 0L, __ID_count, entity.getCount(),
                __ID_activableByUser, entity.getActivableByUser() ? 1 : 0, 0, 0, 0, 0.0F, 0, 0.0);
        // Writing back the assigned id makes a second put of the same instance replace the stored
        // object instead of adding one; an entity whose object id is 0 is inserted as new.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    /**
     * Lets ObjectBox create a DBGamingBonusCursor bound to a given transaction and native cursor
     * handle.
     */
    static final class Factory implements CursorFactory<DBGamingBonus> {
        @Override
        public Cursor<DBGamingBonus> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBGamingBonusCursor(tx, cursor, boxStore);
        }
    }
}
