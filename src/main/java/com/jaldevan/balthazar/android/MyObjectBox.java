/*
 * Builds the ObjectBox model for sixteen entities and hands it, together with each entity's
 * generated info, to a BoxStoreBuilder. builder() is the entry point: it calls getModel, which
 * first records the model-wide last entity, index and relation ids. getModel then runs one
 * buildEntity method per entity, and each declares the entity's id and uid, its properties with
 * their type code, id, uid and flags, and any index. The resulting byte array seeds the builder,
 * which then registers the same sixteen entity infos. Entity ids and index ids are unique across
 * the model, while property ids restart at 1 in every entity.
 */
package com.jaldevan.balthazar.android;

import com.jaldevan.balthazar.android.appEvents.database.entities.DBAppEvent_;
import com.jaldevan.balthazar.android.content.database.entities.DBCategory_;
import com.jaldevan.balthazar.android.content.database.entities.DBExerciceItem_;
import com.jaldevan.balthazar.android.content.database.entities.DBExercise_;
import com.jaldevan.balthazar.android.content.database.entities.DBMedia_;
import com.jaldevan.balthazar.android.content.database.entities.DBPost_;
import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBExerciseProgression_;
import com.jaldevan.balthazar.android.content.database.entities.progressionsV2.DBQuizProgression_;
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBook_;
import com.jaldevan.balthazar.android.library.database.entities.DBLibraryBox_;
import com.jaldevan.balthazar.android.memberData.coaching.database.entities.DBCoachingStats_;
import com.jaldevan.balthazar.android.memberData.favorites.database.entities.DBFavorite_;
import com.jaldevan.balthazar.android.memberData.planning.database.entities.DBPlanningAssessment_;
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreferenceBox_;
import com.jaldevan.balthazar.android.memberData.preferences.database.entities.DBUserPreference_;
import com.jaldevan.balthazar.android.notifications.local.database.entities.DBLocalNotification_;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * Model of the content and member data stores (ContentObjectBox and MemberDataObjectBox open it under
 * different names), with the library entities. Entity ids are those of each entity's EntityInfo.
 */
public class MyObjectBox {
    /**
     * Every entity registered here needs a matching buildEntity call in getModel, and the reverse,
     * with the same name and entity id.
     */
    public static BoxStoreBuilder builder() {
        // The builder is returned unbuilt, so a caller can still set a store name or directory
        // before calling build(). The model bytes must be passed to the constructor before any
        // entity info is registered.
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        // Registration order matches getModel's call order one to one, from DBAppEvent to
        // DBExerciseProgression, so a missing entry shows up when the two lists are compared side
        // by side.
        builder.entity(DBAppEvent_.__INSTANCE);
        builder.entity(DBFavorite_.__INSTANCE);
        builder.entity(DBLocalNotification_.__INSTANCE);
        builder.entity(DBCoachingStats_.__INSTANCE);
        builder.entity(DBPost_.__INSTANCE);
        builder.entity(DBMedia_.__INSTANCE);
        builder.entity(DBCategory_.__INSTANCE);
        builder.entity(DBLibraryBook_.__INSTANCE);
        builder.entity(DBLibraryBox_.__INSTANCE);
        builder.entity(DBQuizProgression_.__INSTANCE);
        builder.entity(DBUserPreference_.__INSTANCE);
        builder.entity(DBPlanningAssessment_.__INSTANCE);
        builder.entity(DBUserPreferenceBox_.__INSTANCE);
        builder.entity(DBExerciceItem_.__INSTANCE);
        builder.entity(DBExercise_.__INSTANCE);
        builder.entity(DBExerciseProgression_.__INSTANCE);
        return builder;
    }

