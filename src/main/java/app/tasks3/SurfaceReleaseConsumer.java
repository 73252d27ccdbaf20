/*
 * Tears down one input surface that TaskRunnable case 1 created, once the frame request delivers
 * its result. It detaches the listeners, releases the texture and the surface, lowers the holder's
 * count of live input surfaces, and then asks the holder to release itself if it can. The result
 * object itself is only cast.
 */
package app.tasks3;

import app.frames.FrameRequest;
import app.frames.FrameResult;
import app.util.Acceptor;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class SurfaceReleaseConsumer implements Acceptor {
    public final RenderHolder owner;
    public final FrameRequest frame;
    public final SurfaceTexture texture;
    public final Surface surface;

    public SurfaceReleaseConsumer(RenderHolder owner, FrameRequest frame, SurfaceTexture texture, Surface surface) {
        this.owner = owner;
        this.frame = frame;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public final void accept(Object obj) {
        FrameResult result = (FrameResult) obj;
        RenderHolder holder = this.owner;
        // This is a null check: a missing holder throws here, before any teardown begins.
        holder.getClass();
        FrameRequest frameRequest = this.frame;
        Object lock = frameRequest.lock;
        // The listener is cleared under the request lock, the same lock case 1 sets it under, so
        // the clear cannot interleave with that set.
        synchronized (lock) {
            frameRequest.listener = null;
            frameRequest.listenerExecutor = null;
        }
        // The frame listener is detached first, so no frame callback reaches the texture after it
        // is released.
        this.texture.setOnFrameAvailableListener(null);
        this.texture.release();
        this.surface.release();
        // The count drops before maybeRelease, so that check already sees this surface as gone.
        holder.inputSurfaceCount--;
        holder.maybeRelease();
        return;
    }
}
