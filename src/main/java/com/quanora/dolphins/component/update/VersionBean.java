/*
 * Holds the result of a version check: the local version and check interval, the update message,
 * the incremental and full package URLs each with an MD5, the latest app version, and whether the
 * update is forced. Each field has a plain getter and setter with no validation, so strings stay
 * null and the flag stays false until they are set.
 */
package com.quanora.dolphins.component.update;

public class VersionBean {

    private String localVersion;
    /**
     * The interval is kept as text, so any numeric use needs parsing first.
     */
    private String localInterval;
    private String updateMsg;
    private String incrementalUpdateUrl;
    /**
     * This digest belongs to the incremental package URL. The full package has its own digest in
     * fullMd5.
     */
    private String incrementMd5;
    private String lastAppVersion;
    private String fullUpdateUrl;
    private String fullMd5;
    /**
     * Defaults to false, so an unset flag means an optional update. Its getter uses the "get"
     * prefix rather than "is".
     */
    private boolean forcedUpdate;

    public boolean getForcedUpdate() {
        return forcedUpdate;
    }

    public String getFullMd5() {
        return fullMd5;
    }

    public String getFullUpdateUrl() {
        return fullUpdateUrl;
    }

    public String getIncrementMd5() {
        return incrementMd5;
    }

    public String getIncrementalUpdateUrl() {
        return incrementalUpdateUrl;
    }

    public String getLastAppVersion() {
        return lastAppVersion;
    }

    public String getLocalInterval() {
        return localInterval;
    }

    public String getLocalVersion() {
        return localVersion;
    }

    public String getUpdateMsg() {
        return updateMsg;
    }

    public void setForcedUpdate(boolean forcedUpdate) {
        this.forcedUpdate = forcedUpdate;
    }

    public void setFullMd5(String fullMd5) {
        this.fullMd5 = fullMd5;
    }

    public void setFullUpdateUrl(String fullUpdateUrl) {
        this.fullUpdateUrl = fullUpdateUrl;
    }

    public void setIncrementMd5(String incrementMd5) {
        this.incrementMd5 = incrementMd5;
    }

    public void setIncrementalUpdateUrl(String incrementalUpdateUrl) {
        this.incrementalUpdateUrl = incrementalUpdateUrl;
    }

    public void setLastAppVersion(String lastAppVersion) {
        this.lastAppVersion = lastAppVersion;
    }

    public void setLocalInterval(String localInterval) {
        this.localInterval = localInterval;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    public void setUpdateMsg(String updateMsg) {
        this.updateMsg = updateMsg;
    }
}
