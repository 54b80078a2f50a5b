/*
 * Uses the same stretch gesture as ExtendEffector, but once the release test passes the animation
 * returns the height to originalHeight instead of growing it to endOffset.
 */
package com.ellevik.ybcomponent.widget.linkage.effector

import android.animation.ValueAnimator
import com.ellevik.ybcomponent.widget.linkage.enums.ViewLinkage

/**
 * 高度拉伸回复
 */
open class ExtendRecoveryEffector : ExtendEffector(){
    override fun onViewLinkage() = ViewLinkage.EXTEND_RECOVERY

    override fun handlerCreateExtendAnimator(): ValueAnimator = createNumberAnimator(
        from = viewHeight(),
        to = originalHeight,
        duration = duration()
    ){ updateHeight(it) }
}
