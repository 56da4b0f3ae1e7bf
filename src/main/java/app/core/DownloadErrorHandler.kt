package app.core

import ads.listener.AdBridge
import java.io.File

/**
 * 下载错误回调，在文件下载失败时删除已下载的残留文件并打印错误堆栈。
 *
 * @property callback 广告桥接回调实例
 * @property task 下载任务
 * @property file 下载的目标文件
 * @property url 下载 URL
 */
class DownloadErrorHandler(
    private val callback: AdBridge,
    private val task: DownloadTask,
    private val file: File,
    private val url: String,
) : (Throwable) -> Unit {
    /**
     * 下载失败时删除已下载的文件并打印异常堆栈。
     *
     * @param th 下载过程中抛出的异常
     */
    override fun invoke(th: Throwable) {
        // Removes the partial download so no truncated file remains at the target path; the result
        // of delete() is not checked.
        file.delete()
        th.printStackTrace()
    }
}
