/*
 * Shows an on-screen ImageView's picture full screen in a dialog, animating a copy of it from its
 * place on screen to fill the dialog and back again. On creation, the source view's bounds are
 * stored in mImageRect. A snapshot ImageView is placed over those bounds, and both it and the main
 * preview ImageView first get the source's current picture and then the file that Glide downloads.
 * show() and dismiss() move and resize the snapshot with a delayed transition while fading the
 * container background between its current colour and a dark colour or transparent. Drag callbacks
 * from PreviewContainer fade the background, and a release closes the dialog through dismiss().
 */
package com.meltatec.sdk.ui.dialog

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.support.v4.view.animation.FastOutSlowInInterpolator
import android.transition.ChangeBounds
import android.transition.ChangeImageTransform
import android.transition.ChangeTransform
import android.transition.TransitionManager
import android.transition.TransitionSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.telvonix.sdk.framework.util.ResourcesUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.transition.Transition
import com.meltatec.omgbase.utils.ImageUtils
import com.meltatec.omgbase.utils.ScreenUtils
import java.io.File

class AceImagePreviewDialog @JvmOverloads constructor(
    targetActivity: Activity,
    private val srcImageView: ImageView,
    private val imageUrl: String,
    theme: Int = ResourcesUtil.getStyleId(targetActivity, "Ace_Dialog")
) : LifecycleDialog(targetActivity, theme), PreviewContainer.OnDragChangeListener {
    /**
     * Stays null until addSnapshotView creates it; that method's null check means the snapshot is
     * built only once.
     */
    private var mSnapshotView: ImageView? = null
    private val mArgbEvaluator = ArgbEvaluator()
    private lateinit var mContainer: FrameLayout
    internal lateinit var mIvImageView: ImageView
    internal lateinit var mPreviewContainer: PreviewContainer
    /**
     * Set once in init and used as both the start bounds of show() and the end bounds of
     * dismiss(). For example, a 200x150 source at window (120, 300) with the content view's left
     * edge at 0 gives Rect(120, 300, 320, 450).
     */
    internal val mImageRect: Rect

    init {
        // Bounds of the source image relative to the activity content
        val array = IntArray(2)
        srcImageView.getLocationInWindow(array)
        // Only the horizontal position is shifted by the content view's left edge; the top stays
        // the raw window y.
        val left = array[0] - getActivityContentLeft()
        mImageRect = Rect(left, array[1], srcImageView.width + left, array[1] + srcImageView.height)
        // The snapshot must exist before loadImage, which reads the snapshot's drawable to fill
        // the preview at once.
        addSnapshotView()
        loadImage()
    }

    private fun addSnapshotView() {
        if (mSnapshotView == null) {
            val imageView = ImageView(context)
            imageView.isEnabled = false
            // Added to the container before its layout params are read, so the parent has already
            // given it params that can be resized below.
            mPreviewContainer.addView(imageView)
            imageView.scaleType = srcImageView.scaleType
            // Placed with translation rather than margins, so show() can move it to the
            // container's corner just by setting both translations to 0.
            imageView.translationX = mImageRect.left.toFloat()
            imageView.translationY = mImageRect.top.toFloat()
            // If both sizes are 0, the params the container gave the view are left as they are.
            if (mImageRect.width() > 0 || mImageRect.height() > 0) {
                val layoutParams = imageView.layoutParams
                layoutParams.width = mImageRect.width()
                layoutParams.height = mImageRect.height()
                imageView.layoutParams = layoutParams
            }
            mSnapshotView = imageView
            if (srcImageView.drawable != null) {
                try {
                    // A new drawable from the shared constant state lets the snapshot show the
                    // picture straight away, before any download. Any exception is printed and
                    // ignored, which leaves the view empty until Glide delivers the file.
                    val constantState = srcImageView.drawable.constantState
                    imageView.setImageDrawable(constantState?.newDrawable())
                } catch (exception: Exception) {
                    exception.printStackTrace()
                }
            }
            // When the downloaded file is ready, it is decoded with the screen dimensions as
            // bounds and replaces the placeholder picture.
            Glide.with(imageView).downloadOnly().load(imageUrl).into(object : GlideImageDownloadTarget() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    super.onResourceReady(resource, transition)
                    val bitmap = ImageUtils.getBitmap(
                        resource,
                        ScreenUtils.getScreenHeight(),
                        ScreenUtils.getAppScreenWidth()
                    )
                    imageView.setImageBitmap(bitmap)
                }
            })
        }
    }

    private fun animateShadowBg(end: Int) {
        // Starts from the container's current colour, so the container's background must be a
        // ColorDrawable when this runs.
        val color = (mPreviewContainer.background as ColorDrawable).color
        val valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
        valueAnimator.addUpdateListener { 
            mPreviewContainer.setBackgroundColor(
                mArgbEvaluator.evaluate(
                    it.animatedFraction, 
                    color, 
                    end
                ) as Int
            )
        }
        // Uses the same duration as the transitions, so the fade and the move end together.
        valueAnimator.duration = ANIM_DURATION
        valueAnimator.interpolator = LinearInterpolator()
        valueAnimator.start()
    }

    /**
     * Returns the content view's x position in the window; init subtracts it so mImageRect lines
     * up with the container's coordinates.
     */
    private fun getActivityContentLeft(): Int {
        val contentView = activity.window.decorView.findViewById<View>(android.R.id.content)
        val array = IntArray(2)
        contentView.getLocationInWindow(array)
        return array[0]
    }

    private fun loadImage() {
        // Uses the snapshot's drawable, as drawn by the view, as an instant placeholder until the
        // download finishes.
        if (mSnapshotView?.drawable != null) {
            val bitmap = ImageUtils.view2Bitmap(mSnapshotView)
            bitmap?.let { mIvImageView.setImageBitmap(it) }
        }
        Glide.with(mIvImageView).downloadOnly().load(imageUrl).into(object : GlideImageDownloadTarget() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                super.onResourceReady(resource, transition)
                val bitmap = ImageUtils.getBitmap(
                    resource, 
                    ScreenUtils.getScreenHeight(), 
                    ScreenUtils.getAppScreenWidth()
                )
                mIvImageView.setImageBitmap(bitmap)
            }
        })
    }

    /**
     * Hides the full-size image and shows the snapshot in its place, then shrinks the snapshot
     * back onto the source's bounds. The dialog closes only when that transition ends.
     */
    override fun dismiss() {
        mIvImageView.visibility = View.INVISIBLE
        mPreviewContainer.isReleasing = true
        mSnapshotView?.let { snapshotView ->
            snapshotView.visibility = View.VISIBLE
            // Posted so the change runs after the now-visible snapshot's next layout pass, when
            // its parent and current size are set.
            snapshotView.post {
                val viewGroup = snapshotView.parent as ViewGroup
                val transitionSet = TransitionSet().apply {
                    duration = ANIM_DURATION
                    addTransition(ChangeBounds())
                    addTransition(ChangeTransform())
                    addTransition(ChangeImageTransform())
                    interpolator = FastOutSlowInInterpolator()
                    addListener(object : android.transition.Transition.TransitionListener {
                        override fun onTransitionEnd(transition: android.transition.Transition) {
                            // Resets scale and bounds, since a drag may have left the views
                            // scaled.
                            mIvImageView.scaleX = 1.0f
                            mIvImageView.scaleY = 1.0f
                            snapshotView.scaleX = 1.0f
                            snapshotView.scaleY = 1.0f
                            snapshotView.translationX = mImageRect.left.toFloat()
                            snapshotView.translationY = mImageRect.top.toFloat()
                            val layoutParams = snapshotView.layoutParams
                            layoutParams.width = mImageRect.width()
                            layoutParams.height = mImageRect.height()
                            snapshotView.layoutParams = layoutParams
                            // Calls the dialog's own dismiss; calling the overridden one here
                            // would start the exit animation again.
                            super@AceImagePreviewDialog.dismiss()
                        }
                        override fun onTransitionResume(transition: android.transition.Transition) {}
                        override fun onTransitionPause(transition: android.transition.Transition) {}
                        override fun onTransitionCancel(transition: android.transition.Transition) {}
                        override fun onTransitionStart(transition: android.transition.Transition) {}
                    })
                }
                
                // The transition records the current state now and animates to the values set
                // below: ChangeBounds handles the size, ChangeTransform the translation and scale,
                // and ChangeImageTransform the change of scale type.
                TransitionManager.beginDelayedTransition(viewGroup, transitionSet)
                snapshotView.scaleX = 1.0f
                snapshotView.scaleY = 1.0f
                snapshotView.translationX = mImageRect.left.toFloat()
                snapshotView.translationY = mImageRect.top.toFloat()
                // Restores the source's scale type so the picture ends up cropped as it was on
                // screen.
                snapshotView.scaleType = srcImageView.scaleType
                val layoutParams = snapshotView.layoutParams
                layoutParams.width = mImageRect.width()
                layoutParams.height = mImageRect.height()
                snapshotView.layoutParams = layoutParams
                animateShadowBg(Color.TRANSPARENT)
            }
        }
    }

    override fun getRootLayoutId(): Int = ResourcesUtil.getLayoutId(context, "m_dialog_preview")

    override fun initWidget() {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        mIvImageView = findViewById(ResourcesUtil.getViewId(context, "iv_preview"))
        mContainer = findViewById(ResourcesUtil.getViewId(context, "container"))
        mPreviewContainer = findViewById(ResourcesUtil.getViewId(context, "layout_container"))
        // Drag and release events from the container go to onDragChange and onRelease below.
        mPreviewContainer.setOnDragChangeListener(this)
    }

    override fun isFullLayout(): Boolean = true

    override fun onDragChange(dy: Int, scale: Float, fraction: Float) {
        // Only the fraction is used; it is scaled by 0.8, so a fraction of 0.5 blends 40% of the
        // way from the dark colour to transparent, and 1 blends 80%.
        mPreviewContainer.setBackgroundColor(
            mArgbEvaluator.evaluate(
                fraction * 0.8f, 
                Color.rgb(32, 36, 46), 
                Color.TRANSPARENT
            ) as Int
        )
    }

    override fun onRelease() {
        // Releasing a drag runs the same animated close as any other dismiss.
        dismiss()
    }

    override fun show() {
        // The dialog is shown first so the container has been laid out; its width and height are
        // then read inside the posted block.
        super.show()
        // Stays true until the enter transition ends, when it is set back to false.
        mPreviewContainer.isReleasing = true
        mSnapshotView?.let { snapshotView ->
            snapshotView.visibility = View.VISIBLE
            snapshotView.post {
                val viewGroup = snapshotView.parent as ViewGroup
                val transitionSet = TransitionSet().apply {
                    duration = ANIM_DURATION
                    addTransition(ChangeBounds())
                    addTransition(ChangeTransform())
                    addTransition(ChangeImageTransform())
                    interpolator = FastOutSlowInInterpolator()
                    addListener(object : android.transition.Transition.TransitionListener {
                        override fun onTransitionEnd(transition: android.transition.Transition) {
                            // Once the enlarged snapshot covers the container, it swaps places
                            // with the full-size image view.
                            mIvImageView.visibility = View.VISIBLE
                            snapshotView.visibility = View.INVISIBLE
                            mPreviewContainer.isReleasing = false
                        }
                        override fun onTransitionResume(transition: android.transition.Transition) {}
                        override fun onTransitionPause(transition: android.transition.Transition) {}
                        override fun onTransitionCancel(transition: android.transition.Transition) {}
                        override fun onTransitionStart(transition: android.transition.Transition) {}
                    })
                }
                
                TransitionManager.beginDelayedTransition(viewGroup, transitionSet)
                snapshotView.translationY = 0.0f
                snapshotView.translationX = 0.0f
                // FIT_CENTER keeps the whole picture visible while the snapshot grows to fill the
                // container.
                snapshotView.scaleType = ImageView.ScaleType.FIT_CENTER
                val layoutParams = snapshotView.layoutParams
                layoutParams.width = mPreviewContainer.width
                layoutParams.height = mPreviewContainer.height
                snapshotView.layoutParams = layoutParams
                // The same dark colour that onDragChange fades away from as the user drags.
                animateShadowBg(Color.rgb(32, 36, 46))
            }
        }
    }

    companion object {
        /**
         * Shared by both transitions and the background fade, in milliseconds.
         */
        private const val ANIM_DURATION = 300L
    }
}
