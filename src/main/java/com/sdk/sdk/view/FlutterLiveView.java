/*
 * Gives Flutter one FrameLayout per platform view and fills it with the SurfaceView that
 * SurfaceViewMap holds for serialNumber. The constructor attaches at once, and every getView call
 * attaches again, so getView always returns the same container while its content follows the map.
 * dispose empties the container and leaves the map untouched.
 */
package com.sdk.sdk.view;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.sdk.sdk.modules.SurfaceViewMap;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

/**
 * 直播画面的 PlatformView：显示该序列号的播放器交给 SurfaceViewMap 的渲染 view。
 * The render view may arrive after the platform view is created, so each getView attaches the
 * current one; a view has one parent, so it is taken from any previous one first.
 */
public final class FlutterLiveView implements PlatformView {
    private final BinaryMessenger messenger;
    private final int id;
    private final String serialNumber;
    private final FrameLayout container;

    public FlutterLiveView(Context context, BinaryMessenger messenger, int id, String serialNumber) {
        this.messenger = messenger;
        this.id = id;
        this.serialNumber = serialNumber;
        this.container = new FrameLayout(context);
        attachRenderView();
    }

    private void attachRenderView() {
        SurfaceView renderView = SurfaceViewMap.INSTANCE.getSurfaceView(serialNumber);
        // With no view there is nothing to show until a later getView; a view already in this
        // container is left alone, so repeated getView calls do not re-add it.
        if (renderView == null || renderView.getParent() == container) {
            return;
        }
        if (renderView.getParent() instanceof ViewGroup) {
            ((ViewGroup) renderView.getParent()).removeView(renderView);
        }
        // Clears any earlier render view, so the container holds only the current one instead of
        // stacking children.
        container.removeAllViews();
        container.addView(renderView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public View getView() {
        attachRenderView();
        return container;
    }

    @Override
    public void dispose() {
        // Releases the render view from the container so it can be attached to another parent
        // later.
        container.removeAllViews();
    }
}
