/*
 * Pairs an optional post with an optional logo media file, and both may be null.
 */
package com.jaldevan.balthazar.android.content.model

data class PostWithLogo(
        val post: Post?,
        val logo: MediaWithFile?)
