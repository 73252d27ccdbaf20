package com.a4x.devicesessionmanagerserver;

import com.a4x.devicesessionmanager.models.DeviceSessionServerConfig;
import com.a4x.localserver.HTTPProxyRequest;

import r8.c_2;

public interface DeviceSessionHttpSubHandler {
    DeviceSessionServerConfig getConfig();

    /**
     * Takes one proxied request and a continuation, and returns Object rather than a fixed
     * response type.
     */
    Object handle(HTTPProxyRequest request, c_2 continuation);
}
