/*
 * Checks how `GravityImageView` places a `FIT_CENTER`-scaled image according to its `imageGravity`
 * attribute, reading the image matrix's horizontal translation. The `view` helper builds, measures
 * and lays out each view at 200x100, so the 50x50 bitmap scales to 100x100 and leaves 100 px of
 * horizontal slack. Start therefore gives a translation of 0, center 50 and end 100. The RTL case
 * flips start to the right edge through the shared `ShapeConfig`.
 */
package com.ellevik.ybcomponent.widget.image

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.view.View.MeasureSpec
import android.widget.ImageView.ScaleType
import com.ellevik.ybcomponent.R
import com.ellevik.ybcomponent.widget.image.enums.ImageGravity
import com.ellevik.ybcomponent.widget.shape.helper.ShapeConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class GravityImageViewTest {
    private val activity = com.ellevik.ybcomponent.widget.viewTestActivity()

    /** A 50x50 image in a 200x100 view: FIT_CENTER scales it to 100x100. */
    private fun view(gravity: String?): GravityImageView {
        val attrs = Robolectric.buildAttributeSet().apply {
            if (gravity != null) addAttribute(R.attr.imageGravity, gravity)
        }.build()
        return GravityImageView(activity, attrs).apply {
            setImageDrawable(BitmapDrawable(resources, Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)))
            measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY))
            layout(0, 0, 200, 100)
        }
    }

    /**
     * Reads `MTRANS_X` out of the nine matrix values, which is the image's left offset in px.
     */
    private fun GravityImageView.translateX() = FloatArray(9).also { imageMatrix.getValues(it) }[Matrix.MTRANS_X]

    @Test
    fun placesTheImageByItsGravityAttr() {
        val end = view("bottom_end")
        assertEquals(100f, end.translateX(), 0f)
        assertEquals(ScaleType.FIT_CENTER, end.scaleType)   // reports the requested type
        assertEquals(0f, view("top_start").translateX(), 0f)
        assertEquals(50f, view("center").translateX(), 0f)
    }

    @Test
    fun rtlSwapsStartAndEndAndMatrixOrNoneTurnGravityOff() {
        // `ShapeConfig` is a shared singleton. With RTL enabled and an Arabic locale, start maps
        // to the right edge, giving 100. The `finally` turns RTL off again and restores the
        // default locale for the other tests.
        ShapeConfig.get().apply { enableSupportRtlLayout(); setLocale(Locale("ar")) }
        try {
            assertEquals(100f, view("start").translateX(), 0f)
        } finally {
            ShapeConfig.get().apply { disabledSupportRtlLayout(); setLocale(Locale.getDefault()) }
        }

        val matrix = view("end")
        // With `MATRIX` and an identity matrix set, a new layout is expected to leave the
        // translation at 0, so gravity no longer moves the image.
        matrix.scaleType = ScaleType.MATRIX
        matrix.imageMatrix = Matrix()
        matrix.requestLayout(); matrix.layout(0, 0, 200, 100)
        assertEquals(0f, matrix.translateX(), 0f)

        // No attribute gives `NONE`, and so does a value that matches no gravity.
        assertEquals(ImageGravity.NONE, view(null).getImageGravity())
        assertEquals(ImageGravity.NONE, ImageGravity.findGravity(42))
    }
}
