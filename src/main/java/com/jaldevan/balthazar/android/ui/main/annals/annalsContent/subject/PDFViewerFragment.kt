/*
 * Shows a PDF in a fragment, opened either for a post (with its category and lock status) or for a
 * sponsor-info media id, and lets the user download or share it. The two factory functions put
 * their inputs into the arguments Bundle. onResume then asks the view model to load the PDF, and
 * the view model's dataState drives the screen: it shows the file in the PDF view, reports missing
 * content, or copies a ready file to the download directory. Permission results reach the stored
 * download callback through onRequestPermissionsResult. Between onCreate and onDestroy the
 * fragment is registered with an application-wide foreground callback and forwards foreground and
 * background changes to the view model.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.google.android.material.snackbar.Snackbar
import com.jaldevan.balthazar.android.app.ForegroundLifecycleCallback
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.MediaWithFile
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.utils.file.FileUtils
import com.jaldevan.balthazar.android.core.utils.file.FileUtils.DownloadFileDeviceCallback
import com.jaldevan.balthazar.android.databinding.FragmentTrainingAnnalsSubjectBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.IContentScreen
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.main.annals.AnnalsViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity
import com.jaldevan.testsdefrancaisv2.R
import java.io.File
import timber.log.Timber

/**
 * Implements the PDF view's page and load listeners and the foreground listener, so those
 * components call straight back into this instance.
 */
