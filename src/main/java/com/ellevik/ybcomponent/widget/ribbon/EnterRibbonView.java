/*
 * Plays queued items as ribbons that slide in, stay a while and slide out, on one or more lines of
 * a FrameLayout, reusing a fixed pool of item views. An Adapter holds the pending items and
 * creates, binds and resets ViewHolders; after setAdapter has built the pool and items are added,
 * notifyDataPoll posts notifyNext, which polls items while free lines remain. enterAnim claims an
 * idle holder of the item's view type, binds it and runs the enter ValueAnimator. When the enter
 * ends, a RunSpinExitAnim waits, may rebind a pending update from updateItemData, and then runs
 * exitAnim; the exit end frees the holder and its line and polls the next item. Two atomic
 * counters tie these steps together: a cursor whose value modulo the max line count picks the
 * line, and the number of free lines.
 */
package com.ellevik.ybcomponent.widget.ribbon;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;

import com.ellevik.ybcomponent.base.adapter.IItemData;
import com.ellevik.ybcomponent.widget.ribbon.config.EnterRibbonConfig;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 一个自动进退场飘带动画视图<br/>
 * （以承载一条或多条横向循环的飘带动画内容）
 */
@SuppressWarnings("unused")
public class EnterRibbonView extends FrameLayout {
    /**
     * Log tag for log(), taken from the runtime class so a subclass logs under its own name.
     */
    private final String TAG = getClass().getSimpleName();

    /** 飘带动画队列数据池 */
    private final transient List<ViewHolder> mRibbonQueueDataPool =
            new CopyOnWriteArrayList<>();

    /** 是否释放中 */
    private boolean isRelease = false;
    /** 是否启用调式日志*/
    private boolean isEnableLog = false;

    /** 进/退场飘带动画时间 */
    private long mEnterMillisecond = 300,
                 //飘带等待时间
                 mWaitMillisecond = 2000,
                 mExitMillisecond = 300;
    /** 进/退场飘带动画延迟时间 */
    private long mAnimationEnterDelayedTime = 0,
                 mAnimationExitDelayedTime = 0;
    /** 飘带动画最大行数 */
    private int    mMaxLine = 1,
                   //多行飘带位置方向 1=从上往下加载，-1=从下往上加载
                   mMultiLineDirection = -1;
    /** 进飘带移动偏移值 */
    private float  mItemOffsetX = 0;
    //连续对同一index进行进场动画重试的次数（用于定时）
    private int mEnterAnimIdleIndexReCount = 0;
    //飘带动画回调接口
    private OnViewAnimationListener mOnViewAnimationListener;
    //当前动画游标，用于判断飘带当前的真实位置
    private final AtomicInteger mAtoNextLineIndex = new AtomicInteger(-1);
    //当前空闲飘带行数游标（（空闲行数就是可播放行数））
    private final AtomicInteger mAtoIdleLineCount = new AtomicInteger(mMaxLine);
    //数据适配器
    private Adapter<? extends BaseItemData, ? extends ViewHolder> mAdapter;
    //播放开始、结束回调接口
    private OnRibbonCallable<EnterRibbonView,Boolean>
            mOnPlayStartCall,mOnPlayEndCall;
    //当前飘带缓存
    private ViewHolder mCurrentHolder = null;
    //当前飘带数据缓存
    private BaseItemData mCurrentData = null;
    //数据更新时刷新动画的回调接口
    private OnRibbonCallable<Adapter<? extends BaseItemData, ? extends ViewHolder>,
            Integer> mOnDataUpdateCall;

    public EnterRibbonView(@NonNull Context context) {
        this(context,null);
    }

