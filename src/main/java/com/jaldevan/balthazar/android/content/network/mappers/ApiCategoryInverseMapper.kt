/*
 * Turns a Category model back into the ApiCategory network entity by copying fields one by one and
 * converting enum-like values to their API strings. Empty lists, white colors and a false
 * autoVisibility are written as null, so the entity carries null rather than an empty or default
 * value. Media and child lists go through a ListMapper wrapping ApiChildInverseMapper. The
 * customer popup and share blocks are built by two private helpers that return null when they have
 * no content to send.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.content.network.entities.ApiCustomerPopup
import com.jaldevan.balthazar.android.content.network.entities.ApiCustomerPopupOptin
import com.jaldevan.balthazar.android.content.network.entities.ApiCustomerShare
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildInverseMapper
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

internal class ApiCategoryInverseMapper : Mapper<Category, ApiCategory> {

    override fun map(model: Category?): ApiCategory? {
        // A null model maps to a null entity.
        model ?: return null
        val apiCategory = ApiCategory()
        apiCategory.appId = model.appId
        apiCategory.id = model.id()
        apiCategory.title = model.title
        apiCategory.contentType = model.contentType?.apiValue()
        apiCategory.content = model.content
        apiCategory.mediaIcon = model.icon?.id
        // The same ListMapper instance converts both mediaList and childList.
        val listMapper = ListMapper(ApiChildInverseMapper())
        // Null items returned by the child mapper are dropped, and an empty result becomes null: a
        // mediaList with 0 items gives medias = null.
        apiCategory.medias = listMapper.map(model.mediaList)?.filterNotNull()?.let { if (it.isEmpty()) null else it }
        apiCategory.children = listMapper.map(model.childList)?.filterNotNull()?.let { if (it.isEmpty()) null else it }
        apiCategory.highlightTag = model.highlightTag?.apiValue
        // White is treated as "no color"
        apiCategory.cornerBannerColor = if (!model.cornerBannerColor.isNullOrEmpty() && "#FFFFFF" != model.cornerBannerColor) model.cornerBannerColor else null
        apiCategory.cornerBannerText = model.cornerBannerText
        apiCategory.displayType = model.displayType?.apiValue
        apiCategory.libraryType = model.libraryType?.apiValue
        // The same white rule as cornerBannerColor; the comparison is an exact string match, so
        // "#ffffff" is kept as is.
        apiCategory.displayColorCode = if (!model.displayColorCode.isNullOrEmpty() && "#FFFFFF" != model.displayColorCode) model.displayColorCode else null
        apiCategory.description = model.description
        apiCategory.lockState = model.lockState?.apiValue
        apiCategory.customerMedia = model.customerMedia
        apiCategory.customerSecondaryMedia = model.customerSecondaryMedia
        apiCategory.customerBaseline = model.customerBaseline
        apiCategory.customerSponsorInfo = model.customerSponsorInfoId
        apiCategory.customerWebLink = model.customerWebLink
        apiCategory.customerSponsorId = model.customerSponsorId
        apiCategory.customerColor = model.customerColor
        apiCategory.customerRankingType = model.customerRankingType
        apiCategory.customerPopup = toApiCustomerPopin(model)
        apiCategory.customerShare = toApiCustomerShare(model)
        // An empty id list is sent as null rather than [], and the same applies to annalsArray on
        // the next line.
        apiCategory.essentialsArray = model.essentialsIds.let { if (it.isEmpty()) null else it }
        apiCategory.annalsArray = model.annalsIds.let { if (it.isEmpty()) null else it }
        apiCategory.deeplink = model.deeplink
        apiCategory.displayHome = model.displayHome
        // true stays true, while false and null both become null.
        apiCategory.autoVisibility = model.autoVisibility?.let { if (it) true else null }
        apiCategory.visibilityStartDate = ISO8601DateFormatter.formatDate(dateToFormat = model.visibilityStartDate)
        apiCategory.visibilityEndDate = ISO8601DateFormatter.formatDate(dateToFormat = model.visibilityEndDate)
        apiCategory.groupLabel = model.chapterGroupLabel
        apiCategory.childrenType = model.childrenType
        apiCategory.lockedContent = model.lockedContent
        apiCategory.parentId = model.parentId
        apiCategory.chapterId = model.chapterId
        apiCategory.disciplineId = model.disciplineId
        return apiCategory
    }

    /**
     * A popup is built only when customerCGUPopin exists and its content is not null or empty;
     * otherwise the entity gets null.
     */
    private fun toApiCustomerPopin(model: Category?): ApiCustomerPopup? {
        return model?.customerCGUPopin
            ?.takeIf {
                !it.content.isNullOrEmpty()
            }?.let {
                ApiCustomerPopup().apply {
                    content = it.content
                    validationLabel = it.validationButtonLabel
                    validationSource = it.validationOptinSource
                    // Optins without a source are dropped
                    optinArray = it.optins
                        .map {
                            when {
                                // Each optin is a pair whose first value is the label and whose
                                // second value is the source; ("Accept", "") maps to null and is
                                // removed by mapNotNull.
                                it.second.isNotEmpty() -> ApiCustomerPopupOptin().apply {
                                    label = it.first
                                    source = it.second
                                }
                                else -> null
                            }
                        }.mapNotNull { it }
                        .toList()
                }
            }
    }

    /**
     * The share block is built only when content or quizResultFriends is non-empty; a category
     * with only quizResultParents or quizResultClassmates set gets null.
     */
    private fun toApiCustomerShare(model: Category?): ApiCustomerShare? {
        return model?.customerSharingTexts
            ?.takeIf {
                !it.content.isNullOrEmpty() || !it.quizResultFriends.isNullOrEmpty()
            }?.let {
                ApiCustomerShare().apply {
                    content = it.content
                    quizResultClassmates = it.quizResultClassmates
                    quizResultFriends = it.quizResultFriends
                    quizResultParents = it.quizResultParents
                }
            }
    }
}
