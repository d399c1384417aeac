/*
 * Reads a raw resource as UTF-8 text from the application held by AppPreferences and returns it as
 * one string.
 */
package app.util

import app.config.AppPreferences
import java.io.BufferedReader
import java.io.InputStreamReader

object RawResourceReader {
    val instance: RawResourceReader get() = this

    fun readRawText(resId: Int): String {
        val inputStream = AppPreferences.app.resources.openRawResource(resId)
        var result = ""
        val inputStreamReader = InputStreamReader(inputStream, Charsets.UTF_8)
        val reader = BufferedReader(inputStreamReader)

        // readLine drops line terminators, so the lines "a" and "b" come back joined as "ab".
        var line: String? = reader.readLine()
        while (line != null) {
            result += line
            line = reader.readLine()
        }
        reader.close()
        return result
    }
}
