package com.github.fendarel.ad

/**
 * 广告平台账号
 * @param platform 平台：bytedance、tencent、kuaishou、baidu、huawei
 * @param unionAppId 平台的应用ID
 * @param codeIds 广告位ID，按广告类型：banner、inst、native、reward_video、splash
 */
class AdAccount(val id: Int?,
                val platform: String?,
                val unionAppId: String?,
                private val weight: Int,
                private val codeIds: Map<String, String>?) : IWeight {
    override fun weightValue() = weight

    /** 广告类型的广告位ID */
    fun getCodeId(type: String): String? = codeIds?.get(type)

    /** 是否有广告类型的广告位 */
    fun isCodeIdExists(type: String) = !getCodeId(type).isNullOrEmpty()
}
