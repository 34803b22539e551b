/*
 * Writes shareable images into a sharing folder under the app's internal files directory. It sends
 * them, or plain text, to other apps through ACTION_SEND chooser intents, exposing each file
 * through a FileProvider content URI. Images come from a rendered View, from a drawable resource,
 * or from several image files that combineBitmaps stacks vertically under an optional centered
 * title and saves as JPEG. Every file path goes through getSharingFilesDir, which creates the
 * folder on first use. getAppsflyerDeeplink turns a SharingType and a content id into a deeplink
 * wrapped in an AppsFlyer link template.
 */
package com.jaldevan.balthazar.android.ui.core.sharing

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.text.TextPaint
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat

import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.file.FileBackgroundUtils
import com.jaldevan.balthazar.android.ui.core.CoreUIModuleConfiguration
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.views.drawMultilineText

import java.io.File
import java.io.FileOutputStream
import kotlin.math.ceil

import timber.log.Timber

object SharingUtils {

    /**
     * Appended to the package name to form the FileProvider authority. That authority must match
     * the one the app declares, or getUriForFile throws IllegalArgumentException.
     */
    private const val FILE_PROVIDER_NAME: String = ".fileprovider"
    private const val SHARING_DIRECTORY: String = "sharing"

    const val SHARE_FILE_PREFIX: String = "share_"

    fun getUriForSharingFile(context: Context, file: File): Uri {
        return FileProvider.getUriForFile(context.applicationContext, context.applicationContext.packageName + FILE_PROVIDER_NAME, file)
    }

    fun createSharingFile(context: Context, fileName: String): File {
        // Only builds the path; the file is created when a stream is opened on it, and an existing
        // file with that name is overwritten.
        return File(getSharingFilesDir(context), fileName)
    }

    fun getSharingFilesDir(context: Context): File {
        return getFileDir(context, SHARING_DIRECTORY)
    }

    fun convertViewToPNGFile(context: Context, view: View, fileName: String): File {
        // The view must already be measured and laid out, because a width or height of 0 makes
        // createBitmap throw IllegalArgumentException.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)

        val sharingFile = createSharingFile(context, fileName)
        val out = FileOutputStream(sharingFile)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.flush()
        out.close()

        return sharingFile
    }

    fun deleteOldSharingFile(context: Context, filePrefix: String) {
        // listFiles returns null if the folder cannot be listed, and the safe call then does
        // nothing.
        val fileToDelete = getSharingFilesDir(context).listFiles()
        fileToDelete?.forEach { file ->
            if (file.name.startsWith(filePrefix)) {
                file.delete()
            }
        }
    }

    fun deleteSharingFolderContentInBackground(context: Context) {
        val sharingFolder = getSharingFilesDir(context)
        // Hands the whole folder, not just its files, to the background delete; the next
        // getSharingFilesDir call creates it again.
        FileBackgroundUtils.deleteFile(sharingFolder)
    }

    fun convertDrawableToPNGFile(context: Context, drawableRes: Int, fileName: String): File {
        val bitmap: Bitmap = BitmapFactory.decodeResource(context.resources, drawableRes)

        val sharingFile = createSharingFile(context, fileName)
        val out = FileOutputStream(sharingFile)
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        out.flush()
        out.close()

        return sharingFile
    }

    fun sharePNGFileIntent(context: Context, file: File, titleChooserDialog: String) {
        val uri: Uri = getUriForSharingFile(context, file)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // Lets the receiving app read the content URI, which it could not open otherwise.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.type = "image/png"
        context.startActivity(Intent.createChooser(shareIntent, titleChooserDialog))
    }

    fun shareImageFileWithText(context: Context, file: File, shareText: String, titleChooserDialog: String) {
        val uri: Uri = getUriForSharingFile(context, file)

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.type = "image/png"
        context.startActivity(Intent.createChooser(shareIntent, titleChooserDialog))
    }

    fun createSingleJPGFile(context: Context, imageFilesToMerge: List<File>, title: String? = null, fileName: String): File? {
        val bitmaps = ArrayList<Bitmap>()
        // Files that BitmapFactory cannot decode are skipped. If none decode, no file is written
        // and null is returned.
        imageFilesToMerge.forEach { file ->
            val bitmap = BitmapFactory.decodeFile(file.absolutePath)
            if (bitmap != null) {
                bitmaps.add(bitmap)
            }
        }

        if (bitmaps.isNotEmpty()) {
            val mergedImage = combineBitmaps(context, bitmaps, title)
            if (mergedImage != null) {
                val sharingFile = createSharingFile(context, fileName)
                val fOut = FileOutputStream(sharingFile)
                // JPEG stores no alpha, which works here because combineBitmaps paints a white
                // background first.
                mergedImage.compress(Bitmap.CompressFormat.JPEG, 80, fOut)
                fOut.flush()
                fOut.close()
                return sharingFile
            }
        }

        return null
    }

