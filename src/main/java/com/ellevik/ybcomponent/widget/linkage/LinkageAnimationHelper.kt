package com.ellevik.ybcomponent.widget.linkage

import android.os.SystemClock
import android.util.SparseArray
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import com.ellevik.ybcomponent.widget.linkage.effector.AlphaEffector
import com.ellevik.ybcomponent.widget.linkage.effector.ExtendEffector
import com.ellevik.ybcomponent.widget.linkage.effector.ExtendRecoveryEffector
import com.ellevik.ybcomponent.widget.linkage.effector.ZoomEffector
import com.ellevik.ybcomponent.widget.linkage.effector.base.CoreEffector
import com.ellevik.ybcomponent.widget.linkage.enums.ViewLinkage
import com.ellevik.ybcomponent.widget.linkage.interfaces.ILinkage
import com.ellevik.ybcomponent.widget.linkage.interfaces.OnScrollListener

import kotlin.collections.ArrayDeque
import kotlin.math.abs

/**
 * 可以为外层View提供缩放，透明等效果,并且内容里的滚动事件可以传递给内容内的其他布局，让布局子View可以同步响应滚动事件
 * 辅助工具类，用于在任意类中联动动画效果
 *
 * 使用方法：在任意类中的布局内使用 [ScrollLayout]
 */
@Suppress("SpellCheckingInspection","unused")
open class LinkageAnimationHelper : ILinkage{
    //MotionEvent 对象池
    private val motionEventPool = ArrayDeque<MotionEvent>()
    //当前触摸事件
    private var currentAction = MotionEvent.ACTION_UP
    //取消触发，避免其他事件影响
    private var isInterceptTouch = false
    //缩放效果器表
    private val effectorArray = SparseArray<CoreEffector>()
    //缩放效果器
    open var coreEffector: CoreEffector? = null
        set(effector) {
            // Clearing removes only the map entry keyed by the old effector's linkage id; setting
            // a new one overwrites the entry for its own id.
            if(effector == null){
                field?.run { effectorArray.remove(onViewLinkage().id) }
            }else{
                effectorArray.put(effector.onViewLinkage().id, effector)
            }
            field = effector
        }
    //触摸事件
    private val touchListeners = mutableListOf<View.OnTouchListener>()
    //滚动事件 - 联动事件
    private val scrollListener = mutableListOf<OnScrollListener>()
    //记录上次触摸坐标值
    private var touchLastX = 0f
    private var touchLastY = 0f
    //记录上次滚动值
    private var touchOldX = 0f
    private var touchOldY = 0f
    //虚拟滚动值
    private var touchScrollX = 0f
    private var touchScrollY = 0f

    /** 获取对象池中的 MotionEvent，如果没有则创建新对象
     * @param [action] 需要获取的Action
     * @param [x] x
     * @param [y] y
     * @param [event] 需要克隆的事件，如果不为空则克隆此事件，否则创建新对象
     */
    private fun obtainEvent(
        action: Int,
        x: Float,
        y: Float,
        event: MotionEvent? = null
    ): MotionEvent {
        // The pool entry is taken off before use and the returned event is added back at the tail,
        // so the caller receives an event that is still in the pool.
        val pooledEvent = motionEventPool.removeFirstOrNull()
        if(event == null){
            val newE = if(pooledEvent != null){
                pooledEvent.setAction(action)
                pooledEvent.setLocation(x, y)
                pooledEvent
            }else{
                //创建一个新的 MotionEvent（避免使用已回收的事件）
                MotionEvent.obtain(
                    SystemClock.uptimeMillis(),
                    SystemClock.uptimeMillis(),
                    action, x, y, 0
                )
            }
            motionEventPool.addLast(newE)
            return newE
        }
        // A pooled event is reused in place of a copy of the given event, and only its action and
        // location are overwritten.
        val cloneE = (pooledEvent ?: MotionEvent.obtainNoHistory(event)).apply {
            setAction(action)
            setLocation(x, y)
        }
        motionEventPool.addLast(cloneE)
        return cloneE
    }

    /** 回收 MotionEvent 到对象池
     * @param [event] 需要回收的事件
     */
    private fun recycleEvent(event: MotionEvent) {
        // An event outside the pool is recycled; one still in the pool is taken out of it and
        // recycled as well, since nothing holds it after the listeners have run.
        if (!motionEventPool.contains(event)) {
            event.recycle() // 不在池里的直接回收
        } else {
            // 移除可能存在的旧事件
            motionEventPool.remove(event)
            event.recycle()
        }
    }

    /** 是否到顶部 */
    private fun ViewGroup.isAtTop(): Boolean {
        return scrollY <= 0
    }

    /** 是否到左侧边缘 */
    private fun ViewGroup.isAtLeft(): Boolean {
        return scrollX <= 0
    }

    /** 获取[ILinkage]对象 */
    override val helper: LinkageAnimationHelper
        get() = this

    /** 添加触摸事件监听
     * @param [listener] [View.OnTouchListener]
     */
    override fun addOnTouchListener(listener: View.OnTouchListener){
        touchListeners.add(listener)
    }

    /** 移除触摸事件监听
     * @param [listener] [View.OnTouchListener]
     */
    override fun removeOnTouchListener(listener: View.OnTouchListener){
        touchListeners.remove(listener)
    }

    /** 添加滚动事件的监听
     * @param [listener] [OnScrollListener]
     */
    override fun addOnScrollListener(listener: OnScrollListener){
        scrollListener.add(listener)
    }

