/*
 * Extension functions that tie FileEntity records, okdownload DownloadTask objects and files on
 * disk together. Tasks and entities are resolved through DownloadTaskCache, and on-disk paths are
 * built from directory plus filename with joinPath. Moves and renames use File.renameTo and report
 * their outcome as returned strings (an error text or a new name) instead of throwing. reparse
 * obtains a new URL from DownloaderDelegate, saves it on a background coroutine and then restarts
 * the task on the main thread through startTask, which enqueues a task only when it is idle unless
 * forced.
 */
package app.delegate

import android.annotation.SuppressLint
import android.webkit.WebView
import app.config.AppPreferences
import app.util.AppLog
import app.util.EmojiFilter
import app.util.JsonUtils
import app.util.isNotUrl
import com.lanmetec.downloader.room.FileEntity
import com.lanmetec.downloader.service.DownloadService
import downloader.task.DownloadEventListener
import downloader.task.DownloadTaskCache
import downloader.task.FileDownloadTaskMgr
import download.DownloadBindInfo
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.StatusUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import ui.result.ReparseConfig

fun FileEntity.entityPath(): String {
    return filename.joinPath(directory)
}

fun String.joinPath(directory: String): String {
    // A slash is inserted only when the directory lacks a trailing one, so both "a/b" and "a/b/"
    // joined with "x.mp4" give "a/b/x.mp4"; an empty directory gives "/x.mp4".
    return "$directory${if (directory.endsWith("/")) "" else "/"}$this"
}

fun DownloadTask.taskRecord(): DownloadBindInfo {
    return DownloadTaskCache.getTaskHolder(this)
}

fun DownloadTask.removeBreakPoint(){
    try{
        // Failures from the breakpoint store are only logged, so callers carry on as if the
        // breakpoint was removed.
        OkDownload.with().breakpointStore().remove(this.id)
    }catch (e:Exception){
        AppLog.logError("deleteBreakPoint",e.message.toString())
    }
}

fun FileEntity.delete(done: () -> Unit) {
    FileDownloadTaskMgr.delete(this) {
        // The cache entry is dropped only when FileDownloadTaskMgr.delete invokes this callback,
        // and done runs after it.
        DownloadTaskCache.removeFile(this)
        done()
    }
}

fun FileEntity.fileExists(): Boolean {
    return File(entityPath()).exists()
}

fun DownloadTask.taskEntity(): FileEntity? {
    return this.taskRecord().entity
}

@SuppressLint("SimpleDateFormat")
fun Date.formatTimestamp(): String{
    // Ten digits from month down to second, with no year or milliseconds, so two calls within the
    // same second yield the same text.
    return SimpleDateFormat("MMddHHmmss").format(this)
}

fun FileEntity.isPaused():Boolean{
    return false
}

fun DownloadTask.taskTag():String{
    return ""
}

/**
 * Returns the pair (error message, new absolute path); the path is empty when the move failed,
 * and the message stays empty on success.
 */
fun FileEntity.moveTo(dir:String):Pair<String,String>{
    var errMsg = ""
    var filepath = ""
    try {
        File(dir).mkdirs()
        var newFile = File(dir,filename)
        // On a name clash the file gets a timestamp prefix
        if(newFile.exists()){
            newFile = File(dir,Date().formatTimestamp()+filename)
        }
        // renameTo signals failure by returning false rather than throwing, so that case is turned
        // into an error message naming the target path.
        if (File(entityPath()).renameTo(newFile)) filepath = newFile.absolutePath
        else errMsg = "move fail ${newFile.absolutePath}"
    } catch (e: Exception) {
        errMsg = e.message?:""
    }
    AppLog.logInfo {
        "moveTo dir=$dir filename=$filename error=$errMsg"
    }
    return Pair(errMsg,filepath)
}

fun FileEntity.moveToPrivate():Pair<String,String>{
    val msgAndPath = moveTo(AppPreferences.cfgApp.privateDownloadDir())
    // Gets an empty path when the move failed.
    FileDownloadTaskMgr.refreshDirectoryPath(msgAndPath.second){
        AppLog.logInfo {
            "moveToPrivate refreshDirectory ${msgAndPath.second}"
        }
    }
    return msgAndPath
}

fun FileEntity.moveToPublic():Pair<String,String>{
    return moveTo(AppPreferences.cfgApp.publicDownloadDir())
}

fun WebView.currentUrl() = url ?: ""

