/*
 * Builds the ObjectBox model for five entities and returns a store builder that knows them.
 * getModel feeds a ModelBuilder with the last ids in use, lets one method per entity add that
 * entity's properties, and returns the model as bytes for the BoxStoreBuilder. builder then
 * registers each entity's EntityInfo instance so that the store can map objects to the model.
 * Every id here must agree with the property and entity ids in the matching _ classes.
 */
package com.jaldevan.balthazar.android.adaptive.database.entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    /**
     * Returns the builder without building it, so the caller can configure it and then build the
     * store.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Each EntityInfo registered here needs an entity of the same name in getModel.
        builder.entity(DBAdaptiveNextCategory_.__INSTANCE);
        builder.entity(DBChallenge_.__INSTANCE);
        builder.entity(DBChallengeProgression_.__INSTANCE);
        builder.entity(DBChallengeQuestion_.__INSTANCE);
        builder.entity(DBMemberAdaptiveValue_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Each last id pairs the highest id in use with its uid: entity 5 with this uid is
        // DBChallengeProgression, and index 6 is the index on its contentId.
        modelBuilder.lastEntityId(5, 5856015424280166893L);
        modelBuilder.lastIndexId(6, 1295990715799791590L);
        // Both are 0 because no entity here declares a relation.
        modelBuilder.lastRelationId(0, 0L);
        // Entities are added one at a time, and each method ends with entityDone before the next
        // one begins.
        buildEntityDBAdaptiveNextCategory(modelBuilder);
        buildEntityDBChallenge(modelBuilder);
        buildEntityDBChallengeProgression(modelBuilder);
        buildEntityDBChallengeQuestion(modelBuilder);
        buildEntityDBMemberAdaptiveValue(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityDBAdaptiveNextCategory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBAdaptiveNextCategory");
        // lastPropertyId repeats the id and uid of the highest property, here rawJson with id 3.
        entityBuilder.id(2, 3483669405539353745L).lastPropertyId(3, 6255827105393522019L);
        entityBuilder.flags(1);
        // The second argument is a type code: properties typed String in the _ classes use 9, the
        // long objectId 6, booleans 1, Float 7 and int 5.
        entityBuilder.property("objectId", 6).id(1, 1576122416687308650L).flags(1);
        // The properties with flag 2048 are exactly the ones given an indexId, and index ids 1 to
        // 6 are spread across the entities in this class.
        entityBuilder.property("categoryId", 9).id(2, 6048504516411097807L).flags(2048)
                .indexId(1, 2413112154833926175L);
        entityBuilder.property("rawJson", 9).id(3, 6255827105393522019L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBChallenge(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBChallenge");
        // Property id 5 is unused, so lastPropertyId is 7 from iconId rather than the count of six
        // properties.
        entityBuilder.id(3, 8021399476943096585L).lastPropertyId(7, 1206569808735531845L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 8923709026961278717L).flags(1);
        entityBuilder.property("id", 9).id(2, 5659022759009427196L).flags(2048)
                .indexId(2, 7795915928219276521L);
        entityBuilder.property("appId", 9).id(3, 2407465274122775748L);
        entityBuilder.property("disciplineId", 9).id(4, 775591123045330309L);
        entityBuilder.property("title", 9).id(6, 8754501672607807021L);
        entityBuilder.property("iconId", 9).id(7, 1206569808735531845L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBChallengeProgression(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBChallengeProgression");
        // After objectId the property ids start at 4, and lastPropertyId 9 matches isSynced.
        entityBuilder.id(5, 5856015424280166893L).lastPropertyId(9, 2763062252592218182L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 1693221621699113605L).flags(1);
        entityBuilder.property("member", 9).id(4, 3064347002524712314L);
        // contentId carries index 6, the last index id set in getModel; type carries index 5.
        entityBuilder.property("contentId", 9).id(5, 521976716345503862L).flags(2048)
                .indexId(6, 1295990715799791590L);
        entityBuilder.property("type", 9).id(6, 605015009455030320L).flags(2048)
                .indexId(5, 4574892228596485636L);
        // Declared as a String here; DBChallengeProgression_ adds DataMapConverter to expose it as
        // a Map.
        entityBuilder.property("data", 9).id(7, 8707584299231216998L).flags(2);
        entityBuilder.property("userUpdateAt", 9).id(8, 4443246423972779263L);
        entityBuilder.property("isSynced", 1).id(9, 2763062252592218182L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBChallengeQuestion(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBChallengeQuestion");
        // Property id 7 is unused, and numberStars holds 8, the last property id.
        entityBuilder.id(4, 2608537350774284966L).lastPropertyId(8, 5897125684037501116L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 5997332519395933052L).flags(1);
        entityBuilder.property("id", 9).id(2, 9197249186687989099L).flags(2048)
                .indexId(3, 8160782082243237606L);
        entityBuilder.property("challengeId", 9).id(3, 5159580386743430211L).flags(2048)
                .indexId(4, 5846785006101260546L);
        entityBuilder.property("uniqueDifficultyParameter", 7).id(4, 2117349795574144456L)
                .flags(2);
        entityBuilder.property("badge", 5).id(5, 1592493448256116894L);
        entityBuilder.property("group", 5).id(6, 244249881941941422L);
        entityBuilder.property("numberStars", 5).id(8, 5897125684037501116L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBMemberAdaptiveValue(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBMemberAdaptiveValue");
        // Properties need not be listed in id order: isSynced comes second but has id 9, the last
        // property id, and id 7 also comes before id 6.
        entityBuilder.id(1, 35211815280500861L).lastPropertyId(9, 824893155628602708L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 1830922463288709470L).flags(1);
        entityBuilder.property("isSynced", 1).id(9, 824893155628602708L);
        entityBuilder.property("member", 9).id(2, 5339986665258489753L);
        entityBuilder.property("chapterCategoryId", 9).id(3, 5633775858157686981L);
        entityBuilder.property("chapterCompletion", 7).id(4, 8007223854495869872L).flags(2);
        entityBuilder.property("chapterAverageGrade", 7).id(5, 782425871874628107L).flags(2);
        entityBuilder.property("lastAppEventQuizDate", 9).id(7, 3003518353844114559L);
        entityBuilder.property("chapterRankingScore", 7).id(6, 3005490536318340490L).flags(2);
        entityBuilder.property("lastRecommendationDate", 9).id(8, 7326014481056171496L);
        entityBuilder.entityDone();
    }
}
