/*
 * Models a device-list reply whose data holds the devices and an order list of serial numbers, and
 * returns the devices rearranged by that order. getSortedDeviceList relies on
 * getFlattenedOrderList, so the handling of nested arrays lives in one place. Both methods build
 * new lists and leave the stored fields unchanged. Order entries that match no device are skipped.
 * Devices that no entry names are appended after the ordered ones, in their original order.
 */
package com.ai.addx.model.response;

import com.ai.addx.model.DeviceBean;

import java.util.ArrayList;
import java.util.List;

public class AllDeviceV4Response extends BaseResponse {

    /**
     * Null until it is set or deserialized, so callers must check it before calling any DataBean
     * method.
     */
    private DataBean data;

    public DataBean getData()
    {
        return data;
    }

    public void setData(DataBean data)
    {
        this.data = data;
    }

    public static class DataBean {

        private List<DeviceBean> deviceList;

        /**
         * Kept as raw JSON values (fastjson reads this class) because entries may be plain
         * strings or nested arrays of strings.
         */
        private List<Object> orderList;

        public List<DeviceBean> getDeviceList()
        {
            return deviceList;
        }

        /**
         * 将orderList转换为扁平的字符串列表
         * 支持两种格式：
         * 1. 简单字符串列表: ["sn1", "sn2", "sn3"]
         * 2. 嵌套数组列表: [["sn1", "sn2"], "sn3", ["sn4", "sn5"]]
         * 嵌套数组中的序列号按原始顺序逐个添加到结果中
         */
        public List<String> getFlattenedOrderList() {
            // Flattens one level only and keeps only strings: for orderList [["a","b"],"c",7], the
            // result is ["a","b","c"]. A null orderList gives a new empty list, never null.
            List<String> result = new ArrayList<>();
            if (orderList == null) {
                return result;
            }
            
            for (Object element : orderList) {
                // 如果是字符串，直接添加
                if (element instanceof String) {
                    result.add((String) element);
                } 
                // 如果是数组，逐个添加其中的元素
                else if (element instanceof List) {
                    // A list nested inside this sub-array, or any non-string item in it, is
                    // skipped silently rather than expanded.
                    List<?> arr = (List<?>) element;
                    for (Object subElement : arr) {
                        if (subElement instanceof String) {
                            result.add((String) subElement);
                        }
                    }
                }
            }
            
            return result;
        }

        public List<Object> getOrderList()
        {
            return orderList;
        }

        /**
         * 根据orderList对deviceList进行排序
         * 如果orderList包含嵌套数组，会按扁平化顺序排序
         * 如果orderList为null或空，返回deviceList的副本
         * 如果deviceList为null或空，返回空列表
         */
        public List<DeviceBean> getSortedDeviceList() {
            // A null or empty device list short-circuits before the order is read, so a non-empty
            // orderList alone still gives an empty result.
            if (deviceList == null || deviceList.isEmpty()) {
                return new ArrayList<>();
            }
            
            List<String> flattenedOrder = getFlattenedOrderList();
            if (flattenedOrder.isEmpty()) {
                // Returns a copy rather than deviceList itself, so callers can reorder the result
                // without touching the stored list.
                return new ArrayList<>(deviceList);
            }
            
            // 创建排序后的列表
            List<DeviceBean> sortedList = new ArrayList<>();
            
            // 先添加orderList中有的设备（按orderList顺序）
            for (String sn : flattenedOrder) {
                // Takes only the first device with this serial. A serial repeated in the order
                // adds that device again. Flattened entries are never null, so a device whose
                // serialNumber is null never matches here. Example: devices A(s1), B(s2), C(s3)
                // with order ["s3",["s1"]] flattens to [s3,s1] and sorts to C, A, B.
                for (DeviceBean device : deviceList) {
                    if (sn.equals(device.serialNumber)) {
                        sortedList.add(device);
                        break;
                    }
                }
            }
            
            // 添加orderList中没有的设备（保持原顺序）
            for (DeviceBean device : deviceList) {
                // Rescans the whole flattened order for each device, so the cost grows with
                // devices times entries. A second device sharing an already-placed serial counts
                // as found, and so is added in neither pass.
                boolean found = false;
                for (String sn : flattenedOrder) {
                    if (sn.equals(device.serialNumber)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    sortedList.add(device);
                }
            }
            
            return sortedList;
        }

        public void setDeviceList(List<DeviceBean> deviceList)
        {
            this.deviceList = deviceList;
        }

        public void setOrderList(List<Object> orderList)
        {
            this.orderList = orderList;
        }
    }
}
