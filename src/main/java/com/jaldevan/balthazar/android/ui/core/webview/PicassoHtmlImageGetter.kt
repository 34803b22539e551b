package com.jaldevan.balthazar.android.ui.core.webview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Html
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * Loads the images of an HTML text with Picasso. Each image starts as an empty drawable; once its
 * bitmap arrives it takes the bitmap, scaled down to the text view's width if it is wider, and the
 * text view is laid out again.
 */
class PicassoHtmlImageGetter(private val textView: TextView) : Html.ImageGetter {

    // Picasso holds its targets weakly; these hold them until their images arrive.
    private val targets = mutableSetOf<Target>()

    override fun getDrawable(source: String?): Drawable {
        val drawable = BitmapDrawablePlaceHolder()
        if (source.isNullOrBlank()) return drawable

        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
                targets.remove(this)
                val image = BitmapDrawable(textView.resources, bitmap)
                val availableWidth = textView.width - textView.paddingLeft - textView.paddingRight
                var width = bitmap.width
                var height = bitmap.height
                if (availableWidth in 1 until width) {
                    height = height * availableWidth / width
                    width = availableWidth
                }
                image.setBounds(0, 0, width, height)
                drawable.drawable = image
                drawable.setBounds(0, 0, width, height)
                // Setting the same text again makes the text view measure the new image.
                textView.text = textView.text
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                targets.remove(this)
            }

            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        targets.add(target)
        Picasso.get().load(source).into(target)
        return drawable
    }

    private class BitmapDrawablePlaceHolder : BitmapDrawable() {
        var drawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }
    }
}
