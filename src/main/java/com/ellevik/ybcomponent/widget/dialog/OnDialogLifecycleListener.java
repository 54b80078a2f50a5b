package com.ellevik.ybcomponent.widget.dialog;

/**
 * 弹窗队列随宿主 Activity 暂停、恢复时的回调
 */
public interface OnDialogLifecycleListener {
    /** 队列暂停 */
    void onPause();

    /** 队列恢复 */
    void onResume();
}
