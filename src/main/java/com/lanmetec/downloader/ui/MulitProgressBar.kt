/*
 * Draws a horizontal strip of equal-width blocks, each filled from its left edge to a percentage.
 * Percentages are kept per block index in mBlockPercent. On every draw, onDraw keeps the canvas it
 * is given and calls drawBlock once per index. Gap, corner and the two colors can be set from XML
 * attributes when the view is inflated. Any attribute left unset keeps its default.
 */
package com.lanmetec.downloader.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.lanmetec.common.R
import app.util.PrefixedLogger

class MulitProgressBar : View {
    var mL = PrefixedLogger("MulitProgressBar")

    private val paint = Paint()
    var mCanvas: Canvas? = null
    var mBlockCount = 8
    /**
     * Maps a block index to its fill percent. Indices with no entry are drawn as 0 in onDraw.
     */
    var mBlockPercent = HashMap<Int, Int>()
    /**
     * Inset in pixels on each side of a block, so two neighbouring blocks are separated by twice
     * this value.
     */
    var mGap = 1
    var mBlockBG = R.color.e
    var mBlockColor = R.color.b
    var mCorner = 0

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        initAttributes(attrs)
    }

    // Unset color attributes fall back to the default block colors.
    fun initAttributes(attrs: AttributeSet?) {
        attrs ?: return
        mL.logInfo {
            "initAttr start gap=${mGap} corner=${mCorner} bg=${mBlockPercent} ac=${mBlockColor}"
        }
        // The attributes are looked up with a null namespace, so they are matched by bare name.
        // The int lookups fall back to the current field values when an attribute is absent.
        mGap = attrs.getAttributeIntValue(null, "blockGap", mGap)
        mCorner = attrs.getAttributeIntValue(null, "blockRadius", mCorner)
        mBlockBG = attrs.getAttributeResourceValue(null, "blockGapBg", 0)
        mBlockColor = attrs.getAttributeResourceValue(null, "blockGapActive", 0)
        mL.logInfo {
            "initAttr end gap=${mGap} corner=${mCorner} bg=${mBlockBG} ac=${mBlockColor}"
        }
        if (mBlockBG == 0) {
            mBlockBG = R.color.e
        }
        if (mBlockColor == 0) {
            mBlockColor = R.color.b
        }
    }

    // Draws the block background, then its filled part for the given percent.
    fun drawBlock(index: Int, percent: Int) {
        // mCanvas is only assigned in onDraw, so a call before the first draw draws nothing.
        mCanvas ?: return

        mCanvas?.apply {
            // Inside apply, width and height are the canvas's own. Integer division leaves any
            // remainder unused at the right edge. For example, with a width of 800 and 8 blocks,
            // blockW is 100. Block 2 with a gap of 1 then spans 201 to 299, and at 50 percent its
            // fill ends at 201 + 98 * 50 / 100 = 250.
            val blockW = width / mBlockCount
            val startX = index * blockW + mGap
            val endX = startX + blockW - 2 * mGap
            paint.color = resources.getColor(mBlockBG)
            drawRect(startX.toFloat(), 0f, endX.toFloat(), height.toFloat(), paint)

            paint.color = resources.getColor(mBlockColor)
            drawRect(
                startX.toFloat(),
                0f,
                startX + (endX - startX) * percent / 100f,
                height.toFloat(),
                paint
            )
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        this.mCanvas = canvas
        for (index in 0 until mBlockCount) {
            drawBlock(index, mBlockPercent[index] ?: 0)
        }
    }
}
