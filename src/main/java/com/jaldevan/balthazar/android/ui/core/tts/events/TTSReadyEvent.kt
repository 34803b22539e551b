package com.jaldevan.balthazar.android.ui.core.tts.events

/**
 * The text to speech engine is ready to speak.
 */
class TTSReadyEvent
