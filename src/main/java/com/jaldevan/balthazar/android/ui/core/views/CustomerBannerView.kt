/*
 * A banner view that inflates a vertical or horizontal layout into itself, chosen by its XML
 * attributes, and can force white text. The constructors all go through init, which inflates the
 * layout and binds the image and text fields. Those fields are lateinit, so initForDiscipline only
 * works after construction has finished. It then fills the text and image from a CategoryWithIcon.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.content.model.CategoryWithIcon
import com.jaldevan.balthazar.android.ui.core.sharedRes.getAsPx
import timber.log.Timber

class CustomerBannerView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private lateinit var image: MediaImageView
    private lateinit var txtMessage: TextView


    private fun init(attrs: AttributeSet?) {


        val isVertical: Boolean
        val isTextColorWhite: Boolean
        // With no attributes, as with the one-argument code constructor, the horizontal layout is
        // used with the layout's own text color.
        if (attrs != null) {
            val a = context?.obtainStyledAttributes(attrs, R.styleable.CustomerBannerView)
            // Styleable indexes: 1 = vertical layout, 0 = white text color
            isVertical = a?.getBoolean(1, false) ?: false
            isTextColorWhite = a?.getBoolean(0, false) ?: false
            // The typed array is recycled once both booleans have been read, because its values
            // are not used after this point.
            a?.recycle()
        } else {
            isVertical = false
            isTextColorWhite = false
        }

        if (isVertical) {
            // attachToRoot is true, so the inflated children become children of this view and
            // findViewById below can find them.
            LayoutInflater.from(context)
                    .inflate(R.layout.view_customer_banner_vertical, this, true)
        } else {
            LayoutInflater.from(context)
                    .inflate(R.layout.view_customer_banner_horizontal, this, true)
        }



        // Both layouts must contain the logo and txt_description ids, and the logo must be a
        // MediaImageView, or these assignments fail during construction.
        image = findViewById(R.id.logo)
        txtMessage = findViewById(R.id.txt_description)

        if (isTextColorWhite) {
            txtMessage.setTextColor(Color.WHITE)
        }


    }

    fun initForDiscipline(disciplineCategory: CategoryWithIcon?,
                          useSecondaryMedia: Boolean = false,
                          withColorTextWhite: Boolean = false
    ) {
        // A null category leaves the text, image and colors as they are.
        if (disciplineCategory != null) {
            // A missing category or baseline shows empty text rather than keeping the old text.
            txtMessage.text = disciplineCategory.category?.customerBaseline ?: ""

            // The secondary media is used only when it is requested and not empty. For example,
            // useSecondaryMedia = true with an empty secondary media falls back to customerMedia,
            // and that path also gets the rounded white background.
            val urlBigIcon: String? = if (useSecondaryMedia && disciplineCategory.category?.customerSecondaryMedia != null && disciplineCategory.category?.customerSecondaryMedia!!.isNotEmpty()) {
                disciplineCategory.category?.customerSecondaryMedia
            } else {
                image.setBackgroundResource(com.jaldevan.testsdefrancaisv2.R.drawable.white_always_radius_22dp)
                disciplineCategory.category?.customerMedia
            }


            // A null or empty URL leaves the image unchanged.
            urlBigIcon?.let {
                if (it.isNotEmpty()) {
                    // A failure while loading the image is only logged, so the banner still shows
                    // its text.
                    try {
                        image.setMediaId(it, 0, 60.getAsPx(), ImageView.ScaleType.CENTER_INSIDE)
                    } catch (ex: Exception) {
                        Timber.e("Error initializing icon")
                    }
                }
            }


            // This can only switch the text to white. A false value never resets a color set
            // earlier by the XML attribute.
            if (withColorTextWhite) {
                txtMessage.setTextColor(Color.WHITE)
            }
        }
    }
}
