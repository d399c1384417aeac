/*
 * Binds guide rows, each a GuideItem holding a title, a description and an image resource id. The
 * ViewHolder finds its four views once. onBindViewHolder sets the texts, shows the image and
 * description only when they have content, loads the image and uses AdConfig.shouldShowGuide to
 * decide whether the guide view appears.
 */
package com.lanmetec.downloader.ui.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanmetec.downloader.R
import image.ImageLoader
import app.ads.AdConfig

class GuideViewBinder(
    onItemClick: (BaseItemBinder<GuideViewBinder.GuideItem, GuideViewBinder.ViewHolder>, GuideViewBinder.GuideItem, View, Int, Boolean) -> Unit
) : BaseItemBinder<GuideViewBinder.GuideItem, GuideViewBinder.ViewHolder>(onItemClick)  {

    override val onItemClick: (BaseItemBinder<GuideItem, ViewHolder>, GuideItem, View, Int, Boolean) -> Unit = onItemClick

    override fun onBindViewHolder(holder: ViewHolder, item: GuideItem) {
        holder.title.text = item.getTitleText()
        holder.des.text = item.getDescription()

        // An id of 0 or less hides the image; the load below checks the visibility set here.
        holder.guideImage.visibility = if (item.getImageResId() > 0) View.VISIBLE else View.GONE
        // Blank means empty or only whitespace.
        holder.des.visibility =
            if (item.getDescription().isBlank()) View.GONE else View.VISIBLE

        if (holder.guideImage.visibility == View.VISIBLE) {
            ImageLoader.with(holder.itemView.context)
                .load(item.getImageResId())
                .into(holder.guideImage)
        }

        // Only viewGuide is registered as a click target; when it is set to GONE below it keeps
        // its listeners but receives no touches.
        attachListeners(item, holder.viewGuide)

        holder.viewGuide.visibility =
            if (!AdConfig.shouldShowGuide())
                View.GONE
            else
                View.VISIBLE
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.r, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.V)
        val des: TextView = itemView.findViewById(R.id.A)
        var viewGuide: View = itemView.findViewById(R.id.s)
        var guideImage: ImageView = itemView.findViewById(R.id.H)
    }

    /**
     * Fields are private and only have getters, so an item cannot change after it is built.
     */
    class GuideItem(title: String, des: String, imageResId: Int) {
        private var title: String = title
        private var des: String = des
        private var imageResId: Int = imageResId

        fun getDescription(): String {
            return des
        }

        fun getTitleText(): String {
            return title
        }

        fun getImageResId(): Int {
            return imageResId
        }
    }
}
