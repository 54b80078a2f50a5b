package com.ellevik.ybcomponent.base.adapter.delegate;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.annotation.IntRange;

import com.ellevik.ybcomponent.base.adapter.BaseViewHolder;
import com.ellevik.ybcomponent.base.adapter.IItemData;
import com.ellevik.ybcomponent.base.adapter.IItemDataDao;
import com.ellevik.ybcomponent.base.adapter.IItemHolder;
import com.ellevik.ybcomponent.base.adapter.listener.OnMultiSelectChangeListener;

import java.util.List;

/**
 * Selection state per adapter position, along with the data and holder operations that must keep
 * it aligned.
 */
public interface IDelegateMultiSelect<E extends IItemData, H extends BaseViewHolder>
        extends IItemDataDao<E>,
                IItemHolder<H> {

    /**
     * 托管多选
     * @param v         基础View
     * @param position  索引
     */
    @SuppressLint("ClickableViewAccessibility")
    void delegateMultiView(View v, int position);

    /**
     * 托管多选（Click事件）
     * @param v         基础View
     * @param position  索引
     */
    void delegateMultiViewClick(View v, int position);

    /**
     * 设置item点击操作的类型
     * @param type  0 以切换状态处理<br>
     *              1 只做选中操作（忽略之前的选中状态）<br>
     *              2 只做反选操作
     */
    void setItemClickType(int type);

    /**
     * 设置全局多选状态变化的事件监听
     * @param l     {@link OnMultiSelectChangeListener}
     */
    void setOnMultiSelectChangeListener(OnMultiSelectChangeListener<H> l);

    /**
     * 设置是否开启多选
     * @param enable    true or false
     */
    void setEnableMultiSelect(boolean enable);

    /**
     * 设置是否开启多选，设置false的时候会全部清空选中状态
     * @param enable    true or false
     */
    void setEnableMultiSelectAndInit(boolean enable);

    /**
     * 设置是否自动选中隐藏用的item
     * @param autoSelectHideItem    true or false
     */
    void setAutoSelectHideItem(boolean autoSelectHideItem);

    /**
     * 获取是否开启多选
     * @return  true or false
     */
    boolean isEnableMultiSelect();

    /**
     * 获取已选中的数量
     * @return  已选中的数量
     */
    int getSelectedCount();

    /**
     * 是否全部选中
     * @return  true or false
     */
    boolean isSelectedAll();

    /**
     * 设置最大多选数量
     * @param count 最大多选数量（-1不限制）
     */
    void setMaxMultiSelectCount(@IntRange(from = -1) int count);

    /**
     * 获取最大多选数量
     * @return  maxMultiSelectCount 与 item 数量中的较小值（-1 表示不限制）
     */
    int getMaxMultiSelectCount();

    /**
     * 设置最低选中数量（0不限制）
     * @param count                 最低数量（注意：0为不限制）
     * @param startPosition         从指定位置选中最低数量选项（注意：startPosition==3 从下标4开始选~代表从第4个选中）
     * @param isFirstSelectOfMinCount   是否从左/上边开始选中最低数量
     */
    void setMinMultiSelectCount(@IntRange(from = 0) int count,
                                @IntRange(from = 0) int startPosition,
                                boolean isFirstSelectOfMinCount);

    /**
     * 设置最低选中数量（注意：从左/上边开始选中），具体方法体为 {@link #setMinMultiSelectCount(int, int, boolean)}
     * @param count                 最低数量（注意：0为不限制）
     * @param isFirstSelectOfMinCount   是否从左/上边开始选中最低数量
     */
    void setMinMultiSelectCount(@IntRange(from = 0) int count, boolean isFirstSelectOfMinCount);

    /**
     * Same as the three-argument form, with the fill starting from the top or left.
     */
    void setMinMultiSelectCount(@IntRange(from = 0) int count,
                                @IntRange(from = 0) int startPosition);

    /**
     * Same as the three-argument form with start position 0 (the default until changed) and the
     * fill from the top or left. 0 means no minimum.
     */
    void setMinMultiSelectCount(@IntRange(from = 0) int count);

    /**
     * 获取最低选中数量
     * @return  最低数量（注意：0为不限制）
     */
    int getMinMultiSelectCount();

    /**
     * 是否从最左边（注意：顶部）开始选中
     * @return  true or false
     */
    boolean isFirstSelectOfMinCount();

    /**
     * 获取从指定位置选中最低数量选项
     * @return  从指定位置选中最低数量选项（注意：positionOfSelectCount == 3 从下标4开始选~代表从第4个选中）
     */
    int getStartPositionOfMinCount();

    /**
     * 设置当选中的数量到达限制后是否替换上一个选中的
     * @param select    true or false
     */
    void setReplaceLastSelect(boolean select);

    /**
     * 当选中的数量到达限制后是否替换上一个选中的
     * @return  true or false
     */
    boolean isReplaceLastSelect();

    /**
     * 设置多选状态
     * @param position  索引位置
     * @param enable    true or false
     */
    void setMultiSelectStatus(int position, boolean enable);

    /**
     * 从指定开始位置给指定状态
     * @param position  从指定开始位置（例：startPosition=2 从下标3开始给状态~代表从第3个开始）
     * @param enable    状态
     * @return          true 选中成功  false 选择失败
     */
    boolean setMultiSelectStatusOfFirst(int position, boolean enable);

    /**
     * 从第一条开始给所有状态
     * @param enable    状态
     * @return          true 选中成功  false 选择失败
     */
    boolean setMultiSelectStatusOfFirst(boolean enable);

    /**
     * 从指定结束位置(包含指定)给指定状态
     * @param position  从指定结束位置（例：startPosition=2 从下标3开始给状态~代表从第3个开始）
     * @param enable    状态
     * @return          true 选中成功  false 选择失败
     */
    boolean setMultiSelectStatusOfLast(int position, boolean enable);

    /**
     * 从最后一条开始给所有状态
     * @param enable    状态
     * @return          true 选中成功  false 选择失败
     */
    boolean setMultiSelectStatusOfLast(boolean enable);

    /**
     * 设置所有多选状态
     * @param enable    true or false
     */
    void setMultiSelectStatusAll(boolean enable);

    /**
     * 切换多选状态
     * @param position  索引位置
     */
    void switchMultiSelectStatus(int position);

    /**
     * 切换所有多选状态
     */
    void switchMultiSelectStatusAll();

    /**
     * 获取多选状态
     * @param position  索引位置
     * @return          该索引的多选状态
     */
    boolean getMultiSelectStatus(int position);

    /**
     * 获取多选状态列表
     * @return 多选状态列表
     */
    List<Boolean> getMultiSelectStatusAll();

    /**
     * 获取多选数据列表
     * @return 多选数据列表
     */
    List<E> getMultiSelectDataList();

    /**
     * 是否存在选中的数据
     * @return true or false
     */
    boolean isExistSelect();

    /**
     * 从指定位置添加多选状态
     * @param position  开始添加的位置
     * @param enable    状态
     */
    void addMultiSelectStatus(int position, boolean enable);

    /**
     * 从指定位置添加多选状态（状态默认为 unSelected）
     * @param position  开始添加的位置
     */
    void addMultiSelectStatus(int position);

    /**
     * 在列表的尾部添加指定的状态
     * @param enable    状态
     * @return      true = add successful
     *              false = add fail
     */
    boolean addMultiSelectStatus(boolean enable);

    /**
     * 在列表的尾部添加状态
     * @return      true = add successful
     *              false = add fail
     */
    boolean addMultiSelectStatus();

    /**
     * 移除多选状态
     * @param position  要移除的索引
     * @return          默认是否选中~返回默认没有效验是否成功
     */
    boolean removeMultiSelectStatus(int position);

    /**
     * 移除多选状态
     * @param data  要移除数据
     * @return      默认是否选中~返回默认没有效验是否成功
     */
    boolean removeMultiSelectStatus(E data);

    /**
     * 清空多选状态
     */
    void clearMultiSelectStatus();

    /**
     * 从指定位置添加数据
     * @param position  开始添加的指定位置
     * @param enable    状态
     * @param data      数据
     * @return          true = 方法体执行正常   false = 出现异常
     */
    boolean addItemData(int position, boolean enable, E data);

    /**
     * 从指定位置添加多个数据
     * @param position  开始添加的指定位置
     * @param enable    状态
     * @param data      待添加的数据列表
     * @return          true = 添加成功  false = 添加失败
     */
    boolean addItemData(int position, boolean enable, List<E> data);

    /**
     * 从列表的尾部添加数据
     * @param enable    状态
     * @param data      数据
     * @return          true = 方法体执行正常   false = 出现异常
     */
    boolean addItemData(boolean enable, E data);

    /**
     * 从列表的尾部添加多个数据
     * @param enable    状态
     * @param data      待添加的数据列表
     * @return          true = 添加成功  false = 添加失败
     */
    boolean addItemData(boolean enable, List<E> data);

    /**
     * 通过索引来设置数据
     * @param position  索引位置
     * @param enable    状态
     * @param data      要设置的数据
     * @return          传入的数据
     */
    E setItemData(int position, boolean enable, E data);
}
