package com.ellevik.ybcomponent.widget.dialog

import android.content.DialogInterface
import androidx.annotation.StringRes

/**
 * 一个底部按钮的监听器
 */
interface ButtonListener {
    /**
     *  设置积极按钮（与取消按钮相反）
     *  @param positiveText 按钮文本
     *  @param style 按钮文本样式
     *  @param l 事件监听器
     */
    fun setOnPositiveListener(
        positiveText: String?,
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ): DialogButton?
    /**
     *  设置消极按钮（与确认按钮相反）
     *  @param negativeText 按钮文本
     *  @param style 按钮文本样式
     *  @param l 事件监听器
     */
    fun setOnNegativeListener(
        negativeText: String?,
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ): DialogButton?

    /**
     *  设置积极按钮（与取消按钮相反）
     *  @param positiveText 按钮文本
     *  @param style 按钮文本样式
     */
    fun setOnPositiveListener(
        positiveText: String?,
        style: TextStyle?
    ): DialogButton?
    /**
     *  设置消极按钮（与确认按钮相反）
     *  @param negativeText 按钮文本
     *  @param style 按钮文本样式
     */
    fun setOnNegativeListener(
        negativeText: String?,
        style: TextStyle?
    ): DialogButton?

    /**
     *  设置积极按钮（与取消按钮相反）
     *  @param positiveText 按钮文本
     *  @param l 事件监听器
     */
    fun setOnPositiveListener(
        positiveText: String?,
        l: DialogInterface.OnClickListener?
    ): DialogButton?
    /**
     *  设置消极按钮（与确认按钮相反）
     *  @param negativeText 按钮文本
     *  @param l 事件监听器
     */
    fun setOnNegativeListener(
        negativeText: String?,
        l: DialogInterface.OnClickListener?
    ): DialogButton?

    /**
     *  设置积极按钮（与取消按钮相反）
     *  @param positiveText 按钮文本
     */
    fun setOnPositiveListener(positiveText: String?): DialogButton?
    /**
     *  设置消极按钮（与确认按钮相反）
     *  @param negativeText 按钮文本
     */
    fun setOnNegativeListener(negativeText: String?): DialogButton?

    /**
     *  设置积极按钮（与取消按钮相反）
     *  @param positiveRes 按钮文本（内部取值）
     *  @param style 按钮文本样式
     *  @param l 事件监听器
     */
    fun setOnPositiveListener(
        @StringRes positiveRes:Int,
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ): DialogButton?
    /**
     *  设置消极按钮（与确认按钮相反）
     *  @param negativeRes 按钮文本（内部取值）
     *  @param style 按钮文本样式
     *  @param l 事件监听器
     */
    fun setOnNegativeListener(
        @StringRes negativeRes:Int,
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ): DialogButton?

    /**
     *  设置积极按钮（与取消按钮相反）
     *  @param positiveRes 按钮文本（内部取值）
     *  @param style 按钮文本样式
     */
    fun setOnPositiveListener(
        @StringRes positiveRes:Int,
        style: TextStyle?
    ): DialogButton?
    /**
     *  设置消极按钮（与确认按钮相反）
     *  @param negativeRes 按钮文本（内部取值）
     *  @param style 按钮文本样式
     */
    fun setOnNegativeListener(
        @StringRes negativeRes:Int,
        style: TextStyle?
    ): DialogButton?

    /**
     *  设置积极按钮（与取消按钮相反）
     *  @param positiveRes 按钮文本（内部取值）
     *  @param l 事件监听器
     */
    fun setOnPositiveListener(
        @StringRes positiveRes:Int,
        l: DialogInterface.OnClickListener?
    ): DialogButton?
    /**
     *  设置消极按钮（与确认按钮相反）
     *  @param negativeRes 按钮文本（内部取值）
     *  @param l 事件监听器
     */
    fun setOnNegativeListener(
        @StringRes negativeRes:Int,
        l: DialogInterface.OnClickListener?
    ): DialogButton?

    /**
     *  设置积极按钮（与取消按钮相反）
     *  @param positiveRes 按钮文本（内部取值）
     */
    fun setOnPositiveListener(@StringRes positiveRes:Int): DialogButton?
    /**
     *  设置消极按钮（与确认按钮相反）
     *  @param negativeRes 按钮文本（内部取值）
     */
    fun setOnNegativeListener(@StringRes negativeRes:Int): DialogButton?

    /**
     *  设置积极按钮（与取消按钮相反）
     *  @param style 显示样式
     *  @param l 事件监听器
     */
    fun setOnPositiveListener(
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ): DialogButton?
    /**
     *  设置消极按钮（与确认按钮相反）
     *  @param style 显示样式
     *  @param l 事件监听器
     */
    fun setOnNegativeListener(
        style: TextStyle?,
        l: DialogInterface.OnClickListener?
    ): DialogButton?

    /**
     *  设置积极按钮（与取消按钮相反）
     *  @param l 事件监听器
     */
    fun setOnPositiveListener(l: DialogInterface.OnClickListener?): DialogButton?
    /**
     *  设置消极按钮（与确认按钮相反）
     *  @param l 事件监听器
     */
    fun setOnNegativeListener(l: DialogInterface.OnClickListener?): DialogButton?
}
