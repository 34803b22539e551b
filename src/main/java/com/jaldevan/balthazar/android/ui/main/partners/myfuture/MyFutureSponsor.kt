package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias

/**
 * One sponsor of a list opened on the sponsor pages, with its place in that list.
 */
data class MyFutureSponsor(
    val sponsorInfo: SponsorInfoWithMedias?,
    val position: Int,
    val count: Int
) {
    companion object {
        /**
         * [position] is the index of [sponsorInfo] in [sponsorInfos], or -1 when it is not there.
         */
        fun createMyFutureSponsor(sponsorInfo: SponsorInfoWithMedias?, sponsorInfos: List<SponsorInfoWithMedias?>): MyFutureSponsor =
            MyFutureSponsor(sponsorInfo, sponsorInfos.indexOf(sponsorInfo), sponsorInfos.size)
    }
}
