/*
 * Inflates every layout that has a generated view binding, themed with the app theme, so a layout
 * broken by a missing or retyped view fails here instead of on a screen.
 */
package com.altavio.android.tudodo.databinding

import android.app.Application
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import com.altavio.android.tudodo.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutBindingTest {

    /**
     * Every layout that has a binding class goes through its inflate(LayoutInflater): a missing id
     * fails with "Missing required view", a wrong view or root type with a ClassCastException.
     */
    @Test
    fun everyBindingInflatesItsLayout() {
        val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))
        var bound = 0
        // Walks the fields of R.layout by reflection and derives each binding name, so
        // dialog_loading becomes DialogLoadingBinding.
        for (field in R.layout::class.java.fields) {
            val name = field.name.split('_').joinToString("") { it.replaceFirstChar(Char::uppercase) } + "Binding"
            val binding = try {
                Class.forName("com.altavio.android.tudodo.databinding.$name")
            } catch (e: ClassNotFoundException) {
                // Layouts with no binding class are skipped and not counted.
                continue
            }
            try {
                // inflate is static, so it is invoked with a null receiver; reflection wraps
                // failures in InvocationTargetException, which is unwrapped below so the message
                // names the layout and the real cause.
                binding.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater)
            } catch (e: java.lang.reflect.InvocationTargetException) {
                throw AssertionError("${field.name}: ${e.targetException}", e.targetException)
            }
            bound++
        }
        // The lower bound catches a naming or package mismatch that would make every lookup miss
        // and let the loop pass with nothing checked.
        assertTrue("only $bound bindings found", bound >= 41)
        // The state views have no binding; their delegates inflate them by id.
        inflater.inflate(R.layout.layout_state_empty, null)
        inflater.inflate(R.layout.layout_state_loading, null)
    }
}
