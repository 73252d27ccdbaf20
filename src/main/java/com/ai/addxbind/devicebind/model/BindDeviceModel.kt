/*
 * Holds one device found during binding: an optional wireless and an optional wired description
 * plus flat fields. Derived getters resolve icon, serial and MAC addresses from the wired side
 * when its value is non-empty, then from the wireless side; name and model number try the wireless
 * AP info first. Bind-flow checks mask bits of supportBindFlow and supportedBindType, and most of
 * them also need a non-empty bleIdentifier. Equality and hash rest on the nested userSn picked by
 * deviceType, so changing deviceType or a nested device after putting the model in a set or map
 * breaks lookups.
 */
package com.ai.addxbind.devicebind.model

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import android.bluetooth.BluetoothDevice
import com.a4x.ble.utils.sensitive.toDesensitizedString
import com.ai.addx.model.UserSnResponseData

/**
 * Only deviceType 0 and 1 are handled explicitly. For any other value, supportWire is false,
 * supportWireless is true and equals holds only for the same instance.
 */
open class BindDeviceModel(var deviceType: Int? = 0) : BaseDeviceModel() {
    companion object {
        /**
         * 序列化时跳过本类声明的 wirelessDevice 和 wireDevice
         */
        private val GSON_SKIP_NESTED_DEVICE: Gson = GsonBuilder().apply {
            // Matches on the declaring class, so only the two fields declared here are dropped; a
            // subclass field of the same name would still be written. shouldSkipClass returning
            // false keeps every type.
            val skipNestedDevice = object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes): Boolean {
                    return f.declaringClass == BindDeviceModel::class.java &&
                            (f.name == "wirelessDevice" || f.name == "wireDevice")
                }

                override fun shouldSkipClass(clazz: Class<*>): Boolean {
                    return false
                }
            }
            // Registered for serialization only, so reading JSON with this instance would still
            // fill these two fields.
            addSerializationExclusionStrategy(skipNestedDevice)
        }.create()
    }

    /**
     * Most derived getters below read these two nested models; a null side is simply skipped in
     * each fallback chain.
     */
    var wirelessDevice: WirelessDeviceModel? = null
    var wireDevice: WireDeviceModel? = null
    var userSn: String? = null
    var serialNumber: String = ""
    var discoveredType: Int = 0
    var setupPinCode: Long? = null
    var discriminator: Int = 0
    var subDeviceMaxNum: Int = 0
    var isShortDiscriminator: Boolean = false
    var hostAddress: String? = null
    var port: Int? = null
    var bleIdentifier: String? = null
    var wireDeviceBindEnabled: Boolean = false
    var wireNetworkEnabled: Boolean = false
    var isFirstFind: Boolean = true
    var supportApConnect: Int? = null
    var supportApSetWifi: Int? = null
    var net: Int? = null
    /**
     * Bit mask; the checks below test bits 2, 4, 8, 0x10 and 0x80.
     */
    var supportBindFlow: Int = 0
    var apRuleTextDeviceStatePosition: String? = null
    var networkConnectivity: Int = 0
    var isReseted: Int? = 0
    var singleValue = -1
    var simStatus: Int = -1
    var iccid: String? = ""
    var mcc: String? = ""
    var mnc: String? = ""
    var apn: String? = ""
    var matterQRCode: String? = null
    var vendorId: Int = 0
    var version: Int = 0
    var productId: Int = 0
    var operationId: String? = null
    /**
     * Elements are the same type, so toJson also drops their nested devices.
     */
    var preBindDeviceList: List<BindDeviceModel>? = null
    var currentBleInfo: Boolean = false
    var supportedBindType: Int = 0
    var commissioningFlow: Int = 0
    var bleDevice: BluetoothDevice? = null

    // matter相关状态值
    var bindConnectionStatus: Int = 0

    fun support5G(): Boolean {
        return wirelessDevice?.support5GWifi ?: false
    }

    fun supportAPDirectConnect(): Boolean {
        return wirelessDevice?.supportApConnect ?: false
    }

    /**
     * Both known types give the same answer; a null or other deviceType goes to else and yields
     * false.
     */
    fun supportWire(): Boolean {
        return when (deviceType) {
            0 -> {
                wireDevice?.supportCable() == true || wirelessDevice?.supportCable() == true
            }

            1 -> {
                wireDevice?.supportCable() == true || wirelessDevice?.supportCable() == true
            }

            else -> {
                false
            }
        }
    }

    /**
     * Unlike supportWire, the else branch returns true, so a null deviceType reports wireless but
     * not wired support.
     */
    fun supportWireless(): Boolean {
        return when (deviceType) {
            0 -> {
                wireDevice?.surpportWireLess() == true || wirelessDevice?.surpportWireLess() == true
            }

            1 -> {
                wireDevice?.surpportWireLess() == true || wirelessDevice?.surpportWireLess() == true
            }

            else -> {
                true
            }
        }
    }

    /**
     * For any deviceType other than 0 or 1, supportWire is false, so this is false as well.
     */
    fun supportWireAndWireless(): Boolean {
        return supportWire() && supportWireless() && modelCategory != 4 && modelCategory != 17
    }

    /**
     * Example: supportBindFlow 6 gives 6 and 2 = 2, so the result is true when bleIdentifier is
     * non-empty.
     */
    fun support4GBindFlow(): Boolean {
        if (bleIdentifier.isNullOrEmpty()) return false
        return (supportBindFlow and 2) != 0
    }

    fun supportCsBindFlow(): Boolean {
        // Needs all three: bit 0x80 set, modelCategory 18 or 19 through isCsForNode, and a
        // non-empty bleIdentifier.
        if ((supportBindFlow and 0x80) == 0 || !isCsForNode || bleIdentifier.isNullOrEmpty()) return false
        return true
    }

    fun supportHb1BindFlow(): Boolean {
        // Same as the CS check, except bit 8 of supportedBindType takes the place of the
        // modelCategory test.
        if ((supportBindFlow and 0x80) == 0 || (supportedBindType and 8) == 0 || bleIdentifier.isNullOrEmpty()) return false
        return true
    }

    fun supportTwowayBleWifiBindFlow(): Boolean {
        if (bleIdentifier.isNullOrEmpty()) return false
        // Example: 0x14 has 0x10 and 4, so true; 0x10 alone is false; 0x12 lacks 4 and 8 but
        // passes through support4GBindFlow because bit 2 is set.
        return ((supportBindFlow and 0x10) != 0 && ((supportBindFlow and 4) != 0 || (supportBindFlow and 8) != 0)) ||
                support4GBindFlow()
    }

    /**
     * Only null is checked for the QR code, so an empty string still marks a matter device.
     */
    val isMatterDevice: Boolean
        get() = matterQRCode != null || vendorId > 0 || version > 0

    val deviceIconUrl: String?
        get() {
            return when {
                // A non-empty wired localIcon wins; a wireless device without userApInfo gives
                // null.
                !wireDevice?.localIcon.isNullOrEmpty() -> wireDevice?.localIcon
                wirelessDevice != null -> wirelessDevice?.userApInfo?.icon
                else -> null
            }
        }

    val deviceName: String
        get() {
            return when {
                // Order: wireless displayModelNo, then wireless modelNo, then wired customModel,
                // then the wireless name, and last the displayModelNo not declared in this class.
                wirelessDevice?.userApInfo != null -> {
                    val userApInfo: UserSnResponseData.DeviceApInfo? = wirelessDevice?.userApInfo
                    if (!userApInfo?.displayModelNo.isNullOrEmpty()) {
                        userApInfo?.displayModelNo ?: ""
                    } else {
                        userApInfo?.modelNo ?: ""
                    }
                }

                wireDevice != null -> {
                    if (!wireDevice?.customModel.isNullOrEmpty()) {
                        wireDevice?.customModel ?: ""
                    } else {
                        // Reached only when userApInfo is missing, so the result is "" if
                        // wirelessDevice is null.
                        wirelessDevice?.name ?: ""
                    }
                }

                else -> displayModelNo ?: ""
            }
        }

    val deviceUserSn: String
        get() = when {
            // An empty wired userSn falls through to the wireless one; the result is never null,
            // only "".
            !wireDevice?.userSn.isNullOrEmpty() -> {
                wireDevice?.userSn ?: ""
            }

            wirelessDevice != null -> {
                wirelessDevice?.userSn ?: ""
            }

            else -> {
                ""
            }
        }

    val userModelNo: String
        get() = when {
            wirelessDevice?.userApInfo != null -> {
                wirelessDevice?.userApInfo?.modelNo ?: ""
            }

            // With wireDevice present but no wireless AP info, the value comes from wirelessDevice
            // name, which is "" when wirelessDevice is null.
            wireDevice != null -> {
                wirelessDevice?.name ?: ""
            }

            else -> {
                displayModelNo ?: ""
            }
        }

    val wireMacAddress: String?
        get() = when {
            // Same precedence as deviceUserSn: a non-empty wired value, else the wireless model's
            // value, else null.
            !wireDevice?.wiredMac.isNullOrEmpty() -> {
                wireDevice?.wiredMac
            }

            wirelessDevice != null -> {
                wirelessDevice?.wireMacAddress
            }

            else -> {
                null
            }
        }

    val wirelessMacAddress: String?
        get() = when {
            !wireDevice?.wirelessMac.isNullOrEmpty() -> {
                wireDevice?.wirelessMac
            }

            wirelessDevice != null -> {
                wirelessDevice?.wirelessMacAddress
            }

            else -> {
                null
            }
        }

    /**
     * Read by supportCsBindFlow.
     */
    val isCsForNode: Boolean
        get() = modelCategory == 18 || modelCategory == 19

    /**
     * Read-only view of the flag that updateCommonParams sets.
     */
    val isNetoworkEnabled: Boolean
        get() = wireNetworkEnabled

    fun cableEnabled(): Boolean {
        return wireDeviceBindEnabled
    }

    /**
     * Has no backing field; reads and writes go to bindConnectionStatus, so Gson only sees that
     * field.
     */
    var matterDeviceStateInfo: Int
        get() = bindConnectionStatus
        set(value) {
            bindConnectionStatus = value
        }

    var apnv: Int = 0

    /**
     * Only the userSn of the nested device picked by this object's deviceType is compared:
     * wirelessDevice for 0, wireDevice for 1. Both models must share the deviceType and the
     * userSn must be non-null. Otherwise equals holds only for the same instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // deviceType is compared as Int?, so two null types pass this line but then reach the else
        // branch and return false.
        if (other !is BindDeviceModel || other.deviceType != deviceType) return false
        return when (deviceType) {
            0 -> {
                wirelessDevice?.userSn != null && wirelessDevice?.userSn == other.wirelessDevice?.userSn
            }

            1 -> {
                wireDevice?.userSn != null && wireDevice?.userSn == other.wireDevice?.userSn
            }

            else -> {
                false
            }
        }
    }

    /**
     * Matches equals: equal models share a non-null userSn and so the same hash, while models that
     * only equal themselves fall back to the identity hash.
     */
    override fun hashCode(): Int {
        val sn = when (deviceType) {
            0 -> wirelessDevice?.userSn
            1 -> wireDevice?.userSn
            else -> null
        }
        return sn?.hashCode() ?: System.identityHashCode(this)
    }

    fun toJson(): String {
        // Fields outside this class are not filtered, only the two nested devices here.
        return GSON_SKIP_NESTED_DEVICE.toJson(this)
    }

    override fun toString(): String {
        // Nested devices are passed whole, so their text depends on how toDesensitizedString
        // renders those objects.
        return "BindDeviceModel(${toDesensitizedString("deviceType", deviceType)}, " +
                "(${toDesensitizedString("wirelessDevice", wirelessDevice)}), " +
                "(${toDesensitizedString("wireDevice", wireDevice)}), " +
                "${toDesensitizedString("userSn", userSn)}, " +
                "${toDesensitizedString("serialNumber", serialNumber)}, " +
                "${toDesensitizedString("wireDeviceBindEnabled", wireDeviceBindEnabled)}, " +
                "${toDesensitizedString("wireNetworkEnabled", wireNetworkEnabled)}, " +
                "${toDesensitizedString("isFirstFind", isFirstFind)}, " +
                "${toDesensitizedString("apInfo", apInfo, true)}, " +
                "${toDesensitizedString("icon", icon)}, " +
                "${toDesensitizedString("smallIcon", smallIcon)}, " +
                "${
                    toDesensitizedString(
                        "apRuleTextDeviceStatePosition",
                        apRuleTextDeviceStatePosition
                    )
                }, " +
                "${toDesensitizedString("displayModelNo", displayModelNo)}, " +
                "${toDesensitizedString("supportApConnect", supportApConnect)}, " +
                "${
                    toDesensitizedString(
                        "wiredMacAddress",
                        wiredMacAddress,
                        true
                    )
                }, " +
                "${toDesensitizedString("macAddress", macAddress, true)}, " +
                "${toDesensitizedString("supportApSetWifi", supportApSetWifi)}, " +
                "${toDesensitizedString("net", net)}, " +
                "${toDesensitizedString("bleIdentifier", bleIdentifier, true)}, " +
                "${toDesensitizedString("supportBindFlow", supportBindFlow)}, " +
                "${
                    toDesensitizedString(
                        "networkConnectivity",
                        networkConnectivity
                    )
                }, " +
                "${toDesensitizedString("singleValue", singleValue)}, " +
                "${
                    toDesensitizedString(
                        "bindConnectionStatus",
                        bindConnectionStatus
                    )
                },${toDesensitizedString("modelCategory", modelCategory)}," +
                "${toDesensitizedString("isReset", isReseted)})"

    }

    /**
     * Sets the two flags read by cableEnabled and isNetoworkEnabled.
     */
    fun updateCommonParams(wireDeviceBindEnabled: Boolean, wireNetworkEnabled: Boolean) {
        this.wireDeviceBindEnabled = wireDeviceBindEnabled
        this.wireNetworkEnabled = wireNetworkEnabled
    }
}
