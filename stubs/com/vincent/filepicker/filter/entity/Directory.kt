// Stand-in for the file picker library's com.vincent.filepicker.filter.entity.Directory (no
// registry serves it): one folder of the files a filter.PickerUtils query found.
package com.vincent.filepicker.filter.entity

class Directory<T : BaseFile>(val name: String, val path: String) {
    val files = ArrayList<T>()
}
