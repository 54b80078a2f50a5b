package com.ellevik.ybcomponent.span;

import android.widget.TextView;

import androidx.annotation.ColorInt;

public interface ITextSpan {
    /**
     * 关键字多种渐变色
     * @param tv            指定的TextView
     * @param text          显示的文本
     * @param keyWords      关键字
     * @param colors        指定的颜色，@ColorInt
     * @param start         字体大小
     * @param end           指定的渐变模式
     */
    void setTextAndHighlight(
            TextView tv, String text, String keyWords,
            @ColorInt int[] colors, int start, int end
    );
    /**
     * 关键字多种渐变色
     * @param tv            指定的TextView
     * @param text          显示的文本
     * @param keyWords      关键字
     * @param colors        指定的颜色，@ColorInt
     * @param start         字体大小
     */
    void setTextAndHighlight(
            TextView tv, String text, String keyWords,
            @ColorInt int[] colors, int start
    );

    /**
     * 关键字渐变两种色
     * @param tv            指定的TextView
     * @param text          显示的文本
     * @param keyWords      关键字
     * @param color         指定的颜色，@ColorInt
     * @param start         字体大小
     * @param end           结束位置
     */
    void setTextAndHighlight(
            TextView tv, String text, String keyWords,
            @ColorInt int color, int start, int end
    );
    /**
     * 关键字渐变两种色
     * @param tv            指定的TextView
     * @param text          显示的文本
     * @param keyWords      关键字
     * @param color         指定的颜色，@ColorInt
     * @param start         字体大小
     */
    void setTextAndHighlight(
            TextView tv, String text, String keyWords,
            @ColorInt int color, int start
    );

    /**
     * 仅需要指定的文本
     * @param tv            指定的TextView
     * @param text          显示的文本
     * @param keyWords      关键字
     * @param start         字体大小
     */
    void setTextAndHighlight(TextView tv, String text, String keyWords, int start);
}
