// Stand-in for the SVGA player's SVGAImageView (the player is served by no registry here): an
// ImageView that plays the frames of the SVGADrawable it shows with a ValueAnimator. Only the
// members SuperSVGAImageView calls, or reaches by reflection under these names, are here.
package com.opensource.svgaplayer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int loops;
    private int mStartFrame;
    private int mEndFrame;
    private ValueAnimator mAnimator;
    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = animation -> {
        SVGADrawable drawable = getSVGADrawable();
        if (drawable != null) drawable.setCurrentFrame((int) animation.getAnimatedValue());
    };
    private final Animator.AnimatorListener mAnimatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            stopAnimation(false);
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    /**
     * attrs go only to ImageView; the library's view also reads its own attributes, such as a loop
     * count.
     */
    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Passes to play; zero or less plays without end. */
    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void pauseAnimation() {
        if (mAnimator != null) mAnimator.pause();
    }

    public void stopAnimation(boolean clear) {
        if (mAnimator != null) {
            // Listeners go first, so that cancelling starts nothing that listens for the end.
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mAnimator = null;
        }
        SVGADrawable drawable = getSVGADrawable();
        if (clear && drawable != null) {
            drawable.cleared = true;
            drawable.invalidateSelf();
        }
    }

    private SVGADrawable getSVGADrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    private void setupDrawable() {
        SVGADrawable drawable = getSVGADrawable();
        if (drawable != null) drawable.cleared = false;
    }

    /** Divides durations so that frames keep the video's rate whatever the animator scale. */
    private double generateScale() {
        float scale = ValueAnimator.getDurationScale();
        return scale > 0 ? scale : 1.0;
    }
}
