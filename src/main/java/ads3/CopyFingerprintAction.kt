/*
 * Copies a device description plus the given fingerprint string to the clipboard, then confirms
 * with a long toast and a log line. The description joins brand, model, CPU min~max frequency,
 * name and core count, and screen height*width. The clipboard text has the form
 * description:fingerprint.
 */
package ads3

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.widget.Toast
import app.config.AppPreferences
import app.util.AppLog
import app.util.DisplayUtils

object CopyFingerprintAction : (String) -> Unit {
    override fun invoke(finger: String) {
        var name = Build.BRAND + Build.MODEL + "cpu("
        name += "${CpuInfo.getCpuMinFreq()}~${CpuInfo.getCpuMaxFreq()}&name=${CpuInfo.getCpuName()}&count=${CpuInfo.getCpuCount()})"
        name += "res(${DisplayUtils.getScreenHeight()}*${DisplayUtils.getScreenWidth()})"
        val cm = AppPreferences.getAppContext().getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager
        cm.setPrimaryClip(ClipData.newPlainText("Label", "$name:${finger}"))
        Toast.makeText(AppPreferences.getAppContext(), "$name\n$finger\n复制成功", Toast.LENGTH_LONG).show()
        AppLog.logInfo {
            "$name:${finger}\n复制成功"
        }
    }
}
