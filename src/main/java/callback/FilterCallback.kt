package callback

import com.vincent.filepicker.filter.entity.BaseFile
import com.vincent.filepicker.filter.entity.Directory

/** Receives the media files that a filter.PickerUtils query found, grouped by folder. */
fun interface FilterCallback<T : BaseFile> {
    fun onResult(directories: List<Directory<T>>)
}
