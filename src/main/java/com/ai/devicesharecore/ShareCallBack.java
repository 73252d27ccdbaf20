package com.ai.devicesharecore;

/**
 * Outcome of creating a device share: success details or an int error code.
 */
public interface ShareCallBack {
    /**
     * 创建分享设备成功
     * @param shareType 根据成员还是访客类型
     * @param shareTime 分享时间
     * */
    void onSuccess(int shareType, long shareTime, String shareId);

    /**
     * 创建分享设备失败
     * @param code 错误码
     * @param msg 错误信息
     * */
    void onError(int code, String msg);
}
