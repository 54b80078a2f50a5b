package com.ellevik.ybcomponent.widget.dialog

import kotlin.jvm.JvmStatic

/**
 * ## Dialog样式模式
 * @property mode Int
 * - 0 兼容模式（V1版本样式）
 * - 1 扩展模式（V2版本增强样式）
 * @property desc String
 * - 兼容模式（V1）：默认模式
 * - 扩展模式（V2）：增强模式
 * @constructor 指定模式值与描述
 */
enum class AttrMode(val mode: Int, val desc: String) {
    DEFAULT(0, "兼容模式（V1）"),
    EXTRA(1, "扩展模式（V2）");

    companion object {
        @JvmStatic
        fun from(mode: Int) = values().firstOrNull {
            it.mode == mode
        } ?: DEFAULT
    }
}
