package com.ellevik.ybcomponent.base.adapter;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Read, sort and query operations that go beyond plain item data add and remove.
 */
public interface IAdapterDao<E extends IItemData> extends IItemDataDao<E> {
    /**
     * 获取数据的 hash
     * @param position 数据位置
     * @return hash code
     * */
    int getItemDataHashCode(int position);
    
    /**
     * 获取数据集合的 hash
     * @return hash code
     * */
    int getDataListHashCode();
    
    boolean isEmpty();
    
    /**
     * 对当前数据进行排序
     * @param c 配置
     * */
    void sort(Comparator<? super E> c);
    
    /**
     * 截取集合
     * @param fromPotion 开始位置
     * @param toPotion 结束位置
     * @return 截取后的集合
     * */
    List<E> subList(int fromPotion, int toPotion);
    
    /**
     * 返回该集合是否包含当前新集合
     * @param c 比较的集合
     * @return true 表示包含
     * */
    boolean containsAll(Collection<E> c);
}
