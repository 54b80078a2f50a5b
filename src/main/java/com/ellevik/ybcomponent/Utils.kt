package com.ellevik.ybcomponent

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import com.ellevik.ybcomponent.base.adapter.BaseRecyclerViewAdapter
import java.util.Collections
import kotlin.math.min

class Utils {
    companion object {
        @JvmStatic
        fun moveRecyclerViewItem(
            adapter          : BaseRecyclerViewAdapter<*, *>,
            from             : Int,
            to               : Int
        ){
            val list = adapter.dataList
            // An index outside the list makes this a no-op, so neither the data nor the adapter
            // changes.
            if(from in list.indices && to in list.indices) {
                //移动数据
                if (from < to) {
                    // Adjacent swaps shift the item one slot at a time, so the elements in between
                    // keep their order. For example, from 1 to 4 turns A B C D E into A C D E B,
                    // which matches what notifyItemMoved reports.
                    for (i in from until to) {
                        Collections.swap(list, i, i + 1)
                    }
                } else {
                    // This is the mirror case, moving the item toward the front; when from equals
                    // to, neither loop runs.
                    for (i in from downTo to + 1) {
                        Collections.swap(list, i, i - 1)
                    }
                }
                //更新
                adapter.notifyItemMoved(from, to)
            }
        }

        /**
         * 获取ActionBar高度
         * @param context   context
         * @return  ActionBar高度
         */
        @JvmStatic
        fun getActionBarHeight(context: Context): Int {
            // An AppCompat activity reports the real bar height, which is 0 when there is no bar
            // or it has not been laid out; other contexts fall back to the theme's action bar size
            // attribute.
            return if (context is AppCompatActivity){
                context.supportActionBar?.height ?: 0
            } else {
                val typeVal = TypedValue()
                if (context.theme.resolveAttribute(android.R.attr.actionBarSize, typeVal, true)) {
                    TypedValue.complexToDimensionPixelSize(
                        typeVal.data, context.resources.displayMetrics)
                } else {
                    0
                }
            }
        }

        /**
         * 像素转Dp
         * @param context   context
         * @param px        像素
         */
        @JvmStatic
        fun px2Dp(context: Context?, px: Float): Float {
            // The Float result is exact; the Int overload adds 0.5 before it truncates, so it
            // rounds to nearest. For example, 31 px at density 2.0 gives 15.5, which becomes 16.
            // A null context returns the input unchanged.
            return context?.resources?.displayMetrics
                ?.let { px / it.density } ?: px
        }
        fun px2Dp(context: Context?, px: Int): Int { return (px2Dp(context, px.toFloat()) + 0.5f).toInt()}

        /**
         * Dp转像素
         * @param context   context
         * @param dp        Dp
         */
        fun dp2Px(context: Context?, dp: Float): Float {
            // The Float result is exact; the Int overload rounds it to nearest, as px2Dp does.
            return context?.resources?.displayMetrics
                ?.let { dp * it.density } ?: dp
        }
        @JvmStatic
        fun dp2Px(context: Context?, dp: Int): Int { return (dp2Px(context, dp.toFloat()) + 0.5f).toInt()}

        /**
         * View触摸动画
         * @param v                 View
         * @param ev                MotionEvent
         * @param downScaleValue    按下时动画的缩放比例
         */
        @JvmOverloads
        @JvmStatic
        fun onTouchScaleAnimation(
            v               : View?,
            ev              : MotionEvent?,
            downScaleValue  : Float = 0.98f//按下时动画的缩放数值
        ){
            if(v == null || ev == null) return
            // Move events are ignored, so the view stays scaled down until an up or cancel event
            // arrives.
            when(ev.action){
                MotionEvent.ACTION_DOWN -> {
                    v.scaleX = downScaleValue
                    v.scaleY = downScaleValue
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    v.scaleX = 1f
                    v.scaleY = 1f
                }
            }
        }

        /**
         * 添加View点击事件
         * @param view  View
         * @param l     OnTouchListener
         *               在触摸时执行，如果返回结果为true将执行点击事件回调
         */
        @JvmStatic
        fun setOnSuperTouchListener(
            view: View,
            l   : OnTouchListener?
        ) {
            view.setTag(R.id.touch_down_time, -1L)//记录按下时间，类型为Long
            view.setOnTouchListener{ v:View, event:MotionEvent ->
                val handled = l?.onTouch(v, event) ?: false
                // The tag set above carries the press time between events, so the cast to
                // Long holds only for listeners installed here; -1L marks no valid press.
                var downTime = view.getTag(R.id.touch_down_time) as Long
                when(event.action){
                    MotionEvent.ACTION_DOWN -> { //按下时记录当前时间
                        downTime = System.currentTimeMillis()
                    }
                    MotionEvent.ACTION_UP -> {
                        if(handled){
                            //判断是否有效执行点击
                            val upTime = System.currentTimeMillis()
                            // A release counts as a click only if it comes sooner than the
                            // platform long-press timeout after the recorded press, and only when
                            // the wrapped listener returned true for that release.
                            if((upTime - downTime) < ViewConfiguration.getLongPressTimeout())
                                v.performClick()
                            //重置按下时时间时间戳
                            downTime = -1L //-1L代表的为无效的
                        }
                    }
                }
                // The time is written back on every event so the next event sees the updated press
                // time; events other than down and up leave it unchanged.
                view.setTag(R.id.touch_down_time, downTime)
                // The wrapped listener's result is returned as is, so returning false lets the
                // view's own handling still run, and a null listener always yields false.
                handled
            }
        }

        /**
         * 创建弹窗
         * @param v     View
         * @return      PopupWindow
         */
        fun createPopupWindow(v: View): PopupWindow {
            val pw = PopupWindow(v)
            var w:Int
            var h:Int
            //允许PopupWindow接收外部触摸事件
            pw.isOutsideTouchable = true
            // A view that has not been laid out reports zero size, so it is measured unbounded to
            // give the popup its content size.
            if(v.width == 0 || v.height == 0){
                v.measure(
                    View.MeasureSpec.UNSPECIFIED,
                    View.MeasureSpec.UNSPECIFIED)
                w = v.measuredWidth
                h = v.measuredHeight
            }else{
                w = v.width
                h = v.height
            }
            pw.width = w
            pw.height = h
            return pw
        }

        /**
         * View转位图对象
         * @param config 位图属性
         * @return Bitmap
         */
        @JvmStatic
        @JvmOverloads
        fun View.drawToBitmap(config: Bitmap.Config = Bitmap.Config.ARGB_8888): Bitmap? {
            var w = width
            var h = height
            // A detached or zero-sized view is measured and laid out at its natural size, which
            // changes its bounds.
            if (!isLaidOut || width <= 0 || height <= 0) {
                // 如果没有布局，手动测量和布局
                measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                layout(0, 0, measuredWidth, measuredHeight)
                w = measuredWidth
                h = measuredHeight
            }
            // Even after measuring, a view with no content can still be empty, and createBitmap
            // rejects a zero dimension.
            if (w <= 0 || h <= 0) {
                return null // 无法绘制空视图
            }
            // 创建 Bitmap 和 Canvas
            val bitmap = Bitmap.createBitmap(w, h, config)
            val canvas = Canvas(bitmap)
            // 按视图滚动偏移平移 Canvas
            canvas.translate(-scrollX.toFloat(), -scrollY.toFloat())
            // 调用 draw 方法将视图绘制到 Canvas 上
            draw(canvas)
            return bitmap
        }

        private val pointInViewRectF = RectF()
        private val pointInViewIntArray = IntArray(2)
        /**
         * 判断一个点是否在View范围内
         * @param view      View
         * @param rawX      点X坐标
         * @param rawY      点Y坐标
         * @return true 在范围内
         */
        @JvmStatic
        fun isPointInView(view: View, rawX: Float, rawY: Float): Boolean {
            // The array and rect are shared across calls to avoid allocations, so this is meant to
            // run on one thread, the UI thread.
            view.getLocationOnScreen(pointInViewIntArray)
            val x = pointInViewIntArray[0]
            val y = pointInViewIntArray[1]
            pointInViewRectF.set(
                x.toFloat(),
                y.toFloat(),
                (x + view.width).toFloat(),
                (y + view.height).toFloat()
            )
            // The coordinates are screen-absolute, so callers must pass raw event coordinates
            // rather than view-local ones.
            return pointInViewRectF.contains(rawX, rawY)
        }

        /**
         * 判断一个点是否在View范围内
         * @param view      View
         * @param event     MotionEvent
         * @return true 在范围内
         */
        @JvmStatic
        fun isPointInView(view: View, event: MotionEvent): Boolean {
            return isPointInView(view, event.rawX, event.rawY)
        }

        /**
         * 获取GPU.TextureSize
         * GL_MAX_TEXTURE_SIZE
         * @param minSize   返回最小值
         * @return 返回GPU.TextureSize大小
         */
        @JvmStatic
        fun getMaxTextureSize(minSize: Int = 2048): Int {
            return try {
                val maxSize = IntArray(1)
                // The query needs a current GL context on the calling thread; without one the
                // value read can be 0, and coerceAtLeast then raises it to minSize.
                android.opengl.GLES10.glGetIntegerv(
                    android.opengl.GLES10.GL_MAX_TEXTURE_SIZE,
                    maxSize,
                    0
                )
                // The result is never below minSize, even when the GPU reports a smaller limit.
                maxSize[0].coerceAtLeast(minSize)
            } catch (_: Exception) {
                minSize
            }
        }

        /**
         * 自动缩放到我能接受的大小
         * @param sourceBitmap  源Bitmap
         * @param maxSize       最大分辨率
         * @return 返回安全的Bitmap
         */
        @JvmStatic
        @JvmOverloads
        fun toSafeBitmap(
            sourceBitmap: Bitmap?,
            maxSize: Int = getMaxTextureSize()
        ): Bitmap? {
            if (sourceBitmap == null) return null
            val width = sourceBitmap.width
            val height = sourceBitmap.height
            if (width <= 0 || height <= 0) return null
            // 计算缩放比例（确保不超过最大尺寸）
            val scale = min(
                maxSize / width.toFloat(),
                min(maxSize / height.toFloat(), 1f)
            )
            return if (scale >= 1f) {
                // When no scaling is needed the same instance is returned, so callers must not
                // recycle the source while still using the result.
                sourceBitmap
            } else {
                width.times(scale).toInt().let { scaledWidth ->
                    height.times(scale).toInt().let { scaledHeight ->
                        Bitmap.createScaledBitmap(
                            sourceBitmap,
                            scaledWidth,
                            scaledHeight,
                            true// 启用双线性过滤（抗锯齿）
                        )
                    }
                }
            }
        }

        /** 将原图坐标中的矩形换算到缩放后的位图 */
        private fun Rect.scaledTo(source: Bitmap, scaled: Bitmap): Rect {
            if (scaled === source) return this
            val sx = scaled.width / source.width.toFloat()
            val sy = scaled.height / source.height.toFloat()
            return Rect((left * sx).toInt(), (top * sy).toInt(), (right * sx).toInt(), (bottom * sy).toInt())
        }

        /**
         * 绘制一个位图
         * @param canvas        画布
         * @param sourceBitmap  源位图
         * @param paint         画笔
         * @param src           源图片位置
         * @param dst           源图片范围（目标大小）
         * @param maxSize       最大分辨率
         * @return true 绘制成功
         */
        @JvmStatic
        @JvmOverloads
        fun drawBitmap(
            canvas      : Canvas,
            sourceBitmap: Bitmap?,
            paint       : Paint? = null,
            src         : Rect? = null,
            dst         : Rect,
            maxSize     : Int = getMaxTextureSize()
        ): Boolean {
            if (sourceBitmap == null) return false
            // Any exception thrown while drawing is reported as false rather than propagated.
            return try {
                // The src rect is in the original's coordinates, so it is scaled with the bitmap.
                val safeBitmap = toSafeBitmap(sourceBitmap, maxSize)
                    ?: return false
                canvas.drawBitmap(safeBitmap, src?.scaledTo(sourceBitmap, safeBitmap), dst, paint)
                true
            } catch (_: Exception) {
                false
            }
        }

        /**
         * 绘制一个位图
         * @param canvas        画布
         * @param sourceBitmap  源位图
         * @param paint         画笔
         * @param src           源图片位置
         * @param dst           源图片范围（目标大小）
         * @param maxSize       最大分辨率
         * @return true 绘制成功
         */
        @JvmStatic
        @JvmOverloads
        fun drawBitmap(
            canvas      : Canvas,
            sourceBitmap: Bitmap?,
            paint       : Paint? = null,
            src         : Rect? = null,
            dst         : RectF,
            maxSize     : Int = getMaxTextureSize()
        ): Boolean {
            if (sourceBitmap == null) return false
            return try {
                val safeBitmap = toSafeBitmap(sourceBitmap, maxSize)
                    ?: return false
                canvas.drawBitmap(safeBitmap, src?.scaledTo(sourceBitmap, safeBitmap), dst, paint)
                true
            } catch (_: Exception) {
                false
            }
        }

        /**
         * 绘制一个位图
         * @param canvas        画布
         * @param sourceBitmap  源位图
         * @param paint         画笔
         * @param left          左（左上角X坐标）
         * @param top           上（左上角Y坐标）
         * @param maxSize       最大分辨率
         * @return true 绘制成功
         */
        @JvmStatic
        @JvmOverloads
        fun drawBitmap(
            canvas      : Canvas,
            sourceBitmap: Bitmap?,
            paint       : Paint? = null,
            left        : Float = 0f,
            top         : Float = 0f,
            maxSize     : Int = getMaxTextureSize()
        ): Boolean {
            if (sourceBitmap == null) return false
            return try {
                val safeBitmap = toSafeBitmap(sourceBitmap, maxSize)
                    ?: return false
                canvas.drawBitmap(safeBitmap, left, top, paint)
                true
            } catch (_: Exception) {
                false
            }
        }

        /**
         * 绘制一个位图
         * @param canvas        画布
         * @param pathName      位图文件路径
         * @param paint         画笔
         * @param left          左（左上角X坐标）
         * @param top           上（左上角Y坐标）
         * @param maxSize       最大分辨率
         * @return 源位图
         */
        @JvmStatic
        @JvmOverloads
        fun drawBitmap(
            canvas      : Canvas,
            pathName    : String,
            paint       : Paint? = null,
            left        : Float = 0f,
            top         : Float = 0f,
            maxSize     : Int = getMaxTextureSize()
        ): Bitmap? {
            return try {
                // A missing or undecodable file makes decodeFile return null, and the result is
                // then null. On success the decoded original is returned, not the scaled copy.
                android.graphics.BitmapFactory.decodeFile(pathName)?.let {
                    if(drawBitmap(canvas, it, paint, left, top, maxSize)){ it }
                    else null
                }
            } catch (_: Exception) {
                null
            }
        }
    }
}
