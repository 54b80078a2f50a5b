package com.ellevik.ybcomponent.widget

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.ellevik.ybcomponent.Utils

/**
 * RecyclerView空格分隔类
 * @param context Context? 若分隔单位为dp需要传递此值
 * @param spacing Int 间距
 */
class SpaceItemDecoration @JvmOverloads constructor(
    context: Context? = null,
    spacing: Int = 0
) : RecyclerView.ItemDecoration() {
    //方向
    private var orientation = -1
    //间距
    private val spacingRect = Rect()

    init {
        if (spacing != 0) {
            // With no context the spacing is used as raw px, otherwise as dp. The default applies
            // it as right and bottom spacing.
            if (context == null) spaceBottom(spacing) else spaceBottom(context, spacing)
        }
    }

    /** 横向、纵向模式 */
    fun orientation(orientation : Int) = apply { this.orientation = orientation }

    /** 设置间隔 */
    fun spaceRect(rect : Rect) = apply { spacingRect.set(rect) }

    /** 设置间隔-上 */
    fun spaceTop(spacing: Int) = apply { spacingRect.set(spacing, spacing, 0, 0) }

    /** 设置间隔-上 */
    fun spaceTop(context: Context,spacingDp: Int) = spaceTop(
        Utils.dp2Px(context,spacingDp)
    )

    /** 设置间隔-下 */
    fun spaceBottom(spacing: Int) = apply { spacingRect.set(0, 0, spacing, spacing) }

    /** 设置间隔-下 */
    fun spaceBottom(context: Context,spacingDp: Int) = spaceBottom(
        Utils.dp2Px(context,spacingDp)
    )

    /** 分隔操作 */
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)
        val spanCount = getSpanCount(parent)
        val orientation = getOrientation(parent)

        val singleColumn = spanCount == 1
        // The span index is the column of a vertical grid but the row of a horizontal one, whose
        // column is the span group (position / spanCount). With one span it is always 0.
        val span = position % spanCount
        val isVertical = orientation == RecyclerView.VERTICAL
        outRect.set(
            getLeft(isVertical,span,spanCount),
            getTop(isVertical,singleColumn,position,spanCount),
            getRight(isVertical,span,spanCount),
            getBottom(isVertical,span,spanCount)
        )
    }

    private fun getLeft(
        isVertical: Boolean,
        column: Int,
        spanCount: Int
    ) : Int = spacingRect.left.let {
        // In vertical mode the spacing is split so every column loses the same total and inner
        // gaps stay equal. For example, with spacing 30 and 3 spans, columns 0, 1 and 2 get left
        // and right of 0/20, 10/10 and 20/0, which gives 30-px gaps between columns. One span
        // gets 0/0. In horizontal mode every column, of a grid or a list, takes the full spacing.
        if (isVertical) column * it / spanCount
        else it
    }

    private fun getRight(
        isVertical: Boolean,
        column: Int,
        spanCount: Int
    ) : Int = spacingRect.right.let {
        if (isVertical) it - (column + 1) * it / spanCount
        else it
    }

    private fun getTop(
        isVertical: Boolean,
        singleColumn: Boolean,
        position: Int,
        spanCount: Int
    ) : Int = spacingRect.top.let {
        if (isVertical) {
            // In vertical mode the first row of a grid gets no top spacing. A single list gives
            // top spacing to every item, including the first.
            if (singleColumn || position >= spanCount) it
            else 0
        } else position % spanCount * it / spanCount
    }

    private fun getBottom(
        isVertical: Boolean,
        row: Int,
        spanCount: Int
    ) : Int = spacingRect.bottom.let {
        // Bottom spacing applies to every item in vertical mode. In horizontal mode top and bottom
        // are split by row as left and right are by column in vertical mode, so one span gets none.
        if (isVertical) it else it - (row + 1) * it / spanCount
    }

    /** 获取列数 */
    private fun getSpanCount(parent: RecyclerView): Int {
        // Without a layout manager the span count is 1, so items are treated as a single column.
        val layoutManager = parent.layoutManager ?: return 1
        return when (layoutManager) {
            is GridLayoutManager -> {
                //得到RecyclerView对象的所有的LayoutManager设置的网格格数
                layoutManager.spanCount
            }
            is StaggeredGridLayoutManager -> {
                //同上
                layoutManager.spanCount
            }
            else -> 1
        }
    }

    /** 获取横向、纵向模式 */
    private fun getOrientation(parent: RecyclerView): Int {
        // A value of -1 means unset and falls back to vertical. A known layout manager's own
        // orientation always overrides the value set here.
        val def =  if (orientation == -1) RecyclerView.VERTICAL
                    else orientation
        val layoutManager = parent.layoutManager ?: return def
        return when (layoutManager) {
            is GridLayoutManager -> layoutManager.orientation
            is LinearLayoutManager -> layoutManager.orientation
            is StaggeredGridLayoutManager -> layoutManager.orientation
            else -> def
        }
    }
}
