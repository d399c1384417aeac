// Stand-in for the file picker library's com.vincent.filepicker.filter.entity.NormalFile (no
// registry serves it): any other file found by filter.PickerUtils.
package com.vincent.filepicker.filter.entity

class NormalFile(path: String) : BaseFile(path)
