/*
 * Lays out a horizontal row of tabs. setTabs inflates one item view per non-null BottomBarTab, and
 * both taps and selectTabAtPosition go through handleClick, which moves the selection, restyles
 * the views and tells the listener. Selection state lives only in each child's tag, active or
 * inactive, so getSelectedTabIndex, setActiveColor and setInactiveColor find tabs by tag rather
 * than by a stored index. The two color fields are read each time a tab is restyled, so changing
 * them repaints the matching tabs.
 */
package com.jaldevan.balthazar.android.ui.core.views.bottombar

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import com.jaldevan.balthazar.android.ui.core.R
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.MediaImageView

class BottomBar : LinearLayout {

    //region === MEMBERS ===

    private var onTabClickListener: OnTabClickListener? = null

    /**
     * Color for the selected tab's icon and title; it starts from AppThemeManager.mainColor in
     * initView and can be replaced through setActiveColor.
     */
    private var activeColor = 0
    /**
     * Color for unselected tabs, loaded from a color resource in initView.
     */
    private var inactiveColor = 0

    //endregion

    //region === CONSTRUCTORS ===

    constructor(context: Context) : this(context, null) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    //endregion

    //region === INIT ===

    private fun initView(context: Context) {

        // Set orientation & gravity
        orientation = HORIZONTAL
        gravity = Gravity.CENTER

        // Set view min height
        minimumHeight = resources.getDimensionPixelOffset(R.dimen.bottom_bar_min_height)

        // Set active & inactive colors
        activeColor = AppThemeManager.mainColor
        inactiveColor = ContextCompat.getColor(context, R.color.colorBottomBarInactiveItem)
    }

    //endregion

    //region === TABS ===

    /**
     * Add bottom bar tabs.
     */
    fun setTabs(vararg bottomBarTabs: BottomBarTab?) {

        // CLear tabs
        clearTabs()

        // Add tab views
        bottomBarTabs.forEach {
            // Null entries are skipped, so a tab's position is its index among the non-null
            // entries, and that index is what selection callbacks report.
            if (it != null) {

                // Get tab icon & title
                val tabIcon: Drawable? = it.getIcon(context)
                // A missing title becomes empty text.
                val tabTitle: String = it.getTitle(context) ?: ""

                // Create tab view
                val view = createTabView(tabIcon, tabTitle, it.iconMediaId)
                // Every new tab starts tagged inactive, so no tab is selected until a tap or
                // selectTabAtPosition.
                addView(view)

                // Add click listener to tab view
                view.setOnClickListener { v ->
                    handleClick(v, true)
                }

                // Set tab as unselected
                unselectTab(view, false)
            }
        }
    }

    /**
     * Select tab at specified position and notify selection
     */
    fun selectTabAtPosition(positionToSelect: Int, notifySelection: Boolean = true) {
        // Out-of-range positions are ignored without a callback, and so is any position when no
        // tabs exist.
        if (positionToSelect >= 0 && positionToSelect < childCount) {
            val tabToSelect = getChildAt(positionToSelect)
            // fromTabClicked is false here, which lets listeners tell a programmatic selection
            // from a user tap.
            handleClick(tabToSelect, false, notifySelection)
        }
    }

    /**
     * The selected tab index
     */
    fun getSelectedTabIndex(): Int {
        // Stays -1 when no child carries the active tag, for example right after setTabs.
        var selectedTabIndex = -1
        // findViewWithTag compares tags with equals, searches this view and its descendants, and
        // returns the first match.
        val activeTab = findViewWithTag<View>(BOTTOM_BAR_VIEW_ACTIVE)
        if (activeTab != null) {
            selectedTabIndex = indexOfChild(activeTab)
        }
        return selectedTabIndex
    }

    /**
     * Update active color and the active tab (if exist).
     */
    fun setActiveColor(activeColor: Int) {
        this.activeColor = activeColor
        val activeTab = findViewWithTag<View>(BOTTOM_BAR_VIEW_ACTIVE)
        if (activeTab != null) {
            // Reapplies the selected styling so the new color shows at once; inactive tabs keep
            // their color.
            selectTab(activeTab, false)
        }
    }

    /**
     * Update inactive color and inactive tabs.
     */
    fun setInactiveColor(inactiveColor: Int) {
        this.inactiveColor = inactiveColor
        var tab: View
        for (i in 0 until childCount) {
            tab = getChildAt(i)
            // Only tabs tagged inactive are repainted, so the active tab keeps the active color.
            if (BOTTOM_BAR_VIEW_INACTIVE == tab.tag) {
                unselectTab(tab, false)
            }
        }
    }

    /**
     * Toggle badge visibility of a tab
     */
    fun toggleBadgeForTab(tabTitle: String?, show: Boolean) {
        // A null title finds no tab, so nothing changes.
        val tab = tabTitle?.let { title ->
            // Get tab that has specified title
            children.firstOrNull {
                val itemTitle: String? = it.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_title)?.text?.toString()
                // Matching ignores case and takes the first child whose title text is equal, so
                // when two tabs share a title only the first is affected.
                itemTitle != null && itemTitle.equals(title, ignoreCase = true)
            }
        }
        // The badge is looked up inside the item layout; a tab without a badge view is left alone.
        val tabBadge: View? = tab?.findViewById(com.jaldevan.balthazar.android.R.id.view_bottom_bar_badge)

