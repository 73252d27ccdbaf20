/*
 * Holds the data of one push notification and converts it to and from an Android Parcel, so it can
 * be passed between components. The outer object writes its own fields and then nests Library,
 * Device and ShareInfo as parcelables in the same stream. Each parcel constructor reads fields in
 * exactly the order writeToParcel writes them. Changing one side without the other shifts every
 * later field. Nullable numbers and flags do not keep null across a round trip: null Ints and
 * Longs come back as 0, and null Booleans come back as false.
 */
package com.ai.guard.vicohome.notification

import android.os.Parcel
import android.os.Parcelable

/**
 * channelId and pushType are the only values required at construction and are non-null; every
 * other field starts at its default and is filled in afterwards.
 */
class NotifyBean(var channelId: String, var pushType: String) : Parcelable {
    var notificationId: Int = 0
    var title: String? = null
    var content: String? = null
    var msgType: Int? = 0
    var traceId: String? = null
    var videoEvent: String? = null
    var msgId: Int? = 0
    var timestamp: Int? = 0

    /**
     * These start as empty objects rather than null. If one is set to null, writeParcelable
     * records the null and readParcelable returns null, so null survives the round trip here.
     */
    var library: Library? = Library()
    var device: Device? = Device()
    var shareInfo: ShareInfo? = ShareInfo()

    var checkPushIntent: Boolean? = false
    var userId: Int? = 0
    var tenantId: String? = null

    var node: String? = null
    var supportMagicPix: Boolean? = false
    var protectionVip: Boolean? = false
    var homeId: Int? = 0

    var alarmDelayTimeStamp: Long? = 0
    var alarmDuration: Long? = 0
    var alarmId: String? = null
    var alarmStatus: String? = null
    var messageId: String? = null
    var safetyLevel: String? = null
    var collapseKey: String? = null
    var promptVersion: String? = null
    /**
     * A null list does not survive parcelling; the parcel constructor turns it into an empty list.
     */
    var keyEventTypes: List<Int>? = null
    var sceneType: String? = null

    /**
     * Only the exact value SAFETY_LEVEL_ABNORMAL adds the marker. For example, "abnormal" gives
     * "❗", while "normal", any other string or null gives "".
     */
    val titlePrefix: String
        get() {
            return when (safetyLevel) {
                SAFETY_LEVEL_ABNORMAL -> "❗"
                else -> ""
            }
        }

