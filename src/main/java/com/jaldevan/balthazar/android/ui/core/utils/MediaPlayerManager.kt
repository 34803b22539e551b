package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import androidx.annotation.RawRes
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils

/**
 * The app's sounds: one looping background music and the click sound. Whether sound is on is the
 * member's choice, kept in the shared preferences.
 */
class MediaPlayerManager private constructor(private val context: Context) {

    companion object {
        private const val PREF_SOUND_ENABLED = "com.jaldevan.balthazar.android.ui.core.utils.MediaPlayerManager.SoundEnabled"
        private const val LOWERED_VOLUME = 0.3f

        private var instance: MediaPlayerManager? = null

        @JvmStatic
        fun getInstance(context: Context): MediaPlayerManager? {
            return instance ?: MediaPlayerManager(context.applicationContext).also { instance = it }
        }
    }

    private var backgroundPlayer: MediaPlayer? = null
    @RawRes private var backgroundMusicResId: Int = 0

    var isSoundEnabled: Boolean = SharedPreferencesUtils.getSharedPreferences(context).getBoolean(PREF_SOUND_ENABLED, true)
        private set

    /** Reads the member's choice again, and stops the music when sound is off. */
    fun checkSoundPreferences() {
        isSoundEnabled = SharedPreferencesUtils.getSharedPreferences(context).getBoolean(PREF_SOUND_ENABLED, true)
        if (!isSoundEnabled) pauseBackgroundMusic()
    }

    /** Switches sound on or off, saves the choice and returns the new state. */
    fun toggleSound(): Boolean {
        isSoundEnabled = !isSoundEnabled
        SharedPreferencesUtils.getSharedPreferences(context).edit().putBoolean(PREF_SOUND_ENABLED, isSoundEnabled).apply()
        if (!isSoundEnabled) pauseBackgroundMusic()
        return isSoundEnabled
    }

    /** Plays the music in a loop at full volume, from where it was paused if it is the same one. */
    fun startBackgroundMusic(@RawRes musicResId: Int) {
        if (!isSoundEnabled) return
        if (backgroundPlayer == null || backgroundMusicResId != musicResId) {
            stopAndReleaseBackgroundMusic()
            backgroundPlayer = MediaPlayer.create(context, musicResId)?.apply { isLooping = true }
            backgroundMusicResId = musicResId
        }
        backgroundPlayer?.setVolume(1f, 1f)
        if (backgroundPlayer?.isPlaying == false) backgroundPlayer?.start()
    }

    /** Keeps the music going under a voice or a question. */
    fun decreaseBackgroundMusicVolume() {
        backgroundPlayer?.setVolume(LOWERED_VOLUME, LOWERED_VOLUME)
    }

    fun pauseBackgroundMusic() {
        if (backgroundPlayer?.isPlaying == true) backgroundPlayer?.pause()
    }

    fun stopAndReleaseBackgroundMusic() {
        backgroundPlayer?.release()
        backgroundPlayer = null
        backgroundMusicResId = 0
    }

    /** The system's click, when sound is on. */
    fun playClickSound() {
        if (!isSoundEnabled) return
        (context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager)?.playSoundEffect(AudioManager.FX_KEY_CLICK)
    }
}
