/*
 * Watches system broadcasts for volume changes and headset plugging and passes them to one
 * VolumeChangeListener and to volumeCallback. The constructor keeps the given context and takes
 * AudioManager from its application context. registerReceiver then subscribes a VolumeReceiver on
 * that context, and unregisterReceiver removes it. The volume passed to callers is the music
 * stream level, read fresh on each broadcast.
 */
package app.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager

class VolumeChangeObserver(mContext: Context) {
    private val logger = PrefixedLogger("VolumeChangeObserver")
    /**
     * The receiver is registered on this context, not the application context, so
     * unregisterReceiver must be called before the context goes away.
     */
    private var context: Context? = null
    private var listener: VolumeChangeListener? = null
    private var audioManager: AudioManager? = null
    private var receiver: VolumeReceiver? = null
    /**
     * Guards registerReceiver and unregisterReceiver so that repeated calls do nothing.
     */
    private var registered = false
    val volumeCallback: (Int) -> Unit = {}
    interface VolumeChangeListener {
        fun onVolumeChanged(volume: Int)
        fun onHeadsetPlugChanged(headSetIsOn: Boolean)
    }

    init {
        logger.logInfo { "on constructor" }
        context = mContext

        audioManager =
            mContext.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    /**
     * 直接读取当前音量
     *
     * @return 当前音量大小
     */
    val currentVolume: Int
        get() = if (audioManager == null) -1 else audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)

    /**
     * 设置音量
     *
     * @param volume 指定音量
     */
    fun setVolume(volume: Int) {
        // Flags 0 means the system shows no volume UI and plays no sound for the change; the value
        // is not clamped here.
        audioManager?.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            volume,
            0
        )
    }

    /**
     * 注入listener
     *
     * @param listener 监听器
     */
    fun setListener(listener: VolumeChangeListener) {
        this.listener = listener
    }

    /**
     * 获取当前是否已开启监听
     *
     * @return true 已开启监听, false 未开启监听
     */
    val isRegistered: Boolean
        get() = registered

    companion object {
        /**
         * action标识, 音量变化时的系统广播action
         */
        private val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"

        private val VOLUME_STREAM_TYPE_EXTRA = "android.media.EXTRA_VOLUME_STREAM_TYPE"

        fun getVolumeAction(): String {
            return VOLUME_CHANGED_ACTION
        }
    }

    /**
     * 注册广播
     */
    fun registerReceiver() {
        if (!registered) {
            registered = true
            receiver = VolumeReceiver()
            val intentFilter = IntentFilter()
            // Listens for both the volume action and headset plugging, so one receiver serves both
            // listener methods.
            intentFilter.addAction(VOLUME_CHANGED_ACTION)
            intentFilter.addAction("android.intent.action.HEADSET_PLUG")
            context?.let {
                it.registerReceiver(receiver, intentFilter)
                logger.logInfo { "registerReceiver $intentFilter" }
            }
        }
    }

    /**
     * 注销广播
     */
    fun unregisterReceiver() {
        logger.logInfo { "unregisterReceiver start $isRegistered" }
        if (registered) {
            try {
                context?.unregisterReceiver(receiver)
                // Dropping the listener means a later registerReceiver delivers nothing until
                // setListener is called again. If unregistering throws, the flag and the listener
                // stay as they were.
                listener = null
                registered = false
                logger.logInfo { "unregisterReceiver" }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private inner class VolumeReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            logger.logInfo { "onReceive $context $intent" }
            if (intent == null || context == null) {
                return
            }

            if (Intent.ACTION_HEADSET_PLUG == intent.action && intent.hasExtra("state")) {
                // State 0 means unplugged and 1 means plugged; other values are ignored.
                if (intent.getIntExtra("state", 0) == 0) {
                    logger.logInfo { "onHeadSetChange false" }
                    listener?.onHeadsetPlugChanged(false)
                } else if (intent.getIntExtra("state", 0) == 1) {
                    logger.logInfo { "onHeadSetChange true" }
                    listener?.onHeadsetPlugChanged(true)
                }
            }
            // 读取当前音量
            if (!getVolumeAction().contains(intent.action)) {
                return
            }

            // Reads the music stream level instead of the broadcast's extras, so a change on
            // another stream reports an unchanged music volume.
            val currVolume = currentVolume
            logger.logInfo { "onVolumeChanged $currVolume" }

            // 回调注册的listener
            listener?.onVolumeChanged(currVolume)
            volumeCallback(currVolume)
        }
    }
}
