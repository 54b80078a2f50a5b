package com.ellevik.ybcomponent.base.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * {@link ViewPagerAdapter} 适配器回调
 * */
public interface OnViewPagerAdapterListener {
    /**
     * 初始化item View
     * @param   container ViewPager 自身
     * @param   position 位置
     * @param   childCount 当前缓存的 item 数量
     * @return  {@link Object} 缓存的对象（如：View、FragmentItem、自定义封装...）
     * */
    @Nullable
    Object instantiateItem(@NonNull ViewGroup container, int position, int childCount);
    
    /**
     * 销毁item View
     * @param   container ViewPager 自身
     * @param   position 位置
     * @param   childCount 当前缓存的 item 数量
     * @param   object instantiateItem 中返回的对象
     * @return  是否已处理
     * */
    boolean destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object, int childCount);
}
