/*
 * Shows a locked PDF post as a blurred thumbnail and can open a content-locked dialog over it. The
 * companion's factory stores the category, post and dialog flag as arguments. On each start, the
 * view model is asked to load data. The data observer, registered once in onCreate, then sets the
 * title and blurred image and caches the content type, vendor id and post id. Once the first data
 * has arrived, showPopin can open the dialog, at most once per fragment instance. App foreground
 * and background changes and onPause are passed on to the view model.
 */
package com.jaldevan.balthazar.android.ui.main.annals.locked

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.databinding.FragmentAnnalOrEssentialLockedBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.utils.ImageTransformations
import com.jaldevan.balthazar.android.ui.core.utils.loadWithFile
import com.jaldevan.balthazar.android.ui.main.annals.AnnalsViewModelsFactory
import com.squareup.picasso.Transformation
import timber.log.Timber

class PostPDFLockedFragment : BaseMvvmFragment(), IContentScreen, ForegroundLifecycleCallback.Listener {

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_POST = "EXTRA_POST"
        private const val EXTRA_OPEN_POPIN = "EXTRA_OPEN_POPIN"
        private const val BLUR_RADIUS = 2

        /**
         * When openPopinWhenAttached is true, every data emission tries showPopin, but its
         * displayed flag limits this to one dialog.
         */
        fun newInstance(annalCategory: Category?, forPostWithPDF: Post?, openPopinWhenAttached: Boolean) : PostPDFLockedFragment{
            val args = Bundle()

            args.putParcelable(EXTRA_CATEGORY, annalCategory)
            args.putParcelable(EXTRA_POST, forPostWithPDF)
            args.putBoolean(EXTRA_OPEN_POPIN, openPopinWhenAttached)

            val fragment = PostPDFLockedFragment()
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Uses the default implementation from IContentScreen.
     */
    override fun getDisciplineId(): String? {
        return super<IContentScreen>.getDisciplineId()
    }

    private val viewModel: PostPDFLockedViewModel by viewModels { AnnalsViewModelsFactory() }
    private var _binding: FragmentAnnalOrEssentialLockedBinding? = null
    /**
     * Only valid between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because of the !! operator.
     */
    private val binding get() = _binding!!

    /**
     * Becomes true after the first data emission; showPopin relies on it so the three cached
     * fields below are filled before the dialog gets them.
     */
    private var isInitialized = false
    /**
     * Never reset, so a fragment instance shows the dialog at most once.
     */
    private var isContentLockedDialogDisplayed = false
    private var contentType: ContentType? = null
    private var productVendorId: String? = null
    private var fromPostId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added here and removed in onDestroy, so the app-wide callback does not keep a reference
        // to this fragment after it is destroyed.
        ForegroundLifecycleCallback.get(requireActivity().application).addListener(this)
        // The fragment itself is the observer's lifecycle owner, so data is only delivered while
        // it is started.
        subscribeObservers()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentAnnalOrEssentialLockedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // Only the hidden state is reported here.
        viewModel.onPostVisibilityChanged(false)
    }

    override fun onBecameForeground() {
        viewModel.onActivityBecameForeground()
    }

    override fun onBecameBackground() {
        viewModel.onActivityBecameBackground()
    }

    override fun onDestroy() {
        super.onDestroy()
        ForegroundLifecycleCallback.get(requireActivity().application).removeListener(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model is notified before the binding is released.
        viewModel.onViewDestroyed()
        _binding = null
    }

    override fun onStart() {
        super.onStart()
        // onStart runs every time the screen comes back, so data reloads each time. Without a
        // category nothing loads, the observer never fires and showPopin does nothing.
        arguments?.let { args ->
            // Load the data each time the screen appears
            args.getParcelable<Category>(EXTRA_CATEGORY)?.let { annalCategory ->
                viewModel.loadData(annalCategory, args.getParcelable(EXTRA_POST))
            }
        }
    }

    private fun subscribeObservers() {

        viewModel.dataState.observe(this) { dataState ->
            displayTitle(dataState.title)
            displayData(dataState.thumbnailMediaFile, dataState.postContentType, dataState.annalVendorId, dataState.post)

            this.contentType = dataState.postContentType
            this.productVendorId = dataState.annalVendorId
            this.fromPostId = dataState.post?.id
            isInitialized = true

            // Runs on every emission, including reloads from onStart.
            arguments?.let { args ->
                val shouldOpenPopin = args.getBoolean(EXTRA_OPEN_POPIN)
                if (shouldOpenPopin) {
                    showPopin()
                }
            }
        }

    }

    fun showPopin() {
        if (isInitialized && !isContentLockedDialogDisplayed) {
            isContentLockedDialogDisplayed = true

            ContentLockedDialogFragment.display(
                childFragmentManager,
                contentType ?: ContentType.CONTENT_PDF,
                productVendorId,
                fromPostId
            )
        }
    }

    private fun displayTitle(title : String?) {
        // The title is only shown when the host is PostPDFLockedActivity; other hosts ignore it.
        if (activity is PostPDFLockedActivity) {
            (activity as? PostPDFLockedActivity)?.displayTitle(title)
        }
    }

    private fun displayData(thumbnailMediaFile : MediaWithFile?, contentType: ContentType?, productVendorId : String?, fromPost: Post?) {

        val context = requireContext()
        // Built once so the local-file path and the retrieved-file path blur the image the same
        // way.
        val blurTransformation = ImageTransformations.blurTransformation(context, BLUR_RADIUS, 1)

        // A local file is used directly only if it exists on disk; otherwise the missing thumbnail
        // is requested.
        if (thumbnailMediaFile != null && thumbnailMediaFile.mediaFile != null && thumbnailMediaFile.mediaFile?.exists() == true) {
            binding.imageBlurred.loadWithFile(thumbnailMediaFile.mediaFile!!, picassoTransformations = arrayOf(blurTransformation))

        } else {
            //try to retrieve thumbnail image file to blur it
            val urlOrStoreId =
                if (thumbnailMediaFile != null) thumbnailMediaFile.media?.thumbnailUrl else null

            // When the thumbnail URL is null or empty, no image is loaded at all.
            if (!urlOrStoreId.isNullOrEmpty()) {
                viewModel.getMissingThumbnailFile(thumbnailMediaFile) { retrievedFile ->
                    if (retrievedFile != null && retrievedFile.mediaFile != null) {
                        // The callback can arrive after the fragment is detached; the context
                        // check skips loading in that case.
                        if (this@PostPDFLockedFragment.context != null) {
                            try {
                                binding.imageBlurred.loadWithFile(retrievedFile.mediaFile!!, picassoTransformations = arrayOf(blurTransformation))
                            } catch (ex: Exception) {
                                // Load failures are only logged, and the image view is left as it
                                // was.
                                Timber.e("Error blurring image")
                            }
                        }
                    }
                }
            }
        }
    }

}
