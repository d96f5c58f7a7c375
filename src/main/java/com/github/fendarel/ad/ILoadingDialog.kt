/*
 * Shown before a reward video loads and dismissed on either outcome.
 */
package com.github.fendarel.ad

/** 广告加载中的Dialog */
interface ILoadingDialog {
    fun show()

    fun dismiss()
}
