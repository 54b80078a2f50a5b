/*
 * Generic RecyclerView adapter that keeps its item data in a caller-supplied list and tracks the
 * view holders currently bound or attached, so callers can look up a holder by position or by
 * view. Binding wires each holder's click, long-click and touch callbacks. Clicks go through
 * doClick, which resolves the holder and its data, runs the item listener, then the down listener,
 * then an optional popup menu. A holder enters the tracked list on bind or attach and leaves it on
 * detach, and each change is reported through onHolderChange. The data methods edit the list in
 * place and call no notify method, so callers must tell the RecyclerView about changes themselves.
 */
package com.ellevik.ybcomponent.base.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.ViewParent;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.MenuRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.ellevik.ybcomponent.OnTouchListener;
import com.ellevik.ybcomponent.R;
import com.ellevik.ybcomponent.Utils;
import com.ellevik.ybcomponent.base.adapter.listener.OnItemClickListener;
import com.ellevik.ybcomponent.base.adapter.listener.OnItemDownListener;
import com.ellevik.ybcomponent.base.adapter.listener.OnItemLongClickListener;
import com.ellevik.ybcomponent.base.adapter.listener.OnItemMenuClickListener;
import com.ellevik.ybcomponent.highlight.ITextHighlight;
import com.ellevik.ybcomponent.highlight.TextHighlight;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * Subclasses must still implement onCreateViewHolder. If they override onBindViewHolder they must
 * call super, since that call installs the listeners and registers the holder.
 */
