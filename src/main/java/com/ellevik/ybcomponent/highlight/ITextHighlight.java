package com.ellevik.ybcomponent.highlight;

import android.widget.TextView;

/**
 * Puts msg into tv and colours each keyWord match. Overloads without colour or padding arguments
 * take defaults chosen by the implementation.
 */
public interface ITextHighlight {
    /**
     * 文本,关键字改变前景色和背景色
     * @param tv            文字控件
     * @param msg           高亮文本
     * @param keyWord       关键字
     * @param fgColor       关键字前景色
     * @param bgColor       关键字背景色
     */
    void setTextAndHighlightByForeAndBack(
            TextView tv, String msg, String keyWord,
            int fgColor, int bgColor
    );
    /**
     * 文本,关键字改变前景色和背景色
     * @param tv            文字控件
     * @param msg           高亮文本
     * @param keyWord       关键字
     * @param fgColor       关键字前景色
     * @param bgColor       关键字背景色
     * @param padding       内边距
     */
    void setTextAndHighlightByForeAndBack(
            TextView tv, String msg,String keyWord,
            int fgColor, int bgColor, int padding
    );
    /**
     * 文本,关键字改变前景色和背景色
     * @param tv            文字控件
     * @param msg           高亮文本
     * @param keyWord       关键字
     */
    void setTextAndHighlightByForeAndBack(
            TextView tv, String msg, String keyWord
    );
    /**
     * 文本,关键字背景色并改变字体色
     * @param tv            文字控件
     * @param msg           高亮文本
     * @param keyWord       关键字
     * @param fgColor       关键字前景色
     * @param bgColor       关键字背景色
     */
    void setTextAndHighlightByBackground(
            TextView tv, String msg, String keyWord,
            int fgColor, int bgColor
    );
    /**
     * 文本,关键字背景色并改变字体色
     * @param tv            文字控件
     * @param msg           高亮文本
     * @param keyWord       关键字
     * @param bgColor       关键字背景色
     */
    void setTextAndHighlightByBackground(
            TextView tv, String msg, String keyWord,
            int bgColor
    );
    /**
     * 文本,关键字前景色和背景色
     * @param tv            文字控件
     * @param msg           高亮文本
     * @param keyWord       关键字
     */
    void setTextAndHighlightByBackground(
            TextView tv, String msg, String keyWord
    );

    /**
     * 文本,关键字改变字体色
     * @param tv            文字控件
     * @param msg           高亮文本
     * @param keyWord       关键字
     * @param color         关键字字体色
     * @param flags         附加参数
     */
    void setTextAndHighlight(TextView tv, String msg, String keyWord, int color, int flags);
    /**
     * 文本,关键字改变字体色
     * @param tv            文字控件
     * @param msg           高亮文本
     * @param keyWord       关键字
     * @param color         关键字字体色
     */
    void setTextAndHighlight(TextView tv, String msg, String keyWord, int color);
    /**
     * 文本,关键字改变字体色
     * @param tv            文字控件
     * @param msg           高亮文本
     * @param keyWord       关键字
     */
    void setTextAndHighlight(TextView tv, String msg, String keyWord);
}
