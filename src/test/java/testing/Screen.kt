/*
 * Gives Robolectric tests a view of the app's windows as the window manager holds them. windows
 * pairs each root view with its layout params. texts and capture both start from that list: texts
 * walks each view tree for visible text, and capture paints the trees into one bitmap. capture
 * idles the main looper first so that queued main-thread work has run before sizes are read.
 */
package testing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * The app's windows as the screen shows them: the activity, dialogs and views laid over it.
 */
object Screen {
    /** Root views of every window, bottom first. */
    @Suppress("UNCHECKED_CAST")
    fun windows(): List<Pair<View, WindowManager.LayoutParams>> {
        // WindowManagerGlobal and its mViews and mParams fields are not public API, so they are
        // reached by reflection on the singleton. The cast assumes both fields hold Lists.
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        fun <T> field(name: String) = global.getDeclaredField(name).apply { isAccessible = true }.get(instance) as List<T>
        val views = field<View>("mViews")
        val params = field<WindowManager.LayoutParams>("mParams")
        // The two lists are parallel, and entry i of each describes the same window, so pairing by
        // index keeps each view with its own params. The returned list is new, so later window
        // changes do not alter it.
        return views.indices.map { views[it] to params[it] }
    }

    /** The texts of every shown TextView (buttons included), window by window. */
    fun texts(): List<String> {
        val out = ArrayList<String>()
        fun walk(view: View) {
            // isShown is false when this view or any ancestor is not visible, so a hidden subtree
            // is skipped whole.
            if (!view.isShown) return
            // Empty texts are left out, so a blank label adds no entry.
            if (view is TextView && view.text.isNotEmpty()) out.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        windows().forEach { walk(it.first) }
        return out
    }

    /** Draws every window into a PNG file the size of the largest one, which is drawn first. */
    fun capture(file: File) {
        ShadowLooper.idleMainLooper()
        // Sorting by area puts the biggest window first, so it sets the bitmap size and is painted
        // under the others. With no windows at all, first() throws NoSuchElementException.
        val windows = windows().sortedByDescending { it.first.width * it.first.height }
        val base = windows.first().first
        // maxOf with 1 keeps createBitmap from getting a zero size when the base window has not
        // been laid out. The result is then a blank 1 by 1 image, because the loop skips the
        // zero-size base.
        val bitmap = Bitmap.createBitmap(maxOf(base.width, 1), maxOf(base.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        for ((view, params) in windows) {
            if (view.width == 0 || view.height == 0 || view.visibility != View.VISIBLE) continue
            // Only the vertical gravity bits are read, and every window is centred horizontally.
            // For example, a 400 by 300 dialog with BOTTOM gravity on a 1080 by 1920 bitmap is
            // drawn at x 340, y 1620.
            val vertical = params.gravity and Gravity.VERTICAL_GRAVITY_MASK
            val x = (bitmap.width - view.width) / 2f
            val y = when (vertical) {
                Gravity.BOTTOM -> (bitmap.height - view.height).toFloat()
                Gravity.TOP -> 0f
                else -> (bitmap.height - view.height) / 2f
            }
            canvas.save()
            // The base window is drawn at the origin because it already spans the bitmap. save and
            // restore keep each translation from carrying over to the next window.
            canvas.translate(if (view === base) 0f else x, if (view === base) 0f else y)
            view.draw(canvas)
            canvas.restore()
        }
        file.parentFile?.mkdirs()
        // PNG is lossless, so the quality value of 100 does not change the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
