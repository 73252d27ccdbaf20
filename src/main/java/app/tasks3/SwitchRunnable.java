package app.tasks3;

import com.ai.addxbase.util.AppUtils;
import com.ai.addxbind.devicebind.bluetooth.BleWifiManager;
import com.ai.addxvideo.addxvideoplay.addxplayer.BaseAddxVideoPlayer;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

import io.sentry.android.ndk.SentryNdk;

/**
 * One Runnable class for several fixed actions, chosen by taskId when it is constructed.
 */
public final class SwitchRunnable implements Runnable {
    public final int taskId;

    public SwitchRunnable(int taskId) {
        this.taskId = taskId;
    }

    private void noop() {
    }

    @Override
    public final void run() {
        // 0 does nothing, and any id outside 0-9 only reads a static field.
        switch (this.taskId) {
            case 0:
                return;
            case 1:
                AppUtils.exitApp();
                return;
            case 2:
                BleWifiManager.wireStartStub8();
                return;
            case 3:
                BleWifiManager.wireStartStub10();
                return;
            case 4:
                BleWifiManager.wireStartStub9();
                return;
            case 5:
                BleWifiManager.wirelessStartStub11();
                return;
            case 6:
                BleWifiManager.wirelessStartStub12();
                return;
            case 7:
                BaseAddxVideoPlayer.runInit();
                return;
            case 8:
                // Stores the id of whichever thread runs this task.
                io.sentry.android.core.internal.util.e_2.b = android.os.Process.myTid();
                return;
            case 9:
                SentryNdk.a();
                return;
            default:
                int i = AlarmManagerSchedulerBroadcastReceiver.a;
        }
    }
}
