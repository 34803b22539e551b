/*
 * Writes DBTrophy objects to ObjectBox. put spreads the seventeen string properties over four
 * collect400000 calls of four strings each, plus the first string slot of a closing collect313311.
 * That closing call also carries progress and threshold in long slots, order in an int slot and
 * the two booleans as 1 or 0. Only the first call has PUT_FLAG_FIRST, and only the closing one has
 * PUT_FLAG_COMPLETE and the object id, so the sequence forms one write and must not be split or
 * reordered.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for DBTrophy. Property ids come from DBTrophy_.
 */
public final class DBTrophyCursor extends Cursor<DBTrophy> {
    private static final DBTrophy_.DBTrophyIdGetter ID_GETTER = DBTrophy_.__ID_GETTER;

    /**
     * Property ids from the DBTrophy_ metadata, fetched once and passed with each value in put;
     * there is one constant per stored property, 22 in all.
     */
    private final static int __ID_id = DBTrophy_.id.id;
    private final static int __ID_fromYear = DBTrophy_.fromYear.id;
    private final static int __ID_title = DBTrophy_.title.id;
    private final static int __ID_shortTitle = DBTrophy_.shortTitle.id;
    private final static int __ID_subtitle = DBTrophy_.subtitle.id;
    private final static int __ID_description = DBTrophy_.description.id;
    private final static int __ID_iconMediaId = DBTrophy_.iconMediaId.id;
    private final static int __ID_type = DBTrophy_.type.id;
    private final static int __ID_typeTitle = DBTrophy_.typeTitle.id;
    private final static int __ID_challengeGroup = DBTrophy_.challengeGroup.id;
    private final static int __ID_challengeTitle = DBTrophy_.challengeTitle.id;
    private final static int __ID_challengeId = DBTrophy_.challengeId.id;
    private final static int __ID_order = DBTrophy_.order.id;
    private final static int __ID_buttonLabel = DBTrophy_.buttonLabel.id;
    private final static int __ID_buttonDeeplink = DBTrophy_.buttonDeeplink.id;
    private final static int __ID_winDate = DBTrophy_.winDate.id;
    private final static int __ID_winText = DBTrophy_.winText.id;
    private final static int __ID_progress = DBTrophy_.progress.id;
    private final static int __ID_threshold = DBTrophy_.threshold.id;
    private final static int __ID_appEventTrigger = DBTrophy_.appEventTrigger.id;
    private final static int __ID_displayedAfterWon = DBTrophy_.displayedAfterWon.id;
    private final static int __ID_hasPendingBadge = DBTrophy_.hasPendingBadge.id;

    public DBTrophyCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, DBTrophy_.__INSTANCE, boxStore);
    }

    @Override
    public long getId(DBTrophy entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public long put(DBTrophy entity) {
        String id = entity.getId();
        // Each nullable string gets id 0 when null, which makes the collect call skip it; a trophy
        // with no winDate therefore keeps that property unset.
        int __id2 = id != null ? __ID_id : 0;
        String fromYear = entity.getFromYear();
        int __id15 = fromYear != null ? __ID_fromYear : 0;
        String title = entity.getTitle();
        int __id3 = title != null ? __ID_title : 0;
        String shortTitle = entity.getShortTitle();
        int __id4 = shortTitle != null ? __ID_shortTitle : 0;
        // The numbered locals are out of order, but each value travels beside its own property id,
        // so its position among the four string slots does not matter.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id2, id, __id15, fromYear, __id3, title, __id4, shortTitle);

        String subtitle = entity.getSubtitle();
        int __id17 = subtitle != null ? __ID_subtitle : 0;
        String description = entity.getDescription();
        int __id5 = description != null ? __ID_description : 0;
        String iconMediaId = entity.getIconMediaId();
        int __id6 = iconMediaId != null ? __ID_iconMediaId : 0;
        String type = entity.getType();
        int __id7 = type != null ? __ID_type : 0;
        collect400000(cursor, 0, 0, __id17, subtitle, __id5, description, __id6, iconMediaId, __id7, type);

        String typeTitle = entity.getTypeTitle();
        int __id16 = typeTitle != null ? __ID_typeTitle : 0;
        String challengeGroup = entity.getChallengeGroup();
        int __id22 = challengeGroup != null ? __ID_challengeGroup : 0;
        String challengeTitle = entity.getChallengeTitle();
        int __id23 = challengeTitle != null ? __ID_challengeTitle : 0;
        String challengeId = entity.getChallengeId();
        int __id26 = challengeId != null ? __ID_challengeId : 0;
        collect400000(cursor, 0, 0, __id16, typeTitle, __id22, challengeGroup, __id23, challengeTitle, __id26, challengeId);

        String buttonLabel = entity.getButtonLabel();
        int __id8 = buttonLabel != null ? __ID_buttonLabel : 0;
        String buttonDeeplink = entity.getButtonDeeplink();
        int __id9 = buttonDeeplink != null ? __ID_buttonDeeplink : 0;
        String winDate = entity.getWinDate();
        int __id13 = winDate != null ? __ID_winDate : 0;
        String winText = entity.getWinText();
        int __id20 = winText != null ? __ID_winText : 0;
        collect400000(cursor, 0, 0, __id8, buttonLabel, __id9, buttonDeeplink, __id13, winDate, __id20, winText);

        String appEventTrigger = entity.getAppEventTrigger();
        int __id11 = appEventTrigger != null ? __ID_appEventTrigger : 0;
        // String slots two to four and the byte-array slot are empty because the other strings
        // went in earlier calls. progress and threshold take the first two long slots, order the
        // first int slot, and displayedAfterWon and hasPendingBadge the next two int slots as 1 or
        // 0.
        long __assignedId = collect313311(cursor, entity.getObjectId(), PUT_FLAG_COMPLETE,
                __id11, appEventTrigger, 0, null, 0, null, 0, null, __ID_progress, entity.getProgress(),
                __ID_threshold, entity.getThreshold(), 0, 0L, __ID_order, entity.getOrder(),
                __ID_displayedAfterWon, entity.getDisplayedAfterWon() ? 1 : 0,
                __ID_hasPendingBadge, entity.getHasPendingBadge() ? 1 : 0, 0, 0.0F, 0, 0.0);
        // The returned id is written back so a later put of the same instance updates the record
        // rather than inserting; a 0 object id is inserted as new.
        entity.setObjectId(__assignedId);
        return __assignedId;
    }

    /**
     * Lets ObjectBox create a DBTrophyCursor for a given transaction and native cursor handle.
     */
    static final class Factory implements CursorFactory<DBTrophy> {
        @Override
        public Cursor<DBTrophy> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new DBTrophyCursor(tx, cursor, boxStore);
        }
    }
}