    /**
     * Nothing caches the result, so every builder() call serialises the whole model again from the
     * calls below.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Entity 40 is DBExerciseProgression, the highest entity id, and index 9 is its contentId
        // index. No entity here declares a relation, hence 0 and 0L.
        modelBuilder.lastEntityId(40, 8508401919543845516L);
        // The uid here equals the one passed to indexId for index 9 in
        // buildEntityDBExerciseProgression, the same pairing entity 40 has above. A new index
        // would take id 10, and both numbers here would move to it.
        modelBuilder.lastIndexId(9, 3163365784843421146L);
        modelBuilder.lastRelationId(0, 0L);
        // Each method ends its entity with entityDone before the next one starts, so these calls
        // must stay in sequence and not interleave.
        buildEntityDBAppEvent(modelBuilder);
        buildEntityDBFavorite(modelBuilder);
        buildEntityDBLocalNotification(modelBuilder);
        buildEntityDBCoachingStats(modelBuilder);
        buildEntityDBPost(modelBuilder);
        buildEntityDBMedia(modelBuilder);
        buildEntityDBCategory(modelBuilder);
        buildEntityDBLibraryBook(modelBuilder);
        buildEntityDBLibraryBox(modelBuilder);
        buildEntityDBQuizProgression(modelBuilder);
        buildEntityDBUserPreference(modelBuilder);
        buildEntityDBPlanningAssessment(modelBuilder);
        buildEntityDBUserPreferenceBox(modelBuilder);
        buildEntityDBExerciceItem(modelBuilder);
        buildEntityDBExercise(modelBuilder);
        buildEntityDBExerciseProgression(modelBuilder);
        // The byte array holds every entity declared above plus the three last-id markers, and it
        // is what the BoxStoreBuilder constructor receives.
        return modelBuilder.build();
    }

    private static void buildEntityDBAppEvent(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBAppEvent");
        // Entity id 4 and its uid must match what DBAppEvent_ reports. The last property is 11,
        // which is libraryBookId below with the same uid, so a new property would take id 12.
        entityBuilder.id(4, 8689995022331408816L).lastPropertyId(11, 4884468422845991036L);
        entityBuilder.flags(1);
        // As in every entity here, objectId has property id 1 and is the only property with flag
        // 1. Its uid differs from every other entity's objectId uid, so uids stay unique across
        // the model even though the id repeats.
        entityBuilder.property("objectId", 6).id(1, 5845106081652360608L).flags(1);
        entityBuilder.property("appId", 9).id(2, 8148854787849211326L);
        // Properties need not be declared in id order: ids 10 and 11 come before ids 3 to 9. Each
        // id is tied to its name and uid, not to its position in the list.
        entityBuilder.property("appVersion", 9).id(10, 1056939414110160834L);
        entityBuilder.property("libraryBookId", 9).id(11, 4884468422845991036L);
        entityBuilder.property("associatedModel", 9).id(3, 2451172111578562600L);
        entityBuilder.property("member", 9).id(4, 1727191946244423756L);
        entityBuilder.property("contentId", 9).id(5, 3443728560706023921L);
        entityBuilder.property("eventType", 9).id(6, 4579459049547840556L);
        entityBuilder.property("eventData", 9).id(7, 8448327737418285760L).flags(2);
        entityBuilder.property("eventDate", 9).id(8, 6262953958403356126L);
        entityBuilder.property("isSynced", 1).id(9, 8403341492353749950L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBFavorite(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBFavorite");
        // Property ids 5, 6, 8 and 9 are used by no property of DBFavorite, and lastPropertyId
        // stays at 10, which is toSyncType. A new field therefore starts at 11 rather than filling
        // a gap.
        entityBuilder.id(5, 5277111359090757632L).lastPropertyId(10, 6483415579025962438L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 6363870156456216003L).flags(1);
        entityBuilder.property("id", 9).id(2, 469104791179934905L);
        entityBuilder.property("member", 9).id(7, 1485056325557386615L);
        entityBuilder.property("contextId", 9).id(3, 3765532923038294909L);
        entityBuilder.property("contentType", 9).id(4, 3656372767882097835L);
        entityBuilder.property("toSyncType", 9).id(10, 6483415579025962438L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBLocalNotification(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBLocalNotification");
        // Ids 1 to 6 are all in use and none are skipped; lastPropertyId 6 points to
        // descriptionLabelParameter with the same uid.
        entityBuilder.id(21, 6997102198825237788L).lastPropertyId(6, 7517714066991826336L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 6332522593852501874L).flags(1);
        entityBuilder.property("id", 9).id(2, 4186974785732289450L);
        entityBuilder.property("typeIdentifier", 9).id(3, 4853347938281387640L);
        entityBuilder.property("objectIds", 9).id(4, 8050422221260724073L);
        entityBuilder.property("triggerTime", 6).id(5, 4167976133301206398L);
        entityBuilder.property("descriptionLabelParameter", 9).id(6, 7517714066991826336L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBCoachingStats(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBCoachingStats");
        // The last property is 16, which is isTotal, while ids 9 and 10 belong to no property.
        // minutesPerWeek (12) is declared before appId (11), which again shows that declaration
        // order carries no meaning.
        entityBuilder.id(22, 7200458132369149525L).lastPropertyId(16, 3764108441987114568L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 5002183281504393496L).flags(1);
        entityBuilder.property("member", 9).id(2, 6706173574952878292L);
        entityBuilder.property("isSynced", 1).id(3, 9090638714535761454L);
        entityBuilder.property("historyDate", 9).id(4, 7705455881347737232L);
        entityBuilder.property("minutes", 6).id(5, 2667393123188632839L);
        entityBuilder.property("streak", 5).id(6, 254230084357457241L);
        entityBuilder.property("globalScore", 7).id(7, 8156798528249926715L);
        entityBuilder.property("objectiveValue", 9).id(8, 719645246606433749L);
        entityBuilder.property("minutesPerWeek", 5).id(12, 6750465018130951221L);
        entityBuilder.property("appId", 9).id(11, 6806506868813756307L);
        entityBuilder.property("totalInMinutes", 6).id(13, 2418208927170376285L);
        entityBuilder.property("averageGrade", 7).id(14, 5026341888291126351L);
        entityBuilder.property("totalInMinutesThisWeek", 6).id(15, 3547102318470301590L);
        entityBuilder.property("isTotal", 1).id(16, 3764108441987114568L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBPost(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBPost");
        entityBuilder.id(23, 3714691407608192455L).lastPropertyId(11, 7387829712234520475L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 6508850175230197191L).flags(1);
        // The id property has flag 2048 and the first of the model's nine indexes. Index ids count
        // across all entities, so DBMedia's index is 2 and DBCategory's is 3, not 1 again.
        entityBuilder.property("id", 9).id(2, 6226906841944795769L).flags(2048)
                .indexId(1, 5198679862604352077L);
        entityBuilder.property("libraryBookId", 9).id(3, 5527955365965373836L);
        entityBuilder.property("title", 9).id(9, 1970202245521650352L);
        entityBuilder.property("contentType", 9).id(6, 5415870252530731625L);
        entityBuilder.property("rawJson", 9).id(10, 1302917542001532960L);
        entityBuilder.property("updatedAt", 9).id(11, 7387829712234520475L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBMedia(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBMedia");
        // lastPropertyId 10 is source. Ids 5 and 8 are used by no property, so the highest id, not
        // the number of properties (eight), decides the next free id.
        entityBuilder.id(26, 6142842232428037235L).lastPropertyId(10, 3788515989362452515L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 7181794287360234207L).flags(1);
        // Index 2 belongs to this entity alone. Its uid must not be reused for another index, even
        // though index ids and property ids are counted separately.
        entityBuilder.property("id", 9).id(2, 7764402679950422868L).flags(2048)
                .indexId(2, 1158426540978881013L);
        entityBuilder.property("libraryBookId", 9).id(3, 4519884743905806711L);
        entityBuilder.property("source", 9).id(10, 3788515989362452515L);
        entityBuilder.property("thumbnail", 1).id(6, 1425623055050824463L).flags(2);
        entityBuilder.property("rawJson", 9).id(4, 8547184663699627841L);
        entityBuilder.property("updatedAt", 9).id(7, 8319244024332346371L);
        entityBuilder.property("expiresAtTimestamp", 6).id(9, 3999733829748631903L).flags(2);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBCategory(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBCategory");
        // All thirteen ids from 1 to 13 are used, and the last is studyContent. The children and
        // categoriesDescendants properties are declared with different type codes, so they are
        // stored differently even though both hold descendants.
        entityBuilder.id(27, 1538397532978689176L).lastPropertyId(13, 2063008480648735141L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 8939617106820148661L).flags(1);
        entityBuilder.property("id", 9).id(2, 3493088191180686478L).flags(2048)
                .indexId(3, 5830111318750137408L);
        entityBuilder.property("libraryBookId", 9).id(3, 6530810967861866916L);
        entityBuilder.property("title", 9).id(4, 946610709797568571L);
        entityBuilder.property("contentType", 9).id(5, 5005862131798296046L);
        entityBuilder.property("displayHome", 1).id(10, 8223535893398004492L).flags(2);
        entityBuilder.property("rawJson", 9).id(6, 7623889402856294309L);
        entityBuilder.property("hasPost", 1).id(7, 7910011397588085418L).flags(2);
        entityBuilder.property("hasQuiz", 1).id(8, 9164942922621858181L).flags(2);
        entityBuilder.property("children", 30).id(11, 5282434616258019420L).flags(2);
        entityBuilder.property("categoriesDescendants", 9).id(9, 8445364886263100523L);
        entityBuilder.property("updatedAt", 9).id(12, 6241834945497659679L);
        entityBuilder.property("studyContent", 1).id(13, 2063008480648735141L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBLibraryBook(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBLibraryBook");
        // lastPropertyId is 18, which is isGift. Ids 10, 11 and 16 belong to no property, so the
        // fifteen declared properties end at 18, not at 15.
        entityBuilder.id(30, 794209058669980761L).lastPropertyId(18, 7587746445705558328L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 2767126997650736819L).flags(1);
        entityBuilder.property("id", 9).id(2, 3967234278070346132L).flags(2048)
                .indexId(4, 7026759889646533678L);
        entityBuilder.property("title", 9).id(3, 6753039518010245995L);
        entityBuilder.property("icon", 9).id(4, 8107824472880315287L);
        entityBuilder.property("colorCode", 9).id(5, 8074581058669721723L);
        entityBuilder.property("description", 9).id(6, 8450660921006364219L);
        entityBuilder.property("content", 9).id(7, 3417358887743512004L);
        entityBuilder.property("subtitle", 9).id(8, 4612206357162015607L);
        entityBuilder.property("shortTitle", 9).id(9, 829460439725760868L);
        entityBuilder.property("isExtraContent", 1).id(17, 6465425860472842229L);
        entityBuilder.property("isGift", 1).id(18, 7587746445705558328L);
        entityBuilder.property("unlockedByProducts", 30).id(12, 1297982602791397330L).flags(2);
        entityBuilder.property("gradeSimulatorFormId", 9).id(13, 5859247481903634457L);
        entityBuilder.property("gradeSimulatorConfigType", 9).id(14, 4354007465052746103L);
        entityBuilder.property("gradeSimulatorButtonLabel", 9).id(15, 3929438751607280087L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBLibraryBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBLibraryBox");
        entityBuilder.id(32, 8335257476411957307L).lastPropertyId(6, 6220432044426475688L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 5916929704170042653L).flags(1);
        // Index 5 sits on id, as in the other content entities. Ids 1 to 6 are all used here.
        entityBuilder.property("id", 9).id(2, 4905166601594478741L).flags(2048)
                .indexId(5, 190554489385904771L);
        entityBuilder.property("title", 9).id(3, 1027199272912732937L);
        entityBuilder.property("type", 9).id(4, 2763099342180479868L);
        entityBuilder.property("children", 30).id(5, 7192483552014175138L).flags(2);
        entityBuilder.property("rawJson", 9).id(6, 6220432044426475688L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBQuizProgression(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBQuizProgression");
        entityBuilder.id(33, 4906903334262920076L).lastPropertyId(7, 1651041633385673029L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 6919625170687070443L).flags(1);
        entityBuilder.property("member", 9).id(2, 5812065516203995905L);
        // Here index 6 is on contentId, not on an id property, since this entity has no id
        // property. The same member, contentId, type, data, userUpdateAt and isSynced layout comes
        // back in DBExerciseProgression with its own uids and index 9.
        entityBuilder.property("contentId", 9).id(3, 1051804048790197130L).flags(2048)
                .indexId(6, 2793570644687484146L);
        entityBuilder.property("type", 9).id(4, 2518176425790483472L);
        entityBuilder.property("data", 9).id(5, 657668335982800749L).flags(2);
        entityBuilder.property("userUpdateAt", 9).id(6, 3190532999081349816L);
        entityBuilder.property("isSynced", 1).id(7, 1651041633385673029L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBUserPreference(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBUserPreference");
        // The last property is 9, which is isLocked. value (4) and isSynced (5) are declared after
        // it but keep their lower ids.
        entityBuilder.id(34, 1220100261824277690L).lastPropertyId(9, 6332265204419689802L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 1076721987765413902L).flags(1);
        entityBuilder.property("member", 9).id(2, 1141825808483958622L);
        entityBuilder.property("name", 9).id(3, 3862031607626944183L);
        entityBuilder.property("title", 9).id(6, 4397141236019415073L);
        entityBuilder.property("description", 9).id(7, 4613811488607987454L);
        entityBuilder.property("type", 9).id(8, 7748631270289105548L);
        entityBuilder.property("isLocked", 1).id(9, 6332265204419689802L);
        // This property's type code, 13, is used by no other property in the model, so changing
        // its type touches only this entity.
        entityBuilder.property("value", 13).id(4, 7521724851439676296L);
        entityBuilder.property("isSynced", 1).id(5, 1382119067449835701L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBPlanningAssessment(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBPlanningAssessment");
        // No index is declared, so queries on uuid or member have no index here. Id 8 is used by
        // no property, and lastPropertyId 9 is toSyncType.
        entityBuilder.id(36, 2691540267100538879L).lastPropertyId(9, 4893316361675014367L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 6519539524535730274L).flags(1);
        entityBuilder.property("uuid", 9).id(2, 5207228858487631741L);
        entityBuilder.property("member", 9).id(3, 4732117202035964460L);
        entityBuilder.property("disciplineId", 9).id(4, 3590136941315130807L);
        entityBuilder.property("libraryBookId", 9).id(5, 3859230634482317927L);
        entityBuilder.property("chaptersIds", 30).id(6, 6447222657523812979L).flags(2);
        entityBuilder.property("assessmentDate", 9).id(7, 7663584416565140423L);
        entityBuilder.property("toSyncType", 9).id(9, 4893316361675014367L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBUserPreferenceBox(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBUserPreferenceBox");
        // Ids 1 to 5 are consecutive, and no property has an index.
        entityBuilder.id(37, 428499654646315413L).lastPropertyId(5, 6991342745865470258L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 9101138522736863845L).flags(1);
        entityBuilder.property("name", 9).id(2, 1042390326030995734L);
        entityBuilder.property("title", 9).id(3, 8271356968833733474L);
        entityBuilder.property("isMasterBoolean", 1).id(4, 520635580454195565L);
        entityBuilder.property("children", 30).id(5, 6991342745865470258L).flags(2);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBExerciceItem(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBExerciceItem");
        entityBuilder.id(38, 4692060980598392676L).lastPropertyId(7, 1904615464386182531L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 7197959986539427281L).flags(1);
        // Index 7 is on id. The entity's name keeps the spelling DBExerciceItem, and builder()
        // registers DBExerciceItem_ under that same spelling.
        entityBuilder.property("id", 9).id(2, 4878216508434278416L).flags(2048)
                .indexId(7, 2224914842678096606L);
        entityBuilder.property("libraryBookId", 9).id(3, 6839648951180063254L);
        entityBuilder.property("memberId", 9).id(4, 4092647523660691893L);
        entityBuilder.property("updatedAt", 9).id(5, 1015716123539473889L);
        entityBuilder.property("itemType", 9).id(6, 1524470206529016456L);
        entityBuilder.property("rawJson", 9).id(7, 1904615464386182531L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBExercise(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBExercise");
        entityBuilder.id(39, 6472481016161230427L).lastPropertyId(11, 8586898476814025687L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 6985852591745778443L).flags(1);
        // Index 8 is on id. lastPropertyId 11 is rawJson, and every id from 1 to 11 is used.
        entityBuilder.property("id", 9).id(2, 8687770093967786057L).flags(2048)
                .indexId(8, 8197068459071939174L);
        entityBuilder.property("libraryBookId", 9).id(3, 2726882707005177117L);
        entityBuilder.property("memberId", 9).id(4, 8510416543998740701L);
        entityBuilder.property("updatedAt", 9).id(5, 2194707752228102928L);
        entityBuilder.property("mode", 9).id(6, 8649922204912835754L);
        entityBuilder.property("parentId", 9).id(7, 642585864801636161L);
        entityBuilder.property("chapterId", 9).id(8, 5101685957821410070L);
        entityBuilder.property("disciplineId", 9).id(9, 2367006066553506287L);
        entityBuilder.property("itemsIds", 30).id(10, 308302708763371266L).flags(2);
        entityBuilder.property("rawJson", 9).id(11, 8586898476814025687L);
        entityBuilder.entityDone();
    }

    private static void buildEntityDBExerciseProgression(ModelBuilder modelBuilder) {
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("DBExerciseProgression");
        // Entity id 40 and its uid are the same pair passed to lastEntityId in getModel, so adding
        // a new entity means updating both that call and the new entity's id, which would be 41.
        entityBuilder.id(40, 8508401919543845516L).lastPropertyId(7, 5787524215561666022L);
        entityBuilder.flags(1);
        entityBuilder.property("objectId", 6).id(1, 9141398237531120687L).flags(1);
        entityBuilder.property("member", 9).id(2, 8854932678079804671L);
        // Index 9 here is the highest index id, which is why getModel's lastIndexId repeats this
        // id and uid.
        entityBuilder.property("contentId", 9).id(3, 7168819535811955016L).flags(2048)
                .indexId(9, 3163365784843421146L);
        entityBuilder.property("type", 9).id(4, 7649237924779128250L);
        entityBuilder.property("data", 9).id(5, 7899498374166895864L).flags(2);
        entityBuilder.property("userUpdateAt", 9).id(6, 7201189675091746720L);
        entityBuilder.property("isSynced", 1).id(7, 5787524215561666022L);
        entityBuilder.entityDone();
    }
}
