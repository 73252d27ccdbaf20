/*
 * Decides whether the signed-in user counts as a free user by checking login state first and then
 * two membership flags read from SharePreManager, stopping at the first check that rules it out.
 * The one-argument form fetches the shared AccountManager and SharePreManager instances and
 * delegates, while the three-argument form takes them as parameters so a caller can supply its
 * own.
 */
package com.ai.addxbase

import android.content.Context

import com.belvovia.common.utils.LogUtils
import com.ai.addxbase.helper.SharePreManager

object UserIdentityManager {
    private const val TAG = "UserIdentityManager"

    /**
     * 判断当前用户是否为免费用户
     * @param context 上下文，用于获取 SharePreManager
     * @return 是否为免费用户
     */
    fun isFreeUser(context: Context): Boolean {
        val accountManager = AccountManager.getInstance()
        val spManager = SharePreManager.getInstance(context)

        return isFreeUser(context, accountManager, spManager)
    }

    /**
     * 判断当前用户是否为免费用户
     * @param context 上下文
     * @param accountManager 账户管理器
     * @param spManager 偏好设置管理器
     * @return 是否为免费用户
     */
    fun isFreeUser(
        context: Context,
        accountManager: AccountManager,
        spManager: SharePreManager,
    ): Boolean {
        // 1. 如果未登录，默认为非免费用户
        if (!accountManager.isLogin()) {
            LogUtils.d(TAG, "isFreeUser: false (Not logged in)")
            return false
        }

        // 2. 如果是 VIP，则不是免费用户
        if (spManager.isUserVip()) {
            LogUtils.d(TAG, "isFreeUser: false (User is VIP)")
            return false
        }

        // 3. 如果是 4G VIP，则不是免费用户
        if (spManager.isUser4GVip()) {
            LogUtils.d(TAG, "isFreeUser: false (User is 4G VIP)")
            return false
        }

        // Reached only when the user is logged in and neither VIP flag is set, so a logged-out
        // user is never reported as free.
        LogUtils.d(TAG, "isFreeUser: true")
        // 4. 其他情况视为免费用户
        return true
    }
}
