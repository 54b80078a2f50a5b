/*
 * Reports whether views can still scroll along one axis in the direction of a pull.
 * updateChildScrollCache walks a view tree and remembers each ViewGroup in it. canAnyChildScroll
 * first tests the direct children under the touch through canChildScroll, then falls back to every
 * cached group. canChildScroll picks a per-type check that answers 1 for scrollable, 0 for not and
 * -1 for unhandled types; only 1 counts. A pull down means the negative direction: up, or left
 * when horizontal.
 */
package com.ellevik.ybcomponent.widget.damping.helper

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.AdapterViewFlipper
import android.widget.ExpandableListView
import android.widget.HorizontalScrollView
import android.widget.ImageSwitcher
import android.widget.ScrollView
import android.widget.StackView
import android.widget.TextSwitcher
import android.widget.ViewAnimator

import androidx.core.view.NestedScrollingChild
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.ellevik.ybcomponent.Utils
import androidx.viewpager.widget.ViewPager

open class ViewCanScrollHelper {
    /**
     * Axis for every check except canExpandableListView and canViewFlipperLike, which ignore it.
     */
    @Orientation var orientation = Orientation.VERTICAL
    /**
     * Filled only by updateChildScrollCache, with no duplicates thanks to the contains check.
     */
    private val childScrollCache = ArrayList<View>()
    private val isVertical get() = orientation == Orientation.VERTICAL

    open fun updateChildScrollCache(view: View?){
        // Null and plain views end the recursion and are not cached, so the cache holds only
        // groups.
        if(view == null || view !is ViewGroup) return
        if(!childScrollCache.contains(view)) childScrollCache.add(view)

        for(i in 0 until view.childCount){
            updateChildScrollCache(view.getChildAt(i))
        }
    }

    open fun canAnyChildScroll(view: View, isPullDown: Boolean, event: MotionEvent): Boolean{
        if(view !is ViewGroup) return false

        // Only direct children that Utils.isPointInView accepts for the event are tested; a 0 or
        // -1 from canChildScroll moves on to the next child.
        for(i in 0 until (view.childCount)){
            view.getChildAt(i)
                .takeIf { child -> Utils.isPointInView(child, event) }
                ?.let { child ->
                    if(canChildScroll(child, isPullDown) > 0) return true
                }
        }

        // This fallback ignores the touch point: any cached group that can move toward the pull
        // answers true, e.g. vertical with a pull down tests canScrollVertically(-1).
        childScrollCache.forEach {
            it.run {
                if((isVertical && isPullDown && canScrollVertically(-1))
                || (isVertical && !isPullDown && canScrollVertically(1))
                || (!isVertical && isPullDown && canScrollHorizontally(-1))
                || (!isVertical && !isPullDown && canScrollHorizontally(1))) return true
            }
        }

        return false
    }

    open fun canChildScroll(view: View, isPullDown: Boolean): Int {
        // ExpandableListView is an AbsListView, so its branch must come before the AbsListView one
        // or it would never run.
        return when (view) {
            /* RecyclerView, ViewPager（+ViewPager2）, NestedScrollingChild（+NestedScrollView）*/
            is RecyclerView,
            is ViewPager,
            is ViewPager2,
            is NestedScrollingChild,
            is WebView ->
                canScrollVerticallyOrHorizontally(view, isPullDown)

            is ScrollView -> canScrollView(view, isPullDown)

            is HorizontalScrollView -> canHorizontalScrollView(view, isPullDown)

            is ExpandableListView -> canExpandableListView(view, isPullDown)

            /* ListView, GridView */
            is AbsListView -> canAbsListView(view, isPullDown)

            is AdapterViewFlipper,
            is StackView,
            is ViewAnimator,
            is TextSwitcher,
            is ImageSwitcher ->
                canViewFlipperLike(view, isPullDown)

            else -> -1
        }
    }

    /**
     * For a pull down, -1 asks whether content can move toward its start (top or left); 1 asks
     * about its end.
     */
    protected open fun canScrollVerticallyOrHorizontally(view: View, isPullDown: Boolean): Int =
        if(isVertical) {
            if(view.canScrollVertically(if(isPullDown) -1 else 1)) 1 else 0
        }else{
            if(view.canScrollHorizontally(if(isPullDown) -1 else 1)) 1 else 0
        }

