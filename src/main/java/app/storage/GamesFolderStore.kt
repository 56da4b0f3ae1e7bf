/*
 * Recursively copies an asset folder onto the file system, creating target folders as it goes.
 * Files of the same name are overwritten, because outputStream truncates them.
 */
package app.storage

import android.content.Context
import java.io.File

object GamesFolderStore {
    /**
     * Copies the assets folder [assetPath], with every file and subfolder in it, to [targetPath].
     */
    fun copyAssetFolder(context: Context, assetPath: String, targetPath: String) {
        // When the listing is null, nothing is copied and no folder is created.
        val names = context.assets.list(assetPath) ?: return
        File(targetPath).mkdirs()
        for (name in names) {
            val asset = "$assetPath/$name"
            val target = File(targetPath, name)
            // Only folders have children; a file lists nothing.
            if (context.assets.list(asset).isNullOrEmpty()) {
                target.parentFile?.mkdirs()
                // use closes both streams even when the copy throws.
                context.assets.open(asset).use { input -> target.outputStream().use { input.copyTo(it) } }
            } else {
                copyAssetFolder(context, asset, target.absolutePath)
            }
        }
    }
}
