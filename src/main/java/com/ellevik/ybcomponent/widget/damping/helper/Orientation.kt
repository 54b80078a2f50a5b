/*
 * Marks an Int as one of two axis constants, kept only in source and not at runtime.
 */
package com.ellevik.ybcomponent.widget.damping.helper

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class Orientation {
    companion object{
        const val HORIZONTAL = 0
        const val VERTICAL = 1
    }
}
