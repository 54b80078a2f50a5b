/*
 * Sets text on a TextView with spans over each match of a keyword. Every public overload ends in
 * highlight, passing a Spans factory and span flags; missing colours come from the red and yellow
 * defaults. highlight asks the factory for new span objects per match, because setting the same
 * span object again on a Spannable only moves it. The padded overload uses PaddingBackgroundSpan,
 * which measures and draws the matched text itself.
 */
package com.ellevik.ybcomponent.highlight;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Puts msg into tv with a span on every occurrence of keyWord: a foreground colour, a background
 * colour, or both.
 */
public class TextHighlight implements ITextHighlight {
    //默认关键字前景色
    private static final int DEF_FG_COLOR = Color.RED;
    //默认关键字背景色
    private static final int DEF_BG_COLOR = Color.YELLOW;

    @Override
    public void setTextAndHighlightByForeAndBack(TextView tv, String msg, String keyWord,
                                                 int fgColor, int bgColor) {
        highlight(tv, msg, keyWord, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                () -> new Object[]{new ForegroundColorSpan(fgColor), new BackgroundColorSpan(bgColor)});
    }

    @Override
    public void setTextAndHighlightByForeAndBack(TextView tv, String msg, String keyWord,
                                                 int fgColor, int bgColor, int padding) {
        // One ReplacementSpan carries both colours and the padding, so no separate colour spans
        // are added.
        highlight(tv, msg, keyWord, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                () -> new Object[]{new PaddingBackgroundSpan(fgColor, bgColor, padding)});
    }

    @Override
    public void setTextAndHighlightByForeAndBack(TextView tv, String msg, String keyWord) {
        setTextAndHighlightByForeAndBack(tv, msg, keyWord, DEF_FG_COLOR, DEF_BG_COLOR);
    }

    @Override
    public void setTextAndHighlightByBackground(TextView tv, String msg, String keyWord,
                                                int fgColor, int bgColor) {
        // Gives the same result as the foreground-and-background overload: coloured text on a
        // coloured background.
        setTextAndHighlightByForeAndBack(tv, msg, keyWord, fgColor, bgColor);
    }

    @Override
    public void setTextAndHighlightByBackground(TextView tv, String msg, String keyWord, int bgColor) {
        highlight(tv, msg, keyWord, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                () -> new Object[]{new BackgroundColorSpan(bgColor)});
    }

    @Override
    public void setTextAndHighlightByBackground(TextView tv, String msg, String keyWord) {
        setTextAndHighlightByBackground(tv, msg, keyWord, DEF_BG_COLOR);
    }

    @Override
    public void setTextAndHighlight(TextView tv, String msg, String keyWord, int color, int flags) {
        highlight(tv, msg, keyWord, flags, () -> new Object[]{new ForegroundColorSpan(color)});
    }

    @Override
    public void setTextAndHighlight(TextView tv, String msg, String keyWord, int color) {
        setTextAndHighlight(tv, msg, keyWord, color, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void setTextAndHighlight(TextView tv, String msg, String keyWord) {
        setTextAndHighlight(tv, msg, keyWord, DEF_FG_COLOR);
    }

    /**
     * 给每个关键字加上 spans 新建的一组 span
     */
    private static void highlight(TextView tv, String msg, String keyWord, int flags, Spans spans) {
        // A null view is left alone; an empty message or keyword sets the message with no spans.
        if (tv == null) return;
        if (TextUtils.isEmpty(msg) || TextUtils.isEmpty(keyWord)) {
            tv.setText(msg);
            return;
        }
        SpannableString text = new SpannableString(msg);
        // The search resumes after the end of the last match, so matches never overlap: "aaaa"
        // with keyword "aa" marks 0–2 and 2–4, and "aaa" only 0–2. Matching is case-sensitive.
        for (int i = msg.indexOf(keyWord); i >= 0; i = msg.indexOf(keyWord, i + keyWord.length())) {
            for (Object span : spans.create()) {
                text.setSpan(span, i, i + keyWord.length(), flags);
            }
        }
        tv.setText(text);
    }

    private interface Spans {
        Object[] create();
    }

    /**
     * 带内边距的背景色，文字用前景色绘制
     */
    private static class PaddingBackgroundSpan extends ReplacementSpan {
        private final int mFgColor, mBgColor, mPadding;

        PaddingBackgroundSpan(int fgColor, int bgColor, int padding) {
            mFgColor = fgColor;
            mBgColor = bgColor;
            mPadding = padding;
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                           @Nullable Paint.FontMetricsInt fm) {
            // Width is the rounded text width plus padding on both sides: 40.4 px of text with
            // padding 6 gives 40 + 12 = 52. fm is left as passed.
            return Math.round(paint.measureText(text, start, end)) + mPadding * 2;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, @NonNull Paint paint) {
            // The shared Paint's colour is saved and restored at the end, so text after the span
            // keeps its colour. The background fills from top to bottom over the getSize width,
            // and the text starts mPadding in, on baseline y.
            int color = paint.getColor();
            paint.setColor(mBgColor);
            canvas.drawRect(x, top, x + getSize(paint, text, start, end, null), bottom, paint);
            paint.setColor(mFgColor);
            canvas.drawText(text, start, end, x + mPadding, y, paint);
            paint.setColor(color);
        }
    }
}
