/*
 * Shows a coin reward over an activity: coins burst out from the screen center and fly to a point
 * the caller gives, optionally after a toast showing the amount. show builds or resets a
 * full-screen transparent overlay on the decor view. startAnimation then places one ImageView per
 * coin, and animateCoin gives each a two-stage AnimatorSet. The sets live in animatorSets, indexed
 * like the offset, size and duration tables; each finished set clears its slot, notifies the
 * listener and hides the overlay once every slot is empty. The cancelled flag stops a pending
 * toast callback from starting coins after dismiss.
 */
package brimeren

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.Activity
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import bolts.Continuation
import bolts.Task
import com.airbnb.lottie.LottieAnimationView
import com.fennomex.camera.lite.credit.R

class CoinRewardAnimator {
    /**
     * One slot per coin; a slot is filled when that coin's animation starts and set back to null
     * when it ends, so an all-null array means nothing is running.
     */
    private var animatorSets: Array<AnimatorSet?>? = null
    private var container: ViewGroup? = null
    private var cancelled = false
    /**
     * Length in milliseconds of the first, burst-out stage, shared by every coin.
     */
    private val duration = 400
    /**
     * Screen center in pixels, filled by createContainer; coins start here and their translations
     * are measured from it.
     */
    private val center = IntArray(2)
    private var offsetsX: IntArray? = null
    private var offsetsY: IntArray? = null
    private var sizes: IntArray? = null
    /**
     * Second-stage flight time in milliseconds per coin index, so coins land one after another;
     * coin 2 takes 400 + 600 = 1000 ms in total.
     */
    private val durations = intArrayOf(250, 400, 600, 300, 500)
    private var listener: AnimationListener? = null
    private var endLocation = IntArray(2)

    /**
     * Must not exceed the five entries of the offset, size and duration arrays, which are indexed
     * by coin.
     */
    private var coinCount = 5

    /**
     * Fills the per-coin tables in pixels and the screen center, then puts a transparent
     * match-parent FrameLayout on top of the decor view so coins can move anywhere in the window.
     */
    private fun createContainer(activity: Activity): ViewGroup {
        val decorView = activity.window.decorView as ViewGroup
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        offsetsX = intArrayOf(
            -ScreenMetrics.dpToPx(activity, 40f),
            -ScreenMetrics.dpToPx(activity, 45f),
            0,
            ScreenMetrics.dpToPx(activity, 45f),
            ScreenMetrics.dpToPx(activity, 40f)
        )
        offsetsY = intArrayOf(
            ScreenMetrics.dpToPx(activity, -10f),
            ScreenMetrics.dpToPx(activity, 35f),
            ScreenMetrics.dpToPx(activity, 25f),
            ScreenMetrics.dpToPx(activity, 10f),
            ScreenMetrics.dpToPx(activity, 45f)
        )
        sizes = intArrayOf(
            ScreenMetrics.dpToPx(activity, 30f),
            ScreenMetrics.dpToPx(activity, 40f),
            ScreenMetrics.dpToPx(activity, 50f),
            ScreenMetrics.dpToPx(activity, 40f),
            ScreenMetrics.dpToPx(activity, 30f)
        )
        val width = metrics.widthPixels
        val height = metrics.heightPixels
        center[0] = width / 2
        center[1] = height / 2
        val layout = FrameLayout(activity)
        layout.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        layout.id = Int.MAX_VALUE
        layout.setBackgroundResource(android.R.color.transparent)
        decorView.addView(layout)
        return layout
    }

    /**
     * Adds the view and centers a size-by-size square on location through its margins; a 50 px
     * coin at (540, 1170) gets left margin 515 and top margin 1145.
     */
    private fun placeView(parent: ViewGroup, view: View, location: IntArray, size: Int): View {
        parent.addView(view)
        val x = location[0]
        val y = location[1]
        val layoutParams = FrameLayout.LayoutParams(size, size)
        layoutParams.leftMargin = x - size / 2
        layoutParams.topMargin = y - size / 2
        view.layoutParams = layoutParams
        return view
    }

