package entity

import android.graphics.Bitmap

/**
 * A bookmark on the home page. Its icon comes from iconLoader, which hands the bitmap to the
 * callback it is given once it is loaded.
 */
class BookMarkEntity : BookMarkLink {
    var title: String = ""
    override var url: String = ""
    var cover: String = ""
    var bitmap: Bitmap? = null
    var iconLoader: ((Bitmap) -> Unit) -> Unit = {}

    /** The name MainActivity gives iconLoader. */
    var faviconLoader: ((Bitmap) -> Unit) -> Unit
        get() = iconLoader
        set(value) {
            iconLoader = value
        }

    /** Loads the icon, keeps it in bitmap and hands it to onLoaded. */
    fun loadCover(onLoaded: (Bitmap) -> Unit) {
        iconLoader { loaded ->
            bitmap = loaded
            onLoaded(loaded)
        }
    }
}
