/*
 * Robolectric tests with native graphics render CompatView and the other Compat views, reading
 * pixels from snapshots and values from the outline. Views are built from attribute sets, attached
 * at 100×60 and laid out. Tests then check border drawing, rounded and hidden-radius corners, and
 * shadow elevation and alpha. They also check the touch effect and a click that is held back until
 * the effect's exit animation ends. Loops over view types make each one pass the same checks.
 */
package com.bradalin.android.widget

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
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
class CompatViewTest {

    /** A 100x60 CompatView styled from XML attributes, attached to a window. */
    private fun styledView(): CompatView {
        // Sets the full style as XML would: 4 px blue border, 20 px radius, red touch colour, the
        // "ease" effect and click interception.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.ui_compat_border_color, "#FF0000FF")
            .addAttribute(R.attr.ui_compat_border_size, "4px")
            .addAttribute(R.attr.ui_compat_border_radius, "20px")
            .addAttribute(R.attr.ui_compat_touch_color, "#FFFF0000")
            .addAttribute(R.attr.ui_compat_touch_effect, "ease")
            .addAttribute(R.attr.ui_compat_touch_intercept_event, "click")
            .build()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Clickable so that onTouchEvent handles the presses sent by touch().
        val view = CompatView(activity, attrs).apply { isClickable = true }
        activity.setContentView(view, ViewGroup.LayoutParams(100, 60))
        idle(Duration.ZERO)
        return view
    }

    /** A 100x60 view of [type] styled from the given attributes, attached to a window. */
    private fun attached(type: KClass<out View>, vararg attrs: Pair<Int, String>): View {
        // Same reflective build as styledView, but for any type with a (Context, AttributeSet)
        // constructor and only the given attributes.
        val set = Robolectric.buildAttributeSet().apply { attrs.forEach { addAttribute(it.first, it.second) } }.build()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = type.java.getConstructor(Context::class.java, AttributeSet::class.java).newInstance(activity, set)
        activity.setContentView(view, ViewGroup.LayoutParams(100, 60))
        idle(Duration.ZERO)
        return view
    }

    private val blueBorder =
        arrayOf(R.attr.ui_compat_border_color to "#FF0000FF", R.attr.ui_compat_border_size to "4px")

    private fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    private fun View.snapshot() =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    /**
     * Sends a single event at the view's centre (50, 30) straight to onTouchEvent.
     */
    private fun View.touch(action: Int) {
        val now = SystemClock.uptimeMillis()
        onTouchEvent(MotionEvent.obtain(now, now, action, 50f, 30f, 0))
    }

    @Test
    fun drawsTheStyledRoundBorderAndTheTouchEffect() {
        val view = styledView()
        val rest = view.snapshot()
        // (1, 30) lies in the left border and must be blue. (1, 1) lies outside the 20 px rounded
        // corner, and (50, 30) is the bare interior, so both must be clear.
        assertEquals(Color.BLUE, rest.getPixel(1, 30))
        assertEquals(Color.TRANSPARENT, rest.getPixel(1, 1))
        assertEquals(Color.TRANSPARENT, rest.getPixel(50, 30))

        view.touch(MotionEvent.ACTION_DOWN)
        idle(Duration.ofSeconds(1))
        // After a second the touch effect fills the centre with the red touch colour.
        assertEquals(Color.RED, view.snapshot().getPixel(50, 30))
    }

    @Test
    fun anInterceptedClickWaitsForTheExitAnimation() {
        val view = styledView()
        var clicks = 0
        // Counts deliveries so the test can tell a held-back click from one delivered at once.
        view.setOnClickListener { clicks++ }
        view.touch(MotionEvent.ACTION_DOWN)
        view.touch(MotionEvent.ACTION_UP)
        // the click View posts on ACTION_UP, arriving while the effect still animates
        view.performClick()
        assertEquals(0, clicks)

        idle(Duration.ofSeconds(1))
        // Once the exit animation has run, the held click is delivered exactly once and the effect
        // is gone from the centre.
        assertEquals(1, clicks)
        assertEquals(Color.TRANSPARENT, view.snapshot().getPixel(50, 30))
    }

    @Test
    fun fromLollipopAShadowReplacesTheBorderWhileTheFlagIsOn() {
        for (type in listOf(CompatView::class, CompatTextView::class)) {
            // An elevation makes the border pixel clear; switching setShowBorderBeforeAndroidL off
            // must make the border draw again.
            val view = attached(type, *blueBorder, R.attr.ui_compat_border_shadow_elevation to "4px")
            assertEquals(Color.TRANSPARENT, view.snapshot().getPixel(1, 30))
            (view as CompatStyle).setShowBorderBeforeAndroidL(false)
            assertEquals(Color.BLUE, view.snapshot().getPixel(1, 30))
        }
    }

    @Test
    fun aNewHiddenRadiusSideLeavesItsCornersSquare() {
        for (type in listOf(CompatButton::class, CompatEditText::class, CompatImageButton::class)) {
            val view = attached(type, *blueBorder, R.attr.ui_compat_border_radius to "20px",
                R.attr.ui_compat_border_hide_radius_side to "left")
            // The first draw happens before the setter, so the hidden side must change after the
            // view was already drawn once.
            view.snapshot()
            (view as CompatStyle).setBorderHideRadiusSide(3)
            // the right corners are square now, the left ones round
            val bitmap = view.snapshot()
            // These points are in the right border near the top and bottom corners, outside a 20
            // px arc, so blue means square corners.
            assertEquals(Color.BLUE, bitmap.getPixel(98, 1))
            assertEquals(Color.BLUE, bitmap.getPixel(98, 58))
        }
    }

    @Test
    fun aShadowAlphaSetLaterReachesTheOutline() {
        for (type in listOf(CompatView::class, CompatEditText::class, CompatImageButton::class, CompatImageView::class)) {
            // The XML sets alpha 0.25 and the setter then 0.5; the outline the provider builds
            // must carry the later value exactly.
            val view = attached(type, R.attr.ui_compat_border_shadow_elevation to "4px",
                R.attr.ui_compat_border_shadow_alpha to "0.25")
            (view as CompatStyle).setBorderShadowAlpha(0.5f)
            // Asks the view's outline provider directly instead of relying on a draw to fill the
            // Outline.
            val outline = Outline().also { view.outlineProvider.getOutline(view, it) }
            assertEquals(0.5f, outline.alpha, 0f)
        }
    }

    @Test
    fun aTouchEffectSetAfterLayoutCoversTheView() {
        for (type in listOf(CompatView::class, CompatImageButton::class)) {
            // The drawable is attached after layout, so it must take the view's current bounds to
            // reach the centre point.
            val view = attached(type).apply { isClickable = true }
            (view as TouchEffect).setTouchEffectDrawable(TouchEffectDrawable().apply {
                setColor(Color.RED)
                setTouchEffect(EffectFactory.creator(TouchEffectType.PRESS))
            })
            view.touch(MotionEvent.ACTION_DOWN)
            idle(Duration.ofSeconds(1))
            assertEquals(Color.RED, view.snapshot().getPixel(50, 30))
        }
    }
}