public abstract class BaseRecyclerViewAdapter<E extends IItemData, H extends BaseViewHolder>
        extends RecyclerView.Adapter<H> implements
        IItemTouchStyle, IItemMenu<E>, IItemHolder<H>, IAdapterDao<E>,
        OnItemClickListener<E, H>, OnItemLongClickListener<E, H>,
        ITextHighlight {
    /**
     * The constructor keeps this list by reference, so the caller's later edits change what the
     * adapter shows, and the adapter's edits are visible to the caller.
     */
    @NonNull
    private final List<E> mDataList;
    /**
     * Holders seen by bind or attach and not yet detached. Lookups by position or by view scan
     * this list linearly.
     */
    @NonNull
    private final List<H> mHolderList;
    private final RecyclerView.Adapter<H> mAdapter;
    
    //按下
    private OnItemDownListener<E, H> mOnItemDownListener;
    //点击
    private OnItemClickListener<E, H> mOnItemClickListener;
    //长按
    private OnItemLongClickListener<E, H> mOnItemLongClickListener;
    //触摸
    private OnTouchListener mOnItemTouchListener;
    //菜单Item
    private OnItemMenuClickListener<E, H> mOnItemMenuClickListener;
    //菜单Item长按
    private OnItemMenuClickListener<E, H> mOnItemMenuLongClickListener;
    //触摸效果与动画
    private boolean
            isEnableTouchStyle = true,
            isEnableTouchScaleAnimation = false,
            isEnablePopUpMenu = true;
    /**
     * Shared by the click menu and the long-click menu. A value of 0 means no menu, and
     * setShowMenu then shows nothing.
     */
    @MenuRes
    private int menuRes = 0;
    /**
     * The last menu made by getPopupMenu. It is dismissed when the next one replaces it, unless
     * multiple menus are allowed.
     */
    private PopupMenu mPopupMenu;

    /**
     * Scale passed to Utils.onTouchScaleAnimation while scale animation is enabled.
     */
    private float mOnTouchAnimationByScaleValue = .98f;
    
    public BaseRecyclerViewAdapter() {
        // Starts with an empty ArrayList owned only by this adapter.
        this(new ArrayList<>());
    }
    
    public BaseRecyclerViewAdapter(@NonNull List<E> data) {
        this.mDataList = data;
        this.mHolderList = new ArrayList<>();
        this.mAdapter = this;
    }
    
    public RecyclerView.Adapter<H> getAdapter() {
        return mAdapter;
    }
    
    /**
     * 按下回调
     * @param l 回调
     * @return 回调事件
     * */
    public BaseRecyclerViewAdapter<E, H> setOnDownListener(OnItemDownListener<E, H> l) {
        this.mOnItemDownListener = l;
        return this;
    }
    
    public OnItemDownListener<E, H> getOnItemDownListener() {
        return mOnItemDownListener;
    }
    
    /**
     * 点击回调
     * @param l 回调
     * @return 回调事件
     * */
    public BaseRecyclerViewAdapter<E, H> setOnItemClickListener(OnItemClickListener<E, H> l) {
        this.mOnItemClickListener = l;
        return this;
    }
    
    public OnItemClickListener<E, H> getOnItemClickListener() {
        return mOnItemClickListener;
    }
    
    /**
     * <p>长按回调</p>
     * @param l 回调
     * @return 回调事件
     * */
    public BaseRecyclerViewAdapter<E, H> setOnItemLongClickListener(OnItemLongClickListener<E, H> l) {
        this.mOnItemLongClickListener = l;
        return this;
    }
    
    public OnItemLongClickListener<E, H> getOnItemLongClickListener() {
        return mOnItemLongClickListener;
    }
    
    
    /**
     * <p>触摸回调</p>
     * @param l 回调
     * @return 回调事件
     * */
    public BaseRecyclerViewAdapter<E, H> setOnItemTouchListener(OnTouchListener l) {
        this.mOnItemTouchListener = l;
        return this;
    }
    
    public OnTouchListener getOnItemTouchListener() {
        return mOnItemTouchListener;
    }
    
    /**
     * <p>设置菜单Item点击回调</p>
     * @param   l       回调
     * @param   menuRes 菜单布局
     * @return  回调事件
     * */
    public BaseRecyclerViewAdapter<E, H> setOnItemMenuClickListener(
            OnItemMenuClickListener<E, H> l, @MenuRes int menuRes ) {
        this.mOnItemMenuClickListener = l;
        // Both menu setters write the same menuRes, so whichever runs last decides the menu for
        // clicks and long presses alike.
        this.menuRes = menuRes;
        return this;
    }
    
    public OnItemMenuClickListener<E, H> getOnItemMenuClickListener() {
        return mOnItemMenuClickListener;
    }
    
    /**
     * <p>设置菜单Item长按回调</p>
     * @param   l       回调
     * @param   res     菜单布局
     * @return  回调事件
     * */
    public BaseRecyclerViewAdapter<E, H> setOnItemMenuLongClickListener(
            OnItemMenuClickListener<E, H> l, @MenuRes int res) {
        this.mOnItemMenuLongClickListener = l;
        this.menuRes = res;
        return this;
    }
    
    public OnItemMenuClickListener<E, H> getOnItemMenuLongClickListener() {
        return mOnItemMenuLongClickListener;
    }
    
    /**
     * 设置是否开启菜单
     * */
    public BaseRecyclerViewAdapter<E, H> setEnablePopUpMenu(boolean enable) {
        isEnablePopUpMenu = enable;
        return this;
    }
    
    /**
     * 设置是否启用触摸样式
     * */
    public BaseRecyclerViewAdapter<E, H> setEnableTouchStyle(boolean isEnable) {
        this.isEnableTouchStyle = isEnable;
        return this;
    }
    
    
    /**
     * 设置是否启用触摸动画
     * */
    public BaseRecyclerViewAdapter<E, H> setEnableTouchScaleAnimation(boolean isEnable) {
        // Reuses the current scale, initially .98f, so only the on/off flag changes.
        return setEnableTouchScaleAnimation(isEnable, mOnTouchAnimationByScaleValue);
    }
    
    /**
     * 设置是否启用触摸动画
     * */
    public BaseRecyclerViewAdapter<E, H> setEnableTouchScaleAnimation(
            boolean isEnable, float scale) {
        this.isEnableTouchScaleAnimation = isEnable;
        return setOnTouchAnimationByScaleValue(scale);
    }
    
    /**
     * 设置是否启用触摸动画缩放值<br/>
     *      如：.98f
     * @param scale 缩放值
     * */
    public BaseRecyclerViewAdapter<E, H> setOnTouchAnimationByScaleValue(float scale) {
        this.mOnTouchAnimationByScaleValue = scale;
        return this;
    }
    
    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        // These are installed on every bind because onViewRecycled clears them. doClick finds the
        // holder by view when the click happens, so a moved item reports its current layout
        // position.
        holder.setOnClickListener(v -> doClick(v, true));
        holder.setOnLongClickListener(v -> doClick(v, false));
    
        // Runs the optional scale animation first, then returns the external touch listener's
        // result, or false when none is set.
        holder.setOnSuperTouchListener((v, ev) -> {
            //启用触摸动画
            if(isEnableTouchScaleAnimation)
                Utils.onTouchScaleAnimation(v, ev, mOnTouchAnimationByScaleValue);
            //子类的触摸回调事件
            return mOnItemTouchListener != null && mOnItemTouchListener.onTouch(v, ev);
        });
        //是否启用触摸样式
        if(isEnableTouchStyle)
            holder.getTouchStyleView().setBackgroundResource(onTouchStyle());
        // ATTACHED is reported here and again by onViewAttachedToWindow, so onHolderChange may see
        // ATTACHED twice for one holder.
        addHolder(holder);
    }
    
    /**
     * 适合外部使用，可用于处理Holder状态变化<br/>
     * 建议无实际需求时不使用此方法，因为在 {@link RecyclerView} 中方法的调用较为频繁，容易造成意外的卡顿的可能
     * @param holder    Holder
     * @param position  索引
     * @param status    状态
     * */
    @Override
    public void onHolderChange(@NonNull H holder, int position, @HolderStatus int status) {
    }
    
    @Override
    public void onViewAttachedToWindow(@NonNull H holder) {
        super.onViewAttachedToWindow(holder);
        // Detach removed the holder from the list, so a holder that attaches again is registered
        // again here.
        addHolder(holder);
    }
    
    @Override
    public void onViewRecycled(@NonNull H holder) {
        super.onViewRecycled(holder);
        //如果holder存在监听，则移除此事件，方便释放
        holder.setOnClickListener(null);
        holder.setOnLongClickListener(null);
        // The holder stays in mHolderList here; only onViewDetachedFromWindow removes it.
        onHolderChange(holder, holder.getLayoutPosition(), HolderStatus.RECYCLED);
    }
    
    @Override
    public void onViewDetachedFromWindow(@NonNull H holder) {
        super.onViewDetachedFromWindow(holder);
        // DETACHED is reported only for holders the list actually held; detaching an untracked
        // holder is silent.
        if(!mHolderList.remove(holder)) return;
        onHolderChange(holder, holder.getLayoutPosition(), HolderStatus.DETACHED);
    }
    
    /**
     * 添加Holder
     * */
    private void addHolder(@NonNull H holder) {
        // Whether the holder was found or newly added, it is reported as ATTACHED at the end. Only
        // the not-found case grows the list.
        int index = mHolderList.indexOf(holder);
        if(index != -1){
            //如果集合中已经有该 Holder 且 ViewParent 为空，则表示该 ViewHolder 在被移除后又添加回来了
            ViewParent parent = mHolderList.get(index).getItemView().getParent();
            if(parent == null) mHolderList.set(index, holder);
        } else if(!mHolderList.add(holder)) //如果不存在就添加该 Holder
            return;
        onHolderChange(holder, holder.getLayoutPosition(), HolderStatus.ATTACHED);
    }
    
    /**
     * 通过位置获取{@link BaseViewHolder}
     * */
    @Nullable
    public H getHolder(int position) {
        // Returns the first tracked holder whose layout position matches, or null, for example
        // when the item has scrolled off and been detached.
        for (H holder : mHolderList)
            if(holder.getLayoutPosition() == position)
                return holder;
        return null;
    }
    
    /**
     * 获取当前View的{@link BaseViewHolder}
     * @param v View
     * */
    @Nullable
    public H getHolder(@Nullable View v) {
        // Compares each holder's item view with equals, so a null view, or one that is not a
        // tracked holder's item view, yields null.
        for (H holder : mHolderList)
            if(holder.getItemView().equals(v))
                return holder;
        return null;
    }
    
    /**
     * 获取 Holder 大小
     * */
    public int getHolderCount() {
        return mHolderList.size();
    }
    
    /**
     * 获取当前所有的 Holder
     * */
    public List<H> getHolderList() {
        // Returns a copy, so callers can iterate it while bind and detach keep changing the
        // tracked list.
        return new ArrayList<>(mHolderList);
    }
    
    /**
     * 点击事件
     * @param   v       被点击的View
     * @param   isClick 是否为点击（{@code true} == 点击 {@code false} == 长按）
     * @return  长按事件是否被消费
     * */
    private boolean doClick(View v, boolean isClick) {
        // A view whose holder is no longer tracked is ignored, and its long press is left
        // unconsumed.
        H holder = getHolder(v);
        if(holder == null) return false;
        
        int position = holder.getLayoutPosition();
        // This is null when the layout position is outside the data range, so listeners must
        // accept null data.
        E data = getItemData(position);
    
        boolean isConsumed = false;
        // The order is fixed: the item listener runs first, then the down listener for both
        // gestures, then the menu.
        if (isClick){
            onItemClick(this, v, data, position);
        } else {
            isConsumed = onItemLongClick(this, v, data, position);
        }
        
        //按下回调
        if(mOnItemDownListener != null)
            mOnItemDownListener.onItemDown(this, v, data, position);
        
        setShowMenu(v, data, position, isClick);
        
        // Only a long press can report consumption; a click always returns false.
        return isConsumed;
    }
    
    /**
     * <p>点击事件 {@link #setOnItemClickListener(OnItemClickListener)} 会回调</p>
     * @param adapter   Holder的Item适配器
     * @param v         被点击的View
     * @param data      Item原始数据
     * @param position  Item位置下标
     * */
    @Override
    public void onItemClick(RecyclerView.Adapter<H> adapter, View v, E data, int position) {
        // Passes this adapter rather than the adapter argument. A subclass overriding this method
        // replaces listener dispatch unless it calls super.
        if (mOnItemClickListener == null) return;
        mOnItemClickListener.onItemClick(this, v, data, position);
    }
    
    /**
     * <p>长按事件 {@link #setOnItemLongClickListener(OnItemLongClickListener)} 会回调</p>
     * @param adapter   Holder的Item适配器
     * @param v         被点击的View
     * @param data      Item原始数据
     * @param position  Item位置下标
     * @return true = 消费事件 反之继续传递
     * */
    @Override
    public boolean onItemLongClick(RecyclerView.Adapter<H> adapter, View v, E data, int position) {
        // Returns false when no listener is set, so the long press is not consumed.
        return mOnItemLongClickListener != null
                && mOnItemLongClickListener.onItemLongClick(this, v, data, position);
    }
    
    /**
     * 设置菜单其他属性
     * @param menu      菜单
     * @param data      数据
     * */
    @Override
    public void callMenuAttr(PopupMenu menu, E data) {}
    
    /**
     * 设置菜单
     * @param   v               View
     * @param   isMultipleExist 是否显示多个菜单
     * @return  菜单事件
     * */
    public PopupMenu getPopupMenu(View v, boolean isMultipleExist) {
        // Unless several menus may coexist, the previous menu is dismissed and emptied first. A
        // new PopupMenu anchored at v is built on every call.
        if(!isMultipleExist && mPopupMenu != null){
            mPopupMenu.dismiss();
            mPopupMenu.getMenu().clear();
            mPopupMenu.getMenu().close();
        }
        mPopupMenu = new PopupMenu(v.getContext(), v);
        return mPopupMenu;
    }
    
    /**
     * 设置菜单
     * @param   v               View
     * @return  菜单事件
     * */
    public PopupMenu getPopupMenu(View v) {
        return getPopupMenu(v, false);
    }
    
    /**
     * 显示菜单
     * @param view      View
     * @param data      数据
     * @param position  Item位置下标
     * @param isClick   是否为点击事件 ( {@code true} = 点击 {@code false} = 长按 )
     * */
    private void setShowMenu(View view, E data, int position, boolean isClick){
        // Shows nothing when menus are off, no menu resource is set, or the gesture that fired has
        // no matching menu listener. For example, a click shows no menu when only a long-click
        // menu listener is set.
        if(!isEnablePopUpMenu
                || menuRes == 0 //反之有菜单项
                || (isClick && mOnItemMenuClickListener == null) //点击
                || (!isClick && mOnItemMenuLongClickListener == null)) //长按
            return;
        
        PopupMenu menu = getPopupMenu(view);
        menu.getMenuInflater().inflate(menuRes, menu.getMenu());
        // Runs after inflation, so overrides can change the inflated items for each data item.
        callMenuAttr(menu, data);
        
        // The listener is checked again at click time because it may be cleared while the menu is
        // open. The data and position are the ones captured when the menu opened.
        menu.setOnMenuItemClickListener(item -> {
            //如果为点击，则调度至点击事件
            if(isClick){
                return mOnItemMenuClickListener != null
                        && mOnItemMenuClickListener.onItemMenuClick(this, view, item, data, position);
            } else //反之为长按事件
                return mOnItemMenuLongClickListener != null
                        && mOnItemMenuLongClickListener.onItemMenuClick(this, view, item, data, position);
        });
        
        menu.show();
    }
    
    @Override
    public int getItemCount() {
        return mDataList.size();
    }
    
    @Override
    public int getItemDataHashCode(int position) {
        // Unlike getItemData, this does not check the range, so an out-of-range position throws
        // from List.get.
        return mDataList.get(position).hashCode();
    }
    
    @Override
    public int getDataListHashCode() {
        return mDataList.hashCode();
    }
    
    @Override
    public boolean isEmpty() {
        return mDataList.isEmpty();
    }
    
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public void sort(Comparator<? super E> c) {
        // List.sort needs API 24. A null comparator is ignored, and an IllegalArgumentException,
        // such as one from a comparator that breaks its contract, is printed and swallowed.
        try {
            if (c != null) mDataList.sort(c);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public List<E> subList(int fromPotion, int toPotion) {
        try {
            // Returns a view backed by the data list. Bad bounds print the exception and return
            // null; with 5 items, subList(2, 7) returns null.
            return mDataList.subList(fromPotion, toPotion);
        } catch (IndexOutOfBoundsException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    public boolean containsAll(Collection<E> c) {
        // A null collection returns false instead of throwing.
        return c != null && mDataList.containsAll(c);
    }
    
    @Override
    @NonNull
    public List<E> getDataList() {
        // Returns the live list, not a copy; edits made through it skip the adapter's position
        // checks.
        return mDataList;
    }
    
    @Override
    @Nullable
    public E getItemData(int position) {
        //判断集合是否为空和判断位置是否未越界
        if(mDataList.size() == 0 || !checkPosition(position)) return null;
        return mDataList.get(position);
    }
    
    @Nullable
    @Override
    public E getItemDataOfFirst() {
        return getItemData(0);
    }
    
    @Nullable
    @Override
    public E getItemDataOfLast() {
        // With an empty list this asks for position -1 and returns null.
        return getItemData(getItemCount() - 1);
    }
    
    /**
     * 获取指定 data 的位置下标，如果无则返回 {@code -1}
     * @param   data    指定 data
     * @return  下标
     * */
    public int getItemDataPosition(E data) {
        // Searches from the front using equals and skips null elements, so searching for null
        // returns -1. For [a, b, a], searching for a returns 0.
        for (int i = 0; i < mDataList.size(); i++) {
            E item = mDataList.get(i);
            if(item == null || !item.equals(data)) continue;
            return i;
        }
        return -1;
    }
    
    @Override
    public boolean addItemData(E data) {
        try {
            // Only IllegalArgumentException is turned into false; other failures propagate.
            return mDataList.add(data);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    @Override
    public boolean addItemData(List<E> data) {
        try {
            // A null list is not caught here and throws from addAll.
            return mDataList.addAll(data);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    @Override
    public boolean addItemData(int position, E data) {
        // The valid range is [0, size), so inserting at size fails. With 3 items, position 3
        // returns false, and an empty list rejects every position; use addItemData(E) to append.
        if(!checkPosition(position)) return false;
        mDataList.add(position, data);
        return true;
    }
    
    @Override
    public boolean addItemData(int position, List<E> data) {
        // The same range rule applies. This also returns false for an empty data list, because
        // addAll then reports no change.
        return checkPosition(position) && mDataList.addAll(position, data);
    }
    
    @Override
    public void setItemData(List<E> data) {
        // Clears first, so passing the list returned by getDataList leaves the adapter empty.
        clearItemData();
        addItemData(data);
    }
    
    @Override
    public E setItemData(int position, E data) {
        // Returns the replaced element, or null when out of range. A stored null also returns
        // null, so null alone does not mean failure.
        return checkPosition(position) ? mDataList.set(position, data) : null;
    }
    
    @Override
    public E removeItemData(int position) {
        // Returns null when the position is out of range, and also when the removed element was
        // null.
        return checkPosition(position) ? mDataList.remove(position) : null;
    }
    
    @Override
    public E removeItemData(E data) {
        try {
            // Removes the first equal element and returns the argument, not the stored element. An
            // UnsupportedOperationException from a fixed-size list passed to the constructor is
            // printed and returns null.
            return mDataList.remove(data) ? data : null;
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
        return null;
    }
    
    @Override
    public void clearItemData() {
        mDataList.clear();
    }
    
    /**
     * 获取 {@link Resources}
     * @return {@link Resources}
     * */
    @Nullable
    public Resources getResources(@NonNull H holder) {
        Context context = getContext(holder);
        // Returns null when the holder has no context.
        return context != null ? context.getResources() : null;
    }
    
    /**
     * 获取 {@link Context}
     * @return {@link Context}
     * */
    @Nullable
    public Context getContext(@NonNull H holder) {
        return holder.getContext();
    }
    
    /**
     * 触摸时的样式
     * @return 样式的Drawable id
     * */
    @Override
    @DrawableRes
    public int onTouchStyle() {
        // Default selector. onBindViewHolder sets it as the item background only while touch style
        // is enabled.
        return R.drawable.selector_def_item_btn;
    }
    
    /**
     * 检查位置是否合法
     * @param position 位置
     * @return true检查合法
     * */
    public boolean checkPosition(int position){
        // Valid positions run from 0 to size-1; with 3 items, 0, 1 and 2 pass, while 3 and -1
        // fail.
        return position >= 0 && position < mDataList.size();
    }
    
    
    /**
     * One highlighter per adapter, shared by every setTextAndHighlight variant below; each passes
     * its arguments through unchanged.
     */
    private final TextHighlight mTextHighlight = new TextHighlight();
    
    @Override
    public void setTextAndHighlight(TextView tv, String text,
                                    String highlight, int color,
                                    int flags) {
        mTextHighlight.setTextAndHighlight(tv, text, highlight,
                color, flags);
    }
    
    @Override
    public void setTextAndHighlight(TextView tv, String text,
                                    String highlight, int color) {
        mTextHighlight.setTextAndHighlight(tv, text, highlight, color);
    }
    
    @Override
    public void setTextAndHighlight(TextView tv, String text, String highlight) {
        mTextHighlight.setTextAndHighlight(tv, text, highlight);
    }
    
    @Override
    public void setTextAndHighlightByBackground(TextView tv, String text,
                                                String highlight, int fgColor,
                                                int bgColor) {
        mTextHighlight.setTextAndHighlightByBackground(tv, text,
                highlight, fgColor, bgColor);
    }
    
    @Override
    public void setTextAndHighlightByBackground(TextView tv, String text,
                                                String highlight, int color) {
        mTextHighlight.setTextAndHighlightByBackground(tv, text, highlight, color);
    }
    
    @Override
    public void setTextAndHighlightByBackground(TextView tv, String text, String highlight) {
        mTextHighlight.setTextAndHighlightByBackground(tv, text, highlight);
    }
    
    @Override
    public void setTextAndHighlightByForeAndBack(TextView tv, String text, String highlight,
                                                 int foreColor, int backColor,
                                                 int padding) {
        mTextHighlight.setTextAndHighlightByForeAndBack(tv, text, highlight,
                foreColor, backColor, padding);
    }
    
    @Override
    public void setTextAndHighlightByForeAndBack(TextView tv, String text, String highlight,
                                                 int foreColor, int backColor) {
        mTextHighlight.setTextAndHighlightByForeAndBack(tv, text, highlight, foreColor, backColor);
    }
    
    @Override
    public void setTextAndHighlightByForeAndBack(TextView tv, String text, String highlight) {
        mTextHighlight.setTextAndHighlightByForeAndBack(tv, text, highlight);
    }
}
