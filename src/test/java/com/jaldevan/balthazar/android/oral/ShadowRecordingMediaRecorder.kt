package com.jaldevan.balthazar.android.oral

import android.media.MediaRecorder
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowMediaRecorder
import java.io.File

/**
 * Test stand-in for the phone's camera recording (Robolectric has no camera device nor encoder): Robolectric's own
 * MediaRecorder shadow, whose stop() writes a small real video (the local server's 2-second MP4) to the output file.
 */
@Implements(MediaRecorder::class)
class ShadowRecordingMediaRecorder : ShadowMediaRecorder() {
    @Implementation
    override fun stop() {
        super.stop()
        File("stubs/server/data/files/video-accords.mp4").copyTo(File(outputPath), overwrite = true)
    }
}
