/*
 * Checks, under Robolectric, how ShapeLinearLayout and ShapeGravityImageView turn shape attributes
 * into clipping, padding and an eight-value radii array. Each test builds its views from a
 * synthetic attribute set, renders them into a 100x100 bitmap and reads single pixels, where 0
 * means nothing was drawn there. The RTL test changes the shared ShapeConfig singleton, so the
 * after-hook restores it before the next test builds views.
 */
package com.ellevik.ybcomponent.widget.shape

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.View.MeasureSpec
import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.widget.image.shape.ShapeGravityImageView
import com.ellevik.ybcomponent.widget.shape.helper.ShapeConfig
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.util.Locale

/**
 * Native graphics mode makes Canvas rasterize real pixels, which the pixel checks depend on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShapeLinearLayoutTest {
    private val activity = com.ellevik.ybcomponent.widget.viewTestActivity()

    /**
     * Each pair maps an attribute id to its string value as XML would give it, such as 30px.
     */
    private fun attrs(vararg pairs: Pair<Int, String>) = Robolectric.buildAttributeSet()
        .apply { pairs.forEach { addAttribute(it.first, it.second) } }.build()

    /** Lays the view out at 100x100 and draws it; returns the pixels. */
    private fun render(view: View): Bitmap {
        view.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY))
        view.layout(0, 0, 100, 100)
        // A new ARGB_8888 bitmap starts fully transparent, so a pixel still 0 after drawing lies
        // outside the clip.
        return Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
    }

    /**
     * ShapeConfig is process-wide, so resetting it keeps one test's RTL setting and locale out of
     * the next.
     */
    @After
    fun resetConfig() = ShapeConfig.get().run { disabledSupportRtlLayout(); setLocale(Locale.getDefault()) }

    @Test
    fun shapeLinearLayoutClipsItsChildrenToTheRadiiFromAttrs() {
        val layout = ShapeLinearLayout(activity, attrs(R.attr.shape to "round_rect", R.attr.shapeRadiusLRT to "30px"))
        layout.addView(View(activity).apply { setBackgroundColor(Color.RED) }, 100, 100)
        val px = render(layout)
        assertEquals(0, px.getPixel(2, 2))                 // rounded top-left corner cut away
        assertEquals(Color.RED, px.getPixel(2, 97))        // bottom corners stay square
        assertEquals(Color.RED, px.getPixel(50, 50))
        // Radii hold an x and y value per corner; shapeRadiusLRT fills the first two corner pairs
        // with 30 and leaves the other two at 0.
        assertArrayEquals(floatArrayOf(30f, 30f, 30f, 30f, 0f, 0f, 0f, 0f), layout.radii, 0f)
    }

    @Test
    fun shapeGravityImageViewClipsToAnOvalFromAttrs() {
        val image = ShapeGravityImageView(activity, attrs(R.attr.shape to "oval"))
        image.setBackgroundColor(Color.RED)
        val px = render(image)
        // For the oval inscribed in 100x100, (5,5) is 45 px off centre on both axes, 0.81 + 0.81 >
        // 1, so it is cut away; (50,2) gives 0.92 < 1 and stays drawn.
        assertEquals(0, px.getPixel(5, 5))
        assertEquals(Color.RED, px.getPixel(50, 2))
        // shape none draws the full rectangle
        image.setShape(IShape.Shape.NONE)
        assertEquals(Color.RED, render(image).getPixel(1, 1))
    }

    @Test
    fun shadowAndInsideBorderPadTheLayoutButNotAnImageView() {
        val set = attrs(R.attr.shapeShadowRadius to "10px", R.attr.shapeShadowOffsetY to "4px", R.attr.shapeBorderSize to "2px")
        val layout = ShapeLinearLayout(activity, set)
        // Shadow 10 with offset 4 plus an inside border of 2 gives left and right 10+2=12, top
        // 10-4+2=8 and bottom 10+4+2=16.
        assertEquals(listOf(12, 8, 12, 16), listOf(layout.paddingLeft, layout.paddingTop, layout.paddingRight, layout.paddingBottom))
        layout.setBorderPosition(IShape.BorderPosition.OUTSIDE)
        // With the border outside, its 2 px leave the padding and only the shadow's 10 remain.
        assertEquals(10, layout.paddingLeft)
        // padding set by the caller becomes the new base under the shadow
        layout.setPadding(5, 5, 5, 5)
        render(layout)
        assertEquals(15, layout.paddingLeft)
        layout.setPadding(layout.paddingLeft, 20, layout.paddingRight, layout.paddingBottom)
        render(layout)                                 // the unchanged sides keep their base
        // Top base 20 plus the shadow's 10-4 gives 26; left was passed back as 15, its current
        // value, so its base stays 5 and it stays 15.
        assertEquals(listOf(15, 26), listOf(layout.paddingLeft, layout.paddingTop))
        assertEquals(0, ShapeGravityImageView(activity, set).paddingLeft)
    }

    @Test
    fun radiusGroupsAndRtlSwapTheCorners() {
        val layout = ShapeLinearLayout(activity)
        layout.setRadiusLTRB(8f)
        assertArrayEquals(floatArrayOf(8f, 8f, 0f, 0f, 8f, 8f, 0f, 0f), layout.radii, 0f)
        layout.setRadii(floatArrayOf(1f, 2f))                 // short input is zero-padded
        assertArrayEquals(floatArrayOf(1f, 2f, 0f, 0f, 0f, 0f, 0f, 0f), layout.radii, 0f)

        ShapeConfig.get().apply {
            enableSupportRtlLayout(); setLocale(Locale("ar"))
        }
        val rtl = ShapeLinearLayout(activity)
        rtl.setRadius(10f, 0f, 0f, 0f)                        // start-top lands on the right
        assertArrayEquals(floatArrayOf(0f, 0f, 10f, 10f, 0f, 0f, 0f, 0f), rtl.radii, 0f)
    }
}
