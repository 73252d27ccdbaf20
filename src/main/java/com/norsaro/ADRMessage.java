/*
 * Holds one protocol message and converts it to and from bytes with Pickle and PickleReader. A
 * message carries addressing URIs, request and tasklet ids, a command, a payload, up to five
 * indexed extension blobs, error details and a finalize flag. The static factories build new
 * requests, replies that swap the sender and receiver sides of a received message, and forwarded
 * copies. toBytes and fromBytes must write and read fields in exactly the same order; changing one
 * without the other breaks decoding.
 */
package com.norsaro;

import java.util.UUID;

import org.minotec.Alarm;
import org.minotec.Logger;
import org.minotec.Pickle;
import org.minotec.PickleReader;

public class ADRMessage {

    // ==================== CONSTANTS ====================
    /** 版本号 */
    public static final int ADR_PROTOCOL_VERSION      = 2;
    /** 最大扩展字段数 */
    public static final int MAX_EXTENSION_DATA = 5;

    // ==================== CONSTRUCTORS ====================
    
    /**
     * 默认构造函数
     * 生成新的消息
     */
    public ADRMessage() {
        // Every string field starts empty rather than null and the payload starts as a zero-length
        // array, so toBytes and toString can run on a fresh message; the three ids are independent
        // random UUIDs.
        this.version = ADR_PROTOCOL_VERSION;
        this.dstUri = "";
        this.srcUri = "";
        this.requestId = ADRMessage.newId();
        this.recvTaskletId = ADRMessage.newId();
        this.sendTaskletId = ADRMessage.newId();
        this.cmd = "";
        this.payload = new byte[0];
        // Slots start as null, and toBytes skips any slot that is still unset.
        this.extensions = new byte[MAX_EXTENSION_DATA][];
        this.errorCode = 0;
        this.errorMessage = "";
        this.finalize = false;
    }

    // ==================== CREATION METHODS ====================

    /**
     * 创建 ADRMessage 请求
     */
    public static ADRMessage newRequest(String sendTaskletId) {
        // Only the send tasklet id comes from the caller; the request id and receive tasklet id
        // stay as the fresh UUIDs from the constructor.
        ADRMessage message = new ADRMessage();
        message.sendTaskletId = sendTaskletId;
        return message;
    }

    /**
     * 创建响应消息
     */
    public static ADRMessage newResponse(ADRMessage original) {
        // A reply keeps the request id so the requester can match it, and mirrors the addressing:
        // src A to dst B becomes src B to dst A, and the original receiver tasklet becomes the
        // sender. Payload, extensions and error fields start empty, and finalize is set to true.
        ADRMessage message = new ADRMessage();
        message.finalize = true;
        message.version = original.version;
        message.requestId = original.requestId;
        message.srcUri = original.dstUri;
        message.dstUri = original.srcUri;
        message.sendTaskletId = original.recvTaskletId;
        message.recvTaskletId = original.sendTaskletId;
        // The reply command is derived from the request command by Utility.toResponseCmd.
        message.cmd = Utility.toResponseCmd(original.cmd);
        return message;
    }

    /**
     * 创建转发的请求
     */
    public static ADRMessage newForwardRequest(ADRMessage original) {
        // Copies every field except version, which keeps ADR_PROTOCOL_VERSION from the
        // constructor. The payload and extension arrays are assigned by reference, so writing into
        // their bytes changes both messages.
        ADRMessage message = new ADRMessage();
        message.finalize = original.finalize;
        message.requestId = original.requestId;
        message.dstUri = original.dstUri;
        message.srcUri = original.srcUri;
        message.sendTaskletId = original.sendTaskletId;
        message.recvTaskletId = original.recvTaskletId;
        message.cmd = original.cmd;
        message.payload = original.payload;
        for (int i = 0; i < MAX_EXTENSION_DATA; i++) {
            message.extensions[i] = original.extensions[i];
        }
        message.errorCode = original.errorCode;
        message.errorMessage = original.errorMessage;
        message.finalize = original.finalize;
        return message;
    }

