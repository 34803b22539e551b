/*
 * Debug activity that inflates its layout and puts a DebugLightFragment in its container the first
 * time it is created. start() launches it with no extras.
 */
package com.jaldevan.balthazar.android.ui.debug

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.databinding.ActivityDebugOptionsBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity

/**
 * Debug options screen: hosts [DebugLightFragment]. Reachable without a logged-in member.
 */
class DebugOptionsActivity : BaseActivity() {

    private lateinit var binding: ActivityDebugOptionsBinding

    override fun isConnectedActivity(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDebugOptionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // commit() is asynchronous: the fragment is attached after onCreate returns, not at
            // this call.
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, DebugLightFragment.newInstance())
                .commit()
        }
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, DebugOptionsActivity::class.java))
        }
    }
}
