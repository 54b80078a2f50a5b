/*
 * Keeps, per view, ordered lists of click and long-click listeners and fans one platform listener
 * out to all of them. Views are keyed by hashCode in two maps; a view must be registered through
 * addOnClick or addOnLongClick, which install the dispatching listener, before its list exists,
 * and the add*Listener methods do that registration on first use. Removing a view's entry leaves
 * its platform listener installed but makes it do nothing. One shared instance is reached through
 * get().
 */
package com.ellevik.ybcomponent.clicksub;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 所有被注册的点击事件同一个View融合为一个点击事件
 * OnClick、OnLongClick监听管理器
 */
@SuppressWarnings({"unused","RedundantSuppression","FieldCanBeLocal","UnusedReturnValue"})
public final class ClickSubManage implements ClickSubDao {
    // Keyed by view.hashCode(), so views with the same hash share one entry; each list keeps
    // insertion order, which is the order listeners run in.
    private final Map<Integer,List<View.OnClickListener>> mClickMap = new HashMap<>();//存放视图绑定的点击事件
    // Same keying as mClickMap, for long-click listeners.
    private final Map<Integer,List<View.OnLongClickListener>> mLongClickMap = new HashMap<>();//存放视图绑定的长按事件

    // Private so the Holder instance is the only one.
    private ClickSubManage(){ }

    public static ClickSubManage get(){
        return Holder.INSTANCE;
    }
    // Holder idiom: INSTANCE is created when get() first touches Holder, and JVM class
    // initialization makes that happen once.
    private static final class Holder{
        private static final ClickSubManage INSTANCE = new ClickSubManage();
    }

    /* -------------------- 注册被监听的View，注册之后才能加入点击事件 -------------------- */

