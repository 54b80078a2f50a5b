package com.ellevik.ybcomponent.widget.dialog;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 生命周期
 */
public interface DialogLifecycle {
    /**
     * 创建
     * @param dialogOption  Dialog 参数
     * @param savedState    保存的状态
     */
    void onCreate(@NonNull DialogOption dialogOption, @Nullable Bundle savedState);

    /**
     * 视图创建
     * @param dialogOption  Dialog 参数
     * @param savedState    保存的状态
     */
    void onViewCreate(@NonNull DialogOption dialogOption, @Nullable Bundle savedState);

    /**
     * 启动
     * @param dialogOption  Dialog 参数
     */
    void onStart(@NonNull DialogOption dialogOption);

    /**
     * 停止
     * @param dialogOption  Dialog 参数
     */
    void onStop(@NonNull DialogOption dialogOption);

    /**
     * 保存状态
     * @param dialogOption  Dialog 参数
     * @param outState      输出状态
     * @return 更新后的输出状态，如果要新增或修改某些状态值则需要返回 outState 本身
     * 如果不想保存自定义状态可返回 null
     */
    @Nullable
    Bundle onSaveInstanceState(@NonNull DialogOption dialogOption, @Nullable Bundle outState);

    /**
     * 恢复状态
     * @param dialogOption  Dialog 参数
     * @param savedState    保存的状态
     */
    void onRestoreInstanceState(@NonNull DialogOption dialogOption, @NonNull Bundle savedState);

}
