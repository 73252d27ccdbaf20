/*
 * Base listener for client events with empty default bodies, so subclasses override only the
 * events they need; XLinkClient's handlers fill in these parameters.
 */
package com.norsaro;

public abstract class XLinkObserver {


    public void OnKicked(String remoteSessionId, int type, String remoteDeviceId) {}

    public void OnMessageSent(String cmdName, byte[] data) {}

    public void OnNeedReAuth(ErrorCode reason, String errorMsg) {}

    public void OnReceiveInvalidPacket() {}

    public void OnReceivePOD(int errorCode, String error, String cmdName, byte[] data) {}

    public void OnXLinkError(ErrorCode error) {}

    public void OnXLinkStatusChanged(XLinkStatus oldStatus, XLinkStatus newStatus) {}

}
