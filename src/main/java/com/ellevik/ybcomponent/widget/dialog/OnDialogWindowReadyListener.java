package com.ellevik.ybcomponent.widget.dialog;

import android.view.Window;

/**
 * Dialog Window 准备就绪后的回调
 */
public interface OnDialogWindowReadyListener {
    /**
     * 初始化 Dialog Window
     * @param dialogOption  Dialog 参数
     * @param dialog        Dialog
     * @param window        Window
     */
    void onWindowReady(final DialogOption dialogOption,
                       final android.app.Dialog dialog,
                       final Window window);
}
