/*
 * Builds a scrollable row of tabs inside one LinearLayout strip, and paints the selection
 * indicator from that strip's dispatchDraw. Tab clicks and TabPageChangeListener both go through
 * selectTab, which refreshes the old and new TabView, moves the indicator and scroll, and then
 * notifies listeners. scrollPosition and scrollOffset are the shared state: a swipe sets them, and
 * drawIndicator reads them to slide the bar between two tabs. setupWithViewPager rebuilds all tabs
 * from the adapter and links both directions, so a chosen tab also sets the pager's current item.
 */
package com.alretra.learnenglish.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of tabs in a horizontal scroll view, with an indicator under the selected tab that follows
 * a ViewPager as it scrolls.
 */
class MyTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HorizontalScrollView(context, attrs) {

    /**
     * The children are drawn first and the indicator last, so the bar lies on top of the tab
     * views.
     */
    private val strip = object : LinearLayout(context) {
        override fun dispatchDraw(canvas: Canvas) {
            super.dispatchDraw(canvas)
            drawIndicator(canvas)
        }
    }
    private val tabs = ArrayList<Tab>()
    private val listeners = ArrayList<OnTabSelectedListener>()
    private var selectedTab: Tab? = null
    private val indicatorPaint = Paint().apply { color = Color.DKGRAY }
    /**
     * Two dp converted to pixels and truncated: at density 2.75 this is 5.5, stored as 5.
     */
    private var indicatorHeight = (2 * resources.displayMetrics.density).toInt()
    private var fixedStripWidth = 0
    private var fixedTabWidth = 0
    private var normalTextColor = Color.GRAY
    private var selectedTextColor = Color.BLACK
    /**
     * scrollPosition is the tab the indicator starts from. scrollOffset is the fraction of the way
     * to the next tab, and selection sets it to 0. Only setScrollPosition writes either field.
     */
    private var scrollPosition = 0
    private var scrollOffset = 0f

    /**
     * 0: tabs keep their own (or the fixed) width and the row scrolls; 1: tabs share the width.
     */
    var tabMode = 1
        set(value) {
            field = value
            // Fill-viewport stretches the strip to the view's width, which the weighted tabs of
            // mode 1 need in order to share it. In mode 0 the strip can grow wider than the view
            // and scroll.
            isFillViewport = value == 1
            tabs.forEach { applyWidth(it.view) }
        }

