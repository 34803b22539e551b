/*
 * Builds the store schema and a BoxStoreBuilder for it. getModel encodes a single entity,
 * DBSponsorLeadProgression, with its seven properties and two indexes into a byte array, and
 * builder registers that entity's info alongside it. Each entity, property and index has a short
 * id paired with a long value, and the short ids must agree with those in
 * DBSponsorLeadProgression_.
 */
package com.jaldevan.balthazar.android.business.database.entities;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // The encoded model and the registered entity info describe the same entity, so they must
        // stay consistent.
        builder.entity(DBSponsorLeadProgression_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Records 2 as the last entity id, although only entity 1 is built here.
        modelBuilder.lastEntityId(2, 7301381850779938196L);
        // The last index id and its long value match the index on type declared below.
        modelBuilder.lastIndexId(2, 2180073541067073388L);
        modelBuilder.lastRelationId(0, 0L);
        buildEntityDBSponsorLeadProgression(modelBuilder);
        return modelBuilder.build();
    }

    private static void buildEntityDBSponsorLeadProgression(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBSponsorLeadProgression");
        // lastPropertyId reuses the id and long value of isSynced, the highest property here.
        entityBuilder.id(1, 1684881921931143612L).lastPropertyId(7, 809508056694450652L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 8174635345150224339L).flags(1);
        entityBuilder.property("member", 9).id(2, 3355181486683406189L);
        entityBuilder.property("contentId", 9).id(3, 5289412080170278658L).flags(2048).indexId(1, 1569417497610138896L);
        entityBuilder.property("type", 9).id(4, 1652000444100447588L).flags(2048).indexId(2, 2180073541067073388L);
        entityBuilder.property("data", 9).id(5, 4301527273963298518L).flags(2);
        entityBuilder.property("userUpdateAt", 9).id(6, 3337561583140171660L);
        entityBuilder.property("isSynced", 1).id(7, 809508056694450652L);
        // Must be called before build so the entity is closed off in the model.
        entityBuilder.entityDone();
    }
}
