/*
 * Contract for view models that resolve where to navigate for a category, a chapter or a single
 * post. Each result is delivered through a callback, which may receive null.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post

interface ViewModelWithCategoryNavigation {

    fun getNavigableDestinationForCategory(
        category: Category?,
        onDestinationFound: (NavigableDestination?) -> Unit
    )

    fun getNavigableDestinationForChapter(
        chapterCategory: Category?,
        onDestinationFound: (chapterDestination: NavigableDestination?) -> Unit
    )

    /**
     * Unlike the other two, both the parent category and the post are required here.
     */
    fun getNavigableDestinationForSinglePost(
        parentCategory: Category,
        post: Post,
        onDestinationFound: (NavigableDestination?) -> Unit
    )

}
