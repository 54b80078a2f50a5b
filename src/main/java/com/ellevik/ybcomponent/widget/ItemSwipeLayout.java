/*
 * Swipeable list row: a FrameLayout that keeps a horizontal row of action views (child 0, pinned
 * to the start or end edge) under an item view (child 1), which the user drags sideways to reveal
 * the actions. Touches go to a ViewDragHelper whose callback, SwipeDragHelper, captures only the
 * item view after layout and clamps its horizontal position. On release it settles the item at a
 * target left, which the layout's horizontal listener changes to plus or minus the action row's
 * width once a drag passes the speed or half-width threshold; computeScroll must keep calling
 * continueSettling for that settle to animate. While the row is fully open, a touch down on the
 * item closes it, and ACTION_UP on an action view reports that view and its position; with the
 * item at rest, ACTION_UP fires the stored click listener. When a radius is set, dispatchDraw
 * masks the drawn children to a rounded rectangle.
 */
package com.ellevik.ybcomponent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.ellevik.ybcomponent.R;
import com.ellevik.ybcomponent.Utils;

/**
 * 支持滑动操作的列表View
 *      <com.ellevik.ybcomponent.widget.ItemSwipeLayout
 *          android:id="@+id/item_swipe"
 *          android:layout_width="match_parent"
 *          android:layout_height="80dp"
 *          app:itemSwipeItemMinWidth="100dp"
 *          app:itemSwipeGravity="start"
 *          app:itemSwipeEnableSwipeDrag="false"
 *          app:itemSwipeEnableMultiSwipeDrag="false"
 *          app:itemSwipeRadius="15dp"
 * />
 *      ItemSwipeLayout mSwipe;
 *      mSwipe = findViewById(R.id.item_swipe);
 *      mSwipe.setSwipeViews(
 *              new TextView(getContext()) --> {
 *                  void init(TextView v) {
 *                      v.setText("111");
 *                      v.setBackgroundColor(Color.RED);
 *                      v.setTextColor(Color.WHITE);
 *                      v.setGravity(Gravity.CENTER);
 *                  }
 *              }.init(null),
 *              new TextView(getContext()) --> {
 *                  void init(TextView v) {
 *                      v.setText("222");
 *                      v.setBackgroundColor(Color.GRAY);
 *                      v.setTextColor(Color.WHITE);
 *                      v.setGravity(Gravity.CENTER);
 *                  }
 *              }.init(null)
 *      );
 *      mSwipe.setOnSwipeItemClickListener(
 *              (layout, v, position) -> ToastTip.showShortWithLog(
 *                      v == null ? (((TextView) layout.getItemView()).getText()) : ((TextView) v).getText()
 *
 *              )
 *      );
  */
public class ItemSwipeLayout extends FrameLayout {
    public enum STATE {
        STATE_IDLE,
        STATE_DRAGGING,
        STATE_SETTLING
    }

    public interface OnSwipeItemClickListener {
        void onClick(ItemSwipeLayout layout, View v, int position);
    }
    public interface OnDragStateChangedListener {
        void onChanged(@NonNull ItemSwipeLayout layout, STATE state);
    }
    public interface CallViewPositionHorizontalListener {
        void call(@NonNull SwipeDragHelper dragHelper, @NonNull View child, int left, int dx);
    }

    /**
     * The outer layout sets the capture list, the settle target and the horizontal enable flag,
     * and every ViewDragHelper callback reads them; as an inner class it settles through the outer
     * mViewDrag.
     */
    class SwipeDragHelper extends ViewDragHelper.Callback {
        private final ItemSwipeLayout       mLayout;
        private View[]                      mCaptureViews;
        private CallViewPositionHorizontalListener
                                            mHorizontalCall;

        /**
         * Left edge the captured view settles to on release. -1 means not yet set, so the first
         * capture records the view's current left; the outer listener later moves it to plus or
         * minus the action row width, and resetDragView sets it back to 0.
         */
        private int                         initCapturedLeft            = -1;
        /**
         * When false, clamping pins the view at initCapturedLeft instead of following the finger.
         */
        private boolean                     enableHorizontal            = true;
        private boolean                     enableMultiSwipeDrag        = true;

