/*
 * Chooses one of several ad platform SDKs for each ad request, then creates, loads and shows
 * banner, interstitial, native, reward video and splash ads through the chosen platform. The
 * constructor picks a weighted account for each platform, initializes every platform provider that
 * ARouter resolves, and keeps those providers in originAds. Each request copies originAds into a
 * working list. dispatchPlatformAd picks a provider from that list by weight, and removes any
 * provider that fails the type, init, code id or show rule checks before it picks again. The
 * private create methods run on a pool thread, wait for the chosen provider to finish
 * initializing, and post the result to the main thread. The load-and-show methods retry on the
 * next platform when loading fails, until the time budget counted from the first attempt runs out.
 */
package com.github.fendarel.ad

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.mmkv.MMKV
import java.util.Random
import java.util.concurrent.Executors

/**
 * 多平台广告统一代理、调度
 *
 */
class AdProvider(application: Application,
                 mmkv: MMKV,
                 private val controller: AdController,
                 private val adData: AdData,
                 channel: String) {
    /**
     * Filled only in init, in the fixed platform order, and not changed after that. Each request
     * works on its own copy, and only that copy shrinks as platforms are rejected.
     */
    private val originAds = mutableListOf<PlatformAdProvider>()
    /**
     * Fallback interval for each ad type. dispatchPlatformAd uses it when adData.config is null or
     * has no interval for the type.
     */
    private val defaultShowInterval = DefaultShowInterval()

    /** 广告日志 */
    val logger = AdLogger()

    /** 创建广告的后台线程池 */
    private val executor = Executors.newCachedThreadPool()

    /** 主线程回调 */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Logging is switched on first so that every later init step is logged. When
     * controller.canAdShow() is false, nothing else here runs and originAds stays empty.
     */
    init {
        logger.isEnabled = controller.isLogEnabled

        // Kept in the companion, so every instance in the process shares it, and getMMKV returns
        // the instance passed to the most recently constructed AdProvider.
        Companion.mmkv = mmkv

        if (controller.canAdShow()) {
            // Null when the current pid is not among the running app processes. In that case the
            // WebView suffix step is skipped, and the SDKs are initialized only if
            // controller.supportMultiProcess() is true.
            val processName = application.getCurrentProcessName()

            // From Android P on, WebView cannot share one data directory between processes of the
            // same app. So every process other than the main one, whose name equals the package
            // name, gets its own suffix before any SDK can create a WebView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && processName != null) {
                if (application.packageName != processName) {
                    WebView.setDataDirectorySuffix(processName)
                }
            }

            // SDKs are initialized in the main process, or in any process when the controller
            // allows multiple processes.
            if (application.packageName == processName || controller.supportMultiProcess()) {
                logger.d("开始初始化各平台SDK，进程：$processName")

                // 解析各平台权重比例
                val platformWeights = mutableListOf<Int>()
                // A missing config or ratio becomes an empty string. That fails the regex below,
                // so every platform keeps weight 1.
                val platformRatio = adData.config?.adPlatformRatio ?: ""

                // Accepts only digits separated by single colons, such as "3:1:0:2". Anything else leaves
                // platformWeights empty, and every platform then gets weight 1. The position in the list
                // maps to bytedance, tencent, kuaishou, baidu, huawei in that order.
                if (Regex("[\\d:]+").matches(platformRatio) && !platformRatio.startsWith(":")
                    && !platformRatio.endsWith(":") && platformRatio.indexOf("::") < 0) {
                    // Example: "3:1:0" yields [3, 1, 0]. Bytedance gets 3, tencent 1 and kuaishou
                    // 0, while baidu and huawei have no entry and fall back to 1.
                    platformRatio.split(":").forEach {
                        platformWeights.add(it.toInt())
                    }
                }

                // 穿山甲
                val buAccount = getAccount("bytedance")
                // getAccount returns null when the platform has no listed account with a positive
                // weight. The platform is then not initialized and nothing is logged for it.
                if (buAccount != null) {
                    (ARouter.getInstance().build("/bytedancead/provider").navigation(application) as? PlatformAdProvider)?.let { adProvider ->
                        adProvider.initialize(application, controller, buAccount,
                            if (platformWeights.size > 0) platformWeights[0] else 1, channel, logger)
                        // The provider is added after initialize returns, though its initState may
                        // still be in progress; the private create methods poll for that. The
                        // elvis branch runs only when navigation gives null or an object that is
                        // not a PlatformAdProvider, because the let block yields Unit.
                        originAds += adProvider
                    } ?: logger.e("穿山甲SDK未接入")
                }

                // 优量汇
                getAccount("tencent")?.let { account ->
                    (ARouter.getInstance().build("/tencentad/provider").navigation(application) as? PlatformAdProvider)?.let { adProvider ->
                        adProvider.initialize(application, controller, account,
                            if (platformWeights.size > 1) platformWeights[1] else 1, channel, logger)
                        // Tencent takes weight index 1, or 1 when the ratio had fewer than two
                        // entries; otherwise it follows the same keep-or-log rule as bytedance.
                        originAds += adProvider
                    } ?: logger.e("优量汇SDK未接入")
                }

                // 快手
                getAccount("kuaishou")?.let { account ->
                    (ARouter.getInstance().build("/kuaishouad/provider").navigation(application) as? PlatformAdProvider)?.let { adProvider ->
                        adProvider.initialize(application, controller, account,
                            if (platformWeights.size > 2) platformWeights[2] else 1, channel, logger)
                        // Kuaishou takes weight index 2, falling back to 1.
                        originAds += adProvider
                    } ?: logger.e("快手联盟SDK未接入")
                }

                // 百度
                getAccount("baidu")?.let { account ->
                    (ARouter.getInstance().build("/baiduad/provider").navigation(application) as? PlatformAdProvider)?.let { adProvider ->
                        adProvider.initialize(application, controller, account,
                            if (platformWeights.size > 3) platformWeights[3] else 1, channel, logger)
                        // Baidu takes weight index 3, falling back to 1.
                        originAds += adProvider
                    } ?: logger.e("百度SDK未接入")
                }

                // 华为
                getAccount("huawei")?.let { account ->
                    (ARouter.getInstance().build("/huaweiad/provider").navigation(application) as? PlatformAdProvider)?.let { adProvider ->
                        adProvider.initialize(application, controller, account,
                            if (platformWeights.size > 4) platformWeights[4] else 1, channel, logger)
                        // Huawei takes weight index 4, so it needs a five-entry ratio to get
                        // anything other than 1.
                        originAds += adProvider
                    } ?: logger.e("华为SDK未接入")
                }
            }
        }
    }

    /**
     * Holds process-wide state shared by all AdProvider instances.
     */
    companion object {
        /** 创建超时时间最大值 */
        private const val CREATE_AD_TIMEOUT_MILLIS = 1200

        /**
         * 全局的缓存类
         */
        private var mmkv: MMKV? = null

        /**
         * 获取全局缓存工具类
         */
        fun getMMKV(): MMKV {
            // Before any AdProvider has been constructed, this falls back to the default MMKV
            // instance in multi-process mode.
            return mmkv ?: MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
        }
    }

    // ------------------------------------------- 私有方法 -------------------------------------------

    /**
     * 创建BannerAd
     */
    private fun createBannerAd(adProviders: MutableList<PlatformAdProvider>,
                               activity: Activity,
                               container: ViewGroup,
                               force: Boolean,
                               onAdCreate: (AdBean<BannerAd>?) -> Unit) {
        // Runs on a pool thread because the loop below blocks with Thread.sleep while the platform
        // finishes initializing. The caller returns at once and gets the result only through
        // onAdCreate on the main thread.
        executor.execute {
            // 创建Ad、超时控制
            val startTime = System.currentTimeMillis()

            // 分发广告、创建BannerAd
            var adProvider = dispatchPlatformAd(adProviders, "banner", force)
            var bannerAd: BannerAd? = null
            // The loop ends when an ad was created, when dispatch has no provider left (adProvider
            // becomes null), or when CREATE_AD_TIMEOUT_MILLIS has passed since the task started.
            // Example: a provider stuck in progress is polled about every 50 ms, roughly 24 times,
            // before the 1200 ms limit ends the wait.
            while (adProvider != null) {
                // 已经超时
                if (System.currentTimeMillis() - startTime >= CREATE_AD_TIMEOUT_MILLIS) {
                    break
                }

                // initState 1 means ready and 0 means failed. Any other value is treated as still
                // initializing.
                when (adProvider.initState) {
                    // 初始化成功
                    1 -> {
                        bannerAd = adProvider.createBannerAd(activity, container)
                        break
                    }
                    // 初始化失败
                    0 -> {
                        // The failed provider is dropped from the working list, so the next
                        // dispatch cannot pick it again.
                        adProviders.remove(adProvider)
                        adProvider = dispatchPlatformAd(adProviders, "banner", force)
                    }
                    // 初始化中
                    else -> {
                        // The start time is not reset, so time spent sleeping counts against the
                        // limit.
                        Thread.sleep(50)
                    }
                }
            }

            /** 回调 */
            mainHandler.post {
                // Posted to the main thread so callers can touch views. A timeout leaves
                // adProvider set but bannerAd null, and that case is reported as null, just like
                // running out of providers.
                onAdCreate(if (bannerAd != null && adProvider != null) {
                    AdBean(adProvider, bannerAd)
                } else {
                    null
                })
            }
        }
    }

    /**
     * 创建InstlAd
     */
    private fun createInstlAd(adProviders: MutableList<PlatformAdProvider>,
                              activity: Activity,
                              force: Boolean,
                              onAdCreate: (AdBean<InstlAd>?) -> Unit) {
        // Same polling scheme as the banner variant, using "inst" as the type key for dispatch and
        // the show rules.
        executor.execute {
            // 创建Ad、超时控制
            val startTime = System.currentTimeMillis()

            // 分发广告、创建InstlAd
            var adProvider = dispatchPlatformAd(adProviders, "inst", force)
            var instlAd: InstlAd? = null
            while (adProvider != null) {
                // 已经超时
                if (System.currentTimeMillis() - startTime >= CREATE_AD_TIMEOUT_MILLIS) {
                    break
                }

                when (adProvider.initState) {
                    // 初始化成功
                    1 -> {
                        instlAd = adProvider.createInstlAd(activity)
                        break
                    }
                    // 初始化失败
                    0 -> {
                        adProviders.remove(adProvider)
                        adProvider = dispatchPlatformAd(adProviders, "inst", force)
                    }
                    // 初始化中
                    else -> {
                        Thread.sleep(50)
                    }
                }
            }

            /** 回调 */
            mainHandler.post {
                // Null when no platform was left, when the 1200 ms wait ran out, or when the
                // provider's createInstlAd returned null.
                onAdCreate(if (instlAd != null && adProvider != null) {
                    AdBean(adProvider, instlAd)
                } else {
                    null
                })
            }
        }
    }

    /**
     * 创建NativeAd
     */
    private fun createNativeAd(adProviders: MutableList<PlatformAdProvider>,
                               activity: Activity,
                               viewWidth: Int,
                               force: Boolean,
                               onAdCreate: (AdBean<NativeAd>?) -> Unit) {
        // Same polling scheme for native ads; viewWidth goes unchanged to the provider's
        // createNativeAd.
        executor.execute {
            // 创建Ad、超时控制
            val startTime = System.currentTimeMillis()

            // 分发广告、创建NativeAd
            var adProvider = dispatchPlatformAd(adProviders, "native", force)
            var nativeAd: NativeAd? = null
            while (adProvider != null) {
                // 已经超时
                if (System.currentTimeMillis() - startTime >= CREATE_AD_TIMEOUT_MILLIS) {
                    break
                }

                when (adProvider.initState) {
                    // 初始化成功
                    1 -> {
                        nativeAd = adProvider.createNativeAd(activity, viewWidth)
                        break
                    }
                    // 初始化失败
                    0 -> {
                        adProviders.remove(adProvider)
                        adProvider = dispatchPlatformAd(adProviders, "native", force)
                    }
                    // 初始化中
                    else -> {
                        Thread.sleep(50)
                    }
                }
            }

            /** 回调 */
            mainHandler.post {
                // A provider that timed out while initializing yields null here, even though
                // adProvider is still set.
                onAdCreate(if (nativeAd != null && adProvider != null) {
                    AdBean(adProvider, nativeAd)
                } else {
                    null
                })
            }
        }
    }

    /**
     * 创建RewardVideoAd
     */
    private fun createRewardVideoAd(adProviders: MutableList<PlatformAdProvider>,
                                    activity: Activity,
                                    loadDialog: ILoadingDialog,
                                    force: Boolean,
                                    onAdCreate: (AdBean<RewardVideoAd>?) -> Unit) {
        // Same polling scheme for reward video ads under the "reward_video" key; loadDialog is
        // handed to the provider when the ad is created.
        executor.execute {
            // 创建Ad、超时控制
            val startTime = System.currentTimeMillis()

            // 分发广告、创建RewardVideoAd
            var adProvider = dispatchPlatformAd(adProviders, "reward_video", force)
            var rewardVideoAd: RewardVideoAd? = null
            while (adProvider != null) {
                // 已经超时
                if (System.currentTimeMillis() - startTime >= CREATE_AD_TIMEOUT_MILLIS) {
                    break
                }

                when (adProvider.initState) {
                    // 初始化成功
                    1 -> {
                        rewardVideoAd = adProvider.createRewardVideoAd(activity, loadDialog)
                        break
                    }
                    // 初始化失败
                    0 -> {
                        adProviders.remove(adProvider)
                        adProvider = dispatchPlatformAd(adProviders, "reward_video", force)
                    }
                    // 初始化中
                    else -> {
                        Thread.sleep(50)
                    }
                }
            }

            /** 回调 */
            mainHandler.post {
                // The callback gets an AdBean only when both the provider and the created ad are
                // present.
                onAdCreate(if (rewardVideoAd != null && adProvider != null) {
                    AdBean(adProvider, rewardVideoAd)
                } else {
                    null
                })
            }
        }
    }

    /**
     * 创建SplashAd
     */
    private fun createSplashAd(adProviders: MutableList<PlatformAdProvider>,
                               activity: Activity,
                               container: ViewGroup,
                               height: Int,
                               force: Boolean,
                               onAdCreate: (AdBean<SplashAd>?) -> Unit) {
        // Same polling scheme for splash ads, with a longer wait for initialization.
        executor.execute {
            // 创建Ad、超时控制
            val startTime = System.currentTimeMillis()

            // 分发广告、创建SplashAd
            var adProvider = dispatchPlatformAd(adProviders, "splash", force)
            var splashAd: SplashAd? = null
            // Splash waits up to CREATE_AD_TIMEOUT_MILLIS + 500, that is 1700 ms, instead of the
            // 1200 ms the other types use.
            while (adProvider != null) {
                // 已经超时
                if (System.currentTimeMillis() - startTime >= CREATE_AD_TIMEOUT_MILLIS + 500) {
                    break
                }

                when (adProvider.initState) {
                    // 初始化成功
                    1 -> {
                        splashAd = adProvider.createSplashAd(activity, container, height)
                        break
                    }
                    // 初始化失败
                    0 -> {
                        adProviders.remove(adProvider)
                        adProvider = dispatchPlatformAd(adProviders, "splash", force)
                    }
                    // 初始化中
                    else -> {
                        Thread.sleep(50)
                    }
                }
            }

            /** 回调 */
            mainHandler.post {
                // Null is delivered on the main thread, and the splash loader then finishes at
                // once.
                onAdCreate(if (splashAd != null && adProvider != null) {
                    AdBean(adProvider, splashAd)
                } else {
                    null
                })
            }
        }
    }

    /**
     * 分发广告
     * @param adProviders 所有广告
     * @param type 要展示的广告类型
     * @param ignoreShowConfig 是否忽略显示规则
     * @return 可用平台、没有返回Null
     */
    @Synchronized
    private fun dispatchPlatformAd(adProviders: MutableList<PlatformAdProvider>,
                                   type: String,
                                   ignoreShowConfig: Boolean): PlatformAdProvider? {
        // @Synchronized makes calls to this method on one AdProvider run one at a time. This check
        // runs on every call, recursive ones included, so a controller that turns ads off stops
        // the search at once.
        if (!controller.canAdShow()) {
            logger.d("[$type]广告分配失败：不支持显示")
            return null
        }

        // Any dispatchMode other than "random", a missing config included, selects by highest
        // weight. Both selectors drop providers with weight 0 or less, so such a provider is never
        // returned.
        val adProvider = if (adData.config?.dispatchMode == "random") {
            randomByWeight(adProviders)
        } else {
            getMaxWeight(adProviders)
        }

        // Null here ends the search: the list is empty, or no remaining provider has a positive
        // weight.
        if (adProvider == null) {
            logger.d("[$type]广告分配失败：没有可用广告平台（不支持广告类型、没有广告位、未达显示要求）")
            return null
        }

        // 不支持当前广告类型
        if (!adProvider.isAdSupported(type)) {
            // Each rejection removes the provider from the caller's list before recursing. The
            // list therefore shrinks on every step, and the recursion ends after at most as many
            // steps as there were providers. The removal is also seen by the caller's later
            // retries.
            adProviders.remove(adProvider)
            logger.d("[${adProvider.account().platform}]不支持[$type]，换平台")

            return dispatchPlatformAd(adProviders, type, ignoreShowConfig)
        }

        // 平台初始化错误
        if (adProvider.initState == 0) {
            // Only a definite failure (0) is rejected here. A provider still initializing passes,
            // and the private create loops then wait for it.
            adProviders.remove(adProvider)
            logger.d("[${adProvider.account().platform}]平台[$type]初始化失败，换平台")

            return dispatchPlatformAd(adProviders, type, ignoreShowConfig)
        }

        // 当前广告类型、没有可用的id配置
        if (!adProvider.account().isCodeIdExists(type)) {
            // The platform is skipped for this request only; originAds keeps it.
            adProviders.remove(adProvider)
            logger.d("[${adProvider.account().platform}]平台没有[$type]广告位，换平台")

            return dispatchPlatformAd(adProviders, type, ignoreShowConfig)
        }

        // 验证广告展示规则
        val lastShowTime = ShowHistory.getDisplayTime(adProvider.account().id!!, type)
        // The interval falls back to defaultShowInterval when the config or its entry is null. The
        // day cap falls back to -1, which means no cap.
        val intervalMillis = adData.config?.getInterval(type) ?: defaultShowInterval.getInterval(type)
        val dayMaxShowTimes = adData.config?.getDayMaxTimes(type) ?: -1
        val dayDisplayTimes = ShowHistory.getDayDisplayTimes(adProvider.account().id!!, type)

        // Rejects when the day cap is set (0 or above) and already reached, when the last show is
        // within the interval, or when the interval is negative, so a negative interval turns the
        // type off. A day cap of -1 means no cap. Passing ignoreShowConfig skips all three checks.
        if (!ignoreShowConfig && ((dayMaxShowTimes >= 0 && dayMaxShowTimes <= dayDisplayTimes)
                || System.currentTimeMillis() - lastShowTime < intervalMillis || intervalMillis < 0)) {
            // Example: an interval of 30000 ms and a last show 10000 ms ago gives 10000 < 30000,
            // so the provider is dropped. A cap of 3 with 3 shows today drops it as well.
            adProviders.remove(adProvider)
            logger.d("[${adProvider.account().platform}][$type]未达显示要求，换平台")

            // This branch is reached only when ignoreShowConfig is false, so passing false keeps
            // the flag unchanged.
            return dispatchPlatformAd(adProviders, type, false)
        }

        logger.i("广告分配成功，平台：${adProvider.account().platform}，权重：${adProvider.weightValue()}，appId：${adProvider.account().unionAppId}，类型：$type")
        return adProvider
    }

    /**
     * 根据平台ID获取用户账号
     */
    private fun getAccount(platform: String): AdAccount? {
        // randomByWeight picks among the platform's listed accounts, favoring higher weights, and
        // returns null when none has a positive weight. The catch logs any throwable raised while
        // collecting or weighing accounts and treats it as no account.
        return try {
            randomByWeight(getAvailableAccounts(platform))
        } catch (e: Throwable) {
            logger.e("获取广告账号失败：${e.message ?: e::class.java.name}")
            logger.w("未发现[$platform]平台广告账号")
            null
        }
    }

    /**
     * 获取可用的账户
     */
    private fun getAvailableAccounts(platform: String): List<AdAccount> {
        val accounts = mutableListOf<AdAccount>()

        val availableAccounts = adData.config?.availableAccounts ?: ""
        // Both the account list and the id list must be present. An empty availableAccounts string
        // means no account of any platform is used.
        if (adData.accounts.isNullOrEmpty() || availableAccounts.isEmpty()) {
            return accounts
        }

        // Ids are compared as exact strings with id.toString(). So "12,34" matches ids 12 and 34,
        // while an entry " 34" with a leading space does not match 34.
        val availableAccountsIdArray = availableAccounts.split(",")

        // Accounts with a null id are skipped, so every returned account has an id.
        adData.accounts?.forEach { account ->
            account.id?.let { id ->
                if (account.platform == platform && availableAccountsIdArray.contains(id.toString())) {
                    accounts.add(account)
                }
            }
        }

        return accounts
    }

    /**
     * 获取当前进程名称
     */
    private fun Context.getCurrentProcessName(): String? {
        // Finds the entry whose pid equals this process's pid and returns its name, or null when
        // none matches.
        val pid = android.os.Process.myPid()
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        for (appProcess in activityManager.runningAppProcesses) {
            if (appProcess.pid == pid) {
                return appProcess.processName
            }
        }

        return null
    }

    /**
     * 根据 最大权重 查找Item
     * @param items 输入Item队列
     * @return 即使有多个权重相同的Item也会随机返回一个Item，为null说明[items]是空队列或者所有权重是0
     */
    private fun <T: IWeight> getMaxWeight(items: List<T>): T? {
        // maxByOrNull returns an item rather than a weight, so the loop below reads weightValue()
        // from it. An empty list returns null here.
        val maxWeight = items.maxByOrNull { it.weightValue() } ?: return null

        // 所有Item的权重，如果与 maxWeight 相同则会参与随机
        val maxItem = mutableListOf<T>()
        // Example: weights 3, 3 and 1 keep the two weight-3 items, and randomByWeight then picks
        // each about half the time. If the maximum is 0 or less, randomByWeight filters out every
        // tie and returns null.
        items.forEach {
            if (it.weightValue() == maxWeight.weightValue()) {
                maxItem.add(it)
            }
        }

        return randomByWeight(maxItem)
    }

    /**
     * 随机命中一个Item（大权重更高的概率被选中）
     * @param items 可选择的Item
     */
    private fun <T: IWeight> randomByWeight(items: List<T>): T? {
        val availableItems = mutableListOf<T>()
        items.forEach {
            // Items with weight 0 or less are dropped first, so they can never be chosen.
            if (it.weightValue() > 0) availableItems += it
        }

        if (availableItems.isEmpty()) {
            return null
        } else if (availableItems.size == 1) {
            // A single candidate is returned without drawing a random number.
            return availableItems[0]
        }

        var accumulate = 0
        availableItems.forEach {
            // Each weight is scaled by 10000 before summing; the scaled total is the exclusive
            // bound for nextInt.
            accumulate += it.weightValue() * 10000
        }

        val randomNumber = Random().nextInt(accumulate)

        accumulate = 0
        // Walks the running total and returns the first item whose bound is at least randomNumber.
        // Example: weights 1 and 3 give bounds 10000 and 40000. A draw from 0 to 10000 picks the
        // first item and 10001 to 39999 the second, so the second is chosen about three times as
        // often.
        availableItems.forEach {
            accumulate += it.weightValue() * 10000

            if (randomNumber <= accumulate) {
                return it
            }
        }

        return null
    }

    // ------------------------------------------- 纯创建 -------------------------------------------

    /**
     * 创建BannerAd
     * @param activity 创建广告的Activity
     * @param container 广告display的view
     * @param ignoreShowConfig 是否忽略显示规则
     *
     * @return AdBean<BannerAd>
     */
    fun createBannerAd(activity: Activity, container: ViewGroup, ignoreShowConfig: Boolean): AdBean<BannerAd> {
        // Runs synchronously on the caller's thread and does not wait for initialization. Dispatch
        // rejects only providers whose initState is 0, so a provider still initializing can be
        // asked to create the ad. A copy of originAds is passed because dispatch removes rejected
        // providers from the list it receives.
        val adProvider = dispatchPlatformAd(mutableListOf<PlatformAdProvider>().apply { addAll(originAds) }, "banner", ignoreShowConfig)
        // Both fields are null when no platform qualified. The provider is set but the ad is null
        // when the provider created nothing.
        return AdBean(adProvider, adProvider?.createBannerAd(activity, container))
    }

    /**
     * 创建InstlAd
     * @param activity 创建广告的Activity
     * @param ignoreShowConfig 是否忽略显示规则
     *
     * @return AdBean<InstlAd> 广告结果
     */
    fun createInstlAd(activity: Activity, ignoreShowConfig: Boolean): AdBean<InstlAd> {
        // Same synchronous dispatch as createBannerAd, under the "inst" key.
        val adProvider = dispatchPlatformAd(mutableListOf<PlatformAdProvider>().apply { addAll(originAds) }, "inst", ignoreShowConfig)
        return AdBean(adProvider, adProvider?.createInstlAd(activity))
    }

    /**
     * 创建NativeAd(原生信息流)
     * @param activity 创建广告的Activity
     * @param width 广告的预期宽度
     * @param ignoreShowConfig 是否忽略显示规则
     *
     * @return AdBean<NativeAd>广告结果
     */
    fun createNativeAd(activity: Activity, width: Int, ignoreShowConfig: Boolean): AdBean<NativeAd> {
        // Same synchronous dispatch under the "native" key; width goes to the provider unchanged.
        val adProvider = dispatchPlatformAd(mutableListOf<PlatformAdProvider>().apply { addAll(originAds) }, "native", ignoreShowConfig)
        return AdBean(adProvider, adProvider?.createNativeAd(activity, width))
    }

    /**
     * 创建RewardVideoAd
     * @param activity 创建广告的Activity
     * @param ignoreShowConfig 是否忽略显示规则
     * @return AdBean<RewardVideoAd>广告结果
     */
    fun createRewardVideoAd(activity: Activity,
                            loadDialog: ILoadingDialog,
                            ignoreShowConfig: Boolean,
                            callback: RewardVideoAd.Callback): AdBean<RewardVideoAd> {
        val adProvider = dispatchPlatformAd(mutableListOf<PlatformAdProvider>().apply { addAll(originAds) }, "reward_video", ignoreShowConfig)
        // The callback is attached only when an ad was created; otherwise it is never set.
        return AdBean(adProvider, adProvider?.createRewardVideoAd(activity, loadDialog)?.also {
            it.callback = callback
        })
    }

    // ------------------------------------------- 加载并展示 -------------------------------------------

    /**
     * 创建并加载BannerAd（[BannerAd.load]执行以后生效）
     * @param activity 创建广告的Activity
     * @param container 广告display的view
     * @param loadAdTimeoutMillis 加载超时时间，毫秒（时间内没请求到广告会换平台尝试请求）
     * @param ignoreShowConfig 是否忽略显示规则
     * @param onAdLoad 广告结果回调
     * @param onAdStateListener 广告状态回调
     */
    fun loadAndShowBannerAd(activity: Activity,
                            container: ViewGroup,
                            ignoreShowConfig: Boolean,
                            loadAdTimeoutMillis: Int,
                            onAdLoad: (AdBean<BannerAd>?) -> Unit,
                            onAdStateListener: AdStateListener? = null) {
        // Starts the retry chain with a fresh copy of originAds and the current time. Every retry
        // reuses both, so failed platforms stay excluded and loadAdTimeoutMillis covers the whole
        // chain, not each platform separately.
        loadAndShowBannerAd(mutableListOf<PlatformAdProvider>().apply { addAll(originAds) }, System.currentTimeMillis(),
            activity, container, ignoreShowConfig, loadAdTimeoutMillis, onAdLoad, onAdStateListener)
    }

    /**
     * （全屏或半屏）插屏广告
     * @param loadAdTimeoutMillis 加载超时时间，毫秒（时间内没请求到广告会换平台尝试请求）
     * @param ignoreShowConfig 是否忽略显示规则
     * @param onAdLoad 广告结果回调
     * @param onAdStateListener 广告状态回调
     */
    fun loadAndShowInstlAd(activity: Activity,
                           isFullScreen: Boolean,
                           screenOrientationIsPortrait: Boolean,
                           ignoreShowConfig: Boolean,
                           loadAdTimeoutMillis: Int,
                           onAdLoad: (AdBean<InstlAd>?) -> Unit,
                           onAdStateListener: AdStateListener? = null) {
        // Starts the interstitial chain the same way; the full-screen and orientation flags are
        // passed unchanged to every retry.
        loadAndShowInstlAd(mutableListOf<PlatformAdProvider>().apply { addAll(originAds) }, System.currentTimeMillis(), activity,
            isFullScreen, screenOrientationIsPortrait, ignoreShowConfig, loadAdTimeoutMillis, onAdLoad, onAdStateListener)
    }

    /**
     * 加载原生广告
     * @param activity 创建Ad的Activity
     * @param width 广告想要的宽度
     * @param ignoreShowConfig 是否忽略显示规则
     * @param nativeAdCount 广告请求个数
     * @param loadAdTimeoutMillis 加载超时时间，毫秒（时间内没请求到广告会换平台尝试请求）
     * @param onAdLoad 广告加载成功时回调
     * @param listener 广告数据被动获取方式
     */
    fun loadAndShowNativeAd(activity: Activity,
                            width: Int,
                            ignoreShowConfig: Boolean,
                            nativeAdCount: Int,
                            loadAdTimeoutMillis: Int,
                            onAdLoad: (AdBean<NativeAd>?) -> Unit,
                            listener: NativeAd.Listener) {
        // Starts the native chain the same way; nativeAdCount is passed unchanged to every retry.
        loadAndShowNativeAd(mutableListOf<PlatformAdProvider>().apply { addAll(originAds) }, System.currentTimeMillis(), activity,
            width, ignoreShowConfig, nativeAdCount, loadAdTimeoutMillis, onAdLoad, listener)
    }

    /**
     * 激励视频
     * @param loadDialog 加载中Dialog
     * @param loadAdTimeoutMillis 加载超时时间，毫秒（时间内没请求到广告会换平台尝试请求）
     * @param ignoreShowConfig 是否忽略显示规则
     * @param adStateListener 广告数据被动获取方式
     */
    fun loadAndShowRewardVideoAd(activity: Activity,
                                 loadDialog: ILoadingDialog,
                                 screenOrientationIsPortrait: Boolean,
                                 ignoreShowConfig: Boolean,
                                 loadAdTimeoutMillis: Int,
                                 adStateListener: RewardVideoAd.Callback?) {
        // Starts the reward video chain the same way; all results reach adStateListener, and no
        // separate load callback exists.
        loadAndShowRewardVideoAd(mutableListOf<PlatformAdProvider>().apply { addAll(originAds) }, System.currentTimeMillis(), activity,
            loadDialog, screenOrientationIsPortrait, ignoreShowConfig, loadAdTimeoutMillis, adStateListener)
    }

    /**
     * 加载并显示启动页面
     * @param container 启动页面View容器
     * @param height 广告高度
     * @param ignoreShowConfig 是否忽略显示规则
     * @param loadAdTimeoutMillis 加载超时时间（时间内没请求到广告会换平台尝试请求）
     * @param onAdLoad 广告加载成功回调
     * @param onFinish 启动页面结束执行的回调，比如跳转页面
     */
    fun loadAndShowSplashAd(activity: Activity,
                            container: ViewGroup,
                            height: Int,
                            ignoreShowConfig: Boolean,
                            loadAdTimeoutMillis: Int,
                            onAdLoad: (AdBean<SplashAd>?) -> Unit,
                            onFinish: () -> Unit) {
        // Starts the splash chain. The private overload takes startTime after loadAdTimeoutMillis,
        // unlike the other types.
        loadAndShowSplashAd(mutableListOf<PlatformAdProvider>().apply { addAll(originAds) }, activity, container,
            height, ignoreShowConfig, loadAdTimeoutMillis, System.currentTimeMillis(),
            onAdLoad, onFinish)
    }

    // ------------------------------------------- 是否有广告位 -------------------------------------------

    /**
     * 是否有对应类型的广告位
     */
    fun isCodeIdExists(type: String): Boolean {
        // Checks every initialized platform and ignores weights, init state and show rules.
        // Returns false when originAds is empty.
        return originAds.any {
            it.account().isCodeIdExists(type)
        }
    }

    // ------------------------------------------- 内部私有创建并加载 -------------------------------------------

    /**
     * 创建并加载BannerAd（[BannerAd.load]执行以后生效）
     *
     * @param ads 可用的广告平台
     * @param startTime 开始加载的时间
     */
    private fun loadAndShowBannerAd(ads: MutableList<PlatformAdProvider>,
                                    startTime: Long,
                                    activity: Activity,
                                    container: ViewGroup,
                                    ignoreShowConfig: Boolean,
                                    loadAdTimeoutMillis: Int,
                                    onAdCreate: (AdBean<BannerAd>?) -> Unit,
                                    onAdStateListener: AdStateListener?) {
        // Creation runs in the background. This callback runs on the main thread, with null when
        // no platform could be created in time.
        createBannerAd(ads, activity, container, ignoreShowConfig) { createResult ->
            if (createResult?.ad != null) {
                // onAdCreate is called with the same result for both onInitFail and onLoadSuccess,
                // so this callback alone cannot tell the two apart.
                createResult.ad.adStateListener = object : BannerAd.Listener {
                    override fun onInitFail() {
                        onAdCreate.invoke(createResult)
                    }

                    override fun onLoadSuccess(adView: View) {
                        onAdCreate.invoke(createResult)
                    }

                    override fun onShow(adView: View) {
                        onAdStateListener?.onShow()
                    }

                    override fun onClicked(adView: View) {
                        onAdStateListener?.onClicked()
                    }

                    override fun onClosed(adView: View) {
                        onAdStateListener?.onClosed()
                    }

                    override fun onFail() {
                        // 销毁并从广告队列去掉
                        createResult.ad.destroy()
                        // Removing the failed provider from the shared ads list makes the retry's
                        // dispatch skip it.
                        ads.remove(createResult.provider)

                        // 判断超时，还没超时继续加载
                        if (System.currentTimeMillis() - startTime < loadAdTimeoutMillis) {
                            // Example: with loadAdTimeoutMillis 3000, a failure 1200 ms after the
                            // first attempt retries on the next platform. A failure at 3100 ms
                            // stops the chain and reports onLoadFail.
                            loadAndShowBannerAd(ads, startTime, activity, container, ignoreShowConfig,
                                loadAdTimeoutMillis, onAdCreate, onAdStateListener)
                        } else {
                            // Once the budget is spent, only the state listener hears of the
                            // failure; onAdCreate is not called on this path.
                            onAdStateListener?.onLoadFail()
                            logger.e("BannerAd加载失败")
                        }
                    }
                }

                // The timeout is set before load() so it is in place when the request starts.
                createResult.ad.loadTimeoutMillis = loadAdTimeoutMillis
                createResult.ad.load()
            } else {
                // Reached when creation returned null: no platform was left, initialization timed
                // out, or the provider made no ad. No retry is attempted.
                onAdStateListener?.onLoadFail()
                logger.e("BannerAd加载失败")
            }
        }
    }

    /**
     * 创建并加载InstlAd（[InstlAd.show]执行以后生效）
     *
     * @param ads 可用的广告平台
     * @param startTime 开始加载的时间
     */
    private fun loadAndShowInstlAd(ads: MutableList<PlatformAdProvider>,
                                   startTime: Long,
                                   activity: Activity,
                                   isFullScreen: Boolean,
                                   screenOrientationIsPortrait: Boolean,
                                   ignoreShowConfig: Boolean,
                                   loadAdTimeoutMillis: Int,
                                   onAdCreate: (AdBean<InstlAd>?) -> Unit,
                                   onAdStateListener: AdStateListener?) {
        // Same creation step as the banner chain, under the "inst" key.
        createInstlAd(ads, activity, ignoreShowConfig) { createResult ->
            if (createResult?.ad != null) {
                createResult.ad.adStateListener = object: InstlAd.Listener {
                    override fun onInitFail() {
                        onAdCreate.invoke(createResult)
                    }

                    override fun onLoadSuccess() {
                        onAdCreate.invoke(createResult)
                    }

                    override fun onShow() {
                        onAdStateListener?.onShow()
                    }

                    override fun onClicked() {
                        onAdStateListener?.onClicked()
                    }

                    override fun onClosed() {
                        onAdStateListener?.onClosed()
                    }

                    override fun onFail() {
                        // 销毁并从广告队列去掉
                        createResult.ad.destroy()
                        // The failed provider leaves the shared list, so the retry cannot pick it
                        // again.
                        ads.remove(createResult.provider)

                        // 判断超时，还没超时继续加载
                        if (System.currentTimeMillis() - startTime < loadAdTimeoutMillis) {
                            loadAndShowInstlAd(ads, startTime, activity, isFullScreen, screenOrientationIsPortrait, ignoreShowConfig, loadAdTimeoutMillis, onAdCreate, onAdStateListener)
                        } else {
                            onAdStateListener?.onLoadFail()
                            // Unlike the banner chain, onAdCreate also receives null here once the
                            // budget is spent.
                            onAdCreate.invoke(null)
                            logger.e("InstlAd加载失败")
                        }
                    }
                }

                createResult.ad.loadTimeoutMillis = loadAdTimeoutMillis
                // For interstitials, show() starts the request instead of a separate load(), and
                // the timeout is already set.
                createResult.ad.show(isFullScreen, screenOrientationIsPortrait)
            } else {
                onAdStateListener?.onLoadFail()
                logger.e("InstlAd加载失败")
            }
        }
    }

    /**
     * 创建并加载NativeAd（[NativeAd.load]执行以后生效）
     *
     * @param ads 可用的广告平台
     * @param startTime 开始加载的时间
     */
    private fun loadAndShowNativeAd(ads: MutableList<PlatformAdProvider>,
                                    startTime: Long,
                                    activity: Activity,
                                    width: Int,
                                    ignoreShowConfig: Boolean,
                                    nativeAdCount: Int,
                                    loadAdTimeoutMillis: Int,
                                    onAdCreate: (AdBean<NativeAd>?) -> Unit,
                                    adStateListener: NativeAd.Listener) {
        createNativeAd(ads, activity, width, ignoreShowConfig) { createResult ->
            if (createResult?.ad != null) {
                // The caller's listener is wrapped so that onAdCreate fires before the caller's
                // onLoad receives the ad list.
                createResult.ad.listener = object : NativeAd.Listener {
                    override fun onLoad(list: List<NativeAd.Ad>) {
                        onAdCreate.invoke(createResult)
                        adStateListener.onLoad(list)
                    }

                    override fun onCached(adView: View) {
                        adStateListener.onCached(adView)
                    }

                    override fun onShow(adView: View) {
                        adStateListener.onShow(adView)
                    }

                    override fun onClicked(adView: View) {
                        adStateListener.onClicked(adView)
                    }

                    override fun onClosed(adView: View) {
                        adStateListener.onClosed(adView)
                    }

                    override fun onFail() {
                        // 销毁并从广告队列去掉
                        createResult.ad.destroy()
                        // The failed provider leaves the shared list before any retry.
                        ads.remove(createResult.provider)

                        // 判断超时，还没超时继续加载
                        if (System.currentTimeMillis() - startTime < loadAdTimeoutMillis) {
                            loadAndShowNativeAd(ads, startTime, activity, width, ignoreShowConfig,
                                nativeAdCount, loadAdTimeoutMillis, onAdCreate, adStateListener)
                        } else {
                            // Once the budget is spent, the caller's listener gets onFail;
                            // onAdCreate is not called.
                            adStateListener.onFail()
                            logger.e("NativeAd加载失败")
                        }
                    }
                }

                createResult.ad.loadTimeoutMillis = loadAdTimeoutMillis
                // nativeAdCount is forwarded to load() as the number of ads to request.
                createResult.ad.load(nativeAdCount)
            } else {
                adStateListener.onFail()
                logger.e("NativeAd加载失败")
            }
        }
    }

    /**
     * 创建并加载RewardVideoAd（[RewardVideoAd.loadAndShow]执行以后生效）
     *
     * @param ads 可用的广告平台
     * @param startTime 开始加载的时间
     */
    private fun loadAndShowRewardVideoAd(ads: MutableList<PlatformAdProvider>,
                                         startTime: Long,
                                         activity: Activity,
                                         loadDialog: ILoadingDialog,
                                         screenOrientationIsPortrait: Boolean,
                                         ignoreShowConfig: Boolean,
                                         loadAdTimeoutMillis: Int,
                                         onAdStateListener: RewardVideoAd.Callback?) {
        createRewardVideoAd(ads, activity, loadDialog, ignoreShowConfig) { createResult ->
            if (createResult?.ad == null) {
                // No ad could be created, so the failure goes to the callback with a null argument
                // and no retry starts.
                onAdStateListener?.onLoadFail(null)
            } else {
                // The timeout and the listener are both in place before loadAndShow starts the
                // request.
                createResult.ad.loadTimeoutMillis = loadAdTimeoutMillis
                createResult.ad.adStateListener = object : RewardVideoAd.Listener {
                    override fun onInitFail() {
                        onAdStateListener?.onInitFail()
                    }

                    override fun onLoadSuccess() {
                        onAdStateListener?.onLoadSuccess()
                    }

                    override fun onLoadFail() {
                        // 销毁并从广告队列去掉
                        createResult.ad.destroy()
                        // The failed provider leaves the shared list before any retry.
                        ads.remove(createResult.provider)

                        // 判断超时，还没超时继续加载
                        // Retries keep the same startTime, so the whole chain of platforms shares
                        // loadAdTimeoutMillis.
                        if (System.currentTimeMillis() - startTime < loadAdTimeoutMillis) {
                            loadAndShowRewardVideoAd(ads, startTime, activity, loadDialog,
                                screenOrientationIsPortrait, ignoreShowConfig, loadAdTimeoutMillis, onAdStateListener)
                        } else {
                            onAdStateListener?.onLoadFail(null)
                            logger.e("RewardVideoAd加载失败")
                        }
                    }

                    override fun onRewardVerify(rewardVerify: Boolean,
                                                errorDescription: String?,
                                                errorCode: Int?) {
                        onAdStateListener?.onRewardVerify(rewardVerify, errorDescription, errorCode)
                    }

                    override fun onVideoCached() {
                        onAdStateListener?.onVideoCached()
                    }

                    override fun onExposure() {
                        onAdStateListener?.onExposure()
                    }

                    override fun onClicked() {
                        onAdStateListener?.onClicked()
                    }

                    override fun onAdClosed() {
                        onAdStateListener?.onAdClosed()
                    }
                }

                // Loads and shows in one call; later events reach the caller's callback through
                // the listener above.
                createResult.ad.loadAndShow(screenOrientationIsPortrait)
            }
        }
    }

    /**
     * 创建并加载SplashAd（[SplashAd.show]执行以后生效）
     *
     * @param ads 可用的广告平台
     * @param startTime 开始加载的时间
     */
    private fun loadAndShowSplashAd(ads: MutableList<PlatformAdProvider>,
                                    activity: Activity,
                                    container: ViewGroup,
                                    height: Int,
                                    ignoreShowConfig: Boolean,
                                    loadAdTimeoutMillis: Int,
                                    startTime: Long,
                                    onAdCreate: (AdBean<SplashAd>?) -> Unit,
                                    onFinish: () -> Unit) {
        // When no splash ad could be created, onFinish runs at once so the screen can move on.
        createSplashAd(ads, activity, container, height, ignoreShowConfig) { createResult ->
            if (createResult?.ad == null) {
                onFinish.invoke()
            } else {
                // Only onLoadSuccess is forwarded to onAdCreate; display progress arrives through
                // the ShowCallback below.
                createResult.ad.adStateListener = object : SplashAd.Listener {
                    override fun onLoadSuccess() {
                        onAdCreate.invoke(createResult)
                    }
                }

                createResult.ad.show(object : SplashAd.ShowCallback {
                    override fun finish() {
                        onFinish.invoke()
                    }

                    // Clears the container when the ad closes; finish() separately signals the end
                    // of the splash.
                    override fun onSplashAdClose() {
                        // 这里删除广告框
                        container.removeAllViews()
                    }

                    override fun onAdFail(msg: String?) {
                        // 销毁并从广告队列去掉
                        createResult.ad.destroy()
                        // The failed provider leaves the shared list, so the retry's dispatch
                        // skips it.
                        ads.remove(createResult.provider)

                        // 判断是否超时、没有就继续加载
                        // Once the budget is used up, finish is invoked instead of trying another
                        // platform, so the splash never blocks the launch.
                        if (System.currentTimeMillis() - startTime < loadAdTimeoutMillis) {
                            // Retries pass startTime after loadAdTimeoutMillis, matching this
                            // method's own parameter order.
                            loadAndShowSplashAd(ads, activity, container, height,
                                ignoreShowConfig, loadAdTimeoutMillis, startTime, onAdCreate, onFinish)
                        } else {
                            onFinish.invoke()
                        }
                    }
                })
            }
        }
    }
}
