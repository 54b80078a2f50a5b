package com.ellevik.ybcomponent.base.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Item data operations; the adapter returns null or false on a bad position instead of throwing.
 */
public interface IItemDataDao<E extends IItemData> {
    /**
     * 获取 E 对象
     * @param position 索引
     * @return data
     * */
    @Nullable
    E getItemData(int position);
    
    /**
     * 获取第一个 E 对象
     * @return E，如果为空则返回 {@code null}
     * */
    @Nullable
    E getItemDataOfFirst();
    
    /**
     * 获取最后一个 E 对象
     * @return E，如果为空则返回 {@code null}
     * */
    @Nullable
    E getItemDataOfLast();
    
    /**
     * 获取 E 集合
     * @return E集合
     * */
    @NonNull
    List<E> getDataList();
    
    /**
     * 添加 E 对象
     * @param position  要添加的索引
     * @param data      要添加的数据
     * @return 是否添加成功
     * */
    boolean addItemData(int position, E data);
    
    /**
     * 添加 E 集合
     * @param position  要添加数据的索引
     * @param data      要添加的E集合
     * @return 是否添加成功
     * */
    boolean addItemData(int position, List<E> data);
    
    /**
     * 添加 E 对象
     * @param data 要添加的数据
     * @return 是否添加成功
     * */
    boolean addItemData(E data);
    
    /**
     * 添加 E 集合
     * @param data 要添加的E集合
     * @return 是否添加成功
     * */
    boolean addItemData(List<E> data);
    
    /**
     * 移除并添加E集合<br/>
     * 相当于清空集合后，再彻底添加
     * @param data E集合
     * */
    void setItemData(List<E> data);
    
    /**
     * 在当前位置设置数据
     * @param position  索引
     * @param data      数据
     * @return          原始数据，如果失败则返回 {@code null}
     * */
    E setItemData(int position, E data);
    
    /**
     * 移除 E 对象
     * @param position 要移除的数据索引
     * @return 移除后的原始数据，如果失败则返回 {@code null}
     * */
    E removeItemData(int position);
    
    /**
     * 移除 E 对象
     * @param data 要移除的数据
     * @return 移除后的原始数据，如果失败则返回 {@code null}
     * */
    E removeItemData(E data);
    
    /**
     * 移除 E All 对象
     * */
    void clearItemData();
}
