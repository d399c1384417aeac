/*
 * Holds a shared column count and works out grid sizes from the screen size and two dimensions
 * from DisplayUtils. Each LayoutSizes value is computed and cached on its first read. A column
 * count changed after that read does not update the cached value.
 */
package app.util

import app.config.AppPreferences

object LayoutConfig {
    var columnCount = 3
    @JvmName("columnCountOf") fun getColumnCount() = columnCount
    @JvmName("useColumnCount") fun setColumnCount(count: Int) { columnCount = count }

    var sizes = LayoutSizes()
        private set

    class LayoutSizes {
        val screenWidth: Int by lazy {
            logInstance.logInfo { "DeviceWithHolder init" }
            AppPreferences.app.resources.displayMetrics.widthPixels
        }

        private val screenHeight: Int by lazy {
            logInstance.logInfo { "DeviceWithHolder init" }
            AppPreferences.app.resources.displayMetrics.heightPixels
        }

        private val itemWidth: Int by lazy { screenWidth / columnCount }
        /**
         * The screen width minus getDimenG on each side, e.g. 1080 - 2*24 = 1032.
         */
        val contentWidth: Int by lazy { (screenWidth - 2 * DisplayUtils.getDimenG()).toInt() }
        private val itemHeight: Int by lazy { contentWidth / columnCount }
        /**
         * With 3 columns: 1032/3 - 8 = 336 for getDimenH of 8. With 4 columns the gutters count
         * five times: (1032 - 8*5)/4 = 248.
         */
        val contentHeight: Int by lazy {
            if (columnCount == 3)
                (contentWidth / columnCount - DisplayUtils.getDimenH()).toInt()
            else
                ((contentWidth - DisplayUtils.getDimenH() * (columnCount + 1)) / columnCount).toInt()
        }
    }

}
