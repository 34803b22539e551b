/*
 * Builds a SponsorInfo from its network entity. Scalar fields are copied straight across, and each
 * list field goes through a per-item mapper wrapped in ListMapper, with null results filtered out.
 * Medias get one extra entry for the school basket media when it has an id. The one-argument map
 * leaves the parent box null. The two-argument overload lets the box mapper attach the enclosing
 * MyFutureBox. Contents and figures use private nested mappers.
 */
package com.jaldevan.balthazar.android.business.network.mappers.sponsors

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorCampus
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorDomain
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorId
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoContent
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoFigure
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoType
import com.jaldevan.balthazar.android.business.network.entities.ApiCampus
import com.jaldevan.balthazar.android.business.network.entities.ApiDomain
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorId
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfoContent
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfoFigure
import com.jaldevan.balthazar.android.content.network.entities.ApiMedia
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildMapper

class ApiSponsorInfoMapper : Mapper<ApiSponsorInfo, SponsorInfo> {

    /**
     * Delegates to the overload with no parent box, so the mapped SponsorInfo carries a null
     * MyFutureBox.
     */
    override fun map(model: ApiSponsorInfo?): SponsorInfo? {
        return map(model, null)
    }

    fun map(model: ApiSponsorInfo?, myFutureBox: MyFutureBox?): SponsorInfo? {
        model ?:return null

        // Made mutable so the school basket media can be appended after the mapped children.
        val medias = ListMapper(ApiChildMapper()).map(model.medias).toMutableList()
        // Appended only when the basket media id is non-null and non-empty, always last and typed
        // MEDIA; for example, two mapped medias plus a basket id give three entries with the
        // basket third.
        model.schoolBasketMedia?.id?.takeIf { it.isNotEmpty() }?.also {
            medias.add(
                ContentChild(
                model.schoolBasketMedia?.id,
                ContentChildType.MEDIA
            )
            )
        }

        // Nulls from rejected sponsor ids are filtered inside the constructor call rather than
        // here, unlike campuses and domains.
        val sponsors = ListMapper(ApiSponsorIdMapper()).map(model.sponsorsArray)
        val campuses = ListMapper(ApiSponsorCampusMapper()).map(model.campusArray).filterNotNull()
        val domains = ListMapper(ApiSponsorDomainMapper()).map(model.domains).filterNotNull()

        // Arguments are positional, so their order must match the SponsorInfo constructor exactly.
        // A null tag list becomes an empty list, and the raw type value goes through
        // SponsorInfoType.fromApiValue.
        return SponsorInfo(
            model.id,
            model.title,
            model.excerpt,
            model.url,
            model.tags ?: emptyList(),
            model.displayFirstPosition,
            model.forceDisplayOfUrl,
            model.openURLinExternalBrowser,
            model.displayUrlLabel,
            model.displayColor,
            model.whatsappUrl,
            model.callActivated,
            model.brochureActivated,
            model.exercise,
            model.exerciseTitle,
            ListMapper(ApiSponsorInfoContentMapper()).map(model.contents).filterNotNull(),
            medias.filterNotNull(),
            sponsors.filterNotNull(),
            campuses,
            myFutureBox ,
            model.emailDeliverableCheckEnabled,
            model.shareButtonLabel,
            model.shareText,
            domains,
            SponsorInfoType.fromApiValue(model.sponsorInfoType),
            ListMapper(ApiSponsorInfoFigureMapper()).map(model.figures).filterNotNull()
        )
    }

    /**
     * Copies each content field one to one; a null content yields null, which the caller then
     * removes with filterNotNull.
     */
    private class ApiSponsorInfoContentMapper : Mapper<ApiSponsorInfoContent?, SponsorInfoContent?> {
        override fun map(model: ApiSponsorInfoContent?): SponsorInfoContent? {
            return if (model != null) {
                SponsorInfoContent(
                    model.id,
                    model.title,
                    model.subtitle,
                    model.media,
                    model.mediaPDF,
                    model.content,
                    model.appEventSectionId,
                    model.isContentFormatted,
                    model.type,
                    model.exercise,
                    model.openURLinExternalBrowser,
                    model.parentSponsorInfo
                )
            } else {
                null
            }
        }
    }

    /**
     * Drops any figure whose value is null and keeps type and label unchanged, passing the value
     * on in its string form.
     */
    private class ApiSponsorInfoFigureMapper : Mapper<ApiSponsorInfoFigure?, SponsorInfoFigure?> {
        override fun map(model: ApiSponsorInfoFigure?): SponsorInfoFigure? {
            // Returns null both when the figure itself is null and when it has no value.
            model?.value ?: return null

            return SponsorInfoFigure(
                model.type,
                model.value?.toString(),
                model.label
            )
        }
    }

}
