/*
 * Opens the recording screen for one Category passed as a parcelable extra and puts
 * Camera2RecordingFragment in the fragment container on a first creation. It hands the back key to
 * whatever fragment sits there when that fragment implements OnBackPressedListener.
 * getStartingIntent builds the intent this code reads; without its extra the activity closes at
 * once.
 */
package com.jaldevan.balthazar.android.ui.oral.video.record

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentNoToolbarBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.baseActivity.OnBackPressedListener

/**
 * Oral training recording screen: hosts [Camera2RecordingFragment] for the category, which also
 * handles the back key (confirmation while a take is being recorded).
 */
class VideoRecordingActivity : BaseActivity() {

    private lateinit var binding: ActivitySingleFragmentNoToolbarBinding

    override fun isConnectedActivity(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentNoToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The intent is nullable here, so a null intent and a missing extra both end in finish.
        val category = intent?.getParcelableExtra<Category>(EXTRA_CATEGORY)
        if (category == null) {
            finish()
            // Returning right after finish skips the fragment transaction, so no fragment is
            // created without a category.
            return
        }
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, Camera2RecordingFragment.newInstance(category))
                .commit()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // The fragment is looked up on each press rather than kept in a field, so the one restored
        // after a recreation is found too.
        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (fragment is OnBackPressedListener) {
            fragment.onBackPressed()
        } else {
            // Any other fragment, or an empty container, gets the activity's default back
            // handling.
            super.onBackPressed()
        }
    }

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"

        fun getStartingIntent(context: Context, category: Category): Intent =
            Intent(context, VideoRecordingActivity::class.java).putExtra(EXTRA_CATEGORY, category)
    }
}
