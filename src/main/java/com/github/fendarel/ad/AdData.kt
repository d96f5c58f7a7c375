package com.github.fendarel.ad

/** 广告配置：调度配置与各平台账号 */
class AdData(val config: Config?, val accounts: List<AdAccount>?) {
    /**
     * @param adPlatformRatio 平台权重，如"3:1:0:2:1"，依次为 bytedance、tencent、kuaishou、baidu、huawei
     * @param dispatchMode "random"按权重随机，否则取最大权重
     * @param availableAccounts 可用的账号ID，逗号分隔
     * @param intervals 各广告类型的显示间隔，毫秒
     * @param dayMaxTimes 各广告类型每天最多显示次数
     */
    class Config(val adPlatformRatio: String?,
                 val dispatchMode: String?,
                 val availableAccounts: String?,
                 private val intervals: Map<String, Long>? = null,
                 private val dayMaxTimes: Map<String, Int>? = null) {
        fun getInterval(type: String): Long? = intervals?.get(type)

        fun getDayMaxTimes(type: String): Int? = dayMaxTimes?.get(type)
    }
}
