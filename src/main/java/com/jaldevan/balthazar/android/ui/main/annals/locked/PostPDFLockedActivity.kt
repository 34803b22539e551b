package com.jaldevan.balthazar.android.ui.main.annals.locked

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.databinding.ActivitySingleFragmentWithLoaderAndErrorBinding
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity

/**
 * Hosts [PostPDFLockedFragment] for a locked PDF post; the purchase popin opens once the fragment
 * is attached. Without a category there is nothing to show and the activity finishes.
 */
class PostPDFLockedActivity : BaseFragmentActivity() {

    private lateinit var binding: ActivitySingleFragmentWithLoaderAndErrorBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySingleFragmentWithLoaderAndErrorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val category = intent?.getParcelableExtra<Category>(EXTRA_CATEGORY)
        setupToolbar(category?.title ?: "")

        if (category == null) {
            finish()
            return
        }
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container,
                    PostPDFLockedFragment.newInstance(category, intent?.getParcelableExtra(EXTRA_POST), true))
                .commit()
        }
    }

    fun displayTitle(title: String?) {
        setupToolbar(title ?: "")
    }

    companion object {
        private const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        private const val EXTRA_POST = "EXTRA_POST"

        fun getStartingIntent(context: Context, category: Category?, post: Post?): Intent =
            Intent(context, PostPDFLockedActivity::class.java)
                .putExtra(EXTRA_CATEGORY, category)
                .putExtra(EXTRA_POST, post)
    }
}
