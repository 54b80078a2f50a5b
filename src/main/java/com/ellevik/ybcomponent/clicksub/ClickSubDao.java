package com.ellevik.ybcomponent.clicksub;

import android.view.View;

/**
 * Registry of click and long-click listeners per view. Several listeners can share one view, and
 * each kind can be queried, added and removed by view, by listener, or by both.
 */
public interface ClickSubDao {
    /**
     * 是否包含被注册的View及绑定OnClickListener
     * @param view View
     * @param listener OnClickListener
     * @return {true 包含OnClickListener}
     */
    boolean containsClick(View view, View.OnClickListener listener);

    /**
     * 是否包含被注册的View
     * @param view View
     * @return {true 包含View}
     */
    boolean containsClick(View view);

    /**
     * 是否包含OnClickListener
     * @param listener OnClickListener
     * @return {true 包含OnClickListener}
     */
    boolean containsClick(View.OnClickListener listener);

    /**
     * 添加OnClickListener
     * @param view View
     * @param listener OnClickListener
     */
    void addOnClickListener(View view, View.OnClickListener listener);

    /**
     * 移除View上指定的OnClickListener
     * @param view View
     * @param listener OnClickListener
     */
    void removeOnClickListener(View view, View.OnClickListener listener);

    /**
     * 移除View的全部OnClickListener
     * @param view View
     */
    void removeOnClickListener(View view);

    /**
     * 移除所有指定的OnClickListener
     * @param listener OnClickListener
     */
    void removeOnClickListener(View.OnClickListener listener);




    /**
     * 是否包含被注册的View及绑定OnLongClickListener
     * @param view View
     * @param listener OnLongClickListener
     * @return {true 包含OnLongClickListener}
     */
    boolean containsLongClick(View view, View.OnLongClickListener listener);

    /**
     * 是否包含被注册的View
     * @param view View
     * @return {true 包含View}
     */
    boolean containsLongClick(View view);

    /**
     * 是否包含OnLongClickListener
     * @param listener OnLongClickListener
     * @return {true 包含OnLongClickListener}
     */
    boolean containsLongClick(View.OnLongClickListener listener);

    /**
     * 添加OnLongClickListener
     * @param view View
     * @param listener OnLongClickListener
     */
    void addOnLongClickListener(View view, View.OnLongClickListener listener);

    /**
     * 移除View上指定的OnLongClickListener
     * @param view View
     * @param listener OnLongClickListener
     */
    void removeOnLongClickListener(View view, View.OnLongClickListener listener);

    /**
     * 移除View的全部OnLongClickListener
     * @param view View
     */
    void removeOnLongClickListener(View view);

    /**
     * 移除所有指定的OnLongClickListener
     * @param listener OnLongClickListener
     */
    void removeOnLongClickListener(View.OnLongClickListener listener);
}
