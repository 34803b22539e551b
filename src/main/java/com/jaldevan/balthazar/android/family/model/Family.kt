/*
 * Family membership and invitation data; avatarMediaFile is set after construction and, lying
 * outside the constructor, is ignored by equals, hashCode and copy.
 */
package com.jaldevan.balthazar.android.family.model

import com.jaldevan.balthazar.android.content.model.MediaWithFile

data class Family(
    val isMemberInFamily: Boolean,
    val avatarMediaId: String?,
    val maxMemberCount: Int,
    val code: String?,
    val invitationDeeplink: String?,
    val invitationCodeLength: Int,
    val faqUrl: String?
) {
    var avatarMediaFile: MediaWithFile? = null
}