    init {
        isHorizontalScrollBarEnabled = false
        isFillViewport = true
        addView(strip, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setSelectedTabIndicatorHeight(height: Int) {
        indicatorHeight = height
        strip.invalidate()
    }

    fun setSelectedTabIndicatorColor(color: Int) {
        indicatorPaint.color = color
        strip.invalidate()
    }

    /** Width of the indicator, centred under the tab; 0 makes it as wide as the tab. */
    fun setFixedStripWidth(width: Int) {
        fixedStripWidth = width
        strip.invalidate()
    }

    fun setFixedTabWidth(width: Int) {
        fixedTabWidth = width
        tabs.forEach { applyWidth(it.view) }
    }

    fun setTabTextColors(normalColor: Int, selectedColor: Int) {
        normalTextColor = normalColor
        selectedTextColor = selectedColor
        tabs.forEach { it.view.update() }
    }

    fun newTab() = Tab(this)

    /** The first tab added is selected. */
    fun addTab(tab: Tab) {
        // The position is the index the tab takes in both tabs and the strip. Tabs are only
        // appended, and drawIndicator depends on this when it reads strip children by
        // scrollPosition.
        tab.position = tabs.size
        tabs.add(tab)
        applyWidth(tab.view)
        strip.addView(tab.view)
        // Later tabs only refresh their view, which shows their text in the normal color without
        // firing any listener.
        if (selectedTab == null) selectTab(tab) else tab.view.update()
    }

    fun getTabAt(index: Int): Tab? = tabs.getOrNull(index)

    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        listeners.add(listener)
    }

    /** Makes one tab per page, titled by the adapter, and keeps tabs and pages in step. */
    fun setupWithViewPager(viewPager: ViewPager) {
        // Everything is cleared so that positions start again at page 0. Because selectedTab is
        // null, the first tab added here is auto-selected.
        tabs.clear()
        strip.removeAllViews()
        selectedTab = null
        val adapter = viewPager.adapter
        for (i in 0 until (adapter?.count ?: 0)) {
            addTab(newTab().apply { text = adapter!!.getPageTitle(i) })
        }
        viewPager.addOnPageChangeListener(TabPageChangeListener(this))
        addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabSelected(tab: Tab?) {
                // When the page changes, the pager's onPageSelected reaches selectTab with this
                // same tab. It is already selectedTab, so only onTabReselected fires.
                viewPager.currentItem = tab!!.position
            }

            override fun onTabUnselected(tab: Tab?) {
            }

            override fun onTabReselected(tab: Tab?) {
            }
        })
        // This listener was registered after the tabs, so the auto-selection of tab 0 did not move
        // the pager. This line then matches the selection to the pager's current page; if that
        // page is 0, listeners get a reselect.
        getTabAt(viewPager.currentItem)?.let { selectTab(it) }
    }

    private fun selectTab(tab: Tab) {
        val old = selectedTab
        if (old === tab) {
            // The listeners are copied first, so a callback can add a listener without breaking
            // the iteration.
            listeners.toList().forEach { it.onTabReselected(tab) }
            return
        }
        // selectedTab is assigned before the views refresh, because TabView.update reads it to
        // choose the selected state and the text color.
        selectedTab = tab
        old?.view?.update()
        tab.view.update()
        setScrollPosition(tab.position, 0f)
        if (old != null) listeners.toList().forEach { it.onTabUnselected(old) }
        listeners.toList().forEach { it.onTabSelected(tab) }
    }

    private fun setScrollPosition(position: Int, offset: Float) {
        scrollPosition = position
        scrollOffset = offset
        strip.invalidate()
        // Centres the tab in the view. For example, a 300 px view and a 100 px tab at left 500
        // scroll to 500 - (300 - 100) / 2 = 400. An out-of-range position skips the scroll.
        getTabAt(position)?.view?.let { smoothScrollTo(it.left - (width - it.width) / 2, 0) }
    }

    private fun applyWidth(view: View) {
        // Width 0 with weight 1 splits the strip evenly, but only in mode 1 without a fixed width.
        // A fixed width applies in either mode, and mode 0 without one wraps the content.
        view.layoutParams = if (tabMode == 1 && fixedTabWidth == 0) {
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        } else {
            LinearLayout.LayoutParams(if (fixedTabWidth > 0) fixedTabWidth else ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    private fun drawIndicator(canvas: Canvas) {
        val current = strip.getChildAt(scrollPosition) ?: return
        if (indicatorHeight <= 0) return
        var left = current.left
        var right = current.right
        val next = strip.getChildAt(scrollPosition + 1)
        // Between two pages the indicator slides from one tab to the next.
        if (next != null && scrollOffset > 0f) {
            left = AnimationUtils.lerpInt(left, next.left, scrollOffset)
            right = AnimationUtils.lerpInt(right, next.right, scrollOffset)
        }
        if (fixedStripWidth > 0) {
            // Centres a bar of fixed width on the tab span. For example, left 40, right 160 and
            // width 60 give left (40 + 160 - 60) / 2 = 70 and right 130.
            left = (left + right - fixedStripWidth) / 2
            right = left + fixedStripWidth
        }
        canvas.drawRect(left.toFloat(), (strip.height - indicatorHeight).toFloat(), right.toFloat(),
            strip.height.toFloat(), indicatorPaint)
    }

    class Tab internal constructor(layout: MyTabLayout) {
        var position = -1
            internal set
        val view = TabView(layout, this)
        var text: CharSequence? = null
            set(value) {
                field = value
                view.update()
            }
        var customView: View? = null
            set(value) {
                field = value
                view.update()
            }
    }

    /**
     * Shows the tab's custom view, or else its text. iconView is the custom view's
     * android:id/icon image when it has one.
     */
    class TabView internal constructor(private val layout: MyTabLayout, private val tab: Tab) :
        LinearLayout(layout.context) {
        private val defaultIcon = ImageView(context)
        private val textView = TextView(context)

        val iconView: ImageView
            get() = tab.customView?.findViewById<ImageView>(android.R.id.icon) ?: defaultIcon

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER
            addView(defaultIcon)
            addView(textView)
            setOnClickListener { layout.selectTab(tab) }
        }

        internal fun update() {
            val custom = tab.customView
            // A view can have only one parent, so the custom view is moved here from any other
            // parent. It is added after the icon and text, so it sits below them.
            if (custom != null && custom.parent !== this) {
                (custom.parent as? ViewGroup)?.removeView(custom)
                addView(custom)
            }
            val selected = layout.selectedTab === tab
            isSelected = selected
            textView.text = tab.text
            textView.setTextColor(if (selected) layout.selectedTextColor else layout.normalTextColor)
            textView.visibility = if (custom == null) View.VISIBLE else View.GONE
            // The default icon shows only while no custom view supplies an android:id/icon image,
            // so at most one of the two icons appears.
            defaultIcon.visibility = if (iconView === defaultIcon) View.VISIBLE else View.GONE
        }
    }

    /** Moves the indicator with the pages and selects the tab of the page shown. */
    class TabPageChangeListener(private val tabLayout: MyTabLayout) : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            tabLayout.setScrollPosition(position, positionOffset)
        }

        override fun onPageSelected(position: Int) {
            tabLayout.getTabAt(position)?.let { tabLayout.selectTab(it) }
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    interface OnTabSelectedListener {
        fun onTabSelected(tab: Tab?)

        fun onTabUnselected(tab: Tab?)

        fun onTabReselected(tab: Tab?)
    }
}
