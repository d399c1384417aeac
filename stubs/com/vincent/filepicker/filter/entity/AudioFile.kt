// Stand-in for the file picker library's com.vincent.filepicker.filter.entity.AudioFile (no
// registry serves it): an audio file found by filter.PickerUtils.
package com.vincent.filepicker.filter.entity

class AudioFile(path: String) : BaseFile(path)
