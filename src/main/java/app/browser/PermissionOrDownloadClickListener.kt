package app.browser

import app.core.ApiFactory
import app.core.DownloadErrorHandler
import app.core.ExactTextFilter
import app.core.FileCopier
import app.core.ResultCollector
import errors.ErrorReporter
import listeners.SelectListener
import observers.CallbackPair
import tasks.TaggedTask

import android.content.DialogInterface
import android.net.Uri
import android.webkit.GeolocationPermissions
import android.widget.CheckBox
import android.widget.Toast

import java.io.File

/**
 * Type 0 grants geolocation and type 1 denies it, remembered when the checkbox is ticked. Any
 * other type downloads the URL in origin into the handler's download path, using extra as the
 * title.
 */
internal class PermissionOrDownloadClickListener(private val type: Int, private val owner: Any, private val extra: Any, private val origin: String) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                (owner as GeolocationPermissions.Callback)(origin, true, (extra as CheckBox).isChecked)
            }
            1 -> {
                (owner as GeolocationPermissions.Callback)(origin, false, (extra as CheckBox).isChecked)
            }
            else -> {
                val downloadHandler = owner as DownloadHandler
                val title = extra as String
                val downloadPath = downloadHandler.downloadPath
                val downloadDir = downloadPath.text
                // The file is named after the URL's last path segment, or after the URL's hash
                // when it has none. When that file already exists nothing is downloaded.
                val downloadedFile =
                    File(downloadDir, Uri.parse(origin).lastPathSegment ?: origin.hashCode().toString())
                        .takeIf(File::exists)
                // only download when the file is not there yet
                if (downloadedFile == null) {
                    // The counter is incremented before use, so each click gets a new name. With
                    // the counter at 0, the first name is "title-temp1".
                    val tempFile = File(
                        File(downloadDir, title + "-temp" + ++ExactTextFilter.tempCount).absolutePath
                    )
                    var file: File? = null
                    if (!tempFile.exists()) {
                        val parentFile = tempFile.parentFile
                        if (!parentFile.exists()) {
                            parentFile.mkdirs()
                        }
                        if (tempFile.createNewFile()) {
                            file = tempFile
                        }
                    } else {
                        file = tempFile
                    }
                    val target = file!!
                    val callback = TaggedTask(11, downloadPath, title)
                    val collector = ResultCollector()
                    val source = ApiFactory.api.download(origin)
                    val scheduler = V7.f_2.b
                    G7.c_2.a(scheduler, "scheduler is null")
                    val subscribed = N7.d_2(source, scheduler, 2)
                    val bufferSize = A7.c_2.b
                    G7.c_2.b(bufferSize, "bufferSize")
                    val onNext = SelectListener(
                        10,
                        FileCopier(
                            callback = callback,
                            collector = collector,
                            target = target,
                            url = origin
                        )
                    )
                    val onError = SelectListener(
                        11,
                        DownloadErrorHandler(
                            callback = callback,
                            collector = collector,
                            target = target,
                            url = origin
                        )
                    )
                    // The success and error handlers share one callback, collector, target file
                    // and URL.
                    val observer = CallbackPair(onNext, onError)
                    try {
                        // results are delivered on a worker of the scheduler unless it runs inline
                        if (scheduler is Q7.r_2) {
                            subscribed.c(observer)
                        } else {
                            val worker = scheduler.a()
                            subscribed.c(N7.i_2(observer, worker, bufferSize))
                        }
                    } catch (e: NullPointerException) {
                        throw e
                    } catch (e: Throwable) {
                        android.support.v4.media.session.b_2.P(e)
                        ErrorReporter.report(e)
                        val npe = NullPointerException("Actually not, but can't throw other exceptions due to RS")
                        npe.initCause(e)
                        throw npe
                    }
                }
                // The toast appears both when a download starts and when the file already existed.
                Toast.makeText(
                    downloadHandler.context,
                    downloadHandler.context.getString(R.string.start_download_file_format, title),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