    /**
     * 创建转发的响应
     */
    public static ADRMessage newForwardResponse(ADRMessage second_recv, ADRMessage first_recv) {
        // Starts from a reply to first_recv, but the following lines overwrite the command,
        // payload, extensions, tasklet ids, request id, URIs, error fields and finalize with
        // second_recv's values. As a result, only the version is taken from first_recv, and the
        // arrays are shared with second_recv.
        ADRMessage message = newResponse(first_recv);
        message.cmd = second_recv.cmd;
        message.payload = second_recv.payload;
        for (int i = 0; i < MAX_EXTENSION_DATA; i++) {
            message.extensions[i] = second_recv.extensions[i];
        }
        message.sendTaskletId = second_recv.sendTaskletId;
        message.recvTaskletId = second_recv.recvTaskletId;
        message.requestId = second_recv.requestId;
        message.dstUri = second_recv.dstUri;
        message.srcUri = second_recv.srcUri;
        message.errorCode = second_recv.errorCode;
        message.errorMessage = second_recv.errorMessage;
        message.finalize = second_recv.finalize;
        return message;
    }

    // ==================== GETTERS ====================

    public int getVersion() {
        return this.version;
    }

    public String getDstUri() {
        return this.dstUri;
    }

    public String getSrcUri() {
        return this.srcUri;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getRecvTaskletId() {
        return this.recvTaskletId;
    }

    public String getSendTaskletId() {
        return this.sendTaskletId;
    }

    public String getCmd() {
        return this.cmd;
    }

    public boolean isFinalize() {
        return this.finalize;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public byte[] getExtension(int index) {
        // Indices outside 0 to 4 throw IllegalArgumentException; an in-range slot that was never
        // set returns null.
        if (index < 0 || index >= MAX_EXTENSION_DATA) {
            throw new IllegalArgumentException("Extension index out of range: " + index);
        }
        return this.extensions[index];
    }

    // ==================== SETTERS ====================

    public void setVersion(int version) {
        this.version = version;
    }

    public void setDstUri(String dstUri) {
        this.dstUri = dstUri;
    }

    public void setSrcUri(String srcUri) {
        this.srcUri = srcUri;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setRecvTaskletId(String recvTaskletId) {
        this.recvTaskletId = recvTaskletId;
    }

    public void setSendTaskletId(String sendTaskletId) {
        this.sendTaskletId = sendTaskletId;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setFinalize(boolean finalize) {
        this.finalize = finalize;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setExtension(int index, byte[] value) {
        // Uses the same range check as getExtension; toBytes writes nothing for a slot set to null
        // or to an empty array.
        if (index < 0 || index >= MAX_EXTENSION_DATA) {
            throw new IllegalArgumentException("Extension index out of range: " + index);
        }
        this.extensions[index] = value;
    }

    // ==================== SERIALIZATION ====================

    /**
     * 将消息序列化为字节数组
     * 
     * @return 字节数组，序列化失败时抛出 RuntimeException
     */
    public byte[] toBytes() {
        try {
            // Layout is version, cmd, dstUri, srcUri, requestId, recvTaskletId, sendTaskletId,
            // payload, extension count, an index and bytes for each extension, errorCode,
            // errorMessage, then finalize; fromBytes reads in this same order.
            Pickle pickle = new Pickle();
            pickle.writeUInt32(this.version);
            pickle.writeString(this.cmd);
            pickle.writeString(this.dstUri);
            pickle.writeString(this.srcUri);
            pickle.writeString(this.requestId);
            pickle.writeString(this.recvTaskletId);
            pickle.writeString(this.sendTaskletId);
            pickle.writeBytes(this.payload);
            // Extensions are counted first because the reader needs the count before the entries.
            // Only non-null, non-empty slots count: with slots 1 and 3 set, the count 2 is
            // followed by the pairs (1, bytes) and (3, bytes), and on decode the other slots come
            // back null.
            int extnum = 0;
            for (int i = 0; i < MAX_EXTENSION_DATA; i++) {
                if (this.extensions[i] != null && this.extensions[i].length > 0) {
                    extnum++;
                }
            }
            pickle.writeUInt32(extnum);
            for (int i = 0; i < MAX_EXTENSION_DATA; i++) {
                if (this.extensions[i] != null && this.extensions[i].length > 0) {
                    pickle.writeUInt32(i);
                    pickle.writeBytes(this.extensions[i]);
                }
            }
            pickle.writeUInt32(this.errorCode);
            pickle.writeString(this.errorMessage);
            pickle.writeBool(this.finalize);
            return pickle.data();
        }catch (Exception e) {
            Logger.LogE("java:Failed to serialize ADRMessage: " + e.getMessage());
            Alarm.alarm("java:Failed to serialize ADRMessage: " + e.getMessage() + "@/Users/devuser/work/MediaSignaling/adr/java/src/com/norsaro/ADRMessage.java:154");
            throw new RuntimeException("Serialization failed", e);
        }
    }

    /**
     * 从字节数组反序列化消息
     * 
     * @param data 字节数组
     * @return true 表示成功，false 表示失败
     */
    public boolean fromBytes(byte[] data) {
        try {
            // Fields are assigned as they are read. If reading fails midway, earlier fields
            // already hold the new values, later ones keep their old values, and false is
            // returned.
            PickleReader pickle = new PickleReader(data);
            this.version = pickle.readUInt32();
            this.cmd = pickle.readString();
            this.dstUri = pickle.readString();
            this.srcUri = pickle.readString();
            this.requestId = pickle.readString();
            this.recvTaskletId = pickle.readString();
            this.sendTaskletId = pickle.readString();
            this.payload = pickle.readBytes();

            // The extension array is replaced before reading, so slots missing from the data end
            // up null instead of keeping old contents.
            this.extensions = new byte[MAX_EXTENSION_DATA][];
            int extCount = pickle.readUInt32();
            for (int i = 0; i < extCount; i++) {
                int index = pickle.readUInt32();
                // An index outside 0 to 4 throws, and the catch below turns that into a false
                // return; a repeated index overwrites the earlier slot.
                if (index < 0 || index >= MAX_EXTENSION_DATA) {
                    throw new IllegalArgumentException("Invalid extension index: " + index);
                }
                this.extensions[index] = pickle.readBytes();
            }

            this.errorCode = pickle.readUInt32();
            this.errorMessage = pickle.readString();
            this.finalize = pickle.readBool();
        } catch (Exception e) {
            Logger.LogE("java:Failed to deserialize ADRMessage: " + e.getMessage());
            Alarm.alarm("java:Failed to deserialize ADRMessage: " + e.getMessage() + "@/Users/devuser/work/MediaSignaling/adr/java/src/com/norsaro/ADRMessage.java:192");
            return false;
        }
        return true;
    }

    // ==================== UTILITY METHODS ====================

    /**
     * 生成新的 ID
     * 
     * @return 新的 UUID 字符串
     */
    public static String newId() {
        // A random version 4 UUID in its canonical 36-character text form.
        return UUID.randomUUID().toString();
    }

    /**
     * 返回消息的单行字符串表示
     */
    @Override
    public String toString() {
        // The payload appears only as its length, and extensions are not included at all.
        return String.format("CMD:%s CODE:%d MSG:%s dstUri:%s srcUri:%s reqid:%s recvtid:%s sendtid:%s payloadlen:%d fin:%b v:%d",
            cmd, errorCode, errorMessage, dstUri, srcUri, requestId, recvTaskletId, sendTaskletId, payload.length, finalize, version);
    }

    /**
     * 与 toString 相同
     */
    public String toStringEx() {
      return toString();
  }

    // ==================== PRIVATE FIELDS ====================

    private int version;                      // 版本号
    private String dstUri;                    // 目标 URI
    private String srcUri;                    // 源 URI
    private String requestId;                 // 请求 ID
    private String recvTaskletId;             // 接收 Tasklet ID
    private String sendTaskletId;             // 发送 Tasklet ID
    private String cmd;                       // 命令字符串
    private byte[] payload;                   // 消息体负载
    /**
     * Each slot holds one optional blob, and null and empty slots look the same once serialized.
     */
    private byte[][] extensions;              // 扩展字段数组 (MAX_EXTENSION_DATA 个)
    private int errorCode;                    // 错误码
    private String errorMessage;              // 错误消息
    private boolean finalize;                 // 是否为终止消息

    /**
     * Unlike the no-argument constructor, both tasklet ids take the given value and only the
     * request id is a fresh UUID; the other fields get the same empty defaults.
     */
    public ADRMessage(String recvTaskletId)
    {
        this.version = ADR_PROTOCOL_VERSION;
        this.requestId = ADRMessage.newId();
        this.recvTaskletId = recvTaskletId;
        this.sendTaskletId = recvTaskletId;
        this.dstUri = "";
        this.srcUri = "";
        this.cmd = "";
        this.finalize = false;
        this.payload = new byte[0];
        this.errorCode = 0;
        this.errorMessage = "";
        this.extensions = new byte[MAX_EXTENSION_DATA][];
        this.errorCode = 0;
    }
}
