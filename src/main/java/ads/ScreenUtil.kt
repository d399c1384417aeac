/*
 * Reads system display metrics for dp-to-pixel conversion and screen sides; minSide and maxSide
 * are fixed at object initialization.
 */
package ads

import android.content.res.Resources
import kotlin.math.max
import kotlin.math.min

object ScreenUtil {

    val density: Float by lazy {
        val scale = Resources.getSystem().displayMetrics.density
        if (scale == 0f) {
            1f
        } else {
            scale
        }
    }

    val minSide: Int = run {
        val (w, h) = getScreenSize()
        min(w, h)
    }

    val maxSide: Int = run {
        val (w, h) = getScreenSize()
        max(w, h)
    }

    fun dpToPx(dp: Int): Int {
        // Adding 0.5 rounds to nearest: 10 dp at density 2.75 gives 28.
        return (dp * density + 0.5f).toInt()
    }

    fun getScreenSize(): Pair<Int, Int> {
        return Pair(
            Resources.getSystem().displayMetrics.widthPixels,
            Resources.getSystem().displayMetrics.heightPixels
        )
    }
}
