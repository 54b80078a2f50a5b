/*
 * Extends the SVGA player view with a playback method that plays a frame range, optionally loops a
 * sub-range a given number of times, plays forward or in reverse, and can fade the view out at the
 * end. It reaches the parent's private members by reflection: it reads the drawable, calls
 * setupDrawable and generateScale, writes mStartFrame, mEndFrame and mAnimator, and attaches the
 * parent's own update and end listeners to its animators. Control runs startAnimation, then
 * stopAnimationSuper, then the onInterceptPlay hook, then superPlay. superPlay builds the main
 * animator; when the main pass ends, its end listener builds mAnimRepeat, and a shared fade
 * callback builds mAnimAlpha near the last frame. The repeat and fade animators belong to this
 * class and are cleared on pause, stop and detach.
 */
package com.ellevik.ybcomponent.widget.svga;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.SVGARange;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 修改：参考&封装SVGAImageView.startAnimation
 */
public class SuperSVGAImageView extends SVGAImageView {
    private static final String TAG = "SuperSVGAImageViewTAG";
    /**
     * Sub-range loop animator, created only when the main pass ends on its own; null until then.
     */
    private ValueAnimator mAnimRepeat;
    /**
     * Fade-out animator, created once per play when the fade frame is reached with isEndAlpha set.
     */
    private ValueAnimator mAnimAlpha;

    public SuperSVGAImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperSVGAImageView(@NonNull Context context) {
        super(context);
    }

    public SuperSVGAImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Writes a field of this view or any superclass; a name that is not found is silently ignored.
     */
    private void  setField(String name,Object val){
        setFieldValue(this,name,val);
    }

    /**
     * Returns null both for a missing field and for a field holding null.
     */
    private Object getField(String name){
        return getFieldValue(this,name);
    }

    /**
     * No argument types are passed, so the target is always invoked without arguments; only
     * no-parameter methods are looked up anyway.
     */
    private Object invokeMethod(String name,Object ... args){
        return invokeMethod(this,name,args);
    }

