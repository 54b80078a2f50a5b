package com.ellevik.ybcomponent.base.adapter.delegate;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ellevik.ybcomponent.base.adapter.BaseRecyclerViewAdapter;
import com.ellevik.ybcomponent.base.adapter.BaseViewHolder;
import com.ellevik.ybcomponent.base.adapter.HolderStatus;
import com.ellevik.ybcomponent.base.adapter.IItemData;
import com.ellevik.ybcomponent.base.adapter.ItemClickType;
import com.ellevik.ybcomponent.base.adapter.listener.IMultiSelectListener;
import com.ellevik.ybcomponent.base.adapter.listener.OnMultiSelectChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 带多选的基础代理类
 */
public class DelegateMultiSelect<E extends IItemData, H extends BaseViewHolder>
        extends BaseDelegateAdapter<E, H>
        implements IDelegateMultiSelect<E, H> {
    private List<Boolean> mStatusList = new ArrayList<>();
    private boolean isEnableMultiSelect = true,  //是否开启多选
                    isSelectedAll = false,      //是否全选
                    isReplaceLastSelect = true, //当选中数量到达限制数量后是否替换上次选中的选项
                    //是否从左边开始选中~否则从右边选中~（注意：该项只作用于最低选项，最大选中不作限制）
                    isFirstSelectOfMinCount = true,
                    //自动选中隐藏的item（默认关闭）
                    isAutoSelectHideItem = false;
    //是否进行最低限制选中数量，如果小于该值则自动选中（之前没有一条选中则全部选中，否则只选择差值的那部分从上/下开始选较好
    private int     mStartPositionOfMinCount = 0,   //从指定位置选中最低数量选项（positionOfSelectCount == 3 从下标4开始选~代表从第4个选中）
                    mLastSelectPosition = -1,       //上一次选中的选项
                    mMaxMultiSelectCount = -1,      //最大多选数量（-1不限制）
                    mMinMultiSelectCount = 0,       //最低多选数量（0不限制）
                    mSelectedCount = 0,             //已经选中的数量
                    mItemClickType = ItemClickType.SWITCH; //触发item选择的类型
    private OnMultiSelectChangeListener<H> mOnMultiChangeListener;
    private IMultiSelectListener<H> mIMultiListener;

    /**
     * 创建 {@link DelegateMultiSelect}
     * @return {@link DelegateMultiSelect}
     * @param <E>   继承至 {@link IItemData}
     * @param <H>   继承至 {@link androidx.recyclerview.widget.RecyclerView.ViewHolder}
     */
    public static <E extends IItemData, H extends BaseViewHolder> DelegateMultiSelect<E, H> create() {
        return new DelegateMultiSelect<>();
    }

    /**
     * 初始化 {@link DelegateMultiSelect}
     * @param l         {@link IMultiSelectListener}
     * @return          {@link BaseDelegateAdapter}
     */
    public BaseDelegateAdapter<E, H> init(IMultiSelectListener<H> l) {
        this.mIMultiListener = l;
        return this;
    }

    /**
     * 初始化 Adapter
     * @param adapter   {@link BaseRecyclerViewAdapter}
     */
    @Override
    public void initAdapter(@NonNull BaseRecyclerViewAdapter<E, H> adapter) {
        super.initAdapter(adapter);
        syncMultiStatusSize();
    }

    /**
     * item click 事件
     * @param position  索引位置
     */
    public void onItemClick(int position) {
        if(!isEnableMultiSelect) return;
        // Unknown types do nothing.
        switch (mItemClickType) {
            case ItemClickType.SWITCH:     //切换选中状态
                switchMultiSelectStatus(position);
                break;
            case ItemClickType.ENABLE:     //只做选中操作
                setMultiSelectStatus(position, true);
                break;
            case ItemClickType.DISABLE:    //只做反选操作
                setMultiSelectStatus(position, false);
                break;
            default:
                break;
        }
    }

    /**
     * item 绑定事件
     * @param h         继承至 {@link androidx.recyclerview.widget.RecyclerView.ViewHolder}
     * @param position  索引位置
     */
    @Override
    public void onBindViewHolder(@NonNull H h, int position) {
        // Resync before reading state, because items may have changed since the last bind.
        syncMultiStatusSize();
        checkSizeOfMaxAndMin();
        //隐藏的item自动设为选中状态
        if(isAutoSelectHideItem && !h.isShow())
            setMultiSelectStatus(position, true, false, false);
        if(mIMultiListener != null)
            mIMultiListener.onBindViewHolder(h, position, getMultiSelectStatus(position));
    }

    /**
     * item status 事件
     * @param h             继承至 {@link androidx.recyclerview.widget.RecyclerView.ViewHolder}
     * @param position      索引位置
     * @param holderStatus  holder 状态（1 时处理）
     */
    @Override
    public void onHolderChange(@NonNull H h, int position, int holderStatus) {
        // Only holder status 1 is handled. Other statuses are ignored.
        if(holderStatus != HolderStatus.ATTACHED) return;
        if(!isEnableMultiSelect || getAdapter().getItemCount() <= 0) return;
        fillMultiStatus();
        // Applies the minimum after filling, so a newly populated list starts with the required
        // selections.
        updateMultiStatusReachMin();
        // Reported as not user-triggered, because it comes from a holder change.
        notifyChange(h, position, getMultiSelectStatus(position), false);
    }

    /**
     * 托管多选
     * @param v         基础View
     * @param position  索引
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void delegateMultiView(View v, int position) {
        if(v == null) return;
        //如是否为CompoundButton，则可复用Check状态
        if(v instanceof CompoundButton)
            ((CompoundButton) v).setOnCheckedChangeListener((buttonView, isChecked) ->
                    setMultiSelectStatus(position, isChecked));
        else
            v.setOnTouchListener((v1, e) -> {
                // Toggles on finger up and returns false, so the touch is not consumed and normal
                // click handling still runs.
                if(e.getAction() == MotionEvent.ACTION_UP)
                    switchMultiSelectStatus(position);
                return false;
            });
    }

    /**
     * 托管多选（Click事件）
     * @param v         基础View
     * @param position  索引
     */
    @Override
    public void delegateMultiViewClick(View v, int position) {
        v.setOnClickListener(v1 -> switchMultiSelectStatus(position));
    }

    /**
     * 设置item点击操作的类型
     * @param type  0 以切换状态处理<br>
     *              1 只做选中操作（忽略之前的选中状态）<br>
     *              2 只做反选操作
     */
    @Override
    public void setItemClickType(int type) {
        this.mItemClickType = type;
    }

    /**
     * 设置全局多选状态变化的事件监听
     * @param l {@link OnMultiSelectChangeListener}
     */
    @Override
    public void setOnMultiSelectChangeListener(OnMultiSelectChangeListener<H> l) {
        this.mOnMultiChangeListener = l;
    }

    /**
     * 设置是否开启多选
     * @param enable    true or false
     */
    @Override
    public void setEnableMultiSelect(boolean enable) {
        this.isEnableMultiSelect = enable;
    }

    @Override
    public void setEnableMultiSelectAndInit(boolean enable) {
        setEnableMultiSelect(enable);
        if(enable) return;
        // Disabling clears every slot directly, without listener callbacks, then recomputes the
        // cached count and the all-selected flag.
        for (int i = 0; i < mStatusList.size(); i++)
            try {
                mStatusList.set(i, false);
            }catch (Exception e) {
                e.printStackTrace();
            }
        recalculateMultiStatusState();
    }

    /**
     * 设置是否自动选中隐藏用的item
     * @param autoSelectHideItem    true or false
     */
    @Override
    public void setAutoSelectHideItem(boolean autoSelectHideItem) {
        this.isAutoSelectHideItem = autoSelectHideItem;
    }

    /**
     * 获取是否开启多选
     * @return  true or false
     */
    @Override
    public boolean isEnableMultiSelect() {
        return isEnableMultiSelect;
    }

    /**
     * 获取已选中的数量
     * @return  已选中的数量
     */
    @Override
    public int getSelectedCount() {
        return mSelectedCount;
    }

    /**
     * 是否全部选中
     * @return  true or false
     */
    @Override
    public boolean isSelectedAll() {
        return isSelectedAll;
    }

    /**
     * 设置最大多选数量
     * @param count 最大多选数量（-1不限制）
     */
    @Override
    public void setMaxMultiSelectCount(@IntRange(from = -1) int count) {
        this.mMaxMultiSelectCount = count;
    }

    /**
     * 获取最大多选数量
     * @return  {@link #mMaxMultiSelectCount} 与 item 数量中的较小值（-1 表示不限制）
     */
    @Override
    public int getMaxMultiSelectCount() {
        int count = getAdapter().getItemCount();
        // Math.min keeps -1 as "no limit", since -1 is below any count. Otherwise it caps by the
        // item count. Example: max 5 with 3 items gives 3.
        return Math.min(mMaxMultiSelectCount, count);
    }

    /**
     * 设置最低选中数量（0不限制）
     * @param count                 最低数量（注意：0为不限制）
     * @param startPosition         从指定位置选中最低数量选项（注意：startPosition==3 从下标4开始选~代表从第4个选中）
     * @param isFirstSelectOfMinCount   是否从左/上边开始选中最低数量
     */
    @Override
    public void setMinMultiSelectCount(@IntRange(from = 0) int count,
                                       @IntRange(from = 0) int startPosition,
                                       boolean isFirstSelectOfMinCount) {
        this.mMinMultiSelectCount = count;
        this.mStartPositionOfMinCount = startPosition;
        this.isFirstSelectOfMinCount = isFirstSelectOfMinCount;
    }

    /**
     * 设置最低选中数量（注意：从左/上边开始选中），具体方法体为 {@link #setMinMultiSelectCount(int, int, boolean)}
     * @param count                 最低数量（注意：0为不限制）
     * @param isFirstSelectOfMinCount   是否从左/上边开始选中最低数量
     */
    @Override
    public void setMinMultiSelectCount(@IntRange(from = 0) int count, boolean isFirstSelectOfMinCount) {
        setMinMultiSelectCount(count, mStartPositionOfMinCount, isFirstSelectOfMinCount);
    }

    /**
     * 设置最低选中数量，具体方法体为 {@link #setMinMultiSelectCount(int, int, boolean)}
     * @param count                 最低数量（注意：0为不限制）
     * @param startPosition         从指定位置选中最低数量选项（注意：startPosition==3 从下标4开始选~代表从第4个选中）
     */
    @Override
    public void setMinMultiSelectCount(@IntRange(from = 0) int count,
                                       @IntRange(from = 0) int startPosition) {
        setMinMultiSelectCount(count, startPosition, true);
    }

    /**
     * 设置最低选中数量，具体方法体为 {@link #setMinMultiSelectCount(int, int, boolean)}
     * @param count     最低数量（注意：0为不限制）
     */
    @Override
    public void setMinMultiSelectCount(@IntRange(from = 0) int count) {
        setMinMultiSelectCount(count, true);
    }

    /**
     * 获取最低选中数量
     * @return  最低数量（注意：0为不限制）
     */
    @Override
    public int getMinMultiSelectCount() {
        return mMinMultiSelectCount;
    }

    /**
     * 是否从最左边（注意：顶部）开始选中
     * @return  true or false
     */
    @Override
    public boolean isFirstSelectOfMinCount() {
        return isFirstSelectOfMinCount;
    }

    /**
     * 获取从指定位置选中最低数量选项
     * @return  从指定位置选中最低数量选项（注意：positionOfSelectCount == 3 从下标4开始选~代表从第4个选中）
     */
    @Override
    public int getStartPositionOfMinCount() {
        return mStartPositionOfMinCount;
    }

    /**
     * 设置当选中的数量到达限制后是否替换上一个选中的
     * @param select    true or false
     */
    @Override
    public void setReplaceLastSelect(boolean select) {
        this.isReplaceLastSelect = select;
    }

    /**
     * 当选中的数量到达限制后是否替换上一个选中的
     * @return  true or false
     */
    @Override
    public boolean isReplaceLastSelect() {
        return isReplaceLastSelect;
    }

    /**
     * 设置多选状态
     * @param position  索引位置
     * @param enable    true or false
     */
    @Override
    public void setMultiSelectStatus(int position, boolean enable) {
        setMultiSelectStatus(position, enable, true, true);
    }

    /**
     * 从指定开始位置给指定状态
     * @param position  从指定开始位置（例：startPosition=2 从下标3开始给状态~代表从第3个开始）
     * @param enable    状态
     * @return          true 选中成功  false 选择失败
     */
    @Override
    public boolean setMultiSelectStatusOfFirst(int position, boolean enable) {
        return setMultiSelectStatusOfFirst(position, enable, true);
    }

    /**
     * 从第一条开始给所有状态
     * @param enable    状态
     * @return          true 选中成功  false 选择失败
     */
    @Override
    public boolean setMultiSelectStatusOfFirst(boolean enable) {
        return setMultiSelectStatusOfFirst(0, enable);
    }


    /**
     * 从指定结束位置(包含指定)给指定状态
     * @param position  从指定结束位置（例：endPosition=2 从下标3开始给状态~代表从第3个开始）
     * @param enable    状态
     * @return          true 选中成功  false 选择失败
     */
    @Override
    public boolean setMultiSelectStatusOfLast(int position, boolean enable) {
        return setMultiSelectStatusOfLast(position, enable, true);
    }

    /**
     * 从最后一条开始给所有状态
     * @param enable    状态
     * @return          true 选中成功  false 选择失败
     */
    @Override
    public boolean setMultiSelectStatusOfLast(boolean enable) {
        return setMultiSelectStatusOfLast(mStatusList.size() - 1, enable);
    }

    /**
     * 设置所有多选状态
     * @param enable    true or false
     */
    @Override
    public void setMultiSelectStatusAll(boolean enable) {
        // Selecting walks forward and stops once the maximum is reached, so the earliest items
        // win. Clearing walks backward over every item. isCancelLastSelect is false here, so a
        // bulk select never un-selects an earlier item.
        for (int i = enable ? 0 : mStatusList.size() - 1;
             enable ? i < mStatusList.size() : i >= 0;
             i = enable ? i + 1 : i - 1)
            if(enable && isMultiSelectReachMax() == 1) break;
            else setMultiSelectStatus(i, enable, false, true);
    }

    /**
     * 切换多选状态
     * @param position  索引位置
     */
    @Override
    public void switchMultiSelectStatus(int position) {
        setMultiSelectStatus(position, !getMultiSelectStatus(position));
    }

    /**
     * 切换所有多选状态
     */
    @Override
    public void switchMultiSelectStatusAll() {
        setMultiSelectStatusAll(!isSelectedAll);
    }

    /**
     * 获取多选状态
     * @param position  索引位置
     * @return          该索引的多选状态
     */
    @Override
    public boolean getMultiSelectStatus(int position) {
        syncMultiStatusSize();
        // An index must pass both the adapter check and the local bounds, so out-of-range
        // positions read as unselected.
        return getAdapter().checkPosition(position) &&
                position >= 0 && position < mStatusList.size() &&
                mStatusList.get(position);
    }

    /**
     * 获取多选状态列表
     * @return 多选状态列表
     */
    @Override
    public List<Boolean> getMultiSelectStatusAll() {
        syncMultiStatusSize();
        // Returns a copy, so callers cannot alter the internal states.
        return new ArrayList<>(mStatusList);
    }

    /**
     * 获取多选数据列表
     * @return 多选数据列表
     */
    @Override
    public List<E> getMultiSelectDataList() {
        List<E> dataList = new ArrayList<>();
        // Iterates status indices and reads the data list at the same index, so both lists must
        // have the same length.
        for(int i = 0; i < mStatusList.size(); i++)
            if(getMultiSelectStatus(i)) dataList.add(getAdapter().getDataList().get(i));
        return dataList;
    }

    /**
     * 是否存在选中的数据
     * @return true or false
     */
    @Override
    public boolean isExistSelect() {
        for(int i = 0; i < mStatusList.size(); i++)
            if(getMultiSelectStatus(i))
                return true;
        return false;
    }

    /**
     * 从指定位置添加多选状态
     * @param position  开始添加的位置
     * @param enable    状态
     */
    @Override
    public void addMultiSelectStatus(int position, boolean enable) {
        addStatus(position, enable);
    }

    /**
     * 从指定位置添加多选状态（状态默认为 unSelected）
     * @param position  开始添加的位置
     */
    @Override
    public void addMultiSelectStatus(int position) {
        addStatus(position, false);
    }

    /**
     * 添加状态，特殊情况下添加（例：两次add的position为相同时，索引位置没有值默认[false]）
     * @param position  开始添加的位置
     * @param enable    状态
     */
    private void addStatus(int position, boolean enable) {
        try {
            if(position < 0) return;
            // If the position is past the end, pad by appending `enable` one slot at a time, then
            // recurse until the position equals the size. Example: size 2, position 4 appends at 2
            // and 3, then inserts at 4. The padded slots therefore take `enable`, not false.
            if(position > mStatusList.size()) {
                mStatusList.add(enable);
                addStatus(position, enable);
                return;
            }
            // Insert, not set: every later status shifts by one, keeping it aligned with data
            // inserted at the same index.
            mStatusList.add(position, enable);
            recalculateMultiStatusState();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 在列表的尾部添加指定的状态
     * @param enable    状态
     * @return      true = add successful
     *              false = add fail
     */
    @Override
    public boolean addMultiSelectStatus(boolean enable) {
        boolean isAdded = mStatusList.add(enable);
        recalculateMultiStatusState();
        return isAdded;
    }

    /**
     * 在列表的尾部添加状态
     * @return      true = add successful
     *              false = add fail
     */
    @Override
    public boolean addMultiSelectStatus() {
        return addMultiSelectStatus(false);
    }

    /**
     * 移除多选状态
     * @param position  要移除的索引
     * @return          默认是否选中~返回默认没有效验是否成功
     */
    @Override
    public boolean removeMultiSelectStatus(int position) {
        if(position < 0 || position >= mStatusList.size()) return false;
        // Boolean remove returns the removed element, meaning whether that item was selected, not
        // whether the removal succeeded.
        boolean wasSelected = mStatusList.remove(position);
        recalculateMultiStatusState();
        return wasSelected;
    }

    /**
     * 移除多选状态
     * @param data  要移除数据
     * @return      默认是否选中~返回默认没有效验是否成功
     */
    @Override
    public boolean removeMultiSelectStatus(E data) {
        // Resolves data to its position. An out-of-range result is rejected by the bounds check.
        return removeMultiSelectStatus(getAdapter().getItemDataPosition(data));
    }

    /**
     * 清空多选状态
     */
    @Override
    public void clearMultiSelectStatus() {
        mStatusList.clear();
        recalculateMultiStatusState();
    }

    /**
     * 通过索引来获取数据（注意：没有数据或索引位置在范围之外将会返回null，所以判断为null时不要断言）
     * @param position  索引位置
     * @return          该索引数据
     */
    @Nullable
    @Override
    public E getItemData(int position) {
        return getAdapter().getItemData(position);
    }

    /**
     * 从第一条获取数据
     * @return  第一条数据（注意：没有数据或索引位置在范围之外将会返回null，所以判断为null时不要断言）
     */
    @Nullable
    @Override
    public E getItemDataOfFirst() {
        return getAdapter().getItemDataOfFirst();
    }

    /**
     * 从最后获取一条数据
     * @return  最后一条数据（注意：没有数据或索引位置在范围之外将会返回null，所以判断为null时不要断言）
     */
    @Nullable
    @Override
    public E getItemDataOfLast() {
        return getAdapter().getItemDataOfLast();
    }

    /**
     * 获取数据列表
     * @return  数据列表
     */
    @NonNull
    @Override
    public List<E> getDataList() {
        return getAdapter().getDataList();
    }

    /**
     * 从指定位置添加数据
     * @param position  开始添加的指定位置
     * @param enable    状态
     * @param data      数据
     * @return          true = 方法体执行正常   false = 出现异常
     */
    @Override
    public boolean addItemData(int position, boolean enable, E data) {
        // Only the status list changes here. The data argument is not used.
        addMultiSelectStatus(position, enable);
        return true;
    }

    /**
     * 从指定位置添加多个数据
     * @param position  开始添加的指定位置
     * @param enable    状态
     * @param data      待添加的数据列表
     * @return          true = 添加成功  false = 添加失败
     */
    @Override
    public boolean addItemData(int position, boolean enable, List<E> data) {
        if(data == null || data.size() == 0) return false;
        for (int i = 0; i < data.size(); i++)
            addMultiSelectStatus(position, enable);
        return true;
    }

    /**
     * 从列表的尾部添加数据
     * @param enable    状态
     * @param data      数据
     * @return          true = 方法体执行正常   false = 出现异常
     */
    @Override
    public boolean addItemData(boolean enable, E data) {
        addMultiSelectStatus(enable);
        return true;
    }

    /**
     * 从列表的尾部添加多个数据
     * @param enable    状态
     * @param data      待添加的数据列表
     * @return          true = 添加成功  false = 添加失败
     */
    @Override
    public boolean addItemData(boolean enable, List<E> data) {
        if(data == null || data.size() == 0) return false;
        for (int i = 0; i < data.size(); i++)
            addMultiSelectStatus(enable);
        return true;
    }

    /**
     * 从指定位置添加数据（默认 unSelected)
     * @param position  开始添加的指定位置
     * @param data      数据
     * @return          true = 方法体执行正常   false = 出现异常
     */
    @Override
    public boolean addItemData(int position, E data) {
        return addItemData(position, false, data);
    }

    /**
     * 从指定位置添加多个数据（默认 unSelected)
     * @param position      待添加的指定位置
     * @param data          待添加的数据列表
     * @return              true = 添加成功  false = 添加失败
     */
    @Override
    public boolean addItemData(int position, List<E> data) {
        return addItemData(position, false, data);
    }

    /**
     * 从列表的尾部添加数据（默认 unSelected)
     * @param data  数据
     * @return      true = 方法体执行正常   false = 出现异常
     */
    @Override
    public boolean addItemData(E data) {
        return addItemData(false, data);
    }

    /**
     * 从列表的尾部添加多个数据（默认 unSelected)
     * @param data  待添加的数据列表
     * @return      true = 添加成功  false = 添加失败
     */
    @Override
    public boolean addItemData(List<E> data) {
        return addItemData(false, data);
    }

    /**
     * 设置所有数据（注意：将会清空多选状态）
     * @param data  待设置的数据列表
     */
    @Override
    public void setItemData(List<E> data) {
        // Only clears states. The next sync refills them from the item count.
        clearMultiSelectStatus();
    }

    /**
     * 通过索引来设置数据
     * @param position  索引位置
     * @param enable    状态
     * @param data      要设置的数据
     * @return          传入的数据
     */
    @Override
    public E setItemData(int position, boolean enable, E data) {
        setMultiSelectStatus(position, enable);
        return data;
    }

    /**
     * 通过索引来设置数据（默认 unSelected)
     * @param position  索引位置
     * @param data      要设置的数据
     * @return          传入的数据
     */
    @Override
    public E setItemData(int position, E data) {
        return setItemData(position, false, data);
    }

    /**
     * 通过索引来移除数据
     * @param position  索引位置
     * @return          null
     */
    @Override
    public E removeItemData(int position) {
        removeMultiSelectStatus(position);
        // Always returns null here.
        return null;
    }

    /**
     * 移除数据
     * @param data  要移除数据
     * @return      传入的数据
     */
    @Override
    public E removeItemData(E data) {
        removeMultiSelectStatus(data);
        return data;
    }

    /**
     * 清空数据
     */
    @Override
    public void clearItemData() {
        clearMultiSelectStatus();
    }

    /**
     * 设置多选状态
     * @param position              索引位置
     * @param enable                true or false
     * @param isCancelLastSelect    是否取消上一个选择（用于在不添加也不删除数据的情况下切换state状态）
     * @param isNotify              是否通知操作
     */
    private void setMultiSelectStatus(int position, boolean enable,
                                      boolean isCancelLastSelect, boolean isNotify) {
        //如果没有开启多选则不要进行任何操作
        //如果传入的索引不存在则不要进行操作
        if(!isEnableMultiSelect || !getAdapter().checkPosition(position)) return;
        //重复的选项不用在其它逻辑中
        if(getMultiSelectStatus(position) == enable) {
            if(isNotify) notifyChange(position, enable, true);
            return;
        }
        if(enable) {
            //判断当前状态是否到达最大数量
            int isReachMax = isMultiSelectReachMax();
            // -1 means no maximum, so the select proceeds with no replacement logic.
            if(isReachMax != -1) {
                boolean isMax = isReachMax == 1;
                // In replace mode at the limit, the previously remembered selection is cleared
                // first, so the count stays at the maximum. The new position becomes the one to
                // replace next time.
                if(isReplaceLastSelect) {
                    //取消上一个选中的
                    if(isCancelLastSelect &&
                            mLastSelectPosition != -1 && isMax)
                        changeMulti(mLastSelectPosition, false,
                                false, isNotify);
                    mLastSelectPosition = position;
                }else if(isMax){
                    //未开启替换上次选中模式，如果超出数量则不要进行下一步操作
                    notifyChange(position, false, true);
                    return;
                }
            }
        }else{
            // Size 1 checks the count as it would be after this deselect. Example: minimum 2,
            // selected 2 gives 2 - 1 >= 2, which is false, so the deselect is refused. The item is
            // re-notified as still checked, letting a bound view revert.
            if(isMultiSelectReachMin(1) == 0) {
                notifyChange(position, true, true);
                return;
            }
        }
        // fromUser is true here. Only the replacement clear above is reported as not from the
        // user.
        changeMulti(position, enable, true, isNotify);
    }

    /**
     * 切换multi状态
     * @param position              索引位置
     * @param enable                true or false
     * @param fromUser              是否手动调用
     * @param isNotify              是否通知操作
     */
    private void changeMulti(int position, boolean enable,
                             boolean fromUser, boolean isNotify) {
        // Read before the count changes. It is -1 when unlimited, otherwise at most the item
        // count.
        int maxCount = getMaxMultiSelectCount();
        //操作数量
        if(enable) {
            // Increment first, then compare: reaching either the full list size or the maximum
            // marks the state as all selected. Example: 3 items with 2 already selected; selecting
            // one more makes the count 3, which equals the size.
            if(++mSelectedCount == mStatusList.size() ||
                    isMultiSelectReachMax() == 1) isSelectedAll = true;
        }else
            if(mSelectedCount > 0) {
                mSelectedCount--;
                isSelectedAll = false;
            }
        //限制最大可选择数量
        if(isSelectedAll) mSelectedCount = maxCount == -1 ?
                getAdapter().getItemCount() : maxCount;
        //更新列表数据
        if(getAdapter().checkPosition(position)) {
            try {
                // The status is written only for a position the adapter accepts, so the count may
                // be adjusted even when no slot changes.
                mStatusList.set(position, enable);
            }catch (Exception e) {
                e.printStackTrace();
            }
            if(isNotify) notifyChange(position, enable, fromUser);
        }
    }

    /**
     * 从指定开始位置给指定状态
     * @param position  从指定开始位置（例：startPosition=2 从下标3开始给状态~代表从第3个开始）
     * @param enable    状态
     * @param isNotify  是否通知事件
     * @return          true 选中成功  false 选择失败
     */
    private boolean setMultiSelectStatusOfFirst(int position,
                                                boolean enable, boolean isNotify) {
        //判断是否仍未达到最低数量
        // Only the minimum fill, which does not notify, runs while the minimum is unmet and stops
        // once it is met. The public helpers, which notify, give the status from the position on;
        // a select stops at the maximum, as setMultiSelectStatusAll does.
        if(!isNotify && isMultiSelectReachMin() != 0) return false;
        if(isNotify && enable && isMultiSelectReachMax() == 1) return false;
        if(!getAdapter().checkPosition(position)) return false;
        setMultiSelectStatus(position, enable, true, isNotify);
        // Recursion moves to the next index. It stops at the checks above or when the adapter
        // rejects the position, so it gives the status to a run until then or until the end is
        // passed.
        setMultiSelectStatusOfFirst(++position, enable, isNotify);
        return true;
    }

    /**
     * 从指定结束位置给指定状态
     * @param position  从指定结束位置（例：startPosition=2 从下标3开始给状态~代表从第3个开始）
     * @param enable    状态
     * @param isNotify  是否通知事件
     * @return          true 选中成功  false 选择失败
     */
    private boolean setMultiSelectStatusOfLast(int position,
                                               boolean enable, boolean isNotify) {
        //判断是否仍未达到最低数量
        if(!isNotify && isMultiSelectReachMin() != 0) return false;
        if(isNotify && enable && isMultiSelectReachMax() == 1) return false;
        if(!getAdapter().checkPosition(position)) return false;
        setMultiSelectStatus(position, enable, true, isNotify);
        // Same as the forward fill, moving toward index 0.
        setMultiSelectStatusOfLast(--position, enable, isNotify);
        return true;
    }

    /**
     * 构建/填充 multi
     */
    private void fillMultiStatus() {
        syncMultiStatusSize();
    }

    /**
     * 同步 multi status 集合列表
     */
    private void syncMultiStatusSize() {
        if(getAdapter() == null) return;
        int count = getAdapter().getItemCount();
        if(mStatusList == null) {
            mStatusList = new ArrayList<>(count);
        }
        // Grow to the item count. Each new slot asks the init listener, then the change listener,
        // for its initial state; either one's true selects it, and it is false with no listener.
        // Existing slots keep their state.
        while(mStatusList.size() < count) {
            int position = mStatusList.size();
            boolean defaultStatus = mIMultiListener != null &&
                    mIMultiListener.onInitMultiSelect(position) ||
                    mOnMultiChangeListener != null &&
                    mOnMultiChangeListener.onInitMultiSelect(position);
            mStatusList.add(defaultStatus);
        }
        // Shrink from the tail, so states beyond the item count are dropped.
        while(mStatusList.size() > count) {
            mStatusList.remove(mStatusList.size() - 1);
        }
        // Recompute the cached count and the all-selected flag after every resize, so they always
        // match the list.
        recalculateMultiStatusState();
    }

    /**
     * Keep all cached summaries derived from {@link #mStatusList} together. Adapter mutations should
     * call this instead of updating one cached field and forgetting the others.
     */
    private void recalculateMultiStatusState() {
        int selectedCount = 0;
        for (Boolean selected : mStatusList) {
            if (Boolean.TRUE.equals(selected)) {
                selectedCount++;
            }
        }
        mSelectedCount = selectedCount;

        // Before an adapter is attached, the maximum is treated as unlimited, which avoids calling
        // getAdapter() on null.
        int maxCount = getAdapter() == null ? -1 : getMaxMultiSelectCount();
        // An empty list is never "all selected". Reaching a non-negative maximum also counts as
        // all.
        isSelectedAll = !mStatusList.isEmpty() &&
                (selectedCount == mStatusList.size() ||
                        (maxCount >= 0 && selectedCount >= maxCount));

        // Forget the remembered position once it falls outside the list, so a later replacement
        // cannot target a missing slot.
        if (mLastSelectPosition >= mStatusList.size()) {
            mLastSelectPosition = -1;
        }
    }

    /**
     * 更新multiStatus状态
     */
    private void updateMultiStatusReachMin(){
        //不限制最低数量或者已选的数量已达到最低数量则不要进行下面操作
        if(isMultiSelectReachMin() != 0) return;
        if(isFirstSelectOfMinCount())    //从上/左开始
            setMultiSelectStatusOfFirst(mStartPositionOfMinCount, true, false);
        else                            //从下/右开始
            setMultiSelectStatusOfLast(
                    mStatusList.size() - mStartPositionOfMinCount - 1, true, false);
    }

    /**
     * 变化通知
     * @param position  索引位置
     * @param isCheck   是否选中
     * @param fromUser  是否用户触发
     */
    private void notifyChange(H holder, int position, boolean isCheck, boolean fromUser) {
        BaseRecyclerViewAdapter<E, H> adapter = getAdapter();
        // Each listener gets the item change first, then the current all-selected flag.
        if(mIMultiListener != null) {
            mIMultiListener.onMultiSelectChange(adapter, holder, position, isCheck, fromUser);
            mIMultiListener.onMultiSelectAll(adapter, isSelectedAll, fromUser);
        }
        if(mOnMultiChangeListener != null) {
            mOnMultiChangeListener.onMultiSelectChange(adapter, holder, position, isCheck, fromUser);
            mOnMultiChangeListener.onMultiSelectAll(adapter, isSelectedAll, fromUser);
        }
    }

    /**
     * 变化通知
     * @param position  索引位置
     * @param status    状态
     * @param fromUser  是否用户触发
     */
    private void notifyChange(int position, boolean status, boolean fromUser) {
        // Looks up the holder for the position and passes it on.
        notifyChange(getAdapter().getHolder(position), position, status, fromUser);
    }

    /**
     * 是否达到最大值
     * @return -1 不限制  0 未达到  1 已到达
     */
    private int isMultiSelectReachMax() {
        //-1 不限制  0 未达到  1 已到达
        if(mMaxMultiSelectCount < 0) return -1;
        // Compares the raw setting, not the value capped by item count. Example: max 5 with 3
        // items selected is not reached here.
        return mSelectedCount >= mMaxMultiSelectCount ? 1 : 0;
    }

    /**
     * 是否小于最小值
     * @return -1 不限制  0 未达到  1 已到达
     */
    private int isMultiSelectReachMin(int size) {
        if(mMinMultiSelectCount <= 0) return -1;
        // Example: minimum 2, selected 3, size 1 gives 3 - 1 >= 2, so the result is 1 and the
        // deselect is allowed.
        return getSelectedCount() - size >= mMinMultiSelectCount ? 1 : 0;
    }
    private int isMultiSelectReachMin() {
        return isMultiSelectReachMin(0);
    }

    /**
     * 检测最大最小值的异常情况
     */
    private void checkSizeOfMaxAndMin() {
        int max = mMaxMultiSelectCount;
        // A minimum larger than the set maximum is lowered to it. Example: max 2 and min 3 make
        // min 2. This runs on every bind; the item count does not lower it, so a list that is
        // briefly shorter keeps its minimum.
        if(max != -1 && max < getMinMultiSelectCount())
            mMinMultiSelectCount = max;
    }

}
