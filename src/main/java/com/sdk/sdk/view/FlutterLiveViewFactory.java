/*
 * Flutter platform-view factory that builds a FlutterLiveView for each view id. It decodes
 * creation arguments with StandardMessageCodec and passes along the messenger given at
 * construction.
 */
package com.sdk.sdk.view;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

/** 创建 FlutterLiveView 的 PlatformView 工厂 */
public final class FlutterLiveViewFactory extends PlatformViewFactory {
    private final BinaryMessenger messenger;
  
    public FlutterLiveViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
    }

    @Override
    public PlatformView create(Context context, int id, Object args) {
        // Only a String serialNumber inside a map argument is used; a missing map, a missing key
        // or a non-string value all yield an empty string, never null.
        Map params = args instanceof Map ? (Map) args : null;
        Object serialNumber = params != null ? params.get("serialNumber") : null;
        String createParamsStr = serialNumber instanceof String ? (String) serialNumber : null;
        return new FlutterLiveView(context, messenger, id, createParamsStr != null ? createParamsStr : "");
    }
}