fun FileEntity.updateWhenComplete(): String{
    var fileName = this.filename
    AppLog.logInfo { "updateWhenCompelete rename start ${fileName} ${this.json}" }
    try {
        val filedir = File("${this.directory}")
        val oldfile = File(entityPath())
        val title = this.title.validFileName()
        var suffix = "vd.mp4";
        val mObject = JsonUtils.parseJsonObject(json)
        // Builds "res.ext" from the entity's JSON; for example res "720p" and ext "mp4" give
        // "720p.mp4", which passes the length check below and yields the suffix "vd.720p.mp4".
        var resolution = "${JsonUtils.getString(mObject,"res")}.${JsonUtils.getString(mObject,"ext")}"
        // Any value containing m3u8 is replaced outright, so the suffix becomes "vd.live.mp4".
        if (resolution.contains("m3u8")) resolution = "live.mp4"
        if (resolution.contains("vid")) resolution = "vid.mp4"
        // A combined value of three characters or fewer keeps the default "vd.mp4".
        if(resolution.length > 3) suffix = "vd.${resolution}"
        var newFile = File(filedir,"$title.${suffix}");
        // Names containing "file_size_" get no suffix at all, only the cleaned title.
        if(this.filename.contains("file_size_")){
            newFile = File(filedir,"$title");
        }
        if(newFile.exists()){
            AppLog.logInfo { "updateWhenCompelete exist ${newFile.absolutePath}" }
            newFile = File(filedir,"$title${Date().formatTimestamp()}.${suffix}");
            if(this.filename.contains("file_size_")){
                newFile = File(filedir,"${Date().formatTimestamp()}_${title}");
            }
        }
        // When the rename fails the original filename is returned; the entity itself is not
        // modified here, so the caller has to store the returned name.
        val ret = oldfile.renameTo(newFile)
        if(ret) fileName = newFile.name
        AppLog.logInfo { "updateWhenCompelete rename $ret end${newFile.name}" }
    }catch(e:Exception){
        AppLog.logWarn { "updateWhenCompelete rename fail ${e.toString()}" }
    }
    return fileName
}

/**
 * Returns an error text, or an empty string on success; filename and title are both set to the new
 * name only after renameTo succeeds.
 */
fun FileEntity.renameFile(newFileName:String): String {
    if (newFileName.isBlank()) {
        return "filename is blank"
    }

    val oldFile = File(entityPath())
    if (!oldFile.exists()) {
        return "source file is not exist ${oldFile.absolutePath}"
    }

    val newFile = File("${directory}", newFileName)
    var result = ""
    if (newFile.exists()) {
        return "file name is exist"
    }
    if (!oldFile.renameTo(newFile)) {
        result = "rename fail"
    } else {
        this.filename = newFileName
        this.title = newFileName
    }
    return result
}

fun DownloadTask.reparse(): Boolean{
    // Only one reparse runs at a time; false means one is already in progress, while true is
    // returned even when the task has no entity and nothing was started.
    if(ReparseConfig.isReparsing()) return false
    val task = this
    val entity = this.taskEntity()
    entity?.let { file ->
        ReparseConfig.markReparsing(task)
        DownloaderDelegate.createReparseTask(file){ ret, url ->
            if(ret){
                file.url = url
                // The new URL is saved off the main thread, then, once saved, the task is restarted
                // on the main thread.
                GlobalScope.launch {
                    val saved = runCatching { FileDownloadTaskMgr.updateFile(file) }.isSuccess
                    withContext(Dispatchers.Main) {
                        ReparseConfig.clearReparsing()
                        // A failed save still clears the reparse flag but leaves the task stopped.
                        if (saved) DownloadTaskCache.reparseTask(file,task).startTask("reparse",true,true)
                    }
                }
            } else ReparseConfig.clearReparsing()
        }
    }
    return true
}

fun DownloadTask.startTask(
    pos: String,
    isNeedUpdate: Boolean = false,
    restartAll:Boolean = false,
    forceStart : Boolean = false
) {
    if(this.url.isNotUrl()){
        AppLog.logWarn { "url is wrong ${this.taskTag()}" }
        return
    }
    if (forceStart) {
        // A forced start skips the status check, so the task is enqueued whatever state it is in.
        this.enqueue(DownloadEventListener)
    } else {
        // Only enqueue tasks that are not already pending or running
        val record = this.taskRecord().refresh()
        // IDLE and UNKNOWN count as startable; any other status leaves the task as it is.
        val isIdle = record.status == StatusUtil.Status.IDLE || record.status == StatusUtil.Status.UNKNOWN
        AppLog.logInfo { "startTask status = ${record.status} isIdle = ${isIdle} at$pos ${this.taskTag()}" }
        if (isIdle) {
            this.enqueue(DownloadEventListener)
        }
    }
    // The home refresh and restartAll run even when the enqueue was skipped, but not when the URL
    // check above returned early.
    if (isNeedUpdate) {
        AppLog.logInfo { "startTask call refresh Home" }
        DownloaderDelegate.loadHomeFragment()
    }
    if (restartAll){
        DownloadService.restartAll()
    }
}

fun FileEntity.toTask(): DownloadTask {
    return DownloadTaskCache.getOrCreateTask(this)
}

fun File.toFileEntity(): FileEntity {
    AppLog.logInfo { "toFileEntity dir=${this.parent}  name=${this.name}" }
    // Length and modification time come from the file on disk.
    return FileEntity(this.name, "", "", "", this.parent, this.name).also {
        it.length = this.length()
        it.time = this.lastModified()
    }
}

// Strips characters that are invalid in file names, emoji and runs of whitespace
fun String.validFileName()=Regex("[\"*/:<>?\\\\|]+").replace(this){
    ""
}.let { EmojiFilter.removeEmoji(it) }
.let { Regex("[\\s*|\t|\r|\n]+").replace(it," ") }.ifBlank { "no_name" }
.apply { AppLog.logInfo { "validFileName = ${this}" } }
