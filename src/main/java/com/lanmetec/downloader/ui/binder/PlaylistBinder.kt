/*
 * Shows FileEntity items in playlist rows: it reuses FileViewBinder's binding with its own layout,
 * always hides the row menu, and shrinks covers only when the grid has more than one column.
 */
package com.lanmetec.downloader.ui.binder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.functions.ClickListener
import app.util.DisplayUtils
import app.util.LayoutConfig
import com.lanmetec.downloader.R
import com.lanmetec.downloader.room.FileEntity

class PlaylistBinder(
    override var onItemClick: ClickListener<BaseItemBinder<FileEntity, FileViewBinder.ViewHolder>, FileEntity, View, Int, Boolean, Unit>
) :
    FileViewBinder(onItemClick) {

    override fun onBindViewHolder(holder: FileViewBinder.ViewHolder, item: FileEntity) {
        // Parent binding runs first, so hiding the menu here overrides any visibility it set.
        super.onBindViewHolder(holder, item)
        //关闭菜单
        holder.menu.visibility = View.GONE

    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): FileViewBinder.ViewHolder {
        val view = inflater.inflate(R.layout.item_play_list, parent, false)
        return ViewHolder(view)
    }

    override fun adjustCoverSize(v: ImageView?) {
        // 每行展示一个，不调整
        if (LayoutConfig.columnCount == 1) {
            return
        } else if (null != v) {
            val gridSize: Int = DisplayUtils.getDimension2(R.dimen.grid_cover_size).toInt()
            v.layoutParams?.apply {
                width = gridSize
                // Height keeps the inherited scale ratio: a 100 px grid size with scale 1.5 gives
                // 150 px.
                height = (gridSize * scale).toInt()
            }
        }
    }

}
