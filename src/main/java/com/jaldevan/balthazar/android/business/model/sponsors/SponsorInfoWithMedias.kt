/*
 * Pairs a sponsor info with its media files, using the first media as the logo and the last as the
 * school basket media.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcelable
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import kotlinx.parcelize.Parcelize
import java.io.File

@Parcelize
data class SponsorInfoWithMedias(
      val sponsorInfo: SponsorInfo?,
      val medias: List<MediaWithFile> = emptyList()
) : Parcelable {

  /**
   * True when there are no medias, or fewer than the sponsor info lists, e.g. 1 media against 2
   * entries.
   */
  fun isMissingMediaDetails(): Boolean {
    return medias.isNullOrEmpty() || (sponsorInfo != null &&
          medias.size < sponsorInfo.mediaList.size)
  }

  val logoMediaFile: MediaWithFile? get() = medias.firstOrNull()

  fun getLogoFile(): File? = medias.firstOrNull()?.let { it.mediaFile }

  /**
   * With a single media, this is the same entry as the logo.
   */
  val schoolBasketMediaFile: MediaWithFile? get() = if (medias.isNotEmpty()) {
    medias.last()
  } else {
    null
  }
}
