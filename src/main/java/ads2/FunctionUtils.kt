/*
 * Holds a numeric entity regex, with decimal digits captured in group 1 and hex digits in group 2,
 * plus two block helpers.
 */
package ads2

import java.util.regex.Pattern

/**
 * 匹配 &#数字; 形式的 HTML 字符实体所使用的正则
 */
val entityPattern: Pattern = Pattern.compile("&#(\\d+);|&#[xX]([\\da-fA-F]+);")

fun repeat(times: Int, run: Function1<Int, Unit>) {
    for (i in 0 until times) {
        run.invoke(i)
    }
}

fun runIf(condition: Boolean, run: Function0<Unit>) {
    if (condition) {
        run.invoke()
    }
}
