package com.github.fendarel.ad

/** 带权重的对象 */
interface IWeight {
    /** 权重，大于0才会被选中 */
    fun weightValue(): Int
}
