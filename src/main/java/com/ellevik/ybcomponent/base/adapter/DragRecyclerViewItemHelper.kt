package com.ellevik.ybcomponent.base.adapter

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import java.util.Collections

//拖拽事件类
open class DragRecyclerViewItemHelper: ItemTouchHelper.Callback() {
    interface IDragItemCallback{
        /**
         * 交换数据
         * @param fromPosition 交换的Item位置
         * @param toPosition 交换到哪个Item位置
         */
        fun onMoveData(fromPosition: Int,toPosition: Int): List<*>?

        /**
         * 是否有效移动
         * @param fromPosition 交换的Item位置
         * @param toPosition 交换到哪个Item位置
         * @return [Boolean]
         */
        fun isMoveValid(fromPosition: Int,toPosition: Int): Boolean {
            // Every position the dragged item would pass over, including the target, must be
            // draggable; e.g. moving 2 to 5 checks 3, 4 and 5, while moving 5 to 2 checks 2, 3 and
            // 4. The start position itself is never checked.
            if(fromPosition < toPosition) {
                for(i in fromPosition + 1..toPosition) {
                    if(!isItemDraggable(i)) return false
                }
            }else{
                for(i in toPosition until fromPosition) {
                    if(!isItemDraggable(i)) return false
                }
            }
            // Equal positions take the second branch with an empty range, so they count as valid.
            return true
        }

        /**
         * 设置当前Item是否可拖拽
         * @param position 被交换的位置
         * @return [Boolean] true-可拖拽、false-不可拖拽
         */
        fun isItemDraggable(position: Int): Boolean

        /**
         * 当Item移动时，设置Alpha值
         * @return [Float] 默认值为0.7f
         */
        fun onMoveItemAlpha(): Float = 0.7f
    }

    private var recyclerView: RecyclerView? = null
    private var adapter: RecyclerView.Adapter<*>? = null
    private var dragCallback: IDragItemCallback? = null

    fun init(recyclerView: RecyclerView){
        this.recyclerView = recyclerView
        adapter = recyclerView.adapter
        // Dragging requires the adapter itself to implement the callback; the adapter must be set
        // before this call, or init throws.
        dragCallback = adapter as? IDragItemCallback
                ?: throw NullPointerException(
                        "The adapter needs to implement the IDragItemCallback interface."
                )
        // Attaching here ties this callback to the list, so init should run once per RecyclerView.
        ItemTouchHelper(this).attachToRecyclerView(recyclerView)
    }

    private fun getOrientation(): Int {
        return when(val lm = recyclerView?.layoutManager){
            is GridLayoutManager -> lm.orientation
            is LinearLayoutManager -> lm.orientation
            is StaggeredGridLayoutManager -> {
                // A staggered grid follows its own orientation, whatever its span count.
                if(lm.orientation == StaggeredGridLayoutManager.VERTICAL){
                    RecyclerView.VERTICAL //纵向
                }else{
                    RecyclerView.HORIZONTAL //横向
                }
            } else -> RecyclerView.VERTICAL
        }
    }

    /**
     * 是否可以长按拖拽
     */
    override fun isLongPressDragEnabled(): Boolean = true

    /**
     * 是否可以滑动删除
     */
    override fun isItemViewSwipeEnabled(): Boolean = false

    /**
     * 设置拖拽方向
     */
    override fun getMovementFlags(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder
    ): Int {
        val orientation = getOrientation()
        // A grid of several spans also drags across them, to a neighbour in the same row of a
        // vertical grid or the same column of a horizontal one.
        val lm = recyclerView.layoutManager
        val isGrid = ((lm as? GridLayoutManager)?.spanCount
            ?: (lm as? StaggeredGridLayoutManager)?.spanCount ?: 1) > 1
        val dragFlags: Int = when(orientation){
            RecyclerView.VERTICAL -> ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                    (if(isGrid) ItemTouchHelper.START or ItemTouchHelper.END else 0)
            RecyclerView.HORIZONTAL -> ItemTouchHelper.START or ItemTouchHelper.END or
                    (if(isGrid) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0)
            else -> 0
        }

        // A null callback or a non-draggable item yields zero drag flags, so the long press starts
        // no drag.
        val isDraggable = dragCallback
            ?.isItemDraggable(viewHolder.bindingAdapterPosition) ?: false
        return makeMovementFlags(
            if(isDraggable) dragFlags else 0, 0
        )
    }

    /**
     * 拖拽回调事件
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val fromPosition = viewHolder.bindingAdapterPosition
        val toPosition = target.bindingAdapterPosition

        //判断是否为有效移动
        if(dragCallback?.isMoveValid(fromPosition, toPosition) == false) return false

        // The move runs only when onMoveData returns a list. The list must be the adapter's
        // backing data, or the views and data drift apart. Rotating the rows between the two
        // positions moves the item past each of them, as notifyItemMoved then shows it, even when
        // the target is rows away.
        dragCallback?.onMoveData(fromPosition, toPosition)
            ?.let { list -> Collections.rotate(list.subList(minOf(fromPosition, toPosition),
                maxOf(fromPosition, toPosition) + 1), if(fromPosition < toPosition) -1 else 1) }
            ?.let { adapter?.notifyItemMoved(fromPosition, toPosition) }

        // Returning true on each valid move lets ItemTouchHelper keep dragging the item.
        return true
    }

    /**
     * 滑动回调事件（滑动删除）
     */
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) { }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if(actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null){
            // Any non-idle state dims the held item; clearView restores full alpha when the
            // gesture ends.
            viewHolder.itemView?.alpha = dragCallback?.onMoveItemAlpha() ?: 1.0f
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.alpha = 1.0f
    }
}
