// Stand-in for the file picker library's com.vincent.filepicker.filter.entity.BaseFile (no
// registry serves it): a media file found by filter.PickerUtils, with the member the app calls.
package com.vincent.filepicker.filter.entity

open class BaseFile(
    /** The file's absolute path. */
    val path: String
)
