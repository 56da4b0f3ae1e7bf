/*
 * Plain holders for the views of several layouts, filled in by hand after inflation. RootActivity,
 * the ad-free dialog and the banner get all their views at construction. The rate dialog's views
 * start null and are set one by one later, and its kind is stored as given.
 */
package bindings

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.adsbase.ui.CountView
import com.google.adsbase.waterfall.WaterfallBannerAdView

/** The views of RootActivity's layout. */
class RootBinding(
    val root: LinearLayout,
    val bottomBarContainer: LinearLayout,
    val adsButton: Button,
    val closeButton: Button,
    val homeButton: Button,
    val linkButton: Button,
    val playButton: Button,
    val titleView: TextView,
)

/** The views of the rate dialog. */
class RateDialogBinding(val kind: Int) {
    /**
     * All five rate dialog views are nullable, so code using them must allow for a view that has
     * not been set.
     */
    var closeButton: View? = null
    var rateButton: View? = null
    var stars: View? = null
    var hint: View? = null
    var messageView: View? = null
}

/** The banner laid over an activity: the waterfall and the badge shown beside a loaded ad. */
class BannerBinding(val root: LinearLayout, val banner: WaterfallBannerAdView, val badge: ImageView)

/** The views of the ad-free dialog. */
class AdsFreeBinding(
    val root: FrameLayout,
    val closeButton: ImageView,
    val actionButton: ImageView,
    val countView: CountView,
    val titleView: TextView,
)