    fun show(activity: Activity, endLocation: IntArray, amount: Int, needAnim: Boolean) {
        cancelled = false
        if (container == null) {
            container = createContainer(activity)
        } else {
            // Cancelling runs each set's end listener, which removes its coin and may hide the
            // overlay, so clearing the views and making the overlay visible must come after this
            // loop.
            animatorSets?.apply {
                for (i in 0 until this.size) {
                    this[i]?.cancel()
                }
            }
            container!!.removeAllViews()
            container?.visibility = View.VISIBLE
        }
        if (!needAnim) {
            val view =
                LayoutInflater.from(activity).inflate(R.layout.rewards_toast_layout, container)
            val tvCoinNum = view.findViewById<TextView>(R.id.toast_coin_num_tv)!!
            tvCoinNum.text = activity.getString(R.string.reward_amount, amount)
            val avToast = view.findViewById<LottieAnimationView>(R.id.toast_iv)!!
            avToast.playAnimation()
            // Runs on the UI thread because it touches views; the cancelled check skips the coins
            // if dismiss was called during the 1500 ms delay.
            Task.delay(1500).continueWith(object : Continuation<Void, Unit> {
                override fun then(task: Task<Void>) {
                    avToast.cancelAnimation()
                    container?.removeAllViews()
                    if (!cancelled) {
                        startAnimation(activity, endLocation)
                    }
                }

            }, Task.UI_THREAD_EXECUTOR)
        } else {
            startAnimation(activity, endLocation)
        }
    }

    private fun startAnimation(activity: Activity, endLocation: IntArray) {
        this.endLocation = endLocation
        animatorSets = arrayOfNulls(coinCount)
        for (i in 0 until coinCount) {
            val coinView = ImageView(activity)
            coinView.setImageResource(R.drawable.icon_coin)
            placeView(container!!, coinView, center, sizes!![i])
            animateCoin(coinView, offsetsX!![i], offsetsY!![i], i)
        }
    }

    /**
     * Stage one moves the coin from the center by its own offset; stage two carries it on to
     * endLocation. Translations are relative to the center, so with endLocation (100, 200) and
     * center (540, 1170) the coin ends at translation (-440, -970).
     */
    private fun animateCoin(view: ImageView, offsetX: Int, offsetY: Int, index: Int) {
        val translationXFrom = 0f
        val translationXTo = offsetX.toFloat()
        val translationYFrom = 0f
        val translationYTo = offsetY.toFloat()
        val objectAnimator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("translationX", translationXFrom, translationXTo),
            PropertyValuesHolder.ofFloat("translationY", translationYFrom, translationYTo)
        )
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.duration = duration.toLong()
        objectAnimator.repeatCount = 0
        val objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat("translationX", translationXTo, (endLocation[0] - center[0]).toFloat()),
            PropertyValuesHolder.ofFloat("translationY", translationYTo, (endLocation[1] - center[1]).toFloat())
        )
        objectAnimator2.interpolator = LinearInterpolator()
        objectAnimator2.duration = durations[index].toLong()
        objectAnimator2.repeatCount = 0
        val set = AnimatorSet()
        animatorSets?.set(index, set)
        set.play(objectAnimator2).after(objectAnimator)
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                container?.removeView(view)
                animatorSets?.set(index, null)
                listener?.onFinished()
                // A null array also counts as finished, since the result is compared against
                // false.
                if (animatorSets?.all { it == null } != false) {
                    container?.visibility = View.GONE
                }
            }
        })
        set.start()
    }

    fun setListener(listener: AnimationListener) {
        this.listener = listener
    }

    interface AnimationListener {
        fun onFinished()
    }

    /**
     * end() jumps each running set to its final state and runs its end listener, so onFinished
     * fires for every coin still in flight before the overlay is hidden.
     */
    fun dismiss() {
        cancelled = true
        animatorSets?.apply {
            for (i in 0 until this.size) {
                this[i]?.end()
            }
        }
        container?.visibility = View.GONE
    }
}
