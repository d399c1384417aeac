/*
 * Decides whether playback should start muted, from the headset state and from how long ago the
 * volume was last raised. handleVolumeChange sets a timestamp for any nonzero volume and clears it
 * at zero. evaluateSilence reads that timestamp and also moves or clears it. mVolumeMgr must be
 * assigned before any volume call, and startListening must run before changes are tracked. Log
 * text goes to logOutput, which does nothing until setLogOutput is called.
 */
package app.config

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ads.AdConfig
import app.util.VolumeChangeObserver

class AutoSilenceMgr {
    private var headsetConnected = false
    /**
     * The last nonzero volume, which restoreVolume puts back. 0 means none has been recorded yet.
     */
    private var preLoudlyVolume = 0
    /**
     * 大声音时间
     */
    private var loudlyStartTime = 0L

    lateinit var mVolumeMgr: VolumeChangeObserver
    private var volumeListener: (Int) -> Unit = {}
    private var logOutput: (String) -> Unit = {}

    /**
     * 判断是否动态静音
     * @return (enable:Boolean, message:String)
     */
    fun evaluateSilence(): Pair<Boolean, String> {
        // A restore setting of 10000 minutes or more turns the feature off. The method then
        // returns false without touching the timestamp.
        if (!isWithinSilenceLimit()) {
            return Pair(false, "自动静音模式关闭")
        }
        var flag = false
        var msg = ""
        if (isHeadsetConnected()) {
            flag = false
            msg = "头戴耳机"
        } else if (loudlyStartTime == 0L) {
            flag = true
            msg = "从没调过音量 | 当前音量已经为0"
        } else {
            val timeMinute = AdConfig.getAutoSilenceRestoreMinute()
            // Whole minutes since the volume was raised. With a setting of 30, a rise 12 minutes
            // ago gives 12 < 30, so no mute, and the timestamp moves to now. At 45 minutes the
            // result is a mute, and the timestamp is reset to 0, so later checks keep muting until
            // the volume rises again.
            val interval = getLoudlyMinutes()
            if (interval < timeMinute) {
                flag = false
                msg =
                    "${interval}分钟前调整大过音量 或 ${interval}播放过有声视频"
                updateLoudlyTime()
            } else {
                flag = true
                msg =
                    "后台时间超过${timeMinute} 分钟 , 自动静音开启, 重置上次音量增加时间"
                resetLoudlyTime()
            }
        }
        val result = Pair(flag, msg)
        logOutput("enable=$flag : $msg ")
        return result
    }

    protected fun log(msg: String) {
        logOutput("$msg ")
    }

    fun restoreVolume() {
        // With no saved volume, the fallback level 5 is used.
        val v = if (preLoudlyVolume == 0) 5 else preLoudlyVolume
        mVolumeMgr.setVolume(v)
        log("回复静音前音量=$v 默认5")
    }

    protected fun resetLoudlyTime() {
        loudlyStartTime = 0
        log("resetLoudlyTime")
    }

    fun updateLoudlyTime() {
        // Only an existing timestamp is refreshed. A cleared one stays 0, so this never starts the
        // window.
        if (loudlyStartTime > 0) {
            loudlyStartTime = System.currentTimeMillis()
        }
        log("updateLoudlyTime")
    }

    private fun getLoudlyMinutes(): Int {
        // Integer division truncates: 119999 ms gives 1 minute.
        return ((System.currentTimeMillis() - loudlyStartTime) / (1000 * 60)).toInt()
    }

    fun isWithinSilenceLimit(): Boolean {
        return AdConfig.getAutoSilenceRestoreMinute() < 10000
    }

    fun isHeadsetConnected(): Boolean {
        return headsetConnected
    }

    fun setHeadsetConnected(headsetConnected: Boolean) {
        this.headsetConnected = headsetConnected
    }

    fun getVolume(): Int {
        return mVolumeMgr.currentVolume
    }

    fun isVolumeZero(): Boolean {
        return AppPreferences.mAutoSilenceMgr.getVolume() == 0
    }

    fun setVolumeListener(l: (Int) -> Unit) {
        volumeListener = l
    }

    fun setLogOutput(output: (String) -> Unit) {
        logOutput = output
    }

    fun startListening() {
        mVolumeMgr.registerReceiver()
        // Volume changes go into handleVolumeChange, and headset changes update headsetConnected.
        mVolumeMgr.setListener(object : VolumeChangeObserver.VolumeChangeListener {
            override fun onVolumeChanged(newVolume: Int) {
                handleVolumeChange(newVolume)
            }

            override fun onHeadsetPlugChanged(connected: Boolean) {
                setHeadsetConnected(connected)
                log("heasSet=" + isHeadsetConnected())
            }
        })
    }

    fun stopListening() {
        mVolumeMgr.unregisterReceiver()
    }

    /** The app went to the background: the volume is no longer followed. */
    fun pause() = stopListening()

    /** The app is in front again: follow the volume, and mute if it was loud too long ago. */
    fun resume() {
        startListening()
        // Because && short-circuits, evaluateSilence and its timestamp changes run only when
        // autoSilence is on.
        if (AppPreferences.mCfgApp.autoSilence && evaluateSilence().first) saveAndMute()
    }

    fun setCallback(callback: (Int) -> Unit) = setVolumeListener(callback)

    /** Decides now for a video that starts: the value is true when it should start muted. */
    fun getSetting(): LiveData<Boolean> = MutableLiveData(evaluateSilence().first)

    fun mute() = saveAndMute()

    fun unmute() = restoreVolume()

    /**
     * 保存当前音量并将设备静音
     */
    fun saveAndMute() {
        val currentVolume = getVolume()
        // Only a nonzero volume is saved, so muting twice keeps the earlier level for
        // restoreVolume.
        if (currentVolume > 0) {
            preLoudlyVolume = currentVolume
            log("保存静音前音量=$preLoudlyVolume")
        }
        mVolumeMgr.setVolume(0)
    }

    fun handleVolumeChange(newVolume: Int) {
        // The state is updated before volumeListener runs, so the listener sees the new timestamp
        // and saved volume.
        if (newVolume == 0) {
            loudlyStartTime = 0
        } else {
            preLoudlyVolume = newVolume
            loudlyStartTime = System.currentTimeMillis()
        }
        volumeListener(newVolume)
        log("onVolumeChange$newVolume")
    }
}
