/*
 * Coroutine body that derives a count from the camera configuration for a set of entries and
 * stores it on a controller, notifying the controller only when the count changes. create copies
 * the entries and owner into a new instance, and invoke runs that copy with Unit.
 */
package app.callbacks;

import base.Unit;

import camera.Availability;
import camera.CameraConfig;
import camera.CountSetting;

import camerasupport.CameraSelection;

import continuations.Continuation;

import coroutines.SuspendLambda;

import intrinsics.CoroutineSingletons;

import jobs.Scope;

import shared.ResultKt;

import java.util.Set;

import kotlin.jvm.functions.Function2;

public final class ZoomRangeUpdater extends SuspendLambda implements Function2 {

    public final Set entries;
    public final CountController owner;

    public ZoomRangeUpdater(Continuation continuation, Set entries, CountController owner) {
        super(2, continuation);
        this.entries = entries;
        this.owner = owner;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ZoomRangeUpdater(continuation, entries, owner);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ZoomRangeUpdater) create((Scope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed previous result is rethrown here, before any work is done.
        ResultKt.throwOnFailure(obj);
        Set set = entries;
        boolean isEmpty = set.isEmpty();
        // An empty set leaves the controller untouched.
        if (!isEmpty) {
            CountController controller = owner;
            controller.getClass();
            int changed = 1;
            CameraSelection selection = new CameraSelection(set, true);
            // The config is read only when the selection reports it as available; otherwise the
            // default count is used.
            CameraConfig config = ((Availability) selection.availability.getValue()).isAvailable()
                    ? (CameraConfig) selection.config.getValue() : null;
            // Falls back to 1 when no count is configured or it is -1.
            int count = 1;
            if (config != null) {
                CountSetting setting = config.countSetting;
                if (setting != null) {
                    int configured = setting.count;
                    // For example, a configured 4 gives a count of 4, while -1 or a missing
                    // setting keeps 1.
                    Integer boxed = configured != -1 ? Integer.valueOf(configured) : null;
                    if (boxed != null) {
                        count = boxed.intValue();
                    }
                }
            }
            // The compare and the assignment both happen under the owner's lock, so they are not
            // interleaved with other code that holds the same lock.
            synchronized (this.owner.lock) {
                controller = this.owner;
                if (controller.count != count) {
                    controller.count = count;
                } else {
                    changed = 0;
                }
            }
            if (changed != 0) {
                // The callback runs after the lock is released, and only when the count actually
                // changed.
                controller.onCountChanged();
            }
        }
        return Unit.INSTANCE;
    }
}
