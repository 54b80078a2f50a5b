package com.ellevik.ybcomponent.widget.ribbon;

/**
 * 飘带回调接口（播放结束、动画更新/结束、数据更新）
 * @param <T> 回调来源
 * @param <V> 回调值
 */
@FunctionalInterface
public interface OnRibbonCallable<T, V> {
    /**
     * A single method, so a lambda can be passed.
     */
    void call(T t, V v);
}
