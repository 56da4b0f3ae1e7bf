/*
 * Five-star rating widget: a row of five star images with a hint image over them that slides
 * across once, the first time the window gains focus. A touch on a star sets rate, turns the hint
 * off and repaints through refreshStars. If a listener is set, it is cast to RateSelection to hide
 * the prompt text, show the rate button and bind a RateClickListener. Every change to rate or
 * hintEnabled goes through refreshStars.
 */
package com.lantetra.pro.ui

import callbacks.ViewCallback

import listeners.RateSelection

import rating.OnRateSelectedListener
import rating.RateClickListener
import rating.RatePrompt

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 五星评分，点击星星的评分回调
 */
open class StarView(context1: Context, attrs: AttributeSet?) : FrameLayout(context1, attrs) {
    var rateListener: OnRateSelectedListener? = null
    /**
     * Stays null until the hint animation first starts; onWindowFocusChanged relies on this to
     * start the animation only once.
     */
    var animatorSet: AnimatorSet? = null
    val filledStarRes = 2131231238
    val emptyStarRes = 2131231237
    val selectedStarRes = 2131231236
    val hintStarRes = 2131231235
    // 是否开启星级引导
    var hintEnabled = true
    // 评分
    var rate = 0
    /**
     * Takes a count of 5 and this view.
     */
    val callback: ViewCallback = ViewCallback(5, this)

    val stars = ArrayList<ImageView>()
    val hintView: ImageView


    init {
        var layout = LinearLayout(context)
        layout.orientation = LinearLayout.HORIZONTAL
        for (i in 0 until 5) {
            val imageView = ImageView(context)
            imageView.setImageResource(emptyStarRes)
            imageView.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            layout.addView(imageView)
            stars.add(imageView)
        }
        // The row is added first, so hintView, added later, draws on top of the stars.
        this.addView(layout)
        hintView = ImageView(context)
        hintView.layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        hintView.scaleType = ImageView.ScaleType.CENTER_CROP
        hintView.setImageResource(hintStarRes)
        this.addView(hintView)
        // With rate still 0, every star starts empty.
        refreshStars()
    }

    /**
     * 设置星星
     */
    fun refreshStars() {
        // 设置按下的星级图片
        for (i in stars.indices) {
            val star = stars[i]
            // Stars below the rate are filled and the rated star itself gets the selected image.
            // With rate 3, indices 0 and 1 are filled, index 2 is selected, and 3 and 4 are empty.
            // With rate 0, no index equals -1, so all five stay empty.
            if (i < rate - 1) {
                star.setImageResource(filledStarRes)
            } else if (i == rate - 1) {
                star.setImageResource(selectedStarRes)
            } else {
                star.setImageResource(emptyStarRes)
            }
        }
        if (hintEnabled) {
            hintView.setImageResource(hintStarRes)
            hintView.visibility = VISIBLE
        } else {
            animatorSet?.cancel()
            hintView.clearAnimation()
            hintView.visibility = INVISIBLE
        }
    }

    /**
     * 初始化时滑动的动画
     */
    fun startHintAnimation() {
        val alphaAnim = ObjectAnimator
            .ofFloat(hintView, "alpha", 0.0f, 1.0f)
            .setDuration(200L)
        val alphaAnim1 = ObjectAnimator
            .ofFloat(hintView, "alpha", 1.0f, 0.0f)
            .setDuration(200L)
        // The hint fades in over the first 200 ms, stays visible, then fades out from 1800 to 2000
        // ms, ending together with the 2000 ms slide.
        alphaAnim1.startDelay = 1800L
        // 偏移距离
        val offset = (measuredWidth - hintView.measuredWidth * 3 / 4f)
        val translationXAnim = ObjectAnimator
            .ofFloat(hintView,
                "translationX",
                0.0f,
                if (layoutDirection == View.LAYOUT_DIRECTION_RTL) -offset else offset)
            .setDuration(2000L)
        // 执行动画
        animatorSet = AnimatorSet()
        animatorSet?.playTogether(alphaAnim, alphaAnim1, translationXAnim)
        animatorSet?.interpolator = LinearInterpolator()
        animatorSet?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // Turns the hint off for good once the sweep ends, so focus changes never replay
                // it.
                hintEnabled = false
                refreshStars()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        try {
            animatorSet?.start()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }


    /**
     * 触摸监听
     */
    final override fun onTouchEvent(event: MotionEvent): Boolean {
        val x = event.x
        val y = event.y
        var i = 0
        while (i < stars.size) {
            val rate = stars[i]
            // Compares the touch point with each star's bounds; a touch outside every star changes
            // nothing. Because every touch event comes here, dragging across the row updates the
            // rate as it goes.
            if (x >= rate.x && x < rate.x + rate.measuredWidth && y >= rate.y && y < rate.y + rate.measuredHeight) {
                // Touching the star that is already selected does nothing.
                if (i + 1 != this.rate) {
                    this.rate = i + 1
                    if (rateListener != null) {
                        // Throws ClassCastException if the listener is not a RateSelection or its
                        // fields are not the expected view types.
                        val selection = rateListener as RateSelection
                        val prompt = selection.owner as RatePrompt
                        (selection.promptText as TextView).visibility = GONE
                        val rateButton = selection.rateButton as TextView
                        rateButton.visibility = VISIBLE
                        // Only a five-star rating passes 0 as the second argument; ratings 1 to 4
                        // pass 1.
                        if (i + 1 >= 5) {
                            rateButton.setOnClickListener(RateClickListener(i + 1, 0, prompt))
                        } else {
                            rateButton.setOnClickListener(RateClickListener(i + 1, 1, prompt))
                        }
                    }
                    hintEnabled = false
                    refreshStars()
                }
                break
            }
            ++i
        }
        // Always consumes the event, so move and up events keep arriving.
        return true
    }

    final override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Intercepts every touch, so the star ImageViews never receive events and all handling
        // happens in onTouchEvent.
        return true
    }

    final override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // 显示时检测
        if (hasFocus) {
            // Starts the hint only while it is still on and has never been started.
            if (hintEnabled && animatorSet == null)
                startHintAnimation()
        }
    }

    /**
     * 设置回调
     */
    open fun setOnRateSelectedListener(rateListener: OnRateSelectedListener?) {
        this.rateListener = rateListener
    }

    open fun getSelectedRate(): Int {
        return rate
    }

    /**
     * There is no range check: a rate of 7 makes all five stars filled. hintEnabled is left as it
     * is, so the hint can still play afterwards.
     */
    open fun setSelectedRate(rate: Int) {
        this.rate = rate
        refreshStars()
    }
}
