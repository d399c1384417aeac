/*
 * Keeps one shared list of ads decoded from an encoded payload and shows a weighted random one in
 * a view. decodeAdList must run first: it clears the list, decodes with Cipher, reads
 * content.adlist and appends each item once per weight unit. render then picks uniformly from that
 * expanded list, and hides the view when the list is empty.
 */
package ads3

import android.view.View
import app.util.AppLog
import app.util.JsonUtils
import app.crypto.Cipher

object AdListManager {
    private var ads = ArrayList<AdItem>()
    /**
     * Returns the same list object that decodeAdList clears and refills.
     */
    fun getAds(): ArrayList<AdItem> {
        return ads
    }

    fun decodeAdList(inEncode: String) {

        AppLog.logInfo {
            "decodeAdList START"
        }
        // The list is cleared before decoding. A failure partway through leaves only the items
        // added before it.
        ads.clear()
        try {
            val datas = Cipher.getInstance().decode(inEncode)
            AppLog.logInfo {
                "decodeAdList ${datas}"
            }
            val jsonObjectContent = JsonUtils.parseJsonObject(JsonUtils.getJsonString(datas, "content"))
            val adlist = JsonUtils.getJsonArray(jsonObjectContent, "adlist")
            val size = adlist.length()
            for (i in 0..<size) {
                val adItem = AdItem()
                adItem.parse(adlist.getJSONObject(i))
                // Each ad is added once per weight unit so that random picks favour heavier ads
                for (ij in 0..<adItem.weight) {
                    ads.add(adItem)
                }
            }
        } catch (noop: Exception) {
        }
    }

    fun render(adView: View) {
        if (ads.isNotEmpty()) {
            adView.apply {
                // With weights 3 and 1 the list holds four entries, so the first ad is picked 3
                // times in 4.
                ads.random().bind(this)
            }
        }
        AppLog.logInfo {
            "decodeAdList renderADView mAdList ${!getAds().isEmpty()}"
        }
        adView.visibility = if (ads.isNotEmpty()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

}
