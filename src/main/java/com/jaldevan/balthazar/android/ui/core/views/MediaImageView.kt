/*
 * A Lottie animation view that loops its animation without end and hands itself out through
 * IMediaImageView as a plain ImageView. Each constructor calls initView after super, so the repeat
 * count is set whichever way the view is created.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable

open class MediaImageView : LottieAnimationView, IMediaImageView {


    constructor(context: Context): super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        repeatCount = LottieDrawable.INFINITE
    }

    /**
     * This works because the class is itself an ImageView subclass.
     */
    override fun getImageView(): ImageView {
        return this
    }

}
