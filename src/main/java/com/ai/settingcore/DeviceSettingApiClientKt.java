package com.ai.settingcore;

import com.ai.addx.model.request.AiEventEntry;
import com.ai.addx.model.request.SwitchAiEventEntry;

import java.util.ArrayList;

import o8.j_2;
import o8.l;

public final class DeviceSettingApiClientKt {
    /**
     * Builds a new request instead of editing the caller's, then calls omitIncludeBird on the
     * copy.
     */
    public static final AiEventEntry toV2Request(AiEventEntry entry) {
        AiEventEntry request = new AiEventEntry(entry.getIsAll(), entry.getSerialNumbers() == null ? null : j_2.P(entry.getSerialNumbers()));
        request.omitIncludeBird();
        return request;
    }

    public static final SwitchAiEventEntry toV2Request(SwitchAiEventEntry entry) {
        ArrayList<SwitchAiEventEntry.ItemBean> listMap;
        // Only the serial number and list carry over; the other two constructor values are fixed
        // as false and empty.
        SwitchAiEventEntry request = new SwitchAiEventEntry(entry.getSerialNumber(), false, "");
        Iterable list = entry.getList();
        if (list == null) {
            listMap = null;
        } else {
            ArrayList<SwitchAiEventEntry.ItemBean> copies = new ArrayList<>(l.j(list));
            // Each item is rebuilt from checked and eventObject only; a null list stays null.
            for (Object element : list) {
                SwitchAiEventEntry.ItemBean item = (SwitchAiEventEntry.ItemBean) element;
                copies.add(new SwitchAiEventEntry.ItemBean(item.getChecked(), item.getEventObject()));
            }
            listMap = copies;
        }
        request.setList(listMap);
        request.omitIncludeBird();
        return request;
    }
}
