package app.bootstrap

import android.app.Application
import android.content.Context
import com.hjq.toast.ToastUtils

/**
 * Toast 初始化：提示使用 PopupStyle 样式。
 */
object ToastInit {

    fun initToast(context: Context) {
        ToastUtils.init(context.applicationContext as Application, PopupStyle())
    }
}
