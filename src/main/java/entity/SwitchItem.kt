package entity

import app.util.DisplayUtils
import com.lanmetec.downloader.R

/**
 * An on/off row: onIcon is the icon shown when on, offIcon the one shown when off.
 */
class SwitchItem(val key: String, var checked: Boolean, val onIcon: Int, val offIcon: Int) {

    fun getOnTitle(): String = title(true)

    fun getOffTitle(): String = title(false)

    private fun title(on: Boolean): String = when (key) {
        "pin_locker" -> DisplayUtils.getResString(if (on) R.string.pin_locker_on else R.string.pin_locker_off)
        else -> key
    }
}
