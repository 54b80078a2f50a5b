package com.ellevik.ybcomponent.widget.dialog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 弹窗显示失败的回调
 */
public interface OnDialogShowFailureListener {
    /**
     * 弹窗未能显示
     * @param dialog    未能显示的弹窗
     * @param reason    失败原因
     * @param error     引发失败的异常，没有时为 null
     */
    void onShowFailure(@NonNull DialogOption dialog,
                       @NonNull DialogShowFailureReason reason,
                       @Nullable Throwable error);
}
