package com.ellevik.ybcomponent.widget.shape;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 形状 - 接口
 */
public interface IShape {
    /**
     * Source-retained int constants for setShape; ShapeHelper draws any value other than
     * ROUND_RECT or OVAL as a plain rectangle, so NONE and unknown values behave alike.
     */
    @IntDef({
            Shape.NONE,
            Shape.ROUND_RECT,
            Shape.OVAL
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface Shape{
        int NONE = 0;
        int ROUND_RECT = 1;
        int OVAL = 2;
    }
    /**
     * INSIDE keeps the border within the shape and shrinks the content area by the border size;
     * OUTSIDE strokes half outside the edge and leaves the content area unchanged.
     */
    @IntDef({BorderPosition.INSIDE, BorderPosition.OUTSIDE})
    @Retention(RetentionPolicy.SOURCE)
    @interface BorderPosition {
        int INSIDE = 0;
        int OUTSIDE = 1;
    }

    /**
     * 设置形状 - 详见枚举类[Shape]
     * @param shape 形状
     */
    void setShape(int shape);
    /**
     * 设置边角统一的角度
     * @param radius 角度
     */
    void setRadius(float radius);
    /**
     * 设置四个边角的角度
     * @param lt 左上角角度
     * @param rt 右上角角度
     * @param lb 左下角角度
     * @param rb 右下角角度
     */
    void setRadius(float lt, float rt, float lb, float rb);
    /**
     * 设置左上、右上边角统一的角度
     * @param radius 角度
     */
    void setRadiusLRT(float radius);
    /**
     * 设置左下、右下边角统一的角度
     * @param radius 角度
     */
    void setRadiusLRB(float radius);
    /**
     * 设置左上、左下边角统一的角度
     * @param radius 角度
     */
    void setRadiusLTB(float radius);
    /**
     * 设置右上、右下边角统一的角度
     * @param radius 角度
     */
    void setRadiusRTB(float radius);
    /**
     * 设置左上、右下边角统一的角度
     * @param radius 角度
     */
    void setRadiusLTRB(float radius);
    /**
     * 设置左下、右上边角统一的角度
     * @param radius 角度
     */
    void setRadiusLBRT(float radius);
    /**
     * 设置各个边角的角度
     * @param radii  角度
     */
    @SuppressWarnings("JavadocReference")
    void setRadii(float[] radii);
    /**
     * 获取各个边角的角度
     * @return 角度{@link #setRadii(float[])}
     */
    float[] getRadii();
    /**
     * 设置边框大小
     * @param size 边框大小
     */
    void setBorderSize(int size);
    /**
     * 设置边框颜色
     * @param color 边框颜色
     */
    void setBorderColor(@ColorInt int color);

    /**
     * 设置边框绘制位置
     * @param position 边框位置
     */
    default void setBorderPosition(@BorderPosition int position) {}

    /**
     * 获取边框绘制位置
     * @return 边框位置
     */
    default int getBorderPosition() {
        // Implementations that do not support border placement report INSIDE, matching the default
        // used by ShapeHelper.
        return BorderPosition.INSIDE;
    }

    /**
     * 设置阴影范围大小
     * @param size 阴影范围大小
     */
    void setShadowRadius(int size);
    /**
     * 设置阴影颜色
     * @param color 阴影颜色
     */
    void setShadowColor(@ColorInt int color);
    /**
     * 设置阴影X偏移
     * @param offsetX 阴影X偏移
     */
    void setShadowOffsetX(int offsetX);
    /**
     * 设置阴影Y偏移
     * @param offsetY 阴影Y偏移
     */
    void setShadowOffsetY(int offsetY);

    /**
     * 设置是否使用硬件加速
     * @param enable  是否启用硬件加速
     */
    void setEnableLayerTypeHardware(@NonNull View view, boolean enable);
}
