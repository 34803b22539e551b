/*
 * Hosts the tablet list of course posts. It reads the posts, the parent category and an optional
 * preselected post id from the arguments that `newInstance` stores. In `onViewCreated` it builds
 * the adapter and asks the presenter to load. The presenter answers through `displayPostList` and
 * `onPostChapterSelected`; the first list shown auto-selects a post, and each selection is
 * forwarded to the activity if it implements `CoursePostListFragmentListener`. Between `onCreate`
 * and `onDestroy` the fragment is registered with `ForegroundLifecycleCallback` and relays
 * foreground and background changes to the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.databinding.FragmentListOnlyBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment

import java.util.ArrayList

import kotlin.math.max

class TabletCoursePostListFragment: MvpFragment<TabletCoursePostListMvp.IPresenter>(), IContentScreen, TabletCoursePostListMvp.IView, ForegroundLifecycleCallback.Listener {

    private var _binding: FragmentListOnlyBinding? = null
    /**
     * Valid only between `onCreateView` and `onDestroyView`; outside that window, `checkNotNull`
     * throws `IllegalStateException`.
     */
    private val binding get() = checkNotNull(_binding)

    /**
     * Recreated in each `onViewCreated`, so a recreated view starts again with `selectedPosition`
     * at -1 and auto-selects again.
     */
    private var adapter: TabletCoursePostListAdapter? = null
    private var mListener: CoursePostListFragmentListener? = null
    private var postList: List<Post>? = null
    private var parentCategory: Category? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentListOnlyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null && arguments!!.containsKey(POSTS_LIST_EXTRA_KEY)) {
            postList = arguments?.getParcelableArrayList(POSTS_LIST_EXTRA_KEY)
            parentCategory = arguments?.getParcelable("EXTRA_CATEGORY")
        }

        // Registered for the whole fragment lifetime, not just while the view exists, and removed
        // again in `onDestroy`.
        activity?.application?.let {
            ForegroundLifecycleCallback.get(it).addListener(this)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is optional: without it, a selection only moves the highlight in the list.
        if (activity is CoursePostListFragmentListener) {
            mListener = activity as CoursePostListFragmentListener?
        }
        // The adapter must exist before loading, since the presenter's `displayPostList` callback
        // writes into it.
        setupListRecyclerview()
        presenter?.loadCoursePosts(parentCategory, postList)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is told before `_binding` is cleared.
        presenter?.onViewDestroyed()
        _binding = null
    }

    override fun onDestroy() {
        activity?.application?.let {
            ForegroundLifecycleCallback.get(it).removeListener(this)
        }
        super.onDestroy()
    }

    override fun createPresenter(): TabletCoursePostListMvp.IPresenter {
        // Each service is looked up by its feature key and cast; a service of another type throws
        // `ClassCastException` here.
        return TabletCoursePostListPresenter(
                ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource,
                ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService,
                ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
        )
    }

    private fun setupListRecyclerview() {
        // The presenter is shared with the adapter so that row taps reach it directly.
        adapter = TabletCoursePostListAdapter(presenter)
        binding.listRecyclerview.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        binding.listRecyclerview.adapter = adapter
    }

    override fun onPostChapterSelected(position: Int, item: Post?) {
        // The highlight moves before the activity is told, so the list already shows the new
        // choice.
        adapter?.selectedPosition = position
        mListener?.onPostChapterSelected(item)
    }

    override fun displayPostList(posts: List<Post>) {
        adapter?.setItemList(posts)

        // Only the first list auto-selects; later calls keep the current selection.
        if (adapter?.selectedPosition == -1) {
            // select the preselected post, or the first one by default
            val preselectedPostId = arguments?.getString(POSTS_PRESELECTED_POST_ID)
            // This gives -1 when the preselected id is absent or matches no post.
            var postSelectedIdx = posts.filterNotNull().indexOfFirst { it.id == preselectedPostId }

            // Clamps -1 to 0, so a missing or unknown id selects the first post.
            postSelectedIdx = max(0, postSelectedIdx)

            // The auto-selection goes through the same presenter path as a user tap.
            presenter?.onPostClicked(postSelectedIdx, posts[postSelectedIdx])
            adapter?.selectedPosition = postSelectedIdx
        }
    }

    override fun onBecameForeground() {
        presenter?.onActivityBecameForeground()
    }

    override fun onBecameBackground() {
        presenter?.onActivityBecameBackground()
    }

    interface CoursePostListFragmentListener {
        fun onPostChapterSelected(item: Post?)
    }

    companion object {
        /**
         * Argument keys; the category uses the literal "EXTRA_CATEGORY" both here in `newInstance`
         * and in `onCreate`.
         */
        private const val POSTS_LIST_EXTRA_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.TabletCoursePostListFragment.postLists"
        private const val POSTS_PRESELECTED_POST_ID = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.TabletCoursePostListFragment.postSelected"
        /**
         * All three values are stored even when null; `onCreate` reads the posts and category only
         * when the posts key is present.
         */
        fun newInstance(parentCategory: Category?, postList: ArrayList<Post>?, preselectedPostId: String?): TabletCoursePostListFragment {
            val fragment = TabletCoursePostListFragment()
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", parentCategory)
            args.putParcelableArrayList(POSTS_LIST_EXTRA_KEY, postList)
            args.putString(POSTS_PRESELECTED_POST_ID, preselectedPostId)

            fragment.arguments = args
            return fragment
        }
    }
}