    public EnterRibbonView(@NonNull Context context,
                           @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    /**
     * Each constructor path ends in init, so clipping is turned off before the view is ever
     * attached.
     */
    public EnterRibbonView(@NonNull Context context,
                           @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Only usable from API 21, matching the four-argument FrameLayout constructor it forwards to.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EnterRibbonView(@NonNull Context context,
                           @Nullable AttributeSet attrs,
                           int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Running this more than once only sets the same flags again, which is why both the
     * constructors and onAttachedToWindow call it.
     */
    private void init() {
        //默认关闭父容器剪裁，用于显示剩余可见区域动画
        setClipChildren(false);
        // Before the view is attached its root may be this view itself; onAttachedToWindow runs
        // this again for the window's root.
        if(getRootView() instanceof ViewGroup) {
            ((ViewGroup) getRootView()).setClipChildren(false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        init();
    }

    /**
     * 设置启用调式日志
     * @param enableLog 是否启用
     */
    public void setEnableLog(boolean enableLog) {
        isEnableLog = enableLog;
    }

    /**
     * 设置适配器
     * @param adapter 适配器
     */
    public void setAdapter(
            @NonNull Adapter<? extends BaseItemData, ? extends ViewHolder> adapter
    ) {
        // Links the adapter to this view and resizes the holder pool; when the pool already has
        // the target size it is left as is, so holders made by an earlier adapter stay in use.
        mAdapter = adapter;
        notifyParamSetChanged();
    }

    /**
     * 获取适配器
     */
    public Adapter<? extends BaseItemData, ? extends ViewHolder> getAdapter() {
        return mAdapter;
    }

    /**
     * 设置结束回调
     * @param call 接口回调
     */
    public void setOnPlayEndListener(OnRibbonCallable<EnterRibbonView,Boolean> call) {
        // The callback receives the fromIdle flag of the nextQueueAnim call that found the queue
        // empty while every line was idle.
        mOnPlayEndCall = call;
    }

    //参数更新
    private void notifyParamSetChanged() {
        // Sizes the holder pool for the current adapter and max line count and links the adapter
        // back to this view; it runs from setAdapter and setMaxLine and does nothing until an
        // adapter is set.
        Adapter<? extends BaseItemData, ? extends ViewHolder> adapter = getAdapter();
        if(adapter == null) return;

        //传递当前飘带横幅到adapter中
        adapter.setEnterRibbonView(this);

        // A max line count of zero or less is forced to 1, with the idle line count, because
        // getLineIndex takes the cursor modulo mMaxLine and would divide by zero.
        if(mMaxLine <= 0) mAtoIdleLineCount.set(mMaxLine = 1);
        String adapterName = adapter.getClass().getSimpleName();
        int viewTypeCount = adapter.onViewTypeCount();
        // Only zero is rejected here; the count is multiplied into the pool size just below.
        if(viewTypeCount == 0) {
            throw new RuntimeException("[onViewTypeCount()] View type must be > 0.");
        }
        // Two holders per line per view type, e.g. maxLine 2 and three view types give 2 * 2 * 3 =
        // 12 holders.
        int maxSize = mMaxLine * 2 * viewTypeCount,
                queueSize = mRibbonQueueDataPool.size();
        //数量相同 不需要初始化
        if(queueSize == maxSize) return;

        //队列存量大于最大值，清除多余部分（空闲状态）
        if(queueSize != 0 && queueSize >= maxSize) {
            // Removes the first queueSize - maxSize holders: with 12 pooled and maxSize 4, i runs
            // from 7 down to 0, and going downward keeps the lower indexes in place while
            // removing.
            for(int i = queueSize - maxSize - 1;i >= 0;i --) {
                ViewHolder vh = mRibbonQueueDataPool.remove(i);
                // Only idle holders are released here; a busy one is only taken out of the pool.
                if(vh != null && vh.isIdle()) { vh.onReleaseHolder(this); }
            }

            log("initCheckQueue -> surplus:%s",queueSize - maxSize);
            return;
        }

        //少于
        for(int i = 0;i < Math.abs(queueSize == 0 ? maxSize : queueSize - maxSize) ;i ++) {
            //从自定义types中循环获取viewType值
            int viewTypeIndex = i % viewTypeCount,
                itemViewType = adapter.getItemViewType(i,viewTypeIndex);
            // The number to add is maxSize for an empty pool and the shortfall otherwise, e.g. 4
            // pooled of 12 adds 8; i restarts at 0, so the view type cycle i % viewTypeCount
            // begins again at the first type.
            ViewHolder holder = adapter.createViewHolder(this,itemViewType);
            //更新为空闲状态（初始化）
            updateIdleState(holder,-1);
            // Holders join the pool idle (index -1, timestamp 0) and hidden; enterAnim shows them
            // when it claims one.
            mRibbonQueueDataPool.add(holder);
            View itemView = holder.getItemView();
            itemView.setVisibility(View.INVISIBLE);
            // Each item view is added as a child once, here, and stays attached while pooled;
            // playback only switches its visibility.
            addView(itemView);
            log("initCheckQueue -> init[%s] -> cacheIndex:%s, viewTypeIndex:%s, " +
                    "itemViewType:%s, queueSize:%s, maxSize:%s",
                    adapterName,i,viewTypeIndex,itemViewType,queueSize,maxSize);
        }

        log("initCheckQueue -> init[%s] -> cacheSize:%s",
                adapterName,mRibbonQueueDataPool.size());
    }

    /**
     * With logging off this returns before any formatting; a call with no arguments passes an
     * empty array rather than null, so msg still goes through String.format.
     */
    private void log(@NonNull String msg,Object ... args) {
        if(!isEnableLog) return;
        Log.d(TAG,args == null ? msg : String.format(msg,args));
    }

    /** 释放信息 */
    public void release() {
        // The flag is set at once so every step that checks it stops, while the teardown is
        // posted; nothing here sets it back to false, so a released view does not play again.
        isRelease = true;
        // Posting runs the teardown on the UI thread after work already queued there, such as a
        // posted notifyNext, which then sees the flag and returns.
        post(() -> {
            for(ViewHolder vh : mRibbonQueueDataPool) {
                if(vh == null) continue;
                vh.onReleaseHolder(this);
            }
            mRibbonQueueDataPool.clear();
            if(getAdapter() != null) getAdapter().onRelease();
            log("release");
        });
    }

    /**
     * 设置最大飘带行数（默认1行）
     * @param maxLine 最大行数
     */
    public EnterRibbonView setMaxLine(int maxLine) {
        // The idle count is overwritten with the new maximum even while ribbons play, then the
        // pool is resized; a value of zero or less becomes 1 only once an adapter is set.
        mAtoIdleLineCount.set(mMaxLine = maxLine);
        notifyParamSetChanged();
        return this;
    }

    /**
     * 多行飘带位置方向 <br/>
     * @param direction 方向 <br/>
     *                  1=从上往下加载 <br/>
     *                  -1=从下往上加载（默认值）
     */
    @SuppressWarnings("UnusedReturnValue")
    public EnterRibbonView setMultiLineDirection(int direction) {
        // This view only passes the value on to onEnterCreateQueue and onExitCreateQueue.
        mMultiLineDirection = direction;
        return this;
    }

    /** 多行飘带位置方向：从上往下加载 */
    public EnterRibbonView setMultiLineTopToDown() {
        return setMultiLineDirection(1);
    }

    /** 多行飘带位置方向：从下往上加载 */
    public EnterRibbonView setMultiLineDownToTop() {
        return setMultiLineDirection(-1);
    }

    /**
     * 设置进飘带移动偏移值
     * @param offsetX x轴偏移值
     */
    public void setItemOffsetX(float offsetX) {
        // Read when each animation's CreateQueue is built and on every exit frame, so a change
        // applies from a ribbon's next animation step.
        mItemOffsetX = offsetX;
    }

    /**
     * 设置动画时间（毫秒）
     * @param enterMillisecond 进场动画时间
     * @param waitMillisecond 飘带停留时间
     * @param exitMillisecond 退场动画时间
     */
    public void setAnimationTime(long enterMillisecond,
                                 long waitMillisecond,
                                 long exitMillisecond) {
        // Durations are read when each animator is prepared and the wait when an enter ends, so
        // ribbons already past those points keep the old values.
        setAnimationEnterTime(enterMillisecond);
        setAnimationWaitTime(waitMillisecond);
        setAnimationExitTime(exitMillisecond);
    }

    /**
     * 设置进场动画时间（毫秒）
     * @param millisecond 动画时间
     */
    public void setAnimationEnterTime(long millisecond) {
        mEnterMillisecond = millisecond;
    }

    /**
     * 设置等待时间（毫秒）
     * @param millisecond 等待时间
     */
    public void setAnimationWaitTime(long millisecond) {
        mWaitMillisecond = millisecond;
    }

    /**
     * 设置退场动画时间（毫秒）
     * @param millisecond 退场动画时间
     */
    public void setAnimationExitTime(long millisecond) {
        mExitMillisecond = millisecond;
    }

    /**
     * 设置动画延迟时间（毫秒）
     * @param enterDelayedMillisecond 进入动画延迟时间
     * @param exitDelayedMillisecond 退场动画延迟时间
     */
    public void setDelayedMillisecond(
            long enterDelayedMillisecond,
            long exitDelayedMillisecond
    ) {
        // The delays are added in updateAnim before the animator starts and are not counted in the
        // full play time used by checkExitAnimIdleState.
        setAnimationEnterDelayedTime(enterDelayedMillisecond);
        setAnimationExitDelayedTime(exitDelayedMillisecond);
    }

    /**
     * 设置动画延迟时间（毫秒）
     * @param delayedMillisecond 进入动画延迟时间
     */
    public void setAnimationEnterDelayedTime(long delayedMillisecond) {
        mAnimationEnterDelayedTime = delayedMillisecond;
    }

    /**
     * 设置退场动画延迟时间（毫秒）
     * @param delayedMillisecond 动画延迟时间
     */
    public void setAnimationExitDelayedTime(long delayedMillisecond) {
        mAnimationExitDelayedTime = delayedMillisecond;
    }

    /**
     * 设置飘带动画回调
     * @param listener 回调接口
     */
    public void setOnViewAnimationListener(OnViewAnimationListener listener) {
        mOnViewAnimationListener = listener;
    }

    /**
     * 获取当前剩余空闲可播放行数
     * @return 剩余可播放行数
     */
    public int getCurrentIdleLineCount() {
        // Stays between 0 and the max line count: nextQueueAnim only lowers it while above zero,
        // and the exit end and a dropped retry only raise it while below mMaxLine.
        return mAtoIdleLineCount.get();
    }

    /**
     * 立即执行退场动画
     * @param delayMillis 退场动画延迟执行时间（0 = 立即执行）
     */
    public synchronized void nowExitAnim(long delayMillis) {
        Runnable r = () -> {
            try {
                // Acts only on the ribbon that entered last; ribbons on other lines keep their own
                // timers.
                ViewHolder holder = getCurrentHolder();
                BaseItemData data = getCurrentData();
                
                if(holder == null || data == null) return;
                ValueAnimator vaEnter = holder.getEnterValAnim();
                // end() jumps to the final value and fires onAnimationEnd, which runs
                // checkExitAnim and registers the RunSpinExitAnim looked up next; a ribbon still
                // entering would otherwise have no entry to exit.
                if(vaEnter != null && vaEnter.isRunning()) {
                    vaEnter.end();
                }
                RunSpinExitAnim anim = findRunSpinExitAnim(data.getRibbonMsgId());
                if(anim != null) {
                    anim.removeSpin();
                    exitAnim(anim);
                }
            }catch(Exception e) { e.printStackTrace(); }
        };

        // A delay of zero or less runs at once on the calling thread; a positive one is posted to
        // the UI thread.
        if(delayMillis <= 0) { r.run(); return; }

        postDelayed(r,delayMillis);
    }

    /**
     * 立即执行退场动画
     */
    public synchronized void nowExitAnim() {
        nowExitAnim(0);
    }

    /**
     * 获取当前正在执行的飘带视图缓存
     */
    @Nullable
    public ViewHolder getCurrentHolder() {
        return mCurrentHolder;
    }

    /**
     * 获取当前正在执行的飘带数据缓存
     */
    @Nullable
    public BaseItemData getCurrentData() {
        return mCurrentData;
    }

    //UI线程：执行下一个飘带动画
    @UiThread
    private void notifyNext() {
        // Does nothing when released, when the global EnterRibbonConfig switch is off or when no
        // line is free; in the last case the exit ends of playing ribbons poll the queue later.
        if(isRelease || !EnterRibbonConfig.get().isEnableRibbon()) return;
        int idleLineCount = getCurrentIdleLineCount();
        log("notifyNext -> idleLineCount:%s",idleLineCount);
        //无空闲可播放飘带行数，不需要启动动画
        if(idleLineCount <= 0) return;
        //还原视为可显示，因为后续动画执行是基于这个显示区域执行的。
        if(getVisibility() != View.VISIBLE) setVisibility(View.VISIBLE);
        //从队列中获取数据执行动画
        nextQueueAnim(false);
    }

    //UI线程：从队列中获取数据执行动画
    @UiThread
    private void nextQueueAnim(boolean fromIdle) {
        // Polls one item and starts it; a top-level call (fromIdle false) then fills the other
        // free lines. Example: 3 free lines and 5 queued: the poll leaves 4 queued and 2 free
        // lines, so min(2, 4) = 2 follow-up calls start two more ribbons.
        Adapter<? extends BaseItemData, ? extends ViewHolder> adapter = getAdapter();
        if(adapter == null || isRelease) return;

        BaseItemData data = adapter.poll();
        // Counted after the poll, so it excludes the item just taken.
        int queueSize = adapter.getItemCount();

        //数据为null，表示队列中已执行完毕
        if(data == null) {
            // An empty queue ends playback only when every line is idle; otherwise each ribbon
            // still playing calls back here when its exit ends.
            int idleLineCount = getCurrentIdleLineCount();
            //没有剩余可播放飘带，触发结束回调
            if(idleLineCount != mMaxLine) return;

            if(mOnPlayEndCall != null) mOnPlayEndCall.call(this ,fromIdle);
            log("nextQueueAnim -> Queue anim end.");

            //重置游标（重新开始计算飘带的位置）
            mAtoNextLineIndex.set(-1);
            log("nextQueueAnim -> Queue anim end. -> idleLineCount:%s, nextLineIndex:%s",
                    getCurrentIdleLineCount(),mAtoNextLineIndex.get());
            return;
        }

        //加工数据游标
        mAtoNextLineIndex.incrementAndGet();

        //存在空闲可播放飘带
        if(getCurrentIdleLineCount() > 0) mAtoIdleLineCount.decrementAndGet();

        //执行进场动画
        enterAnim(data);

        int idleLineCount = getCurrentIdleLineCount();
        log("nextQueueAnim -> fromIdle:%s, idleLineCount:%s, nextLineIndex:%s, queueSize:%s, data:%s",
                fromIdle,idleLineCount,mAtoNextLineIndex.get(),queueSize,data);

        //判断下一个数据是否需要执行动画
        if(fromIdle || idleLineCount == 0 || queueSize == 0) return;

        //有空闲可播放飘带并且队列中有存量数据，执行下一个数据动画
        int nextRunCount = Math.min(idleLineCount,queueSize);
        // Follow-up calls pass fromIdle true, so each starts at most one item and returns before
        // this loop.
        for(int i = 0;i < nextRunCount;i ++) {
            nextQueueAnim(true);
        }
    }

    /**
     * The holder's own onEnterCreateQueue or onExitCreateQueue must return a value or a
     * NullPointerException is thrown; a non-null result from the view's listener then replaces it,
     * so an OnViewAnimationAdapter subclass overrides only what it implements.
     */
    @NonNull
    private CreateQueue initAnimation(@NonNull ViewHolder holder,
                                      @NonNull BaseItemData data,
                                      boolean isEnter) {
        CreateQueue animInit = initAnimation(holder,holder,data,isEnter);
        if(animInit == null) {
            throw new NullPointerException(
                    String.format("The CreateQueue return by %s is null.",
                            isEnter ? "onEnterCreateQueue" : "onExitCreateQueue")
            );
        }

        CreateQueue callAnimInit =
                initAnimation(mOnViewAnimationListener,holder,data,isEnter);
        if(callAnimInit != null) animInit = callAnimInit;

        return animInit;
    }

    /**
     * A null listener yields null, which makes the caller keep the holder's queue.
     */
    private CreateQueue initAnimation(OnViewAnimationListener listener,
                                      @NonNull ViewHolder holder,
                                      @NonNull BaseItemData data,
                                      boolean isEnter) {
        if(listener == null) return null;
        return isEnter
                ? listener.onEnterCreateQueue(holder,data,mItemOffsetX,mMultiLineDirection)
                : listener.onExitCreateQueue(holder,data,mItemOffsetX,mMultiLineDirection);
    }

    /**
     * UI线程：飘带进场 <br/>
     * @param data 当前数据
     */
    @UiThread
    private void enterAnim(@NonNull BaseItemData data) {
        // Claims an idle holder matching the item's view type, binds it and starts the enter
        // animation; the enter end hands over to checkExitAnim with the wait time read at that
        // moment.
        if(isRelease) return;

        //任务未满行数，指定闲置holder index
        int idleIndex = getIdleIndex(
                //需要同类型类型的holder
                data.onItemViewType()
        );
        //尝试重试执行进入动画
        if(checkReCountEnterAnim(data, idleIndex)) return;

        //获取holder
        ViewHolder holder = getIdleHolder(data,idleIndex);
        // Negative indexes were already handled by the retry, so only an index past the pool's end
        // gets here.
        if(holder == null) return;

        //更新为繁忙状态
        updateIdleState(holder,idleIndex);

        //初始化进场动画参数
        CreateQueue animInit = initAnimation(holder,data,true);

        //显示当前飘带
        holder.getItemView().setVisibility(View.VISIBLE);

        // Reuses the holder's earlier enter animator; updateAnim resets its values and duration
        // and attaches listeners for this item.
        ValueAnimator valAnim = updateAnim(1,//type
                //获取之前的动画
                holder.getEnterValAnim(),
                //初始动画参数
                animInit.getValues(),
                //执行时间
                mEnterMillisecond,
                //TimeInterpolator
                animInit.getTimeInterpolator(),
                //UI线程：动画更新样式
                (view,val) -> {
                    // Called on every frame with the value interpolated across the CreateQueue
                    // values, first on the holder, then on the listener.
                    holder.onEnterAnimationUpdate(holder,data,val);

                    //回调更多参数
                    if(mOnViewAnimationListener != null) {
                        mOnViewAnimationListener.onEnterAnimationUpdate(holder,data,val);
                    }
                },
                //UI线程：动画结束，飘带等待
                (view,anim) -> {
                    //进场动画完成之后，启动退场动画（延迟指定毫秒数）
                    checkExitAnim(holder,data,mWaitMillisecond);
                    log("ribbonAnim -> enterAnim end");
                }
        );
        // Stored so nowExitAnim can end it and the holder's next enter can reuse it.
        holder.setEnterValAnim(valAnim);

        // Read by nowExitAnim and the public getters; each new enter overwrites both.
        mCurrentHolder = holder;
        mCurrentData = data;

        log("ribbonAnim -> enterAnim -> idleIndex:%s, data:%s, holder:%s",
                idleIndex,data,holder);
    }

    //判断是否直接进行一次动画重试
    private boolean checkReCountEnterAnim(@NonNull BaseItemData data,int idleIndex) {
        //校验idle index合法性
        if(idleIndex >= 0) { mEnterAnimIdleIndexReCount = 0; return false;}

        //重试第一次
        mEnterAnimIdleIndexReCount ++;

        // A dropped item gives back the idle line nextQueueAnim took for it, and the next item is
        // pulled, as at the end of an exit.
        Runnable drop = () -> {
            // The cap keeps the count at most mMaxLine when setMaxLine has reset it meanwhile.
            if(getCurrentIdleLineCount() < mMaxLine) mAtoIdleLineCount.incrementAndGet();
            nextQueueAnim(false);
        };
        // Each failed search, after up to 2 s of scanning in getIdleIndex, posts one check 1.5 s
        // later; counts 1 to 3 retry the same item and a fourth failure resets the count and drops
        // it. The count is shared, so an enter that finds a holder in between resets it to 0 and
        // the pending check then drops its item.
        postDelayed(() -> {
            //中止重试
            if(mEnterAnimIdleIndexReCount <= 0) { drop.run(); return; }

            //允许多次进行动画重试
            if(mEnterAnimIdleIndexReCount <= 3) enterAnim(data);
            //不允许的情况下，放弃执行
            else { mEnterAnimIdleIndexReCount = 0; drop.run(); }

            log("checkReCountEnterAnim.postDelayed -> idleIndex:%s, reCount=%s",
                    idleIndex,mEnterAnimIdleIndexReCount);
        },1500);//延迟1500毫秒后重试

        //结束，不执行后续逻辑
        log("checkReCountEnterAnim -> idleIndex:%s, reCount=%s, data:%s",
                idleIndex,mEnterAnimIdleIndexReCount,data);

        // True makes enterAnim stop; the item now lives only in the posted check.
        return true;
    }

    //等待中断开退场bind逻辑
    private boolean checkBindByCheckExitAnim(String tag,
                                             int ribbonMsgId,
                                             ViewHolder holder) {
        //尝试获取要改变数据的选项 此数据有可能为null
        BaseItemData changedData = mAdapter.findWaitingChangedData(ribbonMsgId);

        // Rebinds the waiting holder with a pending replacement stored by updateItemData for the
        // same ribbon id, keeping its line index, and reports whether one was found; the
        // replacement stays in the adapter's map until the caller's follow-up removes it.
        log("ribbonAnim -> waitAnim -> tag:%s, idleLine:%s, maxLine:%s, " +
                "ribbonMsgId:%s, changedData:%s",
                tag,
                getCurrentIdleLineCount(),mMaxLine,
                changedData == null ? 0 : changedData.getRibbonMsgId(),changedData);

        //存在要改变的选项，试图重新绑定数据
        if(changedData != null) {
            getAdapter().bindViewHolder(holder,changedData,holder.getCurrentLineIndex());
            return true;
        }
        return false;
    }


    /**
     * 退场动画执行结构，用于缓存当前等待退场的视图信息
     */
    private final Map<Integer,RunSpinExitAnim> mRunSpinExitAnimMap = new HashMap<>();
    /**
     * One per ribbon id, kept in mRunSpinExitAnimMap while the ribbon waits and exits;
     * checkExitAnim posts it for the wait time, and each run either starts the exit or, after
     * binding a pending update, waits again.
     */
    public class RunSpinExitAnim implements Runnable {
        private final WeakReference<ViewHolder> wrHolder;
        /**
         * Set through update() by checkExitAnim and the data update callback; it is the item
         * exitAnim animates and hands to destroyHolder.
         */
        private BaseItemData data;
        /**
         * Used for the next posted run and, in checkExitAnimIdleState, as the stay part of the
         * full play time.
         */
        private long waitMillisecond;
        /**
         * The delayed re-run posted after a rebind, kept so removeSpin can cancel it.
         */
        private Runnable waitRunnable;

        public RunSpinExitAnim(ViewHolder holder) {
            wrHolder = new WeakReference<>(holder);
        }

        public void update(BaseItemData data,long waitMillisecond) {
            this.data = data;
            this.waitMillisecond = waitMillisecond;
        }

        @Override
        public void run() {
            // If the adapter, the weakly held holder or the data is null, the run ends without
            // exiting or posting again.
            Adapter<?, ?> adapter = getAdapter();
            ViewHolder holder = getHolder();
            BaseItemData data = getData();
            log("ribbonAnim -> RunSpinExitAnim -> " +
                    "have adapter:%s, have holder:%s, have data:%s",
                    adapter != null,holder != null,data != null);
            if(adapter != null && holder != null && data != null) {
                //获取飘带ID
                int id = data.getRibbonMsgId();
                boolean checkBind = checkBindByCheckExitAnim(
                        "runSpinExitAnim",id,holder
                );
                if(checkBind) {
                    // Removing the pending update before re-running makes that next run find none
                    // and go to exitAnim, unless updateItemData stored another one meanwhile.
                    waitRunnable = () -> {
                        //移除此id缓存
                        adapter.removeWaitingChangedData(id);
                        run();
                    };
                    postDelayed(waitRunnable,getWaitMillisecond());
                    // This exits at once, and drops the waitRunnable just posted, if any other
                    // used holder's full play window (start + enter + wait + exit) has not yet
                    // passed. Holders with timestamp 0 and this ribbon's own holder are skipped.
                    checkExitAnimIdleState(this);
                    return;
                }
                // No pending update, so the exit starts now.
                exitAnim(this);
            }
        }

        /**
         * Cancels both the scheduled run and any re-run so a reschedule starts clean; an exit
         * animation already running is not stopped.
         */
        public void removeSpin() {
            if(waitRunnable != null) removeCallbacks(waitRunnable);
            removeCallbacks(this);
        }

        public @Nullable ViewHolder getHolder() {
            return wrHolder.get();
        }

        public BaseItemData getData() {
            return data;
        }

        public long getWaitMillisecond() {
            return waitMillisecond;
        }
    }

    /**
     * Overwrites the map entry for the id, so there is one RunSpinExitAnim per ribbon id and
     * ribbons sharing an id share an entry.
     */
    private void updateRunSpinExitAnim(
            int ribbonMsgId,
            RunSpinExitAnim runSpinExitAnim,
            @NonNull BaseItemData data,
            long waitMillisecond) {
        runSpinExitAnim.update(data,waitMillisecond);
        mRunSpinExitAnimMap.put(ribbonMsgId,runSpinExitAnim);
    }

    /**
     * UI线程：启动退场动画
     * (会先判断是否符合可退场规则后，决定最终的退场。)
     */
    private void checkExitAnim(ViewHolder holder,
                               @NonNull BaseItemData data,
                               long waitMillisecond) {
        // Starts the stay of an entered ribbon: reuses or creates its RunSpinExitAnim, cancels
        // what it had posted, records the data and wait, and posts it to run after the wait.
        int id = data.getRibbonMsgId();
        RunSpinExitAnim run = findRunSpinExitAnim(id);
        //不存在时新建
        if(run == null) run = new RunSpinExitAnim(holder);

        // Cancelling first makes a repeat call, such as one from a data update, restart the wait
        // instead of running the exit twice.
        run.removeSpin();
        updateRunSpinExitAnim(id,run,data,waitMillisecond);

        //监听变化数据，有变化时会重新获取并设置RunSpinExitAnim
        if(mOnDataUpdateCall == null) {
            // Handed to the adapter, which calls it from updateItemData on that caller's thread
            // with the ribbon id; exitAnim clears this field, so the next checkExitAnim hands the
            // adapter a new one.
            mOnDataUpdateCall = (adapter,ribbonMsgId) -> {
                // Only ribbons waiting or exiting have an entry, so updates for queued or finished
                // ids stop here.
                RunSpinExitAnim updateRun = findRunSpinExitAnim(ribbonMsgId);
                if(updateRun == null) return;

                ViewHolder updateHolder = updateRun.getHolder();
                if(updateHolder == null) return;

                BaseItemData findData = mAdapter.findWaitingChangedData(ribbonMsgId);
                // Falls back to the item already shown when no replacement is stored.
                if(findData == null) findData = updateRun.getData();
                if(findData == null) return;

                updateRunSpinExitAnim(
                        ribbonMsgId,
                        updateRun,
                        findData,
                        updateRun.getWaitMillisecond()
                );

                // After a rebind, checkExitAnim restarts the full wait with the new data.
                if(checkBindByCheckExitAnim("dataUpdate",ribbonMsgId,updateHolder)) {
                    checkExitAnim(updateHolder,findData,updateRun.getWaitMillisecond());
                }
            };
            getAdapter().setOnDataUpdateCall(mOnDataUpdateCall);
        }

        // The holder is weakly held; if it has been collected the wait callbacks and the posted
        // run are skipped.
        ViewHolder rHolder = run.getHolder();
        if(rHolder == null) return;

        // Holder first, then listener, as with the animation frame updates.
        rHolder.onWaitAnimation(rHolder,data,waitMillisecond);
        //回调更多参数
        if(mOnViewAnimationListener != null) {
            mOnViewAnimationListener.onWaitAnimation(rHolder,data,waitMillisecond);
        }

        //等待指定毫秒数后执行退场
        postDelayed(run,waitMillisecond);
        log("ribbonAnim -> checkExitAnim -> runHash:%s, " +
                "holderHash:%s, rHolderHash:%s, " +
                "waitMillisecond:%s, data:%s",
                run.hashCode(),holder.hashCode(),rHolder.hashCode(),
                waitMillisecond,data);
    }

    private @Nullable RunSpinExitAnim findRunSpinExitAnim(int id) {
        return mRunSpinExitAnimMap.containsKey(id) ? mRunSpinExitAnimMap.get(id) : null;
    }

    /**
     * UI线程：飘带退场
     * (会先判断是否符合可退场规则后，决定最终的退场。)
     */
    @UiThread
    private void exitAnim(RunSpinExitAnim runSpinExitAnim) {
        // Runs the exit animation for the ribbon held by the RunSpinExitAnim; its end frees the
        // holder and its line, drops the map entry and pulls the next item.
        if(isRelease || runSpinExitAnim == null) return;

        ViewHolder holder = runSpinExitAnim.getHolder();
        BaseItemData data = runSpinExitAnim.getData();
        if(holder == null || data == null) return;

        //初始化参数
        CreateQueue animInit = initAnimation(holder,data,false);

        // Reuses the holder's exit animator the same way the enter path reuses its enter animator.
        ValueAnimator valAnim = updateAnim(2,//type
                //获取之前的动画
                holder.getExitValAnim(),
                //初始动画参数
                animInit.getValues(),
                //执行时间
                mExitMillisecond,
                //TimeInterpolator
                animInit.getTimeInterpolator(),
                //UI线程：动画更新样式
                (view,val) -> {
                    // The offset field is read on every frame, so setItemOffsetX during an exit
                    // applies at once.
                    holder.onExitAnimationUpdate(holder,data,mItemOffsetX,val);

                    //回调更多参数
                    if(mOnViewAnimationListener != null) {
                        mOnViewAnimationListener.onExitAnimationUpdate(holder,data,mItemOffsetX,val);
                    }
                },
                //UI线程：动画结束，释放数据
                (view,anim) -> {
                    // The adapter resets the holder while it is still marked busy; the line count
                    // and idle state are restored next, and nextQueueAnim runs last so the freed
                    // holder and line can take the next item.
                    int id = data.getRibbonMsgId();
                    //把holder充值为不可见，并且撤出队列后，需要执行下一个动画
                    holder.getItemView().setVisibility(View.INVISIBLE);

                    // destroyHolder clears the click listener and calls onDestroyHolder with the
                    // line the holder played on.
                    getAdapter().destroyHolder(holder,data,holder.getCurrentLineIndex());
                    //动画执行结束后移除任务
                    mRunSpinExitAnimMap.remove(id);

                    //避免大量频繁无效调用UI线程，需要在退场动画结束后清除自动刷新动画的代理接口，
                    //会在之后的checkExitAnim方法中重新创建此接口。
                    mOnDataUpdateCall = null;
                    //空闲行数需要+1（空闲行数就是可播放行数）
                    if(getCurrentIdleLineCount() < mMaxLine) mAtoIdleLineCount.incrementAndGet();
                    //清理id缓存
                    getAdapter().removeDataId(id);
                    //更新为空闲状态
                    updateIdleState(holder,-1);

                    // Only the latest ribbon is current, so an older one ending leaves it set.
                    if(mCurrentHolder == holder) {
                        mCurrentHolder = null;
                        mCurrentData = null;
                    }

                    //退场动画执行结束后，需要执行下一个动画
                    nextQueueAnim(false);
                    log("ribbonAnim -> exitAnim end");
                }
        );
        holder.setExitValAnim(valAnim);
    }

    /**
     * Creates an animator only on first use, sets values and duration each time and attaches
     * update and end listeners that remove themselves at the end, so a reused animator starts each
     * item with no earlier callbacks; type 1 picks the enter delay and any other value the exit
     * delay.
     */
    @NonNull
    private ValueAnimator updateAnim(
            int type,//1=enter,2=exit
            @Nullable ValueAnimator valAnim,
            float[] values,
            long dur,
            @Nullable TimeInterpolator timeInterpolator,
            @NonNull OnRibbonCallable<EnterRibbonView, Float> callUpdate,
            @NonNull OnRibbonCallable<EnterRibbonView, ValueAnimator> callEnd) {
        //复用上一次的动画缓存
        //创建动画
        if(valAnim == null) {
            // The interpolator is set only here; a later CreateQueue's interpolator does not reach
            // a reused animator, and a null one leaves ValueAnimator's default.
            valAnim = new ValueAnimator();
            //Interpolator params.
            if(timeInterpolator != null) valAnim.setInterpolator(timeInterpolator);
        }
        //初始化参数
        valAnim.setFloatValues(values);
        //设置动画执行时间
        valAnim.setDuration(dur);

        //设置动画每一帧的更新监听器
        valAnim.addUpdateListener(anim ->
                //每一帧动画拿到的都是具体的值，不再是之前的百分比
                callUpdate.call(this,(float) anim.getAnimatedValue())
        );
        //设置动画的状态监听器
        valAnim.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) { }
            @Override public void onAnimationCancel(Animator animation) { }
            @Override public void onAnimationRepeat(Animator animation) { }
            @Override public void onAnimationEnd(Animator animation) {
                // Listeners are removed before callEnd, so the next updateAnim on this animator
                // begins with none attached.
                ValueAnimator valAnim = ((ValueAnimator) animation);
                //释放动画所有监听器
                valAnim.removeAllUpdateListeners();
                valAnim.removeAllListeners();
                //动画结束执行外界参数的释放动作。
                callEnd.call(EnterRibbonView.this,valAnim);
            }
        });

        // With a delay the animator is returned and stored at once but started later on the UI
        // thread, so isRunning() stays false until then.
        Runnable start = valAnim::start;
        long delayed = type == 1 ? mAnimationEnterDelayedTime : mAnimationExitDelayedTime;
        if(delayed > 0) {
            postDelayed(start,delayed);
        }else {
            start.run();
        }
        return valAnim;
    }

    /**
     * 获取一个可放置动画holder的空间（同view type值）
     * @param data 当前数据
     * @return 如返回null，代表任务数已满，不需要再次添加任务数据
     */
    @Nullable
    private ViewHolder getIdleHolder(@NonNull BaseItemData data,int idleIndex) {
        // Binds the item before enterAnim marks the holder busy, on the line given by the cursor
        // nextQueueAnim raised for this item.
        if(idleIndex < 0 || idleIndex >= mRibbonQueueDataPool.size()) return null;
        ViewHolder holder = mRibbonQueueDataPool.get(idleIndex);
        int lineIndex = getLineIndex();
        //直接绑定数据，需要在更新idle状态之前实现
        getAdapter().bindViewHolder(holder,data,lineIndex);
        holder.setCurrentLineIndex(lineIndex);
        log("getHolder -> idleIndex:%s, lineIndex=%s, data:%s",
                idleIndex,lineIndex,data);
        return holder;
    }

    //获取当前将要执行的行索引
    private int getLineIndex() {
        return mAtoNextLineIndex.get() % mMaxLine;
    }

    //获取空闲的holder index（循环查找，直到找到或超时）
    private int getIdleIndex(int itemViewType) {
        // Scans the pool round and round for an idle holder of the wanted type, busy-waiting on
        // the calling thread for up to 2 s before returning -1; an exception also yields -1.
        try {
            int i = 0;
            //开始时间
            long startTimestamp = currentTimeMillis();
            while(true) {
                if(i >= mRibbonQueueDataPool.size()) i = 0;
                ViewHolder vh = mRibbonQueueDataPool.get(i);
                if(vh == null) continue;
                if(vh.isIdle() && vh.getItemViewType() == itemViewType) return i;
                //查找耗时已达2000（2秒），跳出
                if(currentTimeMillis() - startTimestamp >= 2000 ) return -1;
                i ++;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    //更新holder空闲状态
    private void updateIdleState(ViewHolder holder,int idleIndex) {
        // A non-negative index marks the holder busy at that pool index, caches its size and
        // stamps the time checkExitAnimIdleState uses; -1 marks it idle with timestamp 0, which
        // that check skips. After release nothing changes.
        if(isRelease) return;
        holder.setIdleIndex(idleIndex);
        if(idleIndex <= -1) {
            holder.setIdleStateCreateTimestamp(0);
            return;
        }
        View itemView = holder.getItemView();
        //缓存宽高
        holder.setSizeByAuto( itemView,holder.getWidth(),holder.getHeight());
        holder.setIdleStateCreateTimestamp(currentTimeMillis());
    }

    /**
     * Stops at the first other holder still inside its window, so at most one exit is started per
     * call.
     */
    private void checkExitAnimIdleState(RunSpinExitAnim runAnim) {
        if(runAnim == null) return;
        for(ViewHolder queueHolder : mRibbonQueueDataPool) {
            long createTime = queueHolder.getIdleStateCreateTimestamp();
            //不存在信息，放弃继续执行
            if(createTime == 0 || queueHolder == runAnim.getHolder()) continue;
            //完整的飘带执行时间
            //（创建时间+飘带进场时长+停留时长+退场时长）
            long fullTime = createTime
                    + mEnterMillisecond
                    + runAnim.getWaitMillisecond()
                    + mExitMillisecond;

            //判断完整执行时间是否尚未结束
            long curTime = currentTimeMillis();
            // Example: another holder claimed at 10000 ms with enter 300, wait 2000 and exit 300
            // gives 12600; at 11000 this ribbon exits at once. The sum uses this ribbon's wait,
            // not the other holder's.
            if(fullTime > curTime) {
                //需要执行退场
                runAnim.removeSpin();
                exitAnim(runAnim);
                log("checkExitAnimIdleState -> exit curTime:%s, fullTime:%s, diff:%s",
                        curTime,fullTime,fullTime - curTime);
                return;
            }
            log("checkExitAnimIdleState -> normal curTime:%s, fullTime:%s, diff:%s",
                    curTime,fullTime,fullTime - curTime);
        }
    }

    /**
     * Wall-clock milliseconds; the busy timestamps and the 2 s scan limit all use it.
     */
    private long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Base for queued items: the ribbon id keys pending updates, the id list and the wait and exit
     * map, and onItemViewType decides which pooled holders can show the item.
     */
    public static class BaseItemData implements IItemData {
        private final int ribbonMsgId;

        public BaseItemData() {
            //随机生成的默认飘带msgID，范围为899999~999998，可自定义
            this((int)(Math.random() * 100000D + 899999D));
        }

        public BaseItemData(int ribbonMsgId) {
            // Stored as an absolute value; Math.abs leaves Integer.MIN_VALUE negative.
            this.ribbonMsgId = Math.abs(ribbonMsgId);
        }

        public int getRibbonMsgId() {
            return ribbonMsgId;
        }

        //用于多样式，默认固定一个样式 如有多样式自定义viewType
        public int onItemViewType() {
            // Must match a type getItemViewType gave when the pool was built, or getIdleIndex
            // scans for its full 2 s and the item is retried and then dropped.
            return 0;
        }
    }

    /**
     * 数据适配器（用于控制容器内飘带成员） <br/>
     * @param <E> 缓存数据对象
     * @param <VH> 缓存视图对象
     */
    @SuppressWarnings({"UnusedReturnValue", "RedundantThrows"})
    public static abstract class Adapter<E extends BaseItemData,VH extends ViewHolder> {
        //数据成员队列
        private final Queue<E> mDataQueue;
        //队列中所有数据的id
        private final List<Integer> mDataIds = new LinkedList<>();
        //更新等待数据map
        private final Map<Integer,E> mWaitingChangedDataMap = new HashMap<>();
        //保存父容器的弱引用
        private WeakReference<EnterRibbonView> mWrParentView;
        //view点击监听接口
        private OnItemClickListener<E> mOnItemClickListener;
        //数据更新回调
        private OnRibbonCallable<? super Adapter<?, ?>, Integer> mOnDataUpdateCall;

        public Adapter() {
            this(null);
        }

        /**
         * 适配器初始化
         * @param comparator 自定义队列，为空时默认队列由先进先出构成
         *                   （自定义参数内容为优先队列），可自定义数据优先级。
         *                   （FIFO instead PriorityBlockingQueue）
         */
        public Adapter(Comparator<E> comparator) {
            // Without a comparator items play in insertion order; with one, poll returns the least
            // item by it, starting at capacity 11 and growing as needed.
            if(comparator == null) { mDataQueue = new LinkedBlockingQueue<>(); return; }
            //总数队列初始化，
            mDataQueue = new PriorityBlockingQueue<>(11, comparator);
        }

        /**
         * 设置数据变化回调接口（外部不允许访问）
         * @param call 数据变化回调接口
         */
        private void setOnDataUpdateCall(OnRibbonCallable<? super Adapter<?, ?>, Integer> call) {
            // Private yet called by the enclosing view, as Java lets an outer class use a nested
            // class's private members.
            mOnDataUpdateCall = call;
        }

        /**
         * 设置视图根对象（外部不允许访问）
         * @param rootView 根视图
         */
        void setEnterRibbonView(EnterRibbonView rootView) {
            // Weak so the adapter does not keep the view alive; set by notifyParamSetChanged.
            mWrParentView = new WeakReference<>(rootView);
        }

        @Nullable
        public EnterRibbonView getParentView() {
            return mWrParentView != null && mWrParentView.get() != null
                    ? mWrParentView.get() : null;
        }

        //创建holder
        @NonNull
        public abstract VH onCreateViewHolder(@NonNull ViewGroup parent,
                                              int viewType);
        //绑定数据
        public abstract void onBindViewHolder(@NonNull VH holder,
                                              E data,
                                              int lineIndex);
        //销毁（holder重置内容为默认状态）
        public abstract void onDestroyHolder(@NonNull VH holder,
                                             E data,
                                             int lineIndex);

        //获取布局类型数量（可自定义holder样式，>= 1）
        public abstract int onViewTypeCount();

        // Records the view type on the holder, which getIdleIndex compares with each item's
        // onItemViewType.
        public final @NonNull VH createViewHolder(@NonNull ViewGroup parent,
                                                  int viewType) {
            VH holder = onCreateViewHolder(parent,viewType);
            holder.setItemViewType(viewType);
            return holder;
        }

        // The click listener captures this item and line index and stays until destroyHolder
        // clears it.
        private void bindViewHolder(@NonNull ViewHolder holder,
                                    @NonNull BaseItemData data,
                                    int lineIndex) {
            E eData = (E)data;
            holder.getItemView().setOnClickListener(v -> {
                if(mOnItemClickListener == null) return;
                mOnItemClickListener.onItemClick(v,eData,lineIndex);
            });
            onBindViewHolder((VH) holder,eData,lineIndex);
        }

        private void destroyHolder(@NonNull ViewHolder holder,
                                   @NonNull BaseItemData data,
                                   int lineIndex) {
            E eData = (E)data;
            holder.getItemView().setOnClickListener(null);
            onDestroyHolder((VH) holder,eData,lineIndex);
        }

        /**
         * 通过自定义viewType层级更新viewType值（用于创建holder，同一适配器最多只允许返回一个具体值）<br/>
         * @param initIndex 初始化遍历index值（间接判断是否首次初始化，是则为0）
         * @param viewTypeIndex 自定义types中的index值
         * @return 自定义viewType值
         * @see #onViewTypeCount 方法可配合自定义types值
         */
        public int getItemViewType(int initIndex,int viewTypeIndex) {
            // The default gives every pooled holder type 0, matching BaseItemData's default; it is
            // called once per pool slot i in notifyParamSetChanged.
            return 0;
        }

        /** 释放 */
        public void onRelease() {
            // Clears queued items and ids and the view link, after which notifyDataPoll does
            // nothing; pending updates in the waiting map stay.
            clear();
            if(mWrParentView != null) mWrParentView.clear();
            mOnItemClickListener = null;
        }

        /**
         * holder被点击监听
         * @param listener 接口
         */
        public void setOnItemClickListener(OnItemClickListener<E> listener){
            mOnItemClickListener = listener;
        }

        /** 提醒父容器继续播放下一个飘带 */
        public void notifyDataPoll() {
            EnterRibbonView rootView = getParentView();
            if(rootView == null) return;
            // Posting lets this be called from any thread while notifyNext runs on the UI thread.
            rootView.post(rootView::notifyNext);
        }

        /**
         * 往飘带队列中添加数据 <br/>
         * @param data 数据
         */
        @SuppressWarnings("UnusedReturnValue")
        @SafeVarargs
        public final boolean addItemData(E ... data) {
            // Adding only queues items; playback starts on notifyDataPoll or when a playing
            // ribbon's exit ends, and the global config can refuse the add, giving false.
            if(data == null || !EnterRibbonConfig.get().checkRibbonByAddQueue()) return false;
            if(data.length == 1) {
                // Ids go into a list, so duplicates are kept and each removal drops one
                // occurrence.
                mDataIds.add(data[0].getRibbonMsgId());
                return mDataQueue.add(data[0]);
            }
            return addItemDataAll(Arrays.asList(data));
        }

        /**
         * 往飘带队列中添加集合内容
         * @param c 集合
         */
        public boolean addItemDataAll(Collection<? extends E> c) {
            if(!EnterRibbonConfig.get().checkRibbonByAddQueue()) return false;
            for(E e : c) if(e != null) mDataIds.add(e.getRibbonMsgId());
            return mDataQueue.addAll(c);
        }

        /**
         * 判断某个id队列中是否存在
         * @param ribbonMsgId 特定id
         */
        public boolean hasDataRibbonMsgId(int ribbonMsgId) {
            // Covers queued and playing items, since ids leave the list only through
            // removeItemData, removeItemDataAll, clear or the end of an exit.
            return mDataIds.contains(ribbonMsgId);
        }

        /**
         * 更新数据
         * @param ribbonMsgId 需要更新的飘带数据的msgId
         * @param data 数据
         */
        public boolean updateItemData(int ribbonMsgId,E data) {
            // Replaces any earlier pending update for the id; it takes effect only for a ribbon
            // waiting to exit, and true is returned whether or not one matches.
            if(data == null) return false;

            //缓存这次的值，等待重新绑定时覆盖更新
            mWaitingChangedDataMap.put(ribbonMsgId,data);

            if(mOnDataUpdateCall != null) {
                mOnDataUpdateCall.call(this,ribbonMsgId);
            }
            return true;
        }

        /**
         * 移除数据 <br/>
         * @param data 特定移除的数据项
         */
        @SuppressWarnings("UnusedReturnValue")
        public boolean removeItemData(E data) {
            //清除id缓存
            removeDataId(data.getRibbonMsgId());
            // Only items not yet polled are in the queue, so a playing ribbon is not affected.
            return mDataQueue.remove(data);
        }

        /**
         * 移除队列中所有集合内容
         * @param c 集合
         */
        public boolean removeItemDataAll(Collection<E> c) {
            for(E e : c) if(e != null) removeDataId(e.getRibbonMsgId());
            return mDataQueue.removeAll(c);
        }

        /**
         * 获取某个序列数据总数（队列中还未执行动画的存量，不包括正在执行动画的任务）
         * @return 数据总数
         */
        public int getItemCount() { return mDataQueue.size(); }

        /**
         * 清空所有数据项<br/>
         */
        public void clear(){
            // Pending updates and ribbons already playing are left as they are.
            mDataIds.clear();
            mDataQueue.clear();
        }

        /**
         * 获取待更新数据缓存
         * @param ribbonMsgId 需要更新的飘带数据的msgId
         */
        public E findWaitingChangedData(int ribbonMsgId) {
            if(!mWaitingChangedDataMap.containsKey(ribbonMsgId)) return null;
            return mWaitingChangedDataMap.get(ribbonMsgId);
        }

        //在nextQueueAnim中，获取存量队列数据进行执行
        private E poll() { return mDataQueue.poll(); }

        //删除指定id
        private void removeDataId(int id) { mDataIds.remove((Integer) id); }

        //移除指定id的待更新数据
        private void removeWaitingChangedData(int ribbonMsgId) {
            if(!mWaitingChangedDataMap.containsKey(ribbonMsgId)) return;
            mWaitingChangedDataMap.remove(ribbonMsgId);
        }

        public interface OnItemClickListener<E extends BaseItemData> {
            void onItemClick(View v,E data,int lineIndex);
        }
    }

    /**
     * 飘带动画回调的空实现，按需重写
     */
    public static class OnViewAnimationAdapter implements OnViewAnimationListener {
        /**
         * Returning null keeps the holder's own queue, as initAnimation shows.
         */
        @Nullable
        @Override
        public CreateQueue onEnterCreateQueue(ViewHolder holder,
                                              @NonNull BaseItemData data,
                                              float itemOffsetX,
                                              int multiLineDirection) {
            return null;
        }

        @Override
        public void onEnterAnimationUpdate(ViewHolder holder,
                                           @NonNull BaseItemData data,
                                           float val) { }

        @Override
        public void onWaitAnimation(ViewHolder holder,
                                    @NonNull BaseItemData data,
                                    long waitMillisecond) { }

        @Nullable
        @Override
        public CreateQueue onExitCreateQueue(ViewHolder holder,
                                             @NonNull BaseItemData data,
                                             float itemOffsetX,
                                             int multiLineDirection) {
            return null;
        }

        @Override
        public void onExitAnimationUpdate(ViewHolder holder,
                                          @NonNull BaseItemData data,
                                          float itemOffsetX,
                                          float val) { }
    }

    /**
     * 用于控制飘带容器内部视图行为
     * (默认需要重写Enter与Exit的创建队列，否则不允许执行动画)
     */
    public interface OnViewAnimationListener {
        /**
         * 创建进入动画队列
         * @param holder 当前视图
         * @param data 当前视图数据
         * @param itemOffsetX 当前视图进场X轴偏移量
         * @param multiLineDirection 多行时，行的偏移量方向
         * @return 成功时需要返回数据，代表此视图可执行进场动画
         */
        @Nullable
        CreateQueue onEnterCreateQueue(ViewHolder holder,
                                       @NonNull BaseItemData data,
                                       float itemOffsetX,
                                       int multiLineDirection);

        /**
         * 进场动画更新
         * @param holder 当前视图
         * @param data 当前视图数据
         * @param val 动画值
         */
        void onEnterAnimationUpdate(ViewHolder holder,
                                    @NonNull BaseItemData data,
                                    float val);

        /**
         * 触发此holder下一步为退场动画
         * @param holder 当前视图
         * @param data 当前视图数据
         * @param waitMillisecond 飘带停留时间
         */
        void onWaitAnimation(ViewHolder holder,
                             @NonNull BaseItemData data,
                             long waitMillisecond);

        /**
         * 创建退出动画队列
         * @param holder 当前视图
         * @param data 当前视图数据
         * @param itemOffsetX 当前视图进场X轴偏移量
         * @param multiLineDirection 多行时，行的偏移量方向
         * @return 成功时需要返回数据，代表此视图可执行退场动画
         */
        @Nullable
        CreateQueue onExitCreateQueue(ViewHolder holder,
                                      @NonNull BaseItemData data,
                                      float itemOffsetX,
                                      int multiLineDirection);

        /**
         * 退场动画更新
         * @param holder 当前视图
         * @param data 当前视图数据
         * @param itemOffsetX 当前视图X轴偏移量
         * @param val 动画值
         */
        void onExitAnimationUpdate(ViewHolder holder,
                                   @NonNull BaseItemData data,
                                   float itemOffsetX,
                                   float val);
    }

    /**
     * 用于缓存飘带对象的动画预更新存值
     * (默认存放动画参数)
     */
    public static class CreateQueue {
        /**
         * Passed to ValueAnimator.setFloatValues, so each frame's value lies on the path through
         * these points, e.g. 0 and 1 run from start to end.
         */
        private float[] values;
        /**
         * Applied only when the holder's animator is first created.
         */
        private TimeInterpolator timeInterpolator;

        private CreateQueue() {}
        /**
         * Keeps the varargs array itself, so later changes to a caller's array change this queue.
         */
        private CreateQueue(TimeInterpolator timeInterpolator,float ... values) {
            this.values = values;
            this.timeInterpolator = timeInterpolator;
        }

        public static CreateQueue create(@Nullable TimeInterpolator timeInterpolator,
                                         float ... values) {
            return new CreateQueue(timeInterpolator,values);
        }

        public static CreateQueue create(float ... values) {
            // Falls back to a DecelerateInterpolator when none is given.
            return create(new DecelerateInterpolator(),values);
        }

        public float[] getValues() {
            return values;
        }

        public void setValues(float[] values) {
            this.values = values;
        }

        public TimeInterpolator getTimeInterpolator() {
            return timeInterpolator;
        }
    }

    /**
     * 飘带视图适配基类，用于执行通用动画流程。
     * 可自定义数据bean重写View的动画流程
     */
    @SuppressWarnings("unused")
    public static abstract class ViewHolder
            implements OnViewAnimationListener {

        /**
         * Used only for its measured size in getParentWidth and getParentHeight.
         */
        @NonNull private final ViewGroup parentView;
        @NonNull private final View itemView;
        /**
         * Cached by setSizeByAuto; both may be WRAP_CONTENT (-2) when no real size is known.
         */
        private int width, height;
        //holder在视图缓存池中的索引（用于表示当前是否可用）-1=允许使用，其他抛出使用
        private int idleIndex = -1;
        //视图进入使用状态时的时间戳（单位：毫秒，空闲时为0）
        private long idleStateCreateTimestamp;
        //当前在列表的行索引（单行时为0）
        private int currentLineIndex = -1;
        //缓存视图动画对象，方便后续可以继续使用值
        private ValueAnimator enterValAnim, exitValAnim;
        /**
         * Set by Adapter.createViewHolder.
         */
        private int itemViewType;

        /**
         * Only added in getFullWidth and getFullHeight; this class does not apply them to layout.
         */
        private int horizontalMargins, verticalMargins;

        public ViewHolder(@NonNull ViewGroup parent,
                          @NonNull View itemView,
                          int width,
                          int height) {
            this.parentView = parent;
            this.itemView = itemView;
            setSizeByAuto(itemView,width,height);
        }

        public ViewHolder(@NonNull ViewGroup parent, @NonNull View itemView) {
            this(parent,itemView,0,0);
        }

        /**
         * Inflates against the parent without attaching, so the XML layout params are kept and can
         * supply a size in setSizeByAuto.
         */
        public ViewHolder(@NonNull ViewGroup parent,
                          @LayoutRes int layoutResId,
                          int width,
                          int height) {
            this.parentView = parent;
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(layoutResId,parent,false);
            this.itemView = itemView;
            setSizeByAuto(itemView,width,height);
        }

        public ViewHolder(@NonNull ViewGroup parent, @LayoutRes int layoutResId) {
            // Passes WRAP_CONTENT (-2) for both, which setSizeByAuto treats as unknown and
            // replaces with a real size when it can.
            this(parent,layoutResId,
                    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        @NonNull
        @Override
        public String toString() {
            return "ViewHolder{" +
                    "itemView=" + itemView +
                    ", width=" + width +
                    ", height=" + height +
                    ", idleIndex=" + idleIndex +
                    ", idleStateCreateTimestamp=" + idleStateCreateTimestamp +
                    ", currentLineIndex=" + currentLineIndex +
                    ", enterValAnim=" + enterValAnim +
                    ", exitValAnim=" + exitValAnim +
                    ", itemViewType=" + itemViewType +
                    ", horizontalMargins=" + horizontalMargins +
                    ", verticalMargins=" + verticalMargins +
                    '}';
        }

        @NonNull
        public Context getContext() {
            return itemView.getContext();
        }

        public void onReleaseHolder(@NonNull ViewGroup parent) {
            // Each step has its own try, so a failure in one still lets the others run, and the
            // finally blocks drop the animators either way.
            try { parent.removeView(itemView); }catch(Exception e) { e.printStackTrace(); }
            try { clearAnim(enterValAnim); }catch(Exception e) { e.printStackTrace(); }
            finally { enterValAnim = null; }
            try { clearAnim(exitValAnim); }catch(Exception e) { e.printStackTrace(); }
            finally { exitValAnim = null; }
        }

        private void clearAnim(ValueAnimator valAnim) {
            if(valAnim == null) return;
            // On a running animator cancel() reports the end to listeners still attached, so the
            // end callback set in updateAnim runs before the listeners are removed.
            valAnim.cancel();
            valAnim.removeAllUpdateListeners();
            valAnim.removeAllListeners();
        }

        @NonNull
        public View getItemView() { return itemView; }

        /**
         * Tries each source in turn until both sides are positive: the given size, the current
         * layout size, a measure with no limits, then the layout params; if all fail both become
         * WRAP_CONTENT. Example: WRAP_CONTENT passed in on a view not yet laid out gives 0, so it
         * is measured.
         */
        private void setSizeByAuto(View itemView,int width,int height) {
            if(Math.min(width,height) <= 0) {
                width = itemView.getWidth();
                height = itemView.getHeight();
            }
            //尝试从measure获取宽高
            if(Math.min(width,height) <= 0) {
                // UNSPECIFIED equals a spec of size 0 in unspecified mode, so the view reports its
                // natural size.
                itemView.measure(View.MeasureSpec.UNSPECIFIED,
                        View.MeasureSpec.UNSPECIFIED);
                width = itemView.getMeasuredWidth();
                height = itemView.getMeasuredHeight();
            }
            //尝试从LayoutParams中获取宽高
            if(Math.min(width,height) <= 0) {
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                // MATCH_PARENT (-1) or WRAP_CONTENT here are not positive, so they fall through to
                // the last step.
                width = lp == null ? 0 : lp.width;
                height = lp == null ? 0 : lp.height;
            }
            //WRAP_CONTENT
            if(Math.min(width,height) <= 0) {
                width = height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            this.width = width;
            this.height = height;
        }

        public int getWidth() { return width; }

        public int getHeight() { return height; }

        //包括自定义横、纵间距的宽、高
        public int getFullWidth() {
            return getWidth() + getHorizontalMargins();
        }
        //包括自定义横、纵间距的宽、高
        public int getFullHeight() {
            return getHeight() + getVerticalMargins();
        }

        /**
         * Measured size, which is 0 before the parent's first measure pass.
         */
        public int getParentWidth() { return parentView.getMeasuredWidth(); }

        public int getParentHeight() { return parentView.getMeasuredHeight(); }

        //是否处于空闲状态
        boolean isIdle() { return getIdleIndex() == -1; }

        //用于获取当前视图在列表中的索引
        int getIdleIndex() { return idleIndex; }
        //设置当前视图在列表中的索引
        void setIdleIndex(int index) { this.idleIndex = index; }

        //获得视图进入使用状态时的时间戳（单位：毫秒，空闲时为0）
        public long getIdleStateCreateTimestamp() {
            return idleStateCreateTimestamp;
        }
        //设置视图进入使用状态时的时间戳（单位：毫秒，空闲时为0）
        public void setIdleStateCreateTimestamp(long timestamp) {
            this.idleStateCreateTimestamp = timestamp;
        }

        //获取当前行索引
        public int getCurrentLineIndex() { return currentLineIndex; }
        //设置当前行索引
        void setCurrentLineIndex(int lineIndex) { this.currentLineIndex = lineIndex; }

        //获取飘带进场动画值
        ValueAnimator getEnterValAnim() { return enterValAnim; }
        //设置飘带进场动画值
        void setEnterValAnim(ValueAnimator enterValAnim) {
            this.enterValAnim = enterValAnim;
        }

        //获取飘带退场动画值
        ValueAnimator getExitValAnim() { return exitValAnim; }
        //设置飘带退场动画值
        void setExitValAnim(ValueAnimator exitValAnim) {
            this.exitValAnim = exitValAnim;
        }

        public int getItemViewType() { return itemViewType; }
        void setItemViewType(int type) { itemViewType = type; }

        //获取左右间隔宽度
        public int getHorizontalMargins() { return horizontalMargins; }
        //设置左右间隔宽度
        public void setHorizontalMargins(int margins) {
            horizontalMargins = margins;
        }

        //获取上下间隔高度
        public int getVerticalMargins() { return verticalMargins; }
        //设置上下间隔宽度高
        public void setVerticalMargins(int margins) {
            verticalMargins = margins;
        }
    }
}
