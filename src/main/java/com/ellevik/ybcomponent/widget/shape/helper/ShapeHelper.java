/*
 * Clips a view to a rounded-rectangle, oval or plain rectangle outline, draws an optional shadow
 * around it and a border along it, and widens the view's padding to make room for both. A host
 * view calls init, then wraps its drawing in beforeDraw and afterDraw. beforeDraw draws the shadow
 * and clips the canvas, the host draws its content, and afterDraw restores the canvas and strokes
 * the border. The three outlines are cached as paths and rebuilt only when a setter marks them
 * dirty or the view's size or scroll changes. Padding is kept as a base value plus this helper's
 * insets, so padding set by other code is merged without counting the insets twice.
 */
package com.ellevik.ybcomponent.widget.shape.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StyleableRes;

import com.ellevik.ybcomponent.R;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

/**
 * 形状 - Helper 实现类
 */
public class ShapeHelper
        implements IShapeHelper, IShape {
    //未单独指定图层类型，使用全局设置
    private final static int LAYER_TYPE_UNSET = Integer.MIN_VALUE;

    /**
     * Shared by drawShadow and drawBorder; resetPaint clears it before each use so a shadow layer
     * or stroke setting does not carry over.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * mClipPath clips content in beforeDraw, mBorderPath is stroked in afterDraw, mShadowPath
     * casts the shadow; ensureShapePath rebuilds all three together.
     */
    private final Path mClipPath = new Path();
    private final Path mBorderPath = new Path();
    private final Path mShadowPath = new Path();
    private final RectF mClipRectF = new RectF();
    private final RectF mBorderRectF = new RectF();
    private final RectF mShadowRectF = new RectF();

    /**
     * Held weakly so the helper does not keep the view alive; once it is collected getView returns
     * null and invalidation and padding updates do nothing.
     */
    private WeakReference<View> mWrView;
    private boolean isInitialized;
    private boolean isRtlLayout;
    /**
     * Cache key for the paths: they are rebuilt when this flag is set or when the view's size or
     * scroll differs from the values below, whose -1 and MIN_VALUE starts force a first build.
     */
    private boolean isPathDirty = true;
    private int mPathWidth = -1;
    private int mPathHeight = -1;
    private int mPathScrollX = Integer.MIN_VALUE;
    private int mPathScrollY = Integer.MIN_VALUE;

    //Shape
    private int mShape = Shape.ROUND_RECT;
    /**
     * Eight values, an x/y pair per corner in Path.addRoundRect order: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] mRadii = new float[8];
    /**
     * Per-outline copies of mRadii, grown or shrunk by each outline's inset so the curves stay
     * concentric; reused so rebuilding does not allocate.
     */
    private final float[] mClipRadii = new float[8];
    private final float[] mBorderRadii = new float[8];
    private final float[] mShadowRadii = new float[8];
    private int mBorderSize;
    private int mBorderPosition = BorderPosition.INSIDE;
    @ColorInt private int mBorderColor = Color.WHITE;
    private int mShadowRadius;
    private int mShadowOffsetX;
    private int mShadowOffsetY;
    /**
     * 0 means no explicit color, and getShadowColor then picks a default.
     */
    @ColorInt private int mShadowColor;
    /**
     * Per-view layer type set by setEnableLayerTypeHardware; while it is LAYER_TYPE_UNSET the
     * global ShapeConfig value is used.
     */
    private int mLayerTypeOverride = LAYER_TYPE_UNSET;

    private boolean isPaddingInitialized;
    /**
     * Base padding is what the view would have without this helper, and applied padding is base
     * plus insets as last set; a view padding that differs from the applied values was set by
     * other code.
     */
    private int mBasePaddingStart;
    private int mBasePaddingTop;
    private int mBasePaddingEnd;
    private int mBasePaddingBottom;
    private int mAppliedPaddingStart;
    private int mAppliedPaddingTop;
    private int mAppliedPaddingEnd;
    private int mAppliedPaddingBottom;

    /**
     * Binds the helper to a view, replacing any previous one, and always returns true. With global
     * RTL support on, direction comes from the configured locale (or the default locale if it is
     * null); otherwise it comes from the view's own layout direction.
     */
    @Override
    public <T extends View> boolean init(@NonNull T view) {
        View oldView = getView();
        boolean viewChanged = oldView != view;

        mWrView = new WeakReference<>(view);
        ShapeConfig config = ShapeConfig.get();
        Locale locale = config.getLocale();
        if (config.isEnableRtlLayout()) {
            if (locale == null) locale = Locale.getDefault();
            isRtlLayout = TextUtils.getLayoutDirectionFromLocale(locale) ==
                    View.LAYOUT_DIRECTION_RTL;
        }else {
            isRtlLayout = view.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }

        // For the same view the existing base is kept, so insets already added are not captured
        // into it.
        if (viewChanged || !isPaddingInitialized) captureBasePadding(view);
        isInitialized = true;
        isPathDirty = true;
        ensureShapeViewGroupDraws(view);
        applyLayerType(view);
        updatePadding();
        return true;
    }

    /**
     * {@link View#draw(Canvas)} 自定义绘制前
     * 主要进行背景(框线、阴影等)与内容(图片、文本等)裁剪
     * @param canvas 画布
     * @return savedCount 画布计数器 - {@link #afterDraw(Canvas, View, int)}
     */
    public int beforeDraw(@NonNull Canvas canvas,
                          @NonNull View view) {
        ensureInitialized(view);
        // Merges padding changed by other code since the last apply and re-adds the insets;
        // ImageViews are excluded, as in updatePadding, so their padding is never changed.
        if (!(view instanceof android.widget.ImageView) &&
                syncExternalPadding(view)) applyPadding(view);

        ensureShapePath(view);
        // Drawn before the save below so the shadow lies outside the content clip.
        drawShadow(canvas, view.getContext());
        // This count must be handed to afterDraw, which restores to it and so lifts the clip
        // before the border is stroked.
        int savedCount = canvas.save();
        if (mShape == Shape.NONE) {
            canvas.clipRect(mClipRectF);
        }else {
            canvas.clipPath(mClipPath);
        }
        return savedCount;
    }

    /**
     * {@link View#draw(Canvas)} 自定义绘制后
     * 主要进行背景(框线、阴影等)的绘制
     * @param canvas 画布
     * @param savedCount 画布计数器 - {@link #beforeDraw(Canvas, View)}
     */
    public void afterDraw(@NonNull Canvas canvas,
                          @NonNull View view,
                          int savedCount) {
        // A negative count skips the restore and leaves the canvas state as it is.
        if (savedCount >=0) canvas.restoreToCount(savedCount);
        // Usually a no-op; it rebuilds only if size, scroll or settings changed since beforeDraw.
        ensureShapePath(view);
        drawBorder(canvas);
    }

    /**
     * 自定义裁剪绘制
     * @param canvas 画布
     * @param view 视图(背景、边框、内容布局)
     */
    @Deprecated
    @Override
    public void dispatchDraw(@NonNull Canvas canvas,
                             @NonNull View view) {
        // Older entry point that only strokes the border, with no shadow and no clipping.
        ensureInitialized(view);

        ensureShapePath(view);

        drawBorder(canvas);
    }

    @Override
    public void onDetachedFromWindow() {
        // The next draw then rebuilds the paths from the view's size at that time.
        isPathDirty = true;
    }

    @Override
    public ShapeHelper resetInitializedFlag() {
        // Makes the next beforeDraw or dispatchDraw run init again, re-reading locale, RTL and
        // layer-type settings.
        isInitialized = false;
        isPathDirty = true;
        return this;
    }

    @Override
    public void setEnableLayerTypeHardware(@NonNull View view, boolean enable) {
        // The override wins over the global layer-type setting, including the skip value.
        mLayerTypeOverride = enable ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_SOFTWARE;
        applyLayerType(view);
    }

    @Override
    public void setShape(int shape) {
        // Unchanged values return early so the view is not invalidated.
        if (mShape == shape) return;
        mShape = shape;
        invalidateShape(false, false);
    }

    @Override
    public void setRadius(float lt, float rt, float lb, float rb) {
        // Maps the four corners into the eight-value array. In RTL, left and right swap: lt=10 and
        // rt=0 give a top-right radius of 10 and a top-left radius of 0. Direction is read at call
        // time, so it comes from the last init and is LTR before any init.
        setRadii(isRtlLayout ?
                new float[] { rt, rt, lt, lt, lb, lb, rb, rb } :
                new float[] { lt, lt, rt, rt, rb, rb, lb, lb });
    }

    @Override
    public void setRadius(float radius) {
        setRadius(radius, radius, radius, radius);
    }

    @Override
    public void setRadiusLRT(float radius) {
        setRadius(radius, radius, 0, 0);
    }

    @Override
    public void setRadiusLRB(float radius) {
        setRadius(0, 0, radius, radius);
    }

    @Override
    public void setRadiusLTB(float radius) {
        setRadius(radius, 0, radius, 0);
    }

    @Override
    public void setRadiusRTB(float radius) {
        setRadius(0, radius, 0, radius);
    }

    @Override
    public void setRadiusLTRB(float radius) {
        setRadius(radius, 0, 0, radius);
    }

    @Override
    public void setRadiusLBRT(float radius) {
        setRadius(0, radius, radius, 0);
    }

    @Override
    public void setRadii(float[] radii) {
        // Copies into a new 8-element array: shorter input is padded with zeros, longer input is
        // cut, and null clears every corner.
        mRadii = radii != null ? Arrays.copyOf(radii, 8) : new float[8];
        invalidateShape(false, false);
    }

    @Override
    public float[] getRadii() {
        // Returns the internal array, not a copy.
        return mRadii;
    }

    @Override
    public void setBorderSize(int size) {
        // Negative sizes clamp to 0, which hides the border; the size also feeds the padding when
        // the border is inside.
        size = Math.max(0, size);
        if (mBorderSize == size) return;
        mBorderSize = size;
        invalidateShape(true, false);
    }

    @Override
    public void setBorderColor(@ColorInt int color) {
        // Color affects only painting, so no path rebuild or padding update is needed.
        if (mBorderColor == color) return;
        mBorderColor = color;
        invalidateView();
    }

    @Override
    public void setBorderPosition(@BorderPosition int position) {
        // Any value other than OUTSIDE is treated as INSIDE.
        position = position == BorderPosition.OUTSIDE ? BorderPosition.OUTSIDE : BorderPosition.INSIDE;
        if (mBorderPosition == position) return;
        mBorderPosition = position;
        invalidateShape(true, false);
    }

    @Override
    public int getBorderPosition() {
        return mBorderPosition;
    }

    @Override
    public void setShadowRadius(int size) {
        size = Math.max(0, size);
        if (mShadowRadius == size) return;
        mShadowRadius = size;
        // The radius feeds the padding insets and can force a software layer below Android P, so
        // both are refreshed.
        invalidateShape(true, true);
    }

    @Override
    public void setShadowColor(@ColorInt int color) {
        if (mShadowColor == color) return;
        mShadowColor = color;
        invalidateView();
    }

    @Override
    public void setShadowOffsetX(int offsetX) {
        if (mShadowOffsetX == offsetX) return;
        mShadowOffsetX = offsetX;
        // Offsets shift the shadow extents on each side, so padding is recalculated.
        invalidateShape(true, false);
    }

    @Override
    public void setShadowOffsetY(int offsetY) {
        if (mShadowOffsetY == offsetY) return;
        mShadowOffsetY = offsetY;
        invalidateShape(true, false);
    }

    /**
     * 更新形状角度
     * @param ta 自定义属性 属性集
     */
    public void updateRadius(TypedArray ta,
                             @StyleableRes int radius,
                             @StyleableRes int lt,
                             @StyleableRes int rt,
                             @StyleableRes int lb,
                             @StyleableRes int rb,
                             @StyleableRes int lrt,
                             @StyleableRes int lrb,
                             @StyleableRes int ltb,
                             @StyleableRes int rtb,
                             @StyleableRes int ltrb,
                             @StyleableRes int lbrt) {
        // The first positive value wins, in this order: uniform radius, then each paired form, and
        // the remaining attributes are ignored. Only when none is positive are the four
        // single-corner attributes used, with missing ones read as 0. For example, radius 0 and
        // lrt 8 give setRadiusLRT(8) regardless of lt.
        if ((radius = ta.getDimensionPixelSize(radius, 0)) > 0) {
            setRadius(radius);
        }else if ((radius = ta.getDimensionPixelSize(lrt, 0)) > 0) {
            setRadiusLRT(radius);
        }else if ((radius = ta.getDimensionPixelSize(lrb, 0)) > 0) {
            setRadiusLRB(radius);
        }else if ((radius = ta.getDimensionPixelSize(ltb, 0)) > 0) {
            setRadiusLTB(radius);
        }else if ((radius = ta.getDimensionPixelSize(rtb, 0)) > 0) {
            setRadiusRTB(radius);
        }else if ((radius = ta.getDimensionPixelSize(ltrb, 0)) > 0) {
            setRadiusLTRB(radius);
        }else if ((radius = ta.getDimensionPixelSize(lbrt, 0)) > 0) {
            setRadiusLBRT(radius);
        }else {
            setRadius(
                    ta.getDimensionPixelSize(lt, 0),
                    ta.getDimensionPixelSize(rt, 0),
                    ta.getDimensionPixelSize(lb, 0),
                    ta.getDimensionPixelSize(rb, 0)
            );
        }
    }

    /**
     * Recomputes padding as base plus current insets, skipping ImageViews and a missing view. The
     * first call takes the view's current padding as the base; later calls first merge padding set
     * by other code into the base.
     */
    public void updatePadding() {
        View view = getView();
        if (view == null || view instanceof android.widget.ImageView) {
            return;
        }

        if (!isPaddingInitialized) {
            captureBasePadding(view);
        } else {
            syncExternalPadding(view);
        }
        applyPadding(view);
    }

    private void ensureInitialized(@NonNull View view) {
        // Also true when the weak reference was cleared, since getView then returns null.
        if (!isInitialized || getView() != view)
            init(view);
    }

    private View getView() {
        return mWrView == null ? null : mWrView.get();
    }

    private void ensureShapeViewGroupDraws(@NonNull View view) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        // ViewGroups are created with willNotDraw set, which lets the framework skip their own
        // drawing; clearing it makes sure the shadow and border get drawn.
        view.setWillNotDraw(false);
    }

    /**
     * Marks the paths dirty even with no view bound, so settings made before init apply on the
     * first draw.
     */
    private void invalidateShape(boolean needsPadding, boolean needsLayerType) {
        isPathDirty = true;
        View view = getView();
        if (view == null) {
            return;
        }
        if (needsLayerType) {
            applyLayerType(view);
        }
        if (needsPadding) {
            updatePadding();
        }
        view.invalidate();
    }

    private void invalidateView() {
        View view = getView();
        if (view != null) {
            view.invalidate();
        }
    }

    private void applyLayerType(@NonNull View view) {
        // The per-view override is used if set, otherwise the global setting.
        int layerType = mLayerTypeOverride != LAYER_TYPE_UNSET ?
                mLayerTypeOverride : ShapeConfig.get().getHardwareStatus();
        if (layerType == ShapeConfig.LAYER_TYPE_SKIP) {
            return;
        }
        // Below Android P, setShadowLayer on shapes is not drawn with hardware acceleration, so a
        // shadow turns LAYER_TYPE_NONE into a software layer.
        if (layerType == View.LAYER_TYPE_NONE && mShadowRadius > 0 &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            layerType = View.LAYER_TYPE_SOFTWARE;
        }
        // setLayerType is called only on a change, which avoids rebuilding the layer needlessly.
        if (view.getLayerType() != layerType) {
            view.setLayerType(layerType, null);
        }
    }

    /**
     * Rects are offset by scrollX/scrollY because the canvas given to draw is translated by the
     * view's scroll.
     */
    private void ensureShapePath(@NonNull View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        int scrollX = view.getScrollX();
        int scrollY = view.getScrollY();
        if (!isPathDirty && width == mPathWidth && height == mPathHeight &&
                scrollX == mPathScrollX && scrollY == mPathScrollY) {
            return;
        }

        mPathWidth = width;
        mPathHeight = height;
        mPathScrollX = scrollX;
        mPathScrollY = scrollY;
        isPathDirty = false;
        mClipPath.reset();
        mBorderPath.reset();
        mShadowPath.reset();

        // Each edge is inset by the shadow extent on that side. For a 100x60 view with shadow
        // radius 8 and offset Y 4, this gives (8,4)-(92,48).
        float shadowLeft = scrollX + getShadowLeft();
        float shadowTop = scrollY + getShadowTop();
        float shadowRight = scrollX + width - getShadowRight();
        float shadowBottom = scrollY + height - getShadowBottom();
        setSafeRect(mShadowRectF, shadowLeft, shadowTop, shadowRight, shadowBottom,
                scrollX, scrollY, width, height);

        // An inside border also shrinks the clip, so content stays within it; with a 4px inside
        // border the example becomes (12,8)-(88,44).
        float contentInset = mBorderPosition == BorderPosition.INSIDE ? mBorderSize : 0;
        setSafeRect(mClipRectF, shadowLeft + contentInset, shadowTop + contentInset,
                shadowRight - contentInset, shadowBottom - contentInset,
                scrollX, scrollY, width, height);

        // The stroke is centered on this rect, half a border inside or outside the shadow rect;
        // the example gives (10,6)-(90,46).
        float borderHalf = mBorderSize / 2f;
        float borderInset = mBorderPosition == BorderPosition.OUTSIDE ? -borderHalf : borderHalf;
        setSafeRect(mBorderRectF, shadowLeft + borderInset, shadowTop + borderInset,
                shadowRight - borderInset, shadowBottom - borderInset,
                scrollX, scrollY, width, height);

        // Radii follow the same insets and are clamped at 0. With radius 10 and a 4px inside
        // border, the clip radius is 6 and the border centerline radius is 8.
        fillAdjustedRadii(mShadowRadii, 0);
        fillAdjustedRadii(mClipRadii, -contentInset);
        fillAdjustedRadii(mBorderRadii, mBorderPosition == BorderPosition.OUTSIDE ?
                borderHalf : -borderHalf);

        buildPath(mShadowPath, mShadowRectF, mShadowRadii);
        buildPath(mClipPath, mClipRectF, mClipRadii);
        buildPath(mBorderPath, mBorderRectF, mBorderRadii);
    }

    /**
     * The shadow path's interior is clipped away before a filled path with a shadow layer is
     * drawn. As a result only the shadow outside the outline is visible and the white fill never
     * shows. Save and restore keep that clip from affecting later drawing.
     */
    private void drawShadow(@NonNull Canvas canvas, Context context) {
        if (mShadowRadius <= 0 || mShadowPath.isEmpty())
            return;
        int saveCount = canvas.save();
        // clipOutPath exists from API 26; older versions use the matching DIFFERENCE region op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(mShadowPath);
        } else {
            //noinspection DEPRECATION
            canvas.clipPath(mShadowPath, Region.Op.DIFFERENCE);
        }
        resetPaint();
        mPaint.setColor(Color.WHITE);
        mPaint.setShadowLayer(mShadowRadius, mShadowOffsetX, mShadowOffsetY, getShadowColor(context));
        canvas.drawPath(mShadowPath, mPaint);
        mPaint.clearShadowLayer();
        canvas.restoreToCount(saveCount);
    }

    private void drawBorder(@NonNull Canvas canvas) {
        if (mBorderSize <= 0 || mBorderPath.isEmpty())
            return;
        resetPaint();
        mPaint.setColor(mBorderColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mBorderSize);
        // The stroke straddles the path, half of mBorderSize on each side, which is why the border
        // rect sits half a border from the shadow rect.
        canvas.drawPath(mBorderPath, mPaint);
    }

    private void resetPaint() {
        // reset also clears the anti-alias flag given in the constructor, so it is set again.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private int getShadowColor(Context context) {
        // 0, which is also fully transparent, falls back to the colorShadow resource, or to a
        // fixed color when there is no context.
        if (mShadowColor != 0) {
            return mShadowColor;
        }
        return context == null ? Color.parseColor("#8FA1A0A1") :
                context.getResources().getColor(R.color.colorShadow);
    }

    private int getShadowLeft() {
        // A side's extent is the radius minus the offset toward it, or plus it on the opposite
        // side, never negative: radius 8 with offset X 3 gives left 5 and right 11.
        return Math.max(0, mShadowRadius - mShadowOffsetX);
    }

    private int getShadowRight() {
        return Math.max(0, mShadowRadius + mShadowOffsetX);
    }

    private int getShadowTop() {
        return Math.max(0, mShadowRadius - mShadowOffsetY);
    }

    private int getShadowBottom() {
        return Math.max(0, mShadowRadius + mShadowOffsetY);
    }

    /**
     * The current padding becomes both base and applied value, so the next sync sees no outside
     * change.
     */
    private void captureBasePadding(@NonNull View view) {
        mBasePaddingStart = view.getPaddingStart();
        mBasePaddingTop = view.getPaddingTop();
        mBasePaddingEnd = view.getPaddingEnd();
        mBasePaddingBottom = view.getPaddingBottom();
        mAppliedPaddingStart = mBasePaddingStart;
        mAppliedPaddingTop = mBasePaddingTop;
        mAppliedPaddingEnd = mBasePaddingEnd;
        mAppliedPaddingBottom = mBasePaddingBottom;
        isPaddingInitialized = true;
    }

    /**
     * Returns true when the view's padding differs from what was last applied, after folding the
     * changed sides into the base. The first call only captures the base and returns false. For
     * example, if applied top 20 (base 12 plus inset 8) is changed to 4 by other code, the base
     * top becomes 4 and the next apply sets 12.
     */
    private boolean syncExternalPadding(@NonNull View view) {
        if (!isPaddingInitialized) {
            captureBasePadding(view);
            return false;
        }

        int currentStart = view.getPaddingStart();
        int currentTop = view.getPaddingTop();
        int currentEnd = view.getPaddingEnd();
        int currentBottom = view.getPaddingBottom();
        if (currentStart == mAppliedPaddingStart && currentTop == mAppliedPaddingTop &&
                currentEnd == mAppliedPaddingEnd && currentBottom == mAppliedPaddingBottom) {
            return false;
        }

        // Only the sides that differ from what we applied were set by others; the rest keep
        // their base, so the insets are not added twice.
        if (currentStart != mAppliedPaddingStart) mBasePaddingStart = currentStart;
        if (currentTop != mAppliedPaddingTop) mBasePaddingTop = currentTop;
        if (currentEnd != mAppliedPaddingEnd) mBasePaddingEnd = currentEnd;
        if (currentBottom != mAppliedPaddingBottom) mBasePaddingBottom = currentBottom;
        return true;
    }

    /**
     * Each side's target is base plus shadow extent plus inside-border width. The left/right
     * extents swap in RTL because padding is set as start/end.
     */
    private void applyPadding(@NonNull View view) {
        int contentInset = mBorderPosition == BorderPosition.INSIDE ? mBorderSize : 0;
        int shadowStart = getShadowLeft() + contentInset;
        int shadowEnd = getShadowRight() + contentInset;
        int shadowTop = getShadowTop() + contentInset;
        int shadowBottom = getShadowBottom() + contentInset;
        if (isRtlLayout) {
            int swap = shadowStart;
            //noinspection SuspiciousNameCombination
            shadowStart = shadowEnd;
            shadowEnd = swap;
        }

        int targetStart = mBasePaddingStart + shadowStart;
        int targetTop = mBasePaddingTop + shadowTop;
        int targetEnd = mBasePaddingEnd + shadowEnd;
        int targetBottom = mBasePaddingBottom + shadowBottom;
        // setPaddingRelative is called only on a change, to avoid a needless relayout, but the
        // applied values are recorded either way.
        if (view.getPaddingStart() != targetStart || view.getPaddingTop() != targetTop ||
                view.getPaddingEnd() != targetEnd || view.getPaddingBottom() != targetBottom) {
            view.setPaddingRelative(targetStart, targetTop, targetEnd, targetBottom);
        }
        mAppliedPaddingStart = targetStart;
        mAppliedPaddingTop = targetTop;
        mAppliedPaddingEnd = targetEnd;
        mAppliedPaddingBottom = targetBottom;
    }

    private void setSafeRect(@NonNull RectF target,
                             float left,
                             float top,
                             float right,
                             float bottom,
                             int scrollX,
                             int scrollY,
                             int width,
                             int height) {
        // An inverted rect, where insets exceed the view, collapses to the center on that axis:
        // width 10 with left 8 and right 2 becomes left = right = scrollX + 5.
        if (right < left) {
            left = right = scrollX + width / 2f;
        }
        if (bottom < top) {
            top = bottom = scrollY + height / 2f;
        }
        target.set(left, top, right, bottom);
    }

    private void fillAdjustedRadii(float[] target, float delta) {
        for (int i = 0; i < target.length; i++) {
            target[i] = Math.max(0, mRadii[i] + delta);
        }
    }

    private void buildPath(@NonNull Path path,
                           @NonNull RectF rectF,
                           float[] radii) {
        // Appends to a path already reset by ensureShapePath. OVAL ignores the radii, and any
        // unknown shape value draws a plain rectangle, as NONE does.
        switch (mShape) {
            case Shape.ROUND_RECT: {
                path.addRoundRect(rectF, radii, Path.Direction.CW);
                break;
            }
            case Shape.OVAL: {
                path.addOval(rectF, Path.Direction.CW);
                break;
            }
            case Shape.NONE:
            default: {
                path.addRect(rectF, Path.Direction.CW);
                break;
            }
        }
    }
}
