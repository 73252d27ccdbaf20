/*
 * Checks AllDeviceV4Response.DataBean. getFlattenedOrderList turns the nested orderList into a
 * flat list of serials. getSortedDeviceList puts the devices named there first, in that order, and
 * the rest after them in server order. The sorted list is a separate list, so changing it leaves
 * deviceList as parsed.
 */
package com.ai.addx.model.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ai.addx.model.DeviceBean;
import com.alibaba.fastjson.JSON;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list is read with fastjson and sorted by orderList.
 */
public class AllDeviceV4ResponseTest {

    /**
     * Collects serial numbers in list order so a sort result can be compared as plain strings.
     */
    private static List<String> serials(List<DeviceBean> devices) {
        List<String> result = new ArrayList<>();
        for (DeviceBean device : devices) {
            result.add(device.serialNumber);
        }
        return result;
    }

    @Test
    public void devicesFollowTheFlattenedOrderListThenKeepTheirOwnOrder() {
        String json = "{\"result\":0,\"msg\":\"ok\",\"data\":{"
                + "\"deviceList\":[{\"serialNumber\":\"a\"},{\"serialNumber\":\"b\"},{\"serialNumber\":\"c\"},"
                + "{\"serialNumber\":\"d\"},{\"serialNumber\":\"e\"}],"
                + "\"orderList\":[[\"d\",\"b\"],\"c\",5,[[\"a\"]],\"unknown\"]}}";
        AllDeviceV4Response response = JSON.parseObject(json, AllDeviceV4Response.class);

        // With result 0 the response reports success.
        assertTrue(response.success());
        // numbers and arrays nested two deep are skipped; serials with no device are ignored
        assertEquals(List.of("d", "b", "c", "unknown"), response.getData().getFlattenedOrderList());
        // Trace: d, b and c come from the flattened list, and unknown matches no device. a was
        // nested two deep, so it is unordered and falls after the listed devices, with e, in
        // server order.
        assertEquals(List.of("d", "b", "c", "a", "e"), serials(response.getData().getSortedDeviceList()));
    }

    @Test
    public void withoutOrderListTheListIsACopyInServerOrder() {
        // There is no orderList key here, so nothing reorders the devices.
        String json = "{\"result\":0,\"data\":{\"deviceList\":[{\"serialNumber\":\"x\"},{\"serialNumber\":\"y\"}]}}";
        AllDeviceV4Response.DataBean data = JSON.parseObject(json, AllDeviceV4Response.class).getData();

        List<DeviceBean> sorted = data.getSortedDeviceList();
        assertEquals(List.of("x", "y"), serials(sorted));
        // Clearing the sorted list must not touch deviceList, which still holds both devices
        // afterwards.
        sorted.clear();
        assertEquals(2, data.getDeviceList().size());
    }

    @Test
    public void noDevicesGiveAnEmptyList() {
        // orderList names x, but with no deviceList the sorted list is empty, not null.
        String json = "{\"result\":0,\"data\":{\"orderList\":[\"x\"]}}";
        assertTrue(JSON.parseObject(json, AllDeviceV4Response.class).getData().getSortedDeviceList().isEmpty());
    }
}
