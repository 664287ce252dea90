package app.bootstrap

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import com.altavio.android.tudodo.R
import com.hjq.toast.style.BlackToastStyle

/**
 * 提示样式：半透明黑色圆角背景、白色文字。
 */
class PopupStyle : BlackToastStyle() {

    override fun getBackgroundDrawable(context: Context): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(ContextCompat.getColor(context, R.color.color_B3000000))
        // The dp value is converted with display density, for example 10 dp × 2.0 = 20 px.
        drawable.setCornerRadius(
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                10f,
                context.resources.displayMetrics
            )
        )
        return drawable
    }

    /**
     * toInt() truncates, for example 12 dp at density 1.33 gives 15.96, which becomes 15 px.
     */
    override fun getHorizontalPadding(context: Context): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12f,
        context.resources.displayMetrics
    ).toInt()

    override fun getTextColor(context: Context): Int =
        ContextCompat.getColor(context, R.color.color_FFFFFFFF)

    /**
     * SP also scales with the user's font size setting, unlike the dp values.
     */
    override fun getTextSize(context: Context): Float = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        14f,
        context.resources.displayMetrics
    )

    override fun getVerticalPadding(context: Context): Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12f,
        context.resources.displayMetrics
    ).toInt()

    /**
     * This is a fixed value, not scaled by density, and it is the only override here accepting a
     * null context.
     */
    override fun getMaxLines(context: Context?): Int = 8

    override fun getTranslationZ(context: Context): Float {
        return 0F
    }
}
