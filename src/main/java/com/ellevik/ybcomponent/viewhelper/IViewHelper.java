package com.ellevik.ybcomponent.viewhelper;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;

/**
 * 这是一个万能控件处理类，当然也支持自定义和基于RecyclerView / ListView的内部view设置效果<br/>
 * * 目前支持控件：<br/>
 * * TextView（包含EditText，测试过的有：Button，TextInputLayout），<br/>
 * * ImageView<br/>
 * * View（自定义继承View）<br/>
  */
public interface IViewHelper {
    /**
     * find 控件<br/>
     * * 不用处理强制转换<br/>
     * @param viewId            控件id
     * @param <T>               子类
     * @return T
     */
    @Nullable
    <T extends View> T findView(@IdRes int viewId);
    /**
     * @param viewId            目标控件id
     * @param background        目标控件需要设置的背景
     * @return ViewHelper
     */
    ViewHelper setBackground(@IdRes int viewId,
                             Drawable background);
    /**
     * @param viewId            目标控件id
     * @param color             目标控件需要设置背景色
     * @return ViewHelper
     */
    ViewHelper setBackgroundColor(@IdRes int viewId,
                                  @ColorInt int color);
    /**
     * @param viewId            目标控件id
     * @param resid             目标控件需要设置的背景的资源id
     * @return ViewHelper
     */
    ViewHelper setBackgroundResource(@IdRes int viewId,
                                     @DrawableRes int resid);
    /**
     * 设置背景
     * @param viewId            控件id
     * @param blendMode         目标控件背景混合模式
     * @return ViewHelper
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    ViewHelper setBackgroundTintBlendMode(@IdRes int viewId,
                                          @Nullable BlendMode blendMode);
    /**
     * 设置背景
     * @param viewId            控件id
     * @param tint              目标控件背景色列表
     * @return ViewHelper
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    ViewHelper setBackgroundTintList(@IdRes int viewId,
                                     @Nullable ColorStateList tint);
    /**
     * 设置背景
     * @param viewId            控件id
     * @param mode              目标控件背景过滤模式
     * @return ViewHelper
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    ViewHelper setBackgroundTintMode(@IdRes int viewId,
                                     @Nullable PorterDuff.Mode mode);
    /**
     * 设置View的显示状态
     * @param viewId            目标控件id
     * @param visible           是否正常显示，true：显示；false：不显示
     * @return ViewHelper
     */
    ViewHelper setInvisible(@IdRes int viewId, boolean visible);
    /**
     * 设置View的显示状态
     * @param viewId            目标控件id
     * @param visible           是否正常显示，true：显示；false：不显示
     * @return ViewHelper
     */
    ViewHelper setGone(@IdRes int viewId, boolean visible);

    /**
     * 设置TextView的显示文字
     * @param viewId            目标控件id
     * @param value             设置的文字
     * @return ViewHelper
     */
    ViewHelper setText(@IdRes int viewId, CharSequence value);
    /**
     * @see #setText(int, CharSequence); This comes from {@link TextView#setText(CharSequence)}
     * @param viewId            目标控件id
     * @param text              目标文字
     * @return ViewHelper
     */
    ViewHelper setText(@IdRes int viewId, String text);
    /**
     * @see #setText(int, CharSequence); This comes from {@link TextView#setText(char[], int, int)}
     * @param viewId            目标控件id
     * @param text              目标文字
     * @param start             待选取文字的起始位置
     * @param len               待选取的文字长度
     * @return ViewHelper
     */
    ViewHelper setText(@IdRes int viewId,
                       char[] text, int start, int len);
    /**
     * @see #setText(int, CharSequence); This comes from {@link TextView#setText(int)}
     * @param viewId            目标控件id
     * @param resid             目标文字资源id
     * @return ViewHelper
     */
    ViewHelper setText(@IdRes int viewId, @StringRes int resid);
    /**
     * @see #setText(int, CharSequence); This comes from {@link TextView#setText(int, BufferType)}
     * @param viewId            目标控件id
     * @param resid             目标文字资源id
     * @param type              该文字的存取类型
     * @return ViewHelper
     */
    ViewHelper setText(@IdRes int viewId,
                       @StringRes int resid, TextView.BufferType type);

    /**
     * 设置TextView文字的字体大小
     * @param viewId            目标控件id
     * @param size              目标文字大小 范围: >= 0
     * @return ViewHelper
     */
    ViewHelper setTextSize(@IdRes int viewId, float size);
    /**
     * @see #setTextSize(int, float) This comes from {@link TextView#setTextSize(int, float)}
     * @param viewId            目标控件id
     * @param unit              {@link android.util.TypedValue#COMPLEX_UNIT_PX},文字大小单位
     * @param size              目标文字大小 范围: >= 0
     * @return ViewHelper
     */
    ViewHelper setTextSize(@IdRes int viewId, int unit, float size);

