/*
 * A tab layout whose background is tinted from the context's custom color code, darkened, or from
 * the app theme's default. Tab text is white when unselected and viewColor when selected. Both tab
 * methods reach the tab views through the layout's first child and index them by position. addTab
 * gives each new tab's TextView the bold font. disableTab greys out and disables one tab while
 * still passing clicks on its text to a caller.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.tabs.TabLayout
import com.jaldevan.balthazar.android.ui.core.baseActivity.ColorableContext
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedView
import com.jaldevan.testsdefrancaisv2.R

class FontTabLayout(context: Context, attrs: AttributeSet?) : TabLayout(context, attrs), ThemedView {

    init{

        val color = if(context is ColorableContext){
            try{
                val customColor = (this.context as ColorableContext).customColorCode
                if(customColor != null){
                    // parseColor throws on a malformed color string, and the catch then falls back
                    // to the default tab background color.
                    AppThemeManager.getDarkerColor(Color.parseColor(customColor))
                }else{
                    AppThemeManager.getTabLayoutBackgroundColor()
                }
            }catch (e: Exception){
                //silent crash
                AppThemeManager.getTabLayoutBackgroundColor()
            }
        }else{
            AppThemeManager.getTabLayoutBackgroundColor()
        }
        backgroundTintList = ColorStateList.valueOf(color)
        // The first argument is the unselected text color and the second is the selected one.
        setTabTextColors(Color.WHITE, viewColor)
    }

    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        super.addTab(tab, position, setSelected)
        //set custom font
        val tabWidget = getChildAt(0) as ViewGroup
        // tab.position is read after super.addTab, so it is the index the new tab ended up at.
        val tabView = tabWidget.getChildAt(tab.position) as ViewGroup
        val tabChildCount = tabView.childCount
        for (i in 0 until tabChildCount) {
            val tabViewChild = tabView.getChildAt(i)
            if (tabViewChild is TextView) {
                tabViewChild.typeface = ResourcesCompat.getFont(tabViewChild.context,R.font.font_bold)
            }
        }

    }

    fun disableTab(position: Int, clickListener: OnClickListener?, textColorDisabled: Int) {
        val tabWidget = getChildAt(0) as ViewGroup
        val tabView = tabWidget.getChildAt(position) as ViewGroup
        val tabChildCount = tabView.childCount
        // The tab view itself no longer reacts to taps, which keeps it from being selected.
        tabView.isEnabled = false
        for (i in 0 until tabChildCount) {
            val tabViewChild = tabView.getChildAt(i)
            if (tabViewChild is TextView) {
                tabViewChild.setTextColor(textColorDisabled)
                // Clicks on the text still reach the caller even though the tab is disabled. A
                // null listener removes the text view's click listener.
                tabViewChild.setOnClickListener(clickListener)
                val params = tabViewChild.layoutParams
                // The text view is stretched to fill the tab, so the listener covers the whole tab
                // area.
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT
                tabViewChild.layoutParams = params
            }
        }
    }

}
