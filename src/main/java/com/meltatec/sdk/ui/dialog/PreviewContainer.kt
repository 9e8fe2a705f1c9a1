/*
 * Lets the user drag a preview image vertically and reports the drag so the owner can fade or
 * close the preview. dispatchTouchEvent records whether the latest single-finger movement is
 * mostly vertical. onInterceptTouchEvent uses that flag to take over the gesture, and onTouchEvent
 * feeds it to a ViewDragHelper. The helper's callback moves the image at half finger speed within
 * a third of the view height and shrinks it by up to 20%. On release it either calls onRelease or
 * slides the image back.
 */
package com.meltatec.sdk.ui.dialog

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewCompat
import android.support.v4.widget.ViewDragHelper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.meltatec.omgbase.utils.ConvertUtils
import kotlin.math.abs

class PreviewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set by the owner; while true no child can be captured, so a new drag cannot start.
     */
    var isReleasing = false
    /**
     * Release distance in pixels beyond which onRelease is called instead of sliding back.
     */
    private val mHideTopThreshold = ConvertUtils.dp2px(80f)
    private var mTouchX = 0f
    private var mTouchY = 0f
    /**
     * True when the last move step went more vertically than horizontally; it gates interception.
     */
    private var mIsVertical = false
    /**
     * Clamp limit for the drag, a third of the view height; it stays zero until the first size
     * change.
     */
    private var mMaxOffset = 0
    private var mDragChangeListener: OnDragChangeListener? = null
    private lateinit var mScaleImageView: ImageView


    interface OnDragChangeListener {
        /**
         * 计算透明度与缩放
         *
         * @param dy 偏移量
         * @param scale 缩放系数
         * @param fraction 偏移量百分比
         */
        fun onDragChange(dy: Int, scale: Float, fraction: Float)

        /** 释放  */
        fun onRelease()
    }

    /**
     * Drives the settle animation started by smoothSlideViewTo, scheduling another frame until the
     * helper reports it has finished.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (mDragHelper?.continueSettling(false) == true) {
            ViewCompat.postInvalidateOnAnimation(this)
        }
    }

    /**
     * Only records direction; every event still goes to super. Multi-finger events skip tracking,
     * so a pinch leaves the state as it was.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.pointerCount > 1) {
            return super.dispatchTouchEvent(ev)
        }
        try {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    mTouchX = ev.x
                    mTouchY = ev.y
                }
                MotionEvent.ACTION_MOVE -> {
                    // Direction comes from the latest step alone; moving from (100,100) to
                    // (103,110) gives tx 3 and ty 10, so it counts as vertical.
                    val tx = abs(ev.x - mTouchX)
                    val ty = abs(ev.y - mTouchY)
                    mIsVertical = ty > tx
                    mTouchX = ev.x
                    mTouchY = ev.y
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    mTouchX = 0f
                    mTouchY = 0f
                    mIsVertical = false
                }
            }
        } catch (_: Exception) {
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // The first child must be an ImageView, or this cast throws.
        mScaleImageView = getChildAt(0) as ImageView
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // The helper is consulted before any early return, so it sees every event, including the
        // down it needs to start tracking.
        val shouldIntercept = mDragHelper?.shouldInterceptTouchEvent(ev) == true
        if (ev.pointerCount > 1 && ev.action == MotionEvent.ACTION_MOVE) {
            return false
        }
        return if (isTopOrBottomEnd() && mIsVertical) {
            true
        } else shouldIntercept && mIsVertical
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // For example, a height of 1500 px gives a maximum offset of 500 px.
        mMaxOffset = height / 3
    }

    /**
     * Returning true keeps this view receiving the rest of the gesture, while multi-finger events
     * are declined.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.pointerCount > 1) {
            return false
        }
        try {
            mDragHelper?.processTouchEvent(event)
        } catch (_: Exception) {
        }
        return true
    }

    fun setOnDragChangeListener(listener: OnDragChangeListener) {
        mDragChangeListener = listener
    }

    private val mCallback = object : ViewDragHelper.Callback() {
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            // The proposed top is ignored and the image moves by half of dy, then the result is
            // clamped to ±mMaxOffset. For example, a top of 490 with dy 40 gives 510, which is
            // clamped to 500.
            val newTop = mScaleImageView.top + dy.div(2)
            return if (newTop < 0) {
                (-newTop).coerceAtMost(mMaxOffset) * -1
            } else {
                newTop.coerceAtMost(mMaxOffset)
            }
        }

        override fun onViewPositionChanged(
            changedView: View,
            left: Int,
            top: Int,
            dx: Int,
            dy: Int
        ) {
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            // When another child is dragged, the image follows by the same dy.
            if (changedView !== mScaleImageView) {
                mScaleImageView.offsetTopAndBottom(dy)
            }
            // A top of 250 with a maximum of 500 gives a fraction of 0.5 and a scale of 0.9; at
            // the full offset the scale is 0.8.
            val yFraction = abs(top) * 1.0f / mMaxOffset
            val scale = 1 - yFraction * .2f
            mScaleImageView.scaleX = scale
            mScaleImageView.scaleY = scale
            changedView.scaleX = scale
            changedView.scaleY = scale
            mDragChangeListener?.onDragChange(dy, scale, yFraction)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            super.onViewReleased(releasedChild, xvel, yvel)
            // The absolute top is used, so drags both up and down can dismiss.
            if (abs(releasedChild.top) > mHideTopThreshold) {
                mDragChangeListener?.onRelease()
            } else {
                mDragHelper?.smoothSlideViewTo(mScaleImageView, 0, 0)
                mDragHelper?.smoothSlideViewTo(releasedChild, 0, 0)
                // Starts the computeScroll loop that plays the slide back to the origin.
                ViewCompat.postInvalidateOnAnimation(this@PreviewContainer)
            }
        }

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            return !isReleasing
        }

        // A non-zero range lets the helper treat vertical moves past the touch slop as drags.
        override fun getViewVerticalDragRange(child: View) = 1
    }

    /**
     * Declared after mCallback because Kotlin initializers run in order; declared earlier, the
     * callback would still be null when create is called.
     */
    private var mDragHelper: ViewDragHelper? = ViewDragHelper.create(this, mCallback)

    init {
        setBackgroundColor(Color.TRANSPARENT)
    }

    private fun isTopOrBottomEnd(): Boolean {
        return false
    }
}