        SwipeDragHelper(ItemSwipeLayout layout, View... captureViews) {
            mLayout = layout;
            mCaptureViews = captureViews;
        }
        void setCaptureViews(View... captureViews) {
            mCaptureViews = captureViews;
        }
        void setCapturedLeft(int initCapturedLeft) {
            this.initCapturedLeft = initCapturedLeft;
        }
        void setEnableHorizontal(boolean enableHorizontal) {
            this.enableHorizontal = enableHorizontal;
        }
        void setEnableMultiSwipeDrag(boolean enableMultiSwipeDrag) {
            this.enableMultiSwipeDrag = enableMultiSwipeDrag;
        }

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // A null list accepts any child, but the layout constructs this helper with no views,
            // which gives an empty array, so nothing is captured until onLayout supplies the item
            // view.
            if(mCaptureViews == null) return true;
            //未开启多指拖动时只允许第一个触摸点捕获
            boolean isPointerAllowed = enableMultiSwipeDrag || pointerId == 0;
            for(View view : mCaptureViews) if(view == child && isPointerAllowed) return true;
            return false;
        }
        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
            if(initCapturedLeft == -1) {
                initCapturedLeft = capturedChild.getLeft();
            }
        }
        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            //手指抬起后缓慢移动到指定位置
            mViewDrag.settleCapturedViewAt(initCapturedLeft, 0);
            ItemSwipeLayout.this.invalidate();
        }
        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // Any state other than dragging or settling, ViewDragHelper.STATE_IDLE included, is
            // reported as STATE_IDLE.
            STATE dragState = STATE.STATE_IDLE;
            switch (state) {
                case ViewDragHelper.STATE_DRAGGING: dragState = STATE.STATE_DRAGGING;break;
                case ViewDragHelper.STATE_SETTLING: dragState = STATE.STATE_SETTLING;break;
            }
            if(mOnDragStateChangedListener != null) {
                mOnDragStateChangedListener.onChanged(mLayout, dragState);
            }
        }
        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // The listener runs first so it can change initCapturedLeft and enableHorizontal
            // before the return below reads them in this same call.
            if(mHorizontalCall != null) {
                mHorizontalCall.call(this, child, left, dx);
            }
            return enableHorizontal ? left : initCapturedLeft;
        }

        public void setOnViewPositionHorizontalListener(CallViewPositionHorizontalListener call) {
            mHorizontalCall = call;
        }
    }

    private OnSwipeItemClickListener    mOnSwipeItemClickListener;
    private OnDragStateChangedListener  mOnDragStateChangedListener;
    private PaintFlagsDrawFilter        mDrawFilter;
    private PorterDuffXfermode          mXfermode;
    private Paint                       mPaint;
    private ViewGroup                   mSwipeLayout;
    private ViewDragHelper              mViewDrag;
    private SwipeDragHelper             mSwipeDrag;
    private int                         swipeItemMinWidth;
    private boolean                     enableSwipeDrag;
    private boolean                     enableMultiSwipeDrag;
    private OnClickListener             mOnClickListener;
    private int                         swipeGravity;
    /**
     * Minimum absolute dx of one clamp step, in pixels, that counts as a fast swipe; read from XML
     * with a default of 20.
     */
    private int                         dragVelX;
    /**
     * Corner radius in pixels; -1, the XML default, turns the rounded mask off.
     */
    private int                         radius;

    public ItemSwipeLayout(Context context) {
        this(context, null);
    }

    public ItemSwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void initTypeArray(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.ItemSwipeLayout
        );

        //参数设置区域
        int defItemMinWidth = Utils.dp2Px(getContext(), 50);
        dragVelX = a.getInteger(R.styleable.ItemSwipeLayout_itemSwipeDragVelX, 20);
        // Read as a raw integer with END as the default; unlike setSwipeGravity, the XML value is
        // not limited to START or END.
        swipeGravity = a.getInteger(R.styleable.ItemSwipeLayout_itemSwipeGravity, Gravity.END);
        swipeItemMinWidth = a.getDimensionPixelSize(R.styleable.ItemSwipeLayout_itemSwipeItemMinWidth, defItemMinWidth);
        enableMultiSwipeDrag = a.getBoolean(R.styleable.ItemSwipeLayout_itemSwipeEnableMultiSwipeDrag, true);
        enableSwipeDrag = a.getBoolean(R.styleable.ItemSwipeLayout_itemSwipeEnableSwipeDrag, true);
        radius = a.getDimensionPixelSize(R.styleable.ItemSwipeLayout_itemSwipeRadius, -1);

        a.recycle();
    }

    private void init(Context context, AttributeSet attrs) {
        initTypeArray(context, attrs);
        mPaint = new Paint();
        mDrawFilter = new PaintFlagsDrawFilter(
                0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
        );
        // A hardware layer gives the view its own offscreen buffer, so the DST_ATOP blend in
        // dispatchDraw mixes only with this layout's pixels.
        setLayerType(LAYER_TYPE_HARDWARE, mPaint);
        // DST_ATOP keeps the children's colour where the mask is opaque and clears it where the
        // mask is transparent, which cuts the corners.
        mXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);            //创建背景剪切重叠创意效果
        // Built with no capture views because the inflated item view is not yet a child while the
        // constructor runs; onLayout adds it.
        mSwipeDrag = new SwipeDragHelper(this);

        // Adds the action container first, so it is child 0 and the first child added afterwards
        // becomes the item view at index 1. The two setters below dereference mSwipeDrag, so they
        // must stay after its creation.
        doSwipeLayout(swipeGravity);
        this.setEnableMultiSwipeDrag(this.enableMultiSwipeDrag);
        this.setEnableSwipeDrag(this.enableSwipeDrag);
        // Example with END gravity, a 200 px action row and dragVelX 20: a step to left -120 with
        // dx -5 is in the swipe direction and past half width (120 >= 100), so the target becomes
        // -200 and dragging stays enabled; at left -210 dragging is disabled and the clamp returns
        // -200.
        mSwipeDrag.setOnViewPositionHorizontalListener(
                (dragHelper, child, left, dx) -> {
                    // With swiping disabled, the flag stays false from setEnableSwipeDrag, so
                    // every clamp holds the item at its settle target.
                    if(!enableSwipeDrag) return;

                    int swipeWidth = mSwipeLayout.getWidth();
                    int leftAbs = Math.abs(left);
                    //不同方向的滑动判断是否和滑动位置和左右切换一致
                    boolean isStart = swipeGravity == Gravity.START;
                    //当两边都可拖动的情况下，同方向滑动时不应该重置拖动距离
                    boolean isSwipeDirection = isStart ? left >= 0 : left <= 0;
                    //判断是否超过拖动范围，原则上是速度到x以上当前视图或者大于当前视图的50%才会有效
                    boolean isPastThreshold = Math.abs(dx) >= dragVelX || leftAbs >= swipeWidth / 2;
                    // Dragging back toward zero still matches the swipe direction while left keeps
                    // its sign, so a fast return step keeps the open position as the target; only
                    // resetDragView sets the target back to 0.
                    if(isSwipeDirection && isPastThreshold) {
                        //在释放ViewDrag时缓慢滑动到该位置
                        dragHelper.setCapturedLeft(isStart ? swipeWidth : -swipeWidth);
                    }

                    //判断是否还能滑动
                    if(leftAbs >= swipeWidth) dragHelper.setEnableHorizontal(false);
                    else dragHelper.setEnableHorizontal(isStart ? left > 0 : left < 0);
                }
        );
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Created lazily here and not in init; until then touch interception falls back to
        // FrameLayout.
        if(mViewDrag == null) {
            mViewDrag = ViewDragHelper.create(this, 1f, mSwipeDrag);
        }

        // Child 1 is the item view; with only the action container present there is nothing to
        // drag.
        View v = getItemView();
        if(v == null) return;

        ViewGroup.LayoutParams lpItem = v.getLayoutParams();
        // Setting params requests a layout; in a RecyclerView that repeats every frame, so only
        // params that are not yet MATCH_PARENT both ways are set.
        boolean matched = lpItem != null && lpItem.width == ViewGroup.LayoutParams.MATCH_PARENT
                && lpItem.height == ViewGroup.LayoutParams.MATCH_PARENT;
        if(lpItem == null) lpItem = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        );
        else {
            lpItem.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lpItem.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if(!matched) v.setLayoutParams(lpItem);

        if(mSwipeDrag == null) return;
        // Set again on every layout so the capture list follows whichever view currently sits at
        // index 1.
        mSwipeDrag.setCaptureViews(v);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once the helper exists, it decides whether a move becomes a drag and takes the gesture
        // from the item's own children.
        return mViewDrag == null ? super.onInterceptTouchEvent(ev) : mViewDrag.shouldInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View v = getItemView();
        if(v == null) return super.onTouchEvent(ev);

        // Left is read before the helper moves the view for this event, so the tests below use the
        // position from before this event.
        int left = getItemViewLeft();
        if(mViewDrag != null) mViewDrag.processTouchEvent(ev);
        // A tap reaches the stored click listener only on ACTION_UP with the item at rest;
        // setOnClickListener keeps the listener here instead of passing it to View.
        if(left == 0) {
            //回到原点
            if(mOnClickListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
                mOnClickListener.onClick(v);
            }
        } else {
            // Only when the row is fully open does a touch go to resetDrag, which decides whether
            // it landed on the item or on the action row.
            if(left == mSwipeLayout.getWidth()) resetDrag(ev);
        }
        // Returning true for every event keeps the rest of the gesture coming to this view and the
        // helper.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling returns false once the settle finishes, which ends the redraw loop.
        if(mViewDrag == null || !mViewDrag.continueSettling(true)) return;
        postInvalidate();
    }

    private final RectF mDrawRectF = new RectF();
    private final Canvas mDrawCanvas = new Canvas();
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(radius == -1) return;

        mPaint.setAntiAlias(true);      //对线锯齿
        canvas.setDrawFilter(mDrawFilter);

        // A new bitmap is allocated on each draw, sized to the current view.
        Bitmap shapeBmp = getDrawShapeBitmap();

        // The xfermode is set after the mask is drawn into its bitmap, and it remains on mPaint
        // afterwards.
        mPaint.setXfermode(mXfermode);

        Utils.drawBitmap(canvas, shapeBmp, mPaint);
    }

    @NonNull
    private Bitmap getDrawShapeBitmap() {
        Bitmap shapeBmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        mDrawRectF.set(0, 0, getWidth(), getHeight());

        mDrawCanvas.drawColor(Color.TRANSPARENT);
        mDrawCanvas.setBitmap(shapeBmp);
        mDrawCanvas.setDrawFilter(mDrawFilter);
        // Only the alpha of this rounded rectangle matters to the DST_ATOP blend, so the paint's
        // colour has no effect.
        mDrawCanvas.drawRoundRect(mDrawRectF, radius, radius, mPaint);

        return shapeBmp;
    }

    public void setSwipeViews(int minWidth, boolean only, View... swipeViews) {
        // With only=true, an already filled row is kept and the new views are ignored; with false,
        // the old ones are removed at once.
        if (mSwipeLayout.getChildCount() > 0) {
            if (only) return;
            else mSwipeLayout.removeAllViews();
        }

        // Adding is posted to the UI queue, so the views appear after this call returns; their
        // positions are the varargs indices 0 to n-1.
        post(() -> {
            for (int i = 0; i < swipeViews.length; i++) {
                doSwipeView(swipeViews[i], minWidth, i);
            }
        });
    }
    public void setSwipeViews(boolean only, View... swipeViews) {
        setSwipeViews(swipeItemMinWidth, only, swipeViews);
    }
    public void setSwipeViews(View... swipeViews) {
        setSwipeViews(true, swipeViews);
    }

    public void resetDragView() {
        View v = getItemView();
        // smoothSlideViewTo returns false when the view is already at 0, and in that case the
        // settle target is left unchanged.
        if(v == null || mViewDrag == null || !mViewDrag.smoothSlideViewTo(v, 0, 0)) return;
        //平滑滚动,此后需要重绘
        mSwipeDrag.setCapturedLeft(0);
        // Starts the settle animation that computeScroll drives.
        ViewCompat.postInvalidateOnAnimation(this);
        postInvalidate();
    }

    @Nullable
    public View getItemView() {
        // Null when no child was added after the action container.
        return getChildAt(1);
    }

    public ViewGroup getSwipeLayout() {
        return mSwipeLayout;
    }

    public ItemSwipeLayout setSwipeItemMinWidth(int swipeItemMinWidthDP) {
        // Takes dp and stores pixels; only views added later with the default width use it, and
        // views already added keep their size.
        this.swipeItemMinWidth = Utils.dp2Px(getContext(), swipeItemMinWidthDP);
        return this;
    }

    public ItemSwipeLayout setSwipeGravity(int swipeGravity) {
        // Any value other than START or END falls back to END.
        if(!(swipeGravity == Gravity.START || swipeGravity == Gravity.END)) {
            swipeGravity = Gravity.END;
        }

        this.swipeGravity = swipeGravity;
        doSwipeLayout(swipeGravity);
        return this;
    }

    public ItemSwipeLayout setDragVelX(@IntRange(from = 0) int dragVelX) {
        this.dragVelX = dragVelX;
        return this;
    }

    public ItemSwipeLayout setEnableMultiSwipeDrag(boolean enableMultiSwipeDrag) {
        this.enableMultiSwipeDrag = enableMultiSwipeDrag;
        this.mSwipeDrag.setEnableMultiSwipeDrag(enableMultiSwipeDrag);
        return this;
    }

    public boolean isEnableMultiSwipeDrag() {
        return enableMultiSwipeDrag;
    }

    public ItemSwipeLayout setEnableSwipeDrag(boolean enableSwipeDrag) {
        this.enableSwipeDrag = enableSwipeDrag;
        this.mSwipeDrag.setEnableHorizontal(enableSwipeDrag);

        return this;
    }

    public boolean isEnableSwipeDrag() {
        return enableSwipeDrag;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mOnClickListener = l;
    }

    public void setOnSwipeItemClickListener(OnSwipeItemClickListener onSwipeItemClickListener) {
        mOnSwipeItemClickListener = onSwipeItemClickListener;
    }

    public void setOnDragStateChangedListener(OnDragStateChangedListener onDragStateChangedListener) {
        mOnDragStateChangedListener = onDragStateChangedListener;
    }

    private void resetDrag(MotionEvent ev) {
        // Distance of the touch from the edge that holds the action row. Example with END, a 1000
        // px wide layout and a 200 px row: x=500 gives 500, which is on the item, so the row
        // closes; x=900 gives 100, which is on an action view, so it stays open.
        float left = swipeGravity == Gravity.START ? ev.getX() : getWidth() - ev.getX();

        boolean isOnItem = left >= mSwipeLayout.getWidth();
        if(isOnItem && ev.getAction() == MotionEvent.ACTION_DOWN) {
            resetDragView();
        }
    }

    private void doSwipeView(View swipeView, int swipeItemMinWidth, int position) {
        // A caller's own layout params win; only views without params get the minimum width and
        // full height.
        if(swipeView.getLayoutParams() == null) swipeView.setLayoutParams(
                new FrameLayout.LayoutParams(
                        swipeItemMinWidth,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );

        // The index is read back as the position in doOnSwipeItemClick, whose cast expects an
        // Integer tag.
        swipeView.setTag(R.id.tag_position, position);
        Utils.setOnSuperTouchListener(
                swipeView,
                (v, event) -> {
                    //表示该view被滑动到了终点
                    boolean isFullyOpen = getItemViewLeft() >= mSwipeLayout.getWidth();
                    // Clicks fire on ACTION_UP only while the row is fully open, so a half-open
                    // row ignores action presses.
                    if(isFullyOpen) if(event.getAction() == MotionEvent.ACTION_UP) doOnSwipeItemClick(v);
                    return isFullyOpen;
                }
        );

        mSwipeLayout.addView(swipeView);
    }

    private void doOnSwipeItemClick(View v) {
        if(mOnSwipeItemClickListener == null) return;

        // A null v reports position -1.
        mOnSwipeItemClickListener.onClick(
                this, v, v == null ? -1 : (int) v.getTag(R.id.tag_position)
        );
    }

    private void doSwipeLayout(int swipeGravity) {
        // addView converts the plain ViewGroup params from createSwipeLayout into FrameLayout
        // params, which the cast below relies on.
        if(mSwipeLayout == null) addView(mSwipeLayout = createSwipeLayout());
        LayoutParams lp = (LayoutParams) mSwipeLayout.getLayoutParams();
        lp.gravity = swipeGravity;
        mSwipeLayout.setLayoutParams(lp);
    }

    @NonNull
    private LinearLayout createSwipeLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setLayoutParams(
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                )
        );
        return layout;
    }

    private int getItemViewLeft() {
        View v = getItemView();
        // The absolute value lets START (positive left) and END (negative left) be compared
        // against the row width in the same way.
        return v == null ? 0 : Math.abs(v.getLeft());
    }
}