    /**
     * 设置TextView文字的字体颜色
     * @param viewId            目标控件id
     * @param color             指定的颜色，@ColorInt
     * @return ViewHelper
     */
    ViewHelper setTextColor(@IdRes int viewId, @ColorInt int color);
    /**
     * 设置TextView文字的字体
     * @param viewId            目标控件id
     * @param typeface          可设置为「null」不修改文字字体
     * @return ViewHelper
     */
    ViewHelper setTypeface(@IdRes int viewId, @Nullable Typeface typeface);
    /**
     * 设置TextView文字的字体
     * @param viewId             目标控件id
     * @param typeface           可设置为「null」不修改文字字体
     * @param style              指定的风格，支持以下模式：
     *                           {@link Typeface#BOLD}
     *                           {@link Typeface#ITALIC}
     *                           {@link Typeface#BOLD_ITALIC}
     * @return ViewHelper
     */
    ViewHelper setTypeface(@IdRes int viewId,
                           @Nullable Typeface typeface, int style);
    /**
     * 设置TextView的提示文字
     * @param viewId            目标控件id
     * @param value             目标文字
     * @return ViewHelper
     */
    ViewHelper setHint(@IdRes int viewId, CharSequence value);
    /**
     * @see #setHint(int, CharSequence); This comes from {@link TextView#setHint(int)}
     * @param viewId            目标控件id
     * @param resid             目标文字资源id
     * @return ViewHelper
     */
    ViewHelper setHint(@IdRes int viewId, @StringRes int resid);
    /**
     * 设置TextView提示文字的颜色
     * @param viewId            目标控件id
     * @param colors            指定的颜色样式
     * @return ViewHelper
     */
    ViewHelper setHintTextColor(@IdRes int viewId, ColorStateList colors);
    /**
     * 设置TextView提示文字的颜色
     * @param viewId            目标控件id
     * @param color             指定的颜色，@ColorInt
     * @return ViewHelper
     */
    ViewHelper setHintTextColor(@IdRes int viewId,
                                @ColorInt int color);
    /**
     * 设置TextView的链接是否可点击
     * @param viewId            目标控件id
     * @param clickable         设置为开启或关闭链接可点击
     * @return ViewHelper
     */
    ViewHelper setLinksClickable(@IdRes int viewId, boolean clickable);
    /**
     * 设置TextView链接文字的颜色
     * @param viewId            目标控件id
     * @param colors            指定的颜色样式
     * @return ViewHelper
     */
    ViewHelper setLinkTextColor(@IdRes int viewId, ColorStateList colors);
    /**
     * 设置TextView链接文字的颜色
     * @param viewId            目标控件id
     * @param color             指定的颜色，@ColorInt
     * @return ViewHelper
     */
    ViewHelper setLinkTextColor(@IdRes int viewId,
                                @ColorInt int color);
    /**
     * 设置TextView的自动链接掩码
     * @param viewId            目标控件id
     * @param mask              指定的链接匹配掩码，可以是以下值的组合，例如{@link Linkify#WEB_URLS},
     *                          如果0肯定没有
     * @return ViewHelper
     */
    ViewHelper setAutoLinkMask(@IdRes int viewId, int mask);
    /**
     * @param viewId            目标控件id
     * @param resId             目标图片资源id
     * @return ViewHelper
     */
    ViewHelper setImageResource(@IdRes int viewId, @DrawableRes int resId);

    /**
     * 设置图片的透明度
     * @param viewId            目标控件id
     * @param alpha             The alpha value to set, between 0 and 255.
     * @return ViewHelper
     */
    ViewHelper setImageAlpha(@IdRes int viewId, int alpha);
    /**
     * @param viewId           目标控件id
     * @param bitmap           目标位图
     * @return ViewHelper
     */
    ViewHelper setImageBitmap(@IdRes int viewId, Bitmap bitmap);
    /**
     * @param viewId           目标控件id
     * @param drawable         需要设置的图片s
     * @return ViewHelper
     */
    ViewHelper setImageDrawable(@IdRes int viewId, @Nullable Drawable drawable);
    /**
     * @param viewId            目标控件id
     * @param icon              需要设置的图标
     * @return ViewHelper
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    ViewHelper setImageIcon(@IdRes int viewId,
                            @Nullable Icon icon);
    /**
     * 需要动画干涩使用此功能
     * @param viewId            目标控件id
     * @param level             动画的级别，请详细参考相关文档
     * @return ViewHelper
     */
    ViewHelper setImageLevel(@IdRes int viewId, int level);
    /**
     * @param viewId            控件id
     * @param matrix            目标View的转换矩阵
     * @return ViewHelper
     */
    ViewHelper setImageMatrix(@IdRes int viewId, Matrix matrix);

