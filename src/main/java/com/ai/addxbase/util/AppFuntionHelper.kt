/*
 * Answers feature questions for the running app by comparing the tenant id held by the
 * SmartDeviceCore singleton with the AppTenantIdType string constants, or by reading BuildConfig
 * flags and the singleton's SDK-mode flag. Every tenant check calls tenantId() again, so nothing
 * is cached here and a changed tenant id shows up on the next call. supportBindWay and
 * supportDeviceBindType compare against the mutable string values of the nested enums.
 */
package com.ai.addxbase.util

import android.annotation.SuppressLint
import androidx.annotation.StringDef
import com.ai.addxbase.SmartDeviceCore
import com.ai.addxbasecore.BuildConfig

class AppFuntionHelper {

    @SuppressLint("WrongConstant")
    companion object {

        private const val VIP_MODEL_TYPE_1 = "model_1"

        @JvmStatic
        fun supportMinePageFeedback(): Boolean = BuildConfig.needFeedback

        fun getFeedbackEmail(): String{
            val feedbackEmail = ""
            return feedbackEmail
        }

        /**
         * 及时通信功能
         */
        @JvmStatic
        fun shouldShowChat(): Boolean {
            // The tenant id is matched by exact string equality: dzeesHome, vicoo and guard get
            // chat, and any other id, including homeguardsmart, gets false.
            return when (tenantId()) {
                AppTenantIdType.APP_DZEESHOME -> {
                    true
                }
                AppTenantIdType.APP_VICOHOME -> {
                    true
                }
                AppTenantIdType.APP_GUARD -> {
                    true
                }
                else -> {
                    false
                }
            }
        }

        @JvmStatic
        fun IsVicohome(): Boolean {
            return tenantId() == AppTenantIdType.APP_VICOHOME
        }

        fun getExplorePageInfo(): Pair<Int, String>? {
            val exploreIndexStr = ""
            if (exploreIndexStr.isNotEmpty()) {
                // toInt throws NumberFormatException for non-numeric text, and a number outside
                // 0..3 raises IllegalArgumentException instead of returning null, so null comes
                // back only when the string is empty.
                val exploreIndex = exploreIndexStr.toInt()
                return if (exploreIndex <= 3 && exploreIndex >= 0) {
                    Pair(exploreIndex, "")
                } else {
                    throw IllegalArgumentException("project_properties.json explorePage.exploreIndex must >=3 and <=0)")
                }
            }
            return null
        }

        fun useProductInfos(): Int? {
            // Returns null for the monkeyvision and homeguardsmart tenants and 1 for every other
            // tenant, so callers must handle the nullable result.
            return if (isMONKEY() || isHomeGuard()) {
                null
            } else
                1
        }

        @JvmStatic
        fun shouldShowVipInfo(): Boolean {
            // VIP info is the inverse of isUseingInSDK, so it is hidden whenever SmartDeviceCore
            // reports SDK mode.
            return !isUseingInSDK()
        }

        @JvmStatic
        fun isUseingInSDK(): Boolean {
            return SmartDeviceCore.getInstance().getmIsThrid()
        }

        fun supportDayNightMode(): Boolean {
            return isKIWIBIT()
        }

        fun isAPPMonkey(): Boolean {
            return tenantId() == AppTenantIdType.APP_MONKEYVISION
        }

        //绑定设备支持的类型
        fun supportDeviceBindType(): SupportBindDeviceType {
            // bindType is a var, so this branch is taken only after a caller sets
            // TYPE_BATTERY.bindType to the text "null"; with the declared values both tests fail
            // and TYPE_ALL is returned, and TYPE_BATTERY wins if both were set.
            if ("null".equals(SupportBindDeviceType.TYPE_BATTERY.bindType)) {
                return SupportBindDeviceType.TYPE_BATTERY
            } else if ("null".equals(SupportBindDeviceType.TYPE_PLUGIN.bindType)) {
                return SupportBindDeviceType.TYPE_PLUGIN
            }
            return SupportBindDeviceType.TYPE_ALL
        }

        @JvmStatic
        fun supportAliPay(): Boolean {
            return false
        }

        @JvmStatic
        fun supportWeChatPay(): Boolean {
            return true
        }

        @JvmStatic
        fun supportAlexa(): Boolean {
            return tenantId().equals(AppTenantIdType.APP_VICOHOME)
        }

        @JvmStatic
        fun supportMinePageFAQ(): Boolean {
            return BuildConfig.needQestion
        }

        fun supportAPConnect(): Boolean {
            return tenantId() == AppTenantIdType.APP_GUARD
        }

        fun supportBindWay(): SupportBindWay {
            // Works like supportDeviceBindType on the mutable bindWay values: BIND_WIFI is checked
            // before BIND_CABLE, and with the declared values the result is BIND_ALL.
            if ("null".equals(SupportBindWay.BIND_WIFI.bindWay)) {
                return SupportBindWay.BIND_WIFI
            } else if ("null".equals(SupportBindWay.BIND_CABLE.bindWay)) {
                return SupportBindWay.BIND_CABLE
            }
            return SupportBindWay.BIND_ALL
        }

        @JvmStatic
        fun supportBindDeviceUpdate(): Boolean {
            return !SmartDeviceCore.getInstance().getmIsThrid()
        }

        fun tenantId(): String {
            // Every tenant check goes through here and reads the singleton each time; if
            // getmTenantId returns null, Kotlin's null check on this non-null return type throws.
            return  SmartDeviceCore.getInstance().getmTenantId()
        }

        @JvmStatic
        fun isUniarLift(): Boolean = AppTenantIdType.APP_UNIARCHLIFE.equals(
            tenantId()
        )

        @JvmStatic
        fun isAskariApp() = AppTenantIdType.APP_ASKARI_MTN.equals(
            tenantId()
        )

        @JvmStatic
        fun isItron(): Boolean =
            AppTenantIdType.APP_SDK_ITRONCAM.equals(
                tenantId()
            )
        @JvmStatic
        fun isProvisionhome() = AppTenantIdType.APP_PROVISIONHOME.equals(
            tenantId()
        )

        fun isMoMoPay(): Boolean =
            tenantId() == AppTenantIdType.APP_ASKARI_MTN

        fun isDzeesHome(): Boolean {
            return tenantId() == AppTenantIdType.APP_DZEESHOME
        }

        fun isHomeGuard(): Boolean {
            // homeguardsmart is a different tenant from APP_GUARD ("guard"), so guard tenants do
            // not match here.
            return tenantId() == AppTenantIdType.HOME_GUARD
        }

        @JvmStatic
        fun isKIWIBIT(): Boolean {
            return tenantId() == AppTenantIdType.APP_KIWIBIT
        }

        @JvmStatic
        fun isMONKEY(): Boolean {
            return tenantId() == AppTenantIdType.APP_MONKEYVISION
        }

        @JvmStatic
        fun isShenMou(): Boolean {
            return tenantId().equals(AppTenantIdType.APP_SHENMOU)
        }

        @JvmStatic
        fun isChinaPay(): Boolean {
            // True only for guard and shenmou; shouldShowNotificationPush applies the same
            // two-tenant test.
            return (tenantId().equals(AppTenantIdType.APP_GUARD) || tenantId().equals(AppTenantIdType.APP_SHENMOU))
        }

        @JvmStatic
        fun isChinaPush(): Boolean = false

        @JvmStatic
        fun shouldShowNotificationPush(): Boolean {
            return (tenantId().equals(AppTenantIdType.APP_GUARD) || tenantId().equals(AppTenantIdType.APP_SHENMOU))
        }

        fun userVipInfosMode1(): Boolean {
            return VIP_MODEL_TYPE_1.equals(null)
        }

        @JvmStatic
        fun isCustomAppExcludeDzees(): Boolean {
            // The safe call on getmTenantId makes a null id yield true instead of throwing as
            // tenantId() would; for a non-null id this is the negation of shouldShowChat, so
            // "vicoo" gives false and "kiwibit" gives true.
            return SmartDeviceCore.getInstance().getmTenantId()
                ?.run {
                    !(equals(AppTenantIdType.APP_DZEESHOME) || equals(AppTenantIdType.APP_GUARD) || equals(
                        AppTenantIdType.APP_VICOHOME
                    ))
                } ?: true
        }
    }

