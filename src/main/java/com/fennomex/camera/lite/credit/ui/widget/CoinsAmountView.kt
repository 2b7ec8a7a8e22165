/*
 * A coin-balance widget that shows a number beside a coin icon and drives several property
 * animations on them. In playFlyAnimation, a positive coin count starts a CoinRewardAnimator aimed
 * at the icon's centre. A ValueAnimator then counts the displayed number up, and when it ends the
 * number pulses; when the fly effect reports it has finished, the icon blinks. The blink, bounce
 * and pulse animators are created once and reused. The count animator is rebuilt on each call
 * because its listeners capture the amounts. A looping bounce signals low balance, and detaching
 * the view cancels every animation.
 */
package com.fennomex.camera.lite.credit.ui.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import bolts.Task

import com.fennomex.camera.lite.credit.R
import com.fennomex.camera.lite.utils.ClickFilter

import brimeren.CoinRewardAnimator
import brimeren.ScreenMetrics

class CoinsAmountView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val coinNumText: TextView
    private val coinIcon: ImageView
    private var countAnimator: ValueAnimator? = null
    private var scaleAnimator: ObjectAnimator? = null
    private var translateAnimator: ObjectAnimator? = null
    private var alphaAnimator: ObjectAnimator? = null
    /**
     * Negative, so the icon rises 4dp at the bounce peak.
     */
    private val bounceOffset: Float
    private var flyEffect: CoinRewardAnimator? = null

    init {
        inflate(context, R.layout.coins_amount_layout, this)
        coinNumText = findViewById(R.id.coin_num_tv)!!
        coinIcon = findViewById(R.id.coin_icon_iv)!!
        // Lets the 1.4x text pulse and the icon bounce draw beyond the children's own bounds.
        clipChildren = false
        bounceOffset = -ScreenMetrics.dpToPx(context, 4f).toFloat()
    }

    private fun prepareAlphaAnimator() {
        // On reuse, end() snaps a running blink to its last value so the following start() begins
        // from the top; the animator itself is built only once.
        if (alphaAnimator != null) {
            alphaAnimator!!.end()
            return
        }
        alphaAnimator = ObjectAnimator.ofFloat(
                coinIcon,
                "alpha",
                1f,
                0f,
                1f
        ).apply {
            duration = 500
        }

    }

    fun startAlphaAnimation() {
        prepareAlphaAnimator()
        alphaAnimator?.start()
    }

    private fun prepareTranslateAnimator() {
        if (translateAnimator != null) {
            translateAnimator!!.end()
            return
        }
        // Twelve keyframes over 1000 ms give about 91 ms per step: bounces decaying from 4dp to
        // 2dp to 1dp, then about 273 ms of rest before the loop repeats.
        translateAnimator = ObjectAnimator.ofFloat(
                coinIcon,
                "translationY",
                0f,
                bounceOffset,
                0f,
                bounceOffset / 2f,
                0f,
                bounceOffset / 4f,
                0f,
                0f,
                0f,
                0f
        ).apply {
            // Because it repeats forever, only endTranslateAnimation, a click through
            // setOnClickListener, or cancelAnimations stops it.
            repeatCount = ObjectAnimator.INFINITE
            duration = 1000
        }
    }

    fun startTranslateAnimation() {
        prepareTranslateAnimator()
        translateAnimator?.start()
    }

    fun endTranslateAnimation() {
        translateAnimator?.end()
    }

    /** Bounces the coin icon until clicked, to tell that coins run low. */
    fun showLowBalanceHint() {
        startTranslateAnimation()
    }

    fun hideLowBalanceHint() {
        endTranslateAnimation()
    }

    private fun prepareScaleAnimator() {
        if (scaleAnimator != null) {
            scaleAnimator!!.end()
            return
        }
        val scaleHolder0 = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.4f, 1f)
        val scaleHolder1 = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.4f, 1f)
        scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                coinNumText,
                scaleHolder0,
                scaleHolder1
        ).apply {
            duration = 800
        }
    }

    private fun startScaleAnimation() {
        prepareScaleAnimator()
        scaleAnimator?.start()
    }

    private fun buildCountAnimator(fromAmount: Int, toAmount: Int) {
        // Ending the old count first jumps it to its final number and fires its end listener. Its
        // listeners are then dropped, so the old animator no longer calls into this view.
        if (countAnimator != null) {
            countAnimator!!.end()
            countAnimator!!.removeAllUpdateListeners()
            countAnimator!!.removeAllListeners()
            countAnimator = null
        }
        // The animator runs over the increment, not the total. The display shows fromAmount plus
        // the animated value, so from 50 with toAmount 20 it runs 50 up to 70.
        countAnimator = ValueAnimator.ofInt(0, toAmount).apply {
            setupStartValues()
            duration = 1000
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    setCoinsAmount(fromAmount + (animation.animatedValue as Int))
                }
            })
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // isShown is false when this view or an ancestor is hidden or detached, and
                    // then the pulse is skipped.
                    if (!isShown) {
                        return
                    }
                    startScaleAnimation()
                }
            })
        }
    }

    private fun animateCount(fromAmount: Int, toAmount: Int) {
        buildCountAnimator(fromAmount, toAmount)
        countAnimator?.start()
    }

    fun endCountAnimation() {
        countAnimator?.end()
    }

    fun playFlyAnimation(fromAmount: Int, coinCount: Int, animateNow: Boolean) {
        // A zero or negative count skips the fly effect. The count still runs, so a negative count
        // moves the number down.
        if (coinCount > 0) {
            if (flyEffect == null) {
                flyEffect = CoinRewardAnimator()
                flyEffect?.setListener(object : CoinRewardAnimator.AnimationListener {
                    override fun onFinished() {
                        startAlphaAnimation()
                    }
                })
            }
            // The icon's centre is taken in window coordinates and handed to the fly effect.
            val loc = IntArray(2)
            coinIcon.getLocationInWindow(loc)
            loc[0] += coinIcon.width / 2
            loc[1] += coinIcon.height / 2
            // The cast throws ClassCastException unless this view's context is an Activity.
            flyEffect?.show(context as Activity, loc, coinCount, animateNow)
            if (animateNow) {
                animateCount(fromAmount, coinCount)
            } else {
                // When the fly effect is not immediate, the count waits 1.5 s and then runs on the
                // UI thread.
                Task.delay(1500).continueWith({ task -> animateCount(fromAmount, coinCount) }, Task.UI_THREAD_EXECUTOR)
            }
        } else {
            animateCount(fromAmount, coinCount)
        }
    }

    fun setCoinsAmount(amount: Int) {
        // Below 9999 the raw number is shown. From 9999 up, the amount is divided by 1000 and
        // shown with one decimal through num_kilo, so 12345 gives "12.3" and 9999 gives "10.0".
        // Above 99000 the result exceeds 99 and the text is left empty.
        if (amount < 9999) {
            coinNumText.text = amount.toString()
        } else {
            val wan = amount / 1000.toFloat()
            if (wan > 99) {
                coinNumText.text = ""
            } else {
                coinNumText.text = context.getString(R.string.num_kilo, String.format("%.1f", wan))
            }
        }
    }

    fun cancelAnimations() {
        countAnimator?.cancel()
        scaleAnimator?.cancel()
        translateAnimator?.cancel()
        alphaAnimator?.cancel()
        // The fly effect is dropped after dismissal, so the next playFlyAnimation builds a new
        // one.
        flyEffect?.dismiss()
        flyEffect = null
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Wraps the caller's listener: clicks that ClickFilter rejects are ignored, and each
        // accepted click stops the low-balance bounce before the listener runs.
        super.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View) {
                if (!ClickFilter.isClickAllowed()) {
                    return
                }
                endTranslateAnimation()
                listener?.onClick(v)
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the infinite bounce and any running animators once the view leaves the window.
        cancelAnimations()
    }

}
