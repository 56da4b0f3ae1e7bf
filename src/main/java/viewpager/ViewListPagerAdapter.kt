/*
 * Shows only the currently visible views from a fixed list as pager pages. Count, item positions
 * and instantiation each rebuild the visible subset on every call, so changing a view's visibility
 * and then notifying the adapter changes the pages.
 */
package viewpager

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

class ViewListPagerAdapter(views: List<View>) : PagerAdapter() {

    val views: List<View> = views

    fun getVisibleViews(): ArrayList<View> {
        val result = ArrayList<View>()
        for (view in views) {
            if (view.visibility == View.VISIBLE) {
                result.add(view)
            }
        }
        return result
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val view = `object` as? View ?: return
        container.removeView(view)
    }

    override fun getCount(): Int {
        return getVisibleViews().size
    }

    /**
     * A view that is now hidden is reported as POSITION_NONE, so the pager drops its page.
     */
    override fun getItemPosition(`object`: Any): Int {
        val index = getVisibleViews().indexOf(`object`)
        return index.takeIf { it >= 0 } ?: PagerAdapter.POSITION_NONE
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // A position beyond the visible list, for example after a view was hidden, yields an empty
        // placeholder View instead of an exception.
        val view = getVisibleViews().getOrNull(position) ?: View(container.context)
        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view == `object`
    }
}
