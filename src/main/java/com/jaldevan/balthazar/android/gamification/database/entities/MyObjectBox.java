/*
 * Builds the schema for the gamification object store and returns a store builder set up with it.
 * builder() takes a serialized model from getModel(). getModel() assembles that model by declaring
 * the last used entity, index and relation ids, then calling one helper per entity. Each helper
 * declares the entity's id, its properties and their ids, then closes the entity. builder() then
 * registers the matching entity metadata singleton for each of the five entities. The last-id
 * declarations must agree with the helpers: each equals the highest id declared below.
 */
package com.jaldevan.balthazar.android.gamification.database.entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Returns the builder without opening a store, so the caller applies any further options and
     * builds it. The model bytes go to the constructor first. Each entity(...) call then adds the
     * metadata object for one entity named in that model, five in all.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(DBGamingAutomaticBonusActivated_.__INSTANCE);
        builder.entity(DBGamingBonus_.__INSTANCE);
        builder.entity(DBGamingLevel_.__INSTANCE);
        builder.entity(DBGamingStreakHistoryDate_.__INSTANCE);
        builder.entity(DBTrophy_.__INSTANCE);
        return builder;
    }

    /**
     * Produces the model as a byte array through ModelBuilder.build(). The three last-id calls
     * come before the entity helpers and record the highest ids in use. Each is a small id paired
     * with a long unique id.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Entity ids below run from 1 to 5, and this pair repeats the id and unique id of
        // DBGamingStreakHistoryDate, the entity with id 5.
        modelBuilder.lastEntityId(5, 6143104283659172006L);
        // The index ids used below are 1, 2 and 3; id 3 with this unique id is the index on the
        // DBGamingBonus id property.
        modelBuilder.lastIndexId(3, 8179328899659679120L);
        // No entity here declares a relation, so the last relation id is zero.
        modelBuilder.lastRelationId(0, 0L);

        // Helper order only sets the order in which entities are added to the model. Each helper
        // ends with entityDone before the next one starts a new entity.
        buildEntityDBGamingAutomaticBonusActivated(modelBuilder);
        buildEntityDBGamingBonus(modelBuilder);
        buildEntityDBGamingLevel(modelBuilder);
        buildEntityDBGamingStreakHistoryDate(modelBuilder);
        buildEntityDBTrophy(modelBuilder);

        return modelBuilder.build();
    }

    private static void buildEntityDBGamingAutomaticBonusActivated(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBGamingAutomaticBonusActivated");
        // Every entity helper follows this pattern. It sets the entity's id and unique id, then a
        // lastPropertyId equal to the highest property id it declares. Here that is property 3,
        // expiresAt, with the same unique id.
        entityBuilder.id(2, 3300196020442360765L).lastPropertyId(3, 457887408010411473L);
        entityBuilder.flags(1);

        // objectId is the first property of every entity in this model, each time with id 1 and
        // flags 1.
        entityBuilder.property("objectId", 6).id(1, 8544053142373253918L).flags(1);
        // The number after the property name is the property type passed to ModelBuilder. Flags
        // 2048 appear only together with an indexId: on this property and on the id properties of
        // DBGamingBonus and DBTrophy.
        entityBuilder.property("bonusId", 9).id(2, 3301738076038945438L).flags(2048).indexId(2, 682336320438556436L);
        entityBuilder.property("expiresAt", 9).id(3, 457887408010411473L);

        entityBuilder.entityDone();
    }

    private static void buildEntityDBGamingBonus(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBGamingBonus");
        // Property ids 1 to 15 are all used, in listed order, so lastPropertyId is 15 with the
        // unique id of alreadyActivatedBonusTypeLabel.
        entityBuilder.id(3, 2887913252357885990L).lastPropertyId(15, 8002586645117079158L);
        entityBuilder.flags(1);

        entityBuilder.property("objectId", 6).id(1, 3543902380460484100L).flags(1);
        entityBuilder.property("id", 9).id(2, 2470111482049791018L).flags(2048).indexId(3, 8179328899659679120L);
        entityBuilder.property("type", 9).id(3, 7798493406347601854L);
        entityBuilder.property("title", 9).id(4, 6723974454184570273L);
        entityBuilder.property("description", 9).id(5, 9020317123421457575L);
        entityBuilder.property("icon", 9).id(6, 1461392876644265176L);
        entityBuilder.property("count", 5).id(7, 3139304407888315303L);
        entityBuilder.property("expiresAt", 9).id(8, 59432328114715952L);
        entityBuilder.property("activableByUser", 1).id(9, 1833476457543355802L);
        entityBuilder.property("activateButtonLabel", 9).id(10, 4612367352295264071L);
        entityBuilder.property("activatedLabel", 9).id(11, 5859158069312191352L);
        entityBuilder.property("activatedTitle", 9).id(12, 2621190978270304958L);
        entityBuilder.property("activatedButtonLabel", 9).id(13, 3170544090502347883L);
        entityBuilder.property("activatedButtonDeeplink", 9).id(14, 5339016507567760203L);
        entityBuilder.property("alreadyActivatedBonusTypeLabel", 9).id(15, 8002586645117079158L);

        entityBuilder.entityDone();
    }

    private static void buildEntityDBGamingLevel(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBGamingLevel");
        entityBuilder.id(4, 5666411815237177512L).lastPropertyId(7, 5230075555344029221L);
        entityBuilder.flags(1);

        entityBuilder.property("objectId", 6).id(1, 371344575397385224L).flags(1);
        entityBuilder.property("level", 5).id(2, 6736299586884927591L);
        entityBuilder.property("xp", 5).id(3, 7239264324119677218L);
        entityBuilder.property("freeBonusesAsJson", 9).id(4, 355476736796734250L);
        entityBuilder.property("premiumBonusesAsJson", 9).id(5, 2681855279159884321L);
        // membersCount is the only property in the model declared with flags 2.
        entityBuilder.property("membersCount", 6).id(6, 8392243941244330798L).flags(2);
        entityBuilder.property("hasPendingBadge", 1).id(7, 5230075555344029221L);

        entityBuilder.entityDone();
    }

    private static void buildEntityDBGamingStreakHistoryDate(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBGamingStreakHistoryDate");
        entityBuilder.id(5, 6143104283659172006L).lastPropertyId(3, 3036294227868932294L);
        entityBuilder.flags(1);

        entityBuilder.property("objectId", 6).id(1, 2213835872356208681L).flags(1);
        entityBuilder.property("historyDate", 9).id(2, 2436329017928463684L);
        entityBuilder.property("bonus", 9).id(3, 3036294227868932294L);

        entityBuilder.entityDone();
    }

    private static void buildEntityDBTrophy(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBTrophy");
        // lastPropertyId is 27, the id of hasPendingBadge, though only 23 properties are listed;
        // ids 10, 12, 14 and 21 are not declared.
        entityBuilder.id(1, 2252754181690106196L).lastPropertyId(27, 6446817651044948735L);
        entityBuilder.flags(1);

        entityBuilder.property("objectId", 6).id(1, 3547410187023067655L).flags(1);
        entityBuilder.property("id", 9).id(2, 1074610460979862657L).flags(2048).indexId(1, 6147161023799890243L);
        // Listing order and property ids differ in this entity: fromYear comes third but carries
        // id 15, so an id must be read from its id() call, not from its position.
        entityBuilder.property("fromYear", 9).id(15, 5613222178706606489L);
        entityBuilder.property("title", 9).id(3, 401670183895788211L);
        entityBuilder.property("shortTitle", 9).id(4, 7935531660069490500L);
        entityBuilder.property("subtitle", 9).id(17, 703884136956351139L);
        entityBuilder.property("description", 9).id(5, 6551317778252929159L);
        entityBuilder.property("iconMediaId", 9).id(6, 5874708575494816338L);
        entityBuilder.property("type", 9).id(7, 334109771696635459L);
        entityBuilder.property("typeTitle", 9).id(16, 4443770202453183109L);
        entityBuilder.property("challengeGroup", 9).id(22, 3202904174675587734L);
        entityBuilder.property("challengeTitle", 9).id(23, 5327675201811932249L);
        entityBuilder.property("challengeId", 9).id(26, 4051340881402993784L);
        entityBuilder.property("order", 5).id(18, 8004774305104344374L);
        entityBuilder.property("buttonLabel", 9).id(8, 4118254684748552468L);
        entityBuilder.property("buttonDeeplink", 9).id(9, 6307491394723119596L);
        entityBuilder.property("winDate", 9).id(13, 3320066546683693053L);
        entityBuilder.property("winText", 9).id(20, 1453736408766196417L);
        entityBuilder.property("progress", 6).id(24, 9073517969805994974L);
        entityBuilder.property("threshold", 6).id(25, 2583835787135798512L);
        entityBuilder.property("appEventTrigger", 9).id(11, 5077902998491990162L);
        entityBuilder.property("displayedAfterWon", 1).id(19, 348090798008062823L);
        entityBuilder.property("hasPendingBadge", 1).id(27, 6446817651044948735L);

        entityBuilder.entityDone();
    }
}
