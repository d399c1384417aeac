/*
 * Holds a RecyclerView view holder that looks up the edit_input text view and the btn_search image
 * once, when it is constructed.
 */
package video.downloader.dvd

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class SearchViewBinder {
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        val edit: TextView = itemView.findViewById<TextView>(R.id.edit_input)
        val btnSearch: ImageView = itemView.findViewById<ImageView>(R.id.btn_search)
    }
}
