// Stand-in for the file picker library's com.vincent.filepicker.filter.entity.VideoFile (no
// registry serves it): a video found by filter.PickerUtils.
package com.vincent.filepicker.filter.entity

class VideoFile(
    path: String,
    /** The duration in milliseconds. */
    val duration: Long
) : BaseFile(path)
