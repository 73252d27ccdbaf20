/*
 * Bundles custom field items, tags and a list of user serial numbers. All three lists are stored
 * and returned by reference and stay null until their setters run.
 */
package com.ai.addx.model.request;

import java.util.List;

public final class EncryptTicketInfo extends BaseEntry {

    /**
     * Reuses the CustomFieldItem type nested in another entry class instead of declaring its own.
     */
    private List<ZendeskTicketUpdateEntry.CustomFieldItem> customFields;
    private List<String> tags;
    private List<String> userSnList;

    public final List<ZendeskTicketUpdateEntry.CustomFieldItem> getCustomFields() {
        return this.customFields;
    }

    public final List<String> getTags() {
        return this.tags;
    }

    public final List<String> getUserSnList() {
        return this.userSnList;
    }

    public final void setCustomFields(List<ZendeskTicketUpdateEntry.CustomFieldItem> list) {
        this.customFields = list;
    }

    public final void setTags(List<String> list) {
        this.tags = list;
    }

    public final void setUserSnList(List<String> list) {
        this.userSnList = list;
    }
}
