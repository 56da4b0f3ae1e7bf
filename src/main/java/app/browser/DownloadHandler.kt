/*
 * Handles a WebView download by choosing a file name in the public Downloads folder and asking the
 * user to confirm it. The name is taken from the "filename=" part of Content-Disposition, or else
 * the URL's last path segment, or else the URL's hash. If a file with that name exists, a counter
 * is added before the extension. OK hands the name and URL, with code 2, to
 * PermissionOrDownloadClickListener, and cancel does nothing.
 */
package app.browser

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.DownloadListener
import androidx.appcompat.app.AlertDialog
import app.core.ActivityTracker
import app.core.DownloadFolder
import java.io.File

// File download.
class DownloadHandler(val context: Context) : DownloadListener {
    val downloadPath = DownloadFolder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path)

    override fun onDownloadStart(url: String, userAgent: String, contentDisposition: String, mimetype: String, contentLength: Long) {
        val activity = ActivityTracker.currentActivity ?: return
        var outputFileName: String
        // The first ";" part holding "filename=" wins, with quotes removed, so attachment;
        // filename="a.pdf" gives a.pdf.
        val fileName: String? = contentDisposition.split(";").mapNotNull {
            val idx = it.indexOf("filename=")
            if (idx >= 0) {
                val fileName = it.substring(idx + 9)
                fileName.replace("\"", "")
            } else {
                null
            }
        }.firstOrNull()
        // Only the last name of the path is kept, so the file stays in the download folder.
        val newFileName = File(fileName ?: Uri.parse(url).lastPathSegment ?: url.hashCode().toString()).name
        val path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
        if (File(File(path), newFileName).exists()) {
            // Pick a free name of the form "name(n).ext".
            var name = newFileName
            var ext = ""
            val dotIdx: Int = newFileName.lastIndexOf(".")
            // dotIdx > 0 keeps a name such as ".profile" whole, and the upper bound keeps a
            // trailing dot in the name. For example, report.pdf becomes report(1).pdf, then
            // report(2).pdf if that name is also taken.
            if (dotIdx > 0 && dotIdx < newFileName.length - 1) {
                name = newFileName.substring(0, dotIdx)
                ext = newFileName.substring(dotIdx)
            }
            var index = 1
            do {
                outputFileName = "$name($index)$ext"
                index++
            } while (File(File(path), outputFileName).exists())
        } else {
            outputFileName = newFileName
        }
        val confirmMsg = context.getString(R.string.filedownload_confirm, outputFileName)
        AlertDialog.Builder(activity).apply {
            setMessage(confirmMsg)
            setCancelable(false)
            setPositiveButton(android.R.string.ok, PermissionOrDownloadClickListener(2, this@DownloadHandler, outputFileName, url))
            setNegativeButton(android.R.string.cancel, null)
            create().show()
        }
    }
}
