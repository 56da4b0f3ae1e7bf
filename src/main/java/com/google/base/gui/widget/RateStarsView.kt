/*
 * A five-star rating control that stacks a row of star images under a hint image inside a frame,
 * and swaps each star's drawable to show the current rating. Every touch is intercepted at the
 * frame and hit-tested against the stars. Picking a new star stores the rating, updates a dialog
 * reached through the listener, hides the hint and redraws. The hint animation starts once the
 * window gains focus while the hint is still shown, and a redraw with the hint hidden cancels it.
 * The init block must create the stars and the hint before the first redraw, because redrawing
 * touches both.
 */
package com.google.base.gui.widget

import listeners.RateSelectedListener
import listeners.SelectListener
import ui.dialog.ActionClickListener
import ui.dialog.RateDialog
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantetra.pro.R

class RateStarsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val starFilledRes = R.drawable.rate_star_filled
    private val starEmptyRes = R.drawable.rate_star_empty
    private val starSelectedRes = R.drawable.rate_star_selected
    private val hintIconRes = R.drawable.rate_hint

    /**
     * Cleared on the first star pick. While it is true, redraws keep the hint shown and a window
     * focus gain can start its animation.
     */
    internal var hintVisible = true
    /**
     * Rating where 0 means nothing picked. It is never clamped: a value above 5 draws every star
     * filled and none as selected, and 0 or below draws all stars empty.
     */
    private var selectedRate = 0
    private val starViews: ArrayList<ImageView> = ArrayList<ImageView>()
    private lateinit var hintView: ImageView
    var rateListener: RateSelectedListener? = null
    /**
     * Non-null once the hint animation has been started, which stops a later focus gain from
     * starting another.
     */
    private var animatorSet: AnimatorSet? = null

    init {
        initStars()
        initHint()
        refreshStars()
    }

    fun getSelectedRate(): Int {
        return selectedRate
    }

    /**
     * Stores the rating without range checks and without notifying the listener or the dialog,
     * then redraws.
     */
    fun setSelectedRate(selectedRate: Int) {
        this.selectedRate = selectedRate
        refreshStars()
    }

    fun setOnRateSelectedListener(listener: RateSelectedListener?) {
        rateListener = listener
    }

    private fun initStars() {
        val starContainer = LinearLayout(context)
        starContainer.orientation = LinearLayout.HORIZONTAL
        // Always builds exactly five stars, and their list order is the rating: index i stands for
        // rate i + 1.
        var i = 0
        while (i < 5) {
            val starView = ImageView(context)
            starView.setImageResource(starEmptyRes)
            starView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            starView.scaleType = ImageView.ScaleType.CENTER_CROP
            starContainer.addView(starView)
            starViews.add(starView)
            i++
        }
        // The star row is added before the hint, so the hint is drawn on top of the stars.
        addView(starContainer)
    }

    private fun initHint() {
        hintView = ImageView(context)
        hintView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        hintView.scaleType = ImageView.ScaleType.CENTER_CROP
        hintView.setImageResource(hintIconRes)
        addView(hintView)
    }

    internal fun refreshStars() {
        for (i in starViews.indices) {
            val starView = starViews[i]
            // With selectedRate 3, indices 0 and 1 get the filled drawable, index 2 gets the
            // selected drawable, and indices 3 and 4 stay empty.
            if (i < selectedRate - 1) {
                starView.setImageResource(starFilledRes)
            } else if (i == selectedRate - 1) {
                starView.setImageResource(starSelectedRes)
            } else {
                starView.setImageResource(starEmptyRes)
            }
        }
        if (hintVisible) {
            hintView.setImageResource(hintIconRes)
            hintView.visibility = View.VISIBLE
        } else {
            // Cancelling the running set and clearing view animations stops the moving hint before
            // it is hidden.
            if (animatorSet != null) {
                animatorSet!!.cancel()
            }
            hintView.clearAnimation()
            hintView.visibility = View.INVISIBLE
        }
    }

    private fun startHintAnimation() {
        val set = AnimatorSet()
        val fadeIn = ObjectAnimator.ofFloat(hintView, "alpha", 0f, 1f).setDuration(200)
        val fadeOut =
            ObjectAnimator.ofFloat(hintView, "alpha", 1f, 0f).setDuration(200)
                .apply { startDelay = 1800 }
        // Precedence makes this measuredWidth minus three quarters of the hint width; a 400 px
        // view with an 80 px hint slides 340 px. It depends on measured sizes, so it is only
        // meaningful after layout.
        val amp = measuredWidth - hintView.measuredWidth * 3 / 4.0f
        var distance = amp
        // In right-to-left layouts the distance is negated so the hint slides toward the start
        // side.
        if (layoutDirection == LAYOUT_DIRECTION_RTL) {
            distance = -amp
        }
        val moveRight =
            ObjectAnimator.ofFloat(hintView, "translationX", 0f, distance).setDuration(2000)
        animatorSet = set
        // All three run at once: the hint fades in over 200 ms, slides for 2000 ms, and starts
        // fading out at 1800 ms, so it is gone just as the slide ends.
        set.playTogether(fadeIn, fadeOut, moveRight)
        set.interpolator = LinearInterpolator()
        set.addListener(HintAnimatorListener(2, this))
        try {
            set.start()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Returning true routes every touch to this frame's onTouchEvent, so the star and hint
     * children never get events.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        for (i in starViews.indices) {
            val starView = starViews.get(i)
            // Half-open bounds give a point on a shared edge to the right-hand star.
            if (x >= starView.x && x < starView.x + starView.measuredWidth && y >= starView.y && y < starView.y + starView.measuredHeight) {
                val rate = i + 1
                // Touching the star that is already selected changes nothing, but the event is
                // still consumed.
                if (rate != selectedRate) {
                    selectedRate = rate
                    val listener = rateListener
                    if (listener != null) {
                        // The listener is treated as a SelectListener whose target is the rating
                        // dialog; the dialog's hint text is hidden and its rate button is shown
                        // and wired with the chosen rate.
                        val rateDialog = (listener as SelectListener).target as RateDialog
                        (rateDialog.binding.hint as TextView).visibility = GONE
                        (rateDialog.binding.rateButton as TextView).visibility = VISIBLE
                        (rateDialog.binding.rateButton as TextView).setOnClickListener(
                            ActionClickListener(
                                rate,
                                0,
                                rateDialog
                            )
                        )
                    }
                    // Hiding the hint makes the following redraw cancel its animation and keeps
                    // later focus gains from restarting it.
                    hintVisible = false
                    refreshStars()
                }
                return true
            }
        }
        // Touches outside every star are consumed as well.
        return true
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus && hintVisible && animatorSet == null) {
            startHintAnimation()
        }
    }
}
