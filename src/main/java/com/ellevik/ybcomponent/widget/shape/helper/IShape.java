/*
 * Re-declares the Shape and BorderPosition constants of the public IShape with the same values, so
 * classes in this package can use the short names while inheriting all of its methods.
 */
package com.ellevik.ybcomponent.widget.shape.helper;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 形状 - 包装类
 */
public interface IShape extends com.ellevik.ybcomponent.widget.shape.IShape {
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
    @IntDef({BorderPosition.INSIDE, BorderPosition.OUTSIDE})
    @Retention(RetentionPolicy.SOURCE)
    @interface BorderPosition {
        int INSIDE = 0;
        int OUTSIDE = 1;
    }
}
