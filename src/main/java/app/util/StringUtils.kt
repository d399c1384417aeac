/*
 * Stateless text helpers for encoding, matching and cutting strings. Each works only on its
 * arguments, and urlEncode and extractFirstMatch log their input and result.
 */
package app.util

import java.net.URLEncoder

object StringUtils {

    fun urlEncode(inStr: String): String {
        val encoded = URLEncoder.encode(inStr, "utf-8")
        logInstance.logInfo { "URLEncoder from:${inStr} to ${encoded}" }
        return encoded
    }

    /** True for a null, empty or blank text. */
    fun isMissing(text: String?): Boolean = text.isNullOrBlank()

    fun colorize(content: String, colorHtml: String): String {
        return """<font color="${colorHtml}">$content</font>"""
    }

    /**
     * Returns capture group 1 of the first match, so a custom pattern needs at least one capturing
     * group. No match gives an empty string.
     */
    fun extractFirstMatch(content: String, pattern: String? = null): String {
        val regex = Regex(pattern ?: "(http[s]?://[^\\s]+)")

        return regex.find(content)?.let {
            logInstance.logInfo { "find first url value=${it.value} group=${it.groupValues}" }
            it.groupValues[1]
        } ?: ""
    }

    fun stripLineBreaks(content: String): String {
        val regex = Regex("\t|\r|\n")
        return regex.replace(content) { "" }
    }

    /**
     * Only a dot after the first character counts. "a.txt" with ".md" gives "a.md", but ".bashrc"
     * gives ".bashrc.md".
     */
    fun replaceExtension(filename: String, suffix: String): String {
        var str = filename
        val index = filename.lastIndexOf(".")
        if (index > 0)
            str = filename.substring(0, index)
        return str + suffix
    }

    fun substringBetween(s: String?, start: String, end: String, includeDelimiters: Boolean): String? {
        if (s == null) return null
        val ss = s.indexOf(start)
        // The end marker is searched only after the start marker. For "[x]" with "[" and "]", the
        // result is "x", or "[x]" with delimiters. A missing marker gives null.
        val se = s.indexOf(end, ss + start.length)
        return if (ss >= 0 && se >= 0 && ss <= se) {
            if (includeDelimiters) s.substring(ss, se + end.length) else s.substring(ss + start.length, se)
        } else null
    }
}
