/*
 * Holds one sponsor's display, contact, media and relation data, and moves it between Android
 * components as a Parcelable with hand-written serialization. writeToParcel writes every field in
 * one fixed order, and Creator.createFromParcel reads them back in that same order. Booleans
 * travel as 0/1 ints. Each list is preceded by its size. The nullable box and type are preceded by
 * a 0/1 presence flag. Any field added or moved must change both methods identically, or every
 * later read lands on the wrong bytes.
 */
package com.jaldevan.balthazar.android.business.model.sponsors

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.core.model.content.ContentChild
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia
import kotlinx.parcelize.parcelableCreator

data class SponsorInfo(val id: String?,
                       val title: String? = null,
                       val excerpt: String? = null,
                       val url: String? = null,
                       val tags: List<String> = emptyList(),
                       val displayFirstPosition: Boolean = false,
                       val forceUrlDisplay: Boolean = false,
                       val openURLinExternalBrowser: Boolean = false,
                       val displayUrlLabel: String? = null,
                       val displayColor: String? = null,
                       val whatsappUrl: String?,
                       val isCallEnabled: Boolean = false,
                       val isBrochureEnabled: Boolean = false,
                       val exerciseId: String?,
                       val exerciseTitle: String?,
                       val contents: List<SponsorInfoContent> = emptyList(),
                       val mediaList: List<ContentChild> = emptyList(),
                       val sponsorIds: List<SponsorId> = emptyList(),
                       val campusList: List<SponsorCampus> = emptyList(),
                       val myFutureParentBox: MyFutureBox?,
                       val emailDeliverableCheckEnabled: Boolean = false,
                       val shareLabel: String? = null,
                       val shareText: String? = null,
                       val domains: List<SponsorDomain> = emptyList(),
                       val sponsorInfoType: SponsorInfoType? = null,
                       val figures: List<SponsorInfoFigure> = emptyList()) : ContentWithMedia, MyFutureItem, ISponsorDisplayPriority {

    // Sponsor ordering through ISponsorDisplayPriority is driven only by displayFirstPosition.
    override val displayPriority: Boolean
        get() = displayFirstPosition

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SponsorInfo> = Creator()
    }

    class Creator : Parcelable.Creator<SponsorInfo> {
        /**
         * Reads mirror writeToParcel step for step, because a Parcel carries no field names and
         * only position identifies a value.
         */
        override fun createFromParcel(parcel: Parcel): SponsorInfo {
            val id = parcel.readString()
            val title = parcel.readString()
            val excerpt = parcel.readString()
            val url = parcel.readString()
            // createStringArrayList yields null only when a null list was written; tags is
            // non-null, so writeToParcel always writes a list and the later !! holds.
            val tags = parcel.createStringArrayList()
            // Any nonzero int reads as true, matching the 1/0 written for each boolean.
            val displayFirstPosition = parcel.readInt() != 0
            val forceUrlDisplay = parcel.readInt() != 0
            val openURLinExternalBrowser = parcel.readInt() != 0
            val displayUrlLabel = parcel.readString()
            val displayColor = parcel.readString()
            val whatsappUrl = parcel.readString()
            val isCallEnabled = parcel.readInt() != 0
            val isBrochureEnabled = parcel.readInt() != 0
            val exerciseId = parcel.readString()
            val exerciseTitle = parcel.readString()

            // The size prefix drives the loop; for example, a written 2 means exactly two
            // SponsorInfoContent records follow.
            val listSize = parcel.readInt()
            val contentList = ArrayList<SponsorInfoContent>(listSize)
            repeat(listSize) {
                // Contents were written by calling writeToParcel on each item directly, with no
                // class header, so they are read straight through the SponsorInfoContent creator.
                contentList.add(parcelableCreator<SponsorInfoContent>().createFromParcel(parcel))
            }

            val mediaSize = parcel.readInt()
            val mediaList = ArrayList<ContentChild?>(mediaSize)
            repeat(mediaSize) {
                // Media entries were written with writeParcelable, which stores the concrete class
                // name, so readParcelable needs a class loader to resolve the ContentChild
                // subtype.
                mediaList.add(parcel.readParcelable(SponsorInfo::class.java.classLoader))
            }

            val sponsorIdSize = parcel.readInt()
            val sponsorIdList = ArrayList<SponsorId>(sponsorIdSize)
            repeat(sponsorIdSize) {
                sponsorIdList.add(SponsorId.CREATOR.createFromParcel(parcel))
            }

            val campusSize = parcel.readInt()
            val campusList = ArrayList<SponsorCampus>(campusSize)
            repeat(campusSize) {
                campusList.add(SponsorCampus.CREATOR.createFromParcel(parcel))
            }

            // A 0 flag means no box was written and nothing follows; 1 means a full MyFutureBox
            // record comes next.
            val myFutureBox = if (parcel.readInt() == 0) {
                null
            } else {
                MyFutureBox.CREATOR.createFromParcel(parcel)
            }

            val emailDeliverableCheckEnabled = parcel.readInt() != 0
            val shareLabel = parcel.readString()
            val shareText = parcel.readString()

            val domainsSize = parcel.readInt()
            val domains = ArrayList<SponsorDomain>(domainsSize)
            repeat(domainsSize) {
                domains.add(SponsorDomain.CREATOR.createFromParcel(parcel))
            }

            // The type is stored by enum name after a presence flag. valueOf throws if the name is
            // not a constant of SponsorInfoType.
            val sponsorInfoType = if (parcel.readInt() == 0) {
                null
            } else {
                SponsorInfoType.valueOf(parcel.readString()!!)
            }

            val figuresSize = parcel.readInt()
            val figures = ArrayList<SponsorInfoFigure>(figuresSize)
            repeat(figuresSize) {
                figures.add(parcelableCreator<SponsorInfoFigure>().createFromParcel(parcel))
            }

            // Arguments are positional and follow the constructor's parameter order.
            return SponsorInfo(
                    id,
                    title,
                    excerpt,
                    url,
                    tags!!,
                    displayFirstPosition,
                    forceUrlDisplay,
                    openURLinExternalBrowser,
                    displayUrlLabel,
                    displayColor,
                    whatsappUrl,
                    isCallEnabled,
                    isBrochureEnabled,
                    exerciseId,
                    exerciseTitle,
                    contentList,
                    mediaList as List<ContentChild>,
                    sponsorIdList,
                    campusList,
                    myFutureBox,
                    emailDeliverableCheckEnabled,
                    shareLabel,
                    shareText,
                    domains,
                    sponsorInfoType,
                    figures)
        }

        /**
         * Returns an array of nulls of the requested size, as the Parcelable.Creator contract
         * expects for later filling.
         */
        override fun newArray(size: Int): Array<SponsorInfo?> {
            return arrayOfNulls(size)
        }
    }

    // 0 states that the parcel holds no special objects such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Write order here defines the wire format that Creator.createFromParcel reads back.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(title)
        parcel.writeString(excerpt)
        parcel.writeString(url)
        parcel.writeStringList(tags)
        parcel.writeInt(if (displayFirstPosition) 1 else 0)
        parcel.writeInt(if (forceUrlDisplay) 1 else 0)
        parcel.writeInt(if (openURLinExternalBrowser) 1 else 0)
        parcel.writeString(displayUrlLabel)
        parcel.writeString(displayColor)
        parcel.writeString(whatsappUrl)
        parcel.writeInt(if (isCallEnabled) 1 else 0)
        parcel.writeInt(if (isBrochureEnabled) 1 else 0)
        parcel.writeString(exerciseId)
        parcel.writeString(exerciseTitle)

        // Each content writes itself inline after the count, without a class header.
        parcel.writeInt(contents.size)
        contents.forEach {
            it.writeToParcel(parcel, flags)
        }

        // Unlike the other lists, media items are written with writeParcelable, so each carries
        // its class name for the polymorphic read.
        parcel.writeInt(mediaList.size)
        mediaList.forEach {
            parcel.writeParcelable(it, flags)
        }

        parcel.writeInt(sponsorIds.size)
        sponsorIds.forEach {
            it.writeToParcel(parcel, flags)
        }

        parcel.writeInt(campusList.size)
        campusList.forEach {
            it.writeToParcel(parcel, flags)
        }

        // A presence flag precedes the optional box so the reader knows whether to parse one.
        if (myFutureParentBox == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            myFutureParentBox.writeToParcel(parcel, flags)
        }

        parcel.writeInt(if (emailDeliverableCheckEnabled) 1 else 0)
        parcel.writeString(shareLabel)
        parcel.writeString(shareText)

        parcel.writeInt(domains.size)
        domains.forEach {
            it.writeToParcel(parcel, flags)
        }

        // Writing the enum by name rather than ordinal means reordering constants does not change
        // decoding, but renaming one does.
        if (sponsorInfoType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(sponsorInfoType.name)
        }

        parcel.writeInt(figures.size)
        figures.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    // Returns a new mutable copy, so callers can edit it without touching this instance's list.
    override fun mediaList(): MutableList<ContentChild> {
        return mediaList.toMutableList()
    }

    override fun id(): String? {
        return id
    }

    // Collects the non-null id of each SponsorId in order; for example, ids a, null, b give [a,
    // b].
    fun sponsorsIdsList() = sponsorIds.mapNotNull { it.id }.toList()

    // The first entry of sponsorIds is treated as the primary sponsor; the value is null when the
    // list is empty.
    val sponsor: SponsorId?
        get() = sponsorIds.firstOrNull()
}
