/*
 * Draws ripple circles centred in the view that grow from an initial radius to a maximum radius
 * and fade as they age. start() posts a task that repeats every mSpeed ms and adds a circle each
 * time. Each onDraw frame sets every live circle's radius and alpha from its age against
 * mDuration, moves expired circles to a recycle queue, and schedules another frame 10 ms later
 * while any circle remains. stop() and detaching end the repeating task, and onDraw draws nothing
 * once stopped.
 */
package com.ellevik.ybcomponent.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 波纹
 * 自带放大变透明效果
 */
public class WaveView extends View {
    private String TAG = "WaveView";

    private long mDuration = 2500;//缩放时间
    private int mSpeed = 700;//生成速率
    private float mInitialRadius;//初始半径
    /**
     * Read only in onSizeChanged, so changing it after layout has no effect until the view is
     * resized.
     */
    private float mMaxRadiusRate = 1.f;//最大半径比例,占控件的宽高较小者而言
    private float mMaxRadius;//最大半径
    /**
     * Once true, onSizeChanged stops overwriting mMaxRadius with the size-derived value.
     */
    private boolean mMaxRadiusSet;//是否手动设置过最大长度
    private float mInitialAlpha = 0.f;//初始透明度百分比[0,1]
    private Interpolator mInterpolator = new LinearInterpolator();//差值器
    private final Paint mWavePaint;
    private int mWavePaintColor;
    //波浪外边框、边宽
    private final Paint mWaveStrokePaint;
    private float mWaveStrokeWidth;
    private int mWaveStrokePaintColor;
    //圆形外边框、头像大小、外边框宽度
    private final Paint mCircleStrokePaint;
    private int mAvatarSize;
    private float mCircleStrokeWidth;
    private float mCircleStrokePadding;//外边距
    private int mCircleStrokePaintColor;
    /**
     * Circles still animating; onDraw removes expired entries through its iterator while drawing
     * the rest.
     */
    private final List<Circle> mCircleList = new ArrayList<>();//波纹圆集合表
    /**
     * Expired circles wait here so newCircle can reuse them instead of allocating new ones.
     */
    private final Queue<Circle> mRecycleCircleQueue = new LinkedBlockingQueue<>();//波纹可回收圆集合表

