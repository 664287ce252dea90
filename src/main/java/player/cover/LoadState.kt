/*
 * Limits annotated fields and parameters to the load-state codes 1 through 5 through IntDef. It is
 * kept only in source, for lint checks.
 */
package player.cover

import androidx.annotation.IntDef

/**
 * 加载状态的可选值注解
 */
@MustBeDocumented
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
@IntDef(value = [LoadState.TYPE_1, LoadState.TYPE_2, LoadState.TYPE_3, LoadState.TYPE_4, LoadState.TYPE_5])
annotation class LoadState {

    companion object {
        const val TYPE_1 = 1
        const val TYPE_2 = 2
        const val TYPE_3 = 3
        const val TYPE_4 = 4
        const val TYPE_5 = 5
    }
}
