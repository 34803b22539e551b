package com.jaldevan.balthazar.android.ui.oral.video.record

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaRecorder
import android.os.Build
import android.util.Size
import android.view.Surface
import android.view.TextureView
import timber.log.Timber
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Camera2 and MediaRecorder set-up used by [Camera2RecordingFragment]: camera choice, sizes,
 * preview transform, recorder configuration and the files the takes are written to.
 */
object Camera2SetupHelper {

    val VIDEO_PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /** Longest take; the recorder reports MEDIA_RECORDER_INFO_MAX_DURATION_REACHED after it. */
    private val MAX_VIDEO_DURATION_MS = TimeUnit.MINUTES.toMillis(10).toInt()
    private const val VIDEO_DIRECTORY = "oral_videos"
    private const val VIDEO_FILE_PREFIX = "oral_"
    private const val VIDEO_FILE_EXTENSION = ".mp4"

    private const val SENSOR_ORIENTATION_DEFAULT_DEGREES = 90
    private const val SENSOR_ORIENTATION_INVERSE_DEGREES = 270

    private val DEFAULT_ORIENTATIONS = mapOf(
        Surface.ROTATION_0 to 90, Surface.ROTATION_90 to 0,
        Surface.ROTATION_180 to 270, Surface.ROTATION_270 to 180)
    private val INVERSE_ORIENTATIONS = mapOf(
        Surface.ROTATION_0 to 270, Surface.ROTATION_90 to 180,
        Surface.ROTATION_180 to 90, Surface.ROTATION_270 to 0)

    /** The first front-facing camera, or null when the device has none. */
    fun getFrontFacingCameraId(manager: CameraManager): String? {
        return try {
            manager.cameraIdList.firstOrNull {
                manager.getCameraCharacteristics(it).get(CameraCharacteristics.LENS_FACING) == CameraCharacteristics.LENS_FACING_FRONT
            }
        } catch (e: Exception) {
            Timber.e("Could not list cameras")
            null
        }
    }

    /** A 4:3 size no wider than 1080 px, else the last size offered. */
    fun chooseVideoSize(choices: Array<Size>?): Size? {
        if (choices.isNullOrEmpty()) return null
        return choices.firstOrNull { it.width == it.height * 4 / 3 && it.width <= 1080 } ?: choices.last()
    }

    /**
     * The smallest size of the aspect ratio of [aspectRatio] at least [width] x [height]; else the
     * first size offered.
     */
    fun chooseOptimalSize(choices: Array<Size>?, width: Int, height: Int, aspectRatio: Size?): Size? {
        if (choices.isNullOrEmpty()) return null
        if (aspectRatio == null) return choices.first()
        val w = aspectRatio.width
        val h = aspectRatio.height
        val bigEnough = choices.filter { it.height == it.width * h / w && it.width >= width && it.height >= height }
        return bigEnough.minByOrNull { it.width.toLong() * it.height } ?: choices.first()
    }

    /** Scales and rotates the preview so it fills [textureView] in the display's rotation. */
    fun configureTransform(activity: Activity?, textureView: TextureView?, viewWidth: Int, viewHeight: Int, previewSize: Size?) {
        if (activity == null || textureView == null || previewSize == null) return
        val rotation = activity.windowManager.defaultDisplay.rotation
        val matrix = Matrix()
        val viewRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        val bufferRect = RectF(0f, 0f, previewSize.height.toFloat(), previewSize.width.toFloat())
        val centerX = viewRect.centerX()
        val centerY = viewRect.centerY()
        if (Surface.ROTATION_90 == rotation || Surface.ROTATION_270 == rotation) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY())
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL)
            val scale = max(viewHeight.toFloat() / previewSize.height, viewWidth.toFloat() / previewSize.width)
            matrix.postScale(scale, scale, centerX, centerY)
            matrix.postRotate((90 * (rotation - 2)).toFloat(), centerX, centerY)
        } else if (Surface.ROTATION_180 == rotation) {
            matrix.postRotate(180f, centerX, centerY)
        }
        textureView.setTransform(matrix)
    }

    /** A new file path in the app's video directory, named after the current time. */
    fun getVideoFilePath(context: Context): String {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, VIDEO_DIRECTORY)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return File(dir, "$VIDEO_FILE_PREFIX${System.currentTimeMillis()}$VIDEO_FILE_EXTENSION").absolutePath
    }

    /** Deletes the earlier takes of the video directory, keeping [savedVideoPath]. */
    fun cleanDirAfterVideoSaved(context: Context, savedVideoPath: String?) {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, VIDEO_DIRECTORY)
        dir.listFiles()?.forEach { file ->
            if (file.absolutePath != savedVideoPath) {
                file.delete()
            }
        }
    }

    /** Configures [mediaRecorder] to record camera and microphone into [videoPath]. */
    fun setUpMediaRecorder(activity: Activity, mediaRecorder: MediaRecorder?, sensorOrientation: Int, videoPath: String?, videoSize: Size?) {
        val recorder = mediaRecorder ?: return
        val rotation = activity.windowManager.defaultDisplay.rotation
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setOutputFile(videoPath)
        recorder.setVideoEncodingBitRate(10000000)
        recorder.setVideoFrameRate(30)
        videoSize?.let { recorder.setVideoSize(it.width, it.height) }
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder.setMaxDuration(MAX_VIDEO_DURATION_MS)
        when (sensorOrientation) {
            SENSOR_ORIENTATION_DEFAULT_DEGREES -> DEFAULT_ORIENTATIONS[rotation]?.let { recorder.setOrientationHint(it) }
            SENSOR_ORIENTATION_INVERSE_DEGREES -> INVERSE_ORIENTATIONS[rotation]?.let { recorder.setOrientationHint(it) }
        }
        recorder.prepare()
    }

    /** MediaRecorder.pause()/resume() exist from API 24. */
    fun isPauseAndResumeVideoFeatureAvailable(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
}