    private boolean mIsRunning;
    /**
     * Time of the last circle created; newCircle compares against it to keep circles at least
     * mSpeed ms apart.
     */
    private long mLastCreateTime;
    /**
     * Reposts itself every mSpeed ms only while mIsRunning is true, so clearing the flag ends the
     * chain at its next run.
     */
    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if(mIsRunning) {
                newCircle();
                postDelayed(mCreateCircle, mSpeed);
            }
        }
    };

    public WaveView(Context context) {
        this(context, null);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);

        //波纹
        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //圆形开始外边框
        mCircleStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //波纹外边框
        mWaveStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        measure(0, 0);
    }

    public void setWaveStrokeWidth(float strokeWidth) {
        mWaveStrokeWidth = strokeWidth;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Example: a 300x200 view with rate 1 gives min(300,200)*1/2 = 100.
        if(!mMaxRadiusSet) {
            mMaxRadius = Math.min(w, h) * mMaxRadiusRate / 2;
        }
    }

    /**
     * 最大半径比例，占控件的宽高较小者而言
     */
    public void setMaxRadiusRate(float rate){
        mMaxRadiusRate = rate;
    }

    public void setWaveColor(int color){
        mWavePaintColor = color;
    }

    public void setCircleStrokePaintColor(int color){
        mCircleStrokePaintColor = color;
    }
    public void setWaveStrokePaintColor(int color){
        mWaveStrokePaintColor = color;
    }

    public void setAvatarSize(int size){
        mAvatarSize = size;
    }

    public void setCircleStrokeWidth(float strokeWidth){
        mCircleStrokeWidth = strokeWidth;
    }

    public void setCircleStrokePadding(float padding){
        mCircleStrokePadding = padding;
    }




    public void start() {
        // Guard keeps a second call from starting another posting chain alongside the first.
        if(!mIsRunning) {
            mIsRunning = true;
            post(mCreateCircle);
            setVisibility(VISIBLE);
        }
    }

    public void stop() {
        mIsRunning = false;
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // After stop() the list may still hold circles; they are neither drawn nor recycled until
        // a later running frame.
        if(!mIsRunning){
            return;
        }
        
        float x = getWidth() / 2f;
        float y = getHeight() / 2f;

        float avatarRadius = mAvatarSize == 0 ? 0 : mAvatarSize / 2f;
            
        mWavePaint.setColor(mWavePaintColor);
        mWavePaint.setStyle(Paint.Style.FILL);
        // The stroke is drawn only when both a positive width and a non-zero colour were given.
        if(hasWaveStroke()){
            mWaveStrokePaint.setColor(mWaveStrokePaintColor);
            mWaveStrokePaint.setStyle(Paint.Style.STROKE);
            mWaveStrokePaint.setStrokeWidth(mWaveStrokeWidth);
        }

        Circle circle;
        float radius;
        for (Iterator<Circle> iterator = mCircleList.iterator(); iterator.hasNext();){
            circle = iterator.next();
            // A circle ends once its age reaches mDuration; with duration 2500, one created 2600
            // ms ago is recycled.
            if(System.currentTimeMillis() - circle.mCreateTime < mDuration) {
                // Example: initial 20, max 100, duration 2500, linear interpolator, age 1250 ms
                // gives 20 + 0.5*80 = 60.
                radius = circle.getCurrentRadius();
                // Adds 0x4c to the faded alpha and clamps at 0xff; with initial alpha 0.5 at half
                // age, (1-0.5)*0.5*255 = 63, plus 76 gives 139.
                mWavePaint.setAlpha(Math.min(circle.getAlpha() + 0x4c , 0xff));
                canvas.drawCircle(x, y, radius, mWavePaint);

                if(hasWaveStroke()) {
                    canvas.drawCircle(x, y, radius, mWaveStrokePaint);
                }
            }else{//回收以便重复使用
                mRecycleCircleQueue.add(circle);
                iterator.remove();
            }
        }

        if(hasCircleStroke()) {
            mCircleStrokePaint.setAlpha(0x01);
            mCircleStrokePaint.setColor(mCircleStrokePaintColor);
            mCircleStrokePaint.setStyle(Paint.Style.STROKE);
            mCircleStrokePaint.setStrokeWidth(mCircleStrokeWidth);
            // Ring sits outside the avatar; avatar size 80, stroke 4, padding 6 gives radius
            // 40+4+6 = 50.
            canvas.drawCircle(x, y, avatarRadius + mCircleStrokeWidth +
                    mCircleStrokePadding, mCircleStrokePaint);
        }

        //重绘
        if(mCircleList.size() > 0){
            // The frame loop runs only while circles exist; newCircle's postInvalidate restarts it
            // after the list empties.
            postInvalidateDelayed(10);
        }
    }

    private boolean hasWaveStroke(){
        return mWaveStrokeWidth > 0 && mWaveStrokePaintColor != 0;
    }

    private boolean hasCircleStroke(){
        return mCircleStrokeWidth > 0 && mCircleStrokePaintColor != 0;
    }

    //参数
    /**
     * 设置初始半径
     */
    public void setInitialRadius(float radius){
        mInitialRadius = radius;
    }

    /**
     * 设置初始透明度百分比[0,1]
     */
    public void setInitialAlpha(float alpha){
        mInitialAlpha = alpha;
    }

    /**
     * 缩放时间
     */
    public void setDuration(long duration){
        mDuration = duration;
    }

    /**
     * 设置最大半径
     */
    public void setMaxRadius(float maxRadius){
        mMaxRadius = maxRadius;
        mMaxRadiusSet = true;
    }

    /**
     * 生成速率
     */
    public void setSpeed(int speed){
        mSpeed = speed;
    }


    /**
     * 生成圆
     */
    private void newCircle(){
        final long now = System.currentTimeMillis();
        // Example: speed 700, last circle at 1000 ms, call at 1500 ms is skipped, which also
        // covers a restart soon after the last circle.
        if(now - mLastCreateTime < mSpeed){
            return;
        }

        // poll returns null when nothing is waiting, so a new Circle is allocated then.
        Circle circle = mRecycleCircleQueue.poll();
        if(circle == null){
            circle = new Circle();
        }
        mCircleList.add(circle.init());
        postInvalidate();

        mLastCreateTime = now;
    }

    public void setInterpolator(Interpolator interpolator) {
        mInterpolator = interpolator;
        // Null falls back to linear so Circle's getInterpolation calls always have an
        // interpolator.
        if(mInterpolator == null) {
            mInterpolator = new LinearInterpolator();
        }
    }

    private class Circle{
        private long mCreateTime;

        Circle(){}

        private Circle init(){
            // Resetting the timestamp lets a recycled circle start again from zero age.
            mCreateTime = System.currentTimeMillis();
            return this;
        }

        public int getAlpha(){
            // Age as a fraction of mDuration; onDraw only draws circles younger than mDuration, so
            // this stays below 1 there.
            float percent = (System.currentTimeMillis() - mCreateTime) / (mDuration * 1f);
            return (int) ((1 - mInterpolator.getInterpolation(percent)) *
                    mInitialAlpha * 255);
        }

        public float getCurrentRadius() {
            float percent = (System.currentTimeMillis() - mCreateTime) / (mDuration * 1f);
            return mInitialRadius + mInterpolator.getInterpolation(percent)
                    * (mMaxRadius - mInitialRadius);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending task stops creation at once, not just at the task's next run.
        removeCallbacks(mCreateCircle);
        mIsRunning = false;
    }
}