    /**
     * 设置View的显示状态
     * @param viewId            控件id
     * @param state             需要设置的状态
     * @param merge             true：合并现有状态，否则替换
     * @return ViewHelper
     */
    ViewHelper setImageState(@IdRes int viewId, int[] state, boolean merge);

    /**
     * 设置图片着色
     * @param viewId            控件id
     * @param blendMode         目标控件图片混合模式
     * @return ViewHelper
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    ViewHelper setImageTintBlendMode(@IdRes int viewId,
                                     @Nullable BlendMode blendMode);
    /**
     * 设置图片着色
     * @param viewId            控件id
     * @param tint              目标控件图片着色列表
     * @return ViewHelper
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    ViewHelper setImageTintList(@IdRes int viewId,
                                @Nullable ColorStateList tint);
    /**
     * 设置图片着色
     * @param viewId            控件id
     * @param mode              目标控件图片着色过滤模式
     * @return ViewHelper
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    ViewHelper setImageTintMode(@IdRes int viewId,
                                @Nullable PorterDuff.Mode mode);

    /**
     * @param viewId            目标控件id
     * @param uri               目标控件需要设置的uri
     * @return ViewHelper
     */
    ViewHelper setImageURI(@IdRes int viewId, @Nullable Uri uri);
    /**
     * @param viewId            目标控件id
     * @param scaleType         目标控件需要设置的类型
     * @return ViewHelper
     */
    ViewHelper setScaleType(@IdRes int viewId,
                            ImageView.ScaleType scaleType);
    /*
     * 以下代码仅适用于ImageView
     */
    /**
     * 以矩阵方式显示图片
     * @param viewId            目标控件id
     * @return ViewHelper
     */
    ViewHelper setScaleMatrix(@IdRes int viewId);
    /**
     * scale（拉伸）填充自己的宽高，不保留图片的长宽比
     * @param viewId            目标控件id
     * @return ViewHelper
     */
    ViewHelper setScaleFitXY(@IdRes int viewId);
    /**
     * 等比缩放，靠起始位置显示
     * @param viewId            目标控件id
     * @return ViewHelper
     */
    ViewHelper setScaleFitStart(@IdRes int viewId);
    /**
     * 等比缩放，居中显示
     * @param viewId            目标控件id
     * @return ViewHelper
     */
    ViewHelper setScaleFitCenter(@IdRes int viewId);
    /**
     * 等比缩放，靠结束位置显示
     * @param viewId            目标控件id
     * @return ViewHelper
     */
    ViewHelper setScaleFitEnd(@IdRes int viewId);
    /**
     * center Drawable以原始大小显示在ImageView的中央
     * @param viewId            目标控件id
     * @return ViewHelper
     */
    ViewHelper setScaleCenter(@IdRes int viewId);
    /**
     * 裁剪（剪切）<br/>
     * 缩放填充在自己视图宽高和图片长宽比也会一致 <br/>
     * 说白了就是让图片居中充满viewId <br/>
     * @param viewId            目标控件id
     * @return ViewHelper
     */
    ViewHelper setScaleCenterCrop(@IdRes int viewId);
    /**
     * 等比缩放至完整显示在视图内并居中
     * @param viewId            目标控件id
     * @return ViewHelper
     */
    ViewHelper setScaleCenterInside(@IdRes int viewId);

    /**
     * 设置颜色过滤器
     * @param viewId             目标控件id
     * @param color              颜色
     * @param mode               颜色过滤模式
     * @return ViewHelper
     */
    ViewHelper setColorFilter(@IdRes int viewId, int color,
                              PorterDuff.Mode mode);
    /**
     * 设置颜色过滤器
     * @param viewId             目标控件id
     * @param color              颜色
     * @return ViewHelper
     */
    ViewHelper setColorFilter(@IdRes int viewId, int color);
    /**
     * 设置颜色过滤器
     * @param viewId             目标控件id
     * @param filter             颜色过滤器
     * @return ViewHelper
     */
    ViewHelper setColorFilter(@IdRes int viewId, ColorFilter filter);
}
