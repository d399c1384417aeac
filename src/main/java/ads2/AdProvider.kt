/*
 * Loads from the item pool first: when the pool holds any item, load passes its first item through
 * mADStrategy and tags the place; otherwise ViewAd loads as usual.
 */
package ads2

abstract class AdProvider<T: Any?> : ViewAd<T>() {
    val mNativeADHolder = ItemPool<T>()

    override fun load(place: String, onLoaded: (Boolean) -> Unit) {
        if (mNativeADHolder.size() > 0) {
            mADStrategy.loadAd("$place [from cache]", onLoaded, { activity, loadResult -> loadResult(mNativeADHolder.first()) })
        } else {
            super.load(place, onLoaded)
        }
    }
}
