/*
 * Wraps the platform text-to-speech engine in a small state machine: a voice data check through an
 * activity result, then engine creation, then speaking lists of tracks. status moves from
 * CHECKING_DATA to INITIALIZING and then to READY or ERROR. The setter reports each change to the
 * listener. The host must forward its onActivityResult, because the engine is created only from
 * there, or at once when no activity answers the check. speak does nothing until READY, and
 * release returns to NOT_INITIALIZED, so initialize must run again.
 */
package com.jaldevan.balthazar.android.ui.core.tts

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.fragment.app.Fragment
import timber.log.Timber
import java.util.Locale

/**
 * Drives the platform TextToSpeech engine for TTSTrack and TTSPlaylist, and tells its listener of
 * the engine status and of each utterance, whose id is the track id.
 *
 * initialize() first checks that the voice data is installed (ACTION_CHECK_TTS_DATA); the answer
 * reaches onActivityResult, which starts the engine or asks the listener to install the data.
 */
class TextToSpeechManager(private val context: Context, private val listener: TextToSpeechListener) {

    enum class TTS_STATUS { NOT_INITIALIZED, CHECKING_DATA, INITIALIZING, READY, ERROR }

    interface TextToSpeechListener {
        fun onStatusChanged(status: TTS_STATUS)
        fun onInstallDataNeeded(intent: Intent)
        fun onStart(utteranceId: String?)
        fun onDone(utteranceId: String?)
        fun onError(utteranceId: String?)
        fun onStopped(utteranceId: String?)
    }

    var status: TTS_STATUS = TTS_STATUS.NOT_INITIALIZED
        /**
         * Every assignment calls listener.onStatusChanged, even when the value does not change,
         * and only this class can assign status.
         */
        private set(value) {
            field = value
            listener.onStatusChanged(value)
        }

    private var textToSpeech: TextToSpeech? = null
    /**
     * Set by the engine's onStart callback and cleared only by stop and release; done and error
     * leave it as it was.
     */
    private var speakingTrackId: String? = null

    val isReady: Boolean
        get() = status == TTS_STATUS.READY

    val isSpeaking: Boolean
        get() = textToSpeech?.isSpeaking == true

    /**
     * Returns the id only while the engine says it is speaking, so an id left behind after onDone
     * is not returned.
     */
    fun currentTrackId(): String? = if (isSpeaking) speakingTrackId else null

    fun initialize(activity: Activity) {
        checkData { intent -> activity.startActivityForResult(intent, REQUEST_CODE_CHECK_TTS_DATA) }
    }

    @Suppress("DEPRECATION")
    fun initialize(fragment: Fragment) {
        checkData { intent -> fragment.startActivityForResult(intent, REQUEST_CODE_CHECK_TTS_DATA) }
    }

    private fun checkData(start: (Intent) -> Unit) {
        status = TTS_STATUS.CHECKING_DATA
        try {
            // startActivityForResult throws ActivityNotFoundException when nothing handles the
            // check intent, and that case falls through to createEngine.
            start(Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA))
        } catch (e: ActivityNotFoundException) {
            // No engine answers the check: try the default engine directly.
            Timber.w(e, "No text to speech data check available")
            createEngine()
        }
    }

    /**
     * True when the result was the answer to the data check.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        if (requestCode != REQUEST_CODE_CHECK_TTS_DATA) return false
        if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
            createEngine()
        } else {
            // Any result other than a pass, a cancelled check included, resets status and hands
            // the listener the install intent to launch; nothing retries on its own.
            status = TTS_STATUS.NOT_INITIALIZED
            listener.onInstallDataNeeded(Intent(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA))
        }
        return true
    }

    private fun createEngine() {
        status = TTS_STATUS.INITIALIZING
        textToSpeech = TextToSpeech(context) { result ->
            if (result == TextToSpeech.SUCCESS) {
                // The engine speaks in the device's default locale, and the progress listener has
                // to be set here or no utterance callback reaches the listener.
                textToSpeech?.language = Locale.getDefault()
                textToSpeech?.setOnUtteranceProgressListener(progressListener)
                status = TTS_STATUS.READY
            } else {
                status = TTS_STATUS.ERROR
            }
        }
    }

    private val progressListener = object : UtteranceProgressListener() {
        override fun onStart(utteranceId: String?) {
            // Utterance ids are the track ids passed to engine.speak, so this records which track
            // is being spoken.
            speakingTrackId = utteranceId
            listener.onStart(utteranceId)
        }

        override fun onDone(utteranceId: String?) {
            listener.onDone(utteranceId)
        }

        @Deprecated("Deprecated in Java")
        override fun onError(utteranceId: String?) {
            listener.onError(utteranceId)
        }

        // Called when stop or a QUEUE_FLUSH cuts an utterance short; the interrupted flag is not
        // passed on.
        override fun onStop(utteranceId: String?, interrupted: Boolean) {
            listener.onStopped(utteranceId)
        }
    }

    /**
     * Speaks the track at once, replacing what was being spoken.
     */
    fun speak(track: TTSTrack) {
        speak(listOf(track))
    }

    fun speak(playlist: TTSPlaylist) {
        speak(playlist.tracks)
    }

    fun speak(playlistList: List<TTSPlaylist>) {
        speak(playlistList.flatMap { it.tracks })
    }

    @JvmName("speakTracks")
    private fun speak(tracks: List<TTSTrack>) {
        val engine = textToSpeech
        // Before READY the tracks are dropped, not queued for later.
        if (!isReady || engine == null) return
        tracks.forEachIndexed { index, track ->
            val mode = if (index == 0) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD
            // A null text is sent as an empty string, still with the track id as its utterance id.
            engine.speak(track.text ?: "", mode, null, track.id)
        }
    }

    fun stop() {
        textToSpeech?.stop()
        speakingTrackId = null
    }

    fun release() {
        textToSpeech?.stop()
        // After shutdown the engine can't be reused, so it is dropped and isReady stays false
        // until a new initialize.
        textToSpeech?.shutdown()
        textToSpeech = null
        speakingTrackId = null
        status = TTS_STATUS.NOT_INITIALIZED
    }

    companion object {
        /**
         * Both initialize overloads pass this request code and onActivityResult matches it, so the
         * host must not use the same code for another request.
         */
        const val REQUEST_CODE_CHECK_TTS_DATA = 4242
    }
}
