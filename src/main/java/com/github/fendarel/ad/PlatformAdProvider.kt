/*
 * Contract each ad platform module implements. ARouter creates the instance, and initialize must
 * run before account() or any create method is used.
 */
package com.github.fendarel.ad

import android.app.Activity
import android.app.Application
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.template.IProvider

/** 广告平台（各平台模块实现，通过ARouter创建） */
interface PlatformAdProvider : IProvider, IWeight {
    /** 1 初始化成功，0 初始化失败，其他 初始化中 */
    val initState: Int

    fun initialize(application: Application,
                   controller: AdController,
                   account: AdAccount,
                   weight: Int,
                   channel: String,
                   logger: AdLogger)

    fun account(): AdAccount

    fun isAdSupported(type: String): Boolean

    /**
     * Each create method returns a new ad that has not started loading; null means no ad of that
     * type.
     */
    fun createBannerAd(activity: Activity, container: ViewGroup): BannerAd?

    fun createInstlAd(activity: Activity): InstlAd?

    fun createNativeAd(activity: Activity, width: Int): NativeAd?

    fun createRewardVideoAd(activity: Activity, loadDialog: ILoadingDialog): RewardVideoAd?

    fun createSplashAd(activity: Activity, container: ViewGroup, height: Int): SplashAd?
}
