/*
 * Pages a list of views in a ViewPager, where each page's view type is simply its position.
 * instantiateItem first offers the page to an optional OnViewPagerAdapterListener and uses its
 * result only when that is a View; otherwise it adds the list's view to the container. Either way
 * the page gets a click listener that forwards view, position and view type to the optional
 * item-click callback. destroyItem likewise lets the listener claim removal before falling back to
 * removeView.
 */
package com.ellevik.ybcomponent.base.adapter.pager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.ellevik.ybcomponent.base.adapter.OnViewPagerAdapterListener;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    public interface OnItemClickListener{
        void onItemClick(ViewPagerAdapter adapter, View view, int pos, int viewType);
    }

    /**
     * Held as given, not copied, so changes made to this list or through getViewList change
     * getCount; PagerAdapter expects notifyDataSetChanged after such changes.
     */
    private final List<View> mViewList;
    private OnViewPagerAdapterListener mOnViewPagerAdapterListener;
    private OnItemClickListener mOnItemClickListener;

    public ViewPagerAdapter(List<View> viewList){
        mViewList = viewList;
    }

    /**
     * 监听器
     * @param onViewPagerAdapterListener OnViewPagerAdapterListener
     */
    public void setOnViewPagerAdapterListener(OnViewPagerAdapterListener onViewPagerAdapterListener) {
        mOnViewPagerAdapterListener = onViewPagerAdapterListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    public void onItemClick(View view, int pos, int viewType){
        if(mOnItemClickListener == null){
            return;
        }
        mOnItemClickListener.onItemClick(this,view,pos,viewType);
    }

    public int getItemViewType(int pos){
        return pos;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every page count as moved, so notifyDataSetChanged destroys and
        // re-instantiates all current pages.
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        //自定义适配器
        if(mOnViewPagerAdapterListener != null){
            Object page = mOnViewPagerAdapterListener.instantiateItem(container,position,viewType);
            // A non-View result, including null, falls through to the list-backed page below.
            if(page instanceof View){
                ((View)page).setOnClickListener((v) -> onItemClick(v,position,viewType));
                return  page;
            }
        }
        Object item = getItem(position);
        try{
            View view = item == null ? null : (View)item;
            if(view != null){
                view.setOnClickListener((v) -> onItemClick(v,position,viewType));
                // Views without layout params get the container's defaults; an exception from
                // addView, such as for a view that already has a parent, is only printed and the
                // view is still returned.
                if(view.getLayoutParams() == null){
                    container.addView(view);
                }else{
                    container.addView(view,view.getLayoutParams());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Out of range, a fresh View is returned that was never added to the container, e.g.
        // position 3 of a 3-view list.
        return item == null ? new View(container.getContext()) : item;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        int viewType = getItemViewType(position);
        boolean isHandled = false;
        if(mOnViewPagerAdapterListener != null){
            isHandled = mOnViewPagerAdapterListener.destroyItem(container,position,object,viewType);
        }
        if(!isHandled){
            // Without a listener, or when it returns false, the page object is cast to View and
            // removed here.
            container.removeView((View)object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Nullable
    public View getItem(int pos){
        if(pos < 0 || pos >= mViewList.size()){
            return null;
        }
        return mViewList.get(pos);
    }

    @NonNull
    public List<View> getViewList(){
        return mViewList;
    }
}
