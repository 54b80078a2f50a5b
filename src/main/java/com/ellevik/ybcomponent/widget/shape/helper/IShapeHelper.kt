/*
 * A contract for helpers that take a view's init, dispatchDraw and detach calls, plus a reset of
 * the initialized flag.
 */
package com.ellevik.ybcomponent.widget.shape.helper

import android.graphics.Canvas
import android.view.View

interface IShapeHelper {
    fun <T: View> init(v: T): Boolean
    fun dispatchDraw(canvas: Canvas, v: View)
    fun onDetachedFromWindow()
    fun resetInitializedFlag(): ShapeHelper?
}
