/*
 * Event value holding one nullable string id, compared by that id.
 */
package com.jaldevan.balthazar.android.ui.core.tts.events

data class TTSStopEvent(val id : String?)
