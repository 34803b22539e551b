/*
 * Models a tree node whose children are nested MyFutureBox nodes or SponsorInfo entries, with
 * display settings and Parcel support. Recursive helpers walk the children: hasLeaves looks for a
 * sponsor anywhere below, safeChildren filters direct children for display, and the descendant
 * collectors flatten the tree. writeToParcel and CREATOR.createFromParcel must handle fields in
 * exactly the same order, so adding a field means editing both in step.
 */
package com.jaldevan.balthazar.android.business.model.myfuture

import android.os.Parcel
import android.os.Parcelable
import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfo
import com.jaldevan.balthazar.android.content.model.MediaWithFile

data class MyFutureBox(
    val id: String?,
    val title: String?,
    var icon: String?,
    var backgroundColorCode: String?,
    val type: String?,
    val appEventSectionId: String?,
    val doNotShuffleChildren: Boolean?,
    val emptyMessage: String?,
    val libraryBookId: String?,
    val matchMyWishedDomains: Boolean,
    val matchOtherWishedDomains: Boolean,
    val deeplink: String?,
    val matchMyWishedDomainsRootBox: Boolean,
    var children: List<MyFutureItem>? = null,
    val hidden: Boolean
) : MyFutureItem {

    var iconMediaFile: MediaWithFile? = null
    var forceDisplayAsBoxWithBoxes: Boolean = false

    //compute list of children excluding the hidden and the empty boxes
    val safeChildren: List<MyFutureItem>? get() {
        // Only direct children are filtered; nested boxes keep their own unfiltered lists. Any
        // child that is neither SponsorInfo nor MyFutureBox is dropped, and null children yields
        // null.
        return children?.mapNotNull {child ->
            when(child){
                is SponsorInfo -> return@mapNotNull child
                is MyFutureBox -> {
                    if(child.hidden) return@mapNotNull null //a hidden box is a removed box
                    // A box with no sponsor beneath it still stays when it is a banner, has a
                    // non-empty deeplink, or has type "libraryBook". For example, a box with no
                    // sponsors, no deeplink and an emptyMessage of "" is removed, while the same
                    // box with a non-empty emptyMessage stays.
                    if(!child.hasLeaves() && !child.isBoxWithDeeplink() && child.type != "libraryBook") {
                        val emptyMessage = child.emptyMessage
                        if (emptyMessage == null || emptyMessage.isEmpty()) {
                            return@mapNotNull null //hide the box if it has no content and no empty message
                        }
                    }
                    return@mapNotNull child
                }
                else -> return@mapNotNull null
            }
        }
    }

    /**
     * Searches depth-first and returns false for null or empty children, or for a chain of boxes
     * with no SponsorInfo anywhere below.
     */
    fun hasLeaves(): Boolean {
        var hasLeaves = false
        children?.let { children ->
            for (child in children) {
                // Each child overwrites the flag, so the break right after it is what keeps a
                // found sponsor from being reset by a later sibling.
                when (child) {
                    is MyFutureBox -> hasLeaves = child.hasLeaves()
                    is SponsorInfo -> hasLeaves = true
                }
                if (hasLeaves) break
            }
        }
        return hasLeaves
    }

    /**
     * Checks direct children only and stops at the first box found.
     */
    fun containsOtherBoxes(): Boolean {
        children?.let {
            for (child in it) {
                if (child is MyFutureBox) {
                    return true
                }
            }
        }
        return false
    }

    fun getSponsorChildrenCount(): Int {
        // Counts direct SponsorInfo children only, giving 0 when children is null. For example,
        // children [sponsor, box with 3 sponsors, sponsor] gives 2.
        return children?.filterIsInstance(SponsorInfo::class.java)?.size ?: 0
    }

    /**
     * Depth-first, so a child box's sponsors appear before those of later siblings. For example,
     * [sponsor A, box with sponsor B, sponsor C] gives [A, B, C].
     */
    fun getSponsorChildrenDescendants(): List<SponsorInfo> {
        val sponsorDescendants = mutableListOf<SponsorInfo>()
        children?.forEach {
            when (it) {
                is MyFutureBox -> {
                    sponsorDescendants.addAll(it.getSponsorChildrenDescendants())
                }
                is SponsorInfo -> {
                    sponsorDescendants.add(it)
                }
            }
        }
        return sponsorDescendants
    }

    /**
     * Recomputed on every read. The order is pre-order: each box comes before its own descendants.
     */
    val boxesChildrenDescendants: List<MyFutureBox> get() {
        val descendants = mutableListOf<MyFutureBox>()
        children?.forEach {
            when (it) {
                is MyFutureBox -> {
                    descendants.add(it)
                    descendants.addAll(it.boxesChildrenDescendants)
                }
            }
        }
        return descendants
    }

    fun isBoxWithDeeplink(): Boolean{
        // A "banner" type counts even when deeplink is null, while an empty deeplink string does
        // not count.
        return ((type == "banner") || (deeplink?.isNotEmpty() == true))
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(title)
        out.writeString(icon)
        out.writeString(backgroundColorCode)
        out.writeString(type)
        out.writeString(appEventSectionId)
        // nullable flag: presence marker followed by the value
        if (doNotShuffleChildren == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (doNotShuffleChildren) 1 else 0)
        }
        out.writeString(emptyMessage)
        out.writeString(libraryBookId)
        out.writeInt(if (matchMyWishedDomains) 1 else 0)
        out.writeInt(if (matchOtherWishedDomains) 1 else 0)
        out.writeString(deeplink)
        out.writeInt(if (matchMyWishedDomainsRootBox) 1 else 0)
        val children = children
        // Writes a presence marker and then the size and each child, so that null and empty lists
        // survive the round trip as different values.
        if (children == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(children.size)
            for (child in children) {
                out.writeParcelable(child, flags)
            }
        }
        out.writeInt(if (hidden) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<MyFutureBox> {
        override fun createFromParcel(parcel: Parcel): MyFutureBox {
            val id = parcel.readString()
            val title = parcel.readString()
            var icon = parcel.readString()
            var backgroundColorCode = parcel.readString()
            val type = parcel.readString()
            val appEventSectionId = parcel.readString()
            // The second readInt runs only when the presence marker is non-zero, which mirrors the
            // writer's layout.
            val doNotShuffleChildren = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val emptyMessage = parcel.readString()
            val libraryBookId = parcel.readString()
            val matchMyWishedDomains = parcel.readInt() != 0
            val matchOtherWishedDomains = parcel.readInt() != 0
            val deeplink = parcel.readString()
            val matchMyWishedDomainsRootBox = parcel.readInt() != 0
            var myFutureItems: ArrayList<MyFutureItem?>? = null
            // The children are read back in the written order with this class's class loader, so
            // nested boxes and sponsors are rebuilt recursively.
            if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                myFutureItems = ArrayList(size)
                for (i in 0 until size) {
                    myFutureItems.add(parcel.readParcelable(MyFutureBox::class.java.classLoader))
                }
            }
            // hidden is written last, so it must also be read last.
            var hidden = parcel.readInt() != 0

            @Suppress("UNCHECKED_CAST")
            return MyFutureBox(
                id,
                title,
                icon,
                backgroundColorCode,
                type,
                appEventSectionId,
                doNotShuffleChildren,
                emptyMessage,
                libraryBookId,
                matchMyWishedDomains,
                matchOtherWishedDomains,
                deeplink,
                matchMyWishedDomainsRootBox,
                myFutureItems as List<MyFutureItem>?,
                hidden
            )
        }

        override fun newArray(size: Int): Array<MyFutureBox?> {
            return arrayOfNulls(size)
        }
    }
}
