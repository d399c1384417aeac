/*
 * Renders DirectoryEntity rows showing a title with a visible-file count, a folder icon, and a
 * relative modification time. The three folder icons are built once per binder at a common size
 * and reused on every bind. onBindViewHolder chooses the icon and text color from the selected and
 * expanded flags, then registers the row and title as click targets through the base class.
 */
package com.lanmetec.downloader.ui.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.DirectoryEntity
import app.util.DisplayUtils
import app.util.RelativeTimeFormatter
import com.lanmetec.downloader.R

class DirectoryViewBinder(override val onItemClick: (BaseItemBinder<DirectoryEntity, DirectoryViewBinder.ViewHolder>, DirectoryEntity, View, Int, Boolean) -> Unit) :
    BaseItemBinder<DirectoryEntity, DirectoryViewBinder.ViewHolder>(onItemClick) {

    /**
     * setCompoundDrawables draws with a drawable's current bounds rather than its intrinsic size,
     * so all three icons are built with this one size.
     */
    private val imageSize = DisplayUtils.getDimenM().toInt()
    private val closedIcon = DisplayUtils.getDrawable(R.drawable.ic_folder_closed, R.color.text_normal,
        imageSize, imageSize)
    private val openIcon = DisplayUtils.getDrawable(R.drawable.ic_folder_open, R.color.text_normal,
        imageSize, imageSize)
    private val checkIcon = DisplayUtils.getDrawable(R.drawable.ic_folder_checked, R.color.text_normal,
        imageSize, imageSize)

    fun getItemClickListener(): (BaseItemBinder<DirectoryEntity, ViewHolder>, DirectoryEntity, View, Int, Boolean) -> Unit {
        return onItemClick
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DirectoryEntity) {
        super.onBindViewHolder(holder, item)

        // The count excludes hidden files. For example, 10 files with hiddenCount 3 shows "Title
        // (7)".
        holder.title.text = "${item.title} (${item.files.size - item.hiddenCount})"

        // Selection takes precedence over expansion. A selected directory always shows the check
        // icon and selected color, whether it is expanded or not.
        if(item.isSelected) {
            holder.title.setCompoundDrawables(null, null, checkIcon, null)
            holder.title.setTextColor(DisplayUtils.getColorWithAlpha(R.color.text_selected))
            holder.des.setTextColor(DisplayUtils.getColorWithAlpha(R.color.text_selected))
        }
        else {
            // Both branches set the icon and both colors, so a recycled row never keeps the state
            // of the item it showed before.
            holder.title.setCompoundDrawables(null, null, if(item.expanded) openIcon else closedIcon, null)
            holder.title.setTextColor(DisplayUtils.getColorWithAlpha(R.color.text_normal))
            holder.des.setTextColor(DisplayUtils.getColorWithAlpha(R.color.text_normal))
        }

        holder.des.text = RelativeTimeFormatter.formatTimeAgo(item.lastModified)

        // Both the whole row and the title are passed as click targets, so either one reports a
        // click for this item.
        attachListeners(item, holder.itemView, holder.title)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_directory, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val des: TextView = itemView.findViewById(R.id.des)
    }
}
