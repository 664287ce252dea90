package player.cover

import com.kk.taurus.playerbase.assist.InterEvent
import com.kk.taurus.playerbase.assist.InterKey

interface PlayerKeys {

    /**
     * 播放器状态码
     */
    interface EventCodes : InterEvent {
        /**
         * These codes are negative like the -99xxx codes handled by PlayerCompleteCover. Keep the
         * values distinct from those.
         */
        companion object {
            const val CODE_REQUEST_CLOSE = -100
            const val CODE_REQUEST_STOP = -111
        }
    }

    interface ControlCodes {
        companion object {
            const val CODE_UPDATE_PROGRESS = -201
        }
    }


    /**
     * 传递给播放器或封面的数据键
     */
    interface DataKeys : InterKey {
        /**
         * The covers and the player screens share these keys through the receiver group's values.
         */
        companion object {
            const val KEY_NETWORK_RESOURCE = "key_network_resource" //记录当前是否在使用网络资源
            const val KEY_DATA_SOURCE = "key_data_source"
            const val KEY_SHOW_ERROR = "key_show_error"
            const val KEY_SHOW_COMPLETE = "key_show_complete" //设置播放完成封面是否显示
            const val KEY_TOP_CONTROLLER_ENABLED = "key_top_controller_enabled" //顶部标题行是否可用
            const val KEY_TIMER_UPDATE_ENABLED = "key_timer_update_enabled" //更新时间控制器是否可用
        }

    }

    /**
     * 视频封面字符键
     */
    interface CoverKeys {

        /**
         * These values serve as cover tags, so each one must be unique.
         */
        companion object {
            const val KEY_LOADING_COVER = "key_loading_cover" //加载封面 tag
            const val KEY_CONTROLLER_COVER = "key_controller_cover" //顶部底部控制器封面 tag
            const val KEY_COMPLETE_COVER = "key_complete_cover" //播放完成封面 tag
            const val KEY_ERROR_COVER = "key_error_cover" //异常封面 tag
        }
    }

}