    /** 移除滚动事件的监听
     * @param [listener] [OnScrollListener]
     */
    override fun removeOnScrollListener(listener: OnScrollListener){
        scrollListener.remove(listener)
    }

    /** 根据指定的[ViewLinkage]获取[CoreEffector]效果器，
     * 注：如果 [coreEffector] 不为空则获取 coreEffector 而忽略 [ViewLinkage]
     * @param [linkage] [ViewLinkage]指定需要的效果器
     */
    fun getEffector(linkage: ViewLinkage?): CoreEffector?{
        // A set coreEffector always wins, whatever linkage is asked for.
        coreEffector?.let{ return it }
        if (linkage == null) return null
        val id = linkage.id
        // Effectors are created lazily per linkage id and cached, so later calls for the same
        // linkage return the same instance.
        var effector = if(effectorArray.indexOfKey(id) >= 0){
            effectorArray[id]
        }else when (linkage) {
            ViewLinkage.ZOOM -> ZoomEffector()
            ViewLinkage.ALPHA -> AlphaEffector()
            ViewLinkage.EXTEND -> ExtendEffector()
            ViewLinkage.EXTEND_RECOVERY -> ExtendRecoveryEffector()
            else -> null
        }
        effector?.let{ effectorArray.put(it.onViewLinkage().id, it) }
        return effector
    }

    /** 触发[ScrollLayout.onFinishInflate] */
    fun onFinishInflate(parent: ViewGroup){
        //解决：在最边缘时无法滚动
        parent.overScrollMode = ViewGroup.OVER_SCROLL_NEVER
    }

    /** 触发[ScrollLayout.onTouchEvent] */
    open fun onTouchEvent(parent: ViewGroup, ev: MotionEvent): Boolean {
        // Stored so onScrollChanged can skip its work while a move gesture is in progress.
        currentAction = ev.action
        //抛出触摸事件
        if(touchListeners.isNotEmpty()){
            touchListeners.forEach {
                it.onTouch(parent, ev)
            }
        }
        val x = ev.x
        val y = ev.y
        val action = ev.action
        //是否到顶部
        val isAtTop = parent.isAtTop()
        //是否到左侧边缘
        val isAtLeft = parent.isAtLeft()
        //按下时记录初始值
        if (action == MotionEvent.ACTION_DOWN) {
            // The last touch point is reset on every down, so a new finger does not move the
            // virtual offset. The offset is reset only at the top or left edge; elsewhere it
            // carries over from the previous gesture.
            touchLastY = ev.y
            touchLastX = ev.x
            if(isAtTop){
                touchScrollY = parent.scrollY.toFloat()
            }
            if(isAtLeft){
                touchScrollX = parent.scrollX.toFloat()
            }
        }
        // A finger moving down 10px lowers the virtual scroll by 10, so pulling past the top edge
        // drives it negative.
        touchScrollY -= (y - touchLastY)
        touchScrollX -= (x - touchLastX)
        //处理滚动事件
        handlerOnScrollListener(action)
        touchLastY = y
        touchLastX = x
        touchOldX = touchScrollX
        touchOldY = touchScrollY
        // Returns the result computed by the scroll listeners for this event, not the touch
        // listeners' results.
        return isInterceptTouch
    }

    /** 触发[ScrollLayout.onScrollChanged] */
    open fun onScrollChanged(parent: ViewGroup, left: Int, top: Int, oldLeft: Int, oldTop: Int){
        //避免滚动事件与触摸事件冲突，见 [onTouchEvent]
        //触摸时忽略滚动事件处理
        if(currentAction == MotionEvent.ACTION_MOVE ||
           currentAction == MotionEvent.ACTION_HOVER_MOVE) return
        // Applies damping to the current virtual offset. For example, with a virtual offset of 100
        // and a scroll of 2500, the result is 100 / (1 + 2500/2500) = 50.
        touchScrollX = touch2Scroll(left)
        touchScrollY = touch2Scroll(top, false)
        handlerOnScrollListener(MotionEvent.ACTION_MOVE)
        touchOldX = touchScrollX
        touchOldY = touchScrollY
    }

    /** 滚动事件相关处理
     * @param [action] 触发事件是[MotionEvent.getAction]
     */
    private fun handlerOnScrollListener(action: Int){
        if(scrollListener.isEmpty()) return
        var isIntercept = false
        // One synthetic event, carrying the virtual scroll values as its coordinates, is shared by
        // all listeners and released after the loop.
        val syntheticEvent = obtainEvent(action, touchScrollX, touchScrollY)
        scrollListener.forEach {
            // Every listener is called even after one asks to intercept; the flag is true if any
            // listener returned true.
            if(it.onScroll(syntheticEvent, touchOldX, touchOldY)) isIntercept = true
        }
        recycleEvent(syntheticEvent)
        isInterceptTouch = isIntercept
    }

    /**
     * touch转scroll位移值
     * @param scroll scroll距离
     * @param isX x轴或y轴
     * @param damping 阻尼系数
     * @return 虚拟scroll位移
     */
    private fun touch2Scroll(
        scroll: Int,
        isX: Boolean = true,
        damping: Float = 25f
    ): Float{
        // Divides by 1 + |scroll| / (damping * 100), so the result stays at or below the stored
        // value in size and shrinks as the scroll grows. A scroll of 0 leaves it unchanged.
        return (if(isX) touchScrollX else touchScrollY) * 1f /
               (1f + abs(scroll.toFloat()) / (damping * 100f))
    }
}
