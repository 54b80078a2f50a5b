/*
 * Keeps one app-wide, ordered queue of pending popups (DialogOption, Dialog or DialogFragment) and
 * shows them one at a time on the main thread. Each addQueue call wraps the popup in a QueueBean
 * with a weight and a rising sequence number, applies the key strategy in enqueue, and adds it to
 * a shared priority queue. next() polls the head into mCurrentQueueBean, binds a
 * QueueCompletionBridge to its dismissal, then shows it. When the bridge fires,
 * onQueueItemCompleted clears the current item and calls next() again. mState gates automatic
 * showing, and most public mutators re-post themselves to the main looper when called from another
 * thread.
 */
package com.ellevik.ybcomponent.widget.dialog

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.DialogInterface.OnDismissListener
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.arch.core.util.Function
import androidx.core.util.Consumer
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.concurrent.PriorityBlockingQueue
import java.util.concurrent.atomic.AtomicLong
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Reached through get(). It is itself an OnDismissListener, and onDismiss completes whatever item
 * is current, whichever dialog is passed in.
 */
class DialogQueue internal constructor() : DialogInterface.OnDismissListener {
    companion object {

        /**
         * Weight used by every addQueue overload that takes no weight or options.
         */
        private const val DEFAULT_WEIGHT = 0
        /**
         * Shared counter. Each new QueueBean takes the next value, so two beans with equal weight
         * still carry distinct sequences for the comparator.
         */
        private val sequenceGenerator = AtomicLong()
        /**
         * The head (what poll returns) is chosen by compareDialogQueueOrder from weight and
         * sequence. Iteration by forEach, filter or any does not follow that order.
         */
        private val mDialogQueue = PriorityBlockingQueue<QueueBean>(
            11,
            Comparator { left, right ->
                compareDialogQueueOrder(
                    firstWeight = left.weight,
                    firstSequence = left.sequence,
                    secondWeight = right.weight,
                    secondSequence = right.sequence,
                )
            }
        )
        /**
         * True from the moment next() starts binding a popup until that item completes. onResume
         * checks it so a resume never polls a second popup while one is showing.
         */
        @Volatile
        private var lastShowState = false

        private val instance : DialogQueue by lazy { DialogQueue() }

        @JvmStatic
        fun get() : DialogQueue = instance
    }

    /**
     * The item being shown or started. Null means idle, which is what lets enqueue call next()
     * directly.
     */
    @Volatile
    private var mCurrentQueueBean : QueueBean? = null

    private var mOnDialogQueueChangedListener : Consumer<Int>? = null

    /**
     * Weak, so the queue does not keep a transaction alive. It is dropped after a single use in
     * showByDialogFragment.
     */
    private var mWrFragmentTransaction : WeakReference<FragmentTransaction>? = null

    /**
     * Set when a queued DialogFragment reaches ON_START. It is the fallback host for later
     * fragments when no transaction is set.
     */
    private var mWrFragmentManager : WeakReference<FragmentManager>? = null

    private var mOnInterceptShowByDialogOptionListener : Function<DialogOption, Boolean>? = null

    private var mOnInterceptShowByDialogListener : Function<Dialog, Boolean>? = null

    private var mOnInterceptShowByDialogFragmentListener : Function<DialogFragment, Boolean>? = null

    private var mOnDialogLifecycleListener : OnDialogLifecycleListener? = null

    /**
     * 1 means running, 0 means paused by lifecycle, and -1 means forcibly paused. Only 1 lets
     * next() show anything, and only resumeQueue leaves -1.
     */
    @Volatile
    private var mState = 1

    private val mainHandler = Handler(Looper.getMainLooper())

    private var lifecycleInitialized = false

