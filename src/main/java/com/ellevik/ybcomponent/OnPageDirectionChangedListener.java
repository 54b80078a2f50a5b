package com.ellevik.ybcomponent;

/**
 * 滑动方向回调
 */
public interface OnPageDirectionChangedListener {
    /**
     * 用于 Fragment 滑动
     * @param lastIndex         上一个下标
     * @param index             当前新的下标
     * @param direction         当前页面滑动方向（ {@link com.ellevik.ybcomponent.ViewPager.OnPageChangeDirectionListener} 方向）
     * */
    void onPageDirection(int lastIndex, int index, int direction);
    
    /**
     * 用于 View 滑动
     * @param position          当前页面位置
     * @param positionOffset    位置偏移量
     * @param positionPxOffset  位置像素偏移量
     * @param direction         当前页面滑动方向（ {@link com.ellevik.ybcomponent.ViewPager.OnPageChangeDirectionListener} 方向）
     * */
    void onPageDirection(int position, float positionOffset, int positionPxOffset, int direction);
    
    /**
     * 用于 ViewPager 的页面方向回调
     * @param direction 滑动方向（ {@link com.ellevik.ybcomponent.ViewPager.OnPageChangeDirectionListener} 方向）
     * */
    void onPageDirectionChanged(int direction);
}
