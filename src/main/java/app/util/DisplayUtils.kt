/*
 * Gives app-wide access to display metrics, dimension and string resources and tinted drawables,
 * all read through one lazily fetched Application context. Dimension fields are lazies, so each
 * resource is looked up once on first use and then kept. Drawable helpers go through getDrawable,
 * which loads the resource and hands it to applyDrawableStyle for optional bounds and a color
 * filter. The getDrawableX variants and the alias functions only fix the color or rename a call.
 * Screen size and rotation are read fresh on every access.
 */
package app.util

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.config.AppPreferences
import com.lanmetec.common.R

@SuppressLint("StaticFieldLeak")
object DisplayUtils {
    /**
     * Resolved on the first call that needs a context, so AppPreferences must be able to supply
     * the Application by then; the same instance is reused afterwards.
     */
    private val context: Lazy<Application> = lazy { AppPreferences.getApp() }

    private val density: Lazy<Float> =
        lazy { getContext().resources.displayMetrics.density }
    private val scaledDensity: Lazy<Float> =
        lazy { getContext().resources.displayMetrics.scaledDensity }

    /**
     * Raw pixel values from getDimension; none of these lazies is recomputed, so a later
     * configuration change is not reflected in them.
     */
    private val dimenG: Lazy<Float> = lazy { getDimension(R.dimen.g) }
    private val dimenJ: Lazy<Float> = lazy { getDimension(R.dimen.j) }
    private val dimenK: Lazy<Float> = lazy { getDimension(R.dimen.k) }
    private val dimenL: Lazy<Float> = lazy { getDimension(R.dimen.l) }
    private val dimenH: Lazy<Float> = lazy { getDimension(R.dimen.h) }
    private val dimenJ2: Lazy<Float> = lazy { getDimension(R.dimen.j) }
    private val dimenC: Lazy<Float> = lazy { getDimension(R.dimen.c) }
    private val dimenD: Lazy<Float> = lazy { getDimension(R.dimen.d) }
    private val dimenB: Lazy<Float> = lazy { getDimension(R.dimen.b) }
    private val dimenI: Lazy<Float> = lazy { getDimension(R.dimen.i) }
    private val dimenF: Lazy<Float> = lazy { getDimension(R.dimen.f) }
    private val dimenE: Lazy<Float> = lazy { getDimension(R.dimen.e) }
    private val dimenA: Lazy<Float> = lazy { getDimension(R.dimen.a) }
    private val dimenP: Lazy<Float> = lazy { getDimension(R.dimen.p) }
    private val dimenO: Lazy<Float> = lazy { getDimension(R.dimen.o) }
    private val dimenN: Lazy<Float> = lazy { getDimension(R.dimen.n) }
    private val dimenM: Lazy<Float> = lazy { getDimension(R.dimen.m) }
    /**
     * Pixel size divided by scaledDensity, e.g. 24 px at scaledDensity 2.0 gives 12.
     */
    private val dimenOdp: Lazy<Float> =
        lazy { getDimension(R.dimen.o) / getScaledDensity() }
    private val dimenNdp: Lazy<Float> =
        lazy { getDimension(R.dimen.n) / getScaledDensity() }
    private val dimenMdp: Lazy<Float> =
        lazy { getDimension(R.dimen.m) / getScaledDensity() }

    /**
     * Queried on each access, so the values follow the current display metrics rather than being
     * cached.
     */
    val screenWidth: Int get() = context.value.resources.displayMetrics.widthPixels

    val screenHeight: Int get() {
        return context.value.resources.displayMetrics.heightPixels
    }