    /**
     * The StringDef lists ten of the fourteen constants and leaves out rscamera, provisionhome,
     * kiwibit and askari.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @StringDef(
        AppTenantIdType.APP_DZEESHOME, AppTenantIdType.APP_ANLIFE,
        AppTenantIdType.APP_SHENMOU, AppTenantIdType.APP_GUARD, AppTenantIdType.APP_UNIARCHLIFE,
        AppTenantIdType.APP_SDK_ITRONCAM, AppTenantIdType.HOME_GUARD,
        AppTenantIdType.APP_SDK_LONGSE, AppTenantIdType.APP_MONKEYVISION, AppTenantIdType.APP_VICOHOME
    )
    annotation class AppTenantIdType {
        companion object {
            const val APP_DZEESHOME = "dzeesHome"
            const val APP_VICOHOME = "vicoo"
            const val APP_SHENMOU = "shenmou"
            const val APP_ANLIFE = "anlife"
            const val APP_GUARD = "guard"
            const val APP_UNIARCHLIFE = "uniarchlife"
            const val APP_SDK_ITRONCAM = "itroncam"
            const val APP_SDK_LONGSE = "longse"
            const val HOME_GUARD = "homeguardsmart"
            const val APP_RSCAMERA = "rscamera"
            const val APP_MONKEYVISION = "monkeyvision"
            const val APP_PROVISIONHOME = "provisionhome"
            const val APP_KIWIBIT = "kiwibit"
            const val APP_ASKARI_MTN = "askari"
        }
    }

    /**
     * 支持的绑定方式
     */
    enum class SupportBindWay(var bindWay: String) {
        /**
         * bindWay is a var, so these values are shared, mutable state read by supportBindWay, and
         * a reassignment affects all later calls.
         */
        BIND_WIFI("bind_way_wifi"),    //wifi
        BIND_CABLE("bind_way_cable"),   //cable
        BIND_ALL("bind_all")  //全部支持
    }

    /**
     * As in SupportBindWay, bindType is mutable, and supportDeviceBindType's result changes as
     * soon as it is reassigned.
     */
    enum class SupportBindDeviceType(var bindType: String) {
        TYPE_BATTERY("type_battery"),    //battery
        TYPE_PLUGIN("type_plugin"),   //plugin
        TYPE_ALL("type_all")  //全部支持
    }
}
