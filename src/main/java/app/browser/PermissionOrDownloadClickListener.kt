/*
 * Answers dialog button clicks by type. Types 0 and 1 grant or deny geolocation for origin,
 * remembered if the CheckBox in extra is ticked. Any other type downloads the URL in origin into
 * the handler's download folder under the title in extra. The download runs through an Rx stream
 * whose success and error handlers receive a temporary target file. A toast announcing the start
 * is shown right away, whether or not a download was begun.
 */
package app.browser

import app.core.ApiFactory
import app.core.DownloadErrorHandler
import app.core.DownloadFolder
import app.core.FileCopier
import app.core.DownloadTask
import ads.listener.AdBridge
import io.reactivex.rxjava3.schedulers.Schedulers
import listeners.SelectListener

import android.content.DialogInterface
import android.webkit.GeolocationPermissions
import android.widget.CheckBox
import android.widget.Toast

import java.io.File

internal class PermissionOrDownloadClickListener(private val type: Int, private val owner: Any, private val extra: Any?, private val origin: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                (owner as GeolocationPermissions.Callback)(origin, true, (extra as CheckBox).isChecked)
            }
            1 -> {
                (owner as GeolocationPermissions.Callback)(origin, false, (extra as CheckBox).isChecked)
            }
            else -> {
                // For downloads, owner must be a DownloadHandler and extra a String, or the casts
                // throw.
                val downloadHandler = owner as DownloadHandler
                val title = extra as String
                val downloadPath = downloadHandler.downloadPath
                val downloadDir = downloadPath.path
                // The file is named after the title. When that file already exists nothing is
                // downloaded.
                val downloadedFile =
                    File(downloadDir, title)
                        .takeIf(File::exists)
                // only download when the file is not there yet
                if (downloadedFile == null) {
                    // The temp name appends a shared counter that is incremented before use: title
                    // "a.pdf" with counter 2 gives "a.pdf-temp3", so successive downloads of one
                    // title get different temp files.
                    val tempFile = File(
                        File(downloadDir, title + "-temp" + ++DownloadFolder.tempFileCount).absolutePath
                    )
                    var file: File? = null
                    if (!tempFile.exists()) {
                        val parentFile = tempFile.parentFile
                        // Parent folders are created first, since createNewFile does not create
                        // them.
                        if (!parentFile.exists()) {
                            parentFile.mkdirs()
                        }
                        if (tempFile.createNewFile()) {
                            file = tempFile
                        }
                    } else {
                        // An existing temp file is reused as the target.
                        file = tempFile
                    }
                    val target = file!!
                    val callback = AdBridge(11, downloadPath, title)
                    val collector = DownloadTask()
                    val source = ApiFactory.api.download(origin)
                    val onNext = SelectListener(
                        10,
                        FileCopier(callback, collector, target, origin)
                    )
                    val onError = SelectListener(
                        11,
                        DownloadErrorHandler(callback, collector, target, origin)
                    )
                    // The success and error handlers share one callback, collector, target file
                    // and URL; both run on an I/O thread.
                    source.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(onNext, onError)
                }
                // Shown on every download click, including when the file already exists and
                // nothing is fetched.
                Toast.makeText(
                    downloadHandler.context,
                    downloadHandler.context.getString(R.string.start_download_file_format, title),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