    /**
     * 添加并监听被注册View的OnClick事件并保存排列到Map中
     * @param view View
     */
    public void addOnClick(View view){
        if(view == null){
            return;
        }
        // The put that follows replaces any list already stored for this hash, so calling
        // addOnClick again on a view drops its listeners.
        enableClick(view);
        //保存到Map中
        mClickMap.put(view.hashCode(),new ArrayList<>());
        //设置监听
        view.setOnClickListener(v -> {
            // Once the view's entry is removed, taps still reach this listener but dispatch
            // nothing.
            if(!containsClick(v)){
                return;
            }
            final List<View.OnClickListener> listenerList =
                    mClickMap.get(v.hashCode());
            if(listenerList == null){
                return;
            }
            // The try wraps the whole loop: if one listener throws, the error is printed and the
            // listeners after it are skipped for that tap.
            try{
                for(View.OnClickListener l : listenerList){
                    if(l == null){
                        continue;
                    }
                    l.onClick(v);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    /**
     * 添加并监听被注册View的OnLongClick事件
     * 并保存排列到Map中
     * @param view View
     * @param isInterceptEvent 是否拦截短按事件监听
     */
    public void addOnLongClick(View view,boolean isInterceptEvent){
        if(view == null){
            return;
        }
        // As in addOnClick, the put below replaces any stored long-click list for this hash.
        enableClick(view);
        //保存到Map中
        mLongClickMap.put(view.hashCode(),new ArrayList<>());
        //设置监听
        view.setOnLongClickListener(v -> {
            // Every path returns isInterceptEvent: true consumes the long press so no click
            // follows on release, false lets the click follow.
            if(!containsLongClick(v)){
                return isInterceptEvent;
            }
            final List<View.OnLongClickListener> listenerList =
                    mLongClickMap.get(v.hashCode());
            if(listenerList == null){
                return isInterceptEvent;
            }
            // As with clicks, one throwing listener stops the rest, but the return value is
            // unchanged.
            try {
                for(View.OnLongClickListener l : listenerList){
                    if(l == null){
                        continue;
                    }
                    l.onLongClick(v);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return isInterceptEvent;
        });
    }

    /**
     * 添加并监听被注册View的OnLongClick事件
     * 并保存排列到Map中
     * 不拦截短按事件监听
     * @param view View
     */
    public void addOnLongClick(View view){
        // Registers without consuming the long press; addOnLongClickListener auto-registers views
        // this way.
        addOnLongClick(view,false);
    }

    /**
     * 点击生效
     * @param view View
     */
    private void enableClick(View view){
        // Ensures the view takes focus and taps even if its layout did not enable them.
        view.setFocusable(true);
        view.setClickable(true);
    }


    /* -------------------- 添加OnClick事件 -------------------- */

    /**
     * 是否包含OnClickListener监听
     * @param view View
     * @param listener OnClickListener
     * @return {true 包含OnClickListener}
     */
    @Override
    public boolean containsClick(View view,View.OnClickListener listener){
        if(view == null || listener == null){
            return false;
        }
        List<View.OnClickListener> listenerList = null;
        // Compares with equals, so lambdas and anonymous listeners match only the same instance
        // unless they override equals.
        final int viewHashCode = view.hashCode();
        if(mClickMap.containsKey(viewHashCode)){
            listenerList = mClickMap.get(viewHashCode);
        }
        if(listenerList == null || listenerList.size() == 0){
            return false;
        }
        for(View.OnClickListener val : listenerList){
            if(val == null){
                continue;
            }
            if(val.equals(listener)){
                return true;
            }
        }
        return false;
    }

    /**
     * 是否包含View注册
     * @param view View
     * @return {true 包含View}
     */
    @Override
    public boolean containsClick(View view){
        // -1 serves as the no-view marker, so a view whose hashCode is -1 also reads as
        // unregistered.
        final int viewHashCode = view == null ? -1 : view.hashCode();
        return viewHashCode != -1 && mClickMap.containsKey(viewHashCode);
    }

    /**
     * 是否包含OnClickListener监听
     * @param listener OnClickListener
     * @return {true 包含OnClickListener}
     */
    @Override
    public boolean containsClick(View.OnClickListener listener){
        if(listener == null){
            return false;
        }
        List<View.OnClickListener> listenerList;
        // An empty list, as removing a view's last listener leaves, is passed over.
        for(Integer viewHashCode : mClickMap.keySet()){
            listenerList = mClickMap.get(viewHashCode);
            if(listenerList == null || listenerList.size() == 0){
               continue;
            }
            for(View.OnClickListener val : listenerList){
                if(val == null){
                    continue;
                }
                if(val.equals(listener)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加OnClickListener
     * @param view View
     * @param listener OnClickListener
     */
    @Override
    public void addOnClickListener(View view,View.OnClickListener listener){
        // A null listener is ignored without registering the view.
        if(listener == null){
            return;
        }
        // First use registers the view and installs the dispatcher; an already registered view
        // keeps its list, so the same listener added twice runs twice per tap.
        if(!containsClick(view)){
            addOnClick(view);
        }
        List<View.OnClickListener> listenerList = mClickMap.get(view.hashCode());
        // Null only if an entry holds a null list; a fresh list is then made and stored by the put
        // below.
        if(listenerList == null){
            listenerList = new ArrayList<>();
        }
        listenerList.add(listener);
        mClickMap.put(view.hashCode(),listenerList);
    }

    /**
     * 移除View上指定的OnClickListener
     * @param view View
     * @param listener OnClickListener
     */
    @Override
    public void removeOnClickListener(View view,View.OnClickListener listener){
        if(!containsClick(view) || listener == null){
            return;
        }
        List<View.OnClickListener> listenerList = mClickMap.get(view.hashCode());
        // List.remove drops only the first equal entry; the view's entry stays even when emptied,
        // so the view remains registered, unlike the long-click counterpart.
        if(listenerList != null && listenerList.size() > 0){
            listenerList.remove(listener);
        }
    }

    /**
     * 移除View的全部OnClickListener
     * @param view View
     */
    @Override
    public void removeOnClickListener(View view){
        if(view == null){
            return;
        }
        // Dropping the entry unregisters the view; its installed listener stays but dispatches
        // nothing, and a later addOnClickListener registers it afresh.
        mClickMap.remove(view.hashCode());
    }

    /**
     * 移除所有指定的OnClickListener
     * @param listener OnClickListener
     */
    @Override
    public void removeOnClickListener(View.OnClickListener listener){
        if(listener == null){
            return;
        }
        List<View.OnClickListener> listenerList;
        // Walks every view, removing each equal listener through the iterators so the map and
        // lists can change during the walk.
        for(Iterator<Integer> iterator = mClickMap.keySet().iterator();iterator.hasNext();){
            Integer viewHashCode = iterator.next();
            listenerList = mClickMap.get(viewHashCode);
            if(listenerList != null && listenerList.size() > 0){
                for(Iterator<View.OnClickListener> iteratorListener = listenerList.iterator();
                    iteratorListener.hasNext();){
                    View.OnClickListener val = iteratorListener.next();
                    if(val == null){
                        continue;
                    }
                    if(val.equals(listener)){
                        iteratorListener.remove();
                    }
                }
            }
            // Any entry left empty is removed, including views registered by addOnClick with no
            // listeners yet; e.g. a view holding only listener a loses both a and its
            // registration.
            if(listenerList == null || listenerList.size() == 0){
                iterator.remove();
            }
        }
    }


    /* -------------------- 添加OnLongClick事件 -------------------- */

    /**
     * 是否包含OnLongClickListener监听
     * @param view View
     * @param listener OnLongClickListener
     * @return {true 包含OnLongClickListener}
     */
    @Override
    public boolean containsLongClick(View view,View.OnLongClickListener listener){
        // containsLongClick(view) already rejects a null or unregistered view before the hash
        // lookup.
        if(listener == null || !containsLongClick(view)){
            return false;
        }
        List<View.OnLongClickListener> listenerList = mLongClickMap.get(view.hashCode());
        if(listenerList == null || listenerList.size() == 0){
            return false;
        }
        for(View.OnLongClickListener val : listenerList){
            if(val == null){
                continue;
            }
            if(val.equals(listener)){
                return true;
            }
        }
        return false;
    }

    /**
     * 是否包含View注册
     * @param view View
     * @return {true 包含View}
     */
    @Override
    public boolean containsLongClick(View view){
        // Same -1 marker as containsClick(View).
        final int viewHashCode = view == null ? -1 : view.hashCode();
        return viewHashCode != -1 && mLongClickMap.containsKey(viewHashCode);
    }

    /**
     * 是否包含OnLongClickListener监听
     * @param listener OnLongClickListener
     * @return {true 包含OnLongClickListener}
     */
    @Override
    public boolean containsLongClick(View.OnLongClickListener listener){
        if(listener == null){
            return false;
        }
        List<View.OnLongClickListener> listenerList;
        for(Integer viewHashCode : mLongClickMap.keySet()){
            listenerList = mLongClickMap.get(viewHashCode);
            if(listenerList == null || listenerList.size() == 0){
                continue;
            }
            for(View.OnLongClickListener val : listenerList){
                if(val == null){
                    continue;
                }
                if(val.equals(listener)){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 添加OnLongClickListener
     * @param view View
     * @param listener OnLongClickListener
     */
    @Override
    public void addOnLongClickListener(View view,View.OnLongClickListener listener){
        if(listener == null){
            return;
        }
        // Auto-registration uses addOnLongClick(view), which does not consume the long press; to
        // consume it, call addOnLongClick(view, true) before adding listeners, since calling it
        // afterwards empties the list.
        if(!containsLongClick(view)){
            addOnLongClick(view);
        }
        List<View.OnLongClickListener> listenerList = null;
        int viewHashCode = view.hashCode();
        if(mLongClickMap.containsKey(viewHashCode)){
            listenerList = mLongClickMap.get(viewHashCode);
        }
        if(listenerList == null){
            listenerList = new ArrayList<>();
        }
        listenerList.add(listener);
        mLongClickMap.put(viewHashCode,listenerList);
    }

    /**
     * 移除View上指定的OnLongClickListener
     * @param view View
     * @param listener OnLongClickListener
     */
    @Override
    public void removeOnLongClickListener(View view,View.OnLongClickListener listener){
        if(listener == null || !containsLongClick(view)){
            return;
        }
        List<View.OnLongClickListener> listenerList;
        int viewHashCode = view.hashCode();
        listenerList = mLongClickMap.get(viewHashCode);
        if(listenerList != null && listenerList.size() > 0){
            listenerList.remove(listener);
        }
        // An emptied list removes the entry, so the view becomes unregistered; e.g. a view set up
        // with addOnLongClick(view, true) that loses its only listener gets a non-consuming
        // listener once addOnLongClickListener registers it again.
        if(listenerList == null || listenerList.size() == 0){
            mLongClickMap.remove(viewHashCode);
        }
    }

    /**
     * 移除View的全部OnLongClickListener
     * @param view View
     */
    @Override
    public void removeOnLongClickListener(View view){
        if(view == null){
            return;
        }
        // Unregisters the view; its long-click listener stays installed and only returns
        // isInterceptEvent.
        mLongClickMap.remove(view.hashCode());
    }

    /**
     * 移除所有指定的OnLongClickListener
     * @param listener OnLongClickListener
     */
    @Override
    public void removeOnLongClickListener(View.OnLongClickListener listener){
        if(listener == null){
            return;
        }
        List<View.OnLongClickListener> listenerList;
        // Same walk as the click version: every equal listener goes, and entries left empty are
        // removed.
        for(Iterator<Integer> iterator = mLongClickMap.keySet().iterator();iterator.hasNext();){
            Integer viewHashCode = iterator.next();
            listenerList = mLongClickMap.get(viewHashCode);
            if(listenerList != null && listenerList.size() > 0){
                for(Iterator<View.OnLongClickListener> iteratorListener = listenerList.iterator();
                    iteratorListener.hasNext();){
                    View.OnLongClickListener val = iteratorListener.next();
                    if(val == null){
                        continue;
                    }
                    if(val.equals(listener)){
                        iteratorListener.remove();
                    }
                }
            }
            if(listenerList == null || listenerList.size() == 0){
                iterator.remove();
            }
        }
    }
}
