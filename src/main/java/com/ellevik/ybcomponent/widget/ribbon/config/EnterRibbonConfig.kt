/*
 * Holds process-wide switches for the entry ribbon animation in one lazily created instance
 * reached through get(); setters return that instance so calls can be chained.
 */
package com.ellevik.ybcomponent.widget.ribbon.config

/**
 * 进场彩带配置
 */
class EnterRibbonConfig private constructor() {
    companion object {
        private val instance by lazy { EnterRibbonConfig() }
        @JvmStatic
        fun get() = instance
        
    }
    
    /**
     * 是否启动彩带动画（默认开启）
     */
    private var isEnableRibbon = true
    
    /**
     * 如果关闭彩带动画开关；
     * true：保持加入队列；
     * false：不保持加入队列，则不处理进队列进场动画；
     */
    private var keepAddQueueByDisabledRibbon = false
    
    fun setEnableRibbon(enable: Boolean): EnterRibbonConfig {
        isEnableRibbon = enable
        return this
    }
    fun isEnableRibbon() = isEnableRibbon
    
    fun setKeepAddQueueByDisabledRibbon(enable: Boolean): EnterRibbonConfig {
        keepAddQueueByDisabledRibbon = enable
        return this
    }
    /**
     * This returns true while ribbons are enabled. Once they are disabled it returns
     * keepAddQueueByDisabledRibbon, so with the defaults (true, false), disabling ribbons gives
     * false.
     */
    fun checkRibbonByAddQueue() = if (isEnableRibbon) true else keepAddQueueByDisabledRibbon
}
