/*
 * Maps integer position codes 0 to 9 to enum constants; findGravity returns NONE for any unmatched
 * code, such as 42.
 */
package com.ellevik.ybcomponent.widget.image.enums

/**
 * 指定在图片中显示位置
 */
enum class ImageGravity(val value: Int) {
    NONE(0), TOP(1), CENTER(2), BOTTOM(3), START(4), END(5),
    TOP_START(6), TOP_END(7), BOTTOM_START(8), BOTTOM_END(9);

    companion object{
        fun findGravity(value: Int): ImageGravity {
            return ImageGravity.entries.firstOrNull { it.value == value } ?: NONE
        }
    }
}
