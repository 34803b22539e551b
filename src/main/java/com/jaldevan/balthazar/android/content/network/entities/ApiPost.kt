/*
 * Holds one post as mutable nullable fields. Moshi's generated adapter maps JSON keys by property
 * name, since no property here carries @Json.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.content.network.entities.dimensionTest.ApiTestsSphere
import com.jaldevan.balthazar.android.core.network.entities.content.ApiChild
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPost {

  @JvmField var id: String? = null
  @JvmField var title: String? = null
  @JvmField var content: String? = null
  @JvmField var excerpt: String? = null
  @JvmField var onDemand: Boolean? = null
  @JvmField var needRefresh: Boolean? = null
  @JvmField var medias: List<ApiChild>? = null
  @JvmField var textToSpeech: Boolean? = null

  @JvmField var contentType: String? = null
  @JvmField var displayType: String? = null

  @JvmField var testAnalysisMessages: List<ApiTestAnalysisMessage>? = null
  @JvmField var testSpheres: List<ApiTestsSphere>? = null
  /**
   * These three display counts start at 0 rather than null, unlike every other property here;
   * being Int?, they can still hold null.
   */
  @JvmField var nbBestSpheresDisplay: Int? = 0
  @JvmField var nbWorstSpheresDisplay: Int? = 0
  @JvmField var maxAnalysisMessagesDisplay: Int? = 0

  @JvmField var exercisesWithDimensions: List<String>? = null

}
