/*
 * Holds process-wide settings for shape views in a lazily created singleton. They are a locale, a
 * flag deciding whether that locale or the view's own direction sets RTL, and a layer type. Fields
 * start as the default locale, RTL off and View.LAYER_TYPE_NONE, and are not synchronized.
 * ShapeHelper reads them in init and applyLayerType, so changes only apply on a helper's next init
 * or layer-type update.
 */
package com.ellevik.ybcomponent.widget.shape.helper;

import android.view.View;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * 形状组件全局设置
 */
public class ShapeConfig {
    /**
     * Sentinel outside the View layer-type values that tells ShapeHelper not to change a view's
     * layer type.
     */
    static final int LAYER_TYPE_SKIP = -1;
    private int mLayerType = View.LAYER_TYPE_NONE;
    private Locale mLocale = Locale.getDefault();
    private boolean mEnableRtlLayout;

    private ShapeConfig() { }

    public static ShapeConfig get() {
        return ShapeConfig.Holder.INSTANCE;
    }

    private static final class Holder {
        private static final ShapeConfig INSTANCE = new ShapeConfig();
    }

    /**
     * 设置语言
     * @param locale 语言环境
     */
    public void setLocale(@Nullable Locale locale) {
        // Null may be stored; ShapeHelper.init then falls back to Locale.getDefault().
        mLocale = locale;
    }

    /**
     * 获取当前语言
     * @return 语言
     */
    public Locale getLocale() {
        return mLocale;
    }

    /**
     * 启用是否支持RTL(从右到左)布局
     */
    public void enableSupportRtlLayout() {
        mEnableRtlLayout = true;
    }

    /**
     * 禁用是否支持RTL(从右到左)布局
     */
    public void disabledSupportRtlLayout() {
        mEnableRtlLayout = false;
    }

    /**
     * 查询是否支持RTL(从右到左)布局
     */
    public boolean isEnableRtlLayout() {
        return mEnableRtlLayout;
    }

    /**
     * 启用全局设置硬件加速
     */
    public void enableHardware() {
        mLayerType = View.LAYER_TYPE_HARDWARE;
    }

    /**
     * 启用全局设置软件加速
     */
    public void enableSoftware() {
        mLayerType = View.LAYER_TYPE_SOFTWARE;
    }

    /**
     * 显示全局设置硬件加速
     */
    public void displayHardware() {
        mLayerType = View.LAYER_TYPE_NONE;
    }

    /**
     * 跳过全局设置硬件加速
     */
    public void skipHardware() {
        mLayerType = LAYER_TYPE_SKIP;
    }

    /**
     * 获取硬件加速状态
     * @return 显示{@link #displayHardware()}
     *         禁用{@link #skipHardware()}
     *         启用{@link #enableHardware()} / {@link #enableSoftware()}
     */
    public int getHardwareStatus() {
        return mLayerType;
    }
}