    /**
     * The write order here is the wire format read back by constructor(parcel). A new field must
     * be appended in the same position on both sides. Nullable numbers are written as 0 through
     * the elvis operator because the primitive write calls take non-null values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(channelId)
        parcel.writeString(pushType)
        parcel.writeInt(notificationId)
        parcel.writeString(title)
        parcel.writeString(content)
        parcel.writeInt(msgType ?: 0)
        parcel.writeString(traceId)
        parcel.writeString(videoEvent)
        parcel.writeInt(msgId ?: 0)
        parcel.writeInt(timestamp ?: 0)
        parcel.writeParcelable(library, flags)
        parcel.writeParcelable(device, flags)
        parcel.writeParcelable(shareInfo, flags)
        // Booleans travel as one byte, 1 for true and 0 otherwise, so both null and false are
        // written as 0 and read back as false.
        parcel.writeByte(if (checkPushIntent == true) 1 else 0)
        parcel.writeInt(userId ?: 0)
        parcel.writeString(tenantId)
        parcel.writeString(node)
        parcel.writeByte(if (supportMagicPix == true) 1 else 0)
        parcel.writeByte(if (protectionVip == true) 1 else 0)
        parcel.writeInt(homeId ?: 0)
        parcel.writeLong(alarmDelayTimeStamp ?: 0)
        parcel.writeLong(alarmDuration ?: 0)
        parcel.writeString(alarmId)
        parcel.writeString(alarmStatus)
        parcel.writeString(messageId)
        parcel.writeString(safetyLevel)
        parcel.writeString(collapseKey)
        parcel.writeString(promptVersion)
        // A null list is written as a null array, which createIntArray later reads back as null.
        parcel.writeIntArray(keyEventTypes?.toIntArray())
        parcel.writeString(sceneType)
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads fields in the same order writeToParcel wrote them. A missing key string falls back to
     * "" so the non-null primary constructor can still run.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    ) {
        notificationId = parcel.readInt()
        title = parcel.readString()
        content = parcel.readString()
        msgType = parcel.readInt()
        traceId = parcel.readString()
        videoEvent = parcel.readString()
        msgId = parcel.readInt()
        timestamp = parcel.readInt()
        library = parcel.readParcelable(Library::class.java.classLoader)
        device = parcel.readParcelable(Device::class.java.classLoader)
        shareInfo = parcel.readParcelable(ShareInfo::class.java.classLoader)
        checkPushIntent = parcel.readByte().toInt() != 0
        userId = parcel.readInt()
        tenantId = parcel.readString()
        node = parcel.readString()
        supportMagicPix = parcel.readByte().toInt() != 0
        protectionVip = parcel.readByte().toInt() != 0
        homeId = parcel.readInt()
        alarmDelayTimeStamp = parcel.readLong()
        alarmDuration = parcel.readLong()
        alarmId = parcel.readString()
        alarmStatus = parcel.readString()
        messageId = parcel.readString()
        safetyLevel = parcel.readString()
        collapseKey = parcel.readString()
        promptVersion = parcel.readString()
        // A null array becomes an empty list, so callers never see null after unparcelling.
        keyEventTypes = parcel.createIntArray()?.toList() ?: emptyList()
        sceneType = parcel.readString()
    }

    /**
     * The companion must be named CREATOR so Android can find the factory that rebuilds NotifyBean
     * from a Parcel; it also holds the safety level strings used by titlePrefix.
     */
    companion object CREATOR : Parcelable.Creator<NotifyBean> {
        const val SAFETY_LEVEL_ABNORMAL: String = "abnormal"
        const val SAFETY_LEVEL_NORMAL: String = "normal"

        override fun createFromParcel(parcel: Parcel): NotifyBean {
            return NotifyBean(parcel)
        }

        override fun newArray(size: Int): Array<NotifyBean?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Wire order is imageUrl then libraryId; a null libraryId is written as 0 and read back as 0.
     */
    class Library() : Parcelable {
        var imageUrl: String? = null
        var libraryId: Int? = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(imageUrl)
            parcel.writeInt(libraryId ?: 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        constructor(parcel: Parcel) : this() {
            libraryId = 0
            imageUrl = parcel.readString()
            libraryId = parcel.readInt()
        }

        companion object CREATOR : Parcelable.Creator<Library> {
            override fun createFromParcel(parcel: Parcel): Library {
                return Library(parcel)
            }

            override fun newArray(size: Int): Array<Library?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wire order is serialNumber then deviceName, and the read side follows the same sequence.
     */
    class Device() : Parcelable {
        var serialNumber: String? = null
        var deviceName: String? = null

        constructor(parcel: Parcel) : this() {
            serialNumber = parcel.readString()
            deviceName = parcel.readString()
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(serialNumber)
            parcel.writeString(deviceName)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Device> {
            override fun createFromParcel(parcel: Parcel): Device {
                return Device(parcel)
            }

            override fun newArray(size: Int): Array<Device?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Wire order is adminName, adminEmail, adminPhone; each is a nullable string that keeps null
     * across the round trip.
     */
    class ShareInfo() : Parcelable {
        var adminName: String? = null
        var adminEmail: String? = null
        var adminPhone: String? = null

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(adminName)
            parcel.writeString(adminEmail)
            parcel.writeString(adminPhone)
        }

        override fun describeContents(): Int {
            return 0
        }

        constructor(parcel: Parcel) : this() {
            adminName = parcel.readString()
            adminEmail = parcel.readString()
            adminPhone = parcel.readString()
        }

        companion object CREATOR : Parcelable.Creator<ShareInfo> {
            override fun createFromParcel(parcel: Parcel): ShareInfo {
                return ShareInfo(parcel)
            }

            override fun newArray(size: Int): Array<ShareInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