    /**
     * Returns one of the Surface rotation constants: 0, 1, 2 or 3 for 0, 90, 180 and 270 degrees.
     */
    val screenRotation: Int get() {
        return (context.value.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation
    }

    fun getScaledDensity(): Float {
        return scaledDensity.value
    }

    fun getDimenNdp(): Float {
        return dimenNdp.value
    }

    fun getDimenG(): Float {
        return dimenG.value
    }

    fun getDimenJ(): Float {
        return dimenJ.value
    }

    fun getDimenH(): Float {
        return dimenH.value
    }

    fun getDimenC(): Float {
        return dimenC.value
    }

    fun getDimenD(): Float {
        return dimenD.value
    }

    fun getDimenB(): Float {
        return dimenB.value
    }

    fun getDimenI(): Float {
        return dimenI.value
    }

    fun getDimenF(): Float {
        return dimenF.value
    }

    fun getDimenO(): Float {
        return dimenO.value
    }

    fun getDimenM(): Float {
        return dimenM.value
    }

    /**
     * Throws ClassCastException unless view is an ImageView; the image is tinted with R.color.b,
     * and no bounds are set because size defaults to 0.
     */
    fun setTintedImage(view: View, resId: Int): ImageView {
        (view as ImageView).setImageDrawable(getDrawableB(resId))
        return view
    }

    fun setTintedImageAlt(view: View, resId: Int): ImageView {
        (view as ImageView).setImageDrawable(getDrawableF(resId))
        return view
    }

    fun resStr(strId: Int): String = getContext().getString(strId)

    // The same helpers under the names most callers use.
    fun getResString(strId: Int): String = resStr(strId)
    /**
     * Aliases that delegate unchanged, apart from fixing a color or a dimension.
     */
    fun getDimension2(resId: Int): Float = getDimension(resId)
    fun getTintedDrawable(resId: Int, colorResId: Int = R.color.b): Drawable = getDrawable(resId, colorResId)
    fun getIconDrawable(resId: Int): Drawable = getDrawableB(resId)
    fun getActiveIconDrawable(resId: Int): Drawable = getDrawableF(resId)
    fun getIconSize(): Float = getDimenF()
    fun getItemSpacing(): Float = getDimenB()
    fun getDefaultSpace(): Float = getDimenD()
    /**
     * The screenWidth and screenHeight property getters already compile to getScreenWidth and
     * getScreenHeight on the JVM, so these functions need other JVM names to avoid a signature
     * clash.
     */
    @JvmName("screenWidthPixels") fun getScreenWidth() = screenWidth
    @JvmName("screenHeightPixels") fun getScreenHeight() = screenHeight

    fun getDimension(resId: Int): Float {
        return getContext().resources.getDimension(resId)
    }

    /**
     * A positive alpha replaces the color's own alpha with (255 * alpha).toInt(), e.g. 0.5 gives
     * 127; the default -1 or 0 returns the color unchanged.
     */
    fun getColorWithAlpha(resId: Int, alpha: Float = -1f): Int {
        val color = ContextCompat.getColor(getContext(), resId)
        return if (alpha > 0) {
            Color.argb(
                (255 * alpha).toInt(),
                Color.red(color),
                Color.green(color),
                Color.blue(color)
            )
        } else {
            color
        }
    }

    /**
     * Zero defaults for colorResId, width and height leave the drawable untinted and without
     * explicit bounds.
     */
    fun getDrawable(
        resId: Int,
        colorResId: Int = 0,
        width: Int = 0,
        height: Int = 0,
        isAlpha: Boolean = false
    ): Drawable {
        val drawable = ContextCompat.getDrawable(getContext(), resId)

        return applyDrawableStyle(drawable, colorResId, width, height)
    }

    /**
     * Bounds are set only when width and height are both positive, and the tint only when
     * colorResId is positive. drawable must be non-null for the final return.
     */
    fun applyDrawableStyle(
        drawable: Drawable?,
        colorResId: Int,
        width: Int,
        height: Int
    ): Drawable {
        if ((width > 0) && (height > 0) && drawable != null) {
            drawable.setBounds(0, 0, width, height)
        }
        if (colorResId > 0 && drawable != null) {
            // SRC_ATOP paints the color only where the drawable is already drawn, so the icon
            // keeps its shape and transparency.
            drawable.setColorFilter(getColorWithAlpha(colorResId), PorterDuff.Mode.SRC_ATOP)
        }
        return drawable!!
    }

    /**
     * size is used for both width and height, so a positive size gives a square size-by-size
     * bounds box.
     */
    fun getDrawableB(resId: Int, size: Int = 0): Drawable {
        return getDrawable(resId, R.color.b, size, size)
    }

    fun getDrawableD(resId: Int, size: Int = 0): Drawable {
        return getDrawable(resId, R.color.d, size, size)
    }

    fun getDrawableF(resId: Int, size: Int = 0): Drawable {
        return getDrawable(resId, R.color.f, size, size)
    }

    fun getDrawableA(resId: Int, size: Int = 0): Drawable {
        return getDrawable(resId, R.color.a, size, size)
    }

    fun getContext(): Context {
        return context.value
    }

    fun getOriginScreenRect(): Pair<Int, Int> {
        var rotation = screenRotation
        AppLog.logInfo { "getOriginScreenRect $rotation" }
        // Width and height as in the rotation 0 orientation
        return if (screenRotation == 0 || screenRotation == 2) {
            Pair(screenWidth, screenHeight)
        } else {
            Pair(screenHeight, screenWidth)
        }
    }
}
