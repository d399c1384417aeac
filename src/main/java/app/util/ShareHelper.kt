/*
 * Builds and starts Android intents to share or open files, share text and open store links. Files
 * become content URIs through a FileProvider whose authority is the package name plus
 * ".fileprovider", and getMimeType reads the MIME type from the media metadata of the file at the
 * path; sendFile and openFile join the two into one intent with read permission. Failures mostly
 * end quietly: a missing URI skips the share, openFile and openUri show a Toast, and shareText
 * ignores the error.
 */
package app.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.widget.Toast
import androidx.core.content.FileProvider
import app.config.RemoteConfig
import java.io.File
import java.util.Locale

object ShareHelper {
    val instance: ShareHelper get() = this
    /**
     * Returns null for a null context or when FileProvider throws for the file.
     */
    fun getFileUri(context: Context?, file: File): Uri? {
        return try {
            if (context != null)
                FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
            else null
        } catch (e: Exception) {
            null
        }
    }

    fun getMimeType(filePath: String?): String {
        val mr = MediaMetadataRetriever()
        if (filePath != null) {
            try {
                mr.setDataSource(filePath)
                return mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: ""
            } catch (_: RuntimeException) {
            } finally {
                mr.release()
            }
        }
        return "*/*"
    }

    fun sendFile(activity: Activity?, filePath: String, action: String, title: String, uri: Uri? = null) {
        activity?.let { act ->
            val fileUri = getFileUri(act, File(filePath))
            // A caller-given uri takes precedence over the FileProvider one; with neither, no
            // intent is started.
            val shareUri = uri ?: fileUri
            shareUri?.let {
                val shareIntent = Intent(action)
                shareIntent.data = it
                shareIntent.putExtra(Intent.EXTRA_STREAM, it)
                shareIntent.type = getMimeType(filePath)
                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                act.startActivity(Intent.createChooser(shareIntent, title))
            }
        }
    }

    fun isVideo(filePath: String): Boolean {
        val lcp = filePath.lowercase(Locale.getDefault())
        // Matches extensions first, e.g. "Clip.MP4" lowercases to "clip.mp4" and returns true
        // without reading the file; otherwise it falls back to the metadata MIME type.
        for (format in "mpeg;mpg;avi;mov;mpg4;mp4;flv;mp3;m3u8;wmv;ogg;m3u;wav;acc".split(";")) {
            if (lcp.endsWith(".$format")) {
                AppLog.logInfo { "isVideo = true" }
                return true
            }
        }
        AppLog.logInfo { "isVideo = false $filePath" }
        val mimeType = getMimeType(filePath)
        AppLog.logInfo { "getMimeType = $mimeType" }
        return mimeType.lowercase(Locale.getDefault()).contains("video")
    }

    fun openFile(activity: Activity?, filePath: String) {
        activity?.let { act ->
            try {
                // Without a FileProvider URI it falls back to a file URI, so fileUri is never null
                // and the let block always runs.
                val fileUri = getFileUri(act, File(filePath)) ?: Uri.fromFile(File(filePath))
                fileUri?.let {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION
                        data = it
                        setDataAndType(it, getMimeType(filePath))
                    }
                    AppLog.logInfo { "handleFile ${intent.data} ${intent.type}" }
                    act.startActivity(intent)
                }
            } catch (e: Exception) {
                // Any failure, such as no app for the type, shows the exception message as a
                // Toast.
                Toast.makeText(act, e.message, Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun openPlayStore(ctx: Context) {
        val rate = Uri.decode("market://details?id=${ctx.packageName}")
        openUri(ctx, rate)
    }

    fun openUri(ctx: Context, uri: String, pName: String = "com.android.vending") {
        val rUri = Uri.parse(uri)
        val result = try {
            val intent = Intent(Intent.ACTION_VIEW, rUri)
            // Only the blankness of pName matters here; the package set is the fixed store
            // package, and only when RemoteConfig.getIdFlurry() is also non-blank.
            if (pName.isNotBlank() && RemoteConfig.getIdFlurry().isNotBlank()) {
                intent.setPackage("com.android.vending")
                AppLog.logInfo { "openGP google play" }
            } else {
                AppLog.logInfo { "openGP any market" }
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(intent)
            true
        } catch (e: android.content.ActivityNotFoundException) {
            false
        }
        // If the first start threw ActivityNotFoundException, it retries without a package so any
        // handler for the URI can open it; a second failure shows a Toast.
        if (!result) {
            try {
                val finalIntent = Intent(Intent.ACTION_VIEW, rUri).apply { flags = Intent.FLAG_ACTIVITY_NEW_TASK }
                ctx.startActivity(finalIntent)
            } catch (anf: ActivityNotFoundException) {
                Toast.makeText(ctx, "Couldn't find PlayStore on this device", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun shareText(ctx: Context, shareTitle: String, shareContent: String) {
        try {
            val intent = Intent(Intent.ACTION_SEND).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                action = Intent.ACTION_SEND
                type = "text/plain"
                putExtra(Intent.EXTRA_TITLE, shareTitle)
                putExtra(Intent.EXTRA_TEXT, shareContent)
            }
            // The chooser reuses shareTitle as its title; any exception while starting is ignored.
            ctx.startActivity(Intent.createChooser(intent, shareTitle))
        } catch (_: Exception) {
        }
    }

    fun shareFile(activity: Activity?, filePath: String) {
        // Passes no uri, so the FileProvider URI of filePath is the one shared.
        sendFile(activity, filePath, Intent.ACTION_SEND, "share to")
    }
}
