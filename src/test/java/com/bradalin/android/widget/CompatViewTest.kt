package com.bradalin.android.widget

import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import java.time.Duration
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
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.ui_compat_border_color, "#FF0000FF")
            .addAttribute(R.attr.ui_compat_border_size, "4px")
            .addAttribute(R.attr.ui_compat_border_radius, "20px")
            .addAttribute(R.attr.ui_compat_touch_color, "#FFFF0000")
            .addAttribute(R.attr.ui_compat_touch_effect, "ease")
            .addAttribute(R.attr.ui_compat_touch_intercept_event, "click")
            .build()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = CompatView(activity, attrs).apply { isClickable = true }
        activity.setContentView(view, ViewGroup.LayoutParams(100, 60))
        idle(Duration.ZERO)
        return view
    }

    private fun idle(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    private fun CompatView.snapshot() =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    private fun CompatView.touch(action: Int) {
        val now = SystemClock.uptimeMillis()
        onTouchEvent(MotionEvent.obtain(now, now, action, 50f, 30f, 0))
    }

    @Test
    fun drawsTheStyledRoundBorderAndTheTouchEffect() {
        val view = styledView()
        val rest = view.snapshot()
        assertEquals(Color.BLUE, rest.getPixel(1, 30))
        assertEquals(Color.TRANSPARENT, rest.getPixel(1, 1))
        assertEquals(Color.TRANSPARENT, rest.getPixel(50, 30))

        view.touch(MotionEvent.ACTION_DOWN)
        idle(Duration.ofSeconds(1))
        assertEquals(Color.RED, view.snapshot().getPixel(50, 30))
    }

    @Test
    fun anInterceptedClickWaitsForTheExitAnimation() {
        val view = styledView()
        var clicks = 0
        view.setOnClickListener { clicks++ }
        view.touch(MotionEvent.ACTION_DOWN)
        view.touch(MotionEvent.ACTION_UP)
        // the click View posts on ACTION_UP, arriving while the effect still animates
        view.performClick()
        assertEquals(0, clicks)

        idle(Duration.ofSeconds(1))
        assertEquals(1, clicks)
        assertEquals(Color.TRANSPARENT, view.snapshot().getPixel(50, 30))
    }
}
