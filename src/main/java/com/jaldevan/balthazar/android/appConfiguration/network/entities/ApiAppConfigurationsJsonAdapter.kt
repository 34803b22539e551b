/*
 * Converts between JSON objects and ApiAppConfigurations instances with Moshi. fromJson matches
 * each key against a fixed name table, passes the value to a per-type delegate adapter held in a
 * field, and collects the results in locals. It then builds a default ApiAppConfigurations and
 * copies over only the properties the JSON supplied. Nullable properties track presence with
 * separate flags, so an explicit JSON null replaces the default. Non-null Int and Float properties
 * reject null and keep their default when absent. toJson writes every property back under the same
 * names and in the same order.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only here, to look up every delegate adapter once at construction.
 * fromJson and toJson keep all per-call values in locals, so one instance can be reused across
 * calls.
 */
public class ApiAppConfigurationsJsonAdapter(moshi: Moshi) : JsonAdapter<ApiAppConfigurations>() {
  /**
   * Each name's position in this list is the branch number returned by selectName in fromJson. For
   * example, "appId" is 3 and "userSynchroFrequencyHour" is 35. Inserting or reordering a name
   * shifts every later index, so the when branches must be renumbered to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("actu", "actuButtonDeeplink",
      "annals", "appId", "avatarIds", "bannerFreq", "businessSynchroFrequencyHour",
      "contentSynchroFrequencyDay", "contentSynchroFrequencyHour", "culture", "emailSupport",
      "essentials", "faqUrl", "featureFlags", "interstitialFreq", "keepCookies", "kiosqueUrl",
      "loginUrl", "maxUnsubscribedAssessments", "multiAppEventsLimit", "multiProgressionLimit",
      "numberOfHomeDisplayBeforeGDPR", "oral", "orientation", "resetPasswordUrl", "rgpdPostId",
      "schoolBasketEveryDayDuration", "schoolBasketFreq", "searchContentConfig", "signupUrl",
      "startBannerAfter", "startInterstitialAfter", "timeBomb", "tosPostId", "upcomingEventDays",
      "userSynchroFrequencyHour")

  /**
   * One delegate is shared by every String? property. The last argument names only the first
   * property that uses it, for Moshi's reporting; it does not limit the adapter to that key.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "actu")

  /**
   * A parameterized type is built because List<String>::class cannot carry its element type at
   * runtime; Moshi needs String to pick the element adapter.
   */
  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "avatarIds")

  /**
   * Looked up with the primitive Int class and used only for properties that may not be null.
   * JsonAdapter.fromJson is still declared to return a nullable value, so each caller checks the
   * result with an elvis throw.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "bannerFreq")

  /**
   * Shared by the four Float properties, all of which reject null on read.
   */
  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "businessSynchroFrequencyHour")

  /**
   * The Boolean value type is given as its boxed object class because a Java generic type argument
   * cannot be primitive.
   */
  private val nullableMapOfStringBooleanAdapter: JsonAdapter<Map<String, Boolean>?> =
      moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
      Boolean::class.javaObjectType), emptySet(), "featureFlags")

  /**
   * The boxed Boolean class lets this delegate read and write null, unlike the primitive-class
   * intAdapter and floatAdapter.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "keepCookies")

  /**
   * The only Int delegate that accepts null; it serves maxUnsubscribedAssessments alone.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "maxUnsubscribedAssessments")

  /**
   * Nested objects are read and written by the delegates Moshi finds for their own types.
   */
  private val nullableSearchContentConfigAdapter: JsonAdapter<SearchContentConfig?> =
      moshi.adapter(SearchContentConfig::class.java, emptySet(), "searchContentConfig")

  private val nullableApiTimebombAdapter: JsonAdapter<ApiTimebomb?> =
      moshi.adapter(ApiTimebomb::class.java, emptySet(), "timeBomb")

  /**
   * The text identifies the adapter and its target type in logs; 42 is only the builder's starting
   * capacity.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("ApiAppConfigurations").append(')') }

  /**
   * The reader must be positioned at the start of an object, or beginObject throws. Keys may come
   * in any order. If a key repeats, its last value wins, because each branch simply overwrites its
   * local. Keys that never appear leave the constructor's default in place.
   */
  public override fun fromJson(reader: JsonReader): ApiAppConfigurations {
    var actu: String? = null
    var actuButtonDeeplink: String? = null
    var annals: String? = null
    var appId: String? = null
    var avatarIds: List<String>? = null
    // Non-null numeric properties are held as nullable locals: null here means "key not seen",
    // because a JSON null for them throws instead of being stored.
    var bannerFreq: Int? = null
    var businessSynchroFrequencyHour: Float? = null
    var contentSynchroFrequencyDay: Float? = null
    var contentSynchroFrequencyHour: Float? = null
    var culture: String? = null
    var emailSupport: String? = null
    var essentials: String? = null
    var faqUrl: String? = null
    var featureFlags: Map<String, Boolean>? = null
    var interstitialFreq: Int? = null
    var keepCookies: Boolean? = null
    var kiosqueUrl: String? = null
    var loginUrl: String? = null
    var maxUnsubscribedAssessments: Int? = null
    var multiAppEventsLimit: Int? = null
    var multiProgressionLimit: Int? = null
    var numberOfHomeDisplayBeforeGDPR: Int? = null
    var oral: String? = null
    var orientation: String? = null
    var resetPasswordUrl: String? = null
    var rgpdPostId: String? = null
    var schoolBasketEveryDayDuration: Int? = null
    var schoolBasketFreq: Int? = null
    var searchContentConfig: SearchContentConfig? = null
    var signupUrl: String? = null
    var startBannerAfter: Int? = null
    var startInterstitialAfter: Int? = null
    var timeBomb: ApiTimebomb? = null
    var tosPostId: String? = null
    var upcomingEventDays: Int? = null
    var userSynchroFrequencyHour: Float? = null
    // Presence flags exist only for nullable properties, because for them a null local cannot tell
    // an absent key from an explicit null. For example, {"faqUrl": null} leaves faqUrl null but
    // sets faqUrlSet to 1, so the default is overwritten with null. With no faqUrl key, the flag
    // stays 0 and the default survives.
    var actuSet: Int = 0
    var actuButtonDeeplinkSet: Int = 0
    var annalsSet: Int = 0
    var appIdSet: Int = 0
    var avatarIdsSet: Int = 0
    var cultureSet: Int = 0
    var emailSupportSet: Int = 0
    var essentialsSet: Int = 0
    var faqUrlSet: Int = 0
    var featureFlagsSet: Int = 0
    var keepCookiesSet: Int = 0
    var kiosqueUrlSet: Int = 0
    var loginUrlSet: Int = 0
    var maxUnsubscribedAssessmentsSet: Int = 0
    var oralSet: Int = 0
    var orientationSet: Int = 0
    var resetPasswordUrlSet: Int = 0
    var rgpdPostIdSet: Int = 0
    var searchContentConfigSet: Int = 0
    var signupUrlSet: Int = 0
    var timeBombSet: Int = 0
    var tosPostIdSet: Int = 0
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matched name in options, or -1 when the name is not in
      // the table.
      when (reader.selectName(options)) {
        0 -> {
          actu = nullableStringAdapter.fromJson(reader)
          actuSet = 1
        }
        1 -> {
          actuButtonDeeplink = nullableStringAdapter.fromJson(reader)
          actuButtonDeeplinkSet = 1
        }
        2 -> {
          annals = nullableStringAdapter.fromJson(reader)
          annalsSet = 1
        }
        3 -> {
          appId = nullableStringAdapter.fromJson(reader)
          appIdSet = 1
        }
        4 -> {
          avatarIds = nullableListOfStringAdapter.fromJson(reader)
          avatarIdsSet = 1
        }
        5 -> {
          // A JSON null here throws a JsonDataException naming the property and the reader's path.
          // The whole parse then fails, and no partial object is returned.
          bannerFreq = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bannerFreq",
              "bannerFreq", reader)
        }
        6 -> {
          // Float properties follow the same rule as the Int ones: null throws, and a missing key
          // is detected later by the local still being null.
          businessSynchroFrequencyHour = floatAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("businessSynchroFrequencyHour",
              "businessSynchroFrequencyHour", reader)
        }
        7 -> {
          contentSynchroFrequencyDay = floatAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("contentSynchroFrequencyDay", "contentSynchroFrequencyDay",
              reader)
        }
        8 -> {
          contentSynchroFrequencyHour = floatAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("contentSynchroFrequencyHour", "contentSynchroFrequencyHour",
              reader)
        }
        9 -> {
          culture = nullableStringAdapter.fromJson(reader)
          cultureSet = 1
        }
        10 -> {
          emailSupport = nullableStringAdapter.fromJson(reader)
          emailSupportSet = 1
        }
        11 -> {
          essentials = nullableStringAdapter.fromJson(reader)
          essentialsSet = 1
        }
        12 -> {
          faqUrl = nullableStringAdapter.fromJson(reader)
          faqUrlSet = 1
        }
        13 -> {
          // A null map is accepted and flagged. Inside a non-null map, each entry's value is read
          // by the boxed Boolean delegate.
          featureFlags = nullableMapOfStringBooleanAdapter.fromJson(reader)
          featureFlagsSet = 1
        }
        14 -> {
          interstitialFreq = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("interstitialFreq", "interstitialFreq", reader)
        }
        15 -> {
          keepCookies = nullableBooleanAdapter.fromJson(reader)
          keepCookiesSet = 1
        }
        16 -> {
          kiosqueUrl = nullableStringAdapter.fromJson(reader)
          kiosqueUrlSet = 1
        }
        17 -> {
          loginUrl = nullableStringAdapter.fromJson(reader)
          loginUrlSet = 1
        }
        18 -> {
          // Unlike the other Int properties, this one may be null, so it needs a presence flag
          // rather than an elvis throw.
          maxUnsubscribedAssessments = nullableIntAdapter.fromJson(reader)
          maxUnsubscribedAssessmentsSet = 1
        }
        19 -> {
          multiAppEventsLimit = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("multiAppEventsLimit", "multiAppEventsLimit", reader)
        }
        20 -> {
          multiProgressionLimit = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("multiProgressionLimit", "multiProgressionLimit", reader)
        }
        21 -> {
          numberOfHomeDisplayBeforeGDPR = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("numberOfHomeDisplayBeforeGDPR",
              "numberOfHomeDisplayBeforeGDPR", reader)
        }
        22 -> {
          oral = nullableStringAdapter.fromJson(reader)
          oralSet = 1
        }
        23 -> {
          orientation = nullableStringAdapter.fromJson(reader)
          orientationSet = 1
        }
        24 -> {
          resetPasswordUrl = nullableStringAdapter.fromJson(reader)
          resetPasswordUrlSet = 1
        }
        25 -> {
          rgpdPostId = nullableStringAdapter.fromJson(reader)
          rgpdPostIdSet = 1
        }
        26 -> {
          schoolBasketEveryDayDuration = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("schoolBasketEveryDayDuration", "schoolBasketEveryDayDuration",
              reader)
        }
        27 -> {
          schoolBasketFreq = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("schoolBasketFreq", "schoolBasketFreq", reader)
        }
        28 -> {
          searchContentConfig = nullableSearchContentConfigAdapter.fromJson(reader)
          searchContentConfigSet = 1
        }
        29 -> {
          signupUrl = nullableStringAdapter.fromJson(reader)
          signupUrlSet = 1
        }
        30 -> {
          startBannerAfter = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("startBannerAfter", "startBannerAfter", reader)
        }
        31 -> {
          startInterstitialAfter = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("startInterstitialAfter", "startInterstitialAfter", reader)
        }
        32 -> {
          // A JSON null for the nested object is stored as null and flagged, the same as for the
          // String? properties.
          timeBomb = nullableApiTimebombAdapter.fromJson(reader)
          timeBombSet = 1
        }
        33 -> {
          tosPostId = nullableStringAdapter.fromJson(reader)
          tosPostIdSet = 1
        }
        34 -> {
          upcomingEventDays = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("upcomingEventDays", "upcomingEventDays",
              reader)
        }
        35 -> {
          userSynchroFrequencyHour = floatAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userSynchroFrequencyHour", "userSynchroFrequencyHour", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested arrays and objects included, so the next
          // hasNext and selectName start at the following key.
          reader.skipValue()
        }
      }
    }
    // endObject throws if the object is not closed here, so trailing malformed input fails the
    // parse before anything is built.
    reader.endObject()
    // The no-argument constructor supplies the defaults. Each assignment below replaces one
    // default only when the JSON supplied that key.
    return ApiAppConfigurations().apply {
      // With the flag at 0, the key never appeared, and the constructor's value for actu is kept.
      if (actuSet != 0) {
        this.actu = actu
      }
      if (actuButtonDeeplinkSet != 0) {
        this.actuButtonDeeplink = actuButtonDeeplink
      }
      if (annalsSet != 0) {
        this.annals = annals
      }
      if (appIdSet != 0) {
        this.appId = appId
      }
      if (avatarIdsSet != 0) {
        this.avatarIds = avatarIds
      }
      // The elvis keeps the default for an absent key. With no "bannerFreq" key, the local is null
      // and this.bannerFreq is assigned back to itself. With {"bannerFreq": 3}, the property
      // becomes 3.
      this.bannerFreq = bannerFreq ?: this.bannerFreq
      this.businessSynchroFrequencyHour = businessSynchroFrequencyHour ?:
          this.businessSynchroFrequencyHour
      this.contentSynchroFrequencyDay = contentSynchroFrequencyDay ?:
          this.contentSynchroFrequencyDay
      this.contentSynchroFrequencyHour = contentSynchroFrequencyHour ?:
          this.contentSynchroFrequencyHour
      if (cultureSet != 0) {
        this.culture = culture
      }
      if (emailSupportSet != 0) {
        this.emailSupport = emailSupport
      }
      if (essentialsSet != 0) {
        this.essentials = essentials
      }
      if (faqUrlSet != 0) {
        this.faqUrl = faqUrl
      }
      if (featureFlagsSet != 0) {
        this.featureFlags = featureFlags
      }
      this.interstitialFreq = interstitialFreq ?: this.interstitialFreq
      if (keepCookiesSet != 0) {
        this.keepCookies = keepCookies
      }
      if (kiosqueUrlSet != 0) {
        this.kiosqueUrl = kiosqueUrl
      }
      if (loginUrlSet != 0) {
        this.loginUrl = loginUrl
      }
      // A supplied null clears this Int property, while an absent key keeps its default.
      if (maxUnsubscribedAssessmentsSet != 0) {
        this.maxUnsubscribedAssessments = maxUnsubscribedAssessments
      }
      this.multiAppEventsLimit = multiAppEventsLimit ?: this.multiAppEventsLimit
      this.multiProgressionLimit = multiProgressionLimit ?: this.multiProgressionLimit
      this.numberOfHomeDisplayBeforeGDPR = numberOfHomeDisplayBeforeGDPR ?:
          this.numberOfHomeDisplayBeforeGDPR
      if (oralSet != 0) {
        this.oral = oral
      }
      if (orientationSet != 0) {
        this.orientation = orientation
      }
      if (resetPasswordUrlSet != 0) {
        this.resetPasswordUrl = resetPasswordUrl
      }
      if (rgpdPostIdSet != 0) {
        this.rgpdPostId = rgpdPostId
      }
      this.schoolBasketEveryDayDuration = schoolBasketEveryDayDuration ?:
          this.schoolBasketEveryDayDuration
      this.schoolBasketFreq = schoolBasketFreq ?: this.schoolBasketFreq
      // The nested object from the JSON replaces the default reference wholesale; it is not merged
      // field by field.
      if (searchContentConfigSet != 0) {
        this.searchContentConfig = searchContentConfig
      }
      if (signupUrlSet != 0) {
        this.signupUrl = signupUrl
      }
      this.startBannerAfter = startBannerAfter ?: this.startBannerAfter
      this.startInterstitialAfter = startInterstitialAfter ?: this.startInterstitialAfter
      if (timeBombSet != 0) {
        this.timeBomb = timeBomb
      }
      if (tosPostIdSet != 0) {
        this.tosPostId = tosPostId
      }
      // Same elvis pattern as bannerFreq: absent keeps the default, and a present value always
      // replaces it, since null already threw during reading.
      this.upcomingEventDays = upcomingEventDays ?: this.upcomingEventDays
      this.userSynchroFrequencyHour = userSynchroFrequencyHour ?: this.userSynchroFrequencyHour
    }
  }

  /**
   * Names are written in the same alphabetical order as options, so output read back through
   * fromJson hits the same branches. Null properties are still passed to their delegates; whether
   * a null pair appears in the output is decided by the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value: ApiAppConfigurations?) {
    // A null top-level value is refused here. Callers needing null support must use the nullSafe
    // wrapper, as the message says.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Each written name must match its entry in options exactly, or fromJson treats the key as
    // unknown and skips it.
    writer.name("actu")
    nullableStringAdapter.toJson(writer, value.actu)
    writer.name("actuButtonDeeplink")
    nullableStringAdapter.toJson(writer, value.actuButtonDeeplink)
    writer.name("annals")
    nullableStringAdapter.toJson(writer, value.annals)
    writer.name("appId")
    nullableStringAdapter.toJson(writer, value.appId)
    writer.name("avatarIds")
    nullableListOfStringAdapter.toJson(writer, value.avatarIds)
    writer.name("bannerFreq")
    // The property is written through the primitive delegate and never emits null.
    intAdapter.toJson(writer, value.bannerFreq)
    writer.name("businessSynchroFrequencyHour")
    floatAdapter.toJson(writer, value.businessSynchroFrequencyHour)
    writer.name("contentSynchroFrequencyDay")
    floatAdapter.toJson(writer, value.contentSynchroFrequencyDay)
    writer.name("contentSynchroFrequencyHour")
    floatAdapter.toJson(writer, value.contentSynchroFrequencyHour)
    writer.name("culture")
    nullableStringAdapter.toJson(writer, value.culture)
    writer.name("emailSupport")
    nullableStringAdapter.toJson(writer, value.emailSupport)
    writer.name("essentials")
    nullableStringAdapter.toJson(writer, value.essentials)
    writer.name("faqUrl")
    nullableStringAdapter.toJson(writer, value.faqUrl)
    writer.name("featureFlags")
    nullableMapOfStringBooleanAdapter.toJson(writer, value.featureFlags)
    writer.name("interstitialFreq")
    intAdapter.toJson(writer, value.interstitialFreq)
    writer.name("keepCookies")
    nullableBooleanAdapter.toJson(writer, value.keepCookies)
    writer.name("kiosqueUrl")
    nullableStringAdapter.toJson(writer, value.kiosqueUrl)
    writer.name("loginUrl")
    nullableStringAdapter.toJson(writer, value.loginUrl)
    writer.name("maxUnsubscribedAssessments")
    // This is the only Int property written through the nullable delegate.
    nullableIntAdapter.toJson(writer, value.maxUnsubscribedAssessments)
    writer.name("multiAppEventsLimit")
    intAdapter.toJson(writer, value.multiAppEventsLimit)
    writer.name("multiProgressionLimit")
    intAdapter.toJson(writer, value.multiProgressionLimit)
    writer.name("numberOfHomeDisplayBeforeGDPR")
    intAdapter.toJson(writer, value.numberOfHomeDisplayBeforeGDPR)
    writer.name("oral")
    nullableStringAdapter.toJson(writer, value.oral)
    writer.name("orientation")
    nullableStringAdapter.toJson(writer, value.orientation)
    writer.name("resetPasswordUrl")
    nullableStringAdapter.toJson(writer, value.resetPasswordUrl)
    writer.name("rgpdPostId")
    nullableStringAdapter.toJson(writer, value.rgpdPostId)
    writer.name("schoolBasketEveryDayDuration")
    intAdapter.toJson(writer, value.schoolBasketEveryDayDuration)
    writer.name("schoolBasketFreq")
    intAdapter.toJson(writer, value.schoolBasketFreq)
    writer.name("searchContentConfig")
    // The nested delegate writes the whole sub-object, or null when the property is null.
    nullableSearchContentConfigAdapter.toJson(writer, value.searchContentConfig)
    writer.name("signupUrl")
    nullableStringAdapter.toJson(writer, value.signupUrl)
    writer.name("startBannerAfter")
    intAdapter.toJson(writer, value.startBannerAfter)
    writer.name("startInterstitialAfter")
    intAdapter.toJson(writer, value.startInterstitialAfter)
    writer.name("timeBomb")
    // This nested value is written the same way as searchContentConfig above.
    nullableApiTimebombAdapter.toJson(writer, value.timeBomb)
    writer.name("tosPostId")
    nullableStringAdapter.toJson(writer, value.tosPostId)
    writer.name("upcomingEventDays")
    intAdapter.toJson(writer, value.upcomingEventDays)
    writer.name("userSynchroFrequencyHour")
    floatAdapter.toJson(writer, value.userSynchroFrequencyHour)
    // Closes the object; every property has been written exactly once above.
    writer.endObject()
  }
}
