/*
 * Turns a network box tree into a MyFutureBox tree by recursion. The box's own fields are copied
 * first. Each child is then mapped by its runtime type: sponsor info children get a childless copy
 * of this box as their parent, and nested boxes are mapped recursively. Children of any other type
 * are skipped. The collected list is assigned to the box only after every child is processed.
 */
package com.jaldevan.balthazar.android.business.network.mappers.myfuture

import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureItem
import com.jaldevan.balthazar.android.business.network.entities.ApiMyFutureBox
import com.jaldevan.balthazar.android.business.network.entities.ApiSponsorInfo
import com.jaldevan.balthazar.android.business.network.mappers.sponsors.ApiSponsorInfoMapper
import com.jaldevan.balthazar.android.core.mappers.Mapper
import com.jaldevan.balthazar.android.core.utils.TextUtils

class ApiMyFutureBoxMapper : Mapper<ApiMyFutureBox?, MyFutureBox?> {
    override fun map(model: ApiMyFutureBox?): MyFutureBox? {
        model?: return null

        val box = MyFutureBox(
            model.id,
            model.title,
            model.icon,
            model.backgroundColor,
            model.type,
            appEventSectionId = model.appEventSectionId,
            doNotShuffleChildren = model.doNotShuffle,
            emptyMessage = model.emptyMessage,
            libraryBookId = model.libraryBook,
            matchMyWishedDomains = model.matchMyWishedDomains,
            matchOtherWishedDomains = model.matchOtherWishedDomains,
            deeplink = model.deeplink,
            matchMyWishedDomainsRootBox = model.matchMyWishedDomainsRoot,
            hidden = model.hidden
        )

        val children = mutableListOf<MyFutureItem>()

        model.children?.forEach {
            when(it) {
                is ApiSponsorInfo -> {
                    // The copy is taken before children are assigned and has its list cleared
                    // explicitly, so each sponsor info keeps the parent's fields but not the
                    // parent's child list. A null result from the sponsor mapper is discarded.
                    ApiSponsorInfoMapper().map(it,
                        box.copy( children = emptyList() ))?.let { child ->
                        children.add(child)
                    }
                }
                is ApiMyFutureBox -> {
                    // Nested boxes recurse through a fresh mapper; a child whose id
                    // TextUtils.isEmpty reports as empty is dropped, along with its whole subtree.
                    ApiMyFutureBoxMapper().map(it)?.let { child ->
                        if(!TextUtils.isEmpty(child.id)) {
                            children.add(child)
                        }
                    }
                }
            }
        }

        // Assigned after the loop, so the children order follows the network order minus skipped
        // entries.
        box.children = children

        return box
    }
}