    /**
     * Returns null for a blank name, a method that cannot be found, or an invoke that throws
     * IllegalAccessException or InvocationTargetException, which is printed.
     */
    private Object invokeMethod(Object obj,String methodName,Object[] args,Class<?>... argsType){
        try {
            if(obj == null || methodName == null || "".equals(methodName))
                return null;
            Method method = getMethod(obj,methodName);
            if(method == null)
                return null;
            method.setAccessible(true);
            if(args == null || args.length == 0 || argsType == null
                    || args.length != argsType.length)
                return method.invoke(obj);
            return method.invoke(obj,args);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up a no-parameter method, first among public (including inherited) methods, then among
     * the class's declared ones, then recursively in each superclass. A Class argument is searched
     * itself rather than java.lang.Class.
     */
    private Method getMethod(Object obj, String methodName){
        if(obj == null || TextUtils.isEmpty(methodName))
            return null;
        Class<?> cls = obj instanceof Class ? ((Class<?>) obj) : obj.getClass();
        try {
            return cls.getMethod(methodName);
        } catch (NoSuchMethodException e) {
            try {
                return cls.getDeclaredMethod(methodName);
            } catch (NoSuchMethodException e2) {
                cls = cls.getSuperclass();
                if(cls == null)
                    return null;
                return getMethod(cls, methodName);
            }
        }
    }

    /**
     * Same search order as getMethod but iterative: public fields, then declared fields, then each
     * superclass in turn; null once the hierarchy is exhausted.
     */
    private Field getField(Object obj, String fieldName){
        if(obj == null || TextUtils.isEmpty(fieldName))
            return null;
        Class<?> cls = obj instanceof Class ? ((Class<?>) obj) : obj.getClass();
        while(true){
            try {
                return cls.getField(fieldName);
            } catch (NoSuchFieldException e) {
                try {
                    return cls.getDeclaredField(fieldName);
                } catch (NoSuchFieldException e2) {
                    cls = cls.getSuperclass();
                    if(cls == null)
                        break;
                }
            }
        }
        return null;
    }

    private Object getFieldValue(Object obj, String fieldName){
        try {
            Field field = getField(obj, fieldName);
            if(field == null)
                return null;
            // setAccessible lets private parent fields be read.
            field.setAccessible(true);
            return field.get(obj);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return null;
        }
    }

    private boolean setFieldValue(Object obj, String fieldName,Object val){
        try {
            Field field = getField(obj, fieldName);
            if(field == null)
                return false;
            field.setAccessible(true);
            // A value of the wrong type makes Field.set throw IllegalArgumentException, which is
            // not caught here.
            field.set(obj,val);
            return true;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 开始一个SVGA的动画
     * @param range         开始结束的位置，空值则从视频播放全段，即结束则为视频的最后一帧
     * @param repeatLocation  重复开始的位置<br>
     *                      值为-1时（或其他负数）则不会产生任何重复<br>
     *                      否则则会产生重复动画
     * @param repeatLength    重复结束的位置<br>
     *                      小于开始位置则不会产生任何重复<br>
     * @param repeatCount   重复次数
     * @param isEndAlpha    结束时是否使用过度效果
     * @param reverse       是否倒叙播放
     */
    public void startAnimation(SVGARange range, int repeatLocation,int repeatLength
            , int repeatCount, boolean isEndAlpha, boolean reverse){
        // Any running playback, with its repeat and fade animators, is stopped first so the new
        // animator does not run alongside the old one.
        stopAnimationSuper(false);

        // A subclass returning true takes over, and the earlier playback has already been stopped
        // by then.
        if(onInterceptPlay(range, repeatLocation, repeatLength, repeatCount, isEndAlpha, reverse))
            return;

        superPlay(range, repeatLocation, repeatLength, repeatCount, isEndAlpha, reverse);
    }

    /**
     * 开始一个SVGA的动画<br>
     * {@link #startAnimation(SVGARange, int, int, int, boolean, boolean)}
     */
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public void startAnimation(SVGARange range, int repeatLocation,int repeatLength
            , int repeatCount, boolean reverse){
        // isEndAlpha is fixed to false, so this overload never fades.
        startAnimation(range,repeatLocation,repeatLength,repeatCount,false,reverse);
    }

    /**
     * 从视频播放全段开始播放<br>
     * {@link #startAnimation(SVGARange, int, int, int, boolean, boolean)}
     */
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public void startAnimation(int repeatLocation,int repeatLength
            , int repeatCount, boolean isEndAlpha, boolean reverse){
        // A null range plays the whole video.
        startAnimation(null,repeatLocation,repeatLength,repeatCount,isEndAlpha,reverse);
    }

    /**
     * 如果子类要执行自定义的播放逻辑可以通过此方法拦截并执行自己的逻辑
     * @param range         开始结束的位置
     * @param repeatLocation  重复开始的位置
     * @param repeatLength    重复结束的位置
     * @param repeatCount   重复次数
     * @param isEndAlpha    结束时是否使用过度效果
     * @param reverse       是否倒叙播放
     * @return 如果拦截到执行了自己的逻辑则返回true，默认返回false
     */
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public boolean onInterceptPlay(SVGARange range, int repeatLocation,int repeatLength
            , int repeatCount, boolean isEndAlpha, boolean reverse){
        // Never intercepts by default.
        return false;
    }

    private void superPlay(SVGARange range, int repeatLocation,int repeatLength
            , int repeatCount, boolean isEndAlpha, boolean reverse){
        // Without a loaded drawable nothing plays, and the stopped previous playback stays
        // stopped.
        SVGADrawable lastSvgaDrawable = (SVGADrawable)invokeMethod("getSVGADrawable");
        if(lastSvgaDrawable == null)
            return;

        int location = range == null ? 0 : range.getLocation();
        // With no range, the length is the largest int, so the end frame below is the video's
        // last frame (location is 0 then, and location + length - 1 does not overflow).
        int length = range == null ? Integer.MAX_VALUE : range.getLength();

        invokeMethod("setupDrawable");
        SVGAVideoEntity videoItem = lastSvgaDrawable.getVideoItem();
        int startFrame = range == null ? 0 : range.getLocation();
        // End frame is clamped to the video's last frame, e.g. a range at 10 with length 20 in a
        // 100-frame video ends at frame 29.
        int endFrame = Math.min(videoItem.getFrames() - 1, location + length - 1);
        int fps = videoItem.getFPS();
        // The parent's frame bounds are overwritten to match the animator built below.
        setField("mStartFrame",startFrame);
        setField("mEndFrame",endFrame);
        // Example: frames 0 to 59 at 30 fps with scale 1 give 60 × 33.3 ≈ 2000 ms.
        long dur = calcDuration(startFrame,endFrame,fps);
        // Zero or negative loops repeat without limit; loops 3 gives 2 repeats, so 3 passes.
        int animRepeatCount = getLoops() <= 0 ? Integer.MAX_VALUE
                : getLoops() - 1;
        // repeatLength is used as the end frame of the sub-range, e.g. 30 and 69 loop frames 30 to
        // 69, while -1 for repeatLocation disables looping.
        boolean isRepeat = repeatLocation >= 0 && repeatLength >= repeatLocation;
        // Resets the alpha so an earlier fade does not leave the view at 0.
        setAlpha(1f);
        // Counts fade triggers so the fade starts once per play. The callback is attached to the
        // main or the repeat animator and keeps running on every update after its threshold.
        AtomicInteger atoAlpha = new AtomicInteger();
        Consumer<ValueAnimator> runAnimAlpha = va -> {
            int val = (int)va.getAnimatedValue();
            //总时长 * 0.068 确定过度时间
            long curDur = va.getDuration();
            // Example: a 2000 ms pass gives a 136 ms fade.
            int durAlpha = (int) ( curDur * 0.068 );
            int toVal = isRepeat ? calcFrame(repeatLocation,repeatLength,reverse,curDur,durAlpha)
                    : calcFrame(startFrame,endFrame,reverse,curDur,durAlpha);
            // The fade is triggered on the first update at or past the computed frame, so a frame
            // skipped on a slow tick still starts it.
            if(reverse ? val > toVal : val < toVal) return;
            if(atoAlpha.incrementAndGet() > 1) return;
            // With the fade, the parent's end listener goes on the fade animator, so that
            // listener's end callback comes after the fade finishes. Without it, the listener goes
            // on the animator being played.
            if(isEndAlpha){
                mAnimAlpha = ValueAnimator.ofFloat(1f,0f);
                mAnimAlpha.setDuration(durAlpha);
                mAnimAlpha.setRepeatCount(0);
                mAnimAlpha.addListener((Animator.AnimatorListener)
                        getField("mAnimatorListener"));
                mAnimAlpha.addUpdateListener(anim ->
                        setAlpha((float) anim.getAnimatedValue()));
                mAnimAlpha.start();
            } else {
                va.addListener((Animator.AnimatorListener)
                        getField("mAnimatorListener"));
            }
        };
        // ofInt runs startFrame to endFrame; reverse() below runs it endFrame down to startFrame.
        ValueAnimator animator = ValueAnimator.ofInt(startFrame,endFrame);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(dur);
        animator.setRepeatCount(animRepeatCount);
        // The parent's update listener receives each frame value of this animator.
        animator.addUpdateListener(
                (ValueAnimator.AnimatorUpdateListener)
                        getField("mAnimatorUpdateListener"));
        // With a repeat section, the fade belongs to the last loop of the sub-range, not the main
        // pass.
        if(!isRepeat) {
            animator.addUpdateListener(runAnimAlpha::accept);
        }
        animator.addListener(new AnimatorListenerAdapter(){
            // ValueAnimator.cancel() calls onAnimationCancel before onAnimationEnd, so this flag
            // tells a cancel from a natural end.
            private boolean isCancel;

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                isCancel = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only when a repeat section exists does the end of the main pass start the looped
                // sub-range; a pass cancelled by a stop, pause or new start starts nothing.
                if(!isRepeat || isCancel) return;
                // Example: frames 30 to 69 at 30 fps give 40 frames, about 1333 ms.
                long dur = calcDuration(repeatLocation,repeatLength,fps);
                mAnimRepeat = ValueAnimator.ofInt(repeatLocation,repeatLength);
                mAnimRepeat.setInterpolator(new LinearInterpolator());
                mAnimRepeat.setDuration(dur);
                // The first run counts toward repeatCount, so 3 gives 2 repeats and 3 runs; 0
                // gives -1, which ValueAnimator treats as infinite.
                mAnimRepeat.setRepeatCount(repeatCount - 1);
                mAnimRepeat.addUpdateListener((ValueAnimator.AnimatorUpdateListener)
                        getField("mAnimatorUpdateListener"));
                // Counts repeats so the fade can be attached on the start of the final run.
                AtomicInteger atoCurRepeatCount = new AtomicInteger();
                mAnimRepeat.addListener(new AnimatorListenerAdapter(){
                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        super.onAnimationRepeat(animation);
                        // Example with repeatCount 3: the first repeat gives 1 < 2 and returns,
                        // the second gives 2 and attaches the fade.
                        if((atoCurRepeatCount.incrementAndGet()) < (repeatCount - 1))
                            return ;
                        mAnimRepeat.addUpdateListener(
                                runAnimAlpha::accept
                        );
                    }
                });
                // With no repeat event to wait for (repeatCount 1 or less), the fade is attached
                // before the sub-range starts.
                if(mAnimRepeat.getRepeatCount() <= 0){
                    mAnimRepeat.addUpdateListener(runAnimAlpha::accept);
                }
                // Reverse plays the sub-range from repeatLength down to repeatLocation.
                if(reverse){
                    mAnimRepeat.reverse();
                } else {
                    mAnimRepeat.start();
                }
            }
        });

        if(reverse){
            animator.reverse();
        } else {
            animator.start();
        }
        // Stored in the parent's animator field, so parent code reading that field sees this
        // animator.
        setField("mAnimator",animator);
    }

    /**
     * The repeat and fade animators are cleared before the parent pauses, so a pending loop or
     * fade does not carry on.
     */
    public void pauseAnimationSuper() {
        clearAnim(mAnimRepeat);
        clearAnim(mAnimAlpha);
        pauseAnimation();
    }

    /**
     * Same clearing as pause; clear is passed to the parent's stopAnimation.
     */
    public void stopAnimationSuper(boolean clear) {
        clearAnim(mAnimRepeat);
        clearAnim(mAnimAlpha);
        stopAnimation(clear);
    }

    private void clearAnim(ValueAnimator animator){
        if(animator == null)
            return;

        try{
            // Cancel runs before the listeners are removed, so attached listeners still get their
            // cancel and end callbacks. Exceptions are printed, not thrown.
            animator.cancel();
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The parent handles its own detach first; the repeat and fade animators are cleared here.
        super.onDetachedFromWindow();
        clearAnim(mAnimRepeat);
        clearAnim(mAnimAlpha);
    }

    /**
     * 计算总时长
     */
    private long calcDuration(int start,int end,int fps){
        // Frame count times milliseconds per frame, divided by the parent's scale; e.g. 60 frames
        // at 30 fps with scale 2 give 1000 ms.
        return (long)(((end - start + 1.0F) * (1000.0F / (float) fps) / (double) invokeMethod("generateScale")));
    }

    /**
     * 计算当前帧数
     * @param start     开始帧
     * @param end       结束帧
     * @param reverse   是否倒叙播放（倒叙时最后一帧为开始帧）
     * @param totalDur  总时长
     * @param remainDur   当前时长
     * @return  当前的帧数
     */
    private int calcFrame(int start, int end, boolean reverse, long totalDur, long remainDur) {
        // Frame remainDur before the pass's last frame, which is start in reverse. The frames skipped
        // are cut to whole frames, so a fade started there ends once the last frame shows, e.g.
        // frames 30 to 69 over 1333 ms with 90 ms left give frame 67, or 32 in reverse.
        int skip = (int) ((end - start) * (double) remainDur / totalDur);
        return reverse ? start + skip : end - skip;
    }
}
