/*
 * Records a video from the front camera with Camera2 and MediaRecorder, then passes the saved file
 * to a review screen. onResume starts a background handler thread and opens the camera once the
 * TextureView is ready, the device callback starts a preview session, and onPause closes
 * everything. A take runs: countdown, then a session feeding both preview and recorder, then stop
 * or max duration, which saves and opens review; reset deletes the file and returns to preview. A
 * one-permit semaphore orders camera opening against closing. If the camera fails, a dialog offers
 * the system camera app, whose result is copied into an app file.
 */
package com.jaldevan.balthazar.android.ui.oral.video.record

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.media.MediaRecorder
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Size
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import com.jaldevan.balthazar.android.databinding.FragmentCamera2RecordingBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.OnBackPressedListener
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.core.utils.AnimateUtils
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.oral.video.review.VideoAutoReviewActivity
import com.jaldevan.balthazar.android.ui.oral.video.subject.OralSubjectSelectionDialogFragment
import timber.log.Timber
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Serves as the MVP view and holds all camera and recording state; onVideoSaved is the one place
 * here that calls into the presenter.
 */
class Camera2RecordingFragment : MvpFragment<VideoRecordingMvp.IPresenter>(), OnBackPressedListener, VideoRecordingMvp.IView, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Non-null only between onCreateView and onDestroyView. Callbacks that may fire after the view
     * is gone (camera threads, timers, dialogs) use _binding?. because binding would throw.
     */
    private var _binding: FragmentCamera2RecordingBinding? = null
    private val binding get() = _binding!!

    /**
     * Texture that handle the camera video/camera preview
     */
    private lateinit var textureView: TextureView
    /**
     * Chosen in openCamera. startPreview, startRecordingVideo and configureTransform all read it,
     * so they assume openCamera has already run.
     */
    private var previewSize: Size? = null

    /**
     * Replaced on each blinkTimerAnimation call; cancelling it stops the red indicator from
     * blinking while paused or stopped.
     */
    private var blinkAnimation: Animation? = null

    /**
     * Output file of the current take. initMediaRecorder creates it lazily, and it is reused until
     * stopRecordingVideo saves or deletes the file and sets it back to null.
     */
    private var nextVideoAbsolutePath: String? = null

    /**
     * Created on each camera open and released in closeCamera. Between takes it is only stopped
     * and reset, so the same instance is configured again for the next recording.
     */
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Becomes true only on the UI thread, after the recording session is configured and the
     * recorder has started. It decides whether the start button pauses and whether closing asks
     * for confirmation.
     */
    private var isRecordingVideo = false

    /**
     * While true, the timer tick stops adding time. The reset and close dialogs read it to restore
     * the earlier pause state.
     */
    var paused = false

    /**
     * Size of the chosen capture resolution
     */
    private lateinit var videoSize: Size

    /**
     * Sensor rotation in degrees from the camera characteristics, passed with videoSize to the
     * recorder setup.
     */
    @Suppress("deprecation")
    private var sensorOrientation = 0

    /**
     * startPreview rebuilds it with the preview surface only, and startRecordingVideo with preview
     * plus recorder surface. updatePreview sends whichever was built last as the repeating
     * request.
     */
    private lateinit var previewRequestBuilder: CaptureRequest.Builder

    /**
     * [CameraDevice].
     */
    private var cameraDevice: CameraDevice? = null

    /**
     * A [CameraCaptureSession] for camera preview.
     */
    private var captureSession: CameraCaptureSession? = null

    /**
     * An additional thread for running tasks that shouldn't block the UI.
     */
    private var backgroundThread: HandlerThread? = null

    /**
     * A [Handler] for running tasks in the background.
     */
    private var backgroundHandler: Handler? = null
    /**
     * A [Semaphore] to prevent the app from exiting before closing the camera.
     */
    private val cameraOpenCloseLock = Semaphore(1)

    /**
     * Drives only the visible 3-2-1 countdown; the recording itself is started by the separately
     * posted pendingRecordingStart.
     */
    private var countdownTimer: CountDownTimer? = null

    /**
     * Kept so that a second start tap or onDestroy can cancel a start that is still waiting out
     * the countdown.
     */
    private var pendingRecordingStart: Runnable? = null

    /**
     * Elapsed recorded time in milliseconds. timerRunnable adds 1000 ms per step, and it is set to
     * zero on stop and before each start.
     */
    private var videoDurationInMs = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCamera2RecordingBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this._binding = null
    }

    /**
     * Fetches the three services from ServiceProvider and casts them; a service of another type
     * would throw here when the presenter is created.
     */
    override fun createPresenter(): VideoRecordingMvp.IPresenter {
        return VideoRecordingPresenter(
            (ServiceProvider.getCoreService(FeatureCore.ANALYTICS) as IAnalyticsManager),
            (ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource),
            (ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_EXERCISE) as ExerciseProgressionsService)
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        logDebug("onViewCreated")

        // Stored in a lateinit field that onResume reads, so onResume must run after this.
        textureView = view.findViewById(R.id.texture_view)

        // Once recording, the start button switches to pause/resume; see
        // onStartOrPauseRecordClicked.
        binding.btnStart.setOnClickListener { onStartOrPauseRecordClicked() }
        binding.btnStop.setOnClickListener { onStopClicked() }
        binding.btnClose.setOnClickListener { onCloseButtonClicked() }
        binding.btnReset.setOnClickListener { onResetButtonClicked() }
    }

    override fun onResume() {
        super.onResume()

        // Must come before the camera opens: the capture sessions post their callbacks and
        // repeating requests to backgroundHandler.
        startBackgroundThread()

        logDebug("onResume")

        // When the screen is turned off and turned back on, the SurfaceTexture is already
        // available, and "onSurfaceTextureAvailable" will not be called. In that case, we can open
        // a camera right away.
        if (textureView.isAvailable) {
            openCamera(textureView.width, textureView.height)
        } else {
            // Otherwise openCamera waits for onSurfaceTextureAvailable, which supplies the surface
            // size.
            textureView.surfaceTextureListener = surfaceTextureListener
        }

    }

    override fun onPause() {
        logDebug("onPause")
        // The camera is closed before the thread stops, so sessions using backgroundHandler are
        // torn down while its looper still runs.
        closeCamera()
        stopBackgroundThread()
        super.onPause()
    }

    override fun onDestroy() {
        logDebug("onDestroy")
        // Both were posted on the main-looper handler, which outlives the fragment. Removing them
        // stops the tick and any pending start from running on a destroyed fragment.
        handler.removeCallbacks(timerRunnable)
        pendingRecordingStart?.let { handler.removeCallbacks(it) }
        super.onDestroy()
    }

    override fun onBackPressed() {
        onCloseButtonClicked()
    }

    /******
     * Background thread
     * ****/

    /**
     * Starts a background thread and its [Handler].
     */
    private fun startBackgroundThread() {
        logDebug("startBackgroundThread")
        // Each call creates a new thread; stopBackgroundThread in onPause is its pair, so
        // pause/resume cycles do not pile up threads.
        backgroundThread = HandlerThread("CameraBackground").also { it.start() }
        backgroundHandler = Handler(backgroundThread!!.looper)
    }

    /**
     * Stops the background thread and its [Handler].
     */
    private fun stopBackgroundThread() {
        // quitSafely lets messages already due run first, and join waits for the thread to end
        // before the references are dropped. If join is interrupted, the fields still point at the
        // quitting thread.
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
            logDebug("stopBackgroundThread")
        } catch (e: InterruptedException) {
            Timber.e("Error stopping background thread")
        }
    }

    /******
     * Camera Device
     * *****/

    /**
     * Tries to open a [CameraDevice]. The result is listened by [stateCallback].
     *
     * It should be only called when the camera is present in the device.
     */
    @SuppressLint("MissingPermission")
    private fun openCamera(width: Int, height: Int) {
        logDebug("openCamera")

        // Without the permissions, this call only asks for them and returns.
        if (!hasPermissionsGranted(Camera2SetupHelper.VIDEO_PERMISSIONS)) {
            logDebug("openCamera : no permissions")
            requestVideoPermissions()
            return
        }
        val activity = activity
        // Returns before any permit is taken, so nothing needs releasing.
        if (activity == null || activity.isFinishing) {
            return
        }
        val manager = activity.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // Records whether this call holds the semaphore permit, so each catch releases it only if
        // tryAcquire succeeded.
        var permitHeld = false
        try {
            // Once openCamera is requested, the permit taken here stays held until
            // stateCallback reports onOpened, onDisconnected or onError, so a concurrent
            // closeCamera() blocks until the open attempt has finished. If no callback arrives
            // within 2500 ms of a previous hold, opening gives up and shows the error dialog.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                onErrorNotSupported("Time out waiting to lock camera opening.")
                return
            }
            permitHeld = true
            // Prefers the front camera, otherwise the first listed id. An empty id list throws
            // into the generic catch and its error dialog.
            val cameraId = Camera2SetupHelper.getFrontFacingCameraId(manager) ?: manager.cameraIdList[0]

            // Choose the sizes for camera preview and video recording
            val characteristics = manager.getCameraCharacteristics(cameraId)
            // With no stream configuration map no sizes can be chosen, so this throws into the
            // generic catch below.
            val map = characteristics
                .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?: throw IllegalStateException("Cannot get available preview/video sizes")
            // A missing value throws a NullPointerException, which the not-supported branch below
            // handles.
            sensorOrientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!
            // videoSize first takes the helper's pick among recorder output sizes. That pick then
            // goes, with 640 and 480, into chooseOptimalSize over the SurfaceTexture sizes, and
            // the result replaces it.
            videoSize = Camera2SetupHelper.chooseVideoSize(map.getOutputSizes(MediaRecorder::class.java))!!
            videoSize = Camera2SetupHelper.chooseOptimalSize(
                map.getOutputSizes(SurfaceTexture::class.java),
                640, 480, videoSize
            )!!
            // The preview size is picked for the real view width and height against the final
            // videoSize. Each !! throws into the NullPointerException branch if the helper returns
            // null.
            previewSize = Camera2SetupHelper.chooseOptimalSize(
                map.getOutputSizes(SurfaceTexture::class.java),
                width, height, videoSize
            )!!


            // We fit the aspect ratio of TextureView to the size of video feed.
            Camera2SetupHelper.configureTransform(activity, textureView, width, height, previewSize)

            // Create the MediaRecorder
            mediaRecorder = MediaRecorder()

            // A new recorder is created just before this call for each open; closeCamera released
            // the previous one. With a null handler, stateCallback runs on this thread's looper,
            // and the permit is released in whichever of its three callbacks fires.
            manager.openCamera(cameraId, stateCallback, null)
        } catch (e: CameraAccessException) {
            // The open request failed, so no callback will release the permit. It is released here
            // so closeCamera does not block on it.
            if (permitHeld) cameraOpenCloseLock.release()
            onErrorNotSupported(getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text))
        } catch (e: NullPointerException) {
            if (permitHeld) cameraOpenCloseLock.release()
            // An NPE is thrown when the Camera2 API is used but not supported on the device
            onErrorNotSupported(getLabel(com.jaldevan.testsdefrancaisv2.R.string.camera2_error_not_supported))
        } catch (e: Exception) {
            if (permitHeld) cameraOpenCloseLock.release()
            onErrorNotSupported(e.localizedMessage)
        }
    }

    /**
     * Always shows the same camera-access message, with one button to record through the system
     * camera app and one to close the page. logMessage only goes to the error log.
     */
    private fun onErrorNotSupported(logMessage: String?) {
        if (logMessage != null){
            Timber.e("onErrorNotSupported" + logMessage)
        }

        try {
            val dialog = BigDialogFragment.newInstance(
                getLabel(com.jaldevan.testsdefrancaisv2.R.string.common_errorView_title_text),
                getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text) + "\n" + getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_videoRecorder_error_recording_failed_message_android_instructions_text),
                getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_videoRecorder_error_recording_failed_message_open_camera_button),
                getLabel(com.jaldevan.testsdefrancaisv2.R.string.common_alert_closeButton_text),
                com.jaldevan.testsdefrancaisv2.R.layout.dialog_simple
            )
            dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
                override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    recordByIntent()
                }

                override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                    closePage()
                }
            })
            // Shown on the child fragment manager. If showing fails, for example after the state
            // has been saved, the failure is only logged and the page stays open without the
            // dialog.
            dialog.show(childFragmentManager, "dialog_warning")
        } catch (ex: Exception) {
            Timber.e("Could not display warning dialog")
        }
    }

    /**
     * Closes the current [CameraDevice] and releases the [MediaRecorder]
     */
    private fun closeCamera() {
        try {
            logDebug("closing camera")
            // Waits without a timeout until any open in progress has reached a stateCallback
            // method, so the device is never closed halfway through opening.
            cameraOpenCloseLock.acquire()
            // The session is closed before the device that owns it, and the recorder is released
            // last.
            closePreviewSession()
            cameraDevice?.close()
            cameraDevice = null
            mediaRecorder?.release()
            mediaRecorder = null
        } catch (e: InterruptedException) {
            onErrorNotSupported("Interrupted while trying to lock camera closing.")
        } catch (ex: Exception){
            logDebug("closing camera : error")
            ex.printStackTrace()
        } finally {
            // Returns the permit in every case so a later openCamera can acquire it.
            cameraOpenCloseLock.release()
        }
    }

    /*******
     * Capture session and preview
     *****/

    /**
     * Start the camera preview of [textureView]
     */
    private fun startPreview() {
        // Called from onOpened and after each stop. It does nothing if the device closed or the
        // texture went away in the meantime.
        if (cameraDevice == null || !textureView.isAvailable) {
            return
        }
        try {
            logDebug("startPreview")
            // Any previous session, including a recording one, is closed first, since the new
            // session replaces it.
            closePreviewSession()
            val texture = textureView.surfaceTexture

            // The buffer must match previewSize; the !! throws into the generic catch if
            // openCamera never set it.
            texture?.setDefaultBufferSize(previewSize!!.width, previewSize!!.height)
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW)

            val previewSurface = Surface(texture)
            previewRequestBuilder.addTarget(previewSurface)

            cameraDevice?.createCaptureSession(listOf(previewSurface),
                object : CameraCaptureSession.StateCallback() {
                    // Runs on backgroundHandler's thread, so onCameraReady switches to the UI
                    // thread. updatePreview then starts the repeating preview on the new session.
                    override fun onConfigured(session: CameraCaptureSession) {
                        captureSession = session
                        onCameraReady()
                        updatePreview()
                    }

                    override fun onConfigureFailed(session: CameraCaptureSession) {
                        if (activity != null) onErrorNotSupported("onConfigureFailed")
                    }
                }, backgroundHandler
            )
        } catch (e: CameraAccessException) {
            onErrorNotSupported(getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text))
        } catch (e: Exception) {
            onErrorNotSupported(e.localizedMessage)
        }

    }

    /**
     * Reuses whichever builder was built last. If captureSession is still null, the ?. call sends
     * no request.
     */
    private fun updatePreview() {
        if (null == cameraDevice) {
            return
        }
        try {
            setUpCaptureRequestBuilder(previewRequestBuilder)
            captureSession?.setRepeatingRequest(previewRequestBuilder.build(), null, backgroundHandler)
        } catch (e: CameraAccessException) {
            onErrorNotSupported(getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text))
        } catch (e: Exception) {
            onErrorNotSupported(e.localizedMessage)
        }

    }

    private fun setUpCaptureRequestBuilder(builder: CaptureRequest.Builder?) {
        // Auto control mode turns on the camera's separate auto-exposure, auto-focus and
        // auto-white-balance settings for every repeated frame.
        builder?.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO)
    }

    /**************
     * MediaRecorder
     * *****/

    @Throws(IOException::class)
    private fun initMediaRecorder() {
        // Returns without configuring anything when the fragment is detached.
        val activity = activity ?: return

        // A new file name is made only when no path is set; each stop clears the path.
        if (nextVideoAbsolutePath.isNullOrEmpty()) {
            nextVideoAbsolutePath = Camera2SetupHelper.getVideoFilePath(activity)
        }
        Camera2SetupHelper.setUpMediaRecorder(activity, mediaRecorder, sensorOrientation, nextVideoAbsolutePath, videoSize)

        // When the recorder reports that its maximum duration is reached, the take ends and is
        // saved just as with the stop button.
        this.mediaRecorder?.setOnInfoListener { _, what, _ ->
            when (what) {
                MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED -> onVideoMaxDurationReached()
            }
        }
    }

    private fun startRecordingVideo() {
        // A missing device or texture here is reported through the error dialog, unlike
        // startPreview, which simply returns.
        if (null == cameraDevice || !textureView.isAvailable) {
            onErrorNotSupported("CameraDevice or Texture not available")
            return
        }
        logDebug("startRecordingVideo")

        // Counting and blinking start here, before the session setup below.
        startTimer()
        try {
            // The preview-only session has to be closed before a session with the recorder surface
            // is created.
            closePreviewSession()
            initMediaRecorder()
            val texture = textureView.surfaceTexture?.apply {
                setDefaultBufferSize(previewSize!!.width, previewSize!!.height)
            }

            // Set up Surface for camera preview and MediaRecorder
            val previewSurface = Surface(texture)
            // MediaRecorder only provides a valid input surface after prepare, so this read has to
            // follow initMediaRecorder.
            val recorderSurface = mediaRecorder!!.surface
            val surfaces = listOf(previewSurface, recorderSurface)


            // Set up the capture request targeting both surfaces
            previewRequestBuilder = cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                // Still the preview template, but now aimed at both surfaces so every frame
                // reaches the screen and the encoder.
                addTarget(previewSurface)
                addTarget(recorderSurface)
            }


            // Start a capture session
            // Once the session starts, we can update the UI and start mediaRecorder
            cameraDevice?.createCaptureSession(surfaces,
                object : CameraCaptureSession.StateCallback() {
                    // The repeating request begins streaming into the recorder surface before
                    // mediaRecorder.start runs on the UI thread. isRecordingVideo is set in that
                    // same UI block so the buttons match.
                    override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                        captureSession = cameraCaptureSession
                        updatePreview()
                        activity?.runOnUiThread {
                            isRecordingVideo = true
                            refreshRecordingButton()
                            // Start recording
                            mediaRecorder?.start()
                        }
                    }

                    override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                        if (activity != null) {
                            onErrorNotSupported(getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_videoRecorder_error_recording_failed_message_text))
                        }
                    }
                }, backgroundHandler
            )
        } catch (e: CameraAccessException) {
            onErrorNotSupported(getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_videoRecorder_error_camera_access_text))
        } catch (e: Exception) {
            onErrorNotSupported(e.localizedMessage)
        }

    }

    private fun stopRecordingVideo(saveVideo: Boolean) {
        // The counter and display are cleared first, then the flags and buttons, so the UI shows
        // stopped even if stopping the recorder throws.
        stopTimer()
        logDebug("stopRecordingVideo")
        paused = false
        isRecordingVideo = false
        refreshRecordingButton()

        // Stop recording
        try {
            // stop() throws if no valid data was recorded. The catch then shows the error dialog,
            // and the path is neither cleared nor is the preview restarted.
            mediaRecorder?.apply {
                stop()
                reset()
            }
            // onVideoSaved opens the review screen and closes the page only 100 ms later, so the
            // cleanup and the stored last path below run first.
            if (saveVideo) {
                onVideoSaved(nextVideoAbsolutePath.toString())
                Camera2SetupHelper.cleanDirAfterVideoSaved(context!!, nextVideoAbsolutePath)
                SharedPreferencesUtils.getInstance(context!!).setLastOralVideoSaved(nextVideoAbsolutePath)
            } else {
                // A discarded take's file is deleted. In both cases the path is then cleared so
                // the next take gets a new one.
                nextVideoAbsolutePath?.let { FileBackgroundUtils.deleteFile(File(it)) }
            }
            nextVideoAbsolutePath = null
            // Restores the preview-only session, which also runs onCameraReady again.
            startPreview()

        } catch (e: Exception) {
            onErrorNotSupported(e.localizedMessage)
        }

    }

    private fun closePreviewSession() {
        captureSession?.close()
        captureSession = null
    }

    /*******
     * Permissions
     * ******/

    private fun hasPermissionsGranted(permissions: Array<String>): Boolean {
        // Every permission must be granted; the first missing one returns false. The activity is
        // cast, so an attached FragmentActivity is expected.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(activity as FragmentActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private fun shouldShowRequestPermissionRationale(permissions: Array<String>): Boolean {
        // True as soon as any permission calls for a rationale.
        for (permission in permissions) {
            if (shouldShowRequestPermissionRationale(permission)) {
                return true
            }
        }
        return false
    }

    private fun requestVideoPermissions() {
        // When a rationale is due, the confirmation dialog is shown instead of asking directly.
        // Request code 1 is matched in onRequestPermissionsResult.
        if (shouldShowRequestPermissionRationale(Camera2SetupHelper.VIDEO_PERMISSIONS)) {
            try {
                CameraPermissionsConfirmationDialog().show(childFragmentManager, "permissions-dialog")
            }
            catch (ex: Exception) {
                Timber.e("Error requesting permissions")
            }
        } else {
            requestPermissions(Camera2SetupHelper.VIDEO_PERMISSIONS, 1)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == 1) {
            // A cancelled request delivers empty arrays, so a size mismatch counts as a refusal.
            // If everything is granted, nothing more happens here.
            if (grantResults.size == Camera2SetupHelper.VIDEO_PERMISSIONS.size) {
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        showErrorMessage(getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_authorization_refused_text))
                        return
                    }
                }
                // All permission granted
            } else {
                showErrorMessage(getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_authorization_refused_text))
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun doPauseRecording() {
        // Where pause is not supported, nothing happens and paused never changes.
        if (Camera2SetupHelper.isPauseAndResumeVideoFeatureAvailable()) {
            try {
                // Pauses when running and resumes when paused. paused only flips if the recorder
                // call does not throw.
                if (!paused) {
                    // Pause recording
                    this.mediaRecorder?.pause()
                    paused = true
                } else {
                    // Resume recording
                    this.mediaRecorder?.resume()
                    paused = false
                }
                refreshPauseButton()
            } catch (ex:Exception){
                Timber.e("Error pausing recording")
            }
        }
    }

    /**************
     * View
     * *****/

    private fun onCameraReady() {
        // Called from the session callback thread, so it uses runOnUiThread. The start button
        // stays hidden until a preview session exists.
        activity?.runOnUiThread {
            _binding?.btnStart?.visibility = View.VISIBLE
            displaySubjectDialog()
        }
    }

    private fun displaySubjectDialog() {
        try {
            // Show the subject selection dialog if it is not already displayed
            if (childFragmentManager.findFragmentByTag(OralSubjectSelectionDialogFragment.javaClass.simpleName) == null) {
                OralSubjectSelectionDialogFragment.newInstance()
                    .show(childFragmentManager, OralSubjectSelectionDialogFragment.javaClass.simpleName)
            }
        }
        catch (ex: Exception){
            Timber.e("Error showing subject dialog")
        }
    }

    private fun onStartOrPauseRecordClicked() {
        // A paused take still counts as a take. Without pause support, a tap during recording does
        // nothing.
        if (isRecordingVideo || paused) {
            if (Camera2SetupHelper.isPauseAndResumeVideoFeatureAvailable()) {
                doPauseRecording()
            }
        } else {
            onStartClicked()
        }
    }

    private fun onStopClicked() {
        stopRecordingVideo(true)
    }

    private fun onResetButtonClicked() {
        // Recording is paused while the confirmation is shown; the negative button resumes it
        // only if it was not already paused.
        val wasPaused = paused
        if (!wasPaused) doPauseRecording()
        val titleStr = ""
        val msg = getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_videoRecorder_reset_confirm_message_text)
        val yesStr = getLabel(context!!, com.jaldevan.testsdefrancaisv2.R.string.common_alert_resetButton_text)
        val noStr = getLabel(context!!, com.jaldevan.testsdefrancaisv2.R.string.common_alert_cancelButton_text)
        // Shown on the activity's fragment manager, not the child one. The positive button throws
        // the take away and returns to preview.
        val dialog = BigDialogFragment.newInstance(titleStr, msg, yesStr, noStr, com.jaldevan.testsdefrancaisv2.R.layout.dialog_simple)
        dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                stopRecordingVideo(false)
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                //Resume
                if (!wasPaused) doPauseRecording()
            }
        })
        try {
            dialog.show((context as FragmentActivity).supportFragmentManager, "dialog_reset_confirm")
        } catch (ex: Exception) {
            Timber.e("Could not display error dialog")
        }
    }

    /**
     * Handler() binds to the calling thread's looper. The 100 ms delay lets the caller finish its
     * cleanup before the review activity starts and this page closes. The category given to
     * newInstance is passed on to the review screen.
     */
    private fun onVideoSaved(path: String) {
        presenter?.onVideoSaved()
        logDebug("onVideoSaved to " + path)
        Handler().postDelayed({
            startActivity(VideoAutoReviewActivity.getStartingIntent(context!!, path, arguments?.getParcelable("EXTRA_CATEGORY")))
            closePage()
            logDebug("onVideoSaved - finish")
        }, 100)
    }

    /**
     * Paused shows the play icon and stops the blink; resumed shows the pause icon and starts a
     * new blink.
     */
    private fun refreshPauseButton() {
        if (paused) {
            binding.btnStart.setImageResource(R.drawable.ic_video_play)
            blinkAnimation?.cancel()
        } else {
            binding.btnStart.setImageResource(R.drawable.ic_video_pause)
            blinkTimerAnimation()
        }
    }

    /**
     * Stop and reset are visible only while recording. The pause icon is set only where pause is
     * supported, otherwise the icon stays as it was.
     */
    private fun refreshRecordingButton() {
        if (isRecordingVideo) {
            binding.btnStop.visibility = View.VISIBLE
            binding.btnReset.visibility = View.VISIBLE
            if (Camera2SetupHelper.isPauseAndResumeVideoFeatureAvailable()){
                binding.btnStart.setImageResource(R.drawable.ic_video_pause)
            }
        } else {
            binding.btnStop.visibility = View.INVISIBLE
            binding.btnReset.visibility = View.INVISIBLE
            binding.btnStart.setImageResource(R.drawable.ic_video_play)
        }
    }

    private fun onVideoMaxDurationReached(){
        Timber.i("Video Maximum Duration Reached")
        stopRecordingVideo(true)
    }

    /**
     * A 3000 ms countdown before recording, and a 1000 ms step shared by the countdown, the
     * duration counter and the blink period.
     */
    private val SELF_TIMER_MS = TimeUnit.SECONDS.toMillis(3)
    private val TIMER_INTERVAL_IN_MS = TimeUnit.SECONDS.toMillis(1)
    /**
     * Uses the main looper, so ticks and the delayed start run on the UI thread and can update
     * views.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val timerRunnable: Runnable = object : Runnable {
        override fun run() {
            try {
                // While paused, the tick still reschedules but adds nothing, so paused time is
                // left out: 10 ticks with 3 of them paused show 7 seconds.
                if (!paused) {
                    videoDurationInMs += TIMER_INTERVAL_IN_MS.toInt()
                    refreshTimerView()
                }
            } finally {
                // Reposting in finally keeps the one-second tick alive even if refreshing the view
                // throws; only stopTimer's removeCallbacks, or onDestroy, ends it.
                handler.postDelayed(this, TIMER_INTERVAL_IN_MS)
            }
        }
    }

    private fun startTimer(){
        blinkTimerAnimation()
        // The first tick comes after one second; timerRunnable reposts itself from then on.
        handler.postDelayed(timerRunnable, TIMER_INTERVAL_IN_MS)
    }

    private fun stopTimer(){
        // Removing the callback breaks the self-reposting loop; the counter and display are then
        // set to zero.
        handler.removeCallbacks(timerRunnable)
        videoDurationInMs = 0
        refreshTimerView()
        blinkAnimation?.cancel()
    }

    private fun showErrorMessage(message: String) {
        val dialog = SimpleDialogFragment.newInstance(message)
        dialog.show(childFragmentManager, "dialog")
    }

    private fun onCloseButtonClicked() {
        // Only a running take asks for confirmation, and a paused one counts too, because
        // isRecordingVideo stays true while paused.
        if (isRecordingVideo) {
            showCloseConfirmationDialog()
        } else {
            closePage()
        }
    }

    private fun showCloseConfirmationDialog() {
        val wasPaused = paused
        // Recording is paused while the dialog is shown; No resumes it only if it was running
        // before.
        if (!wasPaused) doPauseRecording()
        val titleStr = ""
        val msg = getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_videoRecorder_close_confirm_message_text)
        val yesStr = getLabel(context!!, com.jaldevan.testsdefrancaisv2.R.string.common_alert_yesButton_text)
        val noStr = getLabel(context!!, com.jaldevan.testsdefrancaisv2.R.string.common_alert_noButton_text)
        val dialog = BigDialogFragment.newInstance(titleStr, msg, yesStr, noStr, com.jaldevan.testsdefrancaisv2.R.layout.dialog_simple)
        dialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                // Throws the take away and deletes its file before closing, so no partial file is
                // left.
                stopRecordingVideo(false)
                closePage()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                //Resume
                if (!wasPaused) doPauseRecording()
            }
        })
        try {
            dialog.show((context as FragmentActivity).supportFragmentManager, "dialog_confirm_quit")
        } catch (ex: Exception) {
            Timber.e("Could not display close confirmation dialog")
        }
    }

    /**************
     * Close page
     * ***/

    private fun closePage() {
        logDebug("closePage()")
        // The camera and recorder are released before the activity finishes.
        closeCamera()
        activity?.finish()
    }

    private fun logDebug(message: String) {
        // Debug messages are logged only when DEBUG is true; it is false, so these calls print
        // nothing.
        if (DEBUG) Timber.d(message)
    }

    /**TIMER**/

    private fun refreshTimerView() {
        // Milliseconds are turned into whole seconds before formatting: 65000 ms becomes 65
        // seconds, passed to the formatter with ':' between the fields.
        _binding?.txtTimer?.text = FormatUtils.getHoursMinutesAndSecondsDurationString(TimeUnit.MILLISECONDS.toSeconds(videoDurationInMs.toLong()).toInt(), ":", ":")
    }

    private fun onStartClicked() {
        // Starts at "3" (3000 ms / 1000), with the overlay shown until the countdown finishes.
        _binding?.txtCountdown?.text = (SELF_TIMER_MS / 1000).toInt().toString()
        _binding?.txtCountdown?.visibility = View.VISIBLE
        _binding?.overlayCountdown?.visibility = View.VISIBLE
        // Any earlier countdown and pending start are cancelled, so repeated taps restart the
        // countdown instead of starting two recordings.
        countdownTimer?.cancel()
        countdownTimer = object : CountDownTimer(SELF_TIMER_MS, TIMER_INTERVAL_IN_MS) {
            override fun onTick(millisUntilFinished: Long) {
                // millisUntilFinished is rounded down and 1 is added: 1999 ms shows 2, and 999 ms
                // shows 1.
                val secondsLeft = (millisUntilFinished / 1000).toInt() + 1
                if (secondsLeft > 0) {
                    _binding?.txtCountdown?.text = secondsLeft.toString()
                    val scaleAnim = AnimateUtils.createPopAnimation(_binding?.txtCountdown, 1.2f, null)
                    scaleAnim.start()
                }
            }

            override fun onFinish() {
                _binding?.txtCountdown?.visibility = View.GONE
                _binding?.overlayCountdown?.visibility = View.INVISIBLE
            }
        }
        countdownTimer?.start()
        pendingRecordingStart?.let { handler.removeCallbacks(it) }
        // Runs 3000 ms after the tap on the main handler, when the countdown ends. It resets the
        // counter and starts the recording session.
        pendingRecordingStart = Runnable {
            _binding?.txtCountdown?.visibility = View.INVISIBLE
            videoDurationInMs = 0
            refreshTimerView()
            startRecordingVideo()
        }
        handler.postDelayed(pendingRecordingStart!!, SELF_TIMER_MS)
    }

    private fun blinkTimerAnimation() {
        // Fades from opaque to transparent over 500 ms and back, without end, so each full blink
        // lasts one 1000 ms timer step.
        blinkAnimation = AlphaAnimation(1.0f, 0.0f)
        blinkAnimation!!.duration = TIMER_INTERVAL_IN_MS / 2
        blinkAnimation!!.repeatMode = Animation.REVERSE
        blinkAnimation!!.repeatCount = Animation.INFINITE
        _binding?.imgRedRecordingIndicator?.startAnimation(blinkAnimation)
    }

    companion object {
        /**
         * logDebug prints only when this is true.
         */
        const val DEBUG = false

        /**
         * The category is stored under "EXTRA_CATEGORY", the key onVideoSaved reads to pass it to
         * the review screen.
         */
        fun newInstance(parentCategory: Category): Camera2RecordingFragment {
            val args = Bundle()
            args.putParcelable("EXTRA_CATEGORY", parentCategory)
            val fragment = Camera2RecordingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * [CameraDevice.StateCallback] is called when it changes its state.
     */
    private val stateCallback = object : CameraDevice.StateCallback() {

        override fun onOpened(cameraDevice: CameraDevice) {
            // Releases the permit openCamera took, letting a waiting closeCamera go ahead. Then
            // the preview starts and the transform is refitted to the view's current size.
            cameraOpenCloseLock.release()
            this@Camera2RecordingFragment.cameraDevice = cameraDevice
            logDebug("state - onCameraOpened")
            startPreview()
            // Set up Texture for the camera preview
            Camera2SetupHelper.configureTransform(activity, textureView, textureView.width, textureView.height, previewSize)
        }

        override fun onDisconnected(cameraDevice: CameraDevice) {
            // Also releases the permit, because an open that ends disconnected never reaches
            // onOpened. The device is closed and dropped, and no preview restarts.
            cameraOpenCloseLock.release()
            cameraDevice.close()
            logDebug("state - onCameraDisconnected")
            this@Camera2RecordingFragment.cameraDevice = null
        }

        override fun onError(cameraDevice: CameraDevice, error: Int) {
            // Same release and cleanup as onDisconnected, but any error also finishes the
            // activity.
            cameraOpenCloseLock.release()
            cameraDevice.close()
            this@Camera2RecordingFragment.cameraDevice = null
            logDebug("state - onCameraError")
            activity?.finish()
        }

    }

    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {

        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            // When the surface first becomes available, the camera opens sized to it.
            openCamera(width, height)
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {
            // Refits the preview transform when the view size changes. previewSize may still be
            // null if openCamera has not yet chosen it.
            Camera2SetupHelper.configureTransform(activity, textureView, textureView.width, textureView.height, previewSize)
        }

        // Returning true lets the TextureView release the SurfaceTexture after this call.
        override fun onSurfaceTextureDestroyed(texture: SurfaceTexture) = true

        override fun onSurfaceTextureUpdated(texture: SurfaceTexture) = Unit

    }

    /**Fallback recording through the system camera app**/

    private fun recordByIntent() {
        // The system video-capture intent, with an extra asking the camera app for landscape
        // orientation.
        val action = "android.media.action.VIDEO_CAPTURE"
        val intent = Intent(action)
        val key = "android.intent.extra.screenOrientation"
        val value = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        intent.putExtra(key, value)
        val packageManager = activity?.packageManager!!
        // Starts only if some activity can handle the intent, otherwise the tap does nothing. The
        // result comes back with request code 1.
        val componentName = intent.resolveActivity(packageManager)
        if (componentName != null) {
            startActivityForResult(intent, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only a successful capture that returns a URI is copied. A cancellation or a missing URI
        // leaves the page as it is.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            val videoUri = data?.data
            if (videoUri != null) {
                Timber.d("Original video saved URI : " + videoUri.toString())
                savefile(videoUri)
            }
        }
    }

    fun savefile(sourceuri: Uri) {
        // A local path that hides the field of the same name, so the fragment's recording path is
        // left untouched.
        val nextVideoAbsolutePath = Camera2SetupHelper.getVideoFilePath(context!!)
        var source: BufferedInputStream? = null
        var destination: BufferedOutputStream? = null
        try {
            // Copies the returned video in 1024-byte chunks until read returns -1, into a new file
            // that overwrites any existing one.
            source = BufferedInputStream(activity?.contentResolver?.openInputStream(sourceuri))
            destination = BufferedOutputStream(FileOutputStream(nextVideoAbsolutePath, false))
            val buf = ByteArray(1024)
            var len = source.read(buf)
            while (len != -1) {
                destination.write(buf, 0, len)
                len = source.read(buf)
            }
            Timber.d("Copied video to : " + nextVideoAbsolutePath)
            // The copy is stored as the last saved video, the same way a saved in-app recording
            // is.
            SharedPreferencesUtils.getInstance(context!!).setLastOralVideoSaved(nextVideoAbsolutePath)
            // Only reached after the whole copy succeeded; on any exception the partial file is
            // removed and an error message is shown instead of the review screen.
            onVideoSaved(nextVideoAbsolutePath)
        } catch (ex: Exception) {
            ex.printStackTrace()
            FileBackgroundUtils.deleteFile(File(nextVideoAbsolutePath))
            showErrorMessage(getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_videoRecorder_error_recording_failed_message_text))
        } finally {
            // Closing the output flushes its last buffered bytes; this runs before onVideoSaved's
            // delayed launch of the review screen.
            try {
                source?.close()
                destination?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
