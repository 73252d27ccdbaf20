/*
 * Models a consent-state reply. Data pairs a hasConsent flag with an optional ConsentRecord that
 * holds ids, an action, a consent type, a source, an IP address, creation and update times, and
 * effective and declaration values. The record is plain data: nothing here validates ids, times or
 * the int flags. Nothing ties hasConsent to whether a record is present.
 */
package com.ai.addx.model.response;

public final class EventDescriptionConsentResponse extends BaseResponse {
    private Data data;

    public final Data getData() {
        return this.data;
    }

    public final void setData(Data data) {
        this.data = data;
    }

    public static final class ConsentRecord {
        private String action;
        private String consentType;
        /**
         * Held as a long, so values beyond the int range fit. Absent values read as 0, and
         * updatedAt behaves the same way.
         */
        private long createdAt;
        /**
         * effective and ilDeclaration are plain ints that read as 0 when absent. This class places
         * no range on them.
         */
        private int effective;
        private int id;
        private int ilDeclaration;
        private String ipAddress;
        private String source;
        private int subscriptionVipId;
        private long updatedAt;
        private int userId;

        public final String getAction() {
            return this.action;
        }

        public final String getConsentType() {
            return this.consentType;
        }

        public final long getCreatedAt() {
            return this.createdAt;
        }

        public final int getEffective() {
            return this.effective;
        }

        public final int getId() {
            return this.id;
        }

        public final int getIlDeclaration() {
            return this.ilDeclaration;
        }

        public final String getIpAddress() {
            return this.ipAddress;
        }

        public final String getSource() {
            return this.source;
        }

        public final int getSubscriptionVipId() {
            return this.subscriptionVipId;
        }

        public final long getUpdatedAt() {
            return this.updatedAt;
        }

        public final int getUserId() {
            return this.userId;
        }

        public final void setAction(String action) {
            this.action = action;
        }

        public final void setConsentType(String consentType) {
            this.consentType = consentType;
        }

        public final void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public final void setEffective(int effective) {
            this.effective = effective;
        }

        public final void setId(int id) {
            this.id = id;
        }

        public final void setIlDeclaration(int ilDeclaration) {
            this.ilDeclaration = ilDeclaration;
        }

        public final void setIpAddress(String ipAddress) {
            this.ipAddress = ipAddress;
        }

        public final void setSource(String source) {
            this.source = source;
        }

        public final void setSubscriptionVipId(int subscriptionVipId) {
            this.subscriptionVipId = subscriptionVipId;
        }

        public final void setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
        }

        public final void setUserId(int userId) {
            this.userId = userId;
        }
    }

    public static final class Data {
        private ConsentRecord consentRecord;
        /**
         * A primitive boolean, so an absent value reads as false. consentRecord may still be
         * non-null when this is false, so callers should not infer one from the other.
         */
        private boolean hasConsent;

        public final ConsentRecord getConsentRecord() {
            return this.consentRecord;
        }

        public final boolean getHasConsent() {
            return this.hasConsent;
        }

        public final void setConsentRecord(ConsentRecord consentRecord) {
            this.consentRecord = consentRecord;
        }

        public final void setHasConsent(boolean hasConsent) {
            this.hasConsent = hasConsent;
        }
    }
}
