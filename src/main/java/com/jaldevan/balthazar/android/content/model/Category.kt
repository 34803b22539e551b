/*
 * Holds one content category's data, derives display and filtering flags from it, and lets it
 * travel between Android components as a Parcelable. Two secondary constructors feed the primary
 * one; the shorter one takes only an id, title and type, while the longer one also drops null
 * entries from incoming lists. writeToParcel and Creator.createFromParcel form a matched pair: the
 * reader consumes values in exactly the order the writer emits them, so any field added, removed
 * or reordered must be changed in both places. Nested categories in childrenCategories are written
 * and read recursively through the same pair.
 */
package com.jaldevan.balthazar.android.content.model

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.utils.TextUtils
import java.util.Date

/**
 * Most fields are immutable, but fromLibraryBookId, studyContent, childrenCategories,
 * isContainsExercises and isContainsPosts are var, so they can be set after construction, for
 * example once child categories or content flags are known.
 */
data class Category(
    var fromLibraryBookId: String? = null,
    val appId: String? = null,
    val id: String? = null,
    val title: String? = null,
    val contentType: ContentType? = null,
    val content: String? = null,
    val icon: ContentChild? = null,
    val mediaList: List<ContentChild> = listOf(),
    val childList: List<ContentChild> = listOf(),
    val displayType: CategoryDisplayType? = null,
    val description: String? = null,
    val libraryType: CategoryLibraryType? = null,
    val highlightTag: CategoryHighlighTag? = null,
    val cornerBannerText: String? = null,
    val cornerBannerColor: String? = null,
    val displayColorCode: String? = null,
    val displayHome: Boolean = false,
    val lockState: CategoryLockState? = null,
    val chapterGroupLabel: String? = null,
    val childrenType: String? = null,
    val lockedContent: String? = null,
    val parentId: String? = null,
    val chapterId: String? = null,
    val disciplineId: String? = null,
    val customerBaseline: String? = null,
    val customerSponsorInfoId: String? = null,
    val customerMedia: String? = null,
    val customerSecondaryMedia: String? = null,
    val customerWebLink: String? = null,
    val customerSponsorId: String? = null,
    val customerColor: String? = null,
    val customerCGUPopin: CustomerCGUPopin? = null,
    val customerRankingType: String? = null,
    val customerSharingTexts: CustomerSharingTexts? = null,
    val essentialsIds: List<String> = listOf(),
    val annalsIds: List<String> = listOf(),
    val deeplink: String? = null,
    val autoVisibility: Boolean? = false,
    val visibilityStartDate: Date? = null,
    val visibilityEndDate: Date? = null,
    var studyContent: Boolean = true,
    var childrenCategories: List<Category>? = null,
    var isContainsExercises: Boolean? = null,
    var isContainsPosts: Boolean? = null
) : Content, Parcelable {

    // Builds a minimal category from an id, title and type. Every other field gets a neutral
    // value: null, an empty list, displayHome false, autoVisibility false and studyContent true,
    // which match the primary constructor's defaults.
    constructor(id: String?, title: String?, contentType: ContentType?) : this(null,null, id, title, contentType,null, null, listOf(), listOf(), null, null, null, null,
        null, null, null, false, null, null, null, null,
        null, null, null, null, null, null,
        null, null, null, null, null, null,
        null, listOf(), listOf(), null, false, null,null,
        true,null, null, null)

    // Its parameter order differs from the primary constructor's. Here displayHome,
    // displayColorCode, cornerBannerColor and cornerBannerText come in that order but are passed
    // on reversed, and groupLabel fills chapterGroupLabel. Nullable list arguments become non-null
    // lists: null becomes empty and null elements are dropped, so [a, null, b] yields [a, b].
    // fromLibraryBookId, childrenCategories and both contains flags always start null.
    constructor(appId: String?, id: String?, title: String?, contentType: ContentType?, content: String?, icon: ContentChild?, mediaList: List<ContentChild?>?,
                childList: List<ContentChild?>?, categoryDisplayType: CategoryDisplayType?, description: String?, categoryLibraryType: CategoryLibraryType?,
                highlighTag: CategoryHighlighTag?, displayHome: Boolean, displayColorCode: String?, cornerBannerColor: String?, cornerBannerText: String?,
                lockState: CategoryLockState?,
                customerBaseline: String?, customerSponsorInfoId: String?, customerMedia: String?, customerSecondaryMedia: String?, customerWebLink: String?,
                customerSponsorId: String?, customerColor: String?, customerCGUPopin: CustomerCGUPopin?, customerRankingType: String?, customerShareTexts: CustomerSharingTexts?,
                essentialsArray: List<String?>?, annalsArray: List<String?>?, deeplink: String?, autoVisibility: Boolean?, visibilityStartDate: Date?, visibilityEndDate: Date?,
                studyContent: Boolean, groupLabel: String?, childrenType: String?, lockedContent: String?, parentId: String?, chapterId:String?, disciplineId:String?) : this(null,appId, id, title, contentType, content, icon, mediaList?.filterNotNull() ?: listOf(), childList?.filterNotNull() ?: listOf(),
        categoryDisplayType, description, categoryLibraryType, highlighTag, cornerBannerText, cornerBannerColor, displayColorCode,
        displayHome, lockState, groupLabel, childrenType, lockedContent, parentId, chapterId, disciplineId,
        customerBaseline, customerSponsorInfoId, customerMedia, customerSecondaryMedia, customerWebLink,
        customerSponsorId, customerColor, customerCGUPopin, customerRankingType, customerShareTexts,
        essentialsArray?.filterNotNull() ?: listOf(), annalsArray?.filterNotNull() ?: listOf(), deeplink, autoVisibility, visibilityStartDate, visibilityEndDate, studyContent,null, null, null)

    // Exposes the category id through the Content interface; it may be null.
    override fun id(): String? = id

    // Because && binds tighter than ||, this is true only when libraryType is ESSENTIALS and
    // contentType is SUB_DISCIPLINE, EXTRA or DISCIPLINE_SUB_SECTION.
    val isSubDisciplineEssentials: Boolean
        get() = ContentType.SUB_DISCIPLINE == contentType && CategoryLibraryType.ESSENTIALS == libraryType || ContentType.EXTRA == contentType && CategoryLibraryType.ESSENTIALS == libraryType || ContentType.DISCIPLINE_SUB_SECTION == contentType && CategoryLibraryType.ESSENTIALS == libraryType

    // Unlike the essentials check, only the SUB_DISCIPLINE content type qualifies here.
    val isSubDisciplineAnnals: Boolean
        get() = ContentType.SUB_DISCIPLINE == contentType && CategoryLibraryType.ANNALS == libraryType

    // Depends on contentType alone; libraryType is ignored.
    val isAnnalsOrEssential: Boolean
        get() = ContentType.ANNALS == contentType || ContentType.ESSENTIAL == contentType

    // A category with null highlightTag, contentType and displayType passes all four checks and is
    // included.
    fun includeDisciplineInResults(): Boolean {
        return CategoryHighlighTag.EXTRA != highlightTag &&
                ContentType.EXTRA != contentType &&
                CategoryHighlighTag.ACTU != highlightTag &&
                CategoryDisplayType.DIMENSION_TEST_AND_RESULT != displayType
    }

    // White is treated as no color
    val validDisplayColorCode: String?
        get() = if (TextUtils.isEmpty(displayColorCode)) {
            // Empty values become null, so callers only ever see null or a non-empty code.
            null
        } else if ("#FFFFFF" == displayColorCode!!.uppercase()) {
            null
        } else {
            displayColorCode
        }

    // Applies the same empty and white rules to the corner banner color.
    val validCornerBannerColorCode: String?
        get() = if (TextUtils.isEmpty(cornerBannerColor)) {
            null
        } else if ("#FFFFFF" == cornerBannerColor!!.uppercase()) {
            null
        } else {
            cornerBannerColor
        }

    // Returns true as soon as no child has type CATEGORY, including when childList is empty; the
    // first CATEGORY child ends the loop with false.
    fun isWithoutSubCategories() : Boolean {
        childList.forEach {
            if (ContentChildType.CATEGORY == it.type) {
                return false
            }
        }
        return true
    }

    fun hasAutovisibilityConfiguration() : Boolean {
        // A null or false autoVisibility returns false even when dates are set. When it is true, a
        // single start or end date is enough.
        return autoVisibility == true && (visibilityStartDate != null
                || visibilityEndDate != null)
    }

    fun keepForDisplay() : Boolean {
        // The contains flags are tri-state; null counts the same as false here, so only an
        // explicit true keeps the category.
        return deeplink.isNullOrEmpty().not() || isContainsExercises == true || isContainsPosts == true
    }

    // Returns 0 because no file descriptors are written into the parcel.
    override fun describeContents(): Int = 0

    // Writes the fields in a fixed order that createFromParcel reads back one for one. Nullable
    // objects and enums are preceded by an int marker, 0 for null and 1 for present, so the reader
    // knows whether to read a value.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(fromLibraryBookId)
        out.writeString(appId)
        out.writeString(id)
        out.writeString(title)
        // Enums are stored by name. On reading, valueOf throws IllegalArgumentException if the
        // name no longer matches a constant.
        if (contentType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(contentType.name)
        }
        out.writeString(content)
        if (icon == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            icon.writeToParcel(out, flags)
        }
        // Lists are written as a count followed by each element. The reader repeats the element
        // read that many times, so an empty list writes just 0.
        out.writeInt(mediaList.size)
        for(item in mediaList) {
            item.writeToParcel(out, flags)
        }
        out.writeInt(childList.size)
        for(child in childList) {
            child.writeToParcel(out, flags)
        }
        if (displayType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(displayType.name)
        }
        out.writeString(description)
        if (libraryType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(libraryType.name)
        }
        if (highlightTag == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(highlightTag.name)
        }
        out.writeString(cornerBannerText)
        out.writeString(cornerBannerColor)
        out.writeString(displayColorCode)
        // Booleans are stored as 1 or 0 ints.
        out.writeInt(if(displayHome) 1 else 0)
        if (lockState == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(lockState.name)
        }
        out.writeString(chapterGroupLabel)
        out.writeString(childrenType)
        out.writeString(lockedContent)
        out.writeString(parentId)
        out.writeString(chapterId)
        out.writeString(disciplineId)
        out.writeString(customerBaseline)
        out.writeString(customerSponsorInfoId)
        out.writeString(customerMedia)
        out.writeString(customerSecondaryMedia)
        out.writeString(customerWebLink)
        out.writeString(customerSponsorId)
        out.writeString(customerColor)
        if (customerCGUPopin == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            customerCGUPopin.writeToParcel(out, flags)
        }
        out.writeString(customerRankingType)
        if (customerSharingTexts == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            customerSharingTexts.writeToParcel(out, flags)
        }
        // String lists use the parcel's own list encoding and are read back with
        // createStringArrayList.
        out.writeStringList(essentialsIds)
        out.writeStringList(annalsIds)
        out.writeString(deeplink)
        // The nullable Boolean needs two ints: a presence marker, then the value. So null writes
        // 0, false writes 1,0 and true writes 1,1.
        if (autoVisibility == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(autoVisibility) 1 else 0)
        }
        // Dates go through Java serialization, and the reader casts the results back to Date?.
        out.writeSerializable(visibilityStartDate)
        out.writeSerializable(visibilityEndDate)
        out.writeInt(if(studyContent) 1 else 0)
        // Unlike the other lists, the null marker comes before the count here, so a null list and
        // an empty list remain distinct after the round trip.
        if (childrenCategories == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(childrenCategories!!.size)
            // Each child category writes its whole field sequence recursively, nested children
            // included.
            for(category in childrenCategories!!) {
                category.writeToParcel(out, flags)
            }
        }
        if (isContainsExercises == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(isContainsExercises!!) 1 else 0)
        }
        if (isContainsPosts == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if(isContainsPosts!!) 1 else 0)
        }
    }

    // Rebuilds a Category by calling the primary constructor positionally. Each argument
    // expression consumes parcel values in writeToParcel's order, relying on Kotlin evaluating
    // arguments left to right.
    class Creator : Parcelable.Creator<Category> {
        /**
         * Every marker read of 0 yields null without reading a value, which mirrors the writer's
         * null branches. Nested children are decoded through Category.CREATOR, so deeper levels
         * recurse in the same way.
         */
        override fun createFromParcel(parcel: Parcel): Category = Category(parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(), if (parcel.readInt() == 0) null else ContentType.valueOf(parcel.readString()),
            parcel.readString(), if (parcel.readInt() == 0) null else ContentChild.CREATOR.createFromParcel(parcel),
            ArrayList<ContentChild>().apply { repeat(parcel.readInt()) { add(ContentChild.CREATOR.createFromParcel(parcel)) } },
            ArrayList<ContentChild>().apply { repeat(parcel.readInt()) { add(ContentChild.CREATOR.createFromParcel(parcel)) } },
            if (parcel.readInt() == 0) null else CategoryDisplayType.valueOf(parcel.readString()),
            parcel.readString(),if (parcel.readInt() == 0) null else CategoryLibraryType.valueOf(parcel.readString()),
            if (parcel.readInt() == 0) null else CategoryHighlighTag.valueOf(parcel.readString()),
            parcel.readString(),parcel.readString(),parcel.readString(),parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else CategoryLockState.valueOf(parcel.readString()),
            parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(), parcel.readString(), parcel.readString(),
            parcel.readString(),parcel.readString(),parcel.readString(),parcel.readString(),
            parcel.readString(),parcel.readString(),parcel.readString(),
            if (parcel.readInt() == 0) null else CustomerCGUPopin.CREATOR.createFromParcel(parcel),
            parcel.readString(),
            if (parcel.readInt() == 0) null else CustomerSharingTexts.CREATOR.createFromParcel(parcel),
            parcel.createStringArrayList(), parcel.createStringArrayList(), parcel.readString(), if (parcel.readInt() == 0) null else parcel.readInt() != 0,
            parcel.readSerializable() as Date?, parcel.readSerializable() as Date?, parcel.readInt() != 0,
            if (parcel.readInt() == 0) null else ArrayList<Category>().apply { repeat(parcel.readInt()) { add(Category.CREATOR.createFromParcel(parcel)) } },
            if (parcel.readInt() == 0) null else parcel.readInt() != 0,if (parcel.readInt() == 0) null else parcel.readInt() != 0
        )

        /**
         * Returns an array of the requested size filled with nulls, for the framework to populate.
         */
        override fun newArray(size: Int): Array<Category?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Category> = Creator()
    }

}
