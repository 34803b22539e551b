/*
 * Opens one box of the My Future tree. The box arrives as a parcelable extra, supplies the toolbar
 * title and is handed to MyFutureFragment.newInstanceForBox. Without the extra the activity
 * finishes at once.
 */
package com.jaldevan.balthazar.android.ui.main.partners.myfuture

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.business.model.myfuture.MyFutureBox
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity

/**
 * Shows one box of the My Future tree, with its schools and sub-boxes.
 */
class MyFutureBoxActivity : BaseFragmentActivity() {

    companion object {
        private const val EXTRA_MY_FUTURE_BOX = "EXTRA_MY_FUTURE_BOX"

        fun getStartingIntent(context: Context, myFutureBox: MyFutureBox): Intent {
            return Intent(context, MyFutureBoxActivity::class.java).apply {
                putExtra(EXTRA_MY_FUTURE_BOX, myFutureBox)
            }
        }
    }

    override fun isConnectedActivity(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra gives null, which ends the activity before any layout is set.
        val myFutureBox = intent?.getParcelableExtra<MyFutureBox>(EXTRA_MY_FUTURE_BOX)
        if (myFutureBox == null) {
            finish()
            return
        }
        setContentView(R.layout.activity_single_fragment)
        // A box without a title gets an empty toolbar title instead of null.
        setupToolbar(myFutureBox.title.orEmpty())
        // After recreation the fragment manager restores the fragment with its state.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, MyFutureFragment.newInstanceForBox(myFutureBox))
                .commit()
        }
    }
}
