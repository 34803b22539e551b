/*
 * A form field whose value is a media id, shown as an image. Construction inflates a small or
 * regular layout, starts the image with a theme-tinted user icon and fetches the media service
 * from ServiceProvider. setValue keeps the id from a string value, loads that media with its file
 * into the image and then reports the value to the listener. getValue returns the id wrapped as a
 * string value, or null when TextUtils.isEmpty accepts it. Error states are accepted but nothing
 * is displayed.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.service.IMediaService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView

class BalthazarFormFieldImageType : FrameLayout, BalthazarFormFieldView {

    private var mediaId: String? = null

    private var imageView: MediaImageView? = null

    private var onValueChangedListener: OnValueChangedListener? = null

    private var mediaDatasource: IMediaService? = null

    /**
     * Only this constructor can pick the compact layout; the others, including XML inflation,
     * always use the regular one.
     */
    constructor(context: Context, smallVersion:Boolean) : super(context) {
        initView(smallVersion)
    }

    constructor(context: Context) : super(context) {
        initView(false)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(false)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(false)
    }

    private fun initView(smallVersion:Boolean) {
        if (smallVersion) {
            LayoutInflater.from(context).inflate(R.layout.form_field_image_small, this, true)
        } else {
            LayoutInflater.from(context).inflate(R.layout.form_field_image, this, true)
        }
        imageView = findViewById(R.id.icon_user)
        // A null service leaves mediaDatasource null, so setValue then skips the image lookup but
        // still notifies.
        mediaDatasource = ServiceProvider.getCoreService(FeatureCore.MEDIAS) as IMediaService?
        imageView?.setImageDrawable(AppThemeManager.getThemeTintedDrawable(context, R.drawable.ic_user))
    }

    // *********************************************************************************************
    // ********************************* FORM LOGIC ************************************************
    // *********************************************************************************************

    override fun getValue(): FormFieldValue<*>? {
        if (!TextUtils.isEmpty(mediaId)) {
            return FormFieldValueString(mediaId)
        }
        return null
    }

    override fun setValue(value: FormFieldValue<*>?) {
        // Any other value type, or null, keeps the previous id, which is then loaded and reported
        // again.
        if (value is FormFieldValueString) {
            mediaId = value.value
        }
        if (!TextUtils.isEmpty(mediaId)) {
            val mediaWithFile = mediaDatasource?.getMediaWithFile(mediaId!!)
            mediaWithFile?.let {
                // If the service finds no media, the image keeps whatever it showed before.
                imageView?.setMediaWithFile(mediaWithFile)
            }

            // Fires on every setValue that ends with a non-empty id, whether or not an image was
            // found; a listener attached later misses earlier calls.
            onValueChangedListener?.onValueChanged(this, getValue())
        }
    }

    override fun setErrorState(isInError: Boolean, errorMessage: String?) {
        // Doit on afficher une erreur ?
    }

    /**
     * The only way to attach a listener, so it must be set before setValue for that call to be
     * reported.
     */
    fun setOnValueChangedListener(onValueChangedListener: OnValueChangedListener) {
        this.onValueChangedListener = onValueChangedListener
    }
}
