/*
 * Hashes, through Cipher.md5, the CRCs of the app package's dex entries, then logs the CRC string,
 * the hash and the time taken.
 */
package app.util

import app.config.AppPreferences
import app.crypto.Cipher
import java.util.zip.ZipFile

/**
 * 对 dex file crc 做摘要
 */
object DexSignature {
    fun computeSignature(): String {
        val s = System.currentTimeMillis()
        val packageCodePath = AppPreferences.mAppContext.packageCodePath
        var index = 1
        var crc = ""
        val packageCodeFile = ZipFile(packageCodePath)
        while (true) {
            // Names run classes.dex, classes2.dex and so on, and the first missing name ends the
            // loop, so two entries give "1:<crc>|2:<crc>|".
            val oldDex =
                packageCodeFile.getEntry("classes" + (if (index == 1) "" else "$index") + ".dex")
                    ?: break
            crc += "$index:" + oldDex.crc.toString() + "|"
            index += 1
        }
        packageCodeFile.close()
        val hash = Cipher.md5(crc)

        AppLog.logInfo { "getDexVerifyCode crc=${crc} md5=${hash} cost=${System.currentTimeMillis() - s}" }
        return hash
    }
}
