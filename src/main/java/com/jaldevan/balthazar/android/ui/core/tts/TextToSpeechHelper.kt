/*
 * Keeps one process-wide instance that owns a TextToSpeechManager built with the application
 * context and registers itself as that manager's listener. Manager callbacks are turned into
 * EventBus events. Readiness becomes a sticky TTSReadyEvent, utterance progress becomes a
 * TTSPlaybackEvent carrying a numeric state, and stops become a TTSStopEvent. Calls from the UI
 * (initialize, speak, stop, release, onActivityResult) go straight to the manager, and the status
 * properties read it live on every access.
 */
package com.jaldevan.balthazar.android.ui.core.tts

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSPlaybackEvent
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSReadyEvent
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSStopEvent
import org.greenrobot.eventbus.EventBus

/**
 * Singleton helper class for using Text to speech.
 *
 * It receives events from the manager, converts them to EventBus events and post this events
 */
class TextToSpeechHelper private constructor(context: Context) :
    TextToSpeechManager.TextToSpeechListener {

    /**
     * The application context is used so the manager holds no Activity.
     */
    private val manager: TextToSpeechManager = TextToSpeechManager(context.applicationContext, this)

    val isReady: Boolean
        get() = manager.isReady

    val isSpeaking: Boolean
        get() = manager.isSpeaking

    val currentTrackId: String?
        get() = manager.currentTrackId()

    override fun onStatusChanged(status: TextToSpeechManager.TTS_STATUS) {
        if (status == TextToSpeechManager.TTS_STATUS.READY) {
            // A sticky post lets subscribers that register after readiness still receive the ready
            // event. Statuses other than READY post nothing.
            EventBus.getDefault().postSticky(TTSReadyEvent())
        }
    }

    /**
     * The install-data intent is ignored, so nothing is launched from here when voice data is
     * missing.
     */
    override fun onInstallDataNeeded(intent: Intent) {
        // do nothing
    }

    // playback states: 1 = start, 2 = done, 3 = error
    override fun onStart(utteranceId: String?) {
        EventBus.getDefault().post(TTSPlaybackEvent(utteranceId, 1))
    }

    override fun onDone(utteranceId: String?) {
        EventBus.getDefault().post(TTSPlaybackEvent(utteranceId, 2))
    }

    override fun onError(utteranceId: String?) {
        EventBus.getDefault().post(TTSPlaybackEvent(utteranceId, 3))
    }

    override fun onStopped(utteranceId: String?) {
        EventBus.getDefault().post(TTSStopEvent(utteranceId))
    }

    fun initialize(activity: Activity) {
        // Initialization runs only while the status is NOT_INITIALIZED, so a second screen calling
        // this does nothing once setup has begun.
        if (manager.status == TextToSpeechManager.TTS_STATUS.NOT_INITIALIZED) {
            manager.initialize(activity)
        }
    }

    fun initialize(fragment: Fragment) {
        if (manager.status == TextToSpeechManager.TTS_STATUS.NOT_INITIALIZED) {
            manager.initialize(fragment)
        }
    }

    fun speak(track: TTSTrack) {
        manager.speak(track)
    }

    fun speak(playlist: TTSPlaylist) {
        manager.speak(playlist)
    }

    fun speak(playlistList: List<TTSPlaylist>) {
        manager.speak(playlistList)
    }

    /**
     * Returns the manager's answer unchanged.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return manager.onActivityResult(requestCode, resultCode, data)
    }

    fun release() {
        manager.release()
    }

    fun stop() {
        manager.stop()
    }

    companion object {

        /**
         * Created lazily on the first getInstance call and reused for every later call.
         */
        private var sInstance: TextToSpeechHelper? = null

        /**
         * Only the first call's context is used. Later calls ignore their argument and return the
         * existing helper.
         */
        fun getInstance(context: Context): TextToSpeechHelper {
            if (sInstance == null) {
                sInstance = TextToSpeechHelper(context.applicationContext)
            }
            return sInstance!!
        }
    }


}