    /**
     * Registers the activity callbacks at most once. Null or repeated calls just return this, so
     * the call can be chained after get().
     */
    fun initLifecycle(app : Application?) : DialogQueue {
        if (app == null || lifecycleInitialized) return this

        lifecycleInitialized = true
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {
                // peek, not poll, so the upcoming item is only inspected and stays queued.
                val activeBean = mCurrentQueueBean ?: mDialogQueue.peek() //获取当前或队列即将要显示的弹窗
                // With nothing current or pending, any resumed activity counts. Example: the head
                // popup was built on activity A's context and activity B resumes, so isActive is
                // false and the queue is left as it is.
                val isActive = activeBean == null || activeBean.belongsTo(activity)

                //若前台Activity与当前或队列弹窗属性一直则进行后续操作
                if (isActive) onResume()
            }

            override fun onActivityPaused(activity: Activity) {
                // Pausing an activity that does not own the current popup leaves the queue
                // running.
                val activeBean = mCurrentQueueBean ?: return
                if (activeBean.belongsTo(activity)) onPause()
            }

            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {
                // 同步清理当前 Activity 的所有队列和正在显示的窗口
                val pendingRemoved = mDialogQueue.filter { it.belongsTo(activity) }
                pendingRemoved.forEach { mDialogQueue.remove(it) }
                if (pendingRemoved.isNotEmpty()) notifyQueueChanged()
                // Goes through the normal dismissal, so the bridge completes the item and next()
                // moves on to the remaining items.
                if (mCurrentQueueBean?.belongsTo(activity) == true) dismissCurrent()
            }
        })
        return this
    }

    /**
     * 设置DialogFragment.show()所需的FragmentTransaction
     */
    fun setFragmentTransaction(ft : FragmentTransaction) {
        mWrFragmentTransaction = WeakReference(ft)
    }

    /**
     * 获取DialogFragment.show()所需的FragmentTransaction
     */
    val fragmentTransaction : FragmentTransaction?
        get() {
            // Returns null when nothing was set, when the referent was collected (the reference is
            // then cleared), or when reading it throws.
            if (mWrFragmentTransaction == null) return null
            var ft : FragmentTransaction?
            try {
                ft = mWrFragmentTransaction!!.get()
                if (ft == null) mWrFragmentTransaction!!.clear()
            }catch (e : Exception) {
                e.printStackTrace()
                ft = null
            }
            return ft
        }

    /**
     * 设置拦截队列所需的监听
     */
    fun setOnInterceptShowByDialogOptionListener(
        listener : Function<DialogOption, Boolean>?
    ) {
        mOnInterceptShowByDialogOptionListener = listener
    }

    fun setOnInterceptShowByDialogListener(listener : Function<Dialog, Boolean>?) {
        mOnInterceptShowByDialogListener = listener
    }

    fun setOnInterceptShowByDialogFragmentListener(
        listener : Function<DialogFragment, Boolean>?
    ) {
        mOnInterceptShowByDialogFragmentListener = listener
    }

    /**
     * 设置当队列变化时所需的监听
     */
    fun setOnDialogQueueChangedListener(listener : Consumer<Int>?) {
        // Setting a listener calls it at once with the current pending count, so it starts in
        // sync.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { setOnDialogQueueChangedListener(listener) }
            return
        }

        mOnDialogQueueChangedListener = listener
        notifyQueueChanged()
    }

    /**
     * 设置Dialog* 生命周期监听
     */
    fun setOnDialogLifecycleListener(listener : OnDialogLifecycleListener?) {
        mOnDialogLifecycleListener = listener
    }

    /**
     * 添加队列 - DialogOption
     */
    fun addQueue(dop : DialogOption?) = addQueue(DEFAULT_WEIGHT, dop)
    /**
     * 添加队列(指定权重) - DialogOption
     */
    fun addQueue(weight : Int, dop : DialogOption?) {
        addQueue(DialogQueueOptions(weight), dop)
    }

    fun addQueue(options : DialogQueueOptions, dop : DialogOption?) {
        // A null popup is ignored. The sequence is taken on the calling thread before any post, so
        // order follows call order even when enqueue runs later.
        dop?.let{ enqueue(
            QueueBean(
                weight = options.weight,
                sequence = sequenceGenerator.getAndIncrement(),
                key = normalizeDialogQueueKey(options.key),
                strategy = options.strategy,
                dop = dop
            )
        ) }
    }

    /**
     * 添加队列 - Dialog
     */
    @JvmOverloads
    fun addQueue(dialog : Dialog?, listener : OnDismissListener? = null) {
        addQueue(DEFAULT_WEIGHT, dialog, listener)
    }

    /**
     * 添加队列(指定权重) - Dialog
     */
    @JvmOverloads
    fun addQueue(weight : Int, dialog : Dialog?, listener : OnDismissListener? = null) {
        addQueue(DialogQueueOptions(weight), dialog, listener)
    }

    @JvmOverloads
    fun addQueue(
        options : DialogQueueOptions,
        dialog : Dialog?,
        listener : OnDismissListener? = null
    ) {
        // The listener is stored in the bean and is only called on a real dismissal, never when
        // the item is abandoned.
        dialog?.let{ enqueue(
            QueueBean(
                weight = options.weight,
                sequence = sequenceGenerator.getAndIncrement(),
                key = normalizeDialogQueueKey(options.key),
                strategy = options.strategy,
                dialog = dialog,
                dismissListener = listener
            )
        ) }
    }

    /**
     * 添加队列 - DialogFragment
     */
    @JvmOverloads
    fun addQueue(df : DialogFragment?, listener : OnDismissListener? = null) {
        addQueue(DEFAULT_WEIGHT, df, listener)
    }

    /**
     * 添加队列(指定权重) - DialogFragment
     */
    @JvmOverloads
    fun addQueue(weight : Int, df : DialogFragment?, listener : OnDismissListener? = null) {
        addQueue(DialogQueueOptions(weight), df, listener)
    }

    /**
     * 添加队列 - DialogFragment - 参数
     */
    @JvmOverloads
    fun addQueue(
        options : DialogQueueOptions,
        df : DialogFragment?,
        listener : OnDismissListener? = null
    ) {
        df?.let{ enqueue(
            QueueBean(
                weight = options.weight,
                sequence = sequenceGenerator.getAndIncrement(),
                key = normalizeDialogQueueKey(options.key),
                strategy = options.strategy,
                dialogFragment = df,
                dismissListener = listener
            )
        ) }
    }

    /**
     * 强制暂停所有
     */
    fun pauseQueue() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { pauseQueue() }
            return
        }

        // Does not dismiss the popup that is showing; it only stops next() from showing further
        // items.
        mState = -1
        onPause()
    }

    /**
     * 强制恢复所有
     */
    fun resumeQueue() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { resumeQueue() }
            return
        }

        // Clears a forced pause, then onResume shows the next item if nothing is showing.
        mState = 1
        onResume()
    }

    /**
     * 当Activity/Fragment onPause
     */
    fun onPause() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { onPause() }
            return
        }

        // A lifecycle pause never overrides a forced pause (-1).
        if (mState != -1) mState = 0
        mOnDialogLifecycleListener?.onPause()
    }

    /**
     * 当Activity/Fragment onResume
     */
    fun onResume() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { onResume() }
            return
        }

        // Example: after pauseQueue, state is -1, so it stays -1 and next() returns without
        // showing anything.
        if (mState != -1)  mState = 1
        mOnDialogLifecycleListener?.onResume()
        if (!lastShowState) next()
    }

    /**
     * 是否包含对应ID的弹窗
     */
    fun hasQueue(id : Int) : Boolean = find(id) != null

    /**
     * 是否包含对应ID的弹窗
     */
    fun hasQueue(dop : DialogOption?) : Boolean = dop != null && hasQueue(dop.id)

    /**
     * 是否包含对应ID的弹窗
     */
    fun hasQueue(dialog : Dialog?) : Boolean = dialog != null && hasQueue(dialog.hashCode())

    /**
     * 是否包含对应ID的弹窗
     */
    fun hasQueue(dialog : DialogFragment?) : Boolean = dialog != null && hasQueue(dialog.hashCode())

    fun hasQueue(key : String) : Boolean {
        // A key that normalizes to null matches nothing.
        val queueKey = normalizeDialogQueueKey(key) ?: return false
        return findQueueBean(queueKey) != null
    }

    fun contains(key : String) : Boolean = hasQueue(key)

    /**
     * Searches the current item first, then pending ones, and returns the popup itself, not its
     * bean. Ids are DialogOption.id, or hashCode for the other types, matching QueueBean.id.
     */
    private fun find(id : Int) : Any? {
        mCurrentQueueBean?.takeIf { it.id == id }?.let { return it.get() }
        mDialogQueue.forEach { item -> if (item.id == id) return item.get() }
        return null
    }

    /**
     * 查找弹窗
     */
    fun findDialogOption(id : Int) : DialogOption? = find(id) as? DialogOption

    /**
     * 查找弹窗
     */
    fun findDialog(id : Int) : Dialog? = find(id) as? Dialog

    /**
     * 查找弹窗
     */
    fun findDialogFragment(id : Int) : DialogFragment? = find(id) as? DialogFragment

    /**
     * 当前弹窗队列数量
     */
    fun size() : Int = mDialogQueue.size

    /**
     * 当前是否暂停
     */
    fun isPaused() : Boolean = mState != 1

    /**
     * 当前是否存在正在展示的弹窗
     */
    fun hasCurrent() : Boolean = mCurrentQueueBean?.get() != null

    /**
     * 当前正在展示的弹窗id
     */
    fun getCurrentId() : Int = mCurrentQueueBean?.id ?: 0

    /**
     * 获取当前正在展示的弹窗
     * 弹窗类型：DialogOption，Dialog，DialogFragment
     */
    fun getCurrent() : Any? = mCurrentQueueBean?.get()

    /**
     * 当前正在展示的队列 key
     */
    fun getCurrentKey() : String? = mCurrentQueueBean?.key

    /**
     * Removes pending items with this key only; the current item is untouched. Listeners are
     * notified only when at least one was removed.
     */
    fun removePending(key : String) {
        val queueKey = normalizeDialogQueueKey(key) ?: return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { removePending(queueKey) }
            return
        }

        if (removePendingInternal(queueKey) > 0) notifyQueueChanged()
    }

    /**
     * 结束当前弹窗
     */
    fun dismissCurrent() : Boolean {
        val queueBean = mCurrentQueueBean ?: return false
        val current = queueBean.get()
        // An empty bean has nothing to dismiss, so it is completed directly to let the queue move
        // on.
        if (current == null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onQueueItemCompleted(queueBean)
            } else {
                mainHandler.post { onQueueItemCompleted(queueBean) }
            }
            return false
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { dismissCurrent() }
            return true
        }

        return try {
            when (current) {
                is DialogOption -> current.dismiss()
                is Dialog -> current.dismiss()
                is DialogFragment -> current.dismissAllowingStateLoss()
            }
            true
        } catch (e : Exception) {
            e.printStackTrace()
            onQueueItemCompleted(queueBean)
            false
        }
    }

    /**
     * 清空所有
     */
    @JvmOverloads
    fun clearQueue(dismissCurrent : Boolean = false) : Int {
        // Off the main thread, the returned value is the pending size at call time, not the count
        // the posted call later removes.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            val pendingCount = mDialogQueue.size
            mainHandler.post { clearQueue(dismissCurrent) }
            return pendingCount
        }

        val removedCount = mDialogQueue.size
        // Only pending items are cleared; the current popup stays unless dismissCurrent is true.
        mDialogQueue.clear()
        notifyQueueChanged()
        if (dismissCurrent) dismissCurrent()
        return removedCount
    }

    /**
     * DialogFragment 监听
     */
    override fun onDismiss(dialog : DialogInterface?) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { onDismiss(dialog) }
            return
        }

        val queueBean = mCurrentQueueBean ?: return
        onQueueItemCompleted(queueBean)
    }

    /**
     * Idempotent: a call for an item that is no longer current does nothing. So a bridge firing
     * after dismissCurrent already completed the item cannot skip a queued popup.
     */
    private fun onQueueItemCompleted(queueBean : QueueBean) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { onQueueItemCompleted(queueBean) }
            return
        }

        //存储状态改成等待下一个展示事件
        if (mCurrentQueueBean !== queueBean) return
        lastShowState = false
        mCurrentQueueBean = null

        //下个显示
        next()
    }

    /**
     * Main-thread only. It pulls one item, binds its completion, then shows it. An empty bean is
     * completed at once, which recurses into next() for the following item.
     */
    private fun next() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { next() }
            return
        }

        //当前如果不是运行状态则中断自动触发显示的事务
        if (mState != 1) return

        mCurrentQueueBean = poll()
        val queueBean = mCurrentQueueBean ?: return
        val current = queueBean.get()
        if (current == null) {
            onQueueItemCompleted(queueBean)
            return
        }

        //存储状态改成正在展示事件
        lastShowState = true
        // Binding comes before show(), so a dismissal or show failure raised during show() is
        // already caught by the bridge.
        val bridge = bindCompletionBridge(queueBean, current)

        // If binding already completed this item, the queue has moved on and this popup must not
        // be shown.
        if (mCurrentQueueBean !== queueBean) {
            return
        }

        val showStarted = when (current) {
            is DialogOption -> showByDialogOption(current)
            is Dialog -> showByDialog(current)
            is DialogFragment -> showByDialogFragment(current)
            else -> false
        }
        // If nothing was shown (intercepted, null or threw), abandoning detaches the hooks, skips
        // the user listener and advances the queue. Example: the Dialog interceptor returns true,
        // so showByDialog returns false, and the next item shows.
        if (!showStarted) bridge.abandon()
    }

    /**
     * An interceptor returning true skips the popup; null or false lets it show. The result is
     * true only if show() was called and did not throw.
     */
    private fun showByDialogOption(dop : DialogOption?) : Boolean {
        //dialog拦截，false才显示弹窗
        if (mOnInterceptShowByDialogOptionListener?.apply(dop) == true) return false

        return try {
            dop?.show()
            dop != null
        }catch (e : Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun showByDialog(dialog : Dialog?) : Boolean {
        //dialog拦截，false才显示弹窗
        if (mOnInterceptShowByDialogListener?.apply(dialog) == true) return false

        return try {
            dialog?.show()
            dialog != null
        }catch (e : Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Uses the stored transaction first, else the last recorded FragmentManager. With neither, the
     * thrown NullPointerException is caught and false is returned.
     */
    private fun showByDialogFragment(df : DialogFragment?) : Boolean {
        //dialog拦截，false才显示弹窗
        if (mOnInterceptShowByDialogFragmentListener?.apply(df) == true) return false

        return try {
            // A transaction commits only once: it is dropped after use, and later fragments are
            // shown in the manager that a queued fragment last started in.
            fragmentTransaction?.let {
                mWrFragmentTransaction = null
                df?.show(it, df.tag)
                df != null
            }?: mWrFragmentManager?.get()?.let { df?.show(it, df.tag); df != null }
            ?: throw NullPointerException("show error! ft is null.")
        }catch (e : Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Attaches the bridge to whichever dismissal hook the popup type offers, and stores a cleanup
     * that detaches it again. The when branches are tried in order, so a Dialog never reaches the
     * DialogHost branch.
     */
    private fun bindCompletionBridge(queueBean : QueueBean, current : Any) : QueueCompletionBridge {
        val bridge = QueueCompletionBridge(queueBean, queueBean.dismissListener)

        when (current) {
            is DialogOption -> {
                // A show failure abandons the item, so the user's dismiss listener is not called
                // for it.
                val failureListener = OnDialogShowFailureListener { _, _, _ -> bridge.abandon() }
                current.addOnDismissListener(bridge)
                current.addOnShowFailureListener(failureListener)
                bridge.setCleanup {
                    current.removeOnDismissListener(bridge)
                    current.removeOnShowFailureListener(failureListener)
                }
            }
            is Dialog -> {
                // setOnDismissListener replaces any dismiss listener already set on the dialog,
                // and the cleanup sets it back to null.
                current.setOnDismissListener(bridge)
                bridge.setCleanup {
                    current.setOnDismissListener(null)
                }
            }
            is DialogHost -> {
                current.setQueueDismissListener(bridge)
                bridge.setCleanup {
                    current.setQueueDismissListener(null)
                }
            }
            is DialogFragment -> bindExternalDialogFragmentCompletion(current, bridge)
        }

        return bridge
    }

    /**
     * Plain DialogFragments are tracked through their own lifecycle. hostActivity keeps the last
     * known activity in case the fragment is already detached by ON_STOP or ON_DESTROY.
     */
    private fun bindExternalDialogFragmentCompletion(
        dialogFragment : DialogFragment,
        bridge : QueueCompletionBridge,
    ) {
        var hostActivity : Activity? = dialogFragment.activity
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> {
                    hostActivity = dialogFragment.activity
                    // Recorded so later fragments can be shown without a transaction.
                    mWrFragmentManager = WeakReference(dialogFragment.parentFragmentManager)
                }
                Lifecycle.Event.ON_STOP -> {
                    val activity = dialogFragment.activity ?: hostActivity
                    val hostIsRecreating = activity?.isChangingConfigurations ?: false
                    val hostIsFinishing = activity?.isFinishing ?: false
                    //宿主未重建、未结束，且弹窗已不再显示时，视为弹窗已关闭
                    if (!hostIsRecreating && !hostIsFinishing && dialogFragment.getDialog()?.isShowing == false) {
                        bridge.onDismiss(dialogFragment.getDialog())
                    }
                }
                Lifecycle.Event.ON_DESTROY -> {
                    val activity = dialogFragment.activity ?: hostActivity
                    val hostDestroyed = (activity?.isChangingConfigurations ?: false) ||
                        (activity?.isFinishing ?: false)
                    // A destroyed or recreating host abandons the item without calling the
                    // listener; any other destroy counts as a dismissal. Repeats after ON_STOP are
                    // ignored by the bridge.
                    if (hostDestroyed) {
                        bridge.abandon()
                    } else {
                        bridge.onDismiss(dialogFragment.getDialog())
                    }
                }
                else -> Unit
            }
        }

        // Cleanup is set before adding the observer, because addObserver on an already started
        // lifecycle delivers the catch-up events, including ON_START, synchronously.
        bridge.setCleanup { dialogFragment.lifecycle.removeObserver(observer) }
        dialogFragment.lifecycle.addObserver(observer)
    }

    private fun enqueue(queueBean : QueueBean) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { enqueue(queueBean) }
            return
        }

        val key = queueBean.key
        if (key != null) {
            // hasExisting counts the current and pending items with this key, while hasPending
            // counts pending ones only. Items without a key are always appended.
            val action = resolveDialogQueueEnqueueAction(
                strategy = queueBean.strategy,
                hasExisting = findQueueBean(key) != null,
                hasPending = mDialogQueue.any { it.key == key },
            )
            when (action) {
                DialogQueueEnqueueAction.APPEND -> Unit
                DialogQueueEnqueueAction.DROP -> return
                // Only pending duplicates are removed; a current item with the same key keeps
                // showing.
                DialogQueueEnqueueAction.REPLACE_PENDING -> removePendingInternal(key)
            }
        }

        mDialogQueue.add(queueBean)
        notifyQueueChanged()
        // When a popup is already showing, the new item waits for that one to complete.
        if (mCurrentQueueBean == null) next()
    }

    private fun findQueueBean(key : String) : QueueBean? {
        mCurrentQueueBean?.takeIf { it.key == key }?.let { return it }
        return mDialogQueue.firstOrNull { it.key == key }
    }

    /**
     * Returns the count removed and does not notify; callers decide whether to notify.
     */
    private fun removePendingInternal(key : String) : Int {
        val removed = mDialogQueue.filter { it.key == key }
        removed.forEach { mDialogQueue.remove(it) }
        return removed.size
    }

    private fun poll() : QueueBean? {
        // An empty queue also clears the current item, so the caller's bean becomes null and the
        // queue goes idle.
        if (mDialogQueue.isEmpty()) {
            mCurrentQueueBean = null
            notifyQueueChanged()
            return null
        }

        return mDialogQueue.poll().also { notifyQueueChanged() }
    }

    /**
     * 当队列中的数据进行添加、删除时通知
     */
    private fun notifyQueueChanged() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { notifyQueueChanged() }
            return
        }

        // The listener receives the pending count only.
        mOnDialogQueueChangedListener?.accept(mDialogQueue.size)
    }

    /**
     * Compared by identity with the activity found from the popup's own context.
     */
    private fun QueueBean.belongsTo(activity : Activity) = findActivity(get()) === activity

    private fun findActivity(dialog : Any?) : Activity? {
        val context = when(dialog) {
            is DialogOption -> dialog.context
            is Dialog -> dialog.context
            is DialogFragment -> dialog.activity
            else -> null
        }
        return findActivity(context)
    }

    /**
     * Walks down the chain of base contexts. The visited set stops a cycle, and the final cast
     * covers a null or non-wrapper context.
     */
    private fun findActivity(context : Context?) : Activity? {
        var current = context
        val visited = HashSet<Context>()
        while (current is ContextWrapper && visited.add(current)) {
            if (current is Activity) return current
            current = current.getBaseContext()
        }
        return current as? Activity
    }

    /**
     * 队列bean
     * 存储 DialogOption、Dialog、DialogFragment
     */
    internal class QueueBean(
        val weight : Int,
        val sequence : Long,
        val key : String? = null,
        val strategy : DialogQueueStrategy = DialogQueueStrategy.APPEND,
        private var dop : DialogOption? = null,
        private var dialog : Dialog? = null,
        private var dialogFragment : DialogFragment? = null,
        val dismissListener : OnDismissListener? = null,
    ) {
        /**
         * 获取弹窗ID
         * 弹窗类型：DialogOption，Dialog，DialogFragment
         */
        val id : Int get() {
            // 0 when the bean holds no popup.
            val current = get() ?: return 0
            return if (current is DialogOption) current.id else current.hashCode()
        }

        /**
         * 获取弹窗
         * 弹窗类型：DialogOption，Dialog，DialogFragment
         */
        fun get() : Any? = dop ?: dialog ?: dialogFragment
    }

    /**
     * One bridge per shown item. Whichever comes first, onDismiss or abandon, completes it, and
     * every later call does nothing.
     */
    inner class QueueCompletionBridge internal constructor(
        private val queueBean : QueueBean,
        private val listener : OnDismissListener?,
    ) : OnDismissListener {
        private var dispatched = false
        private var cleanup : (() -> Unit)? = null

        fun setCleanup(action: () -> Unit) {
            cleanup = action
        }

        override fun onDismiss(dialog: DialogInterface?) { complete(dialog, true) }

        fun abandon() { complete(null, false) }

        private fun complete(
            dialog: DialogInterface?,
            notifyListener: Boolean,
        ) {
            // Only the flag check is locked, so exactly one caller gets through even across
            // threads. The rest runs outside the lock.
            synchronized(this) {
                if (dispatched) return
                dispatched = true
            }

            // Hooks are detached before the listener runs, so they cannot fire again. Completion
            // then hops to the main thread if needed.
            cleanup?.invoke()
            cleanup = null
            if (notifyListener) listener?.onDismiss(dialog)
            onQueueItemCompleted(queueBean)
        }
    }
}
