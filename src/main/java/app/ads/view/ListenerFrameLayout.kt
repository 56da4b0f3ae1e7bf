/*
 * A frame layout that keeps a duplicate-free list of ad event listeners for subclasses to notify,
 * plus layout params for a child that fills it and is centred.
 */
package app.ads.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import java.util.concurrent.CopyOnWriteArrayList

abstract class ListenerFrameLayout(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Copy-on-write, so the list can be iterated while listeners are being added.
     */
    val listeners = CopyOnWriteArrayList<AdEventListener>()

    fun addListener(listener: AdEventListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    // 填充父组件, 默认居中
    val overlayParams = LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT,
        Gravity.CENTER
    )
}
