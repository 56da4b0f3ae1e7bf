/*
 * Click listener that hands its bottom bar to the mapper on every tap; index is stored but does
 * not affect the click.
 */
package rootui

import android.view.View
import app.serialization.ResultMapper
import com.lantetra.pro.data.BottomBar

/**
 * Opens [bar] through [action] (ResultMapper kind 4). [index] is 0 for home, 1 for link, 2 for the
 * others.
 */
class BottomBarClickListener(val action: ResultMapper, val bar: BottomBar, val index: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        action(bar)
    }
}