        // Set badge visibility
        tabBadge?.let {
            if (show) {
                it.visibility = VISIBLE
            } else it.visibility = GONE
        }
    }

    //endregion

    //region === HELPER ===

    private fun clearTabs() {
        removeAllViews()
    }

    private fun createTabView(tabDrawable: Drawable?, tabTitle: String, iconMediaId: String?): View {
        // Inflated with attachToRoot false so that setTabs adds it itself. The item layout must
        // contain the icon and title ids used here, and the badge id if badges are wanted.
        val tabView = LayoutInflater.from(context).inflate(com.jaldevan.balthazar.android.R.layout.view_bottom_bar_item, this, false)

        val iconView: MediaImageView = tabView.findViewById(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_icon)
        val titleView: TextView = tabView.findViewById(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_title)

        // Set view content
        if (!iconMediaId.isNullOrBlank()) {
            iconView.setMediaId(iconMediaId)
        } else {
            iconView.setImageDrawable(tabDrawable)
        }
        titleView.text = tabTitle

        // Set initial visibility of views
        iconView.visibility = VISIBLE
        titleView.visibility = VISIBLE
        return tabView
    }

    /**
     * The active tag written here is what the getters and handleClick look for later.
     */
    private fun selectTab(tabView: View, animate: Boolean) {

        // Set tab tag
        tabView.tag = BOTTOM_BAR_VIEW_ACTIVE

        // Get tab views
        val iconView: ImageView = tabView.findViewById(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_icon)
        val titleView: TextView = tabView.findViewById(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_title)

        // Set colors
        iconView.setColorFilter(activeColor, PorterDuff.Mode.SRC_IN)
        titleView.setTextColor(activeColor)

        // Set title typeface
        titleView.typeface = ResourcesCompat.getFont(context, com.jaldevan.testsdefrancaisv2.R.font.font_black)
    }

    /**
     * Mirrors selectTab with the inactive tag, the inactive color and the medium font.
     */
    private fun unselectTab(tabView: View, animate: Boolean) {

        // Set tab tag
        tabView.tag = BOTTOM_BAR_VIEW_INACTIVE

        // Get tab views
        val iconView: ImageView = tabView.findViewById(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_icon)
        val titleView: TextView = tabView.findViewById(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_title)

        // Set colors
        iconView.setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN)
        titleView.setTextColor(inactiveColor)

        // Set title typeface
        titleView.typeface = ResourcesCompat.getFont(context, com.jaldevan.testsdefrancaisv2.R.font.font_medium)
    }

    /**
     * wasActive is true unless the view is tagged inactive. Tapping the tab that is already
     * selected therefore skips the unselect step and reports a reselection.
     */
    private fun handleClick(v: View, fromTabClicked: Boolean, notifySelection: Boolean = true) {

        // Check current selected tab
        val wasActive = BOTTOM_BAR_VIEW_INACTIVE != v.tag
        if (!wasActive) {
            // Before a new tab is selected, the previous active one is unselected, so at most one
            // child holds the active tag.
            val selectedTab = findViewWithTag<View>(BOTTOM_BAR_VIEW_ACTIVE)
            if (selectedTab != null) {
                unselectTab(selectedTab, true)
            }
        }

        // Select tab
        selectTab(v, true)

        // Notify selection
        if (notifySelection) notifyTabSelection(indexOfChild(v), fromTabClicked, wasActive)

        // Hide selected tab badge (if any)
        val tabBadge: View? = v.findViewById(com.jaldevan.balthazar.android.R.id.view_bottom_bar_badge)
        // Selecting a tab hides its badge whether or not the listener was notified.
        if (tabBadge != null && tabBadge.visibility == VISIBLE) {
            tabBadge.visibility = GONE
        }
    }

    /**
     * reselected chooses onTabReSelected over onTabSelected; with no listener set, nothing is
     * called.
     */
    private fun notifyTabSelection(selectedPosition: Int, fromTabClicked: Boolean, reselected: Boolean) {
        if (reselected) {
            onTabClickListener?.onTabReSelected(selectedPosition, fromTabClicked)
        } else {
            onTabClickListener?.onTabSelected(selectedPosition, fromTabClicked)
        }
    }

    fun setOnTabClickListener(onTabClickListener: OnTabClickListener?) {
        this.onTabClickListener = onTabClickListener
    }

    //endregion

    companion object {

        /**
         * Both tag values are compared with equals in the lookups above, so they must differ from
         * each other.
         */
        private val BOTTOM_BAR_VIEW_ACTIVE = "BOTTOM_BAR_VIEW_ACTIVE"
        private val BOTTOM_BAR_VIEW_INACTIVE = "TAG_BOTTOM_BAR_VIEW_INACTIVE"
    }

}