class PDFViewerFragment : BaseMvvmFragment(),
    IContentScreen, OnPageChangeListener, OnLoadCompleteListener, ForegroundLifecycleCallback.Listener {

    companion object {
        private const val POST_EXTRA_KEY = "EXTRA_POST"
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_CONTENT_LOCKED_STATUS = "EXTRA_CONTENT_LOCKED_STATUS"
        /**
         * These three keys are public; onResume reads them only when no post was set in onCreate.
         */
        const val EXTRA_SPONSORINFO_CONTENT_MEDIA_PDF_ID =
            "EXTRA_SPONSORINFO_CONTENT_MEDIA_PDF_ID"
        const val EXTRA_SPONSORINFO_ID = "EXTRA_SPONSORINFO_ID"
        const val EXTRA_SPONSORINFO_CONTENT_TITLE = "EXTRA_SPONSORINFO_CONTENT_TITLE"

        /**
         * Any argument may be null. A null post still stores POST_EXTRA_KEY, so onCreate takes the
         * post branch but post stays null, and onResume then finds no sponsor id and loads
         * nothing.
         */
        fun newInstanceForPost(
            category: Category?,
            post: Post?,
            contentLockStatus: ContentLockStatus?
        ): PDFViewerFragment {
            val arguments = Bundle().apply { 
                putParcelable(POST_EXTRA_KEY, post)
                putParcelable(EXTRA_CATEGORY, category)
                putSerializable(EXTRA_CONTENT_LOCKED_STATUS, contentLockStatus)
            }
            return PDFViewerFragment().apply { this.arguments = arguments }
        }

        fun newInstanceForSponsorInfoContent(sponsorInfoId: String?, mediaPDFId: String?, sponsorinfoContentTitle: String?): PDFViewerFragment {
            val arguments = Bundle().apply {
                putString(EXTRA_SPONSORINFO_CONTENT_MEDIA_PDF_ID, mediaPDFId)
                putString(EXTRA_SPONSORINFO_ID, sponsorInfoId)
                putString(EXTRA_SPONSORINFO_CONTENT_TITLE, sponsorinfoContentTitle)
            }
            return PDFViewerFragment().apply { this.arguments = arguments }
        }
    }

    /**
     * Scoped to this fragment and built by AnnalsViewModelsFactory, so it survives view recreation
     * but not the fragment itself.
     */
    private val viewModel: PDFViewerViewModel by viewModels { AnnalsViewModelsFactory() }
    private var _binding: FragmentTrainingAnnalsSubjectBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws,
     * which is why onPageChanged uses _binding instead.
     */
    private val binding get() = _binding!!
    private var rootView: View? = null
    private var post: Post? = null
    private var annalsCategory: Category? = null
    /**
     * Guards displayPdf, so that repeated PDFForDisplayLoaded emissions, such as those after each
     * onResume load request, do not reload the view.
     */
    private var pdfLoaded = false
    private var permissionGranted: Boolean? = null
    /**
     * Kept as a field so that onRequestPermissionsResult can resume the pending copy after the
     * permission dialog returns.
     */
    private var fileDownloadCallback: DownloadFileDeviceCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments?.containsKey(POST_EXTRA_KEY) == true) {
            post = arguments?.getParcelable(POST_EXTRA_KEY)
            annalsCategory = arguments?.getParcelable(EXTRA_CATEGORY)
        }
        // Subscribed once per fragment instance in onCreate, so recreating the view does not add
        // duplicate observers.
        subscribeObservers()

        // Paired with removeListener in onDestroy; without that the application-level callback
        // would keep a reference to this fragment.
        ForegroundLifecycleCallback.get(requireActivity().application).addListener(this)
    }
    
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding =
        FragmentTrainingAnnalsSubjectBinding.inflate(inflater, container, false)
        rootView = binding.root
        
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view model is notified before the binding is cleared.
        viewModel.onViewDestroyed()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.trainingAnnalsSubjectDownloadButton.setOnClickListener {
            viewModel.onDownloadButtonClicked()
        }

        binding.trainingAnnalsSubjectShareButton.setOnClickListener {
            viewModel.onShareButtonClicked()
        }

        // The spinner stays visible until loadComplete or displayNoContentError hides it.
        binding.progressBar.visibility = View.VISIBLE
        // Only sub-chapter categories retitle the toolbar; a missing post or title gives an empty
        // title.
        if(ContentType.SUB_CHAPTER == annalsCategory?.contentType){
            (activity as? AnnalOrEssentialActivity)?.apply {
                setToolbarTitle(this@PDFViewerFragment.post?.title?:"")
            }

        }
    }
    
    override fun onPause() {
        super.onPause()
        viewModel.onPostVisibilityChanged(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        ForegroundLifecycleCallback.get(requireActivity().application).removeListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Check PDF view file
        post?.let {
            // A load is requested on every resume; the lock status becomes null if it is absent or
            // not a ContentLockStatus.
            viewModel.loadPDFForPost(it, annalsCategory, arguments?.getSerializable(EXTRA_CONTENT_LOCKED_STATUS) as? ContentLockStatus)
        } ?: arguments?.let { args ->
            val mediaPdfFileId = args.getString(EXTRA_SPONSORINFO_CONTENT_MEDIA_PDF_ID)
            // A missing or blank media id skips loading, so the spinner is left showing.
            mediaPdfFileId?.takeIf { it.isNotBlank() }?.let {
                viewModel.loadPDFForSponsorInfoContent(arguments?.getString(EXTRA_SPONSORINFO_ID), it, arguments?.getString(EXTRA_SPONSORINFO_CONTENT_TITLE))
            }
        }

        // Check authorization for file writing
        permissionGranted
            ?.let {
                if (it) {
                    viewModel.onWriteStoragePermissionGranted()
                } else {
                    displayDownloadPermissionError()
                }
            }
        permissionGranted = null
    }

    override fun onBecameForeground() {
        viewModel.onActivityBecameForeground()
    }

    override fun onBecameBackground() {
        viewModel.onActivityBecameBackground()
    }

    private fun subscribeObservers() {
        subscribeCommonObservers(viewModel)
        // Only three states change the UI; every other state is ignored here.
        viewModel.dataState.observe(this) { state ->
            when (state) {
                ViewPDFDataState.NoPDFFound -> displayNoContentError()
                is ViewPDFDataState.PDFForDisplayLoaded -> displayPdf(state.pdfFile, state.assetPdfFilename)
                is ViewPDFDataState.PDFForDownloadReady -> copyFileToDownloadDir(state.filePublicName, state.mimeType, state.pdfFile)
                else -> {}
            }
        }
    }

    private fun displayPdf(pdfFile: MediaWithFile, assetPdfFilename: String?) {
        if (pdfLoaded) return

        try {
            // The asset is used only when both mediaUri and assetPdfFilename are non-null,
            // otherwise mediaFile. If both mediaUri and mediaFile are null, the configurator is
            // null, nothing loads, and pdfLoaded is still set.
            val pdfViewConfigurator = if (pdfFile.mediaUri != null && assetPdfFilename != null) {
                binding.trainingAnnalsSubjectPdfView.fromAsset(assetPdfFilename)
            } else if (pdfFile.mediaFile != null) {
                binding.trainingAnnalsSubjectPdfView.fromFile(pdfFile.mediaFile)
            } else null
            // Pages swipe horizontally with fling, starting at page 0; this fragment receives page
            // changes and load completion.
            pdfViewConfigurator?.enableSwipe(true)
                ?.enableDoubletap(true)
                ?.enableSwipe(true)
                ?.swipeHorizontal(true)
                ?.defaultPage(0)
                ?.pageFling(true)
                ?.onPageChange(this@PDFViewerFragment)
                ?.onLoad(this@PDFViewerFragment)
                ?.load()
            pdfLoaded = true
        } catch (e: Exception) {
            // pdfLoaded stays false after a failure, so a later display state can try again.
            Timber.e("Error loading PDF file in PDFView")
        }
    }

    override fun loadComplete(nbPages: Int) {
        // nbPages is unused; finishing the load only hides the spinner.
        binding.progressBar.visibility = View.GONE
    }
    private fun copyFileToDownloadDir(filePublicName: String?, mimeType: String?, pdfFile: File) {
        // A new callback is built for each ready state and replaces the stored one, so a late
        // permission result copies the most recent file.
        fileDownloadCallback = object : DownloadFileDeviceCallback {
            override fun onSuccess() {
                Snackbar.make(view!!, R.string.training_annals_annalsContentScreen_subject_download_success_text, Snackbar.LENGTH_SHORT).show()
            }

            override fun onError() {
                SimpleDialogFragment.newInstance(
                    getLabel(this@PDFViewerFragment, R.string.training_annals_annalsContentScreen_subject_download_error_android_text)
                ).show(parentFragmentManager, "SimpleDialogFragment")
            }

            // Repeats the same copy with the same name, type and file once permission arrives.
            override fun onPermissionGranted() {
                FileUtils.copyFileToDownloadDir(this@PDFViewerFragment, filePublicName, mimeType, pdfFile, fileDownloadCallback)
            }

            override fun onPermissionDenied() {
                displayDownloadPermissionError()
            }
        }
        // Whether the copy succeeds, fails or needs permission is reported through the callback
        // above.
        FileUtils.copyFileToDownloadDir(this, filePublicName, mimeType, pdfFile, fileDownloadCallback)
    }

    private fun displayDownloadPermissionError() {
        SimpleDialogFragment.newInstance(
            getLabel(this, R.string.training_annals_annalsContentScreen_subject_download_permission_error_android_text)
        ).show(parentFragmentManager, "SimpleDialogFragment")
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
    ) {
        if (requestCode == FileUtils.PERMISSION_STORAGE_REQUEST_CODE) {
            // Any denied entry shows the error. An empty grantResults contains no denial, so it
            // falls through to the granted branch.
            if (grantResults.toList().contains(PackageManager.PERMISSION_DENIED)) {
                displayDownloadPermissionError()
            } else {
                fileDownloadCallback?.onPermissionGranted()
            }
        }
    }

    override fun onPageChanged(page: Int, pageCount: Int) {
        // The PDF view reports zero-based pages, so page 0 of 12 is shown with the values 1 and
        // 12.
        _binding?.trainingAnnalsSubjectPageCounterTextview?.text = getLabel(
                this,
                R.string.training_annals_annalsContentScreen_subject_page_counter_text,
                page + 1,
                pageCount
            )
    }

    private fun displayNoContentError() {
        binding.progressBar.visibility = View.GONE
        // When offline, the message tells the user that the internet is unreachable rather than
        // giving the generic no-content title.
        if (!ConnectivityUtils.isOnline(requireContext())) {
        Toast.makeText(
            context,
            getLabel(this, R.string.courseAndQuiz_quizChapterListScreen_mediaDownload_internetNotReachable_message_text),
            Toast.LENGTH_SHORT
        ).show()
        } else {
            Toast.makeText(
                context,
                getLabel(this, R.string.common_errorView_noContentError_title),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
