// Stand-in for StorageChooser's FileUtil (com.codekidlabs.storagechooser.utils), which no registry
// serves: the files in a folder.
package com.codekidlabs.storagechooser.utils

import java.io.File

class FileUtil {
    /** The files directly in rootPath (not its folders), or null when it is no readable folder. */
    fun listFilesInDir(rootPath: String): Array<File>? = File(rootPath).listFiles { f -> f.isFile }
}
