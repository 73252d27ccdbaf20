/*
 * Clears cached per-user flags on an account switch by setting both bird tab flags in
 * SharePreManager to false and removing one SPUtils key.
 */
package com.ai.addxbase

import android.content.Context
import com.belvovia.common.utils.SPUtils
import com.ai.addxbase.helper.SharePreManager

object DataUserConfig {
  private fun resetSPUtilCache(context: Context) {
    SPUtils.getInstance(context).remove("KEY_SMART_PUSH_PLUS_BATCH_REQUESTED")
  }

  private fun resetSharePreManagerCache(context: Context) {
    with(SharePreManager.getInstance(context)) {
      setNeedAddBirdTab(false)
      setNeedShowBirdTab(false)
    }
  }

  /**
   * 切换用户账号时，清空部分用户相关的缓存数据
   */
  fun onAccountChange(context: Context, lastAccount: String, newAccount: String) {
    // lastAccount and newAccount are not read, so the same reset runs for any pair of accounts.
    resetSharePreManagerCache(context)
    resetSPUtilCache(context)
  }
}
