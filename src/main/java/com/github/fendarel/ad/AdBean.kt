package com.github.fendarel.ad

/** 广告及其所属平台 */
class AdBean<T>(val provider: PlatformAdProvider?, val ad: T?)
