package com.jaldevan.balthazar.android.ui.oral.video.record

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel

/**
 * Explains why the camera and microphone are needed, then asks for them on behalf of the parent
 * fragment (whose onRequestPermissionsResult receives the answer). Cancelling closes the
 * recording screen.
 */
class CameraPermissionsConfirmationDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireActivity())
            .setMessage(getLabel(com.jaldevan.testsdefrancaisv2.R.string.nomadplus_oralTraining_authorization_refused_text))
            .setPositiveButton(android.R.string.ok) { _, _ ->
                parentFragment?.requestPermissions(Camera2SetupHelper.VIDEO_PERMISSIONS, 1)
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                parentFragment?.activity?.finish()
            }
            .create()
}
