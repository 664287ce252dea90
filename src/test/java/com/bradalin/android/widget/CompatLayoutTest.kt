/*
 * Robolectric tests with native graphics render the Compat layout classes and read single pixels
 * from a snapshot. Each layout is built by reflection from an attribute set, attached to an
 * activity at 100×60 and laid out. It is then drawn into a bitmap, checking where the border, a
 * child and a touch effect end up. Several tests loop over layout types so that every one of them
 * must pass the same assertions.
 */
package com.bradalin.android.widget

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import kotlin.reflect.KClass
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application::class)
class CompatLayoutTest {

    /** A 100x60 layout of [type] styled from the given attributes, attached to a window. */
    private fun attached(type: KClass<out ViewGroup>, vararg attrs: Pair<Int, String>): ViewGroup {
        // Turns the (attribute id, value) pairs into an AttributeSet the way XML inflation would
        // provide them.
        val set = Robolectric.buildAttributeSet().apply { attrs.forEach { addAttribute(it.first, it.second) } }.build()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The reflective lookup means every type passed in must have a public (Context,
        // AttributeSet) constructor.
        val layout = type.java.getConstructor(Context::class.java, AttributeSet::class.java).newInstance(activity, set)
        // The fixed 100×60 size is what the pixel coordinates in the tests below are based on.
        activity.setContentView(layout, ViewGroup.LayoutParams(100, 60))
        // Runs the posted layout pass so the layout has its size before anything is drawn.
        idle(Duration.ZERO)
        return layout
    }

    /**
     * A 4 px opaque blue border, so x = 1 lies inside it and x = 50 well clear of it.
     */
    private val blueBorder =
        arrayOf(R.attr.ui_compat_border_color to "#FF0000FF", R.attr.ui_compat_border_size to "4px")

    private fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /**
     * Draws the view into a bitmap of its current size; it needs a laid-out view with non-zero
     * width and height.
     */
    private fun View.snapshot() =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    @Test
    fun theBorderIsDrawnOverAChildThatFillsTheLayout() {
        for (type in listOf(CompatFrameLayout::class, CompatRelativeLayout::class, CompatConstraintLayout::class)) {
            val layout = attached(type, *blueBorder)
            // The child fills the whole layout, so the blue at (1, 30) proves the border is drawn
            // on top of the child, while the centre stays green.
            layout.addView(View(layout.context).apply { setBackgroundColor(Color.GREEN) },
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            idle(Duration.ZERO)
            val bitmap = layout.snapshot()
            assertEquals(Color.BLUE, bitmap.getPixel(1, 30))
            assertEquals(Color.GREEN, bitmap.getPixel(50, 30))
        }
    }

    @Test
    fun fromLollipopAShadowReplacesTheBorderWhileTheFlagIsOn() {
        for (type in listOf(CompatLinearLayout::class, CompatRelativeLayout::class)) {
            // With a shadow elevation set, the border pixel is expected to be clear; turning
            // setShowBorderBeforeAndroidL off must bring the blue border back.
            val layout = attached(type, *blueBorder, R.attr.ui_compat_border_shadow_elevation to "4px")
            assertEquals(Color.TRANSPARENT, layout.snapshot().getPixel(1, 30))
            (layout as CompatStyle).setShowBorderBeforeAndroidL(false)
            assertEquals(Color.BLUE, layout.snapshot().getPixel(1, 30))
        }
    }

    @Test
    fun aNewHiddenRadiusSideLeavesItsCornersSquare() {
        val layout = attached(CompatConstraintLayout::class, *blueBorder, R.attr.ui_compat_border_radius to "20px",
            R.attr.ui_compat_border_hide_radius_side to "left")
        // Drawing once first means the change below must replace whatever the first draw prepared,
        // not just affect a first draw.
        layout.snapshot()
        (layout as CompatStyle).setBorderHideRadiusSide(3)
        // the right corners are square now, the left ones round
        val bitmap = layout.snapshot()
        // Both sample points sit in the right-hand border close to the corners, outside a 20 px
        // arc, so they are blue only if those corners are square.
        assertEquals(Color.BLUE, bitmap.getPixel(98, 1))
        assertEquals(Color.BLUE, bitmap.getPixel(98, 58))
    }

    @Test
    fun aTouchEffectSetAfterLayoutCoversTheLayout() {
        for (type in listOf(CompatFrameLayout::class, CompatConstraintLayout::class)) {
            // Only a clickable view handles ACTION_DOWN in onTouchEvent.
            val layout = attached(type).apply { isClickable = true }
            (layout as TouchEffect).setTouchEffectDrawable(TouchEffectDrawable().apply {
                setColor(Color.RED)
                setTouchEffect(EffectFactory.creator(TouchEffectType.PRESS))
            })
            val now = SystemClock.uptimeMillis()
            layout.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50f, 30f, 0))
            // A second of looper time lets the press effect finish animating before the centre
            // pixel is read.
            idle(Duration.ofSeconds(1))
            assertEquals(Color.RED, layout.snapshot().getPixel(50, 30))
        }
    }
}
