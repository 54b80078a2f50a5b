/*
 * Public facade over the global shape settings. Each method forwards to the single helper-package
 * ShapeConfig instance, and the chainable setters return this facade. Both objects are lazy
 * singletons, so the helper instance is fetched once, when the facade is first built. The settings
 * are process-wide and ShapeHelper reads them in init and applyLayerType, so changes affect
 * helpers initialized or re-applied afterwards.
 */
package com.ellevik.ybcomponent.widget.shape;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * 形状组件全局设置
 * 实际保存对象为包装类{@link #delegate}
 */
@SuppressWarnings({"unused", "UnusedReturnValue"})
public final class ShapeConfig {
    // The facade holds no state of its own; every call reads or writes this shared helper
    // instance.
    private final com.ellevik.ybcomponent.widget.shape.helper.ShapeConfig delegate;
    private ShapeConfig() {
        this.delegate = com.ellevik.ybcomponent.widget.shape.helper.ShapeConfig.get();
    }

    // The JVM creates INSTANCE when Holder is first touched, which happens on the first get(), and
    // class initialization makes that creation thread-safe.
    private static final class Holder {
        private static final ShapeConfig INSTANCE = new ShapeConfig();
    }

    /**
     * 获取唯一实例
     * @return 唯一实例
     */
    public static ShapeConfig get() {
        return ShapeConfig.Holder.INSTANCE;
    }

    /**
     * 设置语言
     * @param locale 语言环境
     * @return       唯一实例
     */
    public ShapeConfig setLocale(@Nullable Locale locale) {
        delegate.setLocale(locale);
        return this;
    }

    /**
     * 获取当前语言
     * @return 语言
     */
    public Locale getLocale() {
        return delegate.getLocale();
    }

    /**
     * 启用是否支持RTL(从右到左)布局
     */
    public void enableSupportRtlLayout() {
        delegate.enableSupportRtlLayout();
    }

    /**
     * 禁用是否支持RTL(从右到左)布局
     */
    public void disabledSupportRtlLayout() {
        delegate.disabledSupportRtlLayout();
    }

    /**
     * 查询是否支持RTL(从右到左)布局
     */
    public boolean isEnableRtlLayout() {
        return delegate.isEnableRtlLayout();
    }

    /**
     * 启用全局设置硬件加速
     * @return 唯一实例
     */
    public ShapeConfig enableHardware() {
        delegate.enableHardware();
        return this;
    }

    /**
     * 显示全局设置硬件加速
     * @return 唯一实例
     */
    public ShapeConfig displayHardware() {
        // Sets View.LAYER_TYPE_NONE; ShapeHelper may still switch to a software layer when a
        // shadow is set below Android P.
        delegate.displayHardware();
        return this;
    }

    /**
     * 跳过全局设置硬件加速
     * @return 唯一实例
     */
    public ShapeConfig skipHardware() {
        // After this, ShapeHelper leaves each view's layer type as it is unless that helper has
        // its own override.
        delegate.skipHardware();
        return this;
    }

    /**
     * 获取硬件加速状态
     * @return View#LAYER_TYPE_NONE .LAYER_TYPE_SOFTWARE .LAYER_TYPE_HARDWARE
     */
    public int getHardwareStatus() {
        // Returns a View.LAYER_TYPE_* constant, or -1 after skipHardware().
        return delegate.getHardwareStatus();
    }
}
