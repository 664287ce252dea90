/*
 * Limits annotated fields and parameters to HIDDEN (0) or VISIBLE (1), checked only at source
 * level.
 */
package player.cover

import androidx.annotation.IntDef

/**
 * 组件显示或隐藏的可选值注解
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@IntDef(value = [ShowMode.VISIBLE, ShowMode.HIDDEN])
annotation class ShowMode {

    companion object {
        const val HIDDEN = 0
        const val VISIBLE = 1
    }
}
