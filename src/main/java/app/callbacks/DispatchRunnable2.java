/*
 * Defers one int-carrying call to a target object, chosen by kind and made whenever the Runnable
 * is executed. For most kinds the stored int is passed to the target's method. Kind 1 uses it as a
 * thread priority, kind 4 tests it as flag bits and kind 5 uses it as an array index. Target is
 * cast to the type its kind expects, so a mismatched pair fails with ClassCastException only when
 * run executes.
 */
package app.callbacks;

import analytics.EventCollector;

import android.os.Looper;
import android.view.View;

import app.tasks.StateListener;
import app.tasks2.ValueAction;
import app.tasks3.TaskRunnable;

import audio.FocusChangeDispatcher;

import camera.StateCallback;

import channels.SystemChannel;

import com.a4x.player.internal.signaling.XLinkSignalConnection;
import com.google.android.material.sidesheet.SideSheetBehavior;

import events.EventAction;

import io.flutter.plugin.common.MethodChannel;

import java.util.Arrays;
import java.util.List;

import playback.PlaybackController;

import player.PlayerImpl;
import player.RendererInfo;

import state.StateHolder;

import threading.HandlerWrapper;
import threading.LogTags;

import util.Checks;

public final class DispatchRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final int value;

    /**
     * The argument order is value first, then kind, then target.
     */
    public DispatchRunnable2(int value, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    /**
     * Builds kind 5, where value indexes the player's renderer holders; the boolean is not stored.
     */
    public DispatchRunnable2(PlayerImpl playerImpl, int index, boolean flag) {
        kind = 5;
        target = playerImpl;
        value = index;
    }

    /**
     * Builds kind 1, which runs target after changing the priority of whichever thread executes
     * this runnable.
     */
    public DispatchRunnable2(int priority, Runnable target) {
        kind = 1;
        value = priority;
        this.target = target;
    }

    @Override
    public final void run() {
        int prio = value;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((StateCallback) target).onState(prio);
                return;
            case 1:
                // The priority is set on the current thread and stays set after target returns, so
                // a pooled thread keeps it for later work.
                android.os.Process.setThreadPriority(prio);
                ((Runnable) target).run();
                return;
            case 2:
                XLinkSignalConnection.ensureReadyTimedOut(
                        (XLinkSignalConnection) target, prio);
                return;
            case 3:
                FocusChangeDispatcher dispatcher = (FocusChangeDispatcher) target;
                dispatcher.listener.onAudioFocusChange(prio);
                return;
            case 4:
                io.flutter.plugin.platform.h_2 plugin =
                        ((io.flutter.plugin.platform.f_2) target).b;
                // The systemUIChange message carries true when bit value 4 is clear and false when
                // it is set; for example, 6 sends false and 2 sends true.
                if ((prio & 4) == 0) {
                    SystemChannel channel = plugin.b;
                    channel.getClass();
                    List arguments = Arrays.asList(new Boolean[]{Boolean.TRUE});
                    ((MethodChannel) channel.methodChannel)
                            .invokeMethod("SystemChrome.systemUIChange", arguments, null);
                    return;
                } else {
                    SystemChannel channel = plugin.b;
                    channel.getClass();
                    List arguments = Arrays.asList(new Boolean[]{Boolean.FALSE});
                    ((MethodChannel) channel.methodChannel)
                            .invokeMethod("SystemChrome.systemUIChange", arguments, null);
                    return;
                }
            case 5:
                PlayerImpl playerImpl = (PlayerImpl) target;
                // The index must lie within rendererHolders, or this throws
                // ArrayIndexOutOfBoundsException before any event is sent.
                int type = ((RendererInfo) playerImpl.rendererHolders[prio].renderer).type;
                EventCollector collector = playerImpl.analyticsCollector;
                collector.sendEvent(
                        collector.currentEventTime(),
                        1033,
                        new EventAction(
                                10));
                return;
            case 6:
                StateListener listener = (StateListener) target;
                listener.getClass();
                String tag = LogTags.TAG;
                StateHolder holder = listener.owner.controller.stateHolder;
                ValueAction action = new ValueAction(prio, 3);
                holder.getClass();
                // This must run on the looper of the holder's handler; on any other thread the
                // state check fails before the counter or the queue is touched.
                Checks.checkState(
                        Looper.myLooper()
                                == ((HandlerWrapper) holder.handlerWrapper).handler.getLooper());
                // The pending count is raised before the action is queued, and the new value is
                // applied after that.
                holder.pendingCount++;
                holder.enqueue(
                        new TaskRunnable(25, holder, action));
                Integer current = (Integer) holder.value;
                holder.update(prio);
                return;
            case 7:
                SideSheetBehavior sideSheetBehavior = (SideSheetBehavior) target;
                View view = (View) sideSheetBehavior.p.get();
                // When the stored view reference yields null, the call is dropped and nothing is
                // retried.
                if (view != null) {
                    sideSheetBehavior.t(view, prio, false);
                    return;
                }
                return;
            default:
                // Every kind above 7, and any negative kind, hands the value to the playback
                // controller.
                PlaybackController controller = (PlaybackController) target;
                controller.handleValue(prio);
                return;
        }
    }

}