    protected open fun canScrollView(view: ScrollView, isPullDown: Boolean): Int =
        if(isVertical) {
            if(isPullDown) {
                if(view.scrollY > 0) 1 else 0
            }else {
                // Range is child size minus viewport: a 1500-high child in a 1000-high view gives
                // 1 while scrollY < 500; with no child the bound is negative, so 0.
                if(view.scrollY < (view.getChildAt(0)?.height ?: 0) - view.height) 1 else 0
            }
        }else {
            if(isPullDown) {
                if(view.scrollX > 0) 1 else 0
            }else {
                if(view.scrollX < (view.getChildAt(0)?.width ?: 0) - view.width) 1 else 0
            }
        }

    /**
     * Only the horizontal extent is checked; it cannot scroll vertically, so a vertical pull
     * answers 0.
     */
    protected open fun canHorizontalScrollView(view: HorizontalScrollView, isPullDown: Boolean): Int =
        if(isVertical) 0
        else if(isPullDown) {
            if(view.scrollX > 0) 1 else 0
        }else {
            if(view.scrollX < (view.getChildAt(0)?.width ?: 0) - view.width) 1 else 0
        }

    /**
     * Tests vertical edges only. For an empty list, lastVisiblePosition and count - 1 are both -1
     * and there is no last child, so the answer is 1.
     */
    protected open fun canExpandableListView(view: ExpandableListView, isPullDown: Boolean): Int =
        when {
            isPullDown -> {
                if(view.firstVisiblePosition == 0) { //判断top边界
                    // A missing first child counts as scrollable. Children are placed in the
                    // list's own coordinates, so the edge is its padding.
                    view.getChildAt(0)?.let { if(it.top < view.paddingTop) 1 else 0 } ?: 1
                }else 1
            }
            else -> {
                if(view.lastVisiblePosition == view.count - 1) { //判断bottom边界
                    view.getChildAt(view.childCount - 1)?.let {
                        if(it.bottom > view.height - view.paddingBottom) 1 else 0
                    }?: 1
                }else 1
            }
        }

    protected open fun canAbsListView(view: AbsListView, isPullDown: Boolean): Int =
        if(isVertical) {
            if(isPullDown) {
                // A first item drawn above the top padding means it is partly hidden, so the list
                // can still scroll up. An empty list has no child and cannot scroll.
                if(view.firstVisiblePosition > 0
                        || view.getChildAt(0)?.let { it.top < view.paddingTop } == true) 1 else 0
            }else {
                // Example: 20 items, last visible index 19, last child bottom 1010 in a 1000-high
                // list with no padding gives 1010 > 1000, so 1.
                if(view.lastVisiblePosition < view.count - 1
                        || view.getChildAt(view.childCount - 1)
                            ?.let { it.bottom > view.height - view.paddingBottom } == true)
                    1 else 0
            }
        }else {
            if(isPullDown) {
                if(view.firstVisiblePosition > 0
                        || view.getChildAt(0)?.let { it.left < view.paddingLeft } == true) 1 else 0
            }else {
                if(view.lastVisiblePosition < view.count - 1
                        || view.getChildAt(view.childCount - 1)
                            ?.let { it.right > view.width - view.paddingRight } == true)
                    1 else 0
            }
        }

    /**
     * Only ViewAnimator subclasses such as TextSwitcher are handled; AdapterViewFlipper and
     * StackView reach here but are not ViewAnimators, so they get -1.
     */
    protected open fun canViewFlipperLike(view: View, isPullDown: Boolean): Int =
        when(view) {
            is ViewAnimator -> {
                // At displayedChild 0 there is nothing before; at childCount - 1 there is nothing
                // after.
                if(isPullDown) {
                    if(view.displayedChild == 0) 0 else 1
                } else {
                    if(view.displayedChild == view.childCount - 1) 0 else 1
                }
            }
            else -> -1
        }
}
