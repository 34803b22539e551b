/*
 * Shows a single image full screen, loaded from a URL carried in the starting intent, under a
 * transparent toolbar whose close icon ends the activity. Callers build that intent with the
 * companion's factory, which stores the URL and an optional background color code as extras.
 * onCreate reads the URL back, tints the photo view's background with the theme color for this
 * context and loads the image. The custom color code is worked out lazily from the library book
 * content service the first time it is read.
 */
package com.jaldevan.balthazar.android.ui.photo

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.github.chrisbanes.photoview.PhotoView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.utils.loadWithUrl

class PhotoViewerActivity : AppCompatActivity(), ColorableContext {

    companion object {
        private const val EXTRA_URL = "extra_url"

        /**
         * Both extras are stored even when their value is null; only the URL is read back in
         * onCreate below, under EXTRA_URL.
         */
        fun getStartingIntent(context: Context?, url: String?, customBackgroundColorCode: String? = null): Intent {
            return Intent(context, PhotoViewerActivity::class.java).apply {
                putExtra(EXTRA_URL, url)
                putExtra("EXTRA_CUSTOM_COLOR_CODE", customBackgroundColorCode)
            }
        }
    }

    /**
     * The service lookup and initCustomColor run once, on first read. The nullable cast lets a
     * missing service through as null, but a service of another type would throw
     * ClassCastException here.
     */
    override val customColorCode: String? by lazy {
        val libraryBookService = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT) as ILibraryBookContentDatasource?
        initCustomColor(libraryBookService)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_viewer)
        // Hides the status bar for this window so the photo can use the whole screen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        //Load view elements
        val imageUrl = intent.getStringExtra(EXTRA_URL)
        val photoView = findViewById<View>(R.id.iv_photo) as PhotoView
        photoView.backgroundTintList = ColorStateList.valueOf(AppThemeManager.getColorForContext(this))
        // The URL extra may be null when the caller passed none; it goes to loadWithUrl as is.
        photoView.loadWithUrl(imageUrl)

        val toolbar = findViewById<View>(R.id.activity_toolbar) as Toolbar
        toolbar.setBackgroundColor(Color.TRANSPARENT)
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        // The close icon only finishes this activity, returning to whatever screen started it.
        toolbar.setNavigationOnClickListener { finish() }
    }
}
