/*
 * Detects and strips emoji by matching a pattern of surrogate-pair ranges whose last alternative
 * covers every code point from U+10000 to U+10FFFF.
 */
package app.util

import java.util.regex.Pattern

object EmojiFilter {

    // 四字节 10000-10FFFF
    private const val regex = "[\uD83C\uDC04-\uD83C\uDE1A]|[\uD83D\uDC66-\uD83D\uDC69]|[\uD83D\uDC66\uD83C\uDFFB-\uD83D\uDC69\uD83C\uDFFF]|[\uD83D\uDE45\uD83C\uDFFB-\uD83D\uDE4F\uD83C\uDFFF]|[\uD83C\uDC00-\uD83D\uDFFF]|[\uD83E\uDD10-\uD83E\uDDC0]|[\uD83D\uDE00-\uD83D\uDE4F]|[\uD83D\uDE80-\uD83D\uDEF6]|[\\x{10000}-\\x{10FFFF}]"

    fun containsEmoji(content:String):Boolean{
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(content)
        return matcher.find()
    }

    // 去除表情符号
    fun removeEmoji( str:String):String {
        // Each matched code point becomes one space, so neighbouring words are not joined; strings
        // without a match come back unchanged.
        return if(containsEmoji(str))Regex(regex).replace(str, " ")else str

    }
}
