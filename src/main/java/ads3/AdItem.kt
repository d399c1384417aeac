/*
 * Holds one ad read from JSON and fills an ad view with it. parse runs first and picks the title
 * and button text for the device language. bind then writes those fields into the view's title,
 * button and cover. It also makes a click on the view open a market details URI built from appid.
 */
package ads3

import android.net.Uri
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.util.PrefixedLogger
import app.util.ShareHelper
import com.common.ad.analysis.tools.R
import image.ImageLoader
import org.json.JSONObject
import java.util.Locale

class AdItem {
    var logger = PrefixedLogger("adinfo")
    var title = ""
    var button = ""
    var cover = ""
    var appid = ""
    var url = ""
    var weight = 1

    fun parse(inJsonObject: JSONObject) {
        // Any exception stops parsing at that point. Fields already assigned keep their new
        // values, and the rest keep their earlier ones.
        try {
            // For a German locale this gives "de", so parse tries "title_de" first and falls back
            // to "title".
            val lang = Locale.getDefault()?.language?.lowercase(Locale.getDefault()) ?: ""
            logger.logInfo {
                "init_$lang ${inJsonObject.toString()}"
            }
            title = inJsonObject.optString(
                "title_${lang}", inJsonObject.optString("title", "")
            )
            button = inJsonObject.optString(
                "button_${lang}", inJsonObject.optString("button", "")
            )
            cover = inJsonObject.optString("cover", "")
            appid = inJsonObject.optString("appid", "")
            url = inJsonObject.optString("url", "")
            // AdListManager adds the item once per weight unit. A weight of 0 or below leaves it
            // out of the list entirely.
            weight = inJsonObject.optInt("weight", 1)
        } catch (noop: Exception) {

        }
    }

    fun bind(adView: View) {

        adView.findViewById<TextView>(R.id.ad_title).text = Html.fromHtml(title)
        adView.findViewById<TextView>(R.id.ad_button).text = Html.fromHtml(button)
        val coverView = adView.findViewById<ImageView>(R.id.ad_cover)
        ImageLoader.with(coverView).load(cover).into(coverView)

        adView.setOnClickListener {
            val context = adView.context
            // The built string is percent-decoded before it reaches openUri, so an escaped appid
            // is passed on unescaped.
            val uri = Uri.decode("market://details?id=$appid")
            ShareHelper.openUri(context, uri)
        }

    }

}
