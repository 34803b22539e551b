/*
 * Converts a network ApiCategory into the domain Category model. Enum-like API values go through
 * the fromApiValue factories, child and media lists go through a ListMapper wrapping
 * ApiChildMapper, and visibility dates are parsed as ISO 8601 strings. The customer popup and
 * share blocks are built by two private helpers, which pass their user-facing texts through
 * TextUtils.cleanKaneString. Nullable flags become plain booleans before everything is handed
 * positionally to the Category constructor.
 */
package com.jaldevan.balthazar.android.content.network.mappers

import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.CategoryDisplayType
import com.jaldevan.balthazar.android.content.model.CategoryHighlighTag
import com.jaldevan.balthazar.android.content.model.CategoryLibraryType
import com.jaldevan.balthazar.android.content.model.CategoryLockState
import com.jaldevan.balthazar.android.content.model.CustomerCGUPopin
import com.jaldevan.balthazar.android.content.model.CustomerSharingTexts
import com.jaldevan.balthazar.android.content.network.entities.ApiCategory
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.mappers.ApiChildMapper
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter

class ApiCategoryMapper: Mapper<ApiCategory, Category> {

    override fun map(model: ApiCategory?): Category? {
        // A null input gives a null result, so callers never get a partially filled Category.
        model ?: return null
        val title = model.title
        // The icon becomes a single ContentChild of type MEDIA only when TextUtils.isEmpty rejects
        // it as non-empty; otherwise the category has no media.
        val media = if (TextUtils.isEmpty(model.mediaIcon)) null else ContentChild(model.mediaIcon, ContentChildType.MEDIA)
        // Each call builds its own ApiChildMapper, and one ListMapper instance serves both the
        // medias list and the children list.
        val apiChildMapper = ApiChildMapper()
        val listMapper = ListMapper(apiChildMapper)
        val medias = listMapper.map(model.medias)
        val children = listMapper.map(model.children)
        val appId = model.appId
        val id = model.id
        val type = ContentType.fromApiValue(model.contentType)
        val content = model.content
        val displayType = CategoryDisplayType.fromApiValue(model.displayType)
        val description = model.description
        val libraryType = CategoryLibraryType.fromApiValue(model.libraryType)
        val highlighTag = CategoryHighlighTag.fromApiValue(model.highlightTag)
        // Comparing against true turns the nullable flag into a plain boolean: null and false both
        // give false, and only true gives true. The same idiom is used for studyContent below.
        val displayHome = true == model.displayHome
        val displayColorCode = model.displayColorCode
        val displayCornerBannerColor = model.cornerBannerColor
        val displayCornerBannerText = model.cornerBannerText
        val lockState = CategoryLockState.fromApiValue(model.lockState)
        val customerBaseline = model.customerBaseline
        val customerColor = model.customerColor
        val customerRankingType = model.customerRankingType
        // Both helpers return null when the matching API block is absent, so these two fields can
        // be null on the Category.
        val customerCGUPopin = toCustomerCGUPopin(model)
        val customerSharingTexts = toCustomerShareTexts(model)
        val customerSponsorInfo = model.customerSponsorInfo
        val customerMediaId = model.customerMedia
        val customerSecondaryMediaId = model.customerSecondaryMedia
        val customerWebLink = model.customerWebLink
        val customerSponsorId = model.customerSponsorId
        val resourcesArray = model.essentialsArray
        val annalsArray = model.annalsArray
        val deeplink = model.deeplink
        val autoVisibility = model.autoVisibility
        val visibilityStart = ISO8601DateFormatter.parseISOString(model.visibilityStartDate)
        val visibilityEnd = ISO8601DateFormatter.parseISOString(model.visibilityEndDate)
        val isStudyContent = (model.studyContent == true)
        val groupLabel = model.groupLabel
        val childrenType = model.childrenType
        val lockedContent = model.lockedContent
        val parentId = model.parentId
        val chapterId = model.chapterId
        val disciplineId = model.disciplineId
        // The Category constructor is called positionally, so this argument order must match its
        // parameter order. For example, customerColor is passed after customerSponsorId rather
        // than beside customerBaseline. Swapping two arguments of the same type would still
        // compile but would store the data in the wrong fields.
        return Category(
            appId,
            id,
            title,
            type,
            content,
            media,
            medias,
            children,
            displayType,
            description,
            libraryType,
            highlighTag,
            displayHome,
            displayColorCode,
            displayCornerBannerColor,
            displayCornerBannerText,
            lockState,
            customerBaseline,
            customerSponsorInfo,
            customerMediaId,
            customerSecondaryMediaId,
            customerWebLink,
            customerSponsorId,
            customerColor,
            customerCGUPopin,
            customerRankingType,
            customerSharingTexts,
            resourcesArray,
            annalsArray,
            deeplink,
            autoVisibility,
            visibilityStart,
            visibilityEnd,
            isStudyContent,
            groupLabel,
            childrenType,
            lockedContent,
            parentId,
            chapterId,
            disciplineId
        )
    }

    private fun toCustomerCGUPopin(model: ApiCategory?): CustomerCGUPopin? {
        // Returns null when either the model or its customerPopup is null.
        val customerPopup = model?.customerPopup ?: return null
        // Only the displayed texts are cleaned; the validation endpoint is passed through
        // unchanged.
        val content = TextUtils.cleanKaneString(customerPopup.content)
        val validationLabel = TextUtils.cleanKaneString(customerPopup.validationLabel)
        val validationSourceEndpoint = customerPopup.validationSource
        // Only opt-ins whose source is non-empty are kept, and a null cleaned label becomes an
        // empty string. For example, [("A","s1"), ("B",""), ("C",null)] becomes [("A","s1")]. A
        // missing array gives an empty list, so optIns is never null.
        val optIns = customerPopup.optinArray
            ?.mapNotNull { apiOptin ->
                    if (apiOptin.source?.isNotEmpty() == true) {
                        Pair(
                            TextUtils.cleanKaneString(apiOptin.label) ?: "",
                            apiOptin.source ?: ""
                        )
                }
                    else null
            }
            ?.toList()
            ?: emptyList()
        // The constructor takes the opt-ins second and the validation label third, which is not
        // the order in which they are read above.
        return CustomerCGUPopin(content, optIns, validationLabel, validationSourceEndpoint)
    }

    private fun toCustomerShareTexts(model: ApiCategory?): CustomerSharingTexts? {
        // Returns null when either the model or its customerShare block is null.
        val customerShare = model?.customerShare ?: return null
        val content = TextUtils.cleanKaneString(customerShare.content)
        val answerFriends = TextUtils.cleanKaneString(customerShare.quizResultFriends)
        val answerClassmates = TextUtils.cleanKaneString(customerShare.quizResultClassmates)
        val answerFamily = TextUtils.cleanKaneString(customerShare.quizResultParents)
        // The family text comes from quizResultParents and is passed third, ahead of the
        // classmates text, so the arguments follow a different order from the one in which they
        // are read.
        return CustomerSharingTexts(
            content,
            answerFriends,
            answerFamily,
            answerClassmates
        )
    }
}
