/*
 * Shows a timebomb screen with an icon, title and description, plus optional continue and update
 * buttons. In onCreate the layout is inflated, the view model's state is observed, and then
 * loadData runs. Each state value rebinds the views. getTimebombIntent builds the Intent that
 * launches this screen.
 */
package com.jaldevan.balthazar.android.ui.timebomb

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.viewModels
import com.jaldevan.balthazar.android.appConfiguration.network.model.Timebomb
import com.jaldevan.balthazar.android.core.ads.cloudinary.CloudinaryManager
import com.jaldevan.balthazar.android.databinding.ActivityTimebombBinding
import com.jaldevan.balthazar.android.ui.core.utils.loadWithUrl
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import timber.log.Timber

class TimebombActivity : ComponentActivity() {

    private lateinit var binding: ActivityTimebombBinding

    /**
     * The view model is created lazily on first access, which happens in onCreate, using a factory
     * built from baseContext.
     */
    private val viewModel by viewModels<TimebombViewModel> { LoginViewModelsFactory(baseContext) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTimebombBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The observer is tied to this activity's lifecycle, so any state that loadData posts
        // re-runs setupView once the activity is started.
        viewModel.dataState.observe(this) {
            setupView(it.timebomb, it.showContinueButton)
        }

        viewModel.loadData()
    }

    private fun setupView(timebomb: Timebomb, showContinue: Boolean) {
        // The image URL stays null when there is no cloudinaryIcon, and that null is still passed
        // to loadWithUrl.
        val imageUrl = timebomb.cloudinaryIcon?.let { CloudinaryManager.getInstance(this).getUrl(it) }
        binding.image.loadWithUrl(imageUrl)
        binding.txtTitle.text = timebomb.title
        binding.txtDescription.text = timebomb.description
        // When showContinue is false, nothing here hides the button, so it keeps whatever
        // visibility it already had.
        if (showContinue) {
            binding.btnContinue.visibility = View.VISIBLE
            binding.btnContinue.setOnClickListener {
                finish()
            }
        }
        // The update button appears only for a non-null, non-empty url.
        if (timebomb.url?.isNotEmpty() == true) {
            binding.btnUpdate.visibility = View.VISIBLE
            binding.btnUpdate.setOnClickListener {
                launchPlayStoreForUpdate(timebomb.url!!)
            }
        }
    }


    private fun launchPlayStoreForUpdate(url: String) {
        // If parsing the URL or starting the activity throws an exception, for example because no
        // app handles the VIEW intent, the error is only logged and the screen stays open.
        try {
            val storeIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(storeIntent)
        } catch (e: Exception) {
            Timber.e("Impossible to launch Play store for %s", url)
        }

    }

    companion object {
        const val EXTRA_CLEAR_TASK = "EXTRA_CLEAR_TASK"

        @JvmStatic
        fun getTimebombIntent(context: Context, clearTask: Boolean): Intent {
            val intent = Intent(context, TimebombActivity::class.java)
            // When clearTask is true, the flags start this screen in a new task and clear the
            // existing one, and the extra marks the intent; when it is false, a plain explicit
            // intent is returned.
            if (clearTask) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra(EXTRA_CLEAR_TASK, true)
            }
            return intent
        }
    }

}
