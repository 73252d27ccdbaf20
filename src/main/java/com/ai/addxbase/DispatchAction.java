package com.ai.addxbase;

import com.ai.addxbase.helper.security.AccountSecurityHelper;
import com.ai.addxvideo.addxvideoplay.addxplayer.WebrtcPlayerWrap;
import com.ai.addxvideo.addxvideoplay.addxplayer.WebrtcPlayerWrap$addPreLocationPoint$1;
import com.ai.settingcore.DeviceManageCore;

import kotlin.jvm.functions.Function1;

import rx.functions.Action1;

/**
 * Serves as an Rx action and offers callFunc as a plain function. Only call() looks at type; callFunc ignores it.
 */
public final class DispatchAction implements Action1 {
    public final int type;
    public final Function1 function;

    public DispatchAction(int type, Function1 function) {
        this.type = type;
        this.function = function;
    }

    public Object callFunc(Object o) {
        // Always delegates here, whatever the type.
        return AccountSecurityHelper.applyFunction(function, o);
    }

    // Routes the value to the handler selected by type
    @Override
    public void call(Object o) {
        // Type 1 and any unlisted value fall through to the device-management handler.
        switch (type) {
            case 0:
                AccountVipManager.deliverResult(function, o);
                return;
            case 2:
                WebrtcPlayerWrap.forwardResult(function, o);
                return;
            case 3:
                WebrtcPlayerWrap.forwardEvent(function, o);
                return;
            case 4:
                WebrtcPlayerWrap$addPreLocationPoint$1.forwardLocationResult(function, o);
                return;
            default:
                DeviceManageCore.deliverManageResult(function, o);
                return;
        }
    }
}
