/*
 * Describes a local update package reply: BstationOtaBean gives the package path, checksum, size,
 * timeout, version and upgrade type, and may list per-application OtaItem entries that each carry
 * their own path, checksum and size. needUpdate turns the integer upgradeType into a yes or no
 * decision. Primitive fields read as zero when never set, while the timeout and the item sizes are
 * boxed and can be null.
 */
package com.ai.addx.model;

import com.ai.addx.model.response.BaseResponse;

import java.util.List;

public final class LocalOTAResponse extends BaseResponse {
    private BstationOtaBean data;

    public final BstationOtaBean getData() {
        return this.data;
    }

    public final void setData(BstationOtaBean bstationOtaBean) {
        this.data = bstationOtaBean;
    }

    public static final class BstationOtaBean implements JsonBean {
        private List<OtaItem> applications;
        private String md5;
        private String path;
        /**
         * Primitive long, so a missing size reads as 0 rather than null, unlike the boxed size in
         * OtaItem.
         */
        private long size;
        /**
         * Boxed, so null means no timeout was supplied, and unboxing it directly would throw.
         */
        private Long timeout;
        /**
         * Read by needUpdate; the setter accepts any int without checking its range.
         */
        private int upgradeType;
        private int useDebug;
        private String version;

        public final List<OtaItem> getApplications() {
            return this.applications;
        }

        public final String getMd5() {
            return this.md5;
        }

        public final String getPath() {
            return this.path;
        }

        public final long getSize() {
            return this.size;
        }

        public final Long getTimeout() {
            return this.timeout;
        }

        public final int getUpgradeType() {
            return this.upgradeType;
        }

        public final int getUseDebug() {
            return this.useDebug;
        }

        public final String getVersion() {
            return this.version;
        }

        /**
         * True only for upgradeType 1 or 2; 0, the default when unset, and any other code such as
         * 3 all give false.
         */
        public final boolean needUpdate() {
            int upgradeType = this.upgradeType;
            return upgradeType == 1 || upgradeType == 2;
        }

        public final void setApplications(List<OtaItem> list) {
            this.applications = list;
        }

        public final void setMd5(String str) {
            this.md5 = str;
        }

        public final void setPath(String str) {
            this.path = str;
        }

        public final void setSize(long size) {
            this.size = size;
        }

        public final void setTimeout(Long timeout) {
            this.timeout = timeout;
        }

        public final void setUpgradeType(int upgradeType) {
            this.upgradeType = upgradeType;
        }

        public final void setUseDebug(int useDebug) {
            this.useDebug = useDebug;
        }

        public final void setVersion(String str) {
            this.version = str;
        }
    }

    /**
     * One entry of applications; every field is a reference type, so each may be null.
     */
    public static final class OtaItem implements JsonBean {
        private String gitsha;
        private String md5;
        private String name;
        private String path;
        /**
         * Boxed Long, unlike the outer package size, so callers must null-check it before
         * arithmetic.
         */
        private Long size;
        private String version;

        public final String getGitsha() {
            return this.gitsha;
        }

        public final String getMd5() {
            return this.md5;
        }

        public final String getName() {
            return this.name;
        }

        public final String getPath() {
            return this.path;
        }

        public final Long getSize() {
            return this.size;
        }

        public final String getVersion() {
            return this.version;
        }

        public final void setGitsha(String str) {
            this.gitsha = str;
        }

        public final void setMd5(String str) {
            this.md5 = str;
        }

        public final void setName(String str) {
            this.name = str;
        }

        public final void setPath(String str) {
            this.path = str;
        }

        public final void setSize(Long size) {
            this.size = size;
        }

        public final void setVersion(String str) {
            this.version = str;
        }
    }
}