    /**
     * Parts must be non-empty, because maxOf throws NoSuchElementException otherwise. The width is
     * the widest part and the height is the sum of the parts plus four paddings, or more when a
     * tall title needs it. With parts of
     * 1080x600 and 720x400 and a padding of 32, the result is 1080x1064.
     */
    fun combineBitmaps(context: Context, parts: List<Bitmap>, title: String?): Bitmap {
        val padding = context.resources.getDimensionPixelSize(R.dimen.spacing_large)
        val width = parts.maxOf { it.width }
        val height = parts.sumOf { it.height }

        // Sized for the parts plus four paddings. A title can push the parts lower, which is
        // handled after the title is drawn.
        var bitmap = Bitmap.createBitmap(width, height + padding * 4, Bitmap.Config.ARGB_8888)
        var canvas = Canvas(bitmap)

        canvas.drawColor(Color.WHITE)

        var nextY = padding.toFloat()

        if (!title.isNullOrEmpty()) {
            try {
                val paint = TextPaint()
                paint.color = ContextCompat.getColor(context, R.color.slate_grey)
                paint.typeface = ResourcesCompat.getFont(context, R.font.font_semi_bold)
                paint.isAntiAlias = true
                paint.textAlign = Paint.Align.CENTER
                paint.textSize = context.resources.getDimensionPixelSize(R.dimen.font_medium).toFloat()

                // The title wraps within 70% of the width and is centered at x. A 1080-wide image
                // gives a wrap width of 756 and an x of 540.
                val maxWidth = (bitmap.width * 0.7F).toInt()
                val x = canvas.width / 2F
                val textHeight = canvas.drawMultilineText("$title\n", paint, maxWidth, x, nextY)
                nextY += textHeight
            } catch (e: Exception) {
                Timber.e("Could not draw title text on bitmap")
            }
        }

        // Trace without a title, with parts of 1080x600 and 720x400 and a padding of 32: nextY is
        // 32 and partsBottom is 32+1000+32 = 1064. That is below the allocated 1128, so the bitmap
        // does not grow and stays 1128 high with white below the parts.
        val partsBottom = ceil(nextY + height).toInt() + padding
        if (partsBottom > bitmap.height) {
            // The taller copy keeps what was drawn so far, the white background and the title, at
            // the top. The old bitmap is recycled because nothing uses it after this.
            val grown = Bitmap.createBitmap(width, partsBottom, Bitmap.Config.ARGB_8888)
            val grownCanvas = Canvas(grown)
            grownCanvas.drawColor(Color.WHITE)
            grownCanvas.drawBitmap(bitmap, 0F, 0F, null)
            bitmap.recycle()
            bitmap = grown
            canvas = grownCanvas
        }

        val paint = Paint()
        parts.forEach { part ->
            canvas.drawBitmap(part, 0F, nextY, paint)
            nextY+= part.height
        }

        return bitmap
    }

    private fun getFileDir(context: Context, dirName: String): File {
        val file = File(context.applicationContext.filesDir, dirName)
        if (!file.exists()) {
            file.mkdir()
        }
        return file
    }

    fun createShareIntent(shareText: String?): Intent {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText)
        return shareIntent
    }

    fun createShareIntent(context: Context, sharingTitle: Int, commonShareText: String?): Intent {
        val shareIntent = createShareIntent(commonShareText)
        // An id of 0, the default sharingSubjectResId in SharingType, adds no subject.
        if (sharingTitle > 0) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(sharingTitle))
        }
        return shareIntent
    }

    fun getAppsflyerDeeplink(context: Context?, deepLinkType: SharingType, contentId: String?): String {
        if (context == null) {
            return ""
        }

        if (deepLinkType.deeplinkPathStringFormResId > 0) {
            // The content id is used only when it is non-empty and the type is neither application
            // constant; otherwise the format is read with no arguments.
            val deeplinkPathOriginal: String = if (!deepLinkType.equals(SharingType.APPLICATION) &&
                                                   !deepLinkType.equals(SharingType.APPLICATION_AS_PARENT) &&
                                                   !TextUtils.isEmpty(contentId)) {
                // The format arguments are the content id, then each extra parameter in order. For
                // example, content id "12" with extras [3, "a"] calls getString with "12", 3, "a".
                if (!deepLinkType.additionalParamsValueForDeeplink.isNullOrEmpty()) {
                    context.getString(deepLinkType.deeplinkPathStringFormResId,
                                      *ArrayList<Any?>().apply {
                                          add(contentId)
                                          addAll(deepLinkType.additionalParamsValueForDeeplink ?: emptyList())
                                      }.toTypedArray())
                } else {
                    context.getString(deepLinkType.deeplinkPathStringFormResId, contentId)
                }
            } else {
                context.getString(deepLinkType.deeplinkPathStringFormResId)
            }

            val deeplinkPath = "${CoreUIModuleConfiguration.appDeeplinkScheme}://${context.getString(
                    R.string.app_deeplink_host)}$deeplinkPathOriginal"

            return context.getString(
                    R.string.appsflyer_deeplink_template,
                    CoreUIModuleConfiguration.appsflyerDeeplinkId,
                    deeplinkPath)
        }

        // Types whose path id is 0 get an empty string, the same as a null context.
        return ""
    }
}
