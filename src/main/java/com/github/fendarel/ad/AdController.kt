package com.github.fendarel.ad

/** 广告控制（由App实现） */
interface AdController {
    /** 是否打印广告日志 */
    val isLogEnabled: Boolean

    /** 是否可以显示广告 */
    fun canAdShow(): Boolean

    /** 是否支持在多个进程中显示广告 */
    fun supportMultiProcess(): Boolean
}
