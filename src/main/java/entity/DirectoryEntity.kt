package entity

/**
 * A folder row: its files follow it in the list while it is expanded.
 */
class DirectoryEntity {
    var name: String = ""
    var path: String = ""
    var count: Int = 0
    var lastModified: Long = 0L
    /** The row's text; a folder found on the device shows its name. */
    var title: String = ""
        get() = field.ifEmpty { name }
    val files = ArrayList<Any>()
    var expanded = false
    var isEdited = false
    var isSelected = false
    var hiddenCount = 0
}
